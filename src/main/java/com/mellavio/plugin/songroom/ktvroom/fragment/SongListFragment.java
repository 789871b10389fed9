/*
 * Shows song categories as swipeable tabs, one HotSongFragment page per category id. Tab titles
 * come from a parallel name array by position, and a search button opens KtvSearchSongDialog. A
 * DoSearchListener can be stored from outside.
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
import com.mellavio.plugin.songroom.custom.KtvSearchSongDialog;

import java.lang.reflect.Field;

public class SongListFragment extends Fragment {
    private ViewPager2 mViewPager;
    private TabLayout mSongType;
    /**
     * Kept only through setDoSearchListener.
     */
    DoSearchListener doSearchListener;

    public SongListFragment() {
    }

    public void setDoSearchListener(DoSearchListener doSearchListener) {
        this.doSearchListener = doSearchListener;
    }

    public static SongListFragment newInstance() {
        return new SongListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated against container without attaching it, so the root gets its layout params from
        // the parent.
        View view = inflater.inflate(R.layout.ktv_view_song_list, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mSongType = view.findViewById(R.id.type_layout);
        mViewPager = view.findViewById(R.id.mViewPager);
        // ViewPager2 keeps its RecyclerView private; reach it to turn off the over-scroll glow
        try {
            Field field = mViewPager.getClass().getDeclaredField("mRecyclerView");
            field.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) field.get(mViewPager);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } catch (Exception e) {
        }
        // The search dialog is created with argument 0 and shown on the child fragment manager, so
        // it belongs to this fragment.
        view.findViewById(R.id.tv_search).setOnClickListener(v -> {
            KtvSearchSongDialog dialog = new KtvSearchSongDialog(0);
            dialog.show(getChildFragmentManager(), dialog.getTag());
        });
        initFragmentList();
    }


    private void initFragmentList() {
        // The two resource arrays are parallel: index i names the tab and gives the id for page i.
        String[] categoryNameList = getResources().getStringArray(R.array.category_name);
        String[] categoryIdList = getResources().getStringArray(R.array.category_id);
        // Keeps one page on each side of the current one created, so neighbouring categories are
        // ready for a swipe.
        mViewPager.setOffscreenPageLimit(1);
        // Builds a fresh page for each position from the category ids, so tab positions match
        // the category arrays. There is a page per name, so category_id needs at least as many
        // entries as category_name.
        mViewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return HotSongFragment.newInstance(categoryIdList[position]);
            }

            @Override
            public int getItemCount() {
                return categoryNameList.length;
            }
        });
        // Opens on the first category without a scroll animation.
        mViewPager.setCurrentItem(0, false);
        // Tab titles come from categoryNameList by position, in the same order as the pages.
        new TabLayoutMediator(mSongType, mViewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(categoryNameList[position]);
            }
        }).attach();

    }


    public interface DoSearchListener {
        void doSearch();
    }
}
