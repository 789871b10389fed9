/*
 * Turns a fixed-size view into a combo send-flower button with a running count and a deferred
 * batch request. When first attached, the button wraps itself in a larger FrameLayout (rootView)
 * and moves into it together with an inflated counter layout. show() reveals the wrapper with a
 * slide-in, opens a MyPoppuWindow above the counter and arms a 1200 ms dismiss task. Each
 * touch-down adds one flower, takes one from the remaining count, restarts the timer and plays the
 * hit animations. When the timer finally fires, dismissRunnable sends the whole batch in one
 * KtvModel request, slides the wrapper out, closes the popup and resets the count. Attach must
 * come before show(), because the counter TextView is only looked up in onAttachedToWindow.
 */
package com.mellavio.plugin.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.model.SendFlowerBean;
import com.mellavio.plugin.songroom.net.KtvModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FlowerDoubleHitButton extends View {
    /**
     * Used twice: to enlarge the wrapper's layout size on attach, and as the end scale of each hit
     * animation.
     */
    private float scoleRaio = 1.3f;
    /**
     * Wrapper that takes this button's place in its parent and holds both the button and
     * doublehitParent; its visibility is the combo state that show() checks.
     */
    private FrameLayout rootView;
    /**
     * Counter layout inflated without attaching; it is added to rootView on attach and also serves
     * as the popup's anchor. It takes this view's background.
     */
    private ViewGroup doublehitParent;
    /**
     * Recipient of the batch request; it is set by show() and set to -1 after each send.
     */
    private long targetUserId;
    private TextView tvResidueFlowerCount;
    private MyPoppuWindow poppuWindow;//弹窗
    /**
     * Stays 0 until show() runs, so a touch before that only shows the insufficient-flowers toast.
     */
    private int residueFlowerCount;//剩余鲜花数量
    /**
     * Starts at 1 because show() already counts the first flower. residueFlowerCount is
     * residueCount - 1 for the same reason.
     */
    private int sendFlowerCount = 1;
    /**
     * Runs 1200 ms after the last show() or accepted click. The request is built before the two
     * resets below, because doSendFlower passes targetUserId and the count as arguments right
     * away. Resetting first would send a count of 1 to user -1.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            doSendFlower(sendFlowerCount);
            runDismissAnimation();
            if (poppuWindow != null) poppuWindow.dismiss();
            sendFlowerCount = 1;
            targetUserId = -1;
        }
    };
    private SendFlowerListener sendFlowerListenter;


    /**
     * Receives the batch count only when the server replies with code 200 and a message containing
     * 成功.
     */
    public interface SendFlowerListener {
        void sendFlowerSuccess(int count);
    }


    public FlowerDoubleHitButton(Context context) {
        this(context, null);
    }

    public FlowerDoubleHitButton(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The wrapper is built from the same attrs and style, so XML attributes also apply to it. It
     * starts INVISIBLE, which lets the first show() pass its VISIBLE check.
     */
    public FlowerDoubleHitButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rootView = new FrameLayout(context, attrs, defStyleAttr);
        rootView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        rootView.setVisibility(INVISIBLE);
        doublehitParent = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_flower_doublehit_view, rootView, false);
        doublehitParent.setBackground(getBackground());
    }

    public void setSendFlowerListenter(SendFlowerListener listenter) {
        this.sendFlowerListenter = listenter;
    }

    /**
     * Empty on purpose: outside calls leave this view unchanged. Showing and hiding act on
     * rootView instead.
     */
    @Override
    public void setVisibility(int visibility) {
    }

    /**
     * Moving this view into rootView attaches it to the window again. The guard on the parent
     * stops that second call from wrapping it twice.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getParent() == rootView) return;
        ViewGroup.LayoutParams originSmallViewLayoutParams = this.getLayoutParams();
        // The width and height must be explicit positive sizes. MATCH_PARENT (-1) and WRAP_CONTENT
        // (-2) both throw here.
        if (originSmallViewLayoutParams.height <= 0 || originSmallViewLayoutParams.width <= 0) {
            throw new IllegalArgumentException(getClass().getSimpleName() + " 的宽高必须是固定值，否则无法执行连击缩放动画");
        }
        int hitButtonOriginHeight = originSmallViewLayoutParams.height;
        int hitButtonOriginWidth = originSmallViewLayoutParams.width;
        // The same params object is changed in place and later handed to rootView. Example: 100x40
        // with ratio 1.3 gives height 52 and width (int)(65 + 50) = 115.
        originSmallViewLayoutParams.height = (int) (originSmallViewLayoutParams.height * scoleRaio);
        originSmallViewLayoutParams.width = (int) (originSmallViewLayoutParams.width * scoleRaio / 2 + hitButtonOriginWidth / 2);
        if (originSmallViewLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) originSmallViewLayoutParams;
            // The margins shrink by half the growth so the larger wrapper stays centred on the old
            // spot. For 100x40 to 115x52, left and right lose 7 and top and bottom lose 6, each
            // clamped at 0.
            params.setMargins(Math.max(0, params.leftMargin - (originSmallViewLayoutParams.width - hitButtonOriginWidth) / 2),
                    Math.max(0, params.topMargin - (originSmallViewLayoutParams.height - hitButtonOriginHeight) / 2),
                    Math.max(0, params.rightMargin - (originSmallViewLayoutParams.width - hitButtonOriginWidth) / 2),
                    Math.max(0, params.bottomMargin - (originSmallViewLayoutParams.height - hitButtonOriginHeight) / 2)
            );
        }
        ViewGroup parent = (ViewGroup) getParent();
        int buttonIndex = parent.indexOfChild(this);
        // The wrapper carries the same id as the button it replaces in the parent.
        rootView.setId(this.getId());
        parent.addView(rootView, buttonIndex, originSmallViewLayoutParams);
        // Button and counter share one original-size params object, pinned right and vertically
        // centred inside the wider wrapper.
        FrameLayout.LayoutParams newBigCtnLayoutParams = new FrameLayout.LayoutParams(hitButtonOriginWidth, hitButtonOriginHeight);
        newBigCtnLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        rootView.addView(doublehitParent, newBigCtnLayoutParams);
        // A view can have only one parent, so it must leave the old parent before it is added to
        // rootView. Index 0 draws it beneath the counter layout.
        parent.removeView(this);
        rootView.addView(this, 0, newBigCtnLayoutParams);
        tvResidueFlowerCount = doublehitParent.findViewById(R.id.tv_flower_count);
    }

    /**
     * Only ACTION_DOWN counts, so each press adds a flower at once. Every other action returns
     * false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            oneClick();
            return true;
        }
        return false;
    }

    /**
     * Slides rootView in from the right over 200 ms, with translationX = width * (1 - progress).
     * Traced values: value 0 gives progress 0 (fully off by one width), 0.5 gives 0.4 + 0.125 =
     * 0.525, 2 gives 0.9, 3 gives 1 - 0.05 = 0.95, and 6 gives 1 (in place).
     */
    private void runShowAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 6);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                double translateProgress;
                if (value <= 2) {
                    translateProgress = 1 - 1f / (1 + value);
                    translateProgress = 0.4 * Math.ceil(translateProgress) + 0.25 * value;
                } else if (value < 6) {
                    translateProgress = 1 - 0.1 / Math.pow(2, value - 2);
                } else {
                    translateProgress = 1;
                }
                float translateX = (float) (rootView.getWidth() - rootView.getWidth() * translateProgress);
                rootView.setTranslationX(translateX);
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Moves the wrapper right by 100 times its own width over 200 ms while accelerating. On the
     * end it is set GONE, which lets the next show() run.
     */
    private void runDismissAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 100f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f
        );
        translateAnimation.setInterpolator(getContext(), android.R.anim.accelerate_interpolator);
        translateAnimation.setDuration(200);
        rootView.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rootView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Grows the button to 1.3x about its centre while it fades out over 166 ms. As a view
     * animation, it leaves the real properties unchanged.
     */
    private void runDoubleHitAnimation() {
        AnimationSet animationSet = new AnimationSet(false);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, scoleRaio, 1.0f, scoleRaio, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(166);
        startAnimation(animationSet);
    }

    /**
     * Ignored while a combo is showing, so a repeat call cannot reset the counts. Example:
     * residueCount 5 gives a remaining count of 4 and the label 剩余鲜花 4, with the first flower
     * already in sendFlowerCount. Each accepted call creates a new popup.
     */
    public void show(long targetUserID, int residueCount) {
        if (rootView.getVisibility() == View.VISIBLE) {
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        targetUserId = targetUserID;
        // A residueCount of 0 gives -1 here, which oneClick treats as none left.
        residueFlowerCount = residueCount - 1;
        runShowAnimation();
        resetDelayedDismissTask();

        poppuWindow = new MyPoppuWindow(getContext());
        poppuWindow.show(doublehitParent);
        tvResidueFlowerCount.setText("剩余鲜花 " + residueFlowerCount);
    }

    /**
     * Removing before posting keeps at most one pending dismiss, so the deadline is always 1200 ms
     * after the latest call.
     */
    private void resetDelayedDismissTask() {
        rootView.removeCallbacks(dismissRunnable);
        rootView.postDelayed(dismissRunnable, 1200);
    }

    /**
     * Empty on purpose: outside listeners are dropped, so touches always reach onTouchEvent.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
    }

    /**
     * Example: after show with 4 remaining, one click gives a count of 2 with 3 left. After four
     * clicks 0 remain, and a fifth only shows a toast without extending the timer, so the dismiss
     * fires 1200 ms after the fourth click.
     */
    private void oneClick() {
        if (residueFlowerCount <= 0) {
            ToastUtil.showShortToast("鲜花数量不足");
            return;
        }
        sendFlowerCount++;
        residueFlowerCount--;
        resetDelayedDismissTask();
        runDoubleHitAnimation();
        if (poppuWindow != null) poppuWindow.doubleHitSendFlower(sendFlowerCount);//连击动画
        tvResidueFlowerCount.setText("剩余鲜花 " + residueFlowerCount);
    }

    /**
     * Sends one request for the whole batch with the recipient, the count and the current room id
     * from KTVRoomManager.
     */
    private void doSendFlower(int count) {
        new KtvModel().sendFlowerCount(new Callback<SendFlowerBean>() {
            @Override
            public void onResponse(Call<SendFlowerBean> call, Response<SendFlowerBean> response) {
                try {
                    // If getMsg() is null on a code-200 reply, or the body is null and the else
                    // branch reads it, the exception lands in the catch and shows 送花失败.
                    if (response != null && response.body() != null && response.body().getCode() == 200 && response.body().getMsg().contains("成功")) {
                        if (sendFlowerListenter != null)
                            sendFlowerListenter.sendFlowerSuccess(count);
                    } else if (!TextUtils.isEmpty(response.body().getMsg())) {
                        ToastUtil.showShortToast(response.body().getMsg());
                    }
                } catch (Exception e) {
                    ToastUtil.showShortToast("送花失败");
                    Log.e("test", " 送花接口 异常 " + (e));
                }

            }

            @Override
            public void onFailure(Call<SendFlowerBean> call, Throwable t) {
                ToastUtil.showShortToast("送花失败");
                Log.e("test", " 送花接口 失败 " + t);
            }
        }, targetUserId, count, KTVRoomManager.getInstance().getRoomInfo().getRoomId());
    }

    /**
     * Transparent wrap-content popup that shows the flower image and the batch count above the
     * counter layout.
     */
    public static class MyPoppuWindow extends PopupWindow {
        private TextView tvFlowerCount;

        public MyPoppuWindow(Context context) {
            super(context);
            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_send_flower_count, null);
            this.setContentView(view);
            this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            tvFlowerCount = view.findViewById(R.id.tv_flower_count);
        }

        /**
         * The content is measured unconstrained if it has no height yet, so its height is known
         * before the first show.
         */
        public void show(View view) {
            if (getContentView().getMeasuredHeight() <= 0)
                getContentView().measure(View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.UNSPECIFIED));

            int height = getContentView().getMeasuredHeight();

            // The y offset lifts the popup above the anchor, using the anchor's fixed layout
            // height plus the popup height plus 20dp. Example: anchor 40px, popup 60px and 20dp =
            // 60px give yoff -160.
            showAsDropDown(view, -SizeUtils.dp2px(20)
                    , -(view.getLayoutParams().height + height) - SizeUtils.dp2px(20), Gravity.RIGHT);
            perfomShowValueAnimation();
        }

        /**
         * Plays a 300 ms swap of the count text. Up to 100 the old number fades out; past 100 the
         * new count is set and alpha and scale grow together, e.g. 200 gives 0.5.
         * OvershootInterpolator can push the value past 300, so they briefly go above 1.
         */
        private void doubleHitSendFlower(int count) {
            ImageView flowerImage = getContentView().findViewById(R.id.iv_flower);

            ValueAnimator flowerCountTextViewAnimation = ValueAnimator.ofInt(0, 300);
            flowerCountTextViewAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // kept across frames: past the last segment the previous scale stays
                float scaleRatio = 0;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) flowerCountTextViewAnimation.getAnimatedValue();
                    if (animatedValue <= 100) {
                        tvFlowerCount.setAlpha((100 - animatedValue) / 100f);
                    } else {
                        tvFlowerCount.setText(String.valueOf(count));
                        float alpha = (animatedValue - 100) / 200f;
                        tvFlowerCount.setAlpha(alpha);
                        tvFlowerCount.setScaleX(alpha);
                        tvFlowerCount.setScaleY(alpha);
                    }

                    // Uses raw play time, so the overshoot does not affect the flower. Play time
                    // 0, 100, 200 and 300 ms gives 7, 9, 11 and 13, which give scales 0.90, 0.72
                    // and 0.82, and 0.82 held after that.
                    float scale = 7 + animation.getCurrentPlayTime() / 50f;
                    if (scale <= 5) {
                        scaleRatio = 0.21f * (scale - 1) + 0.4f;
                    } else if (scale <= 9) {
                        scaleRatio = 1.08f - 0.09f * (scale - 5);
                    } else if (scale <= 11) {
                        scaleRatio = 0.05f * (scale - 9) + 0.72f;
                    }
                    flowerImage.setScaleX(scaleRatio);
                    flowerImage.setScaleY(scaleRatio);
                }
            });
            flowerCountTextViewAnimation.setInterpolator(new OvershootInterpolator());
            flowerCountTextViewAnimation.setDuration(300);
            flowerCountTextViewAnimation.start();
        }


        /**
         * Drives the popup's entry from one value that runs 0 to 11 over 366 ms. The flower scale
         * goes 0.4 at 1, 1.24 at 5, 1.08 just past 5, 0.72 at 9 and 0.82 at 11.
         */
        public void perfomShowValueAnimation() {
            ImageView ivFlower = getContentView().findViewById(R.id.iv_flower);
            ViewGroup flowerCount = getContentView().findViewById(R.id.cl_flower_count);
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 11f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float curPlayTime = (float) animator.getAnimatedValue();
                    float scaleRatio = 0;
                    if (curPlayTime <= 0) {
                        scaleRatio = 0;
                    } else if (curPlayTime <= 5) {
                        scaleRatio = 0.21f * (curPlayTime - 1) + 0.4f;
                    } else if (curPlayTime <= 9) {
                        scaleRatio = 1.08f - 0.09f * (curPlayTime - 5);
                    } else if (curPlayTime <= 11) {
                        scaleRatio = 0.72f + 0.05f * (curPlayTime - 9);
                    }
                    ivFlower.setScaleX(scaleRatio);
                    ivFlower.setScaleY(scaleRatio);

                    // Up to value 6, the flower slides in from half the parent width left and one
                    // parent height down while fading in. Example: in a 200x120 parent at 3,
                    // translateX = -(100 - 16*3) = -52, translateY = 120 - 60 = 60 and alpha =
                    // 0.5; the divisions by 6 are integer divisions.
                    if (curPlayTime <= 6) {
                        ViewGroup parent = ((ViewGroup) ivFlower.getParent());
                        int translateParentWidth = parent.getWidth() / 2;
                        int translateParentHeight = parent.getHeight();
                        float translateX = -(translateParentWidth - translateParentWidth / 6 * curPlayTime);
                        float translateY = (translateParentHeight - translateParentHeight / 6 * curPlayTime);
                        float alpha = 1f / 6 * curPlayTime;
                        ivFlower.setTranslationX(translateX);
                        ivFlower.setTranslationY(translateY);
                        ivFlower.setAlpha(alpha);
                    }

                    // The count group stays at scale 0 below 4, grows to 1.2 at 8, then eases to
                    // 1.05 at 11. Its alpha goes from 0 at 4 to 1 at 9 and keeps its last value
                    // after that.
                    if (curPlayTime >= 8) {
                        float countScaleRatio = 1.2f - 0.2f * (curPlayTime - 8) / 4;
                        flowerCount.setScaleX(countScaleRatio);
                        flowerCount.setScaleY(countScaleRatio);
                    } else if (curPlayTime >= 4) {
                        float countScaleRatio = 1.2f * (curPlayTime - 4) / 4;
                        flowerCount.setScaleX(countScaleRatio);
                        flowerCount.setScaleY(countScaleRatio);
                    } else {
                        flowerCount.setScaleX(0);
                        flowerCount.setScaleY(0);
                    }
                    if (curPlayTime < 4) {
                        flowerCount.setAlpha(0);
                    } else if (curPlayTime <= 9) {
                        flowerCount.setAlpha(0.2f * (curPlayTime - 4));
                    }
                }
            });
            animator.setDuration(366);
            animator.start();
        }

        /**
         * A view-animation form of the same entry. The flower scales in with overshoot, fades in
         * and slides from half the parent width left and one parent height down over 300 ms. The
         * count group reuses the same Animation objects at 200 ms after a 100 ms delay.
         */
        public void perfomShowViewAnimation() {
            ScaleAnimation flowerScaleAnimation = new ScaleAnimation(0f, 1.0f, 0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            flowerScaleAnimation.setInterpolator(new OvershootInterpolator());
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -0.5f, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0);
            AnimationSet set = new AnimationSet(false);
            set.addAnimation(flowerScaleAnimation);
            set.addAnimation(alphaAnimation);
            set.addAnimation(translateAnimation);
            set.setDuration(300);
            getContentView().findViewById(R.id.iv_flower).startAnimation(set);
            //鲜花共计  动画

            AnimationSet countAnimationSet = new AnimationSet(false);
            countAnimationSet.addAnimation(flowerScaleAnimation);
            countAnimationSet.addAnimation(alphaAnimation);
            countAnimationSet.addAnimation(translateAnimation);
            countAnimationSet.setDuration(200);
            countAnimationSet.setStartOffset(100);
            getContentView().findViewById(R.id.cl_flower_count).startAnimation(countAnimationSet);
        }
    }
}
