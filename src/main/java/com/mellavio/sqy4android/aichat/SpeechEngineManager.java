/*
 * Wraps an EngineManager for the chat screen and exposes a single object that starts and stops a
 * voice conversation, sends TTS, RAG and session commands, and reports results through three
 * optional listener interfaces. The constructor copies AEC model assets to local storage, builds
 * the EngineManager with that directory, and installs adapters that relay its message, volume and
 * status events to whichever listeners are set at the moment each event arrives. Every public
 * operation delegates to the matching EngineManager method and logs the outcome. Operations that
 * return boolean turn a missing manager or any thrown exception into false. The expected order is:
 * construct, set listeners, init(userId), startEngine, use the session and playback calls, then
 * stopEngine and destroy.
 */
package com.mellavio.sqy4android.aichat;

import android.content.Context;
import android.util.Log;

import com.bytedance.speech.speechengine.SpeechEngine;

/**
 * Holds no engine state of its own; state queries such as isInitialized and isEngineStarted are
 * answered by the EngineManager.
 */
public class SpeechEngineManager {
    private static final String TAG = "SpeechEngine";
    
    // 引擎管理器
    private EngineManager engineManager;
    private Context context;
    
    // 回调接口
    private MessageCallback messageCallback;
    private VolumeCallback volumeCallback;
    private StatusCallback statusCallback;
    
    /**
     * Receives role, text and the partial/final flags exactly as the EngineManager produced them.
     */
    public interface MessageCallback {
        void onMessage(String role, String text, boolean isPartial, boolean isFinal);
    }
    
    public interface VolumeCallback {
        void onVolume(int volume);
    }
    
    /**
     * status is the lowercased name of the engine's status value, or the literal "error" when one
     * of this class's lifecycle methods catches an exception.
     */
    public interface StatusCallback {
        void onStatusChanged(String status, String message);
    }
    
    public SpeechEngineManager(Context context) {
        this.context = context;
        Log.i(TAG, "SpeechEngineManager构造函数开始执行");
        
        // 复制AEC模型文件
        Log.i(TAG, "步骤1: 复制AEC模型文件...");
        // Must run before the EngineManager is built, because the returned directory path is its
        // constructor argument.
        String aecDirPath = FileUtils.copyAssetsToFiles(context, "testdata/aec");
        Log.i(TAG, "AEC模型文件复制完成，目录: " + aecDirPath);
        
        // 创建引擎管理器
        Log.i(TAG, "步骤2: 创建引擎管理器...");
        engineManager = new EngineManager(context, aecDirPath);
        Log.i(TAG, "引擎管理器创建完成");
        
        // 设置引擎管理器的回调
        Log.i(TAG, "步骤3: 设置引擎管理器回调...");
        // The adapter reads messageCallback and volumeCallback on every event rather than
        // capturing them now, so listeners set after construction still receive events.
        engineManager.setMessageCallback(new EngineManager.MessageCallback() {
            @Override
            public void onMessage(String role, String text, boolean isPartial, boolean isFinal) {
                Log.d(TAG, "收到消息回调 - 角色: " + role + ", 文本: " + text + ", 增量更新: " + isPartial + ", 最终确认: " + isFinal);
                if (messageCallback != null) {
                    messageCallback.onMessage(role, text, isPartial, isFinal);
                }
            }
            
            @Override
            public void onVolume(int volume) {
                Log.d(TAG, "收到音量回调 - 音量: " + volume);
                if (volumeCallback != null) {
                    volumeCallback.onVolume(volume);
                }
            }
        });
        
        // Lowercasing gives listeners a plain string. For example, a status whose toString() is
        // "RUNNING" arrives as "running".
        engineManager.setStatusCallback((status, message) -> {
            Log.d(TAG, "收到状态回调 - 状态: " + status + ", 消息: " + message);
            if (statusCallback != null) {
                // 将引擎状态转换为小写字符串
                String statusStr = status.toString().toLowerCase();
                statusCallback.onStatusChanged(statusStr, message);
            }
        });
        Log.i(TAG, "SpeechEngineManager初始化完成");
    }
    
    public void setMessageCallback(MessageCallback callback) {
        this.messageCallback = callback;
        Log.i(TAG, "设置消息回调");
    }
    
    public void setVolumeCallback(VolumeCallback callback) {
        this.volumeCallback = callback;
        Log.i(TAG, "设置音量回调");
    }
    
