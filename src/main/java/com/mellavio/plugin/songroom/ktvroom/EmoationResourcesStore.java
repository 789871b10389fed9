/*
 * Singleton that maps a fixed set of emotion names to a raw static image resource and an SVGA
 * asset path, and plays their animations in an SVGAImageView. The name tables fill lazily on first
 * lookup or through initConfig. Decoded animations are cached per name after the first asset
 * parse. Showing an emotion tags the view with the name, so a late parse result only reaches a
 * view still asking for it. relase empties every map and frees the cached animations, after which
 * lookups refill the tables.
 */
package com.mellavio.plugin.songroom.ktvroom;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.mellavio.plugin.R;

public class EmoationResourcesStore {

    /**
     * Names handed out by getAllSupportEmos; both tables below use these same keys.
     */
    private String[] allEmos = {"applaud", "handHeart", "like", "support", "cheer", "666"};

    private ArrayMap<String,Integer> emoStaticPngs = new ArrayMap<>();

    private ArrayMap<String,String> emoSVGPaths = new ArrayMap<>();

    /**
     * Decoded animations cached by name, filled only in the parse callback.
     */
    private ArrayMap<String,SVGAVideoEntity> emoSVGVideoEntitys = new ArrayMap<>();

    /**
     * Guards initConfig; relase resets it, so a later call fills the tables again.
     */
    private boolean isInited;

    //静态内部类实现单例模式(延迟加载，安全，效率高)实质还是通过classloader的加载机制
    private EmoationResourcesStore() {

    }

    public static EmoationResourcesStore getInstance() {
       return HolderClass.instance;
    }

    /**
     * The holder class is loaded, and the instance built, only on the first getInstance call.
     */
    private static class HolderClass{
        private final static EmoationResourcesStore instance = new EmoationResourcesStore();
    }

    public void initConfig(){
        if (isInited) {
            return;
        }
        initEmoStaticPngStore();
        initEmoSVGStore();

        isInited = true;

    }

    private void initEmoStaticPngStore(){

        // The emptiness check turns repeated calls into no-ops.
        if (!emoStaticPngs.isEmpty()) {
            return;
        }

        emoStaticPngs.put("applaud", R.raw.emo_applaud);
        emoStaticPngs.put("handHeart", R.raw.emo_handheart);
        emoStaticPngs.put("like", R.raw.emo_like);
        emoStaticPngs.put("support", R.raw.emo_support);
        emoStaticPngs.put("cheer", R.raw.emo_cheer);
        emoStaticPngs.put("666", R.raw.emo_666);

    }

    private void initEmoSVGStore(){

        if (!emoSVGPaths.isEmpty()) {
            return;
        }

        emoSVGPaths.put("applaud", "emotaion/applaud.svga");
        emoSVGPaths.put("handHeart", "emotaion/handHeart.svga");
        emoSVGPaths.put("like", "emotaion/like.svga");
        emoSVGPaths.put("support", "emotaion/support.svga");
        emoSVGPaths.put("cheer", "emotaion/cheer.svga");
        emoSVGPaths.put("666", "emotaion/666.svga");

    }

    public int getEmoStaticPng(String emoName){
        if (emoStaticPngs.isEmpty()) {
            initEmoStaticPngStore();
        }
        // The value is unboxed to int, so emoName must be one of the names in allEmos.
        return emoStaticPngs.get(emoName);
    }

    public String getEmoSVGPath(String emoName){
        if (emoSVGPaths.isEmpty()) {
            initEmoSVGStore();
        }
        return emoSVGPaths.get(emoName);
    }

    public String[] getAllSupportEmos(){
        return allEmos;
    }


    public void setEmoSVGToView(SVGAImageView svgaImageView, String emoName){

        if (!isInited) {
            initConfig();
        }

        // With a cached entity the animation plays at once; otherwise the asset is parsed first.
        if (emoSVGVideoEntitys.containsKey(emoName)) {
            SVGAVideoEntity entity = emoSVGVideoEntitys.get(emoName);
            // The tag records the latest name requested for this view, so a pending parse for an
            // earlier name is ignored.
            svgaImageView.setTag(emoName);
            // If the view already shows this very entity, the running animation is left alone
            // instead of being restarted.
            if (svgaImageView.getDrawable() != null && ((svgaImageView.getDrawable() instanceof SVGADrawable)
                   && ((SVGADrawable) svgaImageView.getDrawable()).getVideoItem() == entity)) {
                return;
            }
            if (svgaImageView.isAnimating()) {
                svgaImageView.stopAnimation();
            }
            svgaImageView.setVideoItem(entity);
            svgaImageView.startAnimation();

        }else{
            loadSVGAndShow(svgaImageView, emoName);
        }

    }

    private void loadSVGAndShow(SVGAImageView svgaImageView, final String emoName){

        svgaImageView.setTag(emoName);

        SVGAParser svgaParser = new SVGAParser(svgaImageView.getContext());

        int[] widthAndHeight = getShowWidthAndHeight(svgaImageView);

        svgaParser.setFrameSize(widthAndHeight[0], widthAndHeight[1]);

        // The final null argument is passed straight to the parser's third parameter.
        svgaParser.decodeFromAssets(emoSVGPaths.get(emoName), new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {

                // The entity is cached before the tag check, so a parse result is kept even when
                // the view has moved on to another name.
                emoSVGVideoEntitys.put(emoName, svgaVideoEntity);

                String tag = (String) svgaImageView.getTag();

                // Example: a view asks for like and then cheer; the like parse finishes later,
                // reads the tag cheer, and stops here.
                if (!TextUtils.equals(tag, emoName)) {
                    return;
                }
                // Re-entering setEmoSVGToView now finds the cache entry and starts playback.
                setEmoSVGToView(svgaImageView, emoName);
            }

            @Override
            public void onError() {
                // Only logs; nothing is cached, so the next request for this name parses the asset
                // again.
                Log.e("test", "失败");
            }
        },null);

    }

    /**
     * Takes the size from fixed layout params first, then from the measured size, then from a
     * fresh measure; wrap_content params (-2) fall through to the measured size.
     */
    private int[] getShowWidthAndHeight(SVGAImageView view){

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams.width > 0 && layoutParams.height > 0) {
            return new int[]{layoutParams.width, layoutParams.height};
        }
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        if (measuredWidth > 0 && measuredHeight > 0) {
            return new int[]{measuredWidth, measuredHeight};
        }
        // UNSPECIFIED specs let the view report its content size, which can still come out as 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.UNSPECIFIED));
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /**
     * Resets the init flag and both name tables, then clears each cached entity before emptying
     * the cache.
     */
    public void relase(){
        isInited = false;
        emoStaticPngs.clear();
        emoSVGPaths.clear();
        if (emoSVGVideoEntitys.isEmpty()) {
            return;
        }
        for (SVGAVideoEntity videoEntity : emoSVGVideoEntitys.values()) {
            videoEntity.clear();
        }
        emoSVGVideoEntitys.clear();

    }

}
