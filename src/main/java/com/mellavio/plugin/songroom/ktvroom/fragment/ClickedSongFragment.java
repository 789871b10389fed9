/*
 * Shows the room's ordered-song queue, taken from KTVRoomOrderSongManager, in a WaitListAdapter,
 * and switches on an empty-state layout when the queue has no items. The adapter's cancel and
 * control events and the empty-state button all go to one FirstCancelListener. The owner calls
 * notifyData after the queue changes so that it is read again.
 */
package com.mellavio.plugin.songroom.ktvroom.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellavio.plugin.R;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomOrderSongManager;
import com.mellavio.plugin.songroom.ktvroom.adapter.WaitListAdapter;

public class ClickedSongFragment extends Fragment {

    private RecyclerView mWaitList;
    private WaitListAdapter mAdapter;
    private ConstraintLayout emptyLayout;
    /**
     * Must be set before any tap reaches the forwarders below, since they call it directly.
     */
    FirstCancelListener firstCancelListener;

    public void setFirstCancelListener(FirstCancelListener firstCancelListener) {
        this.firstCancelListener = firstCancelListener;
    }

    public static ClickedSongFragment newInstance() {
        return new ClickedSongFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_clicked_song, container, false);
        initView(fragment);
        return fragment;
    }

    private void initView(View view) {
        mWaitList = view.findViewById(R.id.recyclerView);
        emptyLayout = view.findViewById(R.id.empty_layout);
        // The empty-state button forwards to onSelectSong.
        view.findViewById(R.id.tvEmptyBtn).setOnClickListener(view1 -> {
            firstCancelListener.onSelectSong();
        });
        // Empty-state visibility follows the queue size when the view is created; notifyData
        // repeats this check later.
        if (KTVRoomOrderSongManager.getInstance().getOrderList().size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        initRecycleView();
        initData();
    }

    private void initRecycleView() {
        mAdapter = new WaitListAdapter(getContext());
        // Both adapter events pass straight through to the fragment's listener.
        mAdapter.setFirstCancelListener(new WaitListAdapter.OnFirstCancelListener() {
            @Override
            public void onCancel() {
                firstCancelListener.onCancel();
            }

            @Override
            public void onControlWheat() {
                firstCancelListener.onControlWheat();
            }

        });
        mWaitList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mWaitList.setAdapter(mAdapter);
    }

    private void initData() {
        // Loads the adapter with the manager's current order list.
        mAdapter.setData(KTVRoomOrderSongManager.getInstance().getOrderList());
    }

    /**
     * Reads the queue again, toggles the empty state and reloads the adapter. It uses views made
     * in onCreateView, so it must only be called after the view exists.
     */
    public void notifyData() {
        Log.e("已点列表刷新", "notifyData: " + KTVRoomOrderSongManager.getInstance().getOrderList().size());
        if (KTVRoomOrderSongManager.getInstance().getOrderList().size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        mAdapter.setData(KTVRoomOrderSongManager.getInstance().getOrderList());
    }

    /**
     * Implemented by the owner: onCancel and onControlWheat come from the adapter, and
     * onSelectSong comes from the empty-state button.
     */
    public interface FirstCancelListener {
        void onCancel();

        void onControlWheat();

        void onSelectSong();
    }
}
