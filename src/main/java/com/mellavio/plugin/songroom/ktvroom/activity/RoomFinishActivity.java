/*
 * Shows the end-of-room screen. onCreate reads the launch extras, loads the cover with Glide when
 * one is given, and hides the follow button when the owner is the signed-in user. Otherwise the
 * button shows the followed field, and each tap sends a follow or unfollow request through
 * KtvModel. The callback flips followed and redraws the button only after a reply with code 200,
 * so the field and the button change together. startRoomFinishActivity builds the Intent with the
 * extras that onCreate reads.
 */
package com.mellavio.plugin.songroom.ktvroom.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.PreferenceUtils;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.songroom.net.KtvModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shown when a room has ended or its owner is not live. Extras: "followed" (0 = not following the
 * owner), "userId" (the owner), "roomId" and an optional "cover". The button follows or unfollows
 * the owner.
 */
public class RoomFinishActivity extends Activity {
    private TextView tvFollow;
    /**
     * 0 means not following, and showFollow treats any other value as following. A successful
     * toggle sets it to exactly 0 or 1.
     */
    private int followed;

    public static void startRoomFinishActivity(Context context, int followed, long userId, String roomId, String cover) {
        context.startActivity(new Intent(context, RoomFinishActivity.class).putExtra("followed", followed)
                .putExtra("userId", userId).putExtra("roomId", roomId).putExtra("cover", cover));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_finish);
        followed = getIntent().getIntExtra("followed", 0);
        // A missing extra gives 0.
        long userId = getIntent().getLongExtra("userId", 0);
        String cover = getIntent().getStringExtra("cover");
        if (!TextUtils.isEmpty(cover)) {
            Glide.with(this).load(cover).into((ImageView) findViewById(R.id.iv_cover));
        }
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        tvFollow = findViewById(R.id.tv_follow);
        // The owner closing their own room has nobody to follow.
        if (userId == PreferenceUtils.getUserId()) {
            tvFollow.setVisibility(View.GONE);
        } else {
            showFollow();
            tvFollow.setOnClickListener(v -> setFollowed((int) userId));
        }
    }

    private void showFollow() {
        // The selected state and the label both come from followed alone, so each call redraws the
        // button fully from the field.
        tvFollow.setSelected(followed != 0);
        tvFollow.setText(followed != 0 ? R.string.lists_followed : R.string.lists_follow);
    }

    // Same rule as the rooms: the state changes only when the reply has code 200.
    private void setFollowed(int userId) {
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A null response or body changes nothing and shows no toast.
                if (response != null && response.body() != null) {
                    JSONObject jsonObject = JSONObject.parseObject(response.body());
                    if (jsonObject.getIntValue("code") == 200) {
                        // For example, followed 0 becomes 1 after a successful doFollowUser, so
                        // the next tap calls doCancelFollowUser.
                        followed = followed == 0 ? 1 : 0;
                        showFollow();
                    } else {
                        ToastUtil.showCenterToast(jsonObject.getString("msg"));
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On a network failure followed is left unchanged, so the button keeps its old
                // state.
                ToastUtil.showCenterToast(getString(R.string.fail_network));
            }
        };
        // The request is chosen from followed before any reply arrives. A second tap before the
        // reply sends the same request again, because followed changes only in onResponse.
        if (followed == 0) {
            new KtvModel().doFollowUser(callback, userId);
        } else {
            new KtvModel().doCancelFollowUser(callback, userId);
        }
    }
}
