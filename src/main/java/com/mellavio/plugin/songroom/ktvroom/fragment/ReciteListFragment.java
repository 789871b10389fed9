/*
 * Shows recite categories as tabs over a pager. It first fetches the category list through
 * SongRecordModel.requestReciteAll. Once the list arrives, it builds one ReciteKtvFragment page
 * per category and names each tab after its category. The pages are created without arguments.
 * Instead, the selected category's id is written into the hosting activity's intent under "id":
 * for the first category when the list arrives, and again on each tab selection. A failed request
 * leaves the pager and tabs empty.
 */
package com.mellavio.plugin.songroom.ktvroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.mellavio.plugin.R;
import com.mellavio.plugin.record.api.SongRecordModel;
import com.mellavio.plugin.songroom.custom.KtvSearchSongDialog;
import com.mellavio.plugin.songroom.model.ReciteAllType;

import java.lang.reflect.Field;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ReciteListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ReciteListFragment extends Fragment {

    private ViewPager2 mViewPager;
    private TabLayout mSongType;

    public static ReciteListFragment newInstance() {
        return new ReciteListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ktv_view_recite_list, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mSongType = view.findViewById(R.id.type_layout);
        mViewPager = view.findViewById(R.id.mViewPager);
        // Reads ViewPager2's private "mRecyclerView" field by reflection to turn off the
        // overscroll glow of its inner RecyclerView. Any exception, such as the field not being
        // found, is swallowed, and the pager keeps its default overscroll.
        try {
            Field declaredField = mViewPager.getClass().getDeclaredField("mRecyclerView");
            declaredField.setAccessible(true);
            RecyclerView rv = (RecyclerView) declaredField.get(mViewPager);
            rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } catch (Exception e) {
        }
        view.findViewById(R.id.tv_search).setOnClickListener(v -> {
            // The dialog is given the argument 1 and is shown through the child fragment manager,
            // so it belongs to this fragment.
            KtvSearchSongDialog reciteDialog = new KtvSearchSongDialog(1);
            reciteDialog.show(getChildFragmentManager(), reciteDialog.getTag());
        });
        // Runs on every view creation, so a recreated view fetches the category list again.
        requestReciteList();
    }

    private void requestReciteList() {
        SongRecordModel songRecordModel = new SongRecordModel();
        songRecordModel.requestReciteAll(new Callback<ReciteAllType>() {
            @Override
            public void onResponse(Call<ReciteAllType> call, Response<ReciteAllType> response) {
                // A null activity means the fragment is detached, and then the result is dropped,
                // because the page setup below writes to the activity's intent.
                if (null != response && null != response.body() && null != getActivity()) {
                    List<ReciteAllType.DataBean> data = response.body().getData();
                    initFragmentList(data);
                }
            }

            @Override
            public void onFailure(Call<ReciteAllType> call, Throwable t) {

            }
        }, 2);
    }

    /**
     * Builds one ReciteKtvFragment page per title, so the pages and titleList always have the same
     * size. The tab mediator below relies on this when it indexes titleList by page position.
     */
    private void initFragmentList(List<ReciteAllType.DataBean> titleList) {
        // With an empty list, no id is written, the adapter reports zero pages and no tabs appear.
        if (!titleList.isEmpty()) {
            getActivity().getIntent().putExtra("id", titleList.get(0).getId());
        }
        // The adapter builds a fresh page for each position.
        mViewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                return new ReciteKtvFragment();
            }

            @Override
            public int getItemCount() {
                return titleList.size();
            }
        });
        // Jumps to the first page without the scroll animation.
        mViewPager.setCurrentItem(0, false);
        // attach creates one tab per page and calls onConfigureTab for positions 0 to size-1. For
        // example, three categories give tabs named from get(0), get(1) and get(2).
        new TabLayoutMediator(mSongType, mViewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(titleList.get(position).getName());
            }
        }).attach();
        // This listener is added after attach, so it does not fire for the tab selected during
        // attach. That is why the first category's id is written directly above. Reselecting a tab
        // changes nothing.
        mSongType.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                getActivity().getIntent().putExtra("id", titleList.get(tab.getPosition()).getId());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

}
