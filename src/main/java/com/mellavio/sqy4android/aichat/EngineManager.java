/*
 * Wraps one SpeechEngine SDK instance for a voice chat session, sends it numbered directives, and
 * turns its callbacks into UI events. The call order is: construct, set the callbacks, call
 * initEngine(userId), then startEngine(greeting). The engine confirms the start later with message
 * type 1001, and only after that do the TTS, RAG, session and player methods succeed. Every engine
 * message is re-posted to the main looper. There, ASR results and chat reply pieces are merged
 * into a trimmed list of dialog turns and forwarded to MessageCallback, while connection changes
 * go to StatusCallback. Command methods never throw: failures are logged and returned as false.
 */
package com.mellavio.sqy4android.aichat;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.speech.speechengine.SpeechEngine;
import com.bytedance.speech.speechengine.SpeechEngineGenerator;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引擎管理器，负责语音引擎的初始化、启动、停止、销毁等操作
 */
public class EngineManager implements SpeechEngine.SpeechListener {
    private static final String TAG = "SpeechEngine";

    private Context context;
    /**
     * Main-looper handler. Every engine callback is re-posted through it, so every access to
     * dialogMessages and every UI callback from engine events happens on the main thread.
     */
    private Handler mainHandler;
    /**
     * Passed unchanged to ConfigManager.configEngineParams on each initEngine attempt.
     */
    private String mAecModelDir;

    /**
     * Created lazily by initEngine and set back to null by destroyEngine, so a later initEngine
     * builds a fresh instance.
     */
    private SpeechEngine speechEngine;
    /**
     * Set only when the engine's initEngine returns 0, and cleared only by destroyEngine. Every
     * command method checks it first.
     */
    private boolean isInitialized = false;
    /**
     * startEngine never sets this. It becomes true when the engine reports message type 1001, and
     * false on type 1002, on a successful stopEngine, or in destroyEngine. Commands called after
     * startEngine returns but before that callback arrives are rejected.
     */
    private boolean isEngineStarted = false;

    // 用户ID
    private String mUserId;

    // 对话消息列表
    private LinkedList<Message> dialogMessages = new LinkedList<>();
    /**
     * Trim threshold for dialogMessages. Each show call removes at most one oldest entry once the
     * size exceeds this value.
     */
    private static final int MAX_DIALOG_MESSAGE_COUNT = 20;

    // 对话消息类
    private static class Message {
        public Role role;
        public String text;
        /**
         * False while text for this turn is still arriving. confirmMessage sets it true; after
         * that, lastUnconfirmedMessage no longer returns the message, so the next result for that
         * role starts a new Message.
         */
        public boolean confirmed;

        public Message(Role role, String text, boolean confirmed) {
            this.role = role;
            this.text = text;
            this.confirmed = confirmed;
        }
    }

    // 消息角色
    private enum Role {
        USER,
        ASSISTANT,
        LOG,
    }

    // 消息回调接口
    public interface MessageCallback {
        /**
         * type is "user" or "assistant". isFinal is true only when confirmMessage sends the whole
         * turn text. User updates carry the full recognized text so far and should replace the
         * bubble; assistant updates carry only the newly arrived piece and should be appended.
         * isIncremental is true when an unconfirmed message of that role already existed. If a
         * payload fails to parse, the raw string is sent instead.
         */
        void onMessage(String type, String text, boolean isIncremental, boolean isFinal);
        /**
         * Receives either the "volume" field of message type 1600 or a 0–100 value that
         * calculateVolume computes for type 3017. It is always called from a runnable on the main
         * looper.
         */
        void onVolume(int volume);
    }

    // 引擎状态枚举
    public enum EngineStatus {
        /**
         * handleSpeechMessage reports CONNECTED, DISCONNECTED and ERROR through StatusCallback.
         */
        IDLE, INITIALIZING, READY, CONNECTING, CONNECTED, DISCONNECTED, ERROR
    }

    // 状态回调接口
    public interface StatusCallback {
        /**
         * Runs on the main looper. For ERROR, the message string includes the engine's raw
         * payload.
         */
        void onStatusChanged(EngineStatus status, String message);
    }

    private MessageCallback messageCallback;
    private StatusCallback statusCallback;
    /**
     * Greeting waiting for the type 1001 start callback. It is cleared after one attempt, so a
     * restart with a null greeting plays nothing.
     */
    private String mGreetingText;

