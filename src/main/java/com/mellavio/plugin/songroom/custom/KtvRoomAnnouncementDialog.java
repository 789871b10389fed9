/*
 * Shows the current room's subject as title, falling back to "房间公告", and its notice text, or an
 * empty layout when there is no notice. The edit button is visible only to the room owner. Tapping
 * it closes the sheet and opens RoomBulletinActivity through the activity given at construction.
 */
package com.mellavio.plugin.songroom.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.mellavio.plugin.R;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.ktvroom.activity.RoomBulletinActivity;

public class KtvRoomAnnouncementDialog extends BaseBottomSheetDialogFragment {

    /**
     * Set only by the one-argument constructor and used to start the bulletin activity. The
     * no-argument constructor leaves it null.
     */
    private Activity mActivity;

    public KtvRoomAnnouncementDialog() {
    }

    public KtvRoomAnnouncementDialog(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_announcement;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        TextView tvRoomName = rootView.findViewById(R.id.room_name);
        TextView tvEditAnnouncement = rootView.findViewById(R.id.edit_announcement);
        TextView tvAnnouncement = rootView.findViewById(R.id.tv_announcement);
        LinearLayout empty = rootView.findViewById(R.id.empty_layout_announcement);
        // Room info is read once, when the view is built, and is not refreshed while the sheet
        // stays open.
        if (!TextUtils.isEmpty(KTVRoomManager.getInstance().getRoomInfo().getSubject())) {
            tvRoomName.setText(KTVRoomManager.getInstance().getRoomInfo().getSubject());
        } else {
            tvRoomName.setText("房间公告");
        }
        if (RoomUserHelper.getInstance().getMyUserInfo().isHomeOwner()) {
            tvEditAnnouncement.setVisibility(View.VISIBLE);
        } else {
            tvEditAnnouncement.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(KTVRoomManager.getInstance().getRoomInfo().getNotice())) {
            tvAnnouncement.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            tvAnnouncement.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
            tvAnnouncement.setText(KTVRoomManager.getInstance().getRoomInfo().getNotice());
        }
        // Debounced so rapid taps fire once. The sheet is dismissed before the activity starts, so
        // it is not left open behind the editor.
        ClickUtils.applySingleDebouncing(tvEditAnnouncement, v -> {
            if (getDialog() != null && getDialog().isShowing()) {
                dismiss();
            }
            Intent intent=new Intent(mActivity, RoomBulletinActivity.class);
            mActivity.startActivity(intent);
        });
    }

}
