/*
 * Shows one self-rendered native ad from KsAdSDK inside a Flutter platform view and reports its
 * life cycle to Dart over a per-view MethodChannel. The constructor reads the slot id and size
 * from the creation params, builds the container and channel, and then starts the load. On
 * success, the ad's fields go to Dart as onAdData, and a video or image view is built into the
 * container with a transparent overlay on top. The ad is then registered for interaction, which is
 * deferred until the container has a nonzero size and is attached to a window. Load failures reach
 * Dart as onFail, impressions as onShow with the cached size, and clicks as onClick.
 */
package com.torlanex.ksad.native_

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsAdVideoPlayConfig
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsNativeAd
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.model.NativeAdExtraData
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import java.net.HttpURLConnection
import java.net.URL

class KsadNativeView(
        var context: Context, var activity: Activity, messenger: BinaryMessenger, id: Int,
        params: Map<String, Any?>
) : PlatformView {
    /**
     * Fully qualified class name, used as the tag for every log line here.
     */
    private val TAG = KsadNativeView::class.java.getName()
    private var mContainer: FrameLayout? = null
    private var nativeAd: KsNativeAd? = null
    private var mVideoSoundEnabled = true
    private var channel: MethodChannel? = null
    /**
     * Views passed to registerViewForInteraction as clickable. Each create*AdView method clears it
     * and puts only its transparent overlay in it, with the value 1. When no media view is built,
     * it keeps whatever it held before, which is empty on the first load.
     */
    val clickViewMap = HashMap<View, Int>()
    /**
     * Must hold a numeric string, because loadNativeAd runs mCodeId!!.toLong() from init. A null
     * value throws NullPointerException and a non-numeric one throws NumberFormatException, both
     * out of the constructor.
     */
    private var mCodeId: String?

    // 缓存宽高信息
    private var mViewWidth = 375
    /**
     * These sizes are only echoed to Dart in onAdData and onShow. The container itself always uses
     * MATCH_PARENT.
     */
    private var mViewHeight = 200

    init {
        mCodeId = params["androidId"] as String?
        val width = params["viewWidth"] as? Double
        // The as? Double cast means only a Double counts, so an Int or missing value falls back to
        // 375. A value of 320.9 becomes 320 by truncation.
        mViewWidth = width?.toInt() ?: 375
        val height = params["viewHeight"] as? Double
        mViewHeight = height?.toInt() ?: 200
        Log.d(TAG, "初始化NativeView: androidId=$mCodeId, viewWidth=$mViewWidth, viewHeight=$mViewHeight")
        //初始化container
        mContainer = FrameLayout(activity)
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The container fills its parent. The channel name carries the view id, so several views
        // keep separate channels. The load starts last so the channel exists before any SDK
        // callback can use it.
        mContainer?.setLayoutParams(layoutParams)
        //初始化channel
        channel = MethodChannel(messenger, "com.torlanex.ksad/NativeView_$id")
        //load广告
        loadNativeAd()
    }

    override fun getView(): View {
        // mContainer is set in init and never assigned null, so this returns the same container
        // for the view's whole life.
        return mContainer!!
    }

    override fun dispose() {
        Log.d(TAG, "=== Draw广告销毁开始 ===")

        // 移除容器中的所有视图
        Log.d(TAG, "移除容器中的所有视图")
        // Removing the children detaches the media views and the overlay. nativeAd, channel and
        // clickViewMap keep their references.
        mContainer?.removeAllViews()

        // Draw广告不需要手动销毁，SDK会自动管理广告对象
        Log.d(TAG, "Draw广告对象由SDK自动管理，无需手动销毁")

        Log.d(TAG, "=== Draw广告销毁完成 ===")
    }

    private fun loadNativeAd() {
        Log.d(TAG, "=== 信息流广告自渲染模式加载开始 ===")
        Log.d(TAG, "开始加载Native广告（自渲染模式），广告位ID: $mCodeId")

        // Rotation is disabled, and the two live flags are passed through as 1.
        val nativeAdExtraData = NativeAdExtraData()
        nativeAdExtraData.setEnableRotate(false)
        nativeAdExtraData.setShowLiveStyle(1)
        nativeAdExtraData.setShowLiveStatus(1) //设置直播间的状态

        // Only one ad is requested, and only the first returned ad is used.
        val scene = KsScene.Builder(mCodeId!!.toLong()).adNum(1).setNativeAdExtraData(nativeAdExtraData).build()

        Log.d(TAG, "构建广告场景: posId=${mCodeId!!.toLong()}, adNum=1")
        Log.d(TAG, "开始调用KsAdSDK.getLoadManager().loadNativeAd()")

        // If getLoadManager() returns null, nothing is requested and no callback fires, so Dart
        // receives neither onAdData nor onFail.
        KsAdSDK.getLoadManager()?.loadNativeAd(scene, object : KsLoadManager.NativeAdListener {
            override fun onError(errorCode: Int, errorMsg: String?) {
                Log.d(TAG, "❌ 信息流广告自渲染模式加载失败 - 错误码: $errorCode, 错误信息: $errorMsg")
                Log.d(TAG, "通过MethodChannel发送onFail事件")
                // The message joins code and text with a space, so code 1 with a null message
                // sends "1 null".
                channel?.invokeMethod("onFail", mutableMapOf("message" to "$errorCode $errorMsg"))
                Log.d(TAG, "=== 信息流广告自渲染模式加载失败结束 ===")
            }

            override fun onNativeAdLoad(ksNativeAdsList: List<KsNativeAd>?) {
                Log.d(TAG, "✅ 信息流广告自渲染模式物料加载成功 - 广告数量: ${ksNativeAdsList?.size}")
                // A null or empty list is treated like a load error: onFail is sent and no view is
                // built or registered.
                if (ksNativeAdsList == null || ksNativeAdsList.isEmpty()) {
                    Log.d(TAG, "⚠️ 信息流广告自渲染模式物料为空，发送onFail事件")
                    channel?.invokeMethod("onFail", mutableMapOf("message" to "信息流广告自渲染模式物料为空"))
                    Log.d(TAG, "=== 信息流广告自渲染模式加载失败结束 ===")
                    return
                }

                nativeAd = ksNativeAdsList[0]
                Log.d(TAG, "获取第一个Native广告对象，准备发送数据到Flutter端")

                // 发送广告数据到Flutter端
                sendNativeAdDataToFlutter()

                // 根据广告类型创建不同的视图
                val ad = nativeAd
                // Video takes priority when the ad has both a video URL and images. With neither,
                // the container only turns white and keeps no children. In every case,
                // registration runs after the views are built, so clickViewMap already holds the
                // new overlay.
                if (ad != null) {
                    when {
                        ad.videoUrl != null -> {
                            createVideoAdView()
                        }

                        ad.imageList != null && ad.imageList.isNotEmpty() -> {
                            createImageAdView()
                        }

                        else -> {
                            // 设置空容器
                            mContainer?.setBackgroundColor(Color.WHITE)
                        }
                    }
                }

                // 在容器布局完成后注册点击交互
                registerAllClickableViews()

                Log.d(TAG, "=== 信息流广告自渲染模式加载成功结束 ===")
            }
        })

        Log.d(TAG, "信息流广告自渲染模式加载请求已发送，等待回调")
    }

    private fun sendNativeAdDataToFlutter() {
        Log.d(TAG, "=== 发送Native广告数据到Flutter端开始 ===")
        // LinkedHashMap keeps the keys in insertion order for both the log and the channel
        // message. If nativeAd is null, only adType is sent.
        val adData: MutableMap<String, Any> = LinkedHashMap()
        adData["adType"] = "navtion"
        if (nativeAd != null) {
            // Null strings are replaced with empty strings so the map's values stay non-null.
            adData["title"] = if (nativeAd!!.adDescription != null) nativeAd!!.adDescription else ""
            adData["description"] = if (nativeAd!!.adDescription != null) nativeAd!!.adDescription else ""

            // 获取图片信息
            if (nativeAd!!.imageList != null && nativeAd!!.imageList.isNotEmpty()) {
                // Only the first image's URL and size are sent.
                val ksImage = nativeAd!!.imageList[0]
                adData["imageUrl"] = if (ksImage.imageUrl != null) ksImage.imageUrl else ""
                adData["imageWidth"] = ksImage.width
                adData["imageHeight"] = ksImage.height
            }

            // 获取视频信息
            if (nativeAd!!.videoUrl != null) {
                // The videoUrl and icon keys are left out when absent rather than sent empty, so
                // Dart must check for their presence.
                adData["videoUrl"] = nativeAd!!.videoUrl
            }

            // 获取应用图标
            if (nativeAd!!.appIconUrl != null) {
                adData["icon"] = nativeAd!!.appIconUrl
            }

            // 获取广告主信息
            adData["advertiser"] = if (nativeAd!!.corporationName != null) nativeAd!!.corporationName else ""

            // 设置宽高
            adData["width"] = mViewWidth
            adData["height"] = mViewHeight

            // 判断是否有视频
            adData["hasVideo"] = nativeAd!!.videoUrl != null
        }

        Log.d(TAG, "准备发送广告数据到Flutter端: $adData")
        // Sent before the views are built and before registration.
        channel?.invokeMethod("onAdData", adData)
        Log.d(TAG, "✅ 广告数据已发送到Flutter端")
        Log.d(TAG, "=== 发送Native广告数据到Flutter端结束 ===")
    }

    private fun createVideoAdView() {
        Log.d(TAG, "=== 创建视频广告视图开始 ===")

        if (nativeAd != null) {
            // 设置视频播放配置
            val mediaConfig: KsAdVideoPlayConfig = KsAdVideoPlayConfig.Builder()
                    .dataFlowAutoStart(true)
                    .videoAutoPlayType(1)
                    .build()
            // mVideoSoundEnabled is never reassigned in this class, so sound is always enabled.
            mediaConfig.setVideoSoundEnable(mVideoSoundEnabled)

            // getVideoView may return null. The container and clickViewMap are then left
            // unchanged.
            val videoView: View? = nativeAd!!.getVideoView(activity, mediaConfig)
            if (videoView != null) {
                Log.d(TAG, "✅ 获取视频视图成功，准备添加到容器")

                // 设置 videoView 的布局参数为 MATCH_PARENT，填充整个容器
                videoView.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

                // 创建一个透明的覆盖层，用于捕获点击事件
                val overlayView = View(activity)
                overlayView.setBackgroundColor(Color.TRANSPARENT) // 设置透明背景
                overlayView.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

                // Clearing first keeps a repeat build from stacking views.
                mContainer?.removeAllViews()

                // 将视频视图和透明覆盖层添加到容器
                mContainer?.addView(videoView)
                // The overlay is added after the video, so it is drawn on top and receives touches
                // first.
                mContainer?.addView(overlayView)

                // 只注册透明覆盖层的点击事件
                clickViewMap.clear()
                clickViewMap.put(overlayView, 1)
                Log.d(TAG, "✅ 视频广告视图和透明覆盖层已添加到容器，透明覆盖层已注册点击事件")
            } else {
                Log.d(TAG, "⚠️ 视频视图为空，无法显示视频广告")
            }
        }

        Log.d(TAG, "=== 创建视频广告视图结束 ===")
    }

    private fun registerAllClickableViews() {
        Log.d(TAG, "=== 注册广告点击交互开始 ===")

        // Both values can only be null if the load failed, and this method is only called after a
        // successful one.
        if (nativeAd == null || mContainer == null) {
            Log.e(TAG, "⚠️ nativeAd或mContainer为空，无法注册点击事件")
            return
        }

        // 检查容器是否已经完成布局
        if (mContainer!!.width <= 0 || mContainer!!.height <= 0 || !isAttachedToWindow(mContainer!!)) {
            Log.d(TAG, "⚠️ 容器尚未完成布局或未附加到窗口，等待完成后再注册点击事件")

            // 使用ViewTreeObserver等待布局完成
            mContainer!!.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // 移除监听器，避免重复调用
                    mContainer!!.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                    Log.d(TAG, "✅ 容器布局完成，准备注册点击事件")

                    // 布局完成后执行点击事件注册，但需要确保容器已附加到窗口
                    mContainer!!.post {
                        if (isAttachedToWindow(mContainer!!)) {
                            Log.d(TAG, "✅ 容器已附加到窗口，执行点击事件注册")
                            registerAllClickableViewsAfterLayout()
                        } else {
                            Log.d(TAG, "⚠️ 容器仍未附加到窗口，使用Handler延迟1秒后重试")
                            // 使用Handler延迟1秒后重试
                            val handler = Handler(Looper.getMainLooper())
                            // There is only one retry, after 1000 ms on the main looper. If the
                            // container is still detached, only an error is logged, and the SDK
                            // never reports onShow or onClick for this ad.
                            handler.postDelayed({
                                if (isAttachedToWindow(mContainer!!)) {
                                    Log.d(TAG, "✅ 延迟后容器已附加到窗口，执行点击事件注册")
                                    registerAllClickableViewsAfterLayout()
                                } else {
                                    Log.e(TAG, "❌ 延迟后容器仍未附加到窗口，点击事件注册失败")
                                }
                            }, 1000)
                        }
                    }
                }
            })
            return
        }

        // 容器已完成布局，直接执行点击事件注册
        registerAllClickableViewsAfterLayout()
    }

    private fun isAttachedToWindow(view: View): Boolean {
        return view.isAttachedToWindow()
    }

    private fun registerAllClickableViewsAfterLayout() {
        Log.d(TAG, "=== 容器布局完成后注册广告点击交互开始 ===")

        if (nativeAd == null || mContainer == null) {
            Log.e(TAG, "⚠️ nativeAd或mContainer为空，无法注册点击事件")
            return
        }

        // 添加调试信息
        Log.d(TAG, "容器信息: 子视图数量=${mContainer!!.getChildCount()}, 宽=${mContainer!!.getWidth()}, 高=${mContainer!!.getHeight()}")
        // These activity checks only go into the log; they do not gate registration.
        val isFinishing = activity.isFinishing
        val isDestroyed = activity.isDestroyed
        val isVisible = activity.getWindow() != null && activity.getWindow().getDecorView().getVisibility() == View.VISIBLE
        Log.d(TAG, "Activity可见性检查: isFinishing=$isFinishing, isDestroyed=$isDestroyed, windowVisible=$isVisible, isVisible=${!isFinishing && !isDestroyed && isVisible} " + "clickViewMap " + clickViewMap)
        // Registers the whole container as the ad view, with only the overlays in clickViewMap as
        // click targets. SDK callbacks are forwarded to Dart.
        nativeAd!!.registerViewForInteraction(activity, mContainer!!, clickViewMap, object : KsNativeAd.AdInteractionListener {
            override fun onAdClicked(clickView: View, ad: KsNativeAd) {
                Log.d(TAG, "👆 广告被点击")
                channel?.invokeMethod("onClick", null)
            }

            override fun onAdShow(ad: KsNativeAd) {
                Log.d(TAG, "👀 广告开始显示")
                // Sends the cached param sizes, not the container's measured size.
                channel?.invokeMethod("onShow", mapOf("width" to mViewWidth, "height" to mViewHeight))
            }

            override fun handleDownloadDialog(downloadDialogBtnClickListener: DialogInterface.OnClickListener): Boolean {
                Log.d(TAG, "处理下载对话框")
                // Returns false and never invokes the given listener.
                return false
            }

            override fun onDownloadTipsDialogShow() {
                Log.d(TAG, "下载提示对话框显示")
            }

            override fun onDownloadTipsDialogDismiss() {
                Log.d(TAG, "下载提示对话框关闭")
            }
        })

        Log.d(TAG, "✅ 成功调用registerViewForInteraction注册交互事件")

        Log.d(TAG, "=== 容器布局完成后注册广告点击交互结束 ===")
    }

    private fun createImageAdView() {
        Log.d(TAG, "=== 创建图片广告视图开始 ===")

        if (nativeAd != null) {
            // 创建一个容器来容纳图片和透明覆盖层
            val containerLayout = FrameLayout(activity)
            // The white background shows while the image downloads, and stays visible if the
            // download fails.
            containerLayout.setBackgroundColor(Color.WHITE)
            containerLayout.setLayoutParams(FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))

            val image = if (nativeAd!!.imageList != null && nativeAd!!.imageList.isNotEmpty()) nativeAd!!.imageList[0] else null
            // With no image or a null URL, only the white layout and the overlay are shown.
            if (image != null && image.imageUrl != null) {
                val imageView = ImageView(activity)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView.setId(android.R.id.content)
                imageView.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

                // 异步加载图片
                Thread(Runnable {
                    // Runs on a new thread because Android forbids network I/O on the main thread.
                    try {
                        val url = URL(image.imageUrl)
                        val conn = url.openConnection() as HttpURLConnection
                        conn.setDoInput(true)
                        // The finally block disconnects even when connect or decode throws.
                        val bitmap = try {
                            conn.connect()
                            // decodeStream returns null for undecodable data, and
                            // setImageBitmap(null) then leaves the view blank.
                            conn.getInputStream().use { BitmapFactory.decodeStream(it) }
                        } finally {
                            conn.disconnect()
                        }

                        // Views may only be changed on the UI thread.
                        activity.runOnUiThread(Runnable { imageView.setImageBitmap(bitmap) })
                    } catch (e: Exception) {
                        // Any failure is only logged; the image stays blank over the white
                        // background.
                        Log.e(TAG, "图片加载失败: " + e.message)
                    }
                }).start()

                // The ImageView is added right away, and its bitmap arrives later from the thread.
                containerLayout.addView(imageView)
            }

            // 创建一个透明的覆盖层，用于捕获点击事件
            val overlayView = View(activity)
            overlayView.setBackgroundColor(Color.TRANSPARENT) // 设置透明背景
            overlayView.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            // Clearing here removes any earlier children before the new layout goes in.
            mContainer?.removeAllViews()

            // 将图片容器和透明覆盖层添加到mContainer
            mContainer?.addView(containerLayout)
            // Added last, so it sits above the image layout and takes the touches.
            mContainer?.addView(overlayView)

            // 只注册透明覆盖层的点击事件
            clickViewMap.clear()
            // The overlay is the only view registered as clickable.
            clickViewMap.put(overlayView, 1)
            Log.d(TAG, "✅ 图片广告视图和透明覆盖层已添加到容器，透明覆盖层已注册点击事件")
        }

        Log.d(TAG, "=== 创建图片广告视图结束 ===")
    }
}