    public EngineManager(Context context, String aecModelDir) {
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.mAecModelDir = aecModelDir;
        // Uses the context directly when it already is the Application; otherwise it casts the
        // context's application context, because PrepareEnvironment is passed an Application.
        Application application = context instanceof Application ? (Application) context : (Application) context.getApplicationContext();
        // PrepareEnvironment runs once per EngineManager, before any engine instance exists. Its
        // result is only logged.
        Log.i(TAG, String.format("EngineManager构造函数开始执行%s", SpeechEngineGenerator.PrepareEnvironment(context.getApplicationContext(), application)));
        // A failed check is only logged. The early return skips nothing but the summary log, so
        // initEngine can still be called afterwards.
        if (!ConfigManager.validateConfig()) {
            Log.e(TAG, "配置验证失败");
            return;
        }
        Log.i(TAG, "EngineManager初始化完成，配置摘要: " + ConfigManager.getConfigSummary());
    }

    public void setMessageCallback(MessageCallback callback) {
        this.messageCallback = callback;
        Log.i(TAG, "设置消息回调");
    }

    public void setStatusCallback(StatusCallback callback) {
        this.statusCallback = callback;
        Log.i(TAG, "设置状态回调");
    }

    /**
     * 初始化语音引擎
     * @param userId 用户ID
     * @return 是否初始化成功
     */
    public boolean initEngine(String userId) {
        // Returns true with no other effect when already initialized, so a different userId on a
        // second call is ignored until destroyEngine. Any exception from the SDK or ConfigManager
        // is logged and becomes false.
        try {
            Log.i(TAG, "引擎层: 开始初始化语音引擎，用户ID: " + userId);

            if (isInitialized) {
                Log.w(TAG, "引擎层: 引擎已初始化，无需重复初始化");
                return true;
            }

            mUserId = userId;

            // 初始化SpeechEngine
            Log.i(TAG, "引擎层: 创建SpeechEngine实例");
            // If an earlier attempt created the instance and then failed, that instance is reused
            // here without calling createEngine again.
            if (this.speechEngine == null) {
                this.speechEngine = SpeechEngineGenerator.getInstance();
                Log.i(TAG, "引擎层：创建SpeechEngine实例");
                // 创建引擎实例
                this.speechEngine.createEngine();
                this.speechEngine.setContext(context.getApplicationContext());
            }
            Log.i(TAG, "SDK version: " + this.speechEngine.getVersion());

            // 配置引擎参数
            Log.i(TAG, "引擎层: 配置引擎参数");
            // Parameters must be applied before speechEngine.initEngine below, and they are
            // applied again on each retry.
            ConfigManager.configEngineParams(speechEngine, context, userId,mAecModelDir);

            // 调用引擎初始化方法
            Log.i(TAG, "引擎层: 调用引擎初始化方法");
            // Only 0 counts as success. Any other code leaves isInitialized false so a later call
            // retries the whole sequence.
            int ret = speechEngine.initEngine();

            if (ret == 0) {
                Log.i(TAG, "引擎层: 引擎初始化成功，返回码: " + ret);
                isInitialized = true;

                // 设置监听器
                Log.i(TAG, "引擎层: 设置SpeechEngine.SpeechListener");
                // This manager is registered as listener only after a successful init, so its
                // handlers are not attached to an engine whose init failed.
                speechEngine.setListener(this);

                Log.i(TAG, "引擎层: 语音引擎初始化完成");
                return true;
            } else {
                Log.e(TAG, "引擎层: 引擎初始化失败，返回码: " + ret);
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "引擎层: 引擎初始化异常", e);
            return false;
        }
    }


    /**
     * 启动语音引擎（无开场白）
     * @return 是否启动成功
     */
    public boolean startEngine() {
        return startEngine(null);
    }

    /**
     * 启动语音引擎
     */
    public boolean startEngine(String greetingText) {
        // Requires initEngine to have succeeded. A true result means the start directives were
        // accepted, not that the engine has started; the start is signalled later by message type
        // 1001.
        try {
            Log.i(TAG, "引擎层: 开始启动语音引擎");

            if (!isInitialized) {
                Log.e(TAG, "引擎层: 引擎未初始化，无法启动");
                return false;
            }

            // When the engine is already running, the new greetingText is not stored.
            if (isEngineStarted) {
                Log.w(TAG, "引擎层: 引擎已经在运行中，无需重复启动");
                return true;
            }

            // Stored before the directives go out so the type 1001 handler can find it. The next
            // startEngine call replaces it.
            mGreetingText = greetingText;

            // 发送启动引擎指令
            Log.i(TAG, "引擎层: 发送启动引擎指令");
            // Directive 2001 is sent first with an empty body, and its return code is not checked.
            speechEngine.sendDirective(2001, "");

            // Builds {"dialog":{"bot_name":"拾趣","dialog_id":mUserId}}, so the user id given to
            // initEngine is used as the dialog id.
            JSONObject dialogContext = new JSONObject();
            try {
                JSONObject root = new JSONObject();
                root.put("bot_name", "拾趣");
                root.put("dialog_id", this.mUserId);
                dialogContext.put("dialog", root);
            } catch (JSONException e) {
                Log.e(TAG, "引擎层: 构建JSON对象失败", e);
                return false;
            }
            String launchMsg = dialogContext.toString();
            // Only this directive's return code decides the method's result.
            int ret = speechEngine.sendDirective(1000, launchMsg);
            Log.i(TAG, "引擎层: 引擎启动命令已发送，返回码: " + launchMsg);

            if (ret == 0) {
                Log.i(TAG, "引擎层: 引擎启动命令已发送，返回码: " + ret);
                Log.i(TAG, "引擎层: 引擎启动流程完成");
                return true;
            } else {
                Log.e(TAG, "引擎层: 引擎启动失败，返回码: " + ret);
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "引擎层: 启动引擎失败", e);
            return false;
        }
    }

