/*
 * Searches accompaniments for one recitation and orders the recitation with the chosen
 * accompaniment, downloading the audio first if it is not stored locally. Typed text is tracked in
 * keyWord. The keyboard search action saves the term to a SharedPreferences history, newest first
 * and capped at 30 entries, then calls queryInputData. queryInputData fills or appends to the
 * result adapter and switches between the history and result panels. Tapping a row's select view
 * runs copySongToFile, which ends in accompanyDownSuccess; that method orders through
 * KTVRoomOrderSongManager and dismisses the dialog. Tapping the row itself toggles a single
 * preview flag. The isSelect and isUpdate flags decide whether the ISearchReciteUpdate listener
 * hears searchCancel and searchUpdateItem.
 */
package com.mellavio.plugin.songroom.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.record.api.SongRecordModel;
import com.mellavio.plugin.songroom.download.FileDownloadManager;
import com.mellavio.plugin.songroom.download.MusicDownLoadUtil;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomOrderSongManager;
import com.mellavio.plugin.songroom.ktvroom.RoomSongHelper;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.ktvroom.adapter.ReciteAccompanyListAdapter;
import com.mellavio.plugin.songroom.ktvroom.adapter.SearchHistoryAdapter;
import com.mellavio.plugin.songroom.login.LoginInfoManager;
import com.mellavio.plugin.songroom.model.AccompanyAllList;
import com.mellavio.plugin.songroom.model.MessageEvent;
import com.mellavio.plugin.songroom.model.OrderedSongInfo;
import com.mellavio.plugin.songroom.rtc.ZGKTVPlayerManager;
import com.mellavio.plugin.songroom.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * SearchHistoryAdapter calls data() when a history entry is tapped; ReciteAccompanyListAdapter
 * hands over its progress bar through fileProgress().
 */
public class KtvSearchAccompanyDialog extends BaseBottomSheetDialogCloseFragment implements SearchHistoryAdapter.ISearchContent, ReciteAccompanyListAdapter.IDownLoadMusicListener {


    private EditText etSearch;
    private ImageView imgClean;
    private TextView tvCancel;
    private LinearLayout llSearch;
    private RecyclerView rvReciteList;
    private ReciteAccompanyListAdapter mSearchAdapter;
    /**
     * 1-based page for queryInputData: search() and data() reset it to 1, load-more raises it, and
     * a failed later page lowers it again.
     */
    private int page = 1;
    /**
     * Set after a row preview is toggled; from then on, clearing the text, the clear button,
     * cancel and a successful order all call searchCancel.
     */
    private boolean isSelect;



    private LinearLayout llSearchHistory;
    private View emptyLayout;
    private TextView tvEmpty;
    private TextView tvClean;
    private RecyclerView rvHistory;
    private SearchHistoryAdapter historyAdapter;

    public static final String KEY = "ktv_search_accompany_history";
    /**
     * Last trimmed text seen by the text watcher, used to skip events whose trimmed text has not
     * changed.
     */
    private String keyWord = "";
    private boolean isOpenSoftKeyboard = true;
    /**
     * Character class removing ?, backtick, double quote, space, %, |, ^, braces, angle brackets
     * and backslash; for example "a b?c" becomes "abc", since inner spaces go too.
     */
    private String regEx = "[?`\" %|^{}<>\\\\]"; // 清除特殊字符的正则

    /**
     * Maximum number of stored history terms.
     */
    int limit = 30;
    public ISearchReciteUpdate iSearchReciteUpdate;

    /**
     * These four fields are filled only by the four-argument constructor and copied into the
     * ElocnteContent that is ordered.
     */
    private String mTitle;
    private String mAuthor;
    private String mContent;
    private String mBookCode;

    public KtvSearchAccompanyDialog() {
    }

