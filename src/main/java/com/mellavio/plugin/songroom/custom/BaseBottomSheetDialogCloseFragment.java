/*
 * Provides a base for bottom-sheet dialog fragments that cannot be dismissed by back, outside
 * touch or dragging, and that can be given a fixed height. Subclasses supply a layout and
 * initView. onCreateView inflates the layout into rootView, onViewCreated calls initView, and
 * onActivityCreated removes the sheet's drag behavior and expands it. When the dialog shows,
 * onShowed applies height if showHeight is set. Because height and showHeight are read only at
 * that moment, subclasses set them in initView or at any time before the dialog appears.
 */
package com.mellavio.plugin.songroom.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mellavio.plugin.R;

public abstract class BaseBottomSheetDialogCloseFragment extends BottomSheetDialogFragment {

    protected View rootView;
    protected Dialog dialog;
    protected Context mContext;

    protected BottomSheetBehavior mBehavior;

    /**
     * 是否设置高度,默认false
     */
    protected boolean showHeight = false;

    public abstract int getLayoutResId();

    public abstract void initView(Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for dp2px, which reads the display density from it.
        mContext = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaeBottomSheetDialog);
        // Subclasses keep their arguments and listeners in fields, which are not saved. An instance
        // that the fragment manager re-creates after a rotation or process death therefore closes
        // itself; it is removed before any view is made, so rootView stays null.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Assigned here so initView, onActivityCreated and setupRatio can reach the view and,
        // through its parent, the sheet container.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // onShowed runs before the outside listener, so the height is already applied when that
        // listener sees the dialog. showListener is read only at show time, so setOnShowListener
        // works if called at any point before then.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                onShowed(dialogInterface);
                if (showListener != null) {
                    showListener.onShow(dialogInterface);
                }
            }
        });
        return dialog;
    }

    private DialogInterface.OnShowListener showListener;

    public void setOnShowListener(DialogInterface.OnShowListener showListener) {
        this.showListener = showListener;
    }

    protected void onShowed(DialogInterface dialog) {
        // The cast holds because super.onCreateDialog of BottomSheetDialogFragment returns a
        // BottomSheetDialog.
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
        if (isShowHeight()) {
            setupRatio(bottomSheetDialog);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Back and outside touch no longer cancel the dialog; it closes only through dismiss from
        // code.
        this.setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        FrameLayout bottomSheet = (FrameLayout) rootView.getParent();
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
        // The behavior is read before it is cleared from the params. Without it the sheet is laid
        // out by bottom gravity and cannot be dragged or swiped away.
        BottomSheetBehavior behavior = (BottomSheetBehavior) layoutParams.getBehavior();
        layoutParams.setBehavior(null);
        layoutParams.gravity = Gravity.BOTTOM;
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        ((View) rootView.getParent()).setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * rootView parent容器高度
     */
    private int height = 385;

    /**
     * 设置rootView parent容器高度
     */
    protected void setupRatio(BottomSheetDialog dialog) {
        // Example: height 385 at density 3 sets the container to 1155 px.
        FrameLayout bottomSheet = (FrameLayout) rootView.getParent();
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
        layoutParams.height = dp2px(height);
        bottomSheet.setLayoutParams(layoutParams);
    }

    /**
     * The argument is a dp value. Adding 0.5 rounds to the nearest pixel: 150 at
     * density 2.75 is 412.5, which becomes 413. This needs mContext, so it must not be called
     * before onAttach.
     */
    public int dp2px(float dp) {
        final float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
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

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isShowing() {
        // False before the dialog exists, after it is dismissed, or while it is hidden.
        return getDialog() != null && getDialog().isShowing();
    }
}