    public void setStatusCallback(StatusCallback callback) {
        this.statusCallback = callback;
        Log.i(TAG, "设置状态回调");
    }
    
    /**
     * Reports success or failure only through the log; a false result from initEngine raises no
     * callback. Only an exception reaches statusCallback, as status "error" with the exception
     * message.
     */
    public void init(String userId) {
        try {
            Log.i(TAG, "管理层: 开始初始化语音引擎，用户ID: " + userId);
            // 初始化引擎
            if (engineManager != null) {
                Log.i(TAG, "管理层: 调用引擎管理器初始化方法");
                boolean initResult = engineManager.initEngine(userId);
                if (initResult) {
                    Log.i(TAG, "管理层: 语音引擎初始化成功，用户ID: " + userId);
                } else {
                    Log.e(TAG, "管理层: 语音引擎初始化失败，用户ID: " + userId);
                }
            } else {
                Log.e(TAG, "管理层: 引擎管理器未初始化");
            }
        } catch (Exception e) {
            Log.e(TAG, "管理层: 语音引擎初始化异常，错误信息: " + e.getMessage(), e);
            if (statusCallback != null) {
                statusCallback.onStatusChanged("error", "初始化失败: " + e.getMessage());
            }
        }
    }
    
    /**
     * Convenience overload that passes a fixed greeting as the opening prompt.
     */
    public void startEngine() {
        // 使用默认的开场白
        startEngine("我是你的拾趣助手\"小趣\"，可以把我当成你在\"拾趣\"上的好玩伴，今天要和我聊些什么呢？");
    }
    
    /**
     * 启动引擎，使用自定义开场白
     * @param prompt 开场白内容
     */
    public void startEngine(String prompt) {
        // Follows the same pattern as init: a false result is only logged, while an exception is
        // also sent to statusCallback as "error" with a "启动失败" prefix.
        try {
            Log.i(TAG, "管理层: 开始启动语音引擎");
            // 启动引擎
            if (engineManager != null) {
                Log.i(TAG, "管理层: 调用引擎管理器启动方法");
                boolean startResult = engineManager.startEngine(prompt);
                if (startResult) {
                    Log.i(TAG, "管理层: 语音引擎启动成功");
                } else {
                    Log.e(TAG, "管理层: 语音引擎启动失败");
                }
            } else {
                Log.e(TAG, "管理层: 引擎管理器未初始化");
            }
        } catch (Exception e) {
            Log.e(TAG, "管理层: 语音引擎启动异常，错误信息: " + e.getMessage(), e);
            if (statusCallback != null) {
                statusCallback.onStatusChanged("error", "启动失败: " + e.getMessage());
            }
        }
    }
    
    /**
     * Same reporting rules as startEngine. An exception produces an "error" status prefixed with
     * "停止失败".
     */
    public void stopEngine() {
        try {
            Log.i(TAG, "管理层: 开始停止语音引擎");
            // 停止引擎
            if (engineManager != null) {
                Log.i(TAG, "管理层: 调用引擎管理器停止方法");
                boolean stopResult = engineManager.stopEngine();
                if (stopResult) {
                    Log.i(TAG, "管理层: 语音引擎停止成功");
                } else {
                    Log.e(TAG, "管理层: 语音引擎停止失败");
                }
            } else {
                Log.e(TAG, "管理层: 引擎管理器未初始化");
            }
        } catch (Exception e) {
            Log.e(TAG, "管理层: 语音引擎停止异常，错误信息: " + e.getMessage(), e);
            if (statusCallback != null) {
                statusCallback.onStatusChanged("error", "停止失败: " + e.getMessage());
            }
        }
    }
    
    /**
     * Unlike the other lifecycle methods, an exception here is only logged and never reaches
     * statusCallback, so teardown stays silent for listeners.
     */
    public void destroy() {
        try {
            Log.i(TAG, "管理层: 开始销毁语音引擎");
            // 销毁引擎
            if (engineManager != null) {
                Log.i(TAG, "管理层: 调用引擎管理器销毁方法");
                engineManager.destroyEngine();
                Log.i(TAG, "管理层: 语音引擎销毁完成");
            } else {
                Log.w(TAG, "管理层: 引擎管理器已为空，无需销毁");
            }
        } catch (Exception e) {
            Log.e(TAG, "管理层: 语音引擎销毁异常，错误信息: " + e.getMessage(), e);
        }
    }
    
