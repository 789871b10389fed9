/*
 * Keeps a home-screen widget showing a day count and an image, loaded from the network for a
 * stored user id and cached as JSON in SharedPreferences. Refreshes come from widget lifecycle
 * callbacks, from one-shot alarms armed for 8:00 and 10:00 (plus 12:00 or 14:00 after the
 * manufacturer checks), and from update broadcasts, and each goes through updateNetWidget. That
 * method starts a fetch, then saves and draws the result through updateWidgetDataWithImage. Values
 * are saved under the "shared" key of the "widget_data" file before they are drawn, so a failed
 * request or a lost network can redraw from the last saved JSON. The alarms fire once, so
 * onReceive re-arms them after each one, and cancelScheduledRefresh rebuilds identical
 * PendingIntents to remove them.
 */
package com.mellavio.sqy4android.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import android.widget.RemoteViews;

import com.mellavio.sqy4android.R;
import com.mellavio.sqy4android.utils.Logger;
import com.mellavio.sqy4android.utils.NetworkRequestTask;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极简小部件提供者类
 * 处理应用小部件的生命周期和更新
 */
public class SimpleWidgetProvider extends AppWidgetProvider {

    private static final String TAG = "SimpleWidgetProvider";

    // 定义SharedPreferences的键名
    private static final String SHARED_DATA_KEY = "shared";

    /**
     * 当小部件被更新时调用
     * @param context 应用上下文
     * @param appWidgetManager 小部件管理器
     * @param appWidgetIds 小部件ID数组
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The ids passed in are only logged; updateNetWidget looks up every active id itself, so
        // one refresh covers all instances. The alarms are re-armed on every update; setting an
        // alarm with an equal PendingIntent replaces the earlier one, so repeated updates do not
        // stack alarms.
        Logger.android(TAG, "onUpdate被调用，组件数量: " + appWidgetIds.length);

         // 更新网络小部件信息
         updateNetWidget(context);

        // 设置定时刷新任务（每8:00和10:00）
        setupScheduledRefresh(context);
    }
    

    
    /**
     * 当第一个小部件被创建时调用
     * @param context 应用上下文
     */
    @Override
    public void onEnabled(Context context) {
        // The base class calls this when the first instance of the provider is placed; arming here
        // starts the daily refresh cycle.
        Logger.android(TAG, "onEnabled被调用 - 设置定时刷新");
        
        // 设置定时刷新任务
        setupScheduledRefresh(context);
        
        Logger.android(TAG, "后台数据更新服务已启动");
    }
    
    /**
     * 当最后一个小部件被删除时调用
     * @param context 应用上下文
     */
    @Override
    public void onDisabled(Context context) {
        Logger.android(TAG, "onDisabled被调用 - 检查是否需要取消定时刷新");
        
        // 确定当前是否还有活跃的组件
        int[] activeWidgetIds = getActiveWidgetIds(context);
        Logger.android(TAG, "当前活跃组件数量: " + activeWidgetIds.length);
        
        // The base class calls this after the last instance is removed; the id list is read again,
        // and only an empty list cancels the alarms, including the extra 12:00 and 14:00 ones.
        if (activeWidgetIds.length == 0) {
            // 没有活跃组件了，取消定时刷新
            Logger.android(TAG, "没有活跃组件，取消定时刷新");
            cancelScheduledRefresh(context);
            
            Logger.android(TAG, "后台数据更新服务已停止");
        } else {
            Logger.android(TAG, "仍有活跃组件，保持定时刷新");
        }
    }
    
    /**
     * 当小部件被删除时调用
     * @param context 应用上下文
     * @param appWidgetIds 被删除的小部件ID数组
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Logger.android(TAG, "onDeleted被调用，移除组件数量: " + appWidgetIds.length);
        
        // 为每个被删除的组件清理数据
        android.content.SharedPreferences sharedPrefs = 
            context.getSharedPreferences("widget_data", android.content.Context.MODE_PRIVATE);
        // All removals share one editor and are written by the single commit below; commit writes
        // synchronously and returns false on failure, which is only logged.
        android.content.SharedPreferences.Editor editor = sharedPrefs.edit();
        
        // Keys carry the widget id as a suffix, so id 42 removes widget_title_42 and so on; the
        // shared JSON and user_id are not per widget and stay in place.
        for (int appWidgetId : appWidgetIds) {
            Logger.android(TAG, "移除组件，ID: " + appWidgetId);
            
            // 清理与该组件ID相关的所有数据
            editor.remove("widget_title_" + appWidgetId);
            editor.remove("widget_content_" + appWidgetId);
            editor.remove("widget_time_" + appWidgetId);
            editor.remove("widget_userid_" + appWidgetId);
            
            Logger.android(TAG, "已删除组件" + appWidgetId + "的SharedPreferences数据");
        }
        
        // 提交所有删除操作
        boolean success = editor.commit();
        Logger.android(TAG, "数据清理完成: " + success);
    }
    
    /**
     * 从共享数据更新小部件显示内容
     * @param context 应用上下文
     * @param appWidgetManager 小部件管理器
     * @param appWidgetId 小部件ID
     * @param sharedData 共享数据JSON字符串
     */
    private static void updateWidgetDisplayFromSharedData(Context context, AppWidgetManager appWidgetManager, 
                                                          int appWidgetId, String sharedData) {
        Logger.android(TAG, "updateWidgetDisplayFromSharedData被调用，组件ID: " + appWidgetId);
        
        try {
            // Missing fields fall back through optInt and optString, so {"totalWinDay":3} draws 3
            // with no image and black text; only a string that is not a JSON object reaches the
            // catch.
            JSONObject json = new JSONObject(sharedData);
            int totalWinDay = json.optInt("totalWinDay", 0);
            String imageUrl = json.optString("imageUrl", "");
            // titleColor is a packed ARGB int; Color.BLACK is 0xFF000000, which is stored in the
            // JSON as -16777216.
            int titleColor = json.optInt("titleColor", Color.BLACK); // 从共享数据中获取颜色值
            Logger.android(TAG, "从共享数据解析: totalWinDay=" + totalWinDay + ", imageUrl=" + imageUrl + ", titleColor=" + titleColor);
            
            // 更新小部件显示
            updateWidgetDisplay(context, appWidgetManager, appWidgetId, imageUrl, totalWinDay, titleColor);
        } catch (JSONException e) {
            // On a parse error the widget is drawn with count 0, the bundled preview image and
            // black text; nothing in the preferences is rewritten here.
            Logger.android(TAG, "解析共享数据失败: " + e.getMessage());
            // 使用默认值
            updateWidgetDisplay(context, appWidgetManager, appWidgetId, "", 0, Color.BLACK); // 添加默认颜色值
        }
    }
    
