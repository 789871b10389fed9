/*
 * A base for bottom-sheet dialog fragments whose subclasses supply only a layout id and an
 * initView hook. The lifecycle runs in this order: onAttach keeps the context, onCreate applies
 * the sheet style, onCreateView inflates the layout into rootView, and onViewCreated hands off to
 * initView. onActivityCreated then configures the behavior of rootView's parent, which is the
 * sheet container. When showHeight is true, a show listener registered in onCreateDialog sets the
 * sheet to a fixed height in dp and expands it.
 */
package com.mellavio.plugin.songroom.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mellavio.plugin.R;

/**
 * @Description: BottomSheetDialogFragment 基类
 */
public abstract class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {
    protected View rootView;
    /**
     * Assigned in onAttach; dp2px reads it, so sizing works only once the fragment is attached.
     */
    protected Context mContext;
    protected BottomSheetBehavior mBehavior;
    /**
     * When true, the show listener resizes the sheet to height; when false, the sheet keeps its
     * default sizing.
     */
    protected boolean showHeight = false;
    // 默认高度，单位 dp
    private int height = 385;

    protected Dialog dialog;
    /**
     * Inflated in onCreateView without attaching to the container; the inflated root becomes
     * rootView.
     */
    public abstract @LayoutRes
    int getLayoutResId();

    /**
     * Called from onViewCreated, so rootView and every view found in it already exist, and it
     * receives the same saved-state bundle.
     */
    public abstract void initView(Bundle savedInstanceState);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the inflated layout from the sheet container it was placed in.
        if (rootView != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before onCreateDialog builds the dialog, for it to take
        // effect.
        setStyle(STYLE_NORMAL, R.style.BaeBottomSheetDialog);
        // Subclasses keep their arguments and listeners in fields, which are not saved. An instance
        // that the fragment manager re-creates after a rotation or process death therefore closes
        // itself; it is removed before any view is made, so rootView stays null.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
    }

    /**
     * 设置dialog大小
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The listener runs at show time, when rootView already sits inside the sheet container
        // that setupRatio casts and resizes.
        dialog.setOnShowListener((dialogInterface) -> {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
            if (isShowHeight()) {
                setupRatio(bottomSheetDialog);
            }
        });
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);


        // BottomSheetBehavior.from needs the view that carries the behavior, which is the
        // container wrapping rootView, not rootView itself.
        mBehavior = BottomSheetBehavior.from((View) rootView.getParent());
        mBehavior.setHideable(true);
        // Hideable together with skipCollapsed makes a downward drag hide the sheet instead of
        // stopping at the collapsed height.
        mBehavior.setSkipCollapsed(true);
        ((View) rootView.getParent()).setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 设置弹出框的高度
     */
    private void setupRatio(BottomSheetDialog dialog) {
        FrameLayout bottomSheet = (FrameLayout) rootView.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        // Example: 385 dp at density 2.0 gives 770 px; a value of zero or below is passed through
        // as raw layout params, so -1 means MATCH_PARENT.
        layoutParams.height = (height > 0 ? dp2px(height) :height );
        bottomSheet.setLayoutParams(layoutParams);
        // Expanding makes the new height visible at once rather than leaving the sheet at its peek
        // height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public int dp2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 385 × 2.625 = 1010.625, plus 0.5 gives
        // 1011.125, which becomes 1011 px.
        return (int)(dpValue * scale + 0.5f);
    }

    public boolean isShowHeight() {
        return showHeight;
    }

    public void setShowHeight(boolean showHeight) {
        this.showHeight = showHeight;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Value is in dp and applies at the next show, and only while showHeight is true.
     */
    public void setHeight(int height) {
        this.height = height;
    }
}