    /**
     * say hello
     */
    private void sayHello(String greetingText) {
        // start and end are both true, so the greeting is sent as one complete custom TTS text;
        // playHello sends start as false. This runs from the type 1001 handler after
        // isEngineStarted is set, which playCustomTtsText requires.
        boolean sayHelloRet = playCustomTtsText(true, greetingText, true);
        if (!sayHelloRet) {
            Log.e(TAG, "播放开场白失败");
            // A greeting that cannot be sent stops the whole session.
            stopEngine();
        }
    }

    /**
     * Walks from newest to oldest and stops at the first message of the given role: it returns
     * that message if unconfirmed, otherwise null. An older unconfirmed message behind a confirmed
     * one is never returned. Example: for [USER "a" unconfirmed, ASSISTANT "b" unconfirmed, USER
     * "c" confirmed], asking for USER gives null and asking for ASSISTANT gives "b".
     */
    private Message lastUnconfirmedMessage(Role role) {
        Iterator<Message> descendingIterator = dialogMessages.descendingIterator();
        while (descendingIterator.hasNext()) {
            Message msg = descendingIterator.next();
            if (msg.role == role) {
                if (msg.confirmed == false) {
                    return msg;
                }
                break;
            }
        }
        return null;
    }

    private void confirmMessage(Role role) {
        // Does nothing when the newest message of that role is missing or already confirmed, so
        // repeated end events send nothing more. A message with empty text is still marked
        // confirmed but is not sent to the UI.
        Message lastUnconfirmedMessage = lastUnconfirmedMessage(role);
        if (lastUnconfirmedMessage != null) {
            lastUnconfirmedMessage.confirmed = true;

            // 确认消息时，将确认事件发送给UI层
            if (messageCallback != null && !lastUnconfirmedMessage.text.isEmpty()) {
                // Any role other than USER is reported as "assistant".
                String messageType = role == Role.USER ? "user" : "assistant";
                messageCallback.onMessage(messageType, lastUnconfirmedMessage.text, false, true);
            }
            Log.d(TAG, "确认消息: " + role + ", 内容: " + lastUnconfirmedMessage.text);
        }
    }

    /**
     * ASR payloads carry the whole sentence recognized so far, so the text is replaced, not
     * appended. Example: payloads "你" then "你好" give onMessage("user","你",false,false), then
     * onMessage("user","你好",true,false); a repeated "你好" is skipped.
     */
    private void showUserMessage(String jsonStr) {
        Message msg = lastUnconfirmedMessage(Role.USER);
        boolean incremental = msg != null;
        // The new empty message is added before parsing, so it stays in the list even if parsing
        // fails or the text is unchanged.
        if (msg == null) {
            msg = new Message(Role.USER, "", false);
            dialogMessages.addLast(msg);
        }

        // 提取完整文本用于比较
        String fullText = "";
        try {
            // Expects {"result":[{"text":...}]} and reads only the first element. A missing key or
            // an empty array throws, and control passes to the catch below.
            JSONObject root = new JSONObject(jsonStr);
            JSONArray resultArray = root.getJSONArray("result");
            JSONObject firstResult = resultArray.getJSONObject(0);
            fullText = firstResult.getString("text");

            // 检查消息内容是否发生变化
            if (fullText.equals(msg.text)) {
                Log.d(TAG, "用户消息未发生变化，跳过发送: " + fullText);
                return;
            }

            // 更新消息文本
            msg.text = fullText;

            // 发送完整的用户消息文本，并标记为增量更新
            if (this.messageCallback != null && !fullText.isEmpty()) {
                this.messageCallback.onMessage("user", fullText, incremental, false);
            }

            Log.d(TAG, "更新用户消息: " + fullText + ", 增量更新: " + incremental + ", 完整文本: " + fullText);
        } catch (Exception e) {
            Log.e(TAG, "解析ASR结果失败", e);
            // 如果JSON解析失败，直接发送原始消息
            if (this.messageCallback != null) {
                // The raw JSON is sent to the UI, while msg.text keeps its previous value.
                this.messageCallback.onMessage("user", jsonStr, incremental, false);
            }
        }

        // Drops one oldest entry when the list has grown past 20. The early return above skips
        // this step.
        if (dialogMessages.size() > MAX_DIALOG_MESSAGE_COUNT) {
            dialogMessages.removeFirst();
        }
    }