    /**
     * 检查引擎是否已初始化
     */
    public boolean isInitialized() {
        // The null check comes first, so the && short-circuits and isEngineInitialized is never
        // called on a null manager.
        boolean initialized = engineManager != null && engineManager.isEngineInitialized();
        Log.d(TAG, "管理层: 检查初始化状态: " + initialized);
        return initialized;
    }
    
    /**
     * 检查引擎是否已启动
     */
    public boolean isEngineStarted() {
        // Running state comes entirely from the EngineManager; this class keeps no flag of its
        // own.
        boolean started = engineManager != null && engineManager.isEngineRunning();
        Log.d(TAG, "管理层: 检查引擎运行状态: " + started);
        return started;
    }
    
    /**
     * 获取SpeechEngine实例
     */
    public SpeechEngine getSpeechEngine() {
        Log.d(TAG, "管理层: 获取语音引擎实例");
        // Returns null when there is no manager; callers must handle that before using the raw
        // engine.
        return engineManager != null ? engineManager.getSpeechEngine() : null;
    }
    
    /**
     * 播放自定义TTS文本
     * @param start 是否开始
     * @param content 文本内容
     * @param end 是否结束
     * @return 是否成功
     */
    public boolean playCustomTtsText(boolean start, String content, boolean end) {
        // The start and end flags are forwarded unchanged and let the text be sent in segments.
        // Returns false without notifying statusCallback when the manager is missing or the call
        // throws.
        try {
            Log.i(TAG, "管理层: 播放自定义TTS文本，start: " + start + ", content: " + content + ", end: " + end);
            if (engineManager != null) {
                Log.i(TAG, "管理层: 调用引擎管理器播放自定义TTS文本方法");
                boolean result = engineManager.playCustomTtsText(start, content, end);
                if (result) {
                    Log.i(TAG, "管理层: 播放自定义TTS文本成功");
                } else {
                    Log.e(TAG, "管理层: 播放自定义TTS文本失败");
                }
                return result;
            } else {
                Log.e(TAG, "管理层: 引擎管理器未初始化");
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "管理层: 播放自定义TTS文本异常，错误信息: " + e.getMessage(), e);
            return false;
        }
    }
    
    /**
     * 播放开场白
     * @param content 开场白内容
     * @return 是否成功
     */
    public boolean playHello(String content) {
        // The greeting text goes straight to the EngineManager. The boolean result mirrors its
        // return, or false on an exception.
        try {
            Log.i(TAG, "管理层: 播放开场白，内容: " + content);
            if (engineManager != null) {
                Log.i(TAG, "管理层: 调用引擎管理器播放开场白方法");
                boolean result = engineManager.playHello(content);
                if (result) {
                    Log.i(TAG, "管理层: 播放开场白成功");
                } else {
                    Log.e(TAG, "管理层: 播放开场白失败");
                }
                return result;
            } else {
                Log.e(TAG, "管理层: 引擎管理器未初始化");
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "管理层: 播放开场白异常，错误信息: " + e.getMessage(), e);
            return false;
        }
    }
    
    /**
     * 发送RAG Query
     * @param content 查询内容
     * @return 是否成功
     */
    public boolean sendRagQuery(String content) {
        // Forwards the query text as is. Failures are only logged and returned as false, with no
        // status callback.
        try {
            Log.i(TAG, "管理层: 发送RAG Query，内容: " + content);
            if (engineManager != null) {
                Log.i(TAG, "管理层: 调用引擎管理器发送RAG Query方法");
                boolean result = engineManager.sendRagQuery(content);
                if (result) {
                    Log.i(TAG, "管理层: 发送RAG Query成功");
                } else {
                    Log.e(TAG, "管理层: 发送RAG Query失败");
                }
                return result;
            } else {
                Log.e(TAG, "管理层: 引擎管理器未初始化");
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "管理层: 发送RAG Query异常，错误信息: " + e.getMessage(), e);
            return false;
        }
    }
    
