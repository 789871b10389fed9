/*
 * Edits the room's announcement, prefilled from the room info held by KTVRoomManager, with a live
 * character counter out of 140. The complete button saves through RoomAPI.setRoomAnnouncement and
 * closes the screen only when the returned code is 0. The back icon and the hardware back key both
 * open a confirm dialog: its first button saves, and its second discards the edit and closes.
 */
package com.mellavio.plugin.songroom.ktvroom.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.model.DialogInfo;
import com.mellavio.plugin.songroom.protocol.RoomAPI;
import com.mellavio.plugin.songroom.utils.DialogUtil;

public class RoomBulletinActivity extends Activity {
    private TextView contentCount;
    private EditText editContent;
    private ImageView ivBack;
    private TextView tvTitle;

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);
        this.ivBack = findViewById(R.id.iv_back);
        this.tvTitle = findViewById(R.id.tv_title);
        TextView tvComplete = findViewById(R.id.tv_complete);
        this.editContent = findViewById(R.id.edit_content);
        this.contentCount = findViewById(R.id.content_count);
        BarUtils.transparentStatusBar(this);
        BarUtils.setStatusBarLightMode(this, true);
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.title_layout));
        this.ivBack.setOnClickListener(it -> showBackDialog());
        this.tvTitle.setText("房间公告");
        // An empty or missing notice leaves the edit box and the counter at their layout defaults.
        if (!TextUtils.isEmpty(KTVRoomManager.getInstance().getRoomInfo().getNotice())) {
            // The counter is set by hand here because the TextWatcher is attached only afterwards,
            // so it does not see this initial setText.
            this.contentCount.setText(KTVRoomManager.getInstance().getRoomInfo().getNotice().length() + "/140");
            this.editContent.setText(KTVRoomManager.getInstance().getRoomInfo().getNotice());
            // Places the cursor after the existing text so the user continues typing at its end.
            this.editContent.setSelection(KTVRoomManager.getInstance().getRoomInfo().getNotice().length());
        }
        tvComplete.setOnClickListener(it -> doChangeAnnouncement());
        this.editContent.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable editable) {
                // Recomputes the count from the full current text after every change; the 140 is
                // only displayed and is not enforced here.
                RoomBulletinActivity.this.contentCount.setText(editable.toString().length() + "/140");
            }
        });
    }

    @Override // android.app.Activity, android.view.KeyEvent.Callback
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming KEYCODE_BACK routes the hardware back key to the same
        // confirm dialog as the back icon. The dialog appears even if nothing was edited.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showBackDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showBackDialog() {
        // Save runs the same path as the complete button, so a failed save leaves the screen open;
        // discard closes it without saving.
        DialogUtil.commonDialog(this, new DialogInfo("您编辑的公告尚未保存", null, "保存并发布", "放弃保存"), new DialogUtil.OnClickTwoListener() {
            @Override // com.mellavio.plugin.songroom.utils.DialogUtil.OnClickTwoListener
            public void onSure() {
                RoomBulletinActivity.this.doChangeAnnouncement();
            }

            @Override // com.mellavio.plugin.songroom.utils.DialogUtil.OnClickTwoListener
            public void onCancel() {
                RoomBulletinActivity.this.finish();
            }
        });
    }

    public void doChangeAnnouncement() {
        // Sends the creator id, the room id and the current text, even when the text is empty.
        RoomAPI.setRoomAnnouncement(KTVRoomManager.getInstance().getRoomInfo().getCreatorId(), KTVRoomManager.getInstance().getRoomInfo().getRoomId(), this.editContent.getText().toString(), code -> {
            // Code 0 means success and closes the screen; any other code shows a failure toast and
            // keeps the edits so the user can try again.
            if (code == 0) {
                ToastUtil.showCenterToast("公告保存成功");
                finish();
            } else {
                ToastUtil.showCenterToast("公告保存失败");
            }
        });
    }
}