    /**
     * Chat payloads carry only the new piece of the reply, so it is appended. Example: contents
     * "你" then "好" send "你" (incremental false), then "好" (incremental true). msg.text becomes
     * "你好", which confirmMessage later sends whole.
     */
    private void showAssistantMessage(String jsonStr) {
        Message msg = lastUnconfirmedMessage(Role.ASSISTANT);
        boolean incremental = msg != null;
        if (msg == null) {
            msg = new Message(Role.ASSISTANT, "", false);
            dialogMessages.addLast(msg);
        }

        // 提取增量内容并更新消息
        String deltaContent = "";
        try {
            // 解析增量内容
            JSONObject root = new JSONObject(jsonStr);
            // Expects {"content":...}; a missing key throws into the catch. Empty content returns
            // early without notifying or trimming.
            deltaContent = root.getString("content");

            // 检查增量内容是否有效
            if (deltaContent.isEmpty()) {
                Log.d(TAG, "助手消息内容为空，跳过发送");
                return;
            }

            // 更新消息文本
            String originalText = msg.text;
            // The whole reply accumulates here, so the final confirmMessage can send it in one
            // piece.
            msg.text += deltaContent;

            // 发送增量内容，并标记为增量更新
            if (this.messageCallback != null && !deltaContent.isEmpty()) {
                this.messageCallback.onMessage("assistant", deltaContent, incremental, false);
            }

            Log.d(TAG, "更新助手消息: " + deltaContent + ", 增量更新: " + incremental + ", 完整文本: " + msg.text);
        } catch (Exception e) {
            Log.e(TAG, "解析Chat结果失败", e);
            // 如果JSON解析失败，直接发送原始消息
            if (this.messageCallback != null) {
                // The raw payload is sent to the UI, and msg.text is left unchanged.
                this.messageCallback.onMessage("assistant", jsonStr, incremental, false);
            }
        }

        // Same single-entry trim as for user messages.
        if (dialogMessages.size() > MAX_DIALOG_MESSAGE_COUNT) {
            dialogMessages.removeFirst();
        }
    }

    /**
     * 停止语音引擎
     * @return 是否停止成功
     */
    public boolean stopEngine() {
        // Returns false before initEngine, and true without sending anything when the engine is
        // not started. isEngineStarted is cleared here only when the directive returns 0; the type
        // 1002 callback also clears it.
        try {
            Log.i(TAG, "引擎层: 开始停止语音引擎");

            if (!isInitialized) {
                Log.e(TAG, "引擎层: 引擎未初始化，无法停止");
                return false;
            }

            if (!isEngineStarted) {
                Log.w(TAG, "引擎层: 引擎未在运行中，无需停止");
                return true;
            }

            // 发送停止引擎指令
            Log.i(TAG, "引擎层: 发送停止引擎指令");
            int ret = speechEngine.sendDirective(1001, "");


            if (ret == 0) {
                Log.i(TAG, "引擎层: 引擎停止命令已发送，返回码: " + ret);

                isEngineStarted = false;

                Log.i(TAG, "引擎层: 引擎停止流程完成");
                return true;
            } else {
                Log.e(TAG, "引擎层: 引擎停止失败，返回码: " + ret);
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "引擎层: 停止引擎失败", e);
            return false;
        }
    }

    /**
     * 销毁语音引擎
     */
    public void destroyEngine() {
        // Can run when no instance exists; it still resets isInitialized. The dialog list, the
        // callbacks and mUserId are kept.
        try {
            Log.i(TAG, "引擎层: 开始销毁语音引擎");

            if (speechEngine != null) {
                // 先停止引擎
                if (isEngineStarted) {
                    Log.i(TAG, "引擎层: 引擎正在运行，先停止引擎");
                    // Unlike stopEngine, a failure here is only logged. isEngineStarted is cleared
                    // and destruction continues anyway.
                    int ret = speechEngine.sendDirective(1001, "");
                    if (ret == 0) {
                        Log.i(TAG, "引擎层: 引擎停止命令已发送，返回码: " + ret);
                    } else {
                        Log.e(TAG, "引擎层: 引擎停止失败，返回码: " + ret);
                    }
                    isEngineStarted = false;
                }

                // 销毁引擎实例
                Log.i(TAG, "引擎层: 销毁引擎实例");
                speechEngine.destroyEngine();
                // Nulling lets initEngine create a new instance. Runnables already posted to
                // mainHandler can still run after this, which is why the type 3012 handler checks
                // for null.
                speechEngine = null;
            }

            isInitialized = false;
            Log.i(TAG, "引擎层: 语音引擎销毁完成");
        } catch (Exception e) {
            Log.e(TAG, "引擎层: 销毁引擎失败", e);
        }
    }

