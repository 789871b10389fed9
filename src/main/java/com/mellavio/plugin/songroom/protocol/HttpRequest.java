package com.mellavio.plugin.songroom.protocol;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.mellavio.plugin.songroom.rtc.ZGKTVCopyrightedMusicManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpRequest {
    private static final String TAG = "APIBase";

    public static class OkHttpInstance {

        /**
         * The field is volatile so that a thread reading it outside the lock sees a fully built
         * holder.
         */
        private static volatile OkHttpInstance instance;

        /**
         * Uses double-checked locking. Later calls read the field without locking; the second null
         * check stops a thread that waited on the lock from building another client.
         */
        public static OkHttpClient getInstance() {
            if (instance == null) {
                synchronized (OkHttpInstance.class) {
                    if (instance == null) {
                        instance = new OkHttpInstance();
                    }
                }
            }
            return instance.mOkHttpClient;
        }

        private final OkHttpClient mOkHttpClient;

        private OkHttpInstance() {
            // Every asyncPost request shares these timeouts: 15 seconds to connect, and 20 seconds
            // each for writing and reading.
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
    }

    private static final Gson OK_GSON = new Gson();

    /**
     * Bound to the main looper, so every result posted from OkHttp or SDK threads runs on the main
     * thread.
     */
    private static final Handler OK_HANDLER = new Handler(Looper.getMainLooper());

    public static JsonBuilder builder() {
        return new JsonBuilder();
    }

    public static Gson getGson() {
        return OK_GSON;
    }

    /**
     * 使用okhttp进行异步请求
     */
    public static <T> void asyncPost(String api, String reqJson, Class<T> classType,
                                     IAsyncPostCallback<T> reqCallback) {
        //创建请求体
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                reqJson);
        //构建请求
        Request request = new Request.Builder().url(System.getProperty("url.songroom", "https://api.songroom.example") + api).post(body).build();
        // enqueue returns at once; onResponse or onFailure later runs on an OkHttp worker thread,
        // which is why each result is posted through OK_HANDLER.
        OkHttpInstance.getInstance().newCall(request).enqueue(new Callback() {
            /**
             * 请求结果回调
             */
            @Override
            public void onResponse(Call call, Response response) {
                // An unreadable body leaves this empty, which then fails JSON parsing below and
                // yields code -1.
                String responseStr = "";
                try {
                    if (response.body() != null) {
                        responseStr = response.body().string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Logger.i("onResponse: " + "请求接口: " + call.request().url().toString() + "\n请求参数: " + reqJson + "\n响应数据: " + responseStr);
                int retCode;
                String retMsg;
                String dataJson;
                try {
                    // The HTTP status is not consulted; any body with a ret object holding code
                    // and message counts as a reply. For example,
                    // {"ret":{"code":0,"message":"ok"},"data":{...}} gives onResponse(0, "ok",
                    // parsed data).
                    JSONObject respJson = new JSONObject(responseStr);
                    JSONObject retJson = respJson.getJSONObject("ret");
                    retCode = retJson.getInt("code");
                    retMsg = retJson.getString("message");
                    // A missing data key, or data that is an array or null rather than an object,
                    // becomes an empty string. Gson turns that into null data, while the real code
                    // and message are kept.
                    try {
                        dataJson = respJson.getJSONObject("data").toString();
                    }catch (Exception ignore){
                        dataJson="";
                    }
                    if (reqCallback != null) {
                        // A data object whose fields do not fit classType makes Gson throw, which
                        // falls to the catch below and reports -1 instead.
                        T data = OK_GSON.fromJson(dataJson, classType);
                        OK_HANDLER.post(() -> reqCallback.onResponse(retCode, retMsg, data));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (reqCallback != null) {
                        OK_HANDLER.post(() -> reqCallback.onResponse(-1, "", null));
                    }
                }
            }

            /**
             * 请求失败回调
             */
            @Override
            public void onFailure(Call call, IOException e) {
                // Network-level failures, such as timeouts or refused connections, report -2 with
                // an empty message and null data.
                Logger.e("onFailure: " + e.getMessage());
                if (reqCallback != null) {
                    OK_HANDLER.post(() -> reqCallback.onResponse(-2, "", null));
                }
            }
        });
    }

    /**
     * POST请求：通过版权音乐 SDK 发送扩展请求，SDK 未初始化时回调 -3
     */
    public static <T> void postCopyRightRequest(String api, String reqJson, Class<T> classType,
                                                IPostSDKRequestCallback<T> reqCallback) {
        // Checked before sending: while the manager is not initialized, the callback gets -3 and
        // no request is made.
        if (!ZGKTVCopyrightedMusicManager.getInstance().isInitialized()) {
            if (reqCallback != null) {
                OK_HANDLER.post(() -> reqCallback.onResponse(-3, "", null));
            }
            return;
        }
        ZGKTVCopyrightedMusicManager.getInstance().sendExtendedRequest(api, reqJson,
                (errorCode, respApi, respJson) -> {
                    Logger.d("onResponse: api: " + respApi);
                    Logger.d("onResponse: reqJson: " + reqJson);
                    Logger.d("onResponse: respJson: " + respJson);
                    // A nonzero SDK errorCode is passed straight to the callback as its code, with
                    // an empty message and null data.
                    if (errorCode == 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(respJson);
                            // request_id, code and message must all be present; if any is missing,
                            // parsing throws and the result is reported as -1.
                            String requestId = jsonObject.getString("request_id");
                            // 业务错误码
                            int bizCode = jsonObject.getInt("code");
                            // 业务错误信息
                            String bizMsg = jsonObject.getString("message");
                            // 不同的方法返回不同的业务信息
                            String dataJson;
                            // Follows the same empty-data rule as asyncPost: anything other than a
                            // data object yields null data with the real code.
                            try {
                                dataJson = jsonObject.getJSONObject("data").toString();
                            } catch (Exception ignore) {
                                dataJson = "";
                            }
                            Log.d(TAG, "onResponse: requestId: " + requestId +"--retCode---"+bizCode+"----retMsg-"+bizMsg);
                            if (reqCallback != null) {
                                T data = getGson().fromJson(dataJson, classType);
                                OK_HANDLER.post(() -> reqCallback.onResponse(bizCode, bizMsg, data));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (reqCallback != null) {
                                OK_HANDLER.post(() -> reqCallback.onResponse(-1, "", null));
                            }
                        }
                    } else {
                        if (reqCallback != null) {
                            OK_HANDLER.post(() -> reqCallback.onResponse(errorCode, "", null));
                        }
                    }
                });
    }
}
