package com.mellavio.plugin.songroom.ktvroom.activity;

import android.view.View;
import android.widget.ImageView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Holds five image views and a bottom sheet dialog captured at construction. Every click forwards
 * them, in constructor order, with the clicked view to
 * ChatRoomActivity._lambda$showRoomPermissionDialog$28.
 */
public final class ChatRoomActivity$$ExternalSyntheticLambda40 implements View.OnClickListener {
    public final ImageView f$0;
    public final ImageView f$1;
    public final ImageView f$2;
    public final ImageView f$3;
    public final ImageView f$4;
    public final BottomSheetDialog f$5;

    public ChatRoomActivity$$ExternalSyntheticLambda40(ImageView imageView, ImageView imageView2, ImageView imageView3, ImageView imageView4, ImageView imageView5, BottomSheetDialog bottomSheetDialog) {
        this.f$0 = imageView;
        this.f$1 = imageView2;
        this.f$2 = imageView3;
        this.f$3 = imageView4;
        this.f$4 = imageView5;
        this.f$5 = bottomSheetDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ChatRoomActivity._lambda$showRoomPermissionDialog$28(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, view);
    }
}