    /**
     * 检查引擎是否已初始化
     * @return 是否已初始化
     */
    public boolean isEngineInitialized() {
        Log.d(TAG, "引擎层: 检查引擎初始化状态: " + isInitialized);
        return isInitialized;
    }

    /**
     * 检查引擎是否在运行
     * @return 是否在运行
     */
    public boolean isEngineRunning() {
        Log.d(TAG, "引擎层: 检查引擎运行状态: " + isEngineStarted);
        return isEngineStarted;
    }

    /**
     * 获取语音引擎实例
     * @return SpeechEngine实例
     */
    public SpeechEngine getSpeechEngine() {
        // Returns null before the first initEngine and after destroyEngine.
        Log.d(TAG, "引擎层: 获取语音引擎实例");
        return speechEngine;
    }

    /**
     * 播放自定义TTS文本
     * @param start 是否开始播放
     * @param content 要播放的文本内容
     * @param end 是否结束播放
     */
    public boolean playCustomTtsText(boolean start, String content, boolean end) {
        // Needs both a successful initEngine and the type 1001 start callback. Sends
        // {"start":start,"content":content,"end":end} as directive 3007.
        try {
            Log.i(TAG, "引擎层: 播放自定义TTS文本，start: " + start + ", content: " + content + ", end: " + end);

            if (!isInitialized) {
                Log.e(TAG, "引擎层: 引擎未初始化，无法播放自定义TTS文本");
                return false;
            }

            if (!isEngineStarted) {
                Log.e(TAG, "引擎层: 引擎未启动，无法播放自定义TTS文本");
                return false;
            }

            // 构建JSON格式的字符串
            JSONObject root = new JSONObject();
            try {
                root.put("start", start);
                root.put("content", content);
                root.put("end", end);
            } catch (JSONException e) {
                Log.e(TAG, "引擎层: 构建JSON对象失败", e);
                return false;
            }
            String ttsJson = root.toString();
            Log.i(TAG, "引擎层: 构建TTS JSON: " + ttsJson);

            // Only 0 counts as success; any other code becomes false.
            int ret = speechEngine.sendDirective(3007, ttsJson);
            Log.i(TAG, "引擎层: 发送自定义TTS文本命令已发送，返回码: " + ret);

            if (ret == 0) {
                Log.i(TAG, "引擎层: 播放自定义TTS文本成功");
                return true;
            } else {
                Log.e(TAG, "引擎层: 播放自定义TTS文本失败，返回码: " + ret);
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "引擎层: 播放自定义TTS文本异常", e);
            return false;
        }
    }

    /**
     * 播放开场白
     * @param text 开场白文本
     */
    public boolean playHello(String text) {
        // Repeats the same state checks, then sends the text with start false and end true.
        try {
            Log.i(TAG, "引擎层: 播放开场白，内容: " + text);

            if (!isInitialized) {
                Log.e(TAG, "引擎层: 引擎未初始化，无法播放开场白");
                return false;
            }

            if (!isEngineStarted) {
                Log.e(TAG, "引擎层: 引擎未启动，无法播放开场白");
                return false;
            }

            // 调用playCustomTtsText播放开场白
            return playCustomTtsText(false, text, true);
        } catch (Exception e) {
            Log.e(TAG, "引擎层: 播放开场白异常", e);
            return false;
        }
    }

    /**
     * 发送RAG Query内容
     * @param queryText Query文本内容
     */
    public boolean sendRagQuery(String queryText) {
        // Requires a started engine. Sends {"external_rag":queryText} as directive 3009.
        try {
            Log.i(TAG, "引擎层: 发送RAG Query，内容: " + queryText);

            if (!isInitialized) {
                Log.e(TAG, "引擎层: 引擎未初始化，无法发送RAG Query");
                return false;
            }

            if (!isEngineStarted) {
                Log.e(TAG, "引擎层: 引擎未启动，无法发送RAG Query");
                return false;
            }

            // 构建JSON格式的字符串
            JSONObject root = new JSONObject();
            try {
                root.put("external_rag", queryText);
            } catch (JSONException e) {
                Log.e(TAG, "引擎层: 构建RAG JSON对象失败", e);
                return false;
            }
            String ragJson = root.toString();
            Log.i(TAG, "引擎层: 构建RAG JSON: " + ragJson);

            int ret = speechEngine.sendDirective(3009, ragJson);
            Log.i(TAG, "引擎层: 发送RAG Query命令已发送，返回码: " + ret);

            if (ret == 0) {
                Log.i(TAG, "引擎层: 发送RAG Query成功");
                return true;
            } else {
                Log.e(TAG, "引擎层: 发送RAG Query失败，返回码: " + ret);
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "引擎层: 发送RAG Query异常", e);
            return false;
        }
    }

