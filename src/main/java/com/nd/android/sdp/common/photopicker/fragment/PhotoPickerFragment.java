/*
 * Shows a paged grid of device photos or videos from MediaStoreQuery, lets the user pick some,
 * switch folders, take a camera shot or preview items full screen, and hands the picked paths back
 * to the host activity. onCreate picks a Bucket from the config and starts two background queries:
 * the first grid page, zipped with the preselected paths, and the folder list. When the first page
 * completes, observeScroll starts endless scrolling, which keeps appending 50-item pages for
 * currentDirectoryId. The adapter holds the selection that the bottom bar, the "original" boxes
 * and the preview overlays all read; they call refreshBottomBar after changes. finishWithResult
 * and the capture-preview path both finish the activity with the same two result extras.
 */
package com.nd.android.sdp.common.photopicker.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.util.Pair;
import androidx.viewpager.widget.ViewPager;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.sdp.common.photopicker.PhotoPickerActivity;
import com.nd.android.sdp.common.photopicker.PickerConfig;
import com.nd.android.sdp.common.photopicker.PreviewActivity;
import com.nd.android.sdp.common.photopicker.R;
import com.nd.android.sdp.common.photopicker.adapter.DirectoryAdapter;
import com.nd.android.sdp.common.photopicker.adapter.PickerPhotoAdapter;
import com.nd.android.sdp.common.photopicker.entity.Photo;
import com.nd.android.sdp.common.photopicker.entity.PhotoBucket;
import com.nd.android.sdp.common.photopicker.entity.PhotoPickerResult;
import com.nd.android.sdp.common.photopicker.entity.Result;
import com.nd.android.sdp.common.photopicker.listener.OnItemClickListener;
import com.nd.android.sdp.common.photopicker.listener.Selectable;
import com.nd.android.sdp.common.photopicker.selection.AllImageBucket;
import com.nd.android.sdp.common.photopicker.selection.AllVideoBucket;
import com.nd.android.sdp.common.photopicker.selection.Bucket;
import com.nd.android.sdp.common.photopicker.selection.MixedMediaBucket;
import com.nd.android.sdp.common.photopicker.utils.CameraCaptureHelper;
import com.nd.android.sdp.common.photopicker.utils.EndlessScrollListener;
import com.nd.android.sdp.common.photopicker.utils.FileTooBigException;
import com.nd.android.sdp.common.photopicker.utils.MediaStoreQuery;
import com.nd.android.sdp.common.photopicker.utils.OverRangeException;
import com.nd.android.sdp.common.photoviewpager.ImageLoader2;
import com.nd.android.sdp.common.photoviewpager.PhotoViewPagerFragment;
import com.nd.android.sdp.common.photoviewpager.PhotoViewPagerManager;
import com.nd.android.sdp.common.photoviewpager.callback.OnPreviewDismissListener;
import com.nd.android.sdp.common.photoviewpager.callback.OnPreviewPageListener;
import com.nd.android.sdp.common.photoviewpager.pojo.PicInfo;
import com.nd.android.sdp.common.photoviewpager.pojo.VideoInfo;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Func1;
import rx.functions.Func2;
import rx.Subscription;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public final class PhotoPickerFragment extends Fragment {

    /**
     * Kept so loads can be cancelled: the photo and scroll subscriptions when a new folder loads,
     * and all four in onDestroy.
     */
    private Subscription scrollSubscription;
    private Subscription photoSubscription;
    private Subscription directorySubscription;
    private Subscription captureSubscription;

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private PickerPhotoAdapter photoAdapter;

    private ListView directoryList;
    private DirectoryAdapter directoryAdapter;

    private TextView directoryButton;
    private TextView previewView;

    private CheckBox allOriginalBox;
    private Button doneButton;
    private PickerConfig config;
    private Bucket photoLoader;
    private CameraCaptureHelper cameraHelper;
    /**
     * Bucket id of the folder on screen; loadPhotos sets it and each later page query reads it, so
     * paging follows the folder chosen last.
     */
    private int currentDirectoryId;
    private LinearLayout dismissLayout;
    private TextView allSizeText;
    /**
     * Copied from the config in onCreateView; decides whether the original-size boxes appear here
     * and in the preview overlay.
     */
    private boolean needOriginal;

    /**
     * Stores the config as a serializable argument under "CONFIG"; onCreate reads it back and
     * builds a default config if it is missing.
     */
    public static Fragment newInstance(PickerConfig pickerConfig) {
        Fragment fragment = new PhotoPickerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("CONFIG", pickerConfig);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化筛选参数
        config = (PickerConfig) getArguments().getSerializable("CONFIG");
        if (config == null) {
            config = new PickerConfig.Builder().build();
        }

        //是否显示视频
        if (config.isOnlyVideo()) {
            // Only the video bucket is built without the show-camera flag; the mixed and image
            // buckets receive config.isShowCamera().
            photoLoader = new AllVideoBucket();
        } else if (config.isVideo()) {
            photoLoader = new MixedMediaBucket(config.isShowCamera());
        } else {
            photoLoader = new AllImageBucket(config.isShowCamera());
        }

        // cameraHelper holds the path of the pending capture, which onActivityResult and
        // addCapturedPhoto read back after the camera returns.
        cameraHelper = new CameraCaptureHelper(getActivity());

        // Loading starts here, before any view exists; refreshBottomBar returns early until
        // onCreateView has set previewView.
        initData();
    }

    private void initData() {
        photoAdapter = new PickerPhotoAdapter(getActivity());
        directoryAdapter = new DirectoryAdapter(getActivity());

        // 这里默认为全部
        if (config.isOnlyVideo()) {
            // The bucket id is stored as currentDirectoryId and passed to photoLoader.accepts (the show-camera rule)
            // once the load completes.
            loadPhotos(-2);
        } else {
            loadPhotos(-1);
        }
        // The folder list loads in parallel with the grid and does not depend on its result.
        loadDirectories();
    }

    private void loadDirectories() {
        // The folder query runs on the io scheduler and is delivered on the main thread, where the
        // folders are appended to the adapter; errors are only printed.
        directorySubscription = MediaStoreQuery.queryFolders(getActivity(), photoLoader)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PhotoBucket>>() {
                    @Override
                    public void call(List<PhotoBucket> photoBuckets) {
                        handleDirectories(photoBuckets);
                    }

                    public void handleDirectories(List<PhotoBucket> directories) {
                        directoryAdapter.addDirectories(directories);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

    }

    private void loadPhotos(final int bucketId) {

        // Clearing first keeps the grid empty until the new first page lands, and the new id is
        // recorded before any query reads it.
        photoAdapter.clearPhotos();
        currentDirectoryId = bucketId;

        // The previous first-page load and the scroll pager are cancelled so pages from the old
        // folder cannot be appended after the switch; the completion callback below starts a new
        // pager.
        if (photoSubscription != null) {
            photoSubscription.unsubscribe();
        }
        if (scrollSubscription != null) {
            scrollSubscription.unsubscribe();
        }
        // The first page is offset 0 with 50 items, gathered into one list by toList; zipWith
        // waits until the query for config.getSelectImages() also emits, so the page and the
        // preselection reach the main thread in one callback.
        photoSubscription = MediaStoreQuery.queryPhotos(getActivity(), bucketId, photoLoader,
                0, 50)
                .toList()
                .zipWith(MediaStoreQuery.queryPhotosByPaths(getActivity(), config.getSelectImages()),
                        new Func2<List<Photo>, List<Photo>, Pair<List<Photo>, List<Photo>>>() {
                            @Override
                            public Pair<List<Photo>, List<Photo>> call(List<Photo> photos, List<Photo> selectPhotos) {
                                return Pair.create(photos, selectPhotos);
                            }
                        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<List<Photo>, List<Photo>>>() {
                    @Override
                    public void call(Pair<List<Photo>, List<Photo>> photoBuckets) {
                        handlePhotos(photoBuckets);
                    }

                    public void handlePhotos(Pair<List<Photo>, List<Photo>> photos) {
                        photoAdapter.addPhotos(photos.first);
                        // The preselection is applied only when the path query yielded a list, and
                        // again on each folder switch because loadPhotos reruns the same zip.
                        if (photos.second != null) {
                            photoAdapter.setSelectedPhotos(photos.second);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }, new Action0() {
                    // On completion the counts are refreshed, a fresh scroll pager is started, and
                    // the camera cell is shown only if the bucket's accepts returns true for this
                    // id.
                    @Override
                    public void call() {
                        refreshBottomBar();
                        observeScroll();
                        photoAdapter.setShowCamera(photoLoader.accepts(bucketId));
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment instance, with the adapters and the queries started in onCreate, is kept
        // when the activity is recreated.
        setRetainInstance(true);

        final View rootView = inflater.inflate(R.layout.picker_fragment_photo_picker, container, false);
        needOriginal = config.isNeedOriginal();

        photoAdapter.setMaxCount(config.getMaxCount());
        // The adapter's single-choice flag starts from config.isSelectImagesOriginal(); in this
        // file that flag is what the "original" checkboxes show and what is returned as the
        // original value.
        photoAdapter.setSingleChoice(config.isSelectImagesOriginal());

        // The done button lives in the host activity's layout, so any host that is not a
        // PhotoPickerActivity is rejected with a RuntimeException.
        if (getActivity() instanceof PhotoPickerActivity) {
            doneButton = (Button) getActivity().findViewById(R.id.picker_title_done);
        } else {
            throw new RuntimeException(getActivity().toString() + " must be PhotoPickerActivity");
        }
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_photos);
        previewView = (TextView) rootView.findViewById(R.id.preview);
        allOriginalBox = (CheckBox) rootView.findViewById(R.id.all_original);
        allSizeText = (TextView) rootView.findViewById(R.id.all_size_tv);

        directoryList = (ListView) rootView.findViewById(R.id.directory_list);
        dismissLayout = (LinearLayout) rootView.findViewById(R.id.dismiss_click_ln);
        directoryList.setAdapter(directoryAdapter);
        previewView.setOnClickListener(new AllPhotoPreviewer());
        // Called now so the bar reflects a selection already held by the retained adapter or a
        // load that finished before this view existed.
        refreshBottomBar();

        // Three columns; the decoration adds the margin dimension on every side of each cell.
        int spanCount = 3;
        layoutManager = new GridLayoutManager(getActivity(), spanCount);
        int spacing = getResources().getDimensionPixelSize(R.dimen.picker_image_item_margin);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(photoAdapter);
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new GridSpacingDecoration(spacing));

        directoryButton = (TextView) rootView.findViewById(R.id.directory_button);

        if (config.isOnlyVideo()) {
            directoryButton.setText(R.string.picker_all_video);
        } else if (config.isVideo()) {
            directoryButton.setText(R.string.picker_video_image);
        } else {
            directoryButton.setText(R.string.picker_all_image);
        }

        if (null != allOriginalBox) {
            allOriginalBox.setVisibility(needOriginal ? View.VISIBLE : View.GONE);
        }

        bindListeners(rootView);

        return rootView;
    }

    private void bindListeners(final View rootView) {

        // Choosing a folder closes the list, puts the folder name on the button and reloads the
        // grid from offset 0 for that bucket id.
        directoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggleDirectoryList(false);
                PhotoBucket directory = directoryAdapter.getDirectory(position);
                final int bucketId = directory.getBucketId();
                directoryButton.setText(directory.getBucketName());
                loadPhotos(bucketId);
            }
        });

        // Starts paging for the first view; the completion of loadPhotos replaces this pager with
        // a new one.
        observeScroll();

        photoAdapter.setItemClickListener(new PhotoPreviewController());

        photoAdapter.setCameraClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Camera flow: request the CAMERA permission, show a toast if the adapter is full,
                // otherwise launch the capture intent with request code 1, which onActivityResult
                // uses to recognise the shot. Any exception from building or starting the intent
                // is reported as no camera app.
                RxPermissions.getInstance(view.getContext())
                        .request(new String[]{Manifest.permission.CAMERA})
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                handlePermission(granted);
                            }

                            public void handlePermission(Boolean granted) {
                                if (granted) {
                                    if (photoAdapter.isFull()) {
                                        Toast.makeText(getActivity(),
                                                getActivity().getString(R.string.picker_over_max_count_tips, photoAdapter.getMaxCount()),
                                                Toast.LENGTH_LONG).show();
                                    } else {
                                        Intent intent;
                                        try {
                                            intent = cameraHelper.createTakePictureIntent();
                                            startActivityForResult(intent, 1);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            Toast.makeText(view.getContext(), R.string.picker_no_camera_app, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(view.getContext(), R.string.picker_no_camera_permission, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                handleError(throwable);
                            }

                            public void handleError(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            }
        });

        // Returns true on every call, so it never blocks a selection; the call is used only to
        // refresh the bottom bar.
        photoAdapter.setSelectionListener(new Selectable() {
            @Override
            public boolean isSelectable() {
                refreshBottomBar();
                return true;
            }
        });

        // The visibility of dismissLayout is the open/closed state of the folder list. Before
        // opening, the list height is set to 70% of the root view; for example, a 1600 px root
        // gives Math.round(1120.0) = 1120 px.
        directoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissLayout.getVisibility() == View.VISIBLE) {
                    toggleDirectoryList(false);
                } else {
                    if (!getActivity().isFinishing()) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) directoryList.getLayoutParams();
                        layoutParams.height = Math.round(rootView.getHeight() * 0.7f);
                        directoryList.setLayoutParams(layoutParams);
                        toggleDirectoryList(true);
                    }
                }
            }
        });

        dismissLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDirectoryList(false);
            }
        });

        // Toggling writes the adapter flag; updateOriginalState then calls setChecked with the
        // same value, which CompoundButton does not report again, so the listener does not loop.
        allOriginalBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                photoAdapter.setSingleChoice(buttonView.isChecked());
                updateOriginalState();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    /**
     * Replaces any running pager. Each onLoadMore page number becomes a query of 50 items from
     * offset page*50 (page 3 reads from 150), and concatMap runs these one at a time so pages
     * append in order.
     */
    private void observeScroll() {
        if (scrollSubscription != null) {
            scrollSubscription.unsubscribe();
        }
        scrollSubscription = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                subscribeScroll(subscriber);
            }

            public void subscribeScroll(final Subscriber<? super Integer> subscriber) {
                final EndlessScrollListener listener = new EndlessScrollListener(layoutManager) {
                    @Override
                    public void onLoadMore(int page) {
                        subscriber.onNext(page);
                    }
                };
                recyclerView.addOnScrollListener(listener);
                // Unsubscribing removes the listener, so dropped paging listeners do not pile up.
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        recyclerView.removeOnScrollListener(listener);
                    }
                }));
            }
        }).concatMap(new Func1<Integer, Observable<List<Photo>>>() {
            @Override
            public Observable<List<Photo>> call(Integer page) {
                return loadPage(page);
            }

            public Observable<List<Photo>> loadPage(Integer page) {
                // currentDirectoryId is read when each page is requested, not when the pager was
                // built; buffer(50) gathers the page's rows into a list before they are handed to
                // the adapter.
                return MediaStoreQuery.queryPhotos(getActivity(), currentDirectoryId, photoLoader, page * 50, 50)
                        .buffer(50);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Photo>>() {
                    @Override
                    public void call(List<Photo> photoBuckets) {
                        handlePhotos(photoBuckets);
                    }

                    public void handlePhotos(List<Photo> photoList) {
                        photoAdapter.addPhotos(photoList);
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        refreshBottomBar();
                    }
                });
    }

    /**
     * Returns early until onCreateView has set previewView. Preview and done are enabled only
     * while the adapter has a selection, and AllPhotoPreviewer depends on that.
     */
    public void refreshBottomBar() {
        if (previewView == null) {
            return;
        }
        // preview
        previewView.setEnabled(photoAdapter.hasSelection());
        previewView.setText(photoAdapter.getPreviewText(getActivity()));

        updateOriginalState();

        // send
        doneButton.setEnabled(photoAdapter.hasSelection());
        doneButton.setText(photoAdapter.getCountText(getActivity(), config.getDoneTextRes()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled capture or preview changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            // Code 1 is the camera launch from the camera cell. The shot is added to the media
            // gallery. If nothing was selected yet, the shot goes straight to PreviewActivity with
            // code 123. In both cases it is inserted into the grid.
            if (requestCode == 1) {
                cameraHelper.galleryAddPic();

                if (photoAdapter.getSelectedPhotos().size() == 0) { // 如果直接拍照
                    PreviewActivity.start(this, cameraHelper.getCurrentPhotoPath(), 123);
                }

                addCapturedPhoto();
            } else if (requestCode == 123) {
                PhotoPickerResult result = data.getParcelableExtra("SELECTED_PHOTOS_V2");
                Intent resultData = new Intent();
                ArrayList<Result> results = new ArrayList();
                results.add(new Result(result.getPaths().get(0), result.isOriginal()));
                resultData.putExtra("SELECTED_PHOTOS", results);
                resultData.putExtra("SELECTED_PHOTOS_V2", result);
                getActivity().setResult(Activity.RESULT_OK, resultData);
                getActivity().finish();
            }
        }
    }

    private void addCapturedPhoto() {
        // Waits 500 ms, then reads the capture back by path off the main thread; a null lookup is
        // filtered out, and in that case nothing is added.
        captureSubscription = Observable.timer(500L, TimeUnit.MILLISECONDS)
                .map(new Func1<Long, Photo>() {
                    @Override
                    public Photo call(Long aLong) {
                        return loadCapturedPhoto(aLong);
                    }

                    public Photo loadCapturedPhoto(Long aLong) {
                        String photoPath = cameraHelper.getCurrentPhotoPath();
                        return Photo.queryByPath(getActivity(), photoPath);
                    }

                })
                .filter(new Func1<Photo, Boolean>() {
                    @Override
                    public Boolean call(Photo photo) {
                        return isPresent(photo);
                    }

                    public Boolean isPresent(Photo photo) {
                        return photo != null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Photo>() {
                    @Override
                    public void call(Photo photo) {
                        handleCapturedPhoto(photo);
                    }

                    public void handleCapturedPhoto(Photo photo) {
                        // The shot goes to grid index 0 and becomes the cover of folder 0, so
                        // folder 0 must already exist.
                        photoAdapter.addPhoto(0, photo);

                        // Update cover of all photos album
                        directoryAdapter.getDirectory(0).setCoverId(photo.getId());
                        directoryAdapter.notifyDataSetChanged();

                        // Selects the shot unless it is already selected. Over-limit errors are
                        // ignored silently, too-big files show a toast, and the grid and bar are
                        // refreshed either way.
                        if (!photoAdapter.containsPhoto(photo)) {
                            try {
                                photoAdapter.selectPhoto(photo);
                            } catch (OverRangeException ex) {

                            } catch (FileTooBigException ex) {
                                Toast.makeText(getActivity(),
                                        getActivity().getString(R.string.picker_file_too_big),
                                        Toast.LENGTH_LONG).show();
                            }
                            photoAdapter.notifyDataSetChanged();
                            refreshBottomBar();
                        }
                        // The subscription cancels itself once one photo has been handled.
                        captureSubscription.unsubscribe();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Returns false when it used the press to close the folder list, and true when the host should
     * handle back as usual.
     */
    public boolean handleBackPressed() {
        if (dismissLayout.getVisibility() == View.VISIBLE) {
            toggleDirectoryList(false);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Cancels every outstanding query; unsubscribing the pager also removes its scroll listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (captureSubscription != null) {
            captureSubscription.unsubscribe();
        }
        if (scrollSubscription != null) {
            scrollSubscription.unsubscribe();
        }
        if (photoSubscription != null) {
            photoSubscription.unsubscribe();
        }
        if (directorySubscription != null) {
            directorySubscription.unsubscribe();
        }

    }

    /**
     * Opening shows the down arrow, slides the list up into place from one own-height below over
     * 300 ms, and makes the dismiss layer visible before fading it in. Closing fades the layer out
     * and sets it to GONE only at the end of the fade, so for those 300 ms it still reads as open;
     * the list slides down and the up arrow returns.
     */
    private void toggleDirectoryList(boolean isOpen) {
        if (isOpen) {
            Drawable drawable = getResources().getDrawable(R.drawable.general_arrow_down_icon_normal);
            assert drawable != null;
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            directoryButton.setCompoundDrawables(null, null, drawable, null);

            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

            animation.setDuration(300);
            animation.setInterpolator(new FastOutSlowInInterpolator());
            directoryList.startAnimation(animation);

            dismissLayout.setVisibility(View.VISIBLE);
            dismissLayout.animate().alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            }).setInterpolator(new AccelerateInterpolator()).start();

        } else {
            dismissLayout.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    dismissLayout.setVisibility(View.GONE);
                }
            }).setInterpolator(new AccelerateInterpolator()).start();

            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            animation.setDuration(300);
            animation.setInterpolator(new FastOutSlowInInterpolator());
            directoryList.startAnimation(animation);

            Drawable drawable = getResources().getDrawable(R.drawable.general_arrow_up_icon_normal);
            assert drawable != null;
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            directoryButton.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * The main original box mirrors the adapter flag. When the flag is set, the total size of the
     * selection is shown in brackets; otherwise the size text is hidden.
     */
    private void updateOriginalState() {
        allOriginalBox.setChecked(photoAdapter.isSingleChoice());
        if (photoAdapter.isSingleChoice()) {
            allSizeText.setVisibility(View.VISIBLE);
            allSizeText.setText(String.format("(%s)", calculateTotalSize()));
        } else {
            allSizeText.setVisibility(View.GONE);
        }
    }

    /**
     * Sums the lengths of selected files that exist, counting missing files as 0. For example,
     * files of 2,000,000 and 500,000 bytes give 2,500,000, which Formatter turns into a size
     * string for the activity's locale.
     */
    private String calculateTotalSize() {
        List<Photo> selectPhotos = photoAdapter.getSelectedPhotos();
        long size = 0;
        for (Photo photo : selectPhotos) {
            File file = new File(photo.getPath());
            size = file.exists() ? size + file.length() : size;
        }
        return Formatter.formatFileSize(getActivity(), size);
    }


    /**
     * The cast requires getSelectedPhotos to return an ArrayList. Both extras carry the same paths
     * in the adapter's list order, and each legacy Result and the V2 result get the adapter flag
     * as their original value.
     */
    public void finishWithResult() {
        Intent data = new Intent();
        ArrayList<Photo> selectedPhotos = (ArrayList<Photo>) photoAdapter.getSelectedPhotos();
        ArrayList<String> selectIMGs = new ArrayList<>();

        ArrayList<Result> results = new ArrayList<>();
        for (Photo photo : selectedPhotos) {
            selectIMGs.add(photo.getPath());
            results.add(new Result(photo.getPath(), photoAdapter.isSingleChoice()));
        }

        PhotoPickerResult resultV2 = new PhotoPickerResult(selectIMGs, photoAdapter.isSingleChoice());
        data.putExtra("SELECTED_PHOTOS", results);
        data.putExtra("SELECTED_PHOTOS_V2", resultV2);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * cameraHelper writes its state into the bundle so the capture path can still be read in
     * onActivityResult after the activity is recreated; onViewStateRestored hands the state back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        cameraHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        cameraHelper.onRestoreInstanceState(savedInstanceState);
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Drives the full-screen viewer for grid taps. It builds the page list, starts
     * PhotoViewPagerManager, and then receives page, dismiss and overlay callbacks, keeping the
     * overlay checkboxes in step with the adapter. AllPhotoPreviewer reuses it over the selection
     * by overriding the methods that supply photos.
     */
    class PhotoPreviewController implements ViewPager.OnPageChangeListener, OnItemClickListener,
            ImageLoader2, OnPreviewDismissListener, OnPreviewPageListener {
        private PhotoViewPagerFragment viewerFragment;
        private RelativeLayout titleLayout;
        private Button sendButton;
        private RelativeLayout bottomLayout;
        private CheckBox doneCheckBox;
        private TextView bottomSizeText;
        private CheckBox originalCheckBox;
        private TextView photoCountText;
        /**
         * Time of the last accepted tap; taps within 1000 ms of it are dropped, so a double tap
         * opens a single viewer.
         */
        private long lastClickTime;

        @Override
        public void onItemClick(View view, int position, boolean isCameraLayoutClick) {

            if ((System.currentTimeMillis() - this.lastClickTime) < 1000) {
                return;
            }

            this.lastClickTime = System.currentTimeMillis();
            // When the flag is set, the tap position is shifted down by one to index the photo
            // list; for example, cell 4 becomes photo 3.
            if (isCameraLayoutClick) {
                --position;
            }

            List<Photo> photoList = getPreviewPhotos();
            ArrayList imageInfos = new ArrayList<>();
            for (int i = 0, len = photoList.size(); i < len; ++i) {
                Photo photo = photoList.get(i);
                String path = ImageDownloader.Scheme.FILE.wrap(photo.getPath());
                // Photos whose isSelected() is true are passed as VideoInfo and all others as
                // PicInfo; every path is wrapped as a file URI for the image loader.
                if (photo.isSelected()) {
                    imageInfos.add(VideoInfo.newBuilder().previewUrl(path).url(path).origUrl(path).build());
                } else {
                    imageInfos.add(PicInfo.newBuilder().previewUrl(path).url(path).origUrl(path).build());
                }

            }
            // A tapped ImageView is passed to the viewer as its starting view, otherwise null;
            // this controller then registers for page, page-change and dismiss callbacks.
            if (null != view && view instanceof ImageView) {
                viewerFragment = PhotoViewPagerManager.startView(getActivity(), (ImageView) view, imageInfos,
                        position, this, null, true);
            } else {
                viewerFragment = PhotoViewPagerManager.startView(getActivity(), null, imageInfos,
                        position, this, null, true);
            }

            viewerFragment.setOnPreviewPageListener(this);
            viewerFragment.addOnPageChangeListener(this);
            viewerFragment.setOnPreviewDismissListener(this);
        }

        /**
         * Back dismisses the viewer. Send returns the selection through finishWithResult and then
         * closes the viewer, skipping each step whose target is already gone.
         */
        private void bindPreviewLayout(RelativeLayout parent) {
            ImageView imageView = (ImageView) parent.findViewById(R.id.back_iv);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewerFragment != null) {
                        viewerFragment.dismiss();
                    }
                }
            });

            sendButton = (Button) parent.findViewById(R.id.bottom_send);
            photoCountText = (TextView) parent.findViewById(R.id.photo_count);
            refreshPreviewBottom();

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        finishWithResult();
                    }

                    if (viewerFragment != null) {
                        viewerFragment.finish();
                    }

                }
            });
        }

        protected List<Photo> getPreviewPhotos() {
            return photoAdapter.getPhotos();
        }

        /**
         * Does nothing until the overlay is inflated; otherwise shows the done text and a
         * one-based "current of total" counter.
         */
        private void refreshPreviewBottom() {
            if (null != sendButton) {
                sendButton.setEnabled(photoAdapter.hasSelection());
                sendButton.setText(photoAdapter.getCountText(getActivity(), config.getDoneTextRes()));

                photoCountText.setText(getActivity().getString(R.string.picker_image_index,
                        getCurrentIndex(),
                        getTotalCount()));
            }
        }

        protected int getTotalCount() {
            return photoAdapter.getPhotoCount();
        }

        /**
         * Viewer positions are zero-based, so page 0 shows as 1.
         */
        protected int getCurrentIndex() {
            return viewerFragment.getCurrentPosition() + 1;
        }

        /**
         * A null photo throws, and before onViewCreated has built the overlay the method returns
         * quietly. The original box is hidden for photos whose isSelected() is true and otherwise
         * shown only when needOriginal is set. The click listeners are rebuilt so they act on this
         * page's photo.
         */
        private void updateCheckState(Photo photo) {
            if (photo == null) {
                throw new RuntimeException("Photo is null");
            }

            if (null == originalCheckBox || null == doneCheckBox) {
                return;
            }

            if (photo.isSelected()) {
                originalCheckBox.setVisibility(View.GONE);
            } else if (isNeedOriginal()) {
                originalCheckBox.setVisibility(View.VISIBLE);
            }
            updateOriginalSize(photo);

            originalCheckBox.setChecked(photoAdapter.isSingleChoice());

            if (photoAdapter.containsPhoto(photo)) {
                doneCheckBox.setChecked(true);
            } else {
                doneCheckBox.setChecked(false);
            }

            originalCheckBox.setOnClickListener(new OriginalCheckListener(photo));

            doneCheckBox.setOnClickListener(new SelectPhotoClickListener(photo));
        }

        protected boolean isNeedOriginal() {
            return needOriginal;
        }

        protected Photo getPhoto(int position) {
            return photoAdapter.getPhotos().get(position);
        }

        /**
         * Checks the box first, then asks the adapter. On FileTooBigException or
         * OverRangeException the box is unchecked, a toast explains why, and a bare Exception
         * tells the caller the change failed, so the refresh steps do not run. On success both the
         * overlay and the main bottom bar are refreshed.
         */
        private void setPhotoSelected(boolean selected, Photo photo) throws Exception {
            doneCheckBox.setChecked(selected);
            if (selected) {
                try {
                    photoAdapter.selectPhoto(photo);
                } catch (FileTooBigException ex) {
                    doneCheckBox.setChecked(false);
                    Toast.makeText(getActivity(),
                            getActivity().getString(R.string.picker_file_too_big),
                            Toast.LENGTH_LONG).show();
                    throw new Exception();
                } catch (OverRangeException ex) {
                    doneCheckBox.setChecked(false);
                    Toast.makeText(getActivity(),
                            getActivity().getString(R.string.picker_over_max_count_tips, photoAdapter.getMaxCount()),
                            Toast.LENGTH_LONG).show();
                    throw new Exception();
                }
            } else {
                photoAdapter.deselectPhoto(photo);
            }
            photoAdapter.notifyDataSetChanged();
            refreshPreviewBottom();
            refreshBottomBar();
        }

        /**
         * With callFromSelected, the grid scrolls to the item after this page, clamped to the last
         * adapter item, plus one when the camera cell is shown. For example, position 9 with 10
         * items: 10 is not below 10, so the target is 9, or 10 with the camera cell.
         */
        public void selectPage(int position, boolean callFromSelected) {
            updateCheckState(getPhoto(position));
            refreshPreviewBottom();
            if (callFromSelected) {
                final int scrollPosition;
                if ((position + 1) < photoAdapter.getItemCount()) {
                    scrollPosition = position + 1;
                } else {
                    scrollPosition = photoAdapter.getItemCount() - 1;
                }

                if (photoAdapter.isShowCamera()) {
                    recyclerView.scrollToPosition(scrollPosition + 1);
                } else {
                    recyclerView.scrollToPosition(scrollPosition);
                }
            }
        }

        private void updateOriginalSize(Photo photo) {
            // The single-photo size appears only when the flag is on, originals are wanted and the
            // photo's isSelected() is false.
            if (photoAdapter.isSingleChoice() && isNeedOriginal() && !photo.isSelected()) {
                bottomSizeText.setVisibility(View.VISIBLE);
                bottomSizeText.setText(String.format("(%s)", formatPhotoSize(photo)));
            } else {
                bottomSizeText.setVisibility(View.GONE);
            }
        }

        private String formatPhotoSize(Photo photo) {
            final String fileSize;
            File file = new File(photo.getPath());
            // A missing file gives an empty size, which shows as "()".
            if (file.exists()) {
                fileSize = Formatter.formatFileSize(getActivity(), file.length());
            } else {
                fileSize = "";
            }
            return fileSize;
        }

        /**
         * Looks up the grid's child view whose tag equals the uri; returns null when no current
         * child matches or the match is not an ImageView.
         */
        @Override
        public ImageView loadImage(String uri) {
            View view = recyclerView.findViewWithTag(uri);
            if (null != view && view instanceof ImageView) {
                return (ImageView) view;
            } else {
                return null;
            }

        }

        /**
         * Only a RelativeLayout root gets overlays: a title bar and a bottom bar aligned
         * bottom-right. The current page's check state is then applied, because updateCheckState
         * returned early for any page shown before these views existed.
         */
        @Override
        public void onViewCreated(View fragmentView) {
            if (fragmentView instanceof RelativeLayout) {
                RelativeLayout view = (RelativeLayout) fragmentView;

                titleLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.picker_override_title, view, false);
                view.addView(titleLayout);

                bindPreviewLayout(titleLayout);

                // Bottom View
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                bottomLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.picker_override_bottom_view, view, false);
                view.addView(bottomLayout, layoutParams);

                originalCheckBox = (CheckBox) bottomLayout.findViewById(R.id.bottom_original);
                if (isNeedOriginal()) {
                    originalCheckBox.setVisibility(View.VISIBLE);
                } else {
                    originalCheckBox.setVisibility(View.GONE);
                }
                doneCheckBox = (CheckBox) bottomLayout.findViewById(R.id.done_iv);
                bottomSizeText = (TextView) bottomLayout.findViewById(R.id.bottom_size_tv);

                // 这里需要更新下
                updateCheckState(getPhoto(viewerFragment.getCurrentPosition()));
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            selectPage(position, true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * Clearing viewerFragment makes back and send skip the viewer; fillAfter keeps both
         * overlays transparent after the 500 ms fade.
         */
        @Override
        public void onClose() {
            viewerFragment = null;
            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(500);
            fadeOut.setFillAfter(true);
            titleLayout.startAnimation(fadeOut);
            bottomLayout.startAnimation(fadeOut);
        }

        /**
         * One listener per page, bound to that page's photo. Toggling original writes the adapter
         * flag, mirrors it to the main box and updates the size text. When turned on for an
         * unselected photo, it selects that photo too; a failed selection is dropped because
         * setPhotoSelected has already shown a toast.
         */
        public final class OriginalCheckListener implements View.OnClickListener {
            private Photo photo;

            public OriginalCheckListener(Photo photo) {
                this.photo = photo;
            }

            @Override
            public void onClick(View v) {
                if (v instanceof CheckBox) {
                    CheckBox box = (CheckBox) v;

                    photoAdapter.setSingleChoice(box.isChecked());

                    if (null != allOriginalBox) {
                        allOriginalBox.setChecked(box.isChecked());
                    }

                    if (photo != null) {
                        updateOriginalSize(photo);
                        try {
                            if (box.isChecked() && !photoAdapter.containsPhoto(photo)) {
                                setPhotoSelected(true, photo);
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        }

        /**
         * The CheckBox has already toggled when onClick runs, so its new state is the requested
         * selection; failures are printed after setPhotoSelected has reverted the box.
         */
        final class SelectPhotoClickListener implements View.OnClickListener {
            private Photo photo;

            public SelectPhotoClickListener(Photo photo) {
                this.photo = photo;
            }

            @Override
            public void onClick(View v) {
                if (v instanceof CheckBox) {
                    CheckBox box = (CheckBox) v;
                    try {
                        setPhotoSelected(box.isChecked(), photo);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Each cell gets the same offset on all four sides, so neighbours are twice the spacing apart
     * and outer edges once; for example, 4 px gives 8 px gaps and 4 px borders.
     */
    final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            outRect.top = spacing;
        }
    }


    /**
     * Handles the preview button by opening the viewer over a snapshot of the selection taken at
     * click time, so deselecting inside the viewer does not change the page count. It starts at
     * page 0 and needs a non-empty selection, which holds because the button is enabled only then.
     * Page changes pass false, so the grid does not scroll.
     */
    class AllPhotoPreviewer extends PhotoPreviewController implements View.OnClickListener {

        private List<Photo> previewPhotos = new ArrayList<>();
        private int totalCount;

        @Override
        public void onClick(View v) {
            previewPhotos.clear();
            previewPhotos.addAll(photoAdapter.getSelectedPhotos());
            totalCount = previewPhotos.size();
            // The grid cell of the first selected photo, if it is among the grid's current views,
            // becomes the viewer's starting view.
            String uri = getPreviewPhotos().get(0).getPath();
            onItemClick(loadImage(uri), 0, false);
        }

        @Override
        protected List<Photo> getPreviewPhotos() {
            return previewPhotos;
        }

        @Override
        protected Photo getPhoto(int position) {
            return previewPhotos.get(position);
        }

        @Override
        protected int getTotalCount() {
            return totalCount;
        }

        @Override
        public void onPageSelected(int position) {
            selectPage(position, false);
        }
    }

}
