/*
 * Full-screen overlay that lets the user send flowers to another user and then plays flower
 * animations over the room. One shared instance lives in a static field. sendFlower shows it and
 * counts one flower per tap against the remaining stock, and a 1 s idle timer hides the counter
 * and posts the batched total to the server through doSendFlower. A successful reply notifies the
 * listener and calls showSendFlower, which maps the count to left and right SVGA animations loaded
 * from assets; counts that arrive while animations play are queued and later summed. dismiss
 * closes only when no animation runs and the counter is hidden, and it clears the shared instance.
 */
package com.mellavio.plugin.songroom.custom;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.hjq.shape.view.ShapeButton;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.model.SendFlowerBean;
import com.mellavio.plugin.songroom.net.KtvModel;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FlowerDialog extends Dialog {
    private SendFlowerListener sendFlowerListenter;

    public interface SendFlowerListener {
        void sendFlowerSuccess(int sendCount);
    }

    /**
     * dismiss resets this to null, so the next getInstance builds a fresh dialog; the context
     * passed to getInstance is used only when a new one is built.
     */
    private static FlowerDialog flowerDialog;

    // 送花布局相关
    private LinearLayout llSendFlowerContainer;
    private TextView tvFlowerCount;
    /**
     * Flowers tapped since the last server send; dismissRunnable resets it to 0 after each batch.
     */
    private int sendCount;
    private long targetUserId;
    /**
     * Stock left for this round, set by sendFlower and counted down locally on each tap.
     */
    private int residueCount;
    private TextView tvResidue;

    // 花花动画相关
    private RelativeLayout rlFlowerAnimContainer;
    /**
     * SVGA views registered by planAnimationRun and not yet finished; an empty list is one of the
     * two conditions dismiss requires.
     */
    private List<SVGAImageView> animatingViews = new LinkedList<>();
    /**
     * Length in ms of the left-side animation, -1 until one has loaded; it also sets the right
     * side's start offset and the delay of the second view in each pair.
     */
    private int animDuration = -1;
    /**
     * Flower counts that arrived while animations were playing, played together as one sum once
     * all views finish.
     */
    private List<Integer> flowerQueue = new LinkedList<>();

    private FlowerDialog(Context context) {
        super(context, R.style.MyDialogStyle);
    }

    public static FlowerDialog getInstance(Context context) {
        if (flowerDialog == null) {
            flowerDialog = new FlowerDialog(context);
        }
        return flowerDialog;
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Rect rect = new Rect();
        View view = getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // The top of the visible frame is the status bar height, and the dialog height is the
        // screen height minus that, so the overlay fills the space below the status bar.
        int statusBarHeight = rect.top;

        // 设置 dialog 的 height
        lp.height = getWindow().getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // No dimming, and with the not-touchable and not-focusable flags, touches and key focus go
        // to the windows behind, so the room stays visible and usable under the overlay.
        lp.dimAmount = 0f;
        lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        getWindow().setAttributes(lp);
        // Back presses and outside taps cannot close the overlay; it closes only through dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_send_flower);

        llSendFlowerContainer = findViewById(R.id.ll_send_flower);
        tvFlowerCount = findViewById(R.id.tv_flower_count);
        tvResidue = findViewById(R.id.tv_residue);
        ShapeButton btnSend = findViewById(R.id.btn_flower_send);
        // Each tap counts one more flower and restarts the 1 s timer, so rapid taps are batched
        // into a single request.
        btnSend.setOnClickListener(v -> {
            sendDefaultFlower(tvFlowerCount, tvResidue);
            resetDelayedDismissTask();
        });
        rlFlowerAnimContainer = findViewById(R.id.rl_flower_anim_container);

    }

    private void resetDelayedDismissTask() {
        // Removing the pending runnable before reposting makes the send happen 1 s after the last
        // tap, not the first.
        llSendFlowerContainer.removeCallbacks(dismissRunnable);
        llSendFlowerContainer.postDelayed(dismissRunnable, 1000);
    }

    public void sendFlower(long targetUserId, int residueCount, SendFlowerListener listener) {
        // show() runs first so onCreate has bound the views used below; sendFlower then counts the
        // first flower itself, so the caller's tap is included.
        if (!isShowing()) {
            show();
        }

        this.residueCount = residueCount;
        this.targetUserId = targetUserId;
        this.sendFlowerListenter = listener;

        llSendFlowerContainer.setVisibility(View.VISIBLE);
        tvFlowerCount.setText(String.valueOf(sendCount));
        tvResidue.setText("当前剩余鲜花" + residueCount);

        sendDefaultFlower(tvFlowerCount, tvResidue);
        resetDelayedDismissTask();
    }

    private void sendDefaultFlower(TextView tvCount, TextView tvResidue) {
        // The counter bounces vertically from 1 to 2 to 1 over 300 ms on every tap, even when no
        // stock remains.
        ObjectAnimator animator = ObjectAnimator.ofFloat(tvCount, "scaleY", 1, 2, 1);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();

        // With no stock left, nothing is counted and a toast tells the user; the dismiss call
        // still passes through dismiss's own conditions, which keep the overlay up while the
        // counter is visible.
        if (residueCount == 0) {
            if (this.isShowing()) {
                dismiss();
            }
            ToastUtil.showCenterToast("鲜花数量不足");
        } else {
            // Example: with residueCount 3, three taps give sendCount 3 and residueCount 0, and a
            // fourth tap takes the branch above.
            sendCount++;
            tvCount.setText(String.valueOf(sendCount));
            residueCount--;
            tvResidue.setText("当前剩余鲜花" + residueCount);
        }
    }

    private void doSendFlower(final int count) {
        new KtvModel().sendFlowerCount(new Callback<SendFlowerBean>() {
            @Override
            public void onResponse(Call<SendFlowerBean> call, Response<SendFlowerBean> response) {

                try {
                    // Success needs a body with code 200 and a message containing the success
                    // text; only then is the listener told and the animation played with the same
                    // count.
                    if (response != null && response.body() != null
                            && response.body().getCode() == 200 && response.body().getMsg().contains("成功")) {
                        if (sendFlowerListenter != null) {
                            sendFlowerListenter.sendFlowerSuccess(count);
                        }
                        showSendFlower(count);
                    } else {
                        // If the body is null here, the call throws inside the try and the catch
                        // below dismisses instead.
                        if (!TextUtils.isEmpty(response.body().getMsg())) {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                        dismiss();
                    }
                } catch (Exception e) {
                    dismiss();
                    Log.e("test", " 送花接口 异常 " + e);
                }
            }

            @Override
            public void onFailure(Call<SendFlowerBean> call, Throwable t) {
                dismiss();
                Log.e("test", " 送花接口 失败 " + t);
            }
        }, this.targetUserId, count, KTVRoomManager.getInstance().getRoomInfo().getRoomId());
    }

    public void showSendFlower(int count) {
        // Zero or negative counts, for example a sum from an empty queue, play nothing.
        if (count <= 0) {
            return;
        }
        if (!isShowing()) {
            show();
        }

        rlFlowerAnimContainer.setVisibility(View.VISIBLE);
        // Only one batch plays at a time; while any view is registered, the new count waits in
        // flowerQueue.
        if (animatingViews.isEmpty()) {
            startShowAnim(count);
        } else {
            flowerQueue.add(count);
        }

    }

    private void showFlowerOfQueue() {
        // Example: counts 3 and 4 queued during a run become one call with 7, which plays as two
        // left and two right flowers.
        int sum = 0;
        Iterator<Integer> it = flowerQueue.iterator();
        while (it.hasNext()) {
            sum += it.next();
        }
        flowerQueue.clear();
        showSendFlower(sum);
    }

    private void startShowAnim(int count) {
        // Maps a count to left and right flower totals, testing ranges in order, so 20 takes the
        // 11-20 branch (3, 3), 30 takes (5, 5), 50 takes (7, 7) and 100 takes (10, 10).
        if (count == 1) {
            loadFlowerSVGAResuouse(1, 0);
        } else if (count == 2 || count == 3) {
            loadFlowerSVGAResuouse(1, 1);
        } else if (count == 4 || count == 5) {
            loadFlowerSVGAResuouse(2, 1);
        } else if (count >= 6 && count <= 10) {
            loadFlowerSVGAResuouse(2, 2);
        } else if (count >= 11 && count <= 20) {
            loadFlowerSVGAResuouse(3, 3);
        } else if (count >= 20 && count <= 30) {
            loadFlowerSVGAResuouse(5, 5);
        } else if (count >= 30 && count <= 50) {
            loadFlowerSVGAResuouse(7, 7);
        } else if (count >= 50 && count <= 100) {
            loadFlowerSVGAResuouse(10, 10);
        } else if (count > 100) {
            loadFlowerSVGAResuouse(15, 15);
        }
    }

    private void loadFlowerSVGAResuouse(int leftFlowerCount, int rightFlowerCount) {
        if (leftFlowerCount > 0) {
            SVGAParser svgaParser = new SVGAParser(getContext());
            svgaParser.decodeFromAssets("bg_img_ktv_send_flower_left.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onError() {
                    dismiss();
                    Log.e("test", " loadFlowerSVGAResuouse.onError() 导致送花异常");
                }

                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    // The duration is frames times whole milliseconds per frame: 60 frames at 20
                    // fps give 60 * 50 = 3000 ms; the integer division truncates, so 24 fps counts
                    // 41 ms a frame.
                    animDuration = videoItem.getFrames() * (1000 / videoItem.getFPS());
                    if (animDuration < 0) {
                        Log.e("test", "  动画时长获取异常 导致送花异常：" + animDuration);
                        dismiss();
                        return;
                    }

                    showFlowerSvg(videoItem, leftFlowerCount);
                    // The right side starts 50 ms before one third of the left animation has
                    // played; with 3000 ms that is after 950 ms.
                    if (rightFlowerCount > 0) {
                        rlFlowerAnimContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadRightFlowerSvgaAndShow(rightFlowerCount);
                            }
                        }, animDuration / 3 - 50);
                    }
                }
            }, null);
        }
    }

    /**
     * Loads and plays the right-hand animation; its timing relies on the animDuration set by the
     * left-side load that scheduled it.
     */
    private void loadRightFlowerSvgaAndShow(int flowerCount) {
        if (flowerCount > 0) {
            SVGAParser svgaParser = new SVGAParser(getContext());
            svgaParser.decodeFromAssets("bg_img_ktv_send_flower_right.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onError() {
                    dismiss();
                    Log.e("test", " loadRightFlowerSvgaAndShow.onError() 导致送花异常");
                }

                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    showFlowerSvg(videoItem, flowerCount);
                }
            }, null);
        }
    }

    private void showFlowerSvg(final SVGAVideoEntity videoItem, int flowerCount) {
        if (flowerCount <= 0) {
            return;
        }
        // Each side uses at most two views: a single flower gets one view, and any higher count is
        // split across two.
        int svgaCount = flowerCount > 1 ? 2 : 1;

        SVGAImageView[] svgaImageViews = new SVGAImageView[svgaCount];
        for (int i = 0; i < svgaCount; i++) {
            SVGAImageView svgaImageView = new SVGAImageView(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(400));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlFlowerAnimContainer.addView(svgaImageView, params);
            svgaImageViews[i] = svgaImageView;
        }

        // The first view takes the larger half as its loop count: 5 flowers give 3 loops on the
        // first view and 2 on the second, which starts half an animation later (1500 ms for a 3000
        // ms clip).
        int oneSvgaPlayTime = flowerCount % 2 == 0 ? flowerCount / 2 : flowerCount / 2 + 1;
        planAnimationRun(videoItem, svgaImageViews[0], oneSvgaPlayTime, 0);
        if (svgaCount > 1) {
            planAnimationRun(videoItem, svgaImageViews[1], flowerCount / 2, animDuration / 2);
        }
    }

    private void planAnimationRun(SVGAVideoEntity videoItem, final SVGAImageView svgaView, final int flowerCount, int startDelayed) {
        if (flowerCount <= 0) {
            return;
        }
        svgaView.setImageDrawable(new SVGADrawable(videoItem));
        // Each loop plays one flower, so a view with n loops shows n flowers in a row.
        svgaView.setLoops(flowerCount);
        svgaView.setClearsAfterStop(true); // 动画结束要求被清除
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                // The finished view is removed first, so the empty check below, and dismiss, can
                // see that nothing is playing.
                animatingViews.remove(svgaView);
                if (animatingViews.size() == 0) { // 如果动画全部播放完毕
                    if (flowerQueue.isEmpty()) { // 如果没有等待执行的动画
                        dismiss();
                    } else {  // 如果有等待执行的动画
                        showFlowerOfQueue();
                    }
                }
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }
        });
        // The view is registered before it starts, including delayed starts, so a view still
        // waiting to play already holds the overlay open and sends new counts to the queue.
        animatingViews.add(svgaView);
        if (startDelayed <= 0) {
            svgaView.startAnimation();
        } else {
            svgaView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    svgaView.startAnimation();
                }
            }, startDelayed);
        }
    }

    @Override
    public void dismiss() {
        // Calls made while an animation runs or the counter shows do nothing; the normal flow
        // reaches dismiss again when the idle timer finds no flowers or the last animation
        // finishes.
        if (animatingViews.isEmpty() && llSendFlowerContainer.getVisibility() != View.VISIBLE) {
            flowerDialog = null;
            sendFlowerListenter = null;
            super.dismiss();
        }
    }

    /**
     * Runs 1 s after the last tap: it hides the counter, sends the batched count if there is one,
     * and then zeroes it. doSendFlower receives the count as a parameter, so resetting sendCount
     * right afterwards does not change the request.
     */
    private Runnable dismissRunnable =
            new Runnable() {
                @Override
                public void run() {
                    llSendFlowerContainer.setVisibility(View.GONE);
                    if (sendCount > 0) {
                        doSendFlower(sendCount);
                    } else {
                        dismiss();
                    }
                    sendCount = 0;
                }
            };
}