    /**
     * 发送TTS合成文本
     * @param text 要合成的文本内容
     * @return 是否发送成功
     */
    public boolean sendTtsText(String text) {
        // The request body is {"req_params":{"text":text}}, sent as directive 3005. A
        // JSONException from put is not caught inline; the outer catch turns it into false.
        try {
            Log.i(TAG, "引擎层: 发送TTS合成文本，内容: " + text);

            if (!isInitialized) {
                Log.e(TAG, "引擎层: 引擎未初始化，无法发送TTS文本");
                return false;
            }

            if (!isEngineStarted) {
                Log.e(TAG, "引擎层: 引擎未启动，无法发送TTS文本");
                return false;
            }

            // 构建TTS请求JSON
            JSONObject reqParams = new JSONObject();
            reqParams.put("text", text);
            JSONObject request = new JSONObject();
            request.put("req_params", reqParams);
            String ttsJson = request.toString();
            Log.i(TAG, "引擎层: 构建TTS请求JSON: " + ttsJson);

            // 发送TTS合成指令
            int ret = speechEngine.sendDirective(3005, ttsJson);
            Log.i(TAG, "引擎层: 发送TTS合成指令已发送，返回码: " + ret);

            if (ret == 0) {
                Log.i(TAG, "引擎层: 发送TTS合成文本成功");
                return true;
            } else {
                Log.e(TAG, "引擎层: 发送TTS合成文本失败，返回码: " + ret);
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "引擎层: 发送TTS合成文本异常", e);
            return false;
        }
    }

    /**
     * 开始合成服务（StartSession）
     * @param extraParams 扩展参数（JSON字符串，可为空）
     * @return 是否成功
     */
    public boolean startSession(String extraParams) {
        // A null extraParams is sent as an empty string; any other value is passed through as
        // directive 3002 without being parsed.
        try {
            Log.i(TAG, "引擎层: 开始合成服务StartSession");

            if (!isInitialized) {
                Log.e(TAG, "引擎层: 引擎未初始化，无法开始合成服务");
                return false;
            }
            if (!isEngineStarted) {
                Log.e(TAG, "引擎层: 引擎未启动，无法开始合成服务");
                return false;
            }

            String body = (extraParams == null) ? "" : extraParams;
            int ret = speechEngine.sendDirective(3002, body);
            Log.i(TAG, "引擎层: 发送StartSession指令已发送，返回码: " + ret);
            if (ret == 0) {
                Log.i(TAG, "引擎层: 开始合成服务成功");
                return true;
            } else {
                Log.e(TAG, "引擎层: 开始合成服务失败，返回码: " + ret);
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "引擎层: 开始合成服务异常", e);
            return false;
        }
    }

    /**
     * 结束合成服务（FinishSession）
     * @return 是否成功
     */
    public boolean finishSession() {
        // Same state checks as startSession. Sends directive 3004 with an empty body.
        try {
            Log.i(TAG, "引擎层: 结束合成服务FinishSession");

            if (!isInitialized) {
                Log.e(TAG, "引擎层: 引擎未初始化，无法结束合成服务");
                return false;
            }
            if (!isEngineStarted) {
                Log.e(TAG, "引擎层: 引擎未启动，无法结束合成服务");
                return false;
            }

            int ret = speechEngine.sendDirective(3004, "");
            Log.i(TAG, "引擎层: 发送FinishSession指令已发送，返回码: " + ret);
            if (ret == 0) {
                Log.i(TAG, "引擎层: 结束合成服务成功");
                return true;
            } else {
                Log.e(TAG, "引擎层: 结束合成服务失败，返回码: " + ret);
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "引擎层: 结束合成服务异常", e);
            return false;
        }
    }

    /**
     * 取消合成服务（CancelSession）
     * @return 是否成功
     */
    public boolean cancelSession() {
        // Same state checks. Sends directive 3003 with an empty body.
        try {
            Log.i(TAG, "引擎层: 取消合成服务CancelSession");

            if (!isInitialized) {
                Log.e(TAG, "引擎层: 引擎未初始化，无法取消合成服务");
                return false;
            }
            if (!isEngineStarted) {
                Log.e(TAG, "引擎层: 引擎未启动，无法取消合成服务");
                return false;
            }

            int ret = speechEngine.sendDirective(3003, "");
            Log.i(TAG, "引擎层: 发送CancelSession指令已发送，返回码: " + ret);
            if (ret == 0) {
                Log.i(TAG, "引擎层: 取消合成服务成功");
                return true;
            } else {
                Log.e(TAG, "引擎层: 取消合成服务失败，返回码: " + ret);
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "引擎层: 取消合成服务异常", e);
            return false;
        }
    }

