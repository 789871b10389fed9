/*
 * Bottom-sheet search dialog for songs and recitations. The text field sets keyWord. A search
 * starts from the keyboard's search key, a tapped history entry or event 9003; it resets paging
 * and passes the keyword to whichever of the two pager fragments dialogType selects. Each search
 * from search() also puts a cleaned copy of the keyword at the front of a history list. That list
 * is stored as JSON in SharedPreferences and capped at limit entries. The history panel and the
 * result panel swap visibility as the field is cleared or searched, and the fragments reveal
 * results by sending any message to mHandler.
 */
package com.mellavio.plugin.songroom.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.mellavio.plugin.R;
import com.mellavio.plugin.songroom.ktvroom.adapter.SearchHistoryAdapter;
import com.mellavio.plugin.songroom.ktvroom.fragment.SearchReciteFragment;
import com.mellavio.plugin.songroom.ktvroom.fragment.SearchSongFragment;
import com.mellavio.plugin.songroom.model.MessageEvent;
import com.mellavio.plugin.songroom.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 搜索歌曲
 */
public class KtvSearchSongDialog extends BaseBottomSheetDialogCloseFragment implements SearchHistoryAdapter.ISearchContent, SearchSongFragment.ICloseDialog, SearchReciteFragment.ICloseDialog {
    /**
     * SharedPreferences key, inside the "pref_search" file, under which the history list is stored
     * as JSON.
     */
    public static final String KEY = "ktv_search_history";
    private Context context;
    private SearchHistoryAdapter historyAdapter;
    private LinearLayout llSearchHistory, llSearch;
    private EditText mEtSearch;
    private TextView mCancelTv;
    private ImageView mIvCloseRight;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private List<Fragment> dataList;
    /**
     * Last trimmed text seen by the watcher or set by data(). search(), tab switches and data()
     * all query with it, and the search key and tab switches run nothing while it is empty.
     */
    protected String keyWord = "";
    private SearchSongFragment searchSongFragment;
    private SearchReciteFragment searchReciteFragment;
    /**
     * Kept up to date by the layout listener in initEdit(); the clear button reopens the keyboard
     * only when this is false.
     */
    private boolean isOpenSoftKeyboard = true;
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Skips edits that leave the trimmed text unchanged. For example, typing a trailing
            // space after "abc" keeps keyWord at "abc" and does nothing; this also makes the
            // setText call in data() a no-op here.
            if (keyWord.equals(s.toString().trim())) {
                return;
            }
            keyWord = s.toString().trim();
            if (!TextUtils.isEmpty(keyWord)) {
                mIvCloseRight.setVisibility(View.VISIBLE);
            } else {
                // Clearing the field hides the results with INVISIBLE, which keeps their layout
                // space, and shows the history panel again.
                mIvCloseRight.setVisibility(View.GONE);
                llSearch.setVisibility(View.INVISIBLE);
                llSearchHistory.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Character class stripped from a keyword before it goes into history: ? ` " space % | ^ { } <
     * > and backslash. For example, "love song?" is saved as "lovesong", while the search itself
     * still uses the unstripped keyword.
     */
    private String regEx = "[?`\" %|^{}<>\\\\]";
    /**
     * Handed to both fragments; any message they send makes the result panel visible, whatever the
     * message holds. Returning false lets the Handler's own handleMessage run as well.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            llSearch.setVisibility(View.VISIBLE);
            return false;
        }
    });
    /**
     * Chooses the target fragment: 0 routes searches to the song fragment and any other value to
     * the recite fragment. It also picks the hint and the starting tab.
     */
    private int dialogType;

    public int getDialogType() {
        return dialogType;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public KtvSearchSongDialog() {
    }

    public KtvSearchSongDialog(int dialogType) {
        this.dialogType = dialogType;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.ktv_search_song_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setShowHeight(true);
        setHeight(644);
        init(getActivity());
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Shows the keyboard when the dialog opens and pans the window instead of resizing it;
        // clearing the dim and blur flags leaves the screen behind undarkened.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        return dialog;
    }

    private void init(FragmentActivity context) {
        this.context = context;
        mEtSearch = rootView.findViewById(R.id.et_search);
        // A dialogType of 0 gets the song hint; any other value gets the recitation hint.
        mEtSearch.setHint(dialogType == 0 ? "输入歌曲或歌手名称" : "搜索你想读的朗诵");
        mCancelTv = rootView.findViewById(R.id.cancelTv);
        llSearch = rootView.findViewById(R.id.search_ll);
        llSearchHistory = rootView.findViewById(R.id.search_history_ll);
        tabLayout = rootView.findViewById(R.id.type_layout);
        viewPager = rootView.findViewById(R.id.mViewPager);
        mCancelTv.setOnClickListener(v -> dismiss());
        mEtSearch.addTextChangedListener(watcher);
        mIvCloseRight = rootView.findViewById(R.id.iv_close_right);
        // setText("") runs the watcher, which hides this icon and brings back history. keyWord is
        // also reset here, and paging goes back to page 1 for the next search.
        mIvCloseRight.setOnClickListener(v -> {
            mEtSearch.setText("");
            keyWord = "";
            if (!isOpenSoftKeyboard) {
                showSoftInput();
            }
            cleanPage();
        });
        //软键盘
        initEdit();
        //历史
        initHistoryRv();
        // Must run after the views above are bound because it uses viewPager and tabLayout; it
        // creates the fragments that search(), data() and cleanPage() use.
        initFragmentList();
    }

    private void initHistoryRv() {
        List<String> list = listHistory();
        // The history panel starts visible only when at least one saved entry exists.
        llSearchHistory.setVisibility(list != null && list.size() > 0 ? View.VISIBLE : View.GONE);
        RecyclerView rv = rootView.findViewById(R.id.search_rv_history);
        TextView tvClean = rootView.findViewById(R.id.search_tv_clean);
        tvClean.setOnClickListener(view -> clearHistory());
        DisplayMetrics outMetrics = new DisplayMetrics();
        // The real display width, system bars included, is passed to the adapter's constructor.
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        historyAdapter = new SearchHistoryAdapter(context, width);
        rv.setAdapter(historyAdapter);
        // A tapped history entry comes back to this dialog through data().
        historyAdapter.setiSearchContent(this);
        if (list != null && list.size() > 0)
            historyAdapter.setHistoryList(list);
    }

    private void initFragmentList() {
        List<String> titleStrings = new ArrayList<>();
        titleStrings.add("歌曲");
        titleStrings.add("朗诵");
        // The same fragment instances stay in dataList and are handed to the pager by
        // createFragment, so later initData calls reach those objects.
        dataList = new ArrayList<>();
        for (int i = 0; i < titleStrings.size(); i++) {
            if (i == 0) {
                // Index 0 is the song fragment, which gets this dialog as its close callback;
                // index 1 is the recitation fragment.
                searchSongFragment = new SearchSongFragment(mHandler);
                searchSongFragment.setICloseDialog(this);
                dataList.add(searchSongFragment);
            } else {
                searchReciteFragment = new SearchReciteFragment(mHandler);
                dataList.add(searchReciteFragment);
            }
        }
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                return dataList.get(position);
            }

            @Override
            public int getItemCount() {
                return dataList.size();
            }
        });
        // Titles come from titleStrings by position, so tab 0 is songs and tab 1 recitations, in
        // the same order as dataList.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(titleStrings.get(position)));
        tabLayoutMediator.attach();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs updates dialogType, so later search() and data() calls go to
                // that tab. With a keyword, it is also rerun on that tab.
                if (tab.getPosition() == 0) {
                    dialogType = 0;
                    if (!TextUtils.isEmpty(keyWord)) {
                        searchSongFragment.initData(keyWord);
                    }
                } else if (tab.getPosition() == 1) {
                    dialogType = 1;
                    if (!TextUtils.isEmpty(keyWord)) {
                        searchReciteFragment.initData(keyWord);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Opens on the tab that matches the dialogType given at construction: 0 for songs, 1 for
        // recitations.
        viewPager.setCurrentItem(dialogType);
    }

    private void initEdit() {
        mEtSearch.setFocusable(true);
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.requestFocus();
        // The search key hides the keyboard and then searches only if the keyword is non-empty.
        // Returning false leaves the editor's default action handling in place.
        mEtSearch.setOnEditorActionListener((view, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                closeSoftKeyboard();
                if (!TextUtils.isEmpty(keyWord))//输入框不为空去搜索
                    search();
            }
            return false;
        });
        //键盘弹出收起的监听
        rootView.findViewById(R.id.rootView).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                // Requiring both bottoms to be non-zero skips the first layout pass. A shrinking
                // bottom is treated as the keyboard opening and a growing one as the keyboard
                // closing; equal bottoms change nothing.
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > 0) {
                    //软键盘弹起
                    mEtSearch.setCursorVisible(true);
                    isOpenSoftKeyboard = true;
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > 0) {
                    //软键盘收起
                    mEtSearch.setCursorVisible(false);
                    isOpenSoftKeyboard = false;
                }
            }
        });
    }

    private void search() {
        // History is hidden and paging is reset before the query, so the chosen fragment loads
        // from page 1.
        llSearchHistory.setVisibility(View.GONE);
        cleanPage();
        if (dialogType == 0) {
            searchSongFragment.initData(keyWord);
        } else {
            searchReciteFragment.initData(keyWord);
        }
        // Only the stripped, trimmed form is saved to history, not the query string itself.
        saveSearchContent(Pattern.compile(regEx).matcher(keyWord).replaceAll("").trim());
    }

    private void saveSearchContent(String str) {
        // addHistory saves the new list and returns it; that list replaces the adapter's data
        // before the redraw.
        List<String> list = addHistory(str);
        historyAdapter.setHistoryList(list);
        historyAdapter.notifyDataSetChanged();
    }

    int limit = 30;

    /**
     * 保存搜索记录
     */
    private List<String> addHistory(String str) {
        SharedPreferences sp = context.getSharedPreferences("pref_search", Context.MODE_PRIVATE);
        String spJson = sp.getString(KEY, "");
        List<String> list = JsonUtils.getList(spJson, String.class);
        // Removes an existing copy of the same term, so a repeated search moves to the front
        // instead of appearing twice.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).equals(str)) {
                list.remove(i);
                break;
            }
        }
        // Newest entries go first. At most one entry is dropped from the end, which is enough
        // because each call adds one: with 30 stored, a new term makes 31 and the last one is
        // removed, leaving 30.
        list.add(0, str);
        int size = list.size();
        if (size > limit)
            list.remove(size - 1);
        // commit() writes synchronously before the list is returned.
        sp.edit().putString(KEY, JsonUtils.toJson(list)).commit();
        return list;
    }

    /**
     * 获取历史记录
     */
    private List<String> listHistory() {
        SharedPreferences sp = context.getSharedPreferences("pref_search", Context.MODE_PRIVATE);
        // Reads the same key that addHistory writes; initHistoryRv checks the result for null.
        return JsonUtils.getList(sp.getString(KEY, ""), String.class);
    }

    /**
     * 清除历史记录
     */
    private void clearHistory() {
        SharedPreferences sp = context.getSharedPreferences("pref_search", Context.MODE_PRIVATE);
        // Overwrites the key with an empty string instead of removing it, then empties the adapter
        // and hides both panels.
        sp.edit().putString(KEY, "").commit();
        historyAdapter.setHistoryList(new ArrayList<>());
        historyAdapter.notifyDataSetChanged();
        llSearchHistory.setVisibility(View.GONE);
        llSearch.setVisibility(View.INVISIBLE);
    }

    @Override
    public void dismiss() {
        // Hides the keyboard before super.dismiss(), while the window still has the focus and
        // token that closeSoftKeyboard checks for.
        closeSoftKeyboard();
        super.dismiss();
    }

    private void closeSoftKeyboard() {
        // Asks the input method to hide only when the dialog window has focus and a token.
        // HIDE_NOT_ALWAYS keeps a keyboard that was shown with SHOW_FORCED open.
        if (rootView.getRootView().hasWindowFocus() && rootView.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEtSearch, 0);
    }

    @Subscribe
    public void getEventMessage(MessageEvent messageEvent) {
        if (messageEvent != null) {
            // Codes 9001 and 9006 close the dialog, but only while it is showing; 9003 reruns
            // search() with the current keyword and tab.
            if (messageEvent.getPos() == 9001 || messageEvent.getPos() == 9006) {
                if (isShowing()) {
                    dismiss();
                }
            } else if (messageEvent.getPos() == 9003) {
                search();
            }
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Registers as soon as the dialog is shown. The isRegistered checks here and in onStart
        // stop EventBus from rejecting a second registration.
        super.show(manager, tag);
        //注册订阅者
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //注册订阅者
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Unregistering on stop means events posted while the dialog is stopped are not received;
        // onStart registers it again.
        super.onStop();
        //注销订阅者
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * @param data 搜索框上的历史记录
     */
    @Override
    public void data(String data) {
        // keyWord is set before setText, so the watcher sees no change and returns early; that is
        // why the clear icon's visibility is set here directly.
        llSearchHistory.setVisibility(View.GONE);
        keyWord = data;
        mEtSearch.setText(data);
        mIvCloseRight.setVisibility(TextUtils.isEmpty(data) ? View.GONE : View.VISIBLE);
        cleanPage();
        if (dialogType == 0) {
            searchSongFragment.initData(keyWord);
        } else {
            searchReciteFragment.initData(keyWord);
        }
        // Moves the cursor to the end of the inserted history text.
        mEtSearch.setSelection(data.length());
    }

    private void cleanPage() {
        // The null checks cover calls made before initFragmentList has created the fragments.
        // Setting page to 1 makes each fragment's next load start from the first page.
        if (searchSongFragment != null) {
            searchSongFragment.page = 1;
        }
        if (searchReciteFragment != null) {
            searchReciteFragment.page = 1;
        }
    }

    @Override
    public void close() {
        // Close callback from the child fragment; it runs dismiss(), which also hides the
        // keyboard.
        dismiss();
    }
}
