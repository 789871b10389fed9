/*
 * Downloads an image in the background for one widget, saves a decoded copy to app-private storage
 * and reports the outcome on the main thread. doInBackground fetches the first URL argument over
 * HTTP and decodes it with BitmapFactory. A decoded bitmap goes to cacheImage, which stores it as
 * a PNG and records its path in SharedPreferences. onPostExecute then calls onImageLoaded or
 * onImageLoadFailed on the optional callback, along with the widget ID given at construction. A
 * null bitmap is the only failure signal, so a missing URL, an exception and undecodable data all
 * end in the same failure callback.
 */
package com.mellavio.sqy4android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 异步加载图片任务
public class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
    private static final String TAG = "SimpleWidgetProvider";
    /**
     * Holds the application context, so the task does not keep the component that created it alive
     * while the download runs.
     */
    private final Context context;
    private final int widgetId;
    private final ImageLoadCallback callback;

    public interface ImageLoadCallback {
        void onImageLoaded(Bitmap bitmap, int widgetId);
        void onImageLoadFailed(int widgetId);
    }

    public LoadImageTask(Context context, int widgetId, ImageLoadCallback callback) {
        this.context = context.getApplicationContext(); // 使用应用上下文
        this.widgetId = widgetId;
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // 如果没有提供URL，则不加载图片
        if (params.length == 0 || params[0] == null) {
            return null;
        }
        
        String imageUrl = params[0];
        Logger.android(TAG, "Loading image from URL: " + imageUrl);
        
        HttpURLConnection connection = null;
        java.io.InputStream input = null;
        try {
            // 创建URL对象
            URL url = new URL(imageUrl);
            // 打开HTTP连接
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            
            // 读取输入流
            input = connection.getInputStream();
            // 解析为Bitmap
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            
            // 缓存图片
            if (bitmap != null) {
                // Caching errors are caught inside cacheImage, so a failed write still lets the
                // decoded bitmap be returned and delivered.
                cacheImage(context, widgetId, bitmap);
            }
            
            return bitmap;
        } catch (Exception e) {
            Logger.error(TAG, "Failed to load image from URL: " + e.getMessage());
            return null;
        } finally {
            // Closing the stream and disconnecting run on success and failure alike; a close error
            // is ignored because the result is already decided.
            if (input != null) {
                try {
                    input.close();
                } catch (java.io.IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            Logger.android(TAG, "Image loaded successfully for widgetId: " + widgetId);
            if (callback != null) {
                callback.onImageLoaded(bitmap, widgetId);
            }
        } else {
            Logger.warn(TAG, "Failed to load image for widgetId: " + widgetId);
            if (callback != null) {
                callback.onImageLoadFailed(widgetId);
            }
        }
    }
    
    // 缓存图片到应用私有目录
    private static void cacheImage(Context context, int widgetId, Bitmap bitmap) {
        // For widget 7 this writes widget_image_7.png, replacing any earlier file of that name,
        // and stores its absolute path under key widget_image_path_7 in widget_prefs.
        try {
            String imageFileName = "widget_image_" + widgetId + ".png";
            // 将Bitmap保存到应用私有目录
            try (FileOutputStream out = context.openFileOutput(imageFileName, Context.MODE_PRIVATE)) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            
            // 保存文件路径到SharedPreferences
            SharedPreferences prefs = context.getSharedPreferences("widget_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("widget_image_path_" + widgetId, context.getFilesDir().getAbsolutePath() + "/" + imageFileName);
            // apply updates the in-memory preferences at once and writes them to disk
            // asynchronously, without blocking this thread.
            editor.apply();
            
            Logger.android(TAG, "Image cached successfully for widgetId: " + widgetId);
        } catch (Exception e) {
            Logger.error(TAG, "Failed to cache image: " + e.getMessage());
        }
    }
}