    /**
     * 从网络更新组件数据
     * @param context 应用上下文
     */
    private static void updateNetWidget(Context context){
        // 获取所有小部件ID
        int[] appWidgetIds = getActiveWidgetIds(context);
        
        // 发起网络请求获取最新数据
        fetchWidgetDataFromAPI(context, (result, widgetId) -> {
            // The callback runs at once on the caller's thread when the user id is empty,
            // otherwise when the network task completes; either way it uses the id array captured
            // before the request, so a widget placed in between waits for the next refresh. Its
            // widgetId argument is not used.
            if (result.success) {
                Logger.android(TAG, "网络请求成功，数据长度: " + result.content.length());

                try {
                    // title and content are passed along, but updateWidgetDataWithImage saves and
                    // draws only totalWinDay, imageUrl and titleColor.
                    String title = result.title;
                    String content = result.content;
                    String imageUrl = result.imageUrl;
                    int totalWinDay = result.totalWinDay;
                    int titleColor = result.titleColor;
                    
                    // 更新所有小部件
                    for (int appWidgetId : appWidgetIds) {
                        // Each id saves the same JSON and then redraws, so the stored value is the
                        // same whatever the order of ids.
                        updateWidgetDataWithImage(context, appWidgetId, title, content, imageUrl, totalWinDay, titleColor);
                    }
                    
                    Logger.android(TAG, "所有组件更新完成");
                    
                } catch (Exception e) {
                    // An exception while updating any one widget sends every id to the fallback,
                    // including widgets already drawn from the fresh data.
                    Logger.error(TAG, "解析网络数据失败: " + e.getMessage());
                    // 解析失败时使用上次保存的数据或默认值
                    useLastSavedDataOrDefault(context, appWidgetIds, "解析网络数据失败");
                }
                
            } else {
                // Failure covers both the empty-user-id result and any unsuccessful result from
                // NetworkRequestTask; result.message holds the reason.
                Logger.error(TAG, "网络请求失败: " + result.message);
                // 网络请求失败时使用上次保存的数据或默认值
                useLastSavedDataOrDefault(context, appWidgetIds, "网络请求失败");
            }
        });
    }

    /**
     * 使用上次保存的数据或默认值更新小部件
     * @param context 应用上下文
     * @param appWidgetIds 小部件ID数组
     * @param reason 错误原因
     */
    private static void useLastSavedDataOrDefault(Context context, int[] appWidgetIds, String reason) {
        Logger.android(TAG, "尝试使用上次保存的数据，错误原因: " + reason);
        
        // 尝试从SharedPreferences获取上次保存的共享数据
        android.content.SharedPreferences sharedPrefs = 
            context.getSharedPreferences("widget_data", android.content.Context.MODE_PRIVATE);
        // The key exists only after updateWidgetDataWithImage has run at least once; null skips
        // straight to the defaults.
        String lastSharedData = sharedPrefs.getString(SHARED_DATA_KEY, null);
        
        if (lastSharedData != null) {
            // 使用上次保存的共享数据
            try {
                // Parsing here checks that the string is a JSON object before any widget is drawn;
                // otherwise the method falls through to the defaults.
                JSONObject lastData = new JSONObject(lastSharedData);
                Logger.android(TAG, "使用上次保存的数据: totalWinDay=" + lastData.optInt("totalWinDay", 0) + 
                    ", imageUrl=" + lastData.optString("imageUrl", ""));
                
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                for (int appWidgetId : appWidgetIds) {
                    // Each id is redrawn from the same stored string; this path only draws and
                    // leaves the preferences as they are.
                    updateWidgetDisplayFromSharedData(context, appWidgetManager, appWidgetId, lastSharedData);
                }
                
                Logger.android(TAG, "使用上次数据更新完成");
                // Returning here keeps the defaults below from overwriting the widgets just drawn.
                return;
            } catch (JSONException e) {
                Logger.error(TAG, "解析上次保存的数据失败: " + e.getMessage());
            }
        }
        
        // 如果没有保存的数据，使用默认值
        Logger.android(TAG, "没有上次保存的数据，使用默认数据");
        for (int appWidgetId : appWidgetIds) {
            // Unlike the saved-data path, the defaults go through updateWidgetDataWithImage, so
            // the default JSON (count 0, no image, black) is persisted and replaces whatever
            // unreadable string was stored.
            updateWidgetDataWithImage(context, appWidgetId, "默认标题", "默认内容", "", 0, Color.BLACK); // 添加默认颜色值
        }
    }
    
