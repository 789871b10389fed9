/*
 * Bridges Flutter to native Android audio work: local method names open recording or KTV screens,
 * or build FFmpeg and SoX command lines from JSON arguments, and any other name is forwarded by
 * reflection to a ZEGO Express static handler class. Both MethodChannels share onMethodCall, so
 * routing depends only on the method name, never on which channel delivered it. Command work runs
 * on Dispatchers.IO and answers the Result back on the main thread. "init" must come before any
 * forwarded call, because it loads the handler class, and screen-opening calls need
 * onAttachedToActivity to have run first.
 */
package mellavio

import android.content.Intent
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.arthenica.mobileffmpeg.FFmpeg
import com.mellavio.plugin.FlutterInitCallBack
import com.mellavio.plugin.FlutterMethodBridge
import com.vtech.audio.helper.SoxCommandLib
import im.zego.zego_express_engine.internal.ZegoLog
import im.zego.zego_express_engine.internal.ZegoPlatformViewFactory
import im.zego.zego_express_engine.internal.ZegoUtils
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry
import java.io.File
import java.lang.ref.SoftReference
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FlutterMellavioAudioPlugin : FlutterPlugin,
    MethodCallHandler,
    ActivityAware,
    PluginRegistry.ActivityResultListener,
    EventChannel.StreamHandler {
  private val channelName: String = "mellavio_channel_plugin"
  /**
   * Gets the plugin's own calls; it shares this handler with methodChannel, so names from either
   * channel go through the same when-dispatch.
   */
  private var channel: MethodChannel? = null
  private var methodChannel: MethodChannel? = null
  private var eventChannel: EventChannel? = null
  private var pluginBinding: FlutterPluginBinding? = null
  /**
   * Accessing flutterMethodBridge before onAttachedToActivity has set this throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var activityPluginBinding: ActivityPluginBinding
  /**
   * Set only by initZegoManager; zegoMethodCall dereferences it with !!, so a forwarded call
   * before "init" throws a NullPointerException that none of its catch blocks handle.
   */
  private var manager: Class<*>? = null
  /**
   * Written by onListen and cleared by onCancel; its value at the moment of the call is handed to
   * createEngine and createEngineWithProfile.
   */
  private var sink // EventChannel.EventSink
      : EventSink? = null
  /**
   * Keyed by Dart method name, so getMethod runs once per name; a failed lookup throws before
   * anything is stored and is retried on the next call.
   */
  private val methodHashMap = HashMap<String?, Method?>()

  /**
   * One slot shared by song and recite recordings, so a newer recording call replaces the Result
   * of an earlier one; as a SoftReference it may be cleared by the garbage collector, and then the
   * callback answers nothing.
   */
  private var resultSoftRef: SoftReference<Result>? = null

  private val flutterInitCallBack by lazy {
    FlutterInitCallBack()
  }

  /**
   * The lazy block runs once, so this plugin is added as an activity-result listener once, using
   * the activity current at the first screen-opening call.
   */
  private val flutterMethodBridge by lazy {
    FlutterMethodBridge(activityPluginBinding.activity)
        .apply { activityPluginBinding.addActivityResultListener(this@FlutterMellavioAudioPlugin) }
  }


  override fun onAttachedToEngine(binding: FlutterPluginBinding) {
    setupChannel(binding)
    pluginBinding = binding
  }

  override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
    teardownChannel()
  }

  private fun setupChannel(binding: FlutterPluginBinding) {
    channel = MethodChannel(binding.binaryMessenger, channelName).apply {
    setMethodCallHandler(this@FlutterMellavioAudioPlugin)
  }
    // 处理ZEGO的method channel
    methodChannel = MethodChannel(binding.binaryMessenger, "plugins.zego.im/zego_express_engine").apply {
      setMethodCallHandler(this@FlutterMellavioAudioPlugin)
    }
    
    // 处理ZEGO的event channel
    eventChannel = EventChannel(binding.binaryMessenger, "plugins.zego.im/zego_express_event_handler").apply {
      setStreamHandler(this@FlutterMellavioAudioPlugin)
    }
    
    // 注册ZEGO的platform view factory
    binding.platformViewRegistry.registerViewFactory("plugins.zego.im/zego_express_view", ZegoPlatformViewFactory.getInstance())
  }

  private fun teardownChannel() {
    channel?.setMethodCallHandler(null)
    channel = null
    methodChannel?.setMethodCallHandler(null)
    methodChannel = null
    eventChannel?.setStreamHandler(null)
    eventChannel = null
    pluginBinding = null
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activityPluginBinding = binding
    // The callback object is created here on first access and given the Application.
    flutterInitCallBack.init(binding.activity.application)
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activityPluginBinding = binding
  }

  override fun onDetachedFromActivityForConfigChanges() {}

  override fun onDetachedFromActivity() {}


  /**
   * Returning false leaves the result unconsumed, so other registered listeners still receive it.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
    flutterMethodBridge.onActivityResult(requestCode, resultCode, data)
    return false
  }


  /**
   * The casts to non-null String throw ClassCastException out of this handler if Dart sends any
   * other argument type.
   */
  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "init" -> {
        // Success is sent only after the class load returns; a missing class throws instead of
        // answering.
        initZegoManager()
        result.success(null)
      }

      "startKTVForAndroid" -> startKTV(call.arguments as String?, result)

      "startSongRecordForAndroid" -> startSongRecord(call.arguments as String?, result)

      "startReciteRecordForAndroid" -> startReciteRecord(call.arguments as String?, result)

      "execFFmpegCmd" -> execCmd(call.arguments as String, result)

      "execSoxCmd" -> soxCommand(call.arguments as String, result)

      "mixVoiceFile" -> mixVoiceFile(call.arguments as String, result)

      "mergeVoiceFile" -> mergeVoiceFile(call.arguments as String, result)

      "newMergeVoiceFile" -> newMergeVoiceFile(call.arguments as String, result)

      else -> zegoMethodCall(call, result)
    }
  }


  /**
   * Runs the Dart-supplied string unchanged; any non-zero exit code is answered as error "6".
   */
  private fun soxCommand(params: String, result: Result) {
    val cmd = params
    Log.w("test", "Flutter端 sox 信令" + cmd)
    // Launching on Main keeps the Result reply on the main thread while the blocking SoX run
    // happens on IO.
    CoroutineScope(Dispatchers.Main).launch {
      val rc = withContext(Dispatchers.IO) { SoxCommandLib.execute(cmd) }
      if (0 != rc) {
        result.error("6", "输入信息错误", "文件或参数为空")
      } else {
        Log.d("test", "mixVoiceFile: 执行信令成功")
        result.success(0)
      }

    }

  }


  /**
   * Invokes a public static method of the handler class (hence the null receiver) with the same
   * name as the Dart call.
   */
  private fun zegoMethodCall(call: MethodCall, result: Result) {
    ZegoLog.log(
      "[DartCall] [%s] param [%s]",
      call.method,
      call.arguments
    )
    try {
      var method = methodHashMap[call.method]
      if (method == null) {
        // The two engine-creation calls take five parameters, call, result, Registrar, plugin
        // binding and event sink; every other forwarded method takes only call and result.
        method = if (call.method == "createEngine") {
          manager!!.getMethod(
            call.method,
            MethodCall::class.java,
            Result::class.java,
            PluginRegistry.Registrar::class.java,
            FlutterPluginBinding::class.java,
            EventSink::class.java
          )
        } else if (call.method == "createEngineWithProfile") {
          manager!!.getMethod(
            call.method,
            MethodCall::class.java,
            Result::class.java,
            PluginRegistry.Registrar::class.java,
            FlutterPluginBinding::class.java,
            EventSink::class.java
          )
        } else {

          manager!!.getMethod(call.method, MethodCall::class.java, Result::class.java)
        }
        methodHashMap[call.method] = method
      }
      if (call.method == "createEngine") {
        // The Registrar slot gets null; the handler receives the engine binding and the current
        // sink instead.
        method!!.invoke(null, call, result, null, pluginBinding, sink)
      } else if (call.method == "createEngineWithProfile") {
        method!!.invoke(null, call, result, null, pluginBinding, sink)
      } else {
        method!!.invoke(null, call, result)
      }
    } catch (e: NoSuchMethodException) {
      ZegoLog.log(
        "[DartCall] [NoSuchMethodException] [%s] %s | %s",
        call.method,
        e.message,
        ZegoUtils.getStackTrace(e)
      )
      // Names that the handler class lacks end here, so unknown Dart methods get notImplemented.
      result.notImplemented()
    } catch (e: IllegalAccessException) {
      ZegoLog.log(
        "[DartCall] [IllegalAccessException] [%s] %s | %s",
        call.method,
        e.message,
        ZegoUtils.getStackTrace(e)
      )
      result.error("IllegalAccessException", String.format("[%s] %s", call.method, e.message), null)
    } catch (e: InvocationTargetException) {
      // Unwraps the exception thrown inside the reflected method so the log and error message show
      // its real cause.
      val targetException = e.targetException
      ZegoLog.log(
        "[DartCall] [InvocationTargetException] [%s] %s | %s | %s",
        call.method,
        targetException.cause,
        targetException.message,
        ZegoUtils.getStackTrace(
          targetException
        )
      )
      result.error(
        "InvocationTargetException",
        String.format("[%s] %s", call.method, targetException.message),
        null
      )
    }
  }

  /**
   * The callback answers the stored Result with the value it receives and then clears the
   * reference, so a second invocation finds null and does nothing.
   */
  private fun startReciteRecord(params: String?, result: Result) {
    Log.e("test", "Flutter端  朗读录制 接收的参数  " + params)
    resultSoftRef = SoftReference(result)
    flutterMethodBridge.showLSRecord(
      JSON.parseObject(params),
      {
        resultSoftRef?.get()?.success(it)
        resultSoftRef?.clear()
      })
  }

  /**
   * Builds a SoX reverb effect in SoX argument order; the five keys other than stereoDepth must
   * all be present, and stereoDepth falls back to 1. Example: "50","50","100", no stereoDepth,
   * "0","0" gives " reverb 50 50 100 1 0 0". Values must be strings, as a number throws
   * ClassCastException on the cast.
   */
  private fun parseReverb(params: Any?): String {
    val sb = StringBuffer()
    val data = params as? JSONObject ?: return ""

    val reverbrance = data["reverbrance"] as String?
    val hfDamping = data["hfDamping"] as String?
    val roomScale = data["roomScale"] as String?
    val preDelay = data["preDelay"] as String?
    val wetGain = data["wetGain"] as String?
    val stereoDepth = data["stereoDepth"] as String?

    if (null != reverbrance && null != hfDamping && null != roomScale && null != preDelay && null != wetGain) {
      val reverbArg: String =
        "reverb " + reverbrance + " " + hfDamping + " " + roomScale + " " + (stereoDepth ?: 1) + " " + preDelay + " " + wetGain
      sb.append(" $reverbArg")
      return sb.toString()
    } else {
      return ""
    }
  }

  /**
   * Appends one SoX equalizer band per item in frequency, width, gain order, e.g. {frequency
   * "1000", gain "3", bandWidth "1q"} gives " equalizer 1000 1q 3". A missing, empty or non-list
   * value returns "", which makes mixVoiceFile reject the call.
   */
  private fun parseEqualizer(params: Any?): String {
    val sb = StringBuffer()
    val data = params as? List<Map<String, Any>?> ?: return ""
    if (data.isNotEmpty()) {
      for (item in data) {
        val frequency = item?.get("frequency") as? String
        val gain = item?.get("gain") as? String
        val bandWidth = item?.get("bandWidth") as? String
        val equalizerArg: String = "equalizer $frequency $bandWidth $gain"
        sb.append(" $equalizerArg")
      }
      return sb.toString()
    } else {
      return ""
    }
  }

  /**
   * Mixes voice and accompaniment into a 192k stereo MP3; delay and volume fields are numeric
   * strings, defaulting to 0 ms and 1.0.
   */
  private fun mergeVoiceFile(params: String, result: Result) {
    Log.w("test", "Flutter端 音乐文件增加混音，调音")
    val args = JSON.parseObject(params)
    val audioFile = args["audioFile"] as? String
    val musicFile = args["musicFile"] as? String
    val outPath = args["outPath"] as? String

    val voiceDelayMillisecond = args["voiceDelayMillisecond"] as? String
    // A non-numeric delay or volume throws NumberFormatException here, before the path check below
    // runs.
    val voiceDelayInt = (voiceDelayMillisecond ?: "0").toInt()
    val musicVolumeRatio = (args["musicVolumeRatio"] as? String ?: "1").toDouble()  // 默认1.0
    val voiceVolumeRatio = (args["voiceVolumeRatio"] as? String ?: "1").toDouble()  // 默认1.0

    if (outPath == null || audioFile == null || musicFile == null) {
      result.error("2", "输入信息错误", "文件或参数为空")
      return
    }

    // 延迟计算：正值延迟人声，负值延迟伴奏
    val (voiceDelay, musicDelay) = when {
      voiceDelayInt > 0 -> voiceDelayInt.toString() + "|" + voiceDelayInt.toString() to "0"
      voiceDelayInt < 0 -> "0" to kotlin.math.abs(voiceDelayInt).toString() + "|" + kotlin.math.abs(voiceDelayInt).toString()
      else -> "0" to "0"
    }

    // Both inputs are brought to 44.1 kHz stereo before volume and delay; duration=first makes the
    // mix as long as the voice input; the summed ratios pick an extra gain cut, then alimiter caps
    // peaks at -0.2 dB.
    val command =
      " -i $audioFile -i $musicFile" +
        " -filter_complex " +
        "[0]aformat=sample_rates=44100:channel_layouts=stereo," +
        "volume=$voiceVolumeRatio" +
        (if (voiceDelay != "0") ",adelay=delays=$voiceDelay:all=1" else "") +
        "[voice];" +

        "[1]aformat=sample_rates=44100:channel_layouts=stereo," +
        "volume=$musicVolumeRatio" +
        (if (musicDelay != "0") ",adelay=delays=$musicDelay:all=1" else "") +
        "[bgm];" +

        "[voice][bgm]amix=inputs=2:duration=first:dropout_transition=2," +
        "volume=${calculateSafeVolume(voiceVolumeRatio, musicVolumeRatio)}," +  // 安全降音量防止削波
        "alimiter=limit=-0.2dB:level=true:attack=7:release=100[mix]" +

        " -map [mix] -ar 44100 -ac 2 -acodec libmp3lame -b:a 192k $outPath"

    CoroutineScope(Dispatchers.Main)
      .launch {
        Log.d("test", "执行信令: ffmpeg $command")
        // The command has no overwrite flag, so an existing output file is removed before FFmpeg
        // runs.
        val outFile = File(outPath)
        if (outFile.exists()) {
          outFile.delete()
        }
        // FFmpeg.execute returns the exit code; only 0 counts as success.
        val rc = withContext(Dispatchers.IO) { FFmpeg.execute(command) }
        if (rc == 0) {
          Log.d("test", "执行信令: 成功")
          result.success(0)
        } else {
          result.error("6", "合并作品失败", "")
        }
      }

  }
  /**
   * A simpler mix: no resampling, limiter or bitrate setting, and amix lists music first, so
   * duration=first follows the music length.
   */
  private fun newMergeVoiceFile(params: String, result: Result) {
    Log.w("test", "Flutter端 音乐文件增加混音，调音")
    val args = JSON.parseObject(params)
    val audioFile = args["audioFile"] as? String
    val musicFile = args["musicFile"] as? String
    val outPath = args["outPath"] as? String

    val voiceDelayMillisecond = args["voiceDelayMillisecond"] as? String
    val voiceDelayInt = (voiceDelayMillisecond ?: "0").toInt()
    val musicVolumeRatio = (args["musicVolumeRatio"] as? String ?: "1").toDouble()
    val voiceVolumeRatio = (args["voiceVolumeRatio"] as? String ?: "1").toDouble()

    if (outPath == null || audioFile == null || musicFile == null) {
      result.error("2", "输入信息错误", "文件或参数为空")
      return
    }

    // The sign is dropped, so both -250 and 250 give "250|250" and delay the voice; zero gives
    // adelay=0.
    val voiceDelay = when {
      voiceDelayInt < 0 -> kotlin.math.abs(voiceDelayInt).toString() + "|" + kotlin.math.abs(voiceDelayInt).toString()
      voiceDelayInt > 0 -> voiceDelayInt.toString() + "|" + voiceDelayInt.toString()
      else -> "0"
    }

    // 构建filter_complex字符串
    val filterComplex =
      "[1]volume=$musicVolumeRatio[m];" +
        "[0]volume=$voiceVolumeRatio,adelay=$voiceDelay[d];" +
        "[m][d]amix=inputs=2:duration=first:dropout_transition=3"

    val command =
      " -i $audioFile -i $musicFile -filter_complex $filterComplex" +
        " -ar 44100 -ac 2 -acodec libmp3lame $outPath"

    CoroutineScope(Dispatchers.Main)
      .launch {
        Log.d("test", "执行信令: ffmpeg $command")
        val outFile = File(outPath)
        if (outFile.exists()) {
          outFile.delete()
        }
        val rc = withContext(Dispatchers.IO) { FFmpeg.execute(command) }
        if (rc == 0) {
          Log.d("test", "执行信令: 成功")
          result.success(0)
        } else {
          result.error("6", "合并作品失败", "")
        }
      }
  }


  /**
   * Builds "sox <in> <out> reverb … equalizer … <compand>" and runs it through SoxCommandLib;
   * compand is appended raw and defaults to empty.
   */
  private fun mixVoiceFile(params: String, result: Result) {
    Log.w("test", "Flutter端 合并音频")
    val args = JSON.parseObject(params)

    val equalizerStr = parseEqualizer(args["equalizer"])

    val miceffectStr = StringBuffer()
    val reverbStr = parseReverb(args["miceffect"])


    val filepath = args["filepath"] as? String
    val outPath = args["outPath"] as? String
    val compand = args["compand"] as? String ?: ""

    // Both effect strings must be non-empty, so a request lacking either the reverb or the
    // equalizer settings is answered with error "2".
    if (outPath != null && filepath != null && reverbStr.isNotEmpty() && equalizerStr.isNotEmpty()) {
      miceffectStr.append("sox $filepath $outPath").append(" $reverbStr").append(" $equalizerStr")
      miceffectStr.append(" $compand")
      Log.d("test", "compand $compand")
      CoroutineScope(Dispatchers.Main).launch {
        Log.d("test", "执行信令" + miceffectStr)
        val outFile = File(outPath)
        if (outFile.exists()) {
          outFile.delete()
        }
        val rc = withContext(Dispatchers.IO) {
          SoxCommandLib.execute(miceffectStr.toString())
        }
        if (0 != rc) {
          result.error("6", "输入信息错误", "文件或参数为空")
        } else {
          Log.d("test", "mixVoiceFile: 执行信令成功")
          result.success(0)
        }

      }

    } else {
      result.error("2", "输入信息错误", "文件或参数为空")
    }
  }

  /**
   * Same Result handling as startReciteRecord, opening the song recording screen instead.
   */
  private fun startSongRecord(params: String?, result: Result) {
    Log.e("test", "Flutter端  歌曲录制 接收的参数  " + params)
    resultSoftRef = SoftReference(result)
    flutterMethodBridge.showKGRecord(
      JSON.parseObject(params),
      {
        resultSoftRef?.get()?.success(it)
        resultSoftRef?.clear()
      })
  }

  private fun startKTV(params: String?, result: Result) {
    Log.e("test", "Flutter端 歌房 接收的参数  " + params)
    flutterMethodBridge.showKTV(JSON.parseObject(params))
    // Answers true as soon as the screen is requested, without waiting for it to finish.
    result.success(true)
  }

  /**
   * Unlike the merge methods, the exit code is sent as the success value even when non-zero, so
   * the Dart side must check it.
   */
  private fun execCmd(cmd: String, result: Result) {
    CoroutineScope(Dispatchers.Main).launch {
      val rc = withContext(Dispatchers.IO) {
        FFmpeg.execute(cmd)
      }
      result.success(rc)
    }
  }


  /**
   * An engine created before Dart listens receives a null sink.
   */
  override fun onListen(arguments: Any?, events: EventSink?) {
    sink = events
    ZegoLog.log(
      "[FlutterEventSink] [onListen] set eventSink: %d",
      if (sink != null) sink.hashCode() else 0
    )
  }

  override fun onCancel(arguments: Any?) {
    ZegoLog.log(
      "[FlutterEventSink] [onCancel] set eventSink: %d to null",
      if (sink != null) sink.hashCode() else 0
    )
    sink = null
  }

  /**
   * A missing handler class becomes a RuntimeException thrown out of onMethodCall; failures of the
   * no-argument initApiCalledCallback call are only logged.
   */
  private fun initZegoManager() {
    try {
      manager = Class.forName("im.zego.zego_express_engine.internal.ZegoExpressEngineMethodHandler")
      Log.e("audio manager init", manager.toString())
    } catch (e: ClassNotFoundException) {
      throw RuntimeException(e)
    }
    try {
      manager = Class.forName("im.zego.zego_express_engine.internal.ZegoExpressEngineMethodHandler")
      Log.e("audio manager init", manager.toString())
      val method = manager!!.getMethod("initApiCalledCallback")
      method.invoke(null)
    } catch (e: NoSuchMethodException) {
      ZegoLog.log(
        "[DartCall] [NoSuchMethodException] [%s] %s | %s",
        "initApiCalledCallback",
        e.message,
        ZegoUtils.getStackTrace(e)
      )
    } catch (e: IllegalAccessException) {
      ZegoLog.log(
        "[DartCall] [IllegalAccessException] [%s] %s | %s",
        "initApiCalledCallback",
        e.message,
        ZegoUtils.getStackTrace(e)
      )
    } catch (e: InvocationTargetException) {
      val targetException = e.targetException
      ZegoLog.log(
        "[DartCall] [InvocationTargetException] [%s] %s | %s | %s",
        "initApiCalledCallback",
        targetException.cause,
        targetException.message,
        ZegoUtils.getStackTrace(targetException)
      )
    }
  }

  /**
   * Thresholds are checked from high to low and the first match wins. Example: 1.0 + 1.0 = 2.0
   * gives "-5dB", 0.8 + 0.6 = 1.4 gives "-2dB", and exactly 1.2 is not above 1.2, so it gives
   * "0dB".
   */
  fun calculateSafeVolume(voiceVol: Double, musicVol: Double): String {
    val totalVolume = voiceVol + musicVol
    return when {
      totalVolume > 1.8 -> "-5dB"
      totalVolume > 1.5 -> "-3dB"
      totalVolume > 1.2 -> "-2dB"
      else -> "0dB"
    }
  }
}
