package com.mellavio.plugin.record.activity;

import android.text.TextUtils;
import android.util.Log;

import com.mellavio.plugin.songroom.model.ResponseBean;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This is the Retrofit callback for the start-cloud-record request. It keeps the activity and room
 * id it was created with.
 */
class SongRecordActivity$7 implements Callback<ResponseBean<String>> {
    final SongRecordActivity this$0;
    final String val$roomId;

    SongRecordActivity$7(final SongRecordActivity songrecordactivity, final String roomId) {
        this$0 = songrecordactivity;
        val$roomId = roomId;
    }

    @Override
    public void onFailure(Call<ResponseBean<String>> call, Throwable throwable) {
        Log.w(SongRecordActivity.TAG, "requestStartCloudRecordSession onFailure", throwable);
    }

    @Override
    public void onResponse(Call<ResponseBean<String>> call, Response<ResponseBean<String>> resp) {
        final ResponseBean<String> responseBean = resp == null ? null : resp.body();
        // Success requires HTTP body code 200 and a non-empty data string.
        if (responseBean == null || responseBean.code != 200 || TextUtils.isEmpty((CharSequence) responseBean.data)) {
            Log.w(SongRecordActivity.TAG, "requestStartCloudRecordSession 失败 msg=" + (responseBean != null ? ((ResponseBean) responseBean).msg : null));
            return;
        }

        try {
            // The data field is itself JSON. optString yields an empty string if taskId is
            // missing, and parse errors leave cloudRecordTaskId unchanged.
            JSONObject jSONObject = new JSONObject((String) responseBean.data);
            this$0.cloudRecordTaskId = jSONObject.optString("taskId");
            Log.e(SongRecordActivity.TAG, "requestStartCloudRecordSession ok taskId=" + this$0.cloudRecordTaskId + ", room=" + val$roomId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
