/*
 * Hands out full-size TextureViews per stream in two modes. In the bind mode, obtainBindRenderView
 * and unBindRenderView give a stream the same view every time. In the recycle mode,
 * obtainRecycleRenderView and releaseRecycleRenderView lend views from a shared free pool. Both
 * obtain paths return the stream's active view if it has one; otherwise they add a view to the
 * FrameLayout, mark it active and show it on top. show and dismiss keep childShowCount equal to
 * the visible active views and hide the container when it reaches zero. Release a view with the
 * method from its own mode: releaseRecycleRenderView on a bound view would also put it in
 * freePool.
 */
package com.mellavio.plugin.songroom.ui;

import android.content.Context;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Iterator;
import java.util.Map;

/**
 * Placeholder view. Once attached, it puts its own FrameLayout in its place and manages a
 * TextureView for each stream inside it. bindViewPool keeps one view per stream for good. freePool
 * holds released views that any stream may reuse. activePool holds the views currently added to
 * the FrameLayout.
 */
public class KtvRenderManagerView extends View {
    /**
     * Built with the same attributes as this view, so XML styling applies to the container that
     * takes its place.
     */
    private FrameLayout frameLayout = null;
    private Map<String, TextureView> freePool = new ArrayMap<>();
    private Map<String, TextureView> bindViewPool = new ArrayMap<>();
    private Map<String, TextureView> activePool = new ArrayMap<>();
    /**
     * Changes only when a view actually switches between VISIBLE and GONE, so repeated show calls
     * for one stream count it once.
     */
    private int childShowCount = 0;

    public KtvRenderManagerView(Context context) {
        this(context, null);
    }

    public KtvRenderManagerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public KtvRenderManagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.frameLayout = new FrameLayout(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Assumes the parent is a ViewGroup. For example, a placeholder at index 2 gets the
        // FrameLayout inserted at 2, shifts itself to 3, then is removed, leaving the container at
        // 2.
        ViewGroup viewGroup = (ViewGroup) getParent();
        int index = viewGroup.indexOfChild(this);
        viewGroup.addView(frameLayout, index);
        viewGroup.removeView(this);
    }

    /**
     * A bound view that is not active has no parent, since unBindRenderView removes it, so adding
     * it again here does not clash.
     */
    public TextureView obtainBindRenderView(String streamID) {
        if (activePool.containsKey(streamID)) {
            return activePool.get(streamID);
        }

        TextureView textureView = bindViewPool.get(streamID);
        if (textureView == null) {
            // 1、创建新的TextureView
            textureView = new TextureView(getContext());
            // New views start GONE so that show sees a switch to VISIBLE and increments
            // childShowCount.
            textureView.setVisibility(GONE);
            textureView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // 2、存入绑定池中。表示绑定过TextureView的流。
            bindViewPool.put(streamID, textureView);
        }
        // 3、进行布局和显示
        frameLayout.addView(textureView);

        // 4、进行活动池标记
        activePool.put(streamID, textureView);

        show(streamID);

        Log.e("test", "当前 绑定缓存池 = " + bindViewPool.size() + ",  空闲缓存池 = " + freePool.size() + ",  活动缓存池 = " + activePool.size());
        return textureView;
    }

    /**
     * The view stays in bindViewPool, so the next obtainBindRenderView for this stream reuses it.
     * Calling this for a stream that is bound but not active changes nothing.
     */
    public void unBindRenderView(String streamID) {
        TextureView textureView = bindViewPool.get(streamID);
        if (textureView == null) {
            return;
        }
        // dismiss finds the view through activePool, so it must run before the removal below.
        // Otherwise the visible count is not decremented.
        dismiss(streamID);

        frameLayout.removeView(textureView);

        activePool.remove(streamID);

        Log.e("test", "当前 绑定缓存池 = " + bindViewPool.size() + ",  空闲缓存池 = " + freePool.size() + ",  活动缓存池 = " + activePool.size());
    }

