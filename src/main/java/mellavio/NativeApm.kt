package mellavio

import android.util.Log
import kotlin.jvm.JvmStatic

/**
 * The library loads once, on first use of this object. If loading fails, only a log is written and
 * each external call then throws UnsatisfiedLinkError.
 */
object NativeApm {

    init {
        try {
            System.loadLibrary("mellavio_apm")
        } catch (e: Throwable) {
            Log.e("NativeApm", "加载 librayclear_apm.so 失败: ${e.message}")
        }
    }

    /**
     * JNI: 初始化 APM 模块
     */
    @JvmStatic
    external fun nativeInit()

    /**
     * JNI: 处理 PCM 数据
     *
     * @param pcmData short[] PCM 数据
     * @param frameSize 帧大小
     */
    @JvmStatic
    external fun nativeProcess(pcmData: ShortArray, frameSize: Int): Int

    /**
     * JNI: 写入 BGM 参考信号（AEC farend）
     *
     * @param ref BGM PCM 数据
     * @param frames 帧数
     * @param channels 声道数
     * @param sampleRate 采样率
     */
    @JvmStatic
    external fun nativeWriteReference(ref: ShortArray, frames: Int, channels: Int, sampleRate: Int)

    /**
     * JNI: 释放 APM 资源
     */
    @JvmStatic
    external fun nativeRelease()

    /**
     * JNI: 手动设置 AEC 延迟
     */
    @JvmStatic
    external fun nativeSetAecDelayMs(delayMs: Int)

    /**
     * JNI: 设置 AEC 开关
     */
    @JvmStatic
    external fun nativeSetAecEnabled(enabled: Boolean)

    /**
     * JNI: 离线后处理 AEC
     *
     * @param voiceMix 人声 mix（含回声）
     * @param bgmRef BGM 参考
     * @param output 输出缓冲区
     */
    @JvmStatic
    external fun nativeOfflineAec(voiceMix: FloatArray, bgmRef: FloatArray, output: FloatArray): Int
}
