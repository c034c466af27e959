/*
 * Shows a paged grid of device photos and videos in a fragment, with a drop-down list of media
 * folders and an in-app camera entry, and keeps the user's selection for the host activity.
 * onCreate reads a PickerConfig from the arguments, picks a media strategy, builds the grid
 * adapter and starts the first page and folder loads, so the data exists before any view does.
 * onCreateView then wires views that subclasses supply through the abstract hooks, and scrolling
 * fetches further pages for the current folder. regetDirData, subscribeScroll and freshPictureList
 * share the current folder id and path and the adapter, and onDestroy cancels every stored
 * subscription. The host activity must implement IPhotoPickerCallback, which gives the toolbar,
 * the done button and selection-count updates.
 */
package com.nd.android.sdp.common.photopicker.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.sdp.common.photopicker.PickerConfig;
import com.nd.android.sdp.common.photopicker.R;
import com.nd.android.sdp.common.photopicker.adapter.BaseDirectoryAdapter;
import com.nd.android.sdp.common.photopicker.adapter.IExtItemBinder;
import com.nd.android.sdp.common.photopicker.adapter.PhotoGridAdapter;
import com.nd.android.sdp.common.photopicker.adapter.PhotoTypeBinder;
import com.nd.android.sdp.common.photopicker.cameraext.CameraTypeBinder;
import com.nd.android.sdp.common.photopicker.entity.IPickerData;
import com.nd.android.sdp.common.photopicker.entity.Photo;
import com.nd.android.sdp.common.photopicker.entity.PhotoDirectory;
import com.nd.android.sdp.common.photopicker.event.BaseBigPhotoClickListener;
import com.nd.android.sdp.common.photopicker.event.OnPhotoSelectListener;
import com.nd.android.sdp.common.photopicker.fragment.callback.IPhotoPickerCallback;
import com.nd.android.sdp.common.photopicker.strategy.IStrategy;
import com.nd.android.sdp.common.photopicker.strategy.OnlyImageStrategy;
import com.nd.android.sdp.common.photopicker.strategy.OnlyVideoStrategy;
import com.nd.android.sdp.common.photopicker.strategy.VideoAndImageStrategy;
import com.nd.android.sdp.common.photopicker.utils.EndlessRecyclerOnScrollListener;
import com.nd.android.sdp.common.photopicker.utils.FileTooBigException;
import com.nd.android.sdp.common.photopicker.utils.GalleryUtil;
import com.nd.android.sdp.common.photopicker.utils.ImageCaptureManager;
import com.nd.android.sdp.common.photopicker.utils.MediaStoreHelper;
import com.nd.android.sdp.common.photopicker.utils.MultiOverRangeException;
import com.nd.android.sdp.common.photopicker.utils.OverRangeException;
import com.nd.android.sdp.common.photopicker.utils.PermissionsUtils;
import com.nd.android.sdp.common.photopicker.utils.PictureOverRangeException;
import com.nd.android.sdp.common.photopicker.utils.RxUtils;
import com.nd.android.sdp.common.photopicker.utils.Utils;
import com.nd.android.sdp.common.photopicker.utils.VideoOverRangeException;
import com.nd.android.sdp.common.photopicker.utils.VideoTooLongException;
import com.nd.android.sdp.common.photopicker.widget.ConstrainHeightListView;
import com.nd.android.sdp.common.photopicker.widget.SpacesItemDecoration;
import com.nd.sdp.android.common.res.utils.CommonSkinUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BasePickerFragment extends Fragment {

    private static final String TAG = "BasePickerFragment";
    /**
     * Key under which callers put the Serializable PickerConfig into the fragment arguments;
     * onCreate reads it back.
     */
    public static final String EXTRA_KEY_CONFIG = "CONFIG";

    public static final int REQUEST_SORT_IMAGE = 112;

    /**
     * The host activity, set in onAttach; onCreateView and clickPhotoItemMethod rely on it being
     * non-null.
     */
    protected IPhotoPickerCallback mPhotoPickerCallback;
    private TextView mBtSwitchDirectory;
    protected RecyclerView mRecyclerView;
    protected ConstrainHeightListView mDirectoryList;
    protected PhotoGridAdapter mPhotoGridAdapter;
    /**
     * Not assigned in this class, so a subclass must set it in initView or initEvent() before
     * initEvent(rootView) subscribes to its clicks.
     */
    protected TextView mPreviewBtn;

    /**
     * Created by the subclass in initDirectoryAdapter during onCreate; initDir, the folder click
     * handler and freshPictureList all check it for null.
     */
    protected BaseDirectoryAdapter<PhotoDirectory> mDirectoryListAdapter;

    private LinearLayout mDirectoryListClickLn;
    protected LinearLayout mFragmentBtnLn;
    /**
     * Done-button view owned by the host activity and moved into this fragment's layout by
     * addDoneBtnToLayout.
     */
    protected View btnLayoutView;

    private ImageCaptureManager mImageCaptureManager;

    /**
     * Stored so the capture refresh can cancel itself once it has handled its photo, and so
     * onDestroy can cancel it if it is still pending.
     */
    private Subscription mCheckNewCaptureSubscription;
    private Subscription mScrollSubscription = null;
    /**
     * The listener currently attached to mRecyclerView for paging; it must be removed before a new
     * one is added, or old listeners would keep pushing pages.
     */
    private RecyclerView.OnScrollListener mScrollListener = null;
    private Subscription mRefreshDirSubscription = null;
    private Subscription mRefreshAfterTakingPhotoSubscription;
    private Subscription mGetDirSubscription;

    protected BaseBigPhotoClickListener bigPhotoClickListener;
    protected BaseBigPhotoClickListener previewPhotoClickListener;
    protected boolean mNeedOriginal;
    protected boolean mNeedOriginalSize;
    protected PickerConfig mPickerConfig;

    /**
     * Folder path and id of the grid's current content; regetDirData sets them and subscribeScroll
     * reads them for each further page.
     */
    private String mCurrentParentPath;
    private int mCurrentParentId;
    private IStrategy mStrategy;
    protected GridLayoutManager mGridLayoutManager;

    /**
     * True only when photoVersion() is exactly "2.0"; it turns off the automatic preview after
     * taking a photo.
     */
    private boolean isVersionV2;
    /**
     * True only between initData and the first regetDirData, so the preselected images from the
     * config are merged only into the first load.
     */
    private boolean isInit;

    /**
     * Camera tile handler: checks camera usability, then the permission result, then the selection
     * limit, and only then starts the capture activity with request code 1, which onActivityResult
     * matches.
     */
    private View.OnClickListener mOnCameraClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // This check runs before the permission flow, so an unusable camera gives the toast
            // without asking for any permission.
            if (!PermissionsUtils.cameraIsCanUse(getActivity())) {
                showToast(getActivity().getResources().getString(R.string.picker_no_camera_permission));
                return;
            }
            RxPermissions.a(v.getContext()).b(new String[]{Manifest.permission.CAMERA}).a(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    // The permission result can come back after the activity has finished, so
                    // every later step, including the toasts that need getActivity(), is skipped
                    // then.
                    if (!parentActivityValid()) {
                        return;
                    }
                    if (aBoolean) {
                        // Taking a photo auto-selects it in freshPictureList, so capture is
                        // refused when the selection is already full.
                        if (mPhotoGridAdapter.isMax()) {
                            showToast(getActivity().getString(R.string.picker_over_max_count_tips, mPhotoGridAdapter.getMaxCount()));
                            return;
                        }
                        try {
                            Intent intent = mImageCaptureManager.dispatchTakePictureIntent();
                            startActivityForResult(intent, 1);
                        } catch (ActivityNotFoundException | IOException | IllegalStateException e) {
                            showToast(v.getContext().getResources().getString(R.string.picker_no_camera_permission));
                        }
                    } else {
                        showToast(v.getContext().getResources().getString(R.string.picker_no_camera_permission));
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Log.e(TAG, "mOnCameraClickListener: " + throwable.getMessage());
                }
            });
        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IPhotoPickerCallback) {
            mPhotoPickerCallback = (IPhotoPickerCallback) context;
        } else {
            throw new IllegalArgumentException("Activity must be implements IPhotoPickerCallback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing config falls back to the builder defaults, so every later read of
        // mPickerConfig can assume it is non-null.
        mPickerConfig = (PickerConfig) getArguments().getSerializable(EXTRA_KEY_CONFIG);
        if (null == mPickerConfig) {
            mPickerConfig = new PickerConfig.Builder().build();
        }
        // Only-video is checked first, so it wins even when isVideo() is also true; the camera
        // flag is passed only to the two strategies that can include images.
        if (mPickerConfig.isOnlyVideo()) {
            mStrategy = new OnlyVideoStrategy();
        } else if (mPickerConfig.isVideo()) {
            mStrategy = new VideoAndImageStrategy(mPickerConfig.isShowCamera());
        } else {
            mStrategy = new OnlyImageStrategy(mPickerConfig.isShowCamera());
        }
        isVersionV2 = mPickerConfig.photoVersion().equals("2.0") ? true : false;
        mImageCaptureManager = new ImageCaptureManager(getActivity());
        // Runs in onCreate, before onCreateView, so the adapter and the first loads are started
        // while no view exists yet.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPhotoGridAdapter == null) {
            return;
        }
        mPhotoGridAdapter.filterInvalidPhoto();
    }

    private void initData() {
        initAdapter();
        // Set before the first regetDirData so it merges the config's preselected images;
        // regetDirData clears it again.
        isInit = true;
        //给adapter设置已选数据
        if (mPickerConfig.isOnlyVideo()) {
            // Only-video pickers start from folder id -2 and all others from -1, both with no
            // path; the same id is later passed to mStrategy.showCamera.
            regetDirData(-2, null);
        } else {
            regetDirData(-1, null);
        }
        initDir();
    }

    /**
     * Copies the config's limits, original-image flags and maximum video length into a new grid
     * adapter, then lets the subclass build the folder adapter.
     */
    private void initAdapter() {
        mPhotoGridAdapter = new PhotoGridAdapter();
        mNeedOriginal = mPickerConfig.isNeedOriginal();
        mNeedOriginalSize = mPickerConfig.isOriginalSize();
        mPhotoGridAdapter.setMaxCount(mPickerConfig.getMaxCount());
        mPhotoGridAdapter.setVideoMaxCount(mPickerConfig.getVideoMaxCount());
        mPhotoGridAdapter.setPictureMaxCount(mPickerConfig.getPictureMaxCount());
        mPhotoGridAdapter.setIsOriginal(mPickerConfig.isSelectImagesOriginal());
        mPhotoGridAdapter.setMaxVideoSecond(mPickerConfig.getMaxVideoSecond());
        initDirectoryAdapter();
    }

    private void initDir() {
        // Loads the folder list once through the same strategy as the grid; the result goes to the
        // folder adapter if the subclass created one, and errors are only logged.
        mGetDirSubscription = MediaStoreHelper.getPhotoDirs(getActivity(), mStrategy)
                .b(Schedulers.d())
                .a(AndroidSchedulers.a())
                .a(new Action1<List<PhotoDirectory>>() {
                    @Override
                    public void call(List<PhotoDirectory> directories) {
                        if (mDirectoryListAdapter != null) {
                            mDirectoryListAdapter.setData(directories);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "initDir: " + throwable.getMessage());
                    }
                });
    }

    //照片数据相关
    private void regetDirData(final int dirId, String dirPath) {
        // Clears the grid and moves to the new folder before anything else, so page requests from
        // subscribeScroll use the new id and path from now on.
        mPhotoGridAdapter.clear();
        mCurrentParentPath = dirPath;
        mCurrentParentId = dirId;
        // Cancels the previous folder load and the paging stream so that late pages from the old
        // folder are not added to the new one.
        if (null != mRefreshDirSubscription) {
            mRefreshDirSubscription.unsubscribe();
        }
        // At the first call from initData no scroll listener exists yet, which matters because
        // mRecyclerView is still null then.
        if (null != mScrollListener) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
        if (null != mScrollSubscription) {
            mScrollSubscription.unsubscribe();
        }
        // Null except on the first load, so switching folders does not add the config's
        // preselected images again.
        ArrayList<String> selectI = null;
        if (isInit) {
            selectI = mPickerConfig.getSelectImages();
            isInit = false;
        }
        // Asks for the first page, offset 0 with PAGE_SIZE items, and pairs it with the Photo list
        // built from the preselected paths, so both reach the grid in one callback.
        mRefreshDirSubscription = MediaStoreHelper.getMedias(getActivity(),
                dirId,
                dirPath,
                mPickerConfig.getCannotSelectImages(),
                mStrategy,
                0,
                PAGE_SIZE)
                .k()
                .a(MediaStoreHelper.toPhotos(getActivity(), selectI), new Func2<List<Photo>, List<Photo>, Pair<List<Photo>, List<Photo>>>() {
                    @Override
                    public Pair<List<Photo>, List<Photo>> call(List<Photo> photos, List<Photo> photos2) {
                        return Pair.create(photos, photos2);
                    }
                })
                .b(Schedulers.d())
                .a(AndroidSchedulers.a())
                .a(new Action1<Pair<List<Photo>, List<Photo>>>() {
                    @Override
                    public void call(Pair<List<Photo>, List<Photo>> pair) {
                        mPhotoGridAdapter.addPhotos(pair.first);
                        // The second list can be null, so selected photos are added only when it
                        // exists.
                        if (pair.second != null) {
                            mPhotoGridAdapter.addSelectedPhotos(pair.second);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "regetDirData: " + throwable.getMessage());
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // After the first page: jump back to the top, refresh the preview button,
                        // start paging again for this folder and let the strategy decide whether
                        // the camera tile shows for this folder id.
                        mRecyclerView.scrollToPosition(0);
                        setPreviewBtnState();
                        //照片滑到底端加载新数据
                        subscribeScroll();
                        if (mStrategy.showCamera(dirId))
                            mPhotoGridAdapter.setShowCamera(true);
                        else
                            mPhotoGridAdapter.setShowCamera(false);
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this instance across configuration changes, so the adapter, strategy and
        // subscriptions built in onCreate survive and only the views are rebuilt here.
        setRetainInstance(true);
        // The subclass layout must contain every id looked up below; none of the lookups is
        // checked for null.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        mBtSwitchDirectory = (TextView) rootView.findViewById(R.id.tvTitle);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        mPhotoPickerCallback.setToolbar(toolbar);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_photos);
        mDirectoryList = (ConstrainHeightListView) rootView.findViewById(R.id.directory_list);
        mDirectoryListClickLn = (LinearLayout) rootView.findViewById(R.id.ll_click_dismiss);
        mFragmentBtnLn = (LinearLayout) rootView.findViewById(R.id.picker_title_done_ln);
        // The host owns the done button, and it is moved into this fragment's button area.
        btnLayoutView = mPhotoPickerCallback.getCompleteButtonView();
        addDoneBtnToLayout(mFragmentBtnLn);
        if (mDirectoryListAdapter != null) {
            mDirectoryList.setAdapter(mDirectoryListAdapter);
        }
        // Order matters: initView and initGridView run before the events are wired, because
        // subscribeScroll needs mGridLayoutManager and the preview click needs mPreviewBtn.
        initView(rootView);
        initGridView();
        if (mPickerConfig.isOnlyVideo()) {
            mBtSwitchDirectory.setText(R.string.picker_all_video);
        } else if (mPickerConfig.isVideo()) {
            mBtSwitchDirectory.setText(R.string.picker_video_image);
        } else {
            mBtSwitchDirectory.setText(R.string.picker_all_image);
        }
        initEvent();
        initEvent(rootView);
        return rootView;
    }

    /**
     * Meant to be called from initGridView; it does nothing until both the RecyclerView and the
     * adapter exist. The item animator is turned off so that page inserts do not animate.
     */
    protected void initGridLayoutManager(int spanCount, int spaceSize) {
        if (null != mRecyclerView && null != mPhotoGridAdapter) {
            mGridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
            mRecyclerView.setLayoutManager(mGridLayoutManager);
            mRecyclerView.setAdapter(mPhotoGridAdapter);
            mRecyclerView.setItemAnimator(null);
            mRecyclerView.addItemDecoration(new SpacesItemDecoration(spaceSize));
        }
    }

    /**
     * Moves the shared done-button view into btnLn; a view can have only one parent, so its old
     * parent is emptied first.
     */
    protected void addDoneBtnToLayout(ViewGroup btnLn) {
        if (null == btnLn || null == btnLayoutView) {
            Logger.w(TAG, "addDoneBtnToLayout btnLn or btnLayoutView is null");
            return;
        }
        if(!parentActivityValid()){
            return;
        }
        ViewGroup newParent = btnLn;
        ViewGroup parent = (ViewGroup) btnLayoutView.getParent();
        if (parent != null) {
            // removeAllViews drops every child of the old parent, not only the done button.
            parent.removeAllViews();
        }
        newParent.addView(btnLayoutView);
    }

    private void initEvent(View rootView) {
        // Picking a folder closes the list, shows the folder's name as the title and reloads the
        // grid for that folder's id and path.
        mDirectoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDirectoryListAdapter == null) {
                    Logger.w(TAG, "点击文件列表，mDirectoryListAdapter is null");
                    return;
                }
                directoryListVisib(false);
                PhotoDirectory directory = mDirectoryListAdapter.getItem(position);
                String dirPath = directory.getDirPath();
                mBtSwitchDirectory.setText(directory.getName());
                regetDirData(directory.getId(), dirPath);
            }
        });
        // Attaches the paging listener for the initial folder; regetDirData attaches a new one
        // each time a folder finishes loading.
        subscribeScroll();

        initExtBinderEvent();

        RxUtils.getClickObservable(mPreviewBtn).c(new Action1<View>() {
            @Override
            public void call(View view) {
                // Preview opens only when something is selected; the list passed is the adapter's
                // selection, starting at index 0.
                if (previewPhotoClickListener != null
                        && mPhotoGridAdapter.getSelectedPhotos().size() > 0) {
                    previewPhotoClickListener.setSelectPhotos(mPhotoGridAdapter.getSelectedPhotos());
                    previewPhotoClickListener.onClick(view, 0,
                            false);
                }
            }
        });

        mBtSwitchDirectory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the title toggles the folder list, using the dim layer's visibility as
                // the open or closed state.
                if (mDirectoryListClickLn.getVisibility() == View.VISIBLE) {
                    directoryListVisib(false);
                } else {
                    if (parentActivityValid()) {
                        // Caps the list at 65% of the screen height, e.g. a 2000 px screen gives
                        // Math.round(1300.0) = 1300 px.
                        int maxHeight = Math.round(Utils.getScreenHeight(getActivity()) * 0.65f);
                        mDirectoryList.setMaxHeight(maxHeight);
                        directoryListVisib(true);
                    }
                }
            }
        });

        mDirectoryListClickLn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                directoryListVisib(false);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //重设最大高度
        if (mDirectoryList != null && mDirectoryListClickLn != null
                && mDirectoryListClickLn.getVisibility() == View.VISIBLE) {
            int maxHeight = Math.round(Utils.getScreenHeight(getActivity()) * 0.65f);
            mDirectoryList.setMaxHeight(maxHeight);
        }
    }

    /**
     * Called by subclasses after a tap on a photo: refreshes the preview button and tells the host
     * the new count.
     */
    protected void clickPhotoItemMethod() {
        setPreviewBtnState();
        mPhotoPickerCallback.onSelectChange(mPhotoGridAdapter.getChoosePhotoCount());
        // When the count drops to zero the done button is removed from and added back to its own
        // parent; if it has no parent, addDoneBtnToLayout only logs.
        if (mPhotoGridAdapter.getChoosePhotoCount() == 0) {
            ViewGroup parent = (ViewGroup) btnLayoutView.getParent();
            addDoneBtnToLayout(parent);
        }
    }

    /**
     * Installs the binder that draws and selects photo cells, then an extra cell binder only if
     * the adapter shows the camera at this moment.
     */
    private void initExtBinderEvent() {
        try {
            PhotoTypeBinder binder = new PhotoTypeBinder(mPhotoGridAdapter.getSelectedPhotos(),
                    new OnPhotoSelectListener(mPhotoGridAdapter), mPhotoGridAdapter.showCamera(),
                    mPickerConfig);
            if (null != bigPhotoClickListener) {
                binder.setOnPhotoClickListener(bigPhotoClickListener);
            }
            mPhotoGridAdapter.setPhotoTypeBinder(binder);
            if (mPhotoGridAdapter.showCamera()) {
                IExtItemBinder extItemBinder;
                // A binder class from the config is created by reflection and needs a public
                // no-argument constructor; otherwise the default camera cell uses
                // mOnCameraClickListener.
                if (mPickerConfig.getExtItemBinder() != null) {
                    extItemBinder = (IExtItemBinder) mPickerConfig.getExtItemBinder().newInstance();
                } else {
                    extItemBinder = new CameraTypeBinder(mOnCameraClickListener);
                }
                mPhotoGridAdapter.setExtItemBinder(extItemBinder);
            }

        } catch (java.lang.InstantiationException e) {
            // A reflection failure happens after the photo binder is already set, so the grid
            // still works and only the extra cell is missing.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    protected void showToast(String msg) {
        // Toasts from late async callbacks are dropped once the activity is gone.
        if (!parentActivityValid()) {
            return;
        }
        Utils.showToast(getActivity(), mPickerConfig, msg);
    }

    //滑动加载
    private void subscribeScroll() {
        // Makes the call repeatable: the old listener and stream are dropped before a new pair is
        // made.
        if (mScrollListener != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
        if (mScrollSubscription != null) {
            mScrollSubscription.unsubscribe();
        }
        mScrollSubscription = Observable.a(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                // The listener exists only once the stream is subscribed; each onLoadMore pushes
                // the page number into the stream.
                mScrollListener = new EndlessRecyclerOnScrollListener(mGridLayoutManager) {

                    @Override
                    public void onLoadMore(int currentPage) {
                        subscriber.onNext(currentPage);
                    }
                };
                mRecyclerView.addOnScrollListener(mScrollListener);
            }
        }).a(Schedulers.d())
                .c(new Func1<Integer, Observable<List<Photo>>>() {
                    @Override
                    public Observable<List<Photo>> call(Integer page) {
                        // Page n asks for PAGE_SIZE items from offset PAGE_SIZE * n, e.g. page 2
                        // gives offset 100 and 50 items, from the folder last set by regetDirData.
                        return MediaStoreHelper.getMedias(getActivity(), mCurrentParentId, mCurrentParentPath, mPickerConfig.getCannotSelectImages(), mStrategy,
                                PAGE_SIZE * page, PAGE_SIZE).a(PAGE_SIZE);
                    }
                }).
                a(AndroidSchedulers.a()).
                a(new Action1<List<Photo>>() {
                    @Override
                    public void call(List<Photo> photos) {
                        // Later pages are appended after what is already in the grid.
                        mPhotoGridAdapter.addPhotos(photos);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "subscribeScroll: " + throwable.getMessage());
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        setPreviewBtnState();
                    }
                });
    }

    /**
     * 刷新共选X张
     */
    public void setPreviewBtnState() {
        // The button is set only after the subclass has created it and while the activity is
        // alive; text and color follow the adapter's send-enabled state.
        if (mPreviewBtn != null && parentActivityValid()) {
            mPreviewBtn.setEnabled(mPhotoGridAdapter.isSendEnable());
            mPreviewBtn.setText(mPhotoGridAdapter.getPreviewBtnText(getActivity()));
            mPreviewBtn.setTextColor(mPhotoGridAdapter.isSendEnable() ? getContext().getResources().getColor(R.color.picker_preview_text_color) : getContext().getResources().getColor(R.color.picker_drag_image_btn_unable));
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    /**
     * 选择返回照片刷新当前照片列表
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            // Request code 1 comes from mOnCameraClickListener; the photo is shown only if
            // registering it in the gallery succeeded.
            if (requestCode == 1) {
                if (mImageCaptureManager.galleryAddPic()) {
                    refreshAfterTakingPhoto(mImageCaptureManager.getCurrentPhotoPath(), mImageCaptureManager.getmCurrentPhotoUri());
                }
            } else if (requestCode == 2) {
                // Results with request code 2 carry the image path in the captureImagePath extra.
                String captureImagePath = data.getStringExtra("captureImagePath");

                if (GalleryUtil.galleryAddPic(getActivity(), captureImagePath)) {
                    refreshAfterTakingPhoto(captureImagePath, null);
                } else {
                    // For request code 2 a failed registration throws instead of being ignored as
                    // for code 1.
                    throw new RuntimeException("Extended photo path cannot be null or empty.");
                }
            }
        }
    }


    /**
     * When nothing was selected yet, the new photo is also shown on its own in the preview; the
     * grid refresh in freshPictureList runs in either case.
     */
    private void refreshAfterTakingPhoto(final String currentPhotoPath, final Uri uri) {
        if (mPhotoGridAdapter.getSelectedPhotos().size() == 0) {
            mRefreshAfterTakingPhotoSubscription = Observable.a(150L, TimeUnit.MILLISECONDS)
                    .e(new Func1<Long, Photo>() {
                        @Override
                        public Photo call(Long aLong) {
                            // The file path is used when present; otherwise the content Uri string
                            // is used, which needs a non-null uri.
                            if (!TextUtils.isEmpty(currentPhotoPath)) {
                                return Photo.fromPath(getActivity(), currentPhotoPath);
                            } else {
                                return Photo.fromUri(getActivity(), uri.toString());
                            }
                        }
                    }).b(new Func1<Photo, Boolean>() {
                        @Override
                        public Boolean call(Photo photo) {
                            return photo != null;
                        }
                    }).a(AndroidSchedulers.a())
                    .b(Schedulers.d())
                    .a(new Action1<Photo>() {
                        @Override
                        public void call(Photo photo) {
                            // This copy is marked as not selectable before it is handed to the
                            // preview.
                            photo.setCannotSelect(true);

                            ArrayList<Photo> photos = new ArrayList<Photo>();
                            photos.add(photo);
                            // Versions other than "2.0" open the preview at once with the single
                            // new photo, and only when a preview listener exists.
                            if (!isVersionV2 && previewPhotoClickListener != null && photos.size() > 0) {
                                previewPhotoClickListener.setSelectPhotos(photos);
                                previewPhotoClickListener.onClick(null, 0,
                                        false);
                            }
                            // Unsubscribes itself after its one photo, so it never handles a
                            // second photo.
                            if (mRefreshAfterTakingPhotoSubscription != null && !mRefreshAfterTakingPhotoSubscription.isUnsubscribed()) {
                                mRefreshAfterTakingPhotoSubscription.unsubscribe();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.e(TAG, "refreshAfterTakingPhoto:onError " + throwable.getMessage());
                        }
                    });
        }
        // Runs whether or not the preview branch above ran.
        freshPictureList(currentPhotoPath, uri);
    }


    //刷新当前列表，显示刚拍照的照片
    private void freshPictureList(final String currentPhotoPath, final Uri uri) {

        // Builds a Photo for the captured file the same way as refreshAfterTakingPhoto, then puts
        // it first in the grid and tries to select it.
        mCheckNewCaptureSubscription = Observable.a(500L, TimeUnit.MILLISECONDS)
                .e(new Func1<Long, Photo>() {
                    @Override
                    public Photo call(Long aLong) {
                        if (!TextUtils.isEmpty(currentPhotoPath)) {
                            return Photo.fromPath(getActivity(), currentPhotoPath);
                        } else {
                            return Photo.fromUri(getActivity(), uri.toString());
                        }
                    }
                }).b(new Func1<Photo, Boolean>() {
                    @Override
                    public Boolean call(Photo photo) {
                        return photo != null;
                    }
                }).a(AndroidSchedulers.a())
                .b(Schedulers.d())
                .a(new Action1<Photo>() {
                    @Override
                    public void call(Photo photo) {
                        // The new photo goes to index 0 of the grid, whatever folder is shown.
                        mPhotoGridAdapter.addPhoto(0, photo);
                        // Folder 0 gets the new photo as its cover, and only it.
                        if (mDirectoryListAdapter != null && mDirectoryListAdapter.getCount() != 0) {
                            PhotoDirectory directory = mDirectoryListAdapter.getItem(0);
                            directory.setCoverId(photo.getId());
                            mDirectoryListAdapter.notifyDataSetChanged();
                        }
                        // Selection is tried only if the photo is not already in the selection;
                        // every limit or file error becomes a toast or a log line, and the grid
                        // and preview button are refreshed in both cases.
                        if (!mPhotoGridAdapter.isContains(photo)) {
                            try {
                                mPhotoGridAdapter.selectPhoto(getContext(), photo);
                            } catch (OverRangeException | VideoOverRangeException
                                    | PictureOverRangeException e) {
                                Log.e(TAG, "freshPictureList: " + e.getMessage());
                            } catch (FileTooBigException e) {
                                showToast(getActivity().getString(R.string.picker_file_too_big));
                            } catch (FileNotFoundException e) {
                                showToast(getActivity().getString(R.string.picker_file_not_exist));
                            } catch (VideoTooLongException e) {
                                e.printStackTrace();
                                showToast(getActivity().getString(R.string.picker_video_too_long_exception, String.valueOf(mPickerConfig.getMaxVideoSecond())));
                            } catch (MultiOverRangeException e) {
                                e.printStackTrace();
                                showToast(getActivity().getString(R.string.picker_multi_over_max_count_tips, mPickerConfig.getPictureMaxCount(), mPickerConfig.getVideoMaxCount()));
                            }
                            mPhotoGridAdapter.notifyDataSetChanged();
                            setPreviewBtnState();
                        }
                        // Handles a single photo, then cancels itself so that onDestroy finds
                        // nothing pending.
                        mCheckNewCaptureSubscription.unsubscribe();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "freshPictureList:onError " + throwable.getMessage());
                    }
                });
    }

    /**
     * Returns false after starting to close an open folder list, and true when the list was
     * already closed.
     */
    public boolean isDirectoryGone() {
        if (mDirectoryListClickLn.getVisibility() == View.VISIBLE) {
            directoryListVisib(false);
            return false;
        }
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCheckNewCaptureSubscription != null && !mCheckNewCaptureSubscription.isUnsubscribed()) {
            mCheckNewCaptureSubscription.unsubscribe();
        }
        if (mRefreshAfterTakingPhotoSubscription != null && !mRefreshAfterTakingPhotoSubscription.isUnsubscribed()) {
            mRefreshAfterTakingPhotoSubscription.unsubscribe();
        }
        if (mScrollSubscription != null) {
            mScrollSubscription.unsubscribe();
        }
        if (mRefreshDirSubscription != null) {
            mRefreshDirSubscription.unsubscribe();
        }
        if (mGetDirSubscription != null) {
            mGetDirSubscription.unsubscribe();
        }
    }


    /**
     * Opens or closes the folder list: it swaps the title's arrow icon, slides the list in or out
     * over 300 ms and fades the dim layer.
     */
    private void directoryListVisib(boolean open) {
        try {
            if (open) {
                Drawable drawable;
                try {
                    // If loading the icon fails, drawable stays null and the setBounds call
                    // throws; the outer catch logs it and the remaining steps are skipped.
                    drawable = CommonSkinUtils.getDrawable(getActivity(), R.drawable.general_top_icon_top);
                } catch (Exception e) {
                    Logger.w(TAG, "getDrawable error e=" + e.getMessage());
                    drawable = null;
                }
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                // On API 17 and up the icon is set in relative end position, so it follows the
                // layout direction.
                if (Build.VERSION.SDK_INT >= 17) {
                    mBtSwitchDirectory.setCompoundDrawablesRelative(null, null, drawable, null);
                } else {
                    mBtSwitchDirectory.setCompoundDrawables(null, null, drawable, null);
                }
                // Slides the list from one own height above its place down to its place.
                TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0);
                translateAnimation.setDuration(300);
                translateAnimation.setInterpolator(new FastOutSlowInInterpolator());
                mDirectoryList.startAnimation(translateAnimation);

                // The dim layer is made visible before fading in, so it can take the tap-to-close
                // clicks.
                mDirectoryListClickLn.setVisibility(View.VISIBLE);
                mDirectoryListClickLn.animate().alpha(1.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                }).setInterpolator(new AccelerateInterpolator()).start();
            } else {
                // The layer becomes GONE only when the fade ends, so during the 300 ms fade it
                // still reads as VISIBLE to the title toggle and to isDirectoryGone.
                mDirectoryListClickLn.animate().alpha(0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mDirectoryListClickLn.setVisibility(View.GONE);
                    }
                }).setInterpolator(new AccelerateInterpolator()).start();

                // The reverse slide: from its place up to one own height above.
                TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
                translateAnimation.setDuration(300);
                translateAnimation.setInterpolator(new FastOutSlowInInterpolator());
                mDirectoryList.startAnimation(translateAnimation);

                Drawable drawable;
                try {
                    drawable = CommonSkinUtils.getDrawable(getActivity(), R.drawable.general_top_icon_down);
                } catch (Exception e) {
                    Logger.w(TAG, "getDrawable error e=" + e.getMessage());
                    drawable = null;
                }
                // The closed icon uses the minimum size for its bounds, while the open icon uses
                // the intrinsic size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                if (Build.VERSION.SDK_INT >= 17) {
                    mBtSwitchDirectory.setCompoundDrawablesRelative(null, null, drawable, null);
                } else {
                    mBtSwitchDirectory.setCompoundDrawables(null, null, drawable, null);
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, "directoryListVisib error e=" + e.getMessage());
        }
    }

    /**
     * Returns a new list, so changes the caller makes to it do not change the adapter's selection
     * list; the items themselves are shared.
     */
    public ArrayList<IPickerData> getSelectPhotoList() {
        return new ArrayList<IPickerData>(mPhotoGridAdapter.getSelectedPhotos());
    }

    public boolean getOriginal() {
        return mPhotoGridAdapter.isOriginal();
    }

    /**
     * Every async callback and toast in this class checks this first, because they can run after
     * the host activity has finished.
     */
    protected boolean parentActivityValid() {
        Activity activity = getActivity();
        return activity != null && !activity.isFinishing();
    }

    /**
     * Number of media items per page; both the first load and each scroll page use it for offset
     * and count.
     */
    public static final int PAGE_SIZE = 50;

    /**
     * Layout for onCreateView; it must provide the view ids looked up there.
     */
    public abstract int getLayoutId();

    /**
     * Runs after the base views are found and before initGridView, and is where a subclass can set
     * mPreviewBtn.
     */
    public abstract void initView(View rootView);

    public abstract void initEvent();

    /**
     * Expected to call initGridLayoutManager so that paging has a layout manager.
     */
    public abstract void initGridView();

    /**
     * Called from onCreate before any view exists; it is expected to set mDirectoryListAdapter,
     * which onCreateView then attaches to the folder list.
     */
    public abstract void initDirectoryAdapter();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves ImageCaptureManager's state, whose current photo path and Uri onActivityResult
        // reads for request code 1, so it survives recreation while the camera is open.
        mImageCaptureManager.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Restores that state before the views' own state, so a camera result that arrives later
        // can still find its photo path.
        mImageCaptureManager.onRestoreInstanceState(savedInstanceState);
        super.onViewStateRestored(savedInstanceState);
    }
}