    /**
     * 发送TTS合成文本
     * @param content 文本内容
     * @return 是否成功
     */
    public boolean sendTtsText(String content) {
        // Same delegation and false-on-exception contract as the other boolean commands.
        try {
            Log.i(TAG, "管理层: 发送TTS合成文本，内容: " + content);
            if (engineManager != null) {
                Log.i(TAG, "管理层: 调用引擎管理器发送TTS文本方法");
                boolean result = engineManager.sendTtsText(content);
                if (result) {
                    Log.i(TAG, "管理层: 发送TTS合成文本成功");
                } else {
                    Log.e(TAG, "管理层: 发送TTS合成文本失败");
                }
                return result;
            } else {
                Log.e(TAG, "管理层: 引擎管理器未初始化");
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "管理层: 发送TTS合成文本异常，错误信息: " + e.getMessage(), e);
            return false;
        }
    }
    
    /**
     * 开始合成服务StartSession
     * @param params 启动参数
     * @return 是否成功
     */
    public boolean startSession(String params) {
        // params is passed to the EngineManager without being parsed or checked here.
        try {
            Log.i(TAG, "管理层: 开始合成服务StartSession");
            if (engineManager != null) {
                Log.i(TAG, "管理层: 调用引擎管理器开始合成服务方法");
                boolean result = engineManager.startSession(params);
                if (result) {
                    Log.i(TAG, "管理层: 开始合成服务成功");
                } else {
                    Log.e(TAG, "管理层: 开始合成服务失败");
                }
                return result;
            } else {
                Log.e(TAG, "管理层: 引擎管理器未初始化");
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "管理层: 开始合成服务异常，错误信息: " + e.getMessage(), e);
            return false;
        }
    }
    
    /**
     * 结束合成服务FinishSession
     * @return 是否成功
     */
    public boolean finishSession() {
        // Closes the session opened by startSession. The result comes straight from the
        // EngineManager, and an exception yields false.
        try {
            Log.i(TAG, "管理层: 结束合成服务FinishSession");
            if (engineManager != null) {
                Log.i(TAG, "管理层: 调用引擎管理器结束合成服务方法");
                boolean result = engineManager.finishSession();
                if (result) {
                    Log.i(TAG, "管理层: 结束合成服务成功");
                } else {
                    Log.e(TAG, "管理层: 结束合成服务失败");
                }
                return result;
            } else {
                Log.e(TAG, "管理层: 引擎管理器未初始化");
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "管理层: 结束合成服务异常，错误信息: " + e.getMessage(), e);
            return false;
        }
    }
    
    /**
     * 取消合成服务CancelSession
     * @return 是否成功
     */
    public boolean cancelSession() {
        // Cancels the session. It follows the same pattern as finishSession, and failures are not
        // sent to statusCallback.
        try {
            Log.i(TAG, "管理层: 取消合成服务CancelSession");
            if (engineManager != null) {
                Log.i(TAG, "管理层: 调用引擎管理器取消合成服务方法");
                boolean result = engineManager.cancelSession();
                if (result) {
                    Log.i(TAG, "管理层: 取消合成服务成功");
                } else {
                    Log.e(TAG, "管理层: 取消合成服务失败");
                }
                return result;
            } else {
                Log.e(TAG, "管理层: 引擎管理器未初始化");
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "管理层: 取消合成服务异常，错误信息: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * 暂停播放
     * @return 是否成功
     */
    public boolean pausePlayer() {
        // Pauses playback through the EngineManager. It returns false if the manager is missing or
        // throws.
        try {
            Log.i(TAG, "管理层: 暂停播放");
            if (engineManager != null) {
                Log.i(TAG, "管理层: 调用引擎管理器暂停播放方法");
                boolean result = engineManager.pausePlayer();
                if (result) {
                    Log.i(TAG, "管理层: 暂停播放成功");
                } else {
                    Log.e(TAG, "管理层: 暂停播放失败");
                }
                return result;
            } else {
                Log.e(TAG, "管理层: 引擎管理器未初始化");
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "管理层: 暂停播放异常，错误信息: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * 恢复播放
     * @return 是否成功
     */
    public boolean resumePlayer() {
        // Counterpart to pausePlayer with the same logging and return rules.
        try {
            Log.i(TAG, "管理层: 恢复播放");
            if (engineManager != null) {
                Log.i(TAG, "管理层: 调用引擎管理器恢复播放方法");
                boolean result = engineManager.resumePlayer();
                if (result) {
                    Log.i(TAG, "管理层: 恢复播放成功");
                } else {
                    Log.e(TAG, "管理层: 恢复播放失败");
                }
                return result;
            } else {
                Log.e(TAG, "管理层: 引擎管理器未初始化");
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "管理层: 恢复播放异常，错误信息: " + e.getMessage(), e);
            return false;
        }
    }
}