    /**
     * 更新小部件显示
     * @param context 应用上下文
     * @param appWidgetManager 小部件管理器
     * @param appWidgetId 小部件ID
     * @param imageUrl 图片URL
     * @param totalWinDay 总盈利天数
     */
    private static void updateWidgetDisplay(Context context, AppWidgetManager appWidgetManager, 
                                           int appWidgetId, String imageUrl, int totalWinDay, int titleColor) {
        Logger.android(TAG, "updateWidgetDisplay被调用，组件ID: " + appWidgetId + ", titleColor: " + titleColor);

        // 创建RemoteViews对象
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        // A new RemoteViews is built on every call and sent with updateAppWidget at the end, which
        // replaces the widget's views as a whole, so the text, colour, image and click targets
        // must all be set here each time.
        Logger.android(TAG, "RemoteViews创建完成，布局: widget_layout");
        
        // 设置totalWinDay值
        views.setTextViewText(R.id.win_day, String.valueOf(totalWinDay));
        Logger.android(TAG, "totalWinDay值设置到win_day TextView: " + totalWinDay);
        
        // 设置totalWinDay文本颜色
        views.setTextColor(R.id.win_day, titleColor);
        Logger.android(TAG, "titleColor值设置到win_day TextView颜色: " + titleColor);
        
        // 如果是小米设备，应用字号优化
        if (isXiaomiDevice()) {
            Logger.android(TAG, "检测到小米设备，应用字号优化");
            // The text size is forced to 12sp only when isXiaomiDevice matches; on other devices
            // the size comes from widget_layout.
            views.setTextViewTextSize(R.id.win_day, android.util.TypedValue.COMPLEX_UNIT_SP, 12);
        }
        
        Logger.android(TAG, "文本视图内容和颜色设置完成");

        
        // 加载图片（如果有）
        if (imageUrl != null && !imageUrl.isEmpty()) {
            // 首先尝试加载缓存的图片
            Bitmap cachedImage = getCachedImage(context, appWidgetId);
            // The cached file path is looked up by widget id alone and imageUrl is not compared,
            // so any decodable cached file is shown in place of a network load.
            if (cachedImage != null) {
                views.setImageViewBitmap(R.id.widget_image, cachedImage);
                Logger.android(TAG, "使用缓存的图片设置到widget_image");
            } else {
                // 如果没有缓存图片，使用异步加载（不会阻塞主线程）
                new com.mellavio.sqy4android.utils.LoadImageTask(context, appWidgetId, new com.mellavio.sqy4android.utils.LoadImageTask.ImageLoadCallback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap, int widgetId) {
                        // 创建新的RemoteViews并设置图片
                        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
                        views.setImageViewBitmap(R.id.widget_image, bitmap);
                        
                        // 只更新图片，保留已设置的文本和点击事件
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                        // The bitmap can arrive after updateAppWidget below has sent the text and
                        // click intents; partiallyUpdateAppWidget merges only the image into those
                        // views, where a full update with this nearly empty RemoteViews would
                        // replace them.
                        appWidgetManager.partiallyUpdateAppWidget(widgetId, views);
                        Logger.android(TAG, "异步加载图片成功并设置到widget_image");
                    }
                    
                    @Override
                    public void onImageLoadFailed(int widgetId) {
                        // On failure the image view shows whatever widget_layout defines, since
                        // this branch set no image before the full update.
                        Logger.android(TAG, "图片加载失败");
                    }
                }).execute(imageUrl);
            }
        } else {
            // 设置默认背景图片
            views.setImageViewResource(R.id.widget_image, R.mipmap.preview);
            // A null or empty imageUrl selects the bundled preview mipmap.
            Logger.android(TAG, "设置默认背景图片");
        }
        // 为整个小部件布局、图片和totalWinDay文本视图设置点击事件
        {

            // 点击唤起应用的Intent 启动主界面(MainActivity)
            Intent launchIntent = new Intent(context, com.mellavio.mellavio_flutter.MainActivity.class);
            // The action, the widgetId extra and fromWidget=true are what MainActivity receives
            // when the widget is tapped.
            launchIntent.setAction("com.mellavio.sqy4android.ACTION_OPEN_APP");
            launchIntent.putExtra("widgetId", appWidgetId);
            launchIntent.putExtra("fromWidget", true);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            // The request code is the widget id because extras are not part of PendingIntent
            // identity; with one shared code every widget would get the same PendingIntent, and
            // FLAG_UPDATE_CURRENT would leave only the last widgetId in it. From Android 12 an
            // explicit mutability flag such as FLAG_IMMUTABLE is required.
            PendingIntent launchPendingIntent = PendingIntent.getActivity(context, appWidgetId, launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // 为整个小部件设置点击事件（布局、图片、totalWinDay文本）
            views.setOnClickPendingIntent(R.id.widget_layout, launchPendingIntent);
            // The same intent goes on the root, the image and the count, so a tap on any of these
            // views opens the app.
            views.setOnClickPendingIntent(R.id.widget_image, launchPendingIntent);
            views.setOnClickPendingIntent(R.id.win_day, launchPendingIntent);
            Logger.android(TAG, "点击事件配置完成，组件ID: " + appWidgetId);
        }
        
        // 更新小部件
        appWidgetManager.updateAppWidget(appWidgetId, views);
        Logger.android(TAG, "组件更新成功，组件ID: " + appWidgetId);
    }
    
    /**
     * 从API获取小部件数据
     * @param context 应用上下文
     * @param callback 网络请求完成后的回调
     */
    public static void fetchWidgetDataFromAPI(Context context, NetworkRequestTask.NetworkRequestCallback callback) {
        Logger.android(TAG, "fetchWidgetDataFromAPI被调用");
        
        // 从SharedPreferences获取用户ID

        android.content.SharedPreferences sharedPrefs = 
            context.getSharedPreferences("widget_data", android.content.Context.MODE_PRIVATE);
        // The fetch depends on user_id having been stored in widget_data before; the empty default
        // means no id has been stored.
        String userId = sharedPrefs.getString("user_id", "");
        
        // 如果用户ID为空，无法发起网络请求
        if (userId.isEmpty()) {
            Logger.android(TAG, "用户ID为空，无法发起网络请求");
            if (callback != null) {
                // The failure result is delivered at once with widget id 0, so callers handle this
                // case through the same callback as a network failure.
                callback.onRequestCompleted(new NetworkRequestTask.RequestResult(false, "用户ID为空", null, null), 0);
            }
            return;
        }
        
        // The base comes from the url.widget system property when set, otherwise the built-in
        // default; the user id is appended as is, so id abc gives
        // .../api/v2/user/throughTotal?ku=abc&ftype=appwidget.
        String url = System.getProperty("url.widget", "https://widget-api.example") + "/api/v2/user/throughTotal?ku=" + userId+"&ftype=appwidget";
        Logger.android(TAG, "发起网络请求: " + url);
        // The request runs inside NetworkRequestTask and the callback fires when it completes;
        // this method returns before any data arrives.
        new NetworkRequestTask(0, callback).execute(url);
    }

    /**
     * 更新小部件数据（标题和内容）
     * @param context 应用上下文
     * @param appWidgetId 小部件ID
     * @param title 标题
     * @param content 内容
     */
    public static void updateWidgetData(Context context, int appWidgetId, String title, String content) {
        // title and content are only logged; the call refreshes every widget from the network, not
        // just appWidgetId.
        Logger.android(TAG, "updateWidgetData被调用 - 组件ID: " + appWidgetId +
                ", 标题: " + title + ", 内容: " + content);
        
        // 更新所有小部件
        updateNetWidget(context);
    }

    /**
     * 保存小部件数据并更新小部件显示
     * @param context 应用上下文
     * @param appWidgetId 小部件ID
     * @param title 标题
     * @param content 内容
     * @param imageUrl 图片URL
     * @param totalWinDay 总盈利天数
     * @param titleColor 标题颜色值
     */
    public static void updateWidgetDataWithImage(Context context, int appWidgetId, String title, String content, String imageUrl, int totalWinDay, int titleColor) {
        Logger.android(TAG, "updateWidgetDataWithImage被调用 - 组件ID: " + appWidgetId + 
            ", 标题: " + title + ", 内容: " + content + ", 图片URL: " + imageUrl + 
            ", totalWinDay: " + totalWinDay + ", titleColor: " + titleColor);
        
        // 首先将数据存储到SharedPreferences中以保持数据完整性
        org.json.JSONObject sharedData = new org.json.JSONObject();
        try {
            // Only these three fields are stored. The JSON is shared by all widget ids, so saving
            // for one id also changes what every other widget falls back to.
            sharedData.put("totalWinDay", totalWinDay);
            sharedData.put("imageUrl", imageUrl);
            sharedData.put("titleColor", titleColor); // 添加颜色值到共享数据

            android.content.SharedPreferences sharedPrefs = 
                context.getSharedPreferences("widget_data", android.content.Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString(SHARED_DATA_KEY, sharedData.toString());
            // last_update_time is stored in epoch milliseconds next to the data.
            editor.putLong("last_update_time", System.currentTimeMillis());
            // commit writes synchronously, so the fallback path reads the new JSON at once; a
            // false result is only logged and drawing still goes ahead.
            boolean success = editor.commit();
            Logger.android(TAG, "共享数据保存到SharedPreferences: " + success);

            // 更新小部件显示
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Drawing parses the string just saved, so fresh data and fallback data take the same
            // route through updateWidgetDisplayFromSharedData.
            updateWidgetDisplayFromSharedData(context, appWidgetManager, appWidgetId, sharedData.toString());
        } catch (org.json.JSONException e) {
            Logger.android(TAG, "创建共享数据JSON失败: " + e.getMessage());
        }
    }

    /**
     * 获取所有活跃的小部件ID
     * @param context 应用上下文
     * @return 活跃的小部件ID数组
     */
    public static int[] getActiveWidgetIds(Context context) {
        Logger.android(TAG, "getActiveWidgetIds被调用");
        
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, SimpleWidgetProvider.class);
        // Returns the ids of every placed instance of this provider class; onDisabled treats
        // length 0 as none placed.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        
        Logger.android(TAG, "活跃组件ID: " + java.util.Arrays.toString(appWidgetIds));
        return appWidgetIds;
    }
    
    /**
     * 检查应用是否已忽略电池优化
     * @param context 应用上下文
     * @return true表示未被电池优化限制，false表示被限制
     */
    private boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The result is used only for warnings; alarms are scheduled either way.
        return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    
    /**
     * 设置定时刷新任务
     * @param context 应用上下文
     */
    private void setupScheduledRefresh(Context context) {
        Logger.android(TAG, "设置定时刷新任务");
        
        // 检查电池优化
        if (!isIgnoringBatteryOptimizations(context)) {
            Logger.warn(TAG, "应用受到电池优化限制，定时任务可能无法正常执行");
        }
        
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        
        // 设置8:00的定时任务
        Calendar calendar8AM = Calendar.getInstance();
        // Each alarm time is today's date with the hour set and the minute and second cleared. At
        // 09:30, for example, 8:00 today is already past and moves to tomorrow, while 10:00 stays
        // today.
        calendar8AM.set(Calendar.HOUR_OF_DAY, 8);
        calendar8AM.set(Calendar.MINUTE, 0);
        calendar8AM.set(Calendar.SECOND, 0);
        
        // 如果当前时间已经过了8:00，设置为明天8:00
        if (calendar8AM.before(Calendar.getInstance())) {
            calendar8AM.add(Calendar.DAY_OF_YEAR, 1);
        }
        
        // 创建8:00的PendingIntent
        Intent intent8AM = new Intent(context, SimpleWidgetProvider.class);
        intent8AM.setAction("com.mellavio.sqy4android.REFRESH_8AM");
        // Request code 0 with the REFRESH_8AM action identifies this alarm; cancelScheduledRefresh
        // must build the same pair to find and remove it.
        PendingIntent pendingIntent8AM = PendingIntent.getBroadcast(context, 0, intent8AM,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        
        // 设置10:00的定时任务
        Calendar calendar10AM = Calendar.getInstance();
        calendar10AM.set(Calendar.HOUR_OF_DAY, 10);
        calendar10AM.set(Calendar.MINUTE, 0);
        calendar10AM.set(Calendar.SECOND, 0);
        
        // 如果当前时间已经过了10:00，设置为明天10:00
        if (calendar10AM.before(Calendar.getInstance())) {
            calendar10AM.add(Calendar.DAY_OF_YEAR, 1);
        }
        
        // 创建10:00的PendingIntent
        Intent intent10AM = new Intent(context, SimpleWidgetProvider.class);
        intent10AM.setAction("com.mellavio.sqy4android.REFRESH_10AM");
        // Request code 1 and a separate action keep the 10:00 alarm apart from the 8:00 one; if
        // both matched, setting the second would replace the first.
        PendingIntent pendingIntent10AM = PendingIntent.getBroadcast(context, 1, intent10AM,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        
        // 设置定时任务 - 优先使用精确闹钟
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12+ 需要检查精确闹钟权限
            if (alarmManager.canScheduleExactAlarms()) {
                // From Android 12, setExactAndAllowWhileIdle throws SecurityException without
                // exact-alarm permission, so canScheduleExactAlarms is checked first and the
                // exception is still caught in case the call is refused anyway.
                Logger.android(TAG, "设备支持精确闹钟，设置精确闹钟");
                try {
                    // These alarms fire once; onReceive calls this method again after each one to
                    // arm the next day.
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                            calendar8AM.getTimeInMillis(), pendingIntent8AM);
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                            calendar10AM.getTimeInMillis(), pendingIntent10AM);
                    Logger.android(TAG, "8:00和10:00精确闹钟设置成功");
                } catch (SecurityException e) {
                    Logger.warn(TAG, "精确闹钟权限不足，使用普通闹钟: " + e.getMessage());
                    // setAndAllowWhileIdle lets the system delay delivery, so the refresh may run
                    // some time after 8:00 or 10:00.
                    alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                            calendar8AM.getTimeInMillis(), pendingIntent8AM);
                    alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                            calendar10AM.getTimeInMillis(), pendingIntent10AM);
                    Logger.android(TAG, "8:00和10:00普通闹钟设置成功");
                }
            } else {
                Logger.warn(TAG, "设备不支持精确闹钟，使用普通闹钟");
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                        calendar8AM.getTimeInMillis(), pendingIntent8AM);
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                        calendar10AM.getTimeInMillis(), pendingIntent10AM);
                Logger.android(TAG, "8:00和10:00普通闹钟设置成功");
            }
        } else {
            // Android 12以下版本
            Logger.android(TAG, "Android 12以下版本，设置精确闹钟");
            try {
                // Before Android 12 there is no canScheduleExactAlarms check; the catch keeps the
                // same inexact fallback if the exact call is refused.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                        calendar8AM.getTimeInMillis(), pendingIntent8AM);
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                        calendar10AM.getTimeInMillis(), pendingIntent10AM);
                Logger.android(TAG, "8:00和10:00精确闹钟设置成功");
            } catch (SecurityException e) {
                Logger.warn(TAG, "精确闹钟权限不足，使用普通闹钟: " + e.getMessage());
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                        calendar8AM.getTimeInMillis(), pendingIntent8AM);
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                        calendar10AM.getTimeInMillis(), pendingIntent10AM);
                Logger.android(TAG, "8:00和10:00普通闹钟设置成功");
            }
        }
    }
    

    /**
     * 取消定时刷新任务
     * @param context 应用上下文
     */
    private void cancelScheduledRefresh(Context context) {
        Logger.android(TAG, "取消定时刷新任务");
        
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        
        // 取消8:00的定时任务
        Intent intent8AM = new Intent(context, SimpleWidgetProvider.class);
        intent8AM.setAction("com.mellavio.sqy4android.REFRESH_8AM");
        // getBroadcast with the same component, action and request code yields a PendingIntent
        // equal to the one used when arming, and AlarmManager.cancel matches on that equality, so
        // any mismatch would leave the alarm active.
        PendingIntent pendingIntent8AM = PendingIntent.getBroadcast(context, 0, intent8AM,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        
        // 取消10:00的定时任务
        Intent intent10AM = new Intent(context, SimpleWidgetProvider.class);
        intent10AM.setAction("com.mellavio.sqy4android.REFRESH_10AM");
        PendingIntent pendingIntent10AM = PendingIntent.getBroadcast(context, 1, intent10AM,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        
        // 取消定时任务
        alarmManager.cancel(pendingIntent8AM);
        alarmManager.cancel(pendingIntent10AM);
        
        // 取消额外的12:00和14:00定时任务
        for (int hour : new int[]{12, 14}) {
            // The extra alarms are rebuilt through additionalRefreshIntent for hours 12 and 14,
            // the same calls used to arm them; cancelling one that was never set has no effect.
            alarmManager.cancel(additionalRefreshIntent(context, hour, 0));
        }
        
        Logger.android(TAG, "定时刷新任务已取消");
    }
    
    /**
     * 获取缓存的图片
     * @param context 应用上下文
     * @param appWidgetId 小部件ID
     * @return 缓存的Bitmap，如果没有缓存则返回null
     */
    private static Bitmap getCachedImage(Context context, int appWidgetId) {
        android.content.SharedPreferences sharedPrefs = 
            context.getSharedPreferences("widget_prefs", android.content.Context.MODE_PRIVATE);
        // This reads a separate file, widget_prefs, keyed by widget id; no code in this class
        // writes the key.
        String cachedImagePath = sharedPrefs.getString("widget_image_path_" + appWidgetId, null);
        
        if (cachedImagePath != null) {
            try {
                // decodeFile returns null for a missing or undecodable file; that and any
                // exception both end in null, which makes updateWidgetDisplay start a network
                // load.
                android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(cachedImagePath);
                if (bitmap != null) {
                    Logger.android(TAG, "从缓存加载图片成功: " + cachedImagePath);
                    return bitmap;
                }
            } catch (Exception e) {
                Logger.error(TAG, "从缓存加载图片失败: " + e.getMessage());
            }
        }
        
        return null;
    }
    
    /**
     * 处理定时刷新广播
     * @param context 应用上下文
     * @param intent 广播Intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.android(TAG, "onReceive被调用，Intent: " + intent);
        
        // Intents without an action go straight to the base class, which dispatches the standard
        // widget broadcasts to onUpdate, onEnabled and the other callbacks.
        if (intent == null || intent.getAction() == null) {
            super.onReceive(context, intent);
            return;
        }
        
        String action = intent.getAction();
        Logger.android(TAG, "Intent动作: " + action);
        
        // Scheduled actions are handled here and never passed to super; each one refreshes once
        // and then re-arms both fixed alarms, because each alarm fires only once.
        if (action.equals("com.mellavio.sqy4android.REFRESH_8AM")) {
            Logger.android(TAG, "处理8:00定时刷新");
            
            // 检查网络状态
            if (isNetworkAvailable(context)) {
                // 网络可用，更新数据
                updateNetWidget(context);
            } else {
                // Offline, the widgets are redrawn from the last saved JSON, or from defaults when
                // none can be read.
                Logger.warn(TAG, "网络不可用，使用缓存数据更新");
                // 网络不可用，使用缓存数据更新
                useLastSavedDataOrDefault(context, getActiveWidgetIds(context), "网络不可用");
            }
            
            // 重新设置下一天的定时任务
            setupScheduledRefresh(context);
            
        } else if (action.equals("com.mellavio.sqy4android.REFRESH_10AM")) {
            Logger.android(TAG, "处理10:00定时刷新");
            
            // 检查网络状态
            if (isNetworkAvailable(context)) {
                // 网络可用，更新数据
                updateNetWidget(context);
            } else {
                Logger.warn(TAG, "网络不可用，使用缓存数据更新");
                // 网络不可用，使用缓存数据更新
                useLastSavedDataOrDefault(context, getActiveWidgetIds(context), "网络不可用");
            }
            
            // 重新设置下一天的定时任务
            setupScheduledRefresh(context);
            
        } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            // 处理前台手动刷新
            Logger.android(TAG, "处理前台手动刷新");
            // updateNetWidget runs here, and super then calls onUpdate, which starts another
            // network refresh and re-arms the alarms.
            updateNetWidget(context);
            super.onReceive(context, intent);
        } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED)) {
            // 处理小部件启用事件（小米/vivo设备关键适配）
            Logger.android(TAG, "处理小部件启用事件 - 小米/vivo设备兼容性处理");
            // The manufacturer handling runs before super, which then calls onEnabled and arms the
            // standard alarms again.
            handleXiaomiVivoCompatibility(context);
            super.onReceive(context, intent);
        } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED)) {
            // 处理小部件禁用事件
            Logger.android(TAG, "处理小部件禁用事件");
            // super calls onDisabled, where the alarms are cancelled if no widget is left.
            super.onReceive(context, intent);
        } else if (action.startsWith("com.mellavio.sqy4android.REFRESH_ADDITIONAL_")) {
            // 处理额外定时刷新
            Logger.android(TAG, "处理额外定时刷新: " + action);
            
            // 检查网络状态
            if (isNetworkAvailable(context)) {
                // 网络可用，更新数据
                updateNetWidget(context);
            } else {
                Logger.warn(TAG, "网络不可用，使用缓存数据更新");
                // 网络不可用，使用缓存数据更新
                useLastSavedDataOrDefault(context, getActiveWidgetIds(context), "网络不可用");
            }
            
            // 重新设置下一天的额外定时任务
            setupAdditionalRefreshFromAction(context, action);
            
        } else {
            // Any other action, such as the widget-deleted broadcast, goes to the base class,
            // which routes it to the matching callback like onDeleted.
            super.onReceive(context, intent);
        }
    }
    
    /**
     * 检查网络是否可用
     * @param context 应用上下文
     * @return 网络是否可用
     */
    private boolean isNetworkAvailable(Context context) {
        try {
            android.net.ConnectivityManager connectivityManager = 
                (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                android.net.NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // Any exception or a missing ConnectivityManager counts as offline. Only the
                // connected state of the active network is checked, not whether the API can be
                // reached.
                return activeNetworkInfo != null && activeNetworkInfo.isConnected();
            }
        } catch (Exception e) {
            Logger.error(TAG, "检查网络状态失败: " + e.getMessage());
        }
        return false;
    }

    /**
     * 处理小米/vivo设备兼容性问题
     */
    private void handleXiaomiVivoCompatibility(Context context) {
        Logger.android(TAG, "开始处理小米/vivo设备兼容性");
        
        // 检查设备制造商
        String manufacturer = android.os.Build.MANUFACTURER.toLowerCase();
        // Both values are lower-cased and matched by substring; the two brand checks below are
        // independent, so a device that matches both runs both handlers.
        String brand = android.os.Build.BRAND.toLowerCase();
        
        Logger.android(TAG, "设备制造商: " + manufacturer + ", 品牌: " + brand);
        
        // 小米设备特殊处理
        if (manufacturer.contains("xiaomi") || brand.contains("xiaomi") || brand.contains("redmi")) {
            Logger.android(TAG, "检测到小米设备，进行特定优化");
            handleXiaomiCompatibility(context);
        }
        
        // vivo设备特殊处理
        if (manufacturer.contains("vivo") || brand.contains("vivo")) {
            Logger.android(TAG, "检测到vivo设备，进行特定优化");
            handleVivoCompatibility(context);
        }
        
        // 通用处理：立即执行一次数据更新
        Logger.android(TAG, "执行立即数据刷新");
        // This immediate refresh runs on every device, whether or not a brand matched.
        updateNetWidget(context);
    }
    
    /**
     * 小米设备特定兼容性处理
     */
    private void handleXiaomiCompatibility(Context context) {
        Logger.android(TAG, "小米设备优化处理");
        
        // 1. 检查电池优化设置
        if (!isIgnoringBatteryOptimizations(context)) {
            Logger.warn(TAG, "小米设备：应用受到电池优化限制，建议用户关闭电池优化");
        }
        
        // 2. 设置小米设备的定时任务
        setupXiaomiScheduledRefresh(context);
    }
    
    /**
     * vivo设备特定兼容性处理
     */
    private void handleVivoCompatibility(Context context) {
        Logger.android(TAG, "vivo设备优化处理");
        
        // 1. vivo设备特定的电池优化处理
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Inside this version check only a log line runs.
            Logger.android(TAG, "vivo设备：确保后台运行权限");
        }
        
        // 2. 设置vivo设备兼容的定时任务
        setupVivoScheduledRefresh(context);
        
        // 3. 强制立即更新一次小部件
        forceImmediateWidgetUpdate(context);
    }
    
    /**
     * 检查是否为小米设备
     */
    private static boolean isXiaomiDevice() {
        String manufacturer = android.os.Build.MANUFACTURER.toLowerCase();
        String brand = android.os.Build.BRAND.toLowerCase();
        Logger.android(TAG, "brand: " + brand);
        // This matches one more brand substring than the check in handleXiaomiVivoCompatibility,
        // so a device can get the smaller font without the extra noon alarm. It runs and logs on
        // every draw.
        return manufacturer.contains("xiaomi") || brand.contains("xiaomi") || 
               brand.contains("redmi") || brand.contains("realme");
    }
    
    /**
     * 为小米设备设置定时刷新
     */
    private void setupXiaomiScheduledRefresh(Context context) {
        Logger.android(TAG, "设置小米设备定时刷新");
        
        // This arms the 8:00 and 10:00 alarms again, replacing rather than doubling them, then
        // adds the 12:00 alarm.
        setupScheduledRefresh(context);
        
        // 额外设置一个中午12点的刷新
        setupAdditionalRefresh(context, 12, 0);
    }
    
    /**
     * 为vivo设备设置定时刷新
     */
    private void setupVivoScheduledRefresh(Context context) {
        Logger.android(TAG, "设置vivo设备定时刷新");
        
        // 使用标准定时方式
        setupScheduledRefresh(context);
        
        // 额外设置一个下午2点的刷新
        setupAdditionalRefresh(context, 14, 0);
    }
    
    /**
     * 强制立即更新小部件
     */
    private void forceImmediateWidgetUpdate(Context context) {
        Logger.android(TAG, "执行强制立即更新小组件");
        
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, SimpleWidgetProvider.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            
            // Widgets are first drawn with placeholders (count 0, preview image, black) through
            // updateWidgetDisplay, which saves nothing, so the stored JSON stays as it was.
            if (appWidgetIds.length > 0) {
                Logger.android(TAG, "找到 " + appWidgetIds.length + " 个小组件，立即更新");
                
                // 立即更新所有小部件
                for (int appWidgetId : appWidgetIds) {
                    // 使用默认数据立即刷新显示
                    updateWidgetDisplay(context, appWidgetManager, appWidgetId, "", 0, Color.BLACK); // 添加默认颜色值
                }
                
                // 触发数据更新
                Intent updateIntent = new Intent(context, SimpleWidgetProvider.class);
                updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                // The broadcast targets this provider directly and comes back through the
                // APPWIDGET_UPDATE branch of onReceive, which refreshes from the network and then
                // runs onUpdate through super.
                context.sendBroadcast(updateIntent);
                
                Logger.android(TAG, "强制更新完成");
            } else {
                Logger.warn(TAG, "未找到已添加的小组件");
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so the caller still goes on to its own refresh.
            Logger.error(TAG, "强制更新小组件失败: " + e.getMessage());
        }
    }
    
    /**
     * 设置额外的定时刷新
     */
    private void setupAdditionalRefresh(Context context, int hour, int minute) {
        Logger.android(TAG, "设置额外定时刷新: " + hour + ":" + minute);
        
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        // The time is worked out as for the fixed alarms: today at hour:minute:00, moved one day
        // ahead when already past. Called at 13:00 for 12:00, for example, it targets 12:00
        // tomorrow.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        
        // 如果当前时间已经过了设定时间，设置为明天
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        
        PendingIntent pendingIntent = additionalRefreshIntent(context, hour, minute);
        
        // 设置定时任务，无精确闹钟权限时退回普通闹钟
        try {
            // This path has no canScheduleExactAlarms check; only the SecurityException leads to
            // the inexact fallback.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), pendingIntent);
        } catch (SecurityException e) {
            Logger.warn(TAG, "精确闹钟权限不足，使用普通闹钟: " + e.getMessage());
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), pendingIntent);
        }
        
        Logger.android(TAG, "额外定时刷新设置成功: " + hour + ":" + minute);
    }
    
    /**
     * 从动作中重新设置额外定时任务
     */
    /**
     * The PendingIntent of an extra refresh time, the same for setting and for cancelling it.
     */
    private PendingIntent additionalRefreshIntent(Context context, int hour, int minute) {
        // 创建PendingIntent，使用不同的action以区分
        Intent intent = new Intent(context, SimpleWidgetProvider.class);
        // The action carries the time so setupAdditionalRefreshFromAction can read it back, for
        // example "com.mellavio.sqy4android.REFRESH_ADDITIONAL_12_0". onReceive matches on this
        // prefix.
        intent.setAction("com.mellavio.sqy4android.REFRESH_ADDITIONAL_" + hour + "_" + minute);
        // The request code packs the time, 12:00 giving 1200 and 14:00 giving 1400, so each extra
        // time has its own PendingIntent and re-arming the same time replaces its earlier alarm.
        return PendingIntent.getBroadcast(context, 
                hour * 100 + minute, intent, 
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Split on underscores, com.mellavio.sqy4android.REFRESH_ADDITIONAL_14_0 gives four parts, the
     * last two being 14 and 0; reading from the end takes the hour and minute from the last two
     * parts however many underscores come before them.
     */
    private void setupAdditionalRefreshFromAction(Context context, String action) {
        Logger.android(TAG, "从动作重新设置定时任务: " + action);
        
        try {
            // 解析动作中的时间信息（格式：..._ADDITIONAL_小时_分钟）
            String[] parts = action.split("_");
            if (parts.length >= 4) {
                int hour = Integer.parseInt(parts[parts.length - 2]);
                int minute = Integer.parseInt(parts[parts.length - 1]);
                Logger.android(TAG, "解析到时间: " + hour + ":" + minute);
                // A non-numeric tail throws NumberFormatException, which is caught below, so a
                // malformed action refreshes once and its alarm is not re-armed.
                setupAdditionalRefresh(context, hour, minute);
            } else {
                Logger.error(TAG, "无法解析动作中的时间信息: " + action);
            }
        } catch (Exception e) {
            Logger.error(TAG, "解析动作时间失败: " + e.getMessage());
        }
    }

 }
