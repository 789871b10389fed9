/*
 * Performs one HTTP GET for a widget in the background, turns the JSON reply into a RequestResult
 * and hands it to a callback on the main thread. doInBackground reads the whole body and takes
 * title and content from its data object. It then picks an image URL and a title color from the
 * todayPoint field and the current hour. Every path, errors included, returns a non-null
 * RequestResult with success and message set. onPostExecute forwards that result with the widget
 * ID given at construction, so callers check success rather than catching exceptions.
 */
package com.mellavio.sqy4android.utils;

import android.graphics.Color;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONObject;

// 网络请求异步任务
public class NetworkRequestTask extends AsyncTask<String, Void, NetworkRequestTask.RequestResult> {
    private static final String TAG = "NetworkRequestTask";
    private final int widgetId;
    private final NetworkRequestCallback callback;

    // 回调接口，用于通知请求完成
    public interface NetworkRequestCallback {
        void onRequestCompleted(RequestResult result, int widgetId);
    }

    // 请求结果类
    public static class RequestResult {
        /**
         * Mutable holder for one request outcome; on failure only success and message carry data,
         * and the other fields keep the short constructor's defaults.
         */
        public boolean success;
        public String message;
        public String title;
        public String content;
        public String imageUrl; // 图片URL字段
        public int totalWinDay; // 连续天数字段
        public int titleColor; // 标题颜色字段
        
        public RequestResult(boolean success, String message, String title, String content) {
            // Defaults used for failure results: no image URL, a day count of 0 and a black title
            // color.
            this(success, message, title, content, null, 0, Color.BLACK);
        }
        
        public RequestResult(boolean success, String message, String title, String content, String imageUrl, int totalWinDay, int titleColor) {
            this.success = success;
            this.message = message;
            this.title = title;
            this.content = content;
            this.imageUrl = imageUrl;
            this.totalWinDay = totalWinDay;
            this.titleColor = titleColor;
        }
    }

    public NetworkRequestTask(int widgetId, NetworkRequestCallback callback) {
        this.widgetId = widgetId;
        this.callback = callback;
    }

    @Override
    protected RequestResult doInBackground(String... params) {
        // 如果没有提供URL，则直接返回失败
        if (params.length == 0 || params[0] == null) {
            return new RequestResult(false, "URL不能为空", null, null);
        }
        
        String urlStr = params[0];
        Logger.android(TAG, "开始网络请求，URL: " + urlStr);
        
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Both timeouts are 5000 ms, so an unreachable or stalled server ends in the exception
            // branch instead of blocking the background thread with no limit.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            
            int responseCode = conn.getResponseCode();
            Logger.android(TAG, "接口调用响应码: " + responseCode);
            
            // Any status other than 200, other 2xx codes included, becomes a failure whose message
            // carries the numeric code.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // 读取响应数据
                StringBuilder response = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                }
                
                Logger.android(TAG, "接口响应数据: " + response);
                
                // 解析JSON数据，提取 data 下的字段
                JSONObject jsonObject = new JSONObject(response.toString());
                if (jsonObject.has("data")) {
                    // getJSONObject throws if data is not an object, and getInt below throws on
                    // non-numeric values; both reach the catch block and return a failed result.
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    // A missing title or content becomes an empty string rather than null, so a
                    // successful result always has both set.
                    String title = dataObject.has("title") ? dataObject.getString("title") : "";
                    String content = dataObject.has("content") ? dataObject.getString("content") : "";
                    
                    // 提取版本号用于图片URL更新
                    String version = dataObject.has("version") ? dataObject.getString("version") : "";
                    // 提取todayPoint值用于判断游戏状态
                    int todayPoint = dataObject.has("todayPoint") ? dataObject.getInt("todayPoint") : 0;
                    // 提取winTotalDay值
                    int winTotalDay = dataObject.has("winTotalDay") ? dataObject.getInt("winTotalDay") : 0;
                    
                    // 根据时间和todayPoint设置图片URL
                    String imageUrl;
                    int titleColor;
                    Calendar calendar = Calendar.getInstance();
                    // HOUR_OF_DAY is the device's local hour, from 0 to 23.
                    int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                    
                    // 提取totalWinDay用于判断连续天数
                    int totalWinDay = 0;
                    if (dataObject.has("totalWinDay")) {
                        totalWinDay = dataObject.getInt("totalWinDay");
                        Logger.android(TAG, "获取到totalWinDay: " + totalWinDay);
                    }
                    
                    // Worked cases: todayPoint 0 at hour 8 gives the today image with a white
                    // title, and at hour 9 the stop image; a nonzero todayPoint at hour 18 gives
                    // the reset image, and at hour 19 the next image.
                    if (todayPoint == 0) {
                        // 8点及之前显示today图片，之后显示stop图片
                        if (currentHour <= 8) {
                            // The asset base comes from the url.assets system property when it is
                            // set, else from a built-in default. The version is appended as the t
                            // query value, so a new version gives a new URL and a missing one
                            // leaves the URL ending in ?t=.
                            imageUrl = System.getProperty("url.assets", "https://assets.example") + "/game_icons/break_check_today.png?t=" + version;
                            titleColor = Color.WHITE; // 白色
                        } else {
                            imageUrl = System.getProperty("url.assets", "https://assets.example") + "/game_icons/break_check_stop.png?t=" + version;
                            titleColor = 0xFFE7E0FF;
                        }
                    } else {
                        // 根据时间显示不同的图片URL
                        if (currentHour <= 18) {
                            imageUrl = System.getProperty("url.assets", "https://assets.example") + "/game_icons/break_check_reset.png?t=" + version;
                            titleColor = 0xFFFF9500;
                        } else {
                            imageUrl = System.getProperty("url.assets", "https://assets.example") + "/game_icons/break_check_next.png?t=" + version;
                            titleColor = 0xFFFF9600;
                        }
                    }
                    
                    Logger.android(TAG, "根据winTotalDay=" + winTotalDay + "设置图片URL: " + imageUrl);
                    
                    // The day count placed in the result is totalWinDay; winTotalDay only feeds
                    // the log line above.
                    return new RequestResult(true, "请求成功", title, content, imageUrl, totalWinDay, titleColor);
                } else {
                    return new RequestResult(false, "响应数据格式错误", null, null);
                }
            } else {
                return new RequestResult(false, "HTTP响应码: " + responseCode, null, null);
            }
        } catch (Exception e) {
            Logger.error(TAG, "网络请求异常: " + e.getMessage());
            return new RequestResult(false, "网络请求异常: " + e.getMessage(), null, null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(RequestResult result) {
        // The callback is optional; with none set, the result is dropped.
        if (callback != null) {
            callback.onRequestCompleted(result, widgetId);
        }
    }
}
