/*
 * Offline-content screen with two pages, lessons at index 0 and papers at index 1, in a ViewPager
 * kept in step with a RadioGroup tab header, and a storage usage bar. start passes IS_PAPER, the
 * same key the @Restore field uses, so the paper page can open first. initViews builds the pages
 * and then resolves the download path, setting up DownloadManager if reading the path throws.
 * onResume computes the cached size and disk usage on a computation thread and then updates the
 * bar and text on the main thread.
 */
package com.hy.up91.android.edu.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.hy.up91.android.edu.view.adapter.OfflineFragmentAdapter;
import com.hy.up91.android.edu.view.base.MenuFragmentFactory;
import com.hy.up91.android.edu.view.base.MenuFragmentTag;
import com.hy.up91.android.edu.view.fragment.OfflinePaperFragment;
import com.nd.android.lesson.data.LessonDataStore;
import com.nd.android.lesson.download.DownloadPosition;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.util.FileUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.StoreUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.smartcan.frame.util.AppContextUtils;
import com.up591.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 *Description:离线课程Activity
 */
public class OfflineActivity extends AssistActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    private ImageView btnBack;

    private RadioGroup radioGroup;

    private ViewPager viewPager;

    private RelativeLayout tabContainer;

    private ProgressBar storageProgress;

    private TextView storageInfoView;

    @Restore("IS_PAPER")
    private boolean isPaper;

    /**
     * These three values are written by calcStorageInfo on a computation thread and read by
     * updateStorageView on the main thread after the result is delivered.
     */
    private String availableSizeText;
    private long cacheSize;
    private int usedPercent;

    private String downloadPath = null;
    private OfflineFragmentAdapter pagerAdapter;
    private DownloadPosition downloadPosition;

    /**
     * A true isPaper value makes initFragments select page 1 and check the book tab.
     */
    public static void start(Context context, boolean isPaper){
        Intent intent = new Intent(context, OfflineActivity.class);
        intent.putExtra("IS_PAPER", isPaper);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offline;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        initViewsAndListeners();

        ObjectCache<String, DownloadPosition> cache = new ObjectCache<>(this, "DOWNLOAD_POSITION_CACHE", DownloadPosition.class);
        downloadPosition = cache.get("DOWNLOAD_POSITION_CACHE" + "_" + AssistModule.INSTANCE.getUserState().getUserId());
        // When getDownloadPath throws a RuntimeException, the manager is initialized here and a
        // storage root is picked. The order is: the saved DownloadPosition path if its storage
        // reports a positive total size, then the second storage path if more than one exists,
        // otherwise whatever init set. Each choice appends a dot-prefixed folder named from the
        // encoded package name.
        try {
            downloadPath = DownloadManager.getInstance().getDownloadPath();
        } catch (RuntimeException e) {
            DownloadManager.init(this, Environment.getExternalStorageDirectory().getPath() + File.separator + "." + com.nd.hy.android.commons.util.code.CodeUtil.encode(getPackageName()));
            if (downloadPosition != null && StoreUtil.getTotalSize(downloadPosition.getPath()) > 0) {
                DownloadManager.getInstance().setDownloadPath(downloadPosition.getPath() + File.separator + "." + com.nd.hy.android.commons.util.code.CodeUtil.encode(getPackageName()));
            } else {
                List<String> storagePathList = StoreUtil.getStoragePaths(this);
                if (storagePathList.size() > 1) {
                    DownloadManager.getInstance().setDownloadPath(storagePathList.get(1) + File.separator + "." + com.nd.hy.android.commons.util.code.CodeUtil.encode(getPackageName()));
                }
            }
            downloadPath = DownloadManager.getInstance().getDownloadPath();
        }
    }

    private void initViewsAndListeners() {
        btnBack = (ImageView) findView(R.id.btn_back);
        radioGroup = (RadioGroup) findView(R.id.rg_header_tab);
        viewPager = (ViewPager) findView(R.id.vp_classroom);
        tabContainer = (RelativeLayout) findView(R.id.rl_rb);
        storageProgress = (ProgressBar) findView(R.id.pb_storage);
        storageInfoView = (TextView) findView(R.id.tv_storage_info);

        btnBack.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);

        initFragments();
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadStorageInfo();
    }

    /**
     * Tab ids map to fixed pages: rb_lesson to 0 and rb_book to 1, matching the order in
     * initFragments.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (R.id.rb_lesson == checkedId) {
            viewPager.setCurrentItem(0);
        } else if (R.id.rb_book == checkedId) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Adding order fixes the indexes that onCheckedChanged and onPageSelected rely on: 0 for the
     * course fragment and 1 for the paper fragment.
     */
    private void initFragments() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(MenuFragmentFactory.create(MenuFragmentTag.OffLineCourseFragment, null));
        fragments.add(new OfflinePaperFragment());

        // 只有一个页面时不显示切换栏
        if (fragments.size() > 1) {
            tabContainer.setVisibility(View.VISIBLE);
        } else {
            tabContainer.setVisibility(View.GONE);
        }

        pagerAdapter = new OfflineFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        if (isPaper){
            viewPager.setCurrentItem(1);
            radioGroup.check(R.id.rb_book);
        }
    }

    /**
     * defer makes calcStorageInfo run on the computation scheduler at subscription, not on the
     * main thread. Errors go to onLoadError, which does nothing, so the bar then keeps its
     * previous values.
     */
    private void loadStorageInfo() {
        // 在后台线程计算存储信息，完成后在主线程刷新界面
        Observable.defer((Func0<Observable<Object>>) () -> calcStorageInfo()).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe((result) -> {
            updateStorageView((Void) result);
        }, (err) -> {
            onLoadError((Throwable) err);
        });
    }

    private Observable<Object> calcStorageInfo() {
        // Measures the parent of the download folder; for example, "/storage/sd/.app" becomes
        // "/storage/sd".
        downloadPath = DownloadManager.getInstance().getDownloadPath();
        String path = downloadPath.substring(0, downloadPath.lastIndexOf(File.separator));
        cacheSize = calcCachedSize();
        long totalSize = StoreUtil.getTotalSize(path);
        // If that volume reports a total of zero, measurement falls back to the second storage
        // path, or to the first when only one is listed.
        if (totalSize == 0) {
            List<String> external = StoreUtil.getStoragePaths(AppContextUtils.getContext());
            if (external.size() > 1) {
                path = external.get(1);
            } else {
                path = external.get(0);
            }
        }
        availableSizeText = StoreUtil.getAvalialeSizeFormat(path);
        totalSize = StoreUtil.getTotalSize(path);
        long availableSize = StoreUtil.getAvalialeSize(path);
        // For a total of 64 GB with 16 GB free, the used share is (64 - 16) * 100 / 64 = 75. When
        // the total is 0 or the free space exceeds it, usedPercent keeps its previous value.
        if (totalSize > 0 && availableSize <= totalSize) {
            this.usedPercent = (int) ((totalSize - availableSize) * 100.0f / totalSize);
        }
        // The emitted null is only a completion signal; the results travel in the fields.
        return Observable.just((Object) null);
    }

    /**
     * With no cached bytes, only the free-space text is shown; otherwise the cached size is
     * formatted alongside it.
     */
    private void updateStorageView(Void v){
        storageProgress.setProgress(usedPercent);
        if (cacheSize <= 0) {
            this.storageInfoView.setText(String.format(getString(R.string.no_cache_data), availableSizeText));
        } else {
            this.storageInfoView.setText(String.format(getString(R.string.has_cache_data), StoreUtil.formatSize2Str(cacheSize), availableSizeText));
        }
    }

    /**
     * Sums the file sizes of every local path from LessonDataStore; an empty set yields 0.
     */
    private long calcCachedSize() {
        Set<String> localPaths = LessonDataStore.queryLocalPaths(false);
        long cacheSize = 0;
        for (String localPath : localPaths) {
            cacheSize += FileUtils.getFileSize(new File(localPath));
        }
        return cacheSize;
    }

    @Override
    public void onClick(View v) {
        if (R.id.btn_back == v.getId()) {
            finish();
            return;
        }
    }

    /**
     * Required by ViewPager.OnPageChangeListener; only page selection is acted on here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Mirrors onCheckedChanged so that swiping the pager also moves the tab selection.
        if (position == 0) {
            radioGroup.check(R.id.rb_lesson);
        } else if (position == 1) {
            radioGroup.check(R.id.rb_book);
        }
    }

    private static void onLoadError(Throwable err) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
