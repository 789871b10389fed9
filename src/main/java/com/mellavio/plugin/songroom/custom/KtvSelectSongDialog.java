/*
 * Bottom-sheet dialog with three text tabs over a ViewPager2 that the user cannot swipe: page 0 is
 * the ordered-song list, page 1 the song list and page 2 the recitation list. While the view
 * exists, a listener on KTVRoomOrderSongManager updates the ordered-count label, stores each new
 * list and posts event 9000. The dialog's own EventBus subscriber then refreshes the ordered-list
 * fragment. Cancel, onControlWheat and search requests from the child fragments are forwarded to
 * firstCancelListener.
 */
package com.mellavio.plugin.songroom.custom;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.mellavio.plugin.R;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomOrderSongManager;
import com.mellavio.plugin.songroom.ktvroom.callback.IOrderSongListUpdate;
import com.mellavio.plugin.songroom.ktvroom.fragment.ClickedSongFragment;
import com.mellavio.plugin.songroom.ktvroom.fragment.ReciteListFragment;
import com.mellavio.plugin.songroom.ktvroom.fragment.SongListFragment;
import com.mellavio.plugin.songroom.model.MessageEvent;
import com.mellavio.plugin.songroom.model.OrderedSongInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class KtvSelectSongDialog extends BaseBottomSheetDialogFragment implements View.OnClickListener {
    private TextView mSongList, mWaitList, mReciteList;
    private View tvEmpty, tvEmptyBtn;
    private ViewPager2 noScrollViewPager;
    private ClickedSongFragment clickedSongFragment;

    public void setFirstCancelListener(CancelListener firstCancelListener) {
        this.firstCancelListener = firstCancelListener;
    }

    /**
     * Receives the forwarded fragment callbacks. It must be set before any of them fire, because
     * it is called without a null check.
     */
    CancelListener firstCancelListener;

    public interface CancelListener {
        void onCancel();

        void onControlWheat();

        void onSearch();
    }

    /**
     * Tab to open first, and later the last tab clicked: 0 is songs, 1 the ordered list, and any
     * other value recitations. This differs from the pager index; for example, mType 1 shows page
     * 0.
     */
    private int mType;

    public KtvSelectSongDialog(int type) {
        this.mType = type;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Keeps the keyboard hidden and pans instead of resizing if input does appear.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return dialog;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Registration lasts from show until onDestroy; the isRegistered check avoids registering
        // twice.
        super.show(manager, tag);
        //注册订阅者
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After destroy, replaces the manager's listener with one that still stores the list and
        // posts 9000 but no longer writes to mWaitList.
        KTVRoomOrderSongManager.getInstance().setOrderSongListUpdate(list -> {
            KTVRoomOrderSongManager.getInstance().setOrderList(list);
            EventBus.getDefault().post(new MessageEvent(9000));
        });
        //注销订阅者
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void getEventMessage(MessageEvent messageEvent) {
        if (messageEvent != null) {
            // 9000 is posted by the order-list listeners; the ordered fragment is refreshed only
            // if it has been created.
            if (messageEvent.getPos() == 9000) {
                if (clickedSongFragment != null) {
                    //已点列表发生变化
                    clickedSongFragment.notifyData();
                }
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.ktv_dialog_song;
    }

    public KtvSelectSongDialog() {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setHeight(600);
        setShowHeight(true);
        noScrollViewPager = rootView.findViewById(R.id.no_scroll_viewpager);
        List<Fragment> fragments = new ArrayList<>();
        clickedSongFragment = ClickedSongFragment.newInstance();
        clickedSongFragment.setFirstCancelListener(new ClickedSongFragment.FirstCancelListener() {
            @Override
            public void onCancel() {
                firstCancelListener.onCancel();
            }

            @Override
            public void onControlWheat() {
                // 连麦控制
                firstCancelListener.onControlWheat();
            }

            @Override
            public void onSelectSong() {
                // Clicking the songs tab runs onClick, which sets mType to 0 and moves to page 1.
                mSongList.performClick();
            }
        });
        fragments.add(clickedSongFragment);
        SongListFragment songListFragment = SongListFragment.newInstance();
        songListFragment.setDoSearchListener(() -> firstCancelListener.onSearch());
        fragments.add(songListFragment);
        fragments.add(ReciteListFragment.newInstance());
        noScrollViewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                return fragments.get(position);
            }

            @Override
            public int getItemCount() {
                return fragments.size();
            }
        });
        // With swiping off, pages change only through the tab clicks that call setCurrentItem.
        noScrollViewPager.setUserInputEnabled(false);
        mSongList = rootView.findViewById(R.id.song_list);
        mWaitList = rootView.findViewById(R.id.wait_list);
        mReciteList = rootView.findViewById(R.id.recite_list);
        tvEmpty = rootView.findViewById(R.id.tvEmpty);
        tvEmptyBtn = rootView.findViewById(R.id.tvEmptyBtn);
        mSongList.setOnClickListener(this);
        mWaitList.setOnClickListener(this);
        mReciteList.setOnClickListener(this);
        // The songs tab is styled as selected by default; the mType branch below then restyles the
        // tabs to match the tab actually opened.
        selectView(mSongList);
        unSelectView(mWaitList);
        unSelectView(mReciteList);
        initData();
        if (mType == 1) {
            waitList();
        } else if (mType == 0) {
            songList();
        } else {
            reciteList();
        }
    }

    private void initData() {
        List<OrderedSongInfo.OrderedSongItemInfo> list = KTVRoomOrderSongManager.getInstance().getOrderList();
        String sizeStr = "0";
        if (list != null) {
            // Counts above 99 show as "99+" (120 entries gives "99+"), and a null list shows 0.
            sizeStr = list.size() > 99 ? "99+" : String.valueOf(list.size());
        }
        mWaitList.setText("已点(" + sizeStr + ")");
        // Replaces any listener already set on the shared manager, so only this dialog's label is
        // updated while it is alive.
        KTVRoomOrderSongManager.getInstance().setOrderSongListUpdate(new IOrderSongListUpdate() {
            @Override
            public void OrderSongListUpdate(List<OrderedSongInfo.OrderedSongItemInfo> list) {
                String sizeStr = "0";
                if (list != null) {
                    sizeStr = list.size() > 99 ? "99+" : String.valueOf(list.size());
                }
                mWaitList.setText("已点(" + sizeStr + ")");
                KTVRoomOrderSongManager.getInstance().setOrderList(list);
                EventBus.getDefault().post(new MessageEvent(9000));
            }
        });
    }

    private void selectView(TextView view) {
        // The selected tab gets dark bold text; unSelectView restores the grey normal style.
        view.setTextColor(getContext().getResources().getColor(R.color.color_2B2B2B));
        view.setTypeface(null, Typeface.BOLD);
    }

    private void unSelectView(TextView view) {
        view.setTextColor(getContext().getResources().getColor(R.color.color_8B8B8B));
        view.setTypeface(null, Typeface.NORMAL);
    }

    @Override
    public void onClick(View v) {
        // Each tab click records mType and then switches the pager and tab styles.
        int id = v.getId();
        if (id == R.id.song_list) {
            mType = 0;
            songList();
        } else if (id == R.id.wait_list) {
            mType = 1;
            waitList();
        } else if (id == R.id.recite_list) {
            mType = 2;
            reciteList();
        }
    }

    private void songList() {
        selectView(mSongList);
        unSelectView(mWaitList);
        unSelectView(mReciteList);
        // The song list is pager page 1, not page 0.
        noScrollViewPager.setCurrentItem(1);
    }

    private void waitList() {
        selectView(mWaitList);
        unSelectView(mSongList);
        unSelectView(mReciteList);
        noScrollViewPager.setCurrentItem(0);
    }

    private void reciteList() {
        selectView(mReciteList);
        unSelectView(mSongList);
        unSelectView(mWaitList);
        noScrollViewPager.setCurrentItem(2);
    }
}