    /**
     * Views created here belong to no pool until they are released, at which point they go into
     * freePool under the releasing stream's ID.
     */
    public TextureView obtainRecycleRenderView(String streamID) {
        if (activePool.containsKey(streamID)) {
            return activePool.get(streamID);
        }

        TextureView textureView = getFreeRenderView(streamID);
        if (textureView == null) {
            // 1、创建新的TextureView
            textureView = new TextureView(getContext());
            textureView.setVisibility(GONE);
            textureView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            Log.e("test", "  obtainRecycleRenderView  新建StreamId = " + streamID + "的RenderView =" + textureView);
        }
        // 2、进行布局和显示
        frameLayout.addView(textureView);

        // 3、进行活动池标记
        activePool.put(streamID, textureView);

        show(streamID);

        Log.e("test", "当前 绑定缓存池 = " + bindViewPool.size() + ",  空闲缓存池 = " + freePool.size() + ",  活动缓存池 = " + activePool.size());
        return textureView;
    }

    /**
     * Prefers the stream's own previous view; otherwise it takes the first free entry. For
     * example, with free views for A and B, a request for B gets B's view, and a request for C
     * gets whichever comes first. It returns null only when freePool is empty.
     */
    private TextureView getFreeRenderView(String streamID) {
        TextureView textureView = null;

        // 1、去空闲池找到同样流记录的textureView 进行复用
        textureView = freePool.remove(streamID);
        Log.e("test", "  getFreeRenderView  找到 流=" + streamID + " 对应的RenderView =" + textureView);

        if (textureView != null) {
            return textureView;
        }

        // 2、找不到，则去空闲池中找任意一个。
        Iterator<Map.Entry<String, TextureView>> iterator = freePool.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, TextureView> it = iterator.next();
            textureView = it.getValue();
            Log.e("test", "  getFreeRenderView  获取空闲池中其它StreamId = " + it.getKey() + "的RenderView =" + textureView);
            // Removing through the iterator takes the entry out of freePool while iterating. The
            // loop returns on its first pass.
            iterator.remove();
            return textureView;
        }
        return null;
    }

    /**
     * Only active streams are released; the view is keyed by stream so that the same stream gets
     * it back first.
     */
    public void releaseRecycleRenderView(String streamID) {
        TextureView textureView = activePool.get(streamID);
        if (textureView == null) {
            return;
        }

        dismiss(streamID);

        Log.e("test", "  releaseRecycleRenderView  释放RenderView   流StreamId =" + streamID);
        frameLayout.removeView(textureView);

        activePool.remove(streamID);
        freePool.put(streamID, textureView);

        Log.e("test", "当前 绑定缓存池 = " + bindViewPool.size() + ",  空闲缓存池 = " + freePool.size() + ",  活动缓存池 = " + activePool.size());
    }

    @Override
    public void setVisibility(int visibility) {
        // Visibility is handled per stream, because a blanket change would bypass childShowCount.
        throw new IllegalStateException(getClass().getSimpleName() + ".setVisibility(int visibility) 方法被禁止调用");
    }

    public void setVisibility(String streamID, boolean isVisibility) {
        if (isVisibility) {
            show(streamID);
            return;
        }
        dismiss(streamID);
    }

    public void show(String streamID) {
        TextureView textureView = activePool.get(streamID);
        Log.e("test", "show() 流SreamId = " + streamID + "  展示 RenderView =" + textureView);
        if (textureView == null) {
            return;
        }
        if (textureView.getVisibility() != VISIBLE) {
            childShowCount++;
            textureView.setVisibility(VISIBLE);
        }
        // Since every view fills the container, the most recently shown stream covers the others.
        textureView.bringToFront();

        // 确保外层的FrameLayout也是显示
        if (frameLayout.getVisibility() != VISIBLE) {
            frameLayout.setVisibility(VISIBLE);
        }
    }

    public void dismiss(String streamID) {
        TextureView textureView = activePool.get(streamID);
        Log.e("test", "dismiss() 流SreamId = " + streamID + "  隐藏 RenderView =" + textureView);
        if (textureView == null) {
            return;
        }
        if (textureView.getVisibility() == VISIBLE) {
            childShowCount--;
            textureView.setVisibility(GONE);
        }

        // 当展示的 RenderView 的数目变为0时，也把外层的FrameLayout隐藏
        if (childShowCount == 0) {
            frameLayout.setVisibility(View.GONE);
        }
    }
}