    public KtvSearchAccompanyDialog(String author,String content,String bookCode,String title) {

        mAuthor=author;
        mContent=content;
        mBookCode=bookCode;
        mTitle=title;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_search_recite_accompany;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        setHeight(644);
        setShowHeight(true);


        etSearch = rootView.findViewById(R.id.et_search);
        imgClean = rootView.findViewById(R.id.iv_close_right);
        tvCancel = rootView.findViewById(R.id.cancelTv);
        llSearch = rootView.findViewById(R.id.search_ll);
        rvReciteList = rootView.findViewById(R.id.search_rv);
        llSearchHistory = rootView.findViewById(R.id.search_history_ll);
        tvClean = rootView.findViewById(R.id.search_tv_clean);
        rvHistory = rootView.findViewById(R.id.search_rv_history);


        // All three setup steps must finish before the user can trigger search(), which uses
        // historyAdapter, mSearchAdapter and emptyLayout.
        initListener();
        initHistoryRv();
        initAccompanyRv();

    }


    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Opens the keyboard with the focused search field and pans the window so the field stays
        // visible above it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Removes dimming and blur so the room behind the sheet stays at full brightness.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND|WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        return dialog;
    }

    private void initAccompanyRv(){
        rvReciteList.setLayoutManager(new LinearLayoutManager(mContext));
        mSearchAdapter = new ReciteAccompanyListAdapter(R.layout.item_search_recite_accompany);
        rvReciteList.setAdapter(mSearchAdapter);
        mSearchAdapter.setLoadMusicListener(this);
        mSearchAdapter.getLoadMoreModule().setAutoLoadMore(true);
        // Requests the next page while eight rows are still left below the visible ones.
        mSearchAdapter.getLoadMoreModule().setPreLoadNumber(8);
        mSearchAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            // queryInputData reads the page field, so it must be raised before the call.
            page++;
            queryInputData();
        });


        // Inflated once with no parent and attached through setEmptyView only when a first page
        // comes back empty.
        emptyLayout = getLayoutInflater().inflate(R.layout.item_empty, null);
        tvEmpty = emptyLayout.findViewById(R.id.empty_tv);
        tvEmpty.setText("未搜索到相关伴奏");

        // The adapter fires onItemChildClick only for view ids registered here.
        mSearchAdapter.addChildClickViewIds(R.id.image_select);
        mSearchAdapter.addChildClickViewIds(R.id.cl_music);

        mSearchAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {

                if (view.getId() == R.id.image_select){
                    AccompanyAllList.DataBean item = mSearchAdapter.getItem(position);
                    // Selecting needs a non-empty accompaniment URL; otherwise the user is asked
                    // to pick another accompaniment.
                    if (item!=null&&!TextUtils.isEmpty(item.getAccompanyUrl())){
                        copySongToFile(item,position);
                    }else {
                        ToastUtil.showShortToast("无法获取当前伴奏，请切换伴奏诵读");
                    }
                } else if (view.getId() == R.id.cl_music) {
                    // When the room's current song was started by this user, previewing is
                    // refused.
                    if (RoomSongHelper.getSongCreatorId()== RoomUserHelper.getInstance().getMyUserInfo().getUserID()) {
                        ToastUtil.showShortToast("当前正在播放");
                        return;
                    }
                    // Only one row can be marked as playing: all flags are cleared, then the
                    // tapped row gets the opposite of its old value. Tapping the playing row again
                    // turns it off, and tapping another row moves the mark to that row.
                    if (mSearchAdapter.getData().size()>0){
                        AccompanyAllList.DataBean item = mSearchAdapter.getItem(position);
                        boolean musicPlay = item.isMusicPlay();
                        List<AccompanyAllList.DataBean> data = mSearchAdapter.getData();
                        for (int i = 0; i <data.size() ; i++) {
                            data.get(i).setMusicPlay(false);
                        }
                        item.setMusicPlay(!musicPlay);
                        mSearchAdapter.notifyDataSetChanged();
                        //关闭播放bgm
                        if (iSearchReciteUpdate!=null)iSearchReciteUpdate.searchCloseMedia(item.getAccompanyUrl());
                        isSelect=true;
                    }
                }

            }
        });


    }



    private void initHistoryRv() {
        List<String> list = listHistory();
        // The history panel is shown only when the stored list has at least one term.
        llSearchHistory.setVisibility(list != null && list.size() > 0 ? View.VISIBLE : View.GONE);

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        // Real metrics include the system bars; the full pixel width is given to
        // SearchHistoryAdapter.
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(realDisplayMetrics);
        int realWidth=realDisplayMetrics.widthPixels;

        rvHistory.setLayoutManager(new LinearLayoutManager(mContext));
        historyAdapter = new SearchHistoryAdapter(mContext,realWidth);
        rvHistory.setAdapter(historyAdapter);
        historyAdapter.setiSearchContent(this);
        if (list != null && list.size() > 0) {
            historyAdapter.setHistoryList(list);
        }




    }


    /**
     * Sends the trimmed edit text and the current page to requestSearchAccompany and applies the
     * reply to the result list.
     */
    private void queryInputData() {

        SongRecordModel model = new SongRecordModel();
        model.requestSearchAccompany(new Callback<AccompanyAllList>() {
            @Override
            public void onResponse(Call<AccompanyAllList> call, Response<AccompanyAllList> response) {
                // Any non-null body switches from the history panel to the results panel, even
                // when it holds no rows.
                if (response != null && response.body() != null) {
                    llSearchHistory.setVisibility(View.GONE);
                    llSearch.setVisibility(View.VISIBLE);
                    AccompanyAllList list = response.body();
                    if (page == 1) {
                        if (list.getData() != null && list.getData().size() > 0) {
                            mSearchAdapter.setNewInstance(list.getData());
                        } else {
                            // Old rows from a previous search are cleared before the empty view
                            // appears, so they do not linger under it.
                            if (mSearchAdapter.getData() != null && mSearchAdapter.getData().size() > 0) {
                                mSearchAdapter.getData().clear();
                                mSearchAdapter.notifyDataSetChanged();
                            }
                            mSearchAdapter.setEmptyView(emptyLayout);
                        }
                    } else if (list.getData() != null) {
                        mSearchAdapter.addData(list.getData());
                    }
                    // Fewer than 10 rows, or null data, ends paging. With exactly 10 rows, the
                    // next scroll asks for page + 1.
                    if (list.getData() == null || list.getData().size() < 10) {
                        mSearchAdapter.getLoadMoreModule().loadMoreEnd();
                    } else {
                        mSearchAdapter.getLoadMoreModule().loadMoreComplete();
                    }
                }else {
                    llSearchHistory.setVisibility(View.VISIBLE);
                    llSearch.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Call<AccompanyAllList> call, Throwable t) {
                // Rolls back the page raised by load-more so a retry fetches the same page; a
                // failed page 1 only falls back to the history panel.
                if (page > 1) {
                    page--;
                    mSearchAdapter.getLoadMoreModule().loadMoreFail();
                }
                llSearchHistory.setVisibility(View.VISIBLE);
                llSearch.setVisibility(View.GONE);
            }
        }, etSearch.getText().toString().trim(), page);

    }

    private void initListener() {
        etSearch.setFocusable(true);
        etSearch.setFocusableInTouchMode(true);
        etSearch.requestFocus();

        etSearch.setOnEditorActionListener((v, actionId, event) -> {

            // Searches only on the IME search action and only with non-empty text; returning false
            // keeps the default editor handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                closeSoftKeyboard();
                if (!TextUtils.isEmpty(keyWord)) {
                    search();
                }
            }
            return false;
        });


        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String keyword = editable.toString().trim();

                // Skips edits that do not change the trimmed text, such as adding a trailing
                // space.
                if (keyWord.equals(keyword)) {
                    return;
                }

                keyWord = keyword;

                // Emptied text returns to the history panel; the listener is told to cancel only
                // if a preview was started.
                if (TextUtils.isEmpty(keyWord)) {

                    if (iSearchReciteUpdate!=null&&isSelect)iSearchReciteUpdate.searchCancel();

                    imgClean.setVisibility(View.GONE);
                    llSearch.setVisibility(View.GONE);
                    llSearchHistory.setVisibility(View.VISIBLE);

                } else {
                    imgClean.setVisibility(View.VISIBLE);
                }

            }
        });

        // Setting empty text also runs the text watcher's empty branch when keyWord was non-empty,
        // so searchCancel can fire twice in that case.
        imgClean.setOnClickListener(v -> {
            if (iSearchReciteUpdate!=null&&isSelect)iSearchReciteUpdate.searchCancel();
            etSearch.setText("");
            keyWord = "";
            if (!isOpenSoftKeyboard) {
                showSoftInput();
            }
        });

        tvClean.setOnClickListener(v -> {
            clearHistory();
        });


        tvCancel.setOnClickListener((v)->{
            if (iSearchReciteUpdate!=null&&isSelect)iSearchReciteUpdate.searchCancel();
            dismiss();
        });

    }

    /**
     * The adapter supplies the bar that the download progress callbacks in copySongToFile write
     * to.
     */
    @Override
    public void fileProgress(ProgressBar mDownFileProgress) {
        this.mDownFileProgress = mDownFileProgress;
    }

    /**
     * Null until fileProgress is called; the download callbacks write to it without a check.
     */
    ProgressBar mDownFileProgress;


    // 条目类型：0 普通，1 已点选，2 下载中
    public void copySongToFile(AccompanyAllList.DataBean item, int position) {
        // Resets any row still marked as selected, so at most the current item can end up
        // selected.
        for (int i = 0; i < mSearchAdapter.getData().size(); i++) {
            if (mSearchAdapter.getData().get(i).getItemType()==1){
                mSearchAdapter.getData().get(i).setItemType(0);
            }
        }
        String accompanyUrl = item.getAccompanyUrl();
        OrderedSongInfo.OrderedSongItemInfo.ElocnteContent elocnteContent=new OrderedSongInfo.OrderedSongItemInfo.ElocnteContent();
        elocnteContent.setTitle(mTitle);
        elocnteContent.setAuthor(mAuthor);
        elocnteContent.setContent(mContent);
        elocnteContent.setAccompany(accompanyUrl);

        // A locally stored file is ordered at once; the item's type is flipped between 0 and 1
        // before ordering.
        if (MusicDownLoadUtil.isExists(accompanyUrl)) {
            item.setItemType(item.getItemType()==0?1:0);
            accompanyDownSuccess(mBookCode,elocnteContent);
        } else {
            // Marks the row as downloading and redraws so the row can show progress.
            item.setItemType(2);
            mSearchAdapter.notifyDataSetChanged();
            FileDownloadManager.getInstance().downLoadElocnteAccompanyAndOrderSong(mBookCode,elocnteContent, new MusicDownLoadUtil.MusicDownloadCallBack() {
                @Override
                public void progress(long progress, long max) {
                    // Float math avoids integer division: 512 of 2048 gives 0.25 × 100 = 25.
                    mDownFileProgress.setProgress((int) (progress * 1.0f / max * 100));
                }

                @Override
                public void completed(String songName) {
                    mDownFileProgress.setProgress(100);
                    item.setItemType(1);
                    accompanyDownSuccess(mBookCode,elocnteContent);
                }

                @Override
                public void error(Throwable e) {
                    Toast.makeText(mContext, "伴奏下载失败", Toast.LENGTH_SHORT).show();
                    // On failure, the row returns to normal and only that position is redrawn.
                    item.setItemType(0);
                    mSearchAdapter.notifyItemChanged(position);
                }
            });
        }


    }

    /**
     * 伴奏下载成功
     * @param elocnteContent
     */
    private void accompanyDownSuccess(String bookCode,OrderedSongInfo.OrderedSongItemInfo.ElocnteContent elocnteContent){
        mSearchAdapter.notifyDataSetChanged();
        Toast.makeText(mContext, "朗诵点选成功", Toast.LENGTH_SHORT).show();
        KTVRoomOrderSongManager.getInstance().orderElocnte(LoginInfoManager.getInstance().getLoginInfo().getUid(), bookCode, elocnteContent);
        isUpdate=true;
        if (iSearchReciteUpdate!=null&&isSelect)iSearchReciteUpdate.searchCancel();
        dismiss();
    }

    //更新新增朗读数据
    boolean isUpdate;
    @Override
    public void dismiss() {
        // The listener hears searchUpdateItem only after an order in this session. The flag is
        // then reset, and recite playback is stopped on every dismissal.
        if (iSearchReciteUpdate!=null&&isUpdate)iSearchReciteUpdate.searchUpdateItem(true);
        isUpdate=false;
        ZGKTVPlayerManager.getInstance().playRecite(false);
        super.dismiss();
    }



    //接口回调
    public void setISearchReciteUpdate(ISearchReciteUpdate searchReciteUpdate){
        iSearchReciteUpdate=searchReciteUpdate;
    }



    //收到 9006 事件且弹窗正在显示时关闭
    @Subscribe
    public void getEventMessage(MessageEvent messageEvent) {
        // isShowing keeps the event from dismissing a dialog that is not on screen.
        if (messageEvent != null && messageEvent.getPos() == 9006 && isShowing()) {
            dismiss();
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
        // show() and onStart() both register; the isRegistered guard keeps the subscriber from
        // being added twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //注册订阅者
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering in onStop limits event delivery to the time between start and stop.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }


    private void search() {
        // Strips the special characters from the tracked keyword before it is stored as history.
        String keyword = Pattern.compile(regEx).matcher(keyWord).replaceAll("").trim();
        // The page is reset to 1 so a new term replaces the old results instead of appending to
        // them.
        List<String> list = addHistory(keyword);
        historyAdapter.setHistoryList(list);
        historyAdapter.notifyDataSetChanged();
        page = 1;
        queryInputData();
    }

    /**
     * Loads the stored JSON list, removes the first earlier copy of the term found scanning from
     * the end, inserts the term at the front, and drops the last entry past 30. For example,
     * ["b","a"] plus "a" becomes ["a","b"]. commit() writes synchronously.
     */
    private List<String> addHistory(String keyword) {

        SharedPreferences searchPreferences = mContext.getSharedPreferences("pref_search", Context.MODE_PRIVATE);

        List<String> list = JsonUtils.getList(searchPreferences.getString(KEY, ""), String.class);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).equals(keyword)) {
                list.remove(i);
                break;
            }
        }
        list.add(0, keyword);

        if (list.size() > limit)
            list.remove(list.size() - 1);

        searchPreferences.edit().putString(KEY, JsonUtils.toJson(list)).commit();

        return list;
    }

    private List<String> listHistory() {

        SharedPreferences searchPreferences = mContext.getSharedPreferences("pref_search", Context.MODE_PRIVATE);
        return JsonUtils.getList(searchPreferences.getString(KEY, ""), String.class);
    }


    private void clearHistory() {

        SharedPreferences searchPreferences = mContext.getSharedPreferences("pref_search", Context.MODE_PRIVATE);
        // Overwrites the stored value with an empty string, then empties the adapter and hides the
        // panel.
        searchPreferences.edit().putString(KEY, "").commit();
        historyAdapter.setHistoryList(new ArrayList<>());
        historyAdapter.notifyDataSetChanged();
        llSearchHistory.setVisibility(View.GONE);
    }


    private void closeSoftKeyboard() {
        // Hides the keyboard only when the window has focus and a token exists.
        if (rootView.getRootView().hasWindowFocus() && rootView.getWindowToken() != null) {
            InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showSoftInput() {
        // Asks the input method to show the keyboard for the search field.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etSearch, 0);
    }


    @Override
    public void data(String title) {
        // keyWord is set before setText, so the text watcher sees unchanged text and returns
        // early. A tapped history term is searched from page 1 without being re-added to history.
        keyWord=title;
        etSearch.setText(keyWord);
        imgClean.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        // Moves the cursor to the end of the filled-in term.
        etSearch.setSelection(keyWord.length());
        page = 1;
        queryInputData();
    }



    /**
     * Callbacks to the host: searchUpdateItem after a successful order, searchCloseMedia with a
     * previewed URL, and searchCancel when the user leaves after previewing.
     */
    public interface ISearchReciteUpdate {
        void searchUpdateItem(boolean isUpdate);
        void searchCloseMedia(String url);
        void searchCancel();
    }




}