    /**
     * 暂停播放
     * @return 是否成功
     */
    public boolean pausePlayer() {
        // Same state checks and return handling as the other commands. Sends directive 1500 with
        // an empty body.
        try {
            Log.i(TAG, "引擎层: 暂停播放");

            if (!isInitialized) {
                Log.e(TAG, "引擎层: 引擎未初始化，无法暂停播放");
                return false;
            }
            if (!isEngineStarted) {
                Log.e(TAG, "引擎层: 引擎未启动，无法暂停播放");
                return false;
            }

            int ret = speechEngine.sendDirective(1500, "");
            Log.i(TAG, "引擎层: 发送暂停播放指令已发送，返回码: " + ret);
            if (ret == 0) {
                Log.i(TAG, "引擎层: 暂停播放成功");
                return true;
            } else {
                Log.e(TAG, "引擎层: 暂停播放失败，返回码: " + ret);
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "引擎层: 暂停播放异常", e);
            return false;
        }
    }

    /**
     * 恢复播放
     * @return 是否成功
     */
    public boolean resumePlayer() {
        // Same as pausePlayer, but sends directive 1501.
        try {
            Log.i(TAG, "引擎层: 恢复播放");

            if (!isInitialized) {
                Log.e(TAG, "引擎层: 引擎未初始化，无法恢复播放");
                return false;
            }
            if (!isEngineStarted) {
                Log.e(TAG, "引擎层: 引擎未启动，无法恢复播放");
                return false;
            }

            int ret = speechEngine.sendDirective(1501, "");
            Log.i(TAG, "引擎层: 发送恢复播放指令已发送，返回码: " + ret);
            if (ret == 0) {
                Log.i(TAG, "引擎层: 恢复播放成功");
                return true;
            } else {
                Log.e(TAG, "引擎层: 恢复播放失败，返回码: " + ret);
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "引擎层: 恢复播放异常", e);
            return false;
        }
    }

    // ===== SpeechEngine.SpeechListener 接口实现 =====

    @Override
    public void onSpeechMessage(int type, byte[] data, int len) {
        // May be called on any thread the SDK uses; all handling is deferred to the main looper.
        Log.d(TAG, "SpeechListener: 收到语音消息，类型: " + type + ", 数据长度: " + len);

        // 处理消息逻辑
        handleSpeechMessage(type, data, len);
    }

