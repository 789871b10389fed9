package com.mellavio.plugin.songroom.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

/**
 * Tells when the soft keyboard opens or closes over a window: the keyboard counts as open while it
 * hides more than a quarter of the screen's height.
 */
public class KeyBoardVIsibleObserber {

    public interface IKeyBoardVisibleListener {
        /**
         * windowBottom is the bottom of the window's visible part, in pixels.
         */
        void onSoftKeyBoardVisible(boolean visible, int windowBottom);
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private View observedView;

    /**
     * Reports changes only, starting from "closed". rootView is a view of the window (its decor
     * view is used when null).
     */
    public void addOnSoftKeyBoardVisibleListener(Window window, View rootView, IKeyBoardVisibleListener listener) {
        if (window == null || listener == null) {
            return;
        }
        release(window);
        final View view = rootView != null ? rootView : window.getDecorView();
        final boolean[] visible = {false};
        layoutListener = () -> {
            Rect rect = new Rect();
            view.getWindowVisibleDisplayFrame(rect);
            int height = view.getResources().getDisplayMetrics().heightPixels;
            boolean nowVisible = height - rect.bottom > height / 4;
            if (nowVisible != visible[0]) {
                visible[0] = nowVisible;
                listener.onSoftKeyBoardVisible(nowVisible, rect.bottom);
            }
        };
        observedView = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Stops the reports; window is the one given to addOnSoftKeyBoardVisibleListener.
     */
    public void release(Window window) {
        if (observedView != null && layoutListener != null) {
            observedView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        observedView = null;
        layoutListener = null;
    }
}
