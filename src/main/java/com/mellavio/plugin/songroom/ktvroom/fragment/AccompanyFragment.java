/*
 * Lists accompaniments for a recitation in pages, lets the user preview one and pick one, and
 * orders the pick into the room. The "type" argument chooses the request: 1 loads a recommended
 * list by page, and any other value loads a category by "id" and page. A page under 10 items ends
 * loading. Picking downloads the file when it is not stored yet, then builds recitation content
 * from the constructor's title, author and text and orders it under the work id. A flag on the
 * parent dialog blocks a second pick while one is pending, and preview and list closing are left
 * to an ICloseRecommend listener.
 */
package com.mellavio.plugin.songroom.ktvroom.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.record.api.SongRecordModel;
import com.mellavio.plugin.songroom.custom.KtvReciteAccompanyDialog;
import com.mellavio.plugin.songroom.download.FileDownloadManager;
import com.mellavio.plugin.songroom.download.MusicDownLoadUtil;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomOrderSongManager;
import com.mellavio.plugin.songroom.ktvroom.RoomSongHelper;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.ktvroom.adapter.ReciteAccompanyListAdapter;
import com.mellavio.plugin.songroom.login.LoginInfoManager;
import com.mellavio.plugin.songroom.model.AccompanyAllList;
import com.mellavio.plugin.songroom.model.OrderedSongInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter's download listener only to receive the progress bar that the download
 * callbacks write into.
 */
public class AccompanyFragment extends Fragment implements ReciteAccompanyListAdapter.IDownLoadMusicListener {

    private RecyclerView rvAccompany;


    /**
     * One-based page index: page 1 replaces the list and any later page appends to it.
     */
    private int page = 1;


    private ReciteAccompanyListAdapter mAdapter;


    /**
     * Both are read from the fragment arguments; id is used only by the category request, when
     * type is not 1.
     */
    private int id;
    private int type;
    private View view;


    /**
     * Set only by the five-argument constructor; copySongToFile reads and sets its selection flag.
     */
    private KtvReciteAccompanyDialog parentDialog;
    /**
     * These four values fill the recitation content that is ordered when an accompaniment is
     * picked.
     */
    private String mSinger;
    private String mContent;
    private String mWorkId;
    private String mTitle;

    /**
     * Leaves the dialog and all text fields null; only singer and content have setters.
     */
    public AccompanyFragment() {
    }

    public AccompanyFragment(KtvReciteAccompanyDialog mParentDialog, String mSinger, String mContent, String workId, String mTitle) {
        this.parentDialog = mParentDialog;
        this.mSinger = mSinger;
        this.mContent = mContent;
        this.mWorkId = workId;
        this.mTitle = mTitle;
    }

    public void setmSinger(String mSinger) {
        this.mSinger = mSinger;
    }