    /**
     * 处理语音引擎消息
     */
    private void handleSpeechMessage(int type, byte[] data, int len) {
        // Decodes the whole array with the platform default charset, which is UTF-8 on Android.
        // len is used only in the log above.
        final String jsonStr = new String(data);

        // 在主线程中处理消息
        mainHandler.post(() -> {
            switch (type) {
                case 1001:
                    Log.i(TAG, "引擎启动成功: " + jsonStr);
                    // Must be set before sayHello, because playCustomTtsText rejects calls while
                    // this flag is false.
                    isEngineStarted = true;

                    // 清空对话消息
                    dialogMessages.clear();

                    // 通知状态变化
                    if (statusCallback != null) {
                        statusCallback.onStatusChanged(EngineStatus.CONNECTED, "引擎启动成功");
                    }

                    // 播放开场白
                    if (mGreetingText != null && !mGreetingText.isEmpty()) {
                        Log.i(TAG, "引擎层: 播放开场白: " + mGreetingText);
                        sayHello(mGreetingText);
                        // Cleared after one attempt, whether or not the greeting was sent.
                        mGreetingText = null;
                    }
                    break;

                case 1002:
                    Log.i(TAG, "引擎关闭: " + jsonStr);
                    // Set here even when the session ended without a stopEngine call.
                    isEngineStarted = false;

                    // 通知状态变化
                    if (statusCallback != null) {
                        statusCallback.onStatusChanged(EngineStatus.DISCONNECTED, "引擎已关闭");
                    }
                    break;

                case 1003:
                    // Both state flags are left unchanged on an error.
                    Log.e(TAG, "引擎错误: " + jsonStr);

                    // 通知状态变化
                    if (statusCallback != null) {
                        statusCallback.onStatusChanged(EngineStatus.ERROR, "引擎错误: " + jsonStr);
                    }
                    break;

                case 1600:
                {
                    Log.i(TAG, "录音音量" + jsonStr);
                    try {
                        JSONObject volueJson = new JSONObject(jsonStr);
                        // A missing "volume" gives 0. A payload that is not JSON is logged, and no
                        // volume is sent.
                        int volume = volueJson.optInt("volume", 0);

                        // 通过回调接口发送音量信息给UI层
                        if (messageCallback != null) {
                            messageCallback.onVolume(volume);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "解析音量数据失败: " + e.getMessage());
                    }
                }
                    break;

                case 3019:
                    Log.e(TAG, "Callback: 播放开始: " + jsonStr);
                    break;

                case 3020:
                    Log.e(TAG, "Callback: 播放结束: " + jsonStr);
                    break;

                case 1201:
                    Log.d(TAG, "Callback: ASR 当前请求的部分结果");
                    // Types 1201 and 3013 both feed showUserMessage; types 1204 and 3014 both
                    // confirm the user turn.
                    showUserMessage(jsonStr);
                    break;

                case 1204:
                    Log.i(TAG, "Callback: ASR 当前请求最终结果");
                    confirmMessage(Role.USER);
                    break;

                case 3013:
                    Log.i(TAG, "ASR识别结果: " + jsonStr);
                    showUserMessage(jsonStr);
                    break;

                case 3014:
                    Log.i(TAG, "ASR识别结束");
                    confirmMessage(Role.USER);
                    break;

                case 3015:
                    Log.i(TAG, "Chat回复内容: " + jsonStr);
                    // Each reply piece is appended to the current assistant message.
                    showAssistantMessage(jsonStr);
                    break;

                case 3016:
                    Log.i(TAG, "Chat对话结束");
                    // Sends the accumulated reply to the UI with isFinal set.
                    confirmMessage(Role.ASSISTANT);
                    break;

                case 3010:
                    Log.e(TAG, "Callback: TTS_RESPONSE: data len " + jsonStr.length());
                    break;

                case 3011:
                    Log.e(TAG, "Callback: TTSEnded: " + jsonStr);
                    break;

                case 3008:
                    Log.e(TAG, "Callback: TTS_SENTENCE_START: " + jsonStr);
                    break;

                case 3009:
                    Log.e(TAG, "Callback: TTS_SENTENCE_END: " + jsonStr);
                    break;

                case 3012:
                    Log.i(TAG, "ASR 识别开始");
                    // A runnable posted before destroyEngine can run after the instance was set to
                    // null.
                    if (speechEngine == null) {
                        break;
                    }
                    // Sent again each time type 3012 arrives. A failure is only logged.
                    int ret = speechEngine.sendDirective(4000, "");
                    if (ret != 0) {
                        Log.e(TAG, "播放客户端指定的TTS回复失败: " + ret);
                    } else {
                        Log.i(TAG, "发送UseClientTriggerTts指令成功");
                    }
                    break;

                case 3017:
                    // 根据录音音频数据计算音量
                    try {
                        // Uses the raw byte array, not the decoded string.
                        if (data != null && data.length > 0) {
                            int volume = calculateVolume(data);
                            if (messageCallback != null) {
                                messageCallback.onVolume(volume);
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "处理录音音频数据失败: " + e.getMessage());
                    }
                    break;

                default:
                    Log.i(TAG, "未知消息类型: " + type + ", 数据: " + jsonStr);
                    break;
            }
        });
    }

    /**
     * 计算音量百分比 (0-100)
     * @param buffer PCM音频缓冲区
     * @return 音量百分比
     */
    private int calculateVolume(byte[] buffer) {
        // A null or empty buffer gives 0.
        if (buffer == null || buffer.length == 0) {
            return 0;
        }

        // 计算音频数据的平均绝对值
        long sum = 0;
        // Tracked only for the log line below.
        int maxAmplitude = 0;

        try {
            // 简单的音量计算方法：计算平均绝对值
            for (int i = 0; i < buffer.length; i++) {
                // 将无符号字节值转换为相对128的振幅
                int value = Math.abs((buffer[i] & 0xff) - 128);
                sum += value;
                if (value > maxAmplitude) {
                    maxAmplitude = value;
                }
            }

            // 计算平均振幅
            double average = (double) sum / buffer.length;

            // 转换为0-100的百分比
            int baseVolume = (int) ((average * 100) / 128.0);

            Log.d(TAG, "音量计算 - 数据长度: " + buffer.length +
                  ", 平均振幅: " + (int)average +
                  ", 最大振幅: " + maxAmplitude +
                  ", 音量: " + baseVolume);

            // The average never exceeds 128, so baseVolume already lies in 0–100 before clamping.
            return Math.min(100, Math.max(0, baseVolume));
        } catch (Exception e) {
            Log.e(TAG, "计算音量失败: " + e.getMessage());
            return 0;
        }
    }
}
