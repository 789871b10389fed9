/*
 * Hands out TextureView render targets per stream id inside a horizontal LinearLayout that
 * replaces this view in its parent on attach. TOP_LEVEL and SECOND_LEVEL streams go into
 * bindViewPool, which no method here ever empties. OTHER_LEVEL streams go into activePool; on
 * unbind they leave the layout and wait in freePool for reuse. New views start GONE and share the
 * width through weight 1. show, dismiss and setVisibility(String, boolean) look in bindViewPool
 * first, then in activePool.
 */
package com.mellavio.plugin.view;

import android.content.Context;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class KtvRenderManagerView2 extends View {
    public static final int TOP_LEVEL = 0;
    public static final int SECOND_LEVEL = 1;
    public static final int OTHER_LEVEL = 2;
    private Map<String, TextureView> bindViewPool=new ArrayMap<>();//已被占用的，不能被回收的
    private Map<String, TextureView> freePool=new ArrayMap<>();//空闲可再次被使用的
    private Map<String, TextureView> activePool=new ArrayMap<>();//上麦的人员 活跃状态的，正在使用的
    private LinearLayout rootView;

    public KtvRenderManagerView2(Context context) {
        this(context, null);
    }

    public KtvRenderManagerView2(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public KtvRenderManagerView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The container is built from the same attrs and style, so XML attributes also reach it.
        rootView = new LinearLayout(context, attrs, defStyleAttr);
        rootView.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * The container is added at this view's index with no params of its own, so the parent's
     * default params apply. This view then leaves the hierarchy for good.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup parent = (ViewGroup) getParent();
        int index = parent.indexOfChild(this);
        parent.addView(rootView, index);
        parent.removeView(this);
    }

    /**
     * Any level other than OTHER_LEVEL, including unknown values, takes the high-level path.
     */
    public TextureView bindStreamToView(String streamId,int level) {
        if(level!= OTHER_LEVEL){//非其他档时
            return bindHigthLevelArea(streamId,level);
        }else{//其他档时
            return bindOtherLevelArea(streamId);
        }
    }

    /**
     * A repeat call returns the existing view without moving it. TOP_LEVEL always goes to index 0.
     * SECOND_LEVEL goes to index 1 once bindViewPool has any entry, otherwise to 0. Example:
     * binding SECOND then TOP leaves TOP at 0 and SECOND at 1.
     */
    private TextureView bindHigthLevelArea(String streamId, int level) {
        if(bindViewPool.containsKey(streamId)){//如果已经显示时
            return bindViewPool.get(streamId);
        }else{
            TextureView textureView = new TextureView(getContext());
            textureView.setVisibility(GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            textureView.setLayoutParams(layoutParams);
            Log.e("test", "  bindHigthLevelArea  " + "新建StreamId = "+streamId+"的RenderView ="+ textureView );
            rootView.addView(textureView,level!=TOP_LEVEL&&bindViewPool.size()!=0?1:0);//如果是第一档或第一档为空 已添加TextureView 则在第一位添加
            bindViewPool.put(streamId,textureView);
            return textureView;
        }
    }

    /**
     * Reuses a parked view when one exists, otherwise creates one, and always appends it at the
     * end. A reused view keeps the visibility it had when unbound.
     */
    private TextureView bindOtherLevelArea(String streamId) {
        if(activePool.containsKey(streamId)){//如果已经在活跃状态时
            return activePool.get(streamId);
        }else{//需要配置
            TextureView textureView = pollFreeRenderView(streamId);//去复用
            if(textureView==null){//新建
                textureView = new TextureView(getContext());
                textureView.setVisibility(GONE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                textureView.setLayoutParams(layoutParams);
                Log.e("test", "  bindOtherLevelArea  " + "新建StreamId = "+streamId+"的RenderView ="+ textureView );
            }
            rootView.addView(textureView);
            activePool.put(streamId,textureView);//加入活跃池
            return textureView;
        }
    }


    /**
     * Prefers the view this stream used before. Otherwise it takes and removes the first entry the
     * iterator yields, and returns null when the pool is empty.
     */
    private TextureView pollFreeRenderView(String streamId) {
        TextureView textureView = freePool.remove(streamId);//当前人员以前有绑定的TextureView时 移除空闲池，复用到其他位置
        Log.e("test", "  freePool  " + "找到 流="+streamId+" 对应的RenderView =" + textureView);
        if(textureView!=null){
            return textureView;
        }else{
            Set<Map.Entry<String,TextureView>> entrySet=freePool.entrySet();
            for (Iterator<Map.Entry<String, TextureView>> it = entrySet.iterator(); it.hasNext();) {
                Map.Entry<String, TextureView> item = it.next();
                textureView=item.getValue();
                Log.e("test", "  freePool  " + "获取空闲池中其它StreamId = "+item.getKey()+"的RenderView ="+textureView );
                it.remove();
                return textureView;
            }
        }
        return null;
    }

    /**
     * Acts only on views in activePool, so high-level streams return at once. The view is parked
     * under this stream id so the same stream can get it back.
     */
    public void unBindStreamAndView(String streamId) {
        TextureView unbindView = activePool.get(streamId);//找到当前人占用的renderView
        if(unbindView==null)return;
        Log.e("test", "  unBindStreamAndView  " + "释放RenderView   " + "流StreamId =" + streamId);
        rootView.removeView(unbindView);//从视图容器移除
        activePool.remove(streamId);//中活跃池移除
        freePool.put(streamId,unbindView);
        Log.e("test", "当前 绑定缓存池 = " + bindViewPool.size()+",  空闲缓存池 = "+freePool.size()+",  活动缓存池 = "+activePool.size());
    }

    public void show(String streamId) {
        TextureView textureView = bindViewPool.get(streamId);
        if(textureView==null){
            textureView = activePool.get(streamId);
        }
        Log.e("test", " show() 方法  " + "StreamId = "+ streamId+"  展示  TextureView = "+ textureView);
        if(textureView!=null)textureView.setVisibility(VISIBLE);
    }

    public void dismiss(String streamId) {
        TextureView textureView = bindViewPool.get(streamId);
        if(textureView==null){
            textureView = activePool.get(streamId);
        }
        Log.e("test", " dismiss() 方法  " + "StreamId = "+ streamId+"  隐藏  TextureView = "+ textureView);
        if(textureView!=null)textureView.setVisibility(GONE);
    }

    /**
     * Every call throws; visibility is set per stream through setVisibility(String, boolean).
     */
    @Override
    public void setVisibility(int visibility) {
        throw new IllegalStateException(getClass().getSimpleName() + "." + "setVisibility(int visibility) 方法被禁止调用");
    }

    public void setVisibility(String streamId, boolean isShow) {
        if(isShow){
            show(streamId);
        }else{
            dismiss(streamId);
        }
    }
}