    public void setmContent(String mContent) {
        this.mContent = mContent;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because onActivityCreated finds the list through it. Inflating with a
        // null parent means the root's XML layout parameters are not applied.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_accompany, null, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments holding "id" and "type" must be set before the fragment is created. A missing
        // key reads as 0, so a missing type selects the category request.
        id = getArguments().getInt("id");
        type = getArguments().getInt("type");
        rvAccompany = view.findViewById(R.id.accompany_rv);
        rvAccompany.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ReciteAccompanyListAdapter(R.layout.item_search_recite_accompany);
        rvAccompany.setAdapter(mAdapter);
        mAdapter.setLoadMusicListener(this);
        // With auto load-more and a preload number of 8, the next page is requested once the list
        // scrolls to within 8 items of its end.
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mAdapter.getLoadMoreModule().setPreLoadNumber(8);
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            // The page number advances before the request is sent. A failed request moves it back
            // only in the category (type other than 1) branch.
            page++;
            setData();
        });
        // Click handlers are installed before the first page is requested.
        initListener();
        initData();
    }

    private void initData() {
        // Resetting to 1 makes the response replace the list instead of appending to it.
        page = 1;
        setData();
    }

    private void initListener() {
        // image_select picks the row's accompaniment, and cl_music toggles its preview.
        mAdapter.addChildClickViewIds(R.id.image_select);
        mAdapter.addChildClickViewIds(R.id.cl_music);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.image_select) {
                    AccompanyAllList.DataBean accompany = mAdapter.getItem(position);
                    // A row without a URL can't be downloaded, so the user is asked to choose
                    // another accompaniment.
                    if (accompany != null && !TextUtils.isEmpty(accompany.getAccompanyUrl())) {
                        copySongToFile(accompany, position);
                    } else {
                        ToastUtil.showShortToast("无法获取当前伴奏，请切换伴奏诵读");
                    }
                } else if (view.getId() == R.id.cl_music) {
                    // When the room's current song was created by this user, preview is refused
                    // with a toast and the play flags stay unchanged.
                    if (RoomSongHelper.getSongCreatorId() == RoomUserHelper.getInstance().getMyUserInfo().getUserID()) {
                        ToastUtil.showShortToast("当前正在播放");
                        return;
                    }
                    if (mAdapter.getData().size() > 0) {
                        AccompanyAllList.DataBean bean = mAdapter.getItem(position);
                        // At most one row plays at a time. The tapped row's flag is read first,
                        // every flag is cleared, and then the tapped row gets the inverse. Tapping
                        // the playing row leaves all rows stopped, and tapping another row moves
                        // play to it.
                        boolean isPlay = bean.isMusicPlay();
                        int id = bean.getId();
                        String accompanyUrl = bean.getAccompanyUrl();
                        List<AccompanyAllList.DataBean> beans =  mAdapter.getData();
                        for (int i = 0; i < beans.size(); i++) {
                            beans.get(i).setMusicPlay(false);
                        }
                        bean.setMusicPlay(!isPlay);
                        mAdapter.notifyDataSetChanged();
                        // The listener gets the URL, adapter and row id so it can start or stop
                        // playback itself; without a listener only the flags change.
                        if (iCloseRecommend != null) {
                            iCloseRecommend.closeMedia(accompanyUrl, mAdapter, id);
                        }
                    }
                }
            }
        });
    }

    public void setiCloseRecommend(ICloseRecommend iCloseRecommend) {
        this.iCloseRecommend = iCloseRecommend;
    }

    /**
     * May stay null; each use checks it first.
     */
    public ICloseRecommend iCloseRecommend;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * closeMedia is called on each preview toggle, and closeOtherList after each order.
     */
    public interface ICloseRecommend {
        void closeMedia(String url, ReciteAccompanyListAdapter mAdapter, int id);

        void closeOtherList();
    }

    /**
     * Prepares the recitation content for the picked row and orders it, downloading the
     * accompaniment first when it isn't stored. itemType serves as the row state: 2 while
     * downloading, 1 once picked, 0 otherwise.
     */
    public void copySongToFile(AccompanyAllList.DataBean item, int position) {

        // This reset of any row marked 1 runs before the busy check, so it happens even when the
        // pick is then refused.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            if (mAdapter.getData().get(i).getItemType() == 1) {
                mAdapter.getData().get(i).setItemType(0);
            }
        }
        String accompanyUrl = item.getAccompanyUrl();
        OrderedSongInfo.OrderedSongItemInfo.ElocnteContent elocnteContent = new OrderedSongInfo.OrderedSongItemInfo.ElocnteContent();
        elocnteContent.setTitle(mTitle);
        elocnteContent.setAuthor(mSinger);
        elocnteContent.setContent(mContent);
        elocnteContent.setAccompany(accompanyUrl);
        // The flag is kept on the parent dialog, so it covers every fragment sharing that dialog.
        // It is set here and cleared only in the download error callback.
        if (parentDialog.isAlreadySeclecd()) {
            ToastUtil.showShortToast("正在下载已选择的伴奏，请稍等");
            return;
        } else {
            parentDialog.setAlreadySeclecd(true);
        }
        if (!MusicDownLoadUtil.isExists(accompanyUrl)) {
            // The row shows as downloading until a download callback changes it.
            item.setItemType(2);
            mAdapter.notifyDataSetChanged();
            FileDownloadManager.getInstance().downLoadElocnteAccompanyAndOrderSong(mWorkId, elocnteContent, new MusicDownLoadUtil.MusicDownloadCallBack() {

                @Override
                public void progress(long currentByte, long totalByte) {
                    // Percent of bytes received: for example, 512 of 2048 bytes gives 0.25 × 100 =
                    // 25. fileProgress must have supplied the bar before the first callback. With
                    // totalByte 0 the float division gives NaN or infinity, which the int cast
                    // turns into 0 or Integer.MAX_VALUE.
                    mDownFileProgress.setProgress((int) (currentByte * 1.0f / totalByte * 100));
                }

                @Override
                public void completed(String filePath) {
                    // Unlike the error path, completion leaves the dialog's selection flag set.
                    mDownFileProgress.setProgress(100);
                    item.setItemType(1);
                    accompanyDownSuccess(mWorkId, elocnteContent);
                }

                @Override
                public void error(Throwable e) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "伴奏下载失败", Toast.LENGTH_SHORT).show();
                    }
                    // Only this row is refreshed, and clearing the flag lets the user pick again.
                    item.setItemType(0);
                    mAdapter.notifyItemChanged(position);
                    parentDialog.setAlreadySeclecd(false);
                }

            });
        } else {
            // The loop above has already turned any 1 back to 0, so a row at 0 becomes 1 here and
            // a row still at 2 becomes 0.
            if (item.getItemType() == 0) {
                item.setItemType(1);
            } else {
                item.setItemType(0);
            }
            // A stored file skips the download and is ordered straight away.
            accompanyDownSuccess(mWorkId, elocnteContent);
        }
    }

    /**
     * Callers pass mWorkId as workId, so the work id is what gets ordered.
     */
    private void accompanyDownSuccess(String workId, OrderedSongInfo.OrderedSongItemInfo.ElocnteContent elocnteContent) {
        // Redraws every row so the changed itemType values show. The toast is skipped when the
        // fragment is detached.
        mAdapter.notifyDataSetChanged();
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "朗诵点选成功", Toast.LENGTH_SHORT).show();
        }
        // The order is placed under the logged-in user's uid, and afterwards the listener, if any,
        // closes the other lists.
        KTVRoomOrderSongManager.getInstance().orderElocnte(LoginInfoManager.getInstance().getLoginInfo().getUid(), workId, elocnteContent);
        if (iCloseRecommend != null) {
            iCloseRecommend.closeOtherList();
        }
    }

    /**
     * Supplied by the adapter through fileProgress; the download callbacks write into whichever
     * bar was supplied last.
     */
    ProgressBar mDownFileProgress;

    @Override
    public void fileProgress(ProgressBar progressBar) {
        mDownFileProgress = progressBar;
    }

    /**
     * Requests the current page and merges it into the adapter. Both branches treat a page of
     * fewer than 10 items as the last one.
     */
    public void setData() {
        if (type == 1) {
            new SongRecordModel().requestAccompanyType(new Callback<AccompanyAllList>() {
                @Override
                public void onResponse(Call<AccompanyAllList> call, Response<AccompanyAllList> response) {
                    // Null or empty data ends loading. Otherwise page 1 replaces the list and
                    // later pages append: for example, page 2 with 7 items is appended and ends
                    // loading, while 10 items allows page 3.
                    if (response != null && response.body() != null && response.body().getData() != null && response.body().getData().size() > 0) {
                        AccompanyAllList allList = response.body();
                        if (page == 1) {
                            if (allList.getData() != null && allList.getData().size() > 0) {
                                mAdapter.setNewInstance(allList.getData());
                            }
                        } else {
                            mAdapter.addData(allList.getData());
                        }
                        if (allList.getData().size() < 10) {
                            mAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            mAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                    } else {
                        mAdapter.getLoadMoreModule().loadMoreEnd();
                    }
                }

                @Override
                public void onFailure(Call<AccompanyAllList> call, Throwable t) {
                    // Failure ends loading and leaves page at its advanced value.
                    Log.e("伴奏热门推荐", "onFailure: " );
                    mAdapter.getLoadMoreModule().loadMoreEnd();
                }
            }, page);
        } else {
            new SongRecordModel().requestAccompanyAllList(new Callback<AccompanyAllList>() {
                @Override
                public void onResponse(Call<AccompanyAllList> call, Response<AccompanyAllList> response) {
                    // In this branch a null body leaves the load-more state unchanged.
                    if (response != null && response.body() != null) {
                        AccompanyAllList allList = response.body();
                        // An empty first page leaves whatever rows the adapter already held.
                        if (page == 1) {
                            if (allList.getData() != null && allList.getData().size() > 0) {
                                mAdapter.setNewInstance(allList.getData());
                            }
                        } else if (allList.getData() != null) {
                            mAdapter.addData(allList.getData());
                        }
                        // Null data counts as a short page and ends loading.
                        if (allList.getData() == null || allList.getData().size() < 10) {
                            mAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            mAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                    }
                }

                @Override
                public void onFailure(Call<AccompanyAllList> call, Throwable t) {
                    // A failed later page is rolled back, so a retry from the load-more footer
                    // asks for the same page again. A failed first page changes neither page nor
                    // footer state.
                    if (page > 1) {
                        page--;
                        mAdapter.getLoadMoreModule().loadMoreFail();
                    }
                }
            }, id, page);
        }
    }
}
