/*
 * Drives one file download per URL as an RxJava pipeline and mirrors its progress and outcome into
 * a download table through the ContentResolver. startDownload checks for a finished copy, records
 * a DOWNLOADING row, then subscribes on the io scheduler to a chain. That chain first tries to
 * copy an already finished file with the same md5; otherwise it downloads into a temp file,
 * batches progress per second, retries up to five times and saves the latest record. The small
 * Func and OnSubscribe classes in this package call back into its package-level methods to form
 * that chain. Active subscriptions are kept per URL so pause, cancel and pauseAll can unsubscribe
 * them, which the downloader sees through isCancelled.
 */
package com.nd.android.sdp.dm.service.download;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import android.text.TextUtils;

import com.nd.android.sdp.dm.DownloadManager;
import com.nd.android.sdp.dm.download.DownloadCallback;
import com.nd.android.sdp.dm.download.FileDownloader;
import com.nd.android.sdp.dm.exception.DownloadHttpException;
import com.nd.android.sdp.dm.fetcher.OkHttpFetcher;
import com.nd.android.sdp.dm.fetcher.StreamFetcher;
import com.nd.android.sdp.dm.log.DownloaderLogger;
import com.nd.android.sdp.dm.model.DownloadRecord;
import com.nd.android.sdp.dm.model.DownloadRecordImpl;
import com.nd.android.sdp.dm.options.DownloadOptions;
import com.nd.android.sdp.dm.provider.download.DownloadContract;
import com.nd.android.sdp.dm.provider.download.DownloadCursor;
import com.nd.android.sdp.dm.provider.download.DownloadQuery;
import com.nd.android.sdp.dm.provider.download.DownloadValues;
import com.nd.android.sdp.dm.state.State;
import com.nd.android.sdp.dm.util.FileUtils2;
import com.nd.android.sdp.dm.util.Md5Utils;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 下载任务管理类
 */
public class DownloadTaskManager  {
    /**
     * ContentResovler，方便数据库操作
     */
    protected final ContentResolver contentResolver;

    public DownloadTaskManager(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

        /**
         * Live pipeline per URL; an entry that is present but already unsubscribed still lets
         * startDownload start again. Entries are removed from subscriber callbacks running off the
         * caller's thread, and all are dropped by pauseAll.
         */
        private final Map<String, Subscription> subscriptions = new ConcurrentHashMap<>();

    /**
     * 根据url在数据库中查询下载记录
     */
    public DownloadCursor queryByUrl(@NonNull String url) {
        // Returns an open cursor over every row for the URL in descending order, so the first row
        // is the one findFinishedPath and pause inspect; callers must close it.
        DownloadQuery where = new DownloadQuery();
        where.url(new String[] { url });
        where.orderDescending(true);
        return where.query(contentResolver, DownloadContract.ALL_COLUMNS);
    }

    /**
     * 保存下载信息到数据库，下载状态，进度等数据
     * 如果已经存在，更新状态、进度等信息
     */
    private long saveDownloadRecord(@NonNull String url, @NonNull String name, @Nullable String md5, @NonNull String module,
                                     State state, long progress, long total) {
        DownloadValues downloadRecord = new DownloadValues();
        downloadRecord.url(url);
        downloadRecord.path(name);
        downloadRecord.module(module);
        downloadRecord.total(total);
        downloadRecord.state(state.getValue());
        downloadRecord.progress(progress);
        downloadRecord.md5(md5);
        // The date is reset to now on every save, unlike updateState, which keeps the stored date.
        downloadRecord.date(new Date());
        DownloadQuery where = new DownloadQuery();
        where.url(new String[] { url });
        // When any row already has this URL, every matching row is updated and the update call's
        // return value is returned; otherwise a row is inserted and its id is parsed from the
        // returned Uri.
        int uc = where.count(contentResolver);
        long id = uc > 0 ?
                downloadRecord.update(contentResolver, where) :
                ContentUris.parseId(downloadRecord.insert(contentResolver));
        return id;

    }

    /**
     * 更新下载状态
     */
    private void updateState(String url, State state) {
        DownloadQuery where = new DownloadQuery();
        where.url(new String[] { url });
        DownloadCursor query = where.query(contentResolver, DownloadContract.ALL_COLUMNS);
        try {
            // No row for this URL means nothing to update, so state changes for unknown URLs are
            // dropped.
            if (query.getCount() == 0) {
                return;
            }
            query.moveToFirst();

            //更新状态
            DownloadValues downloadRecord = new DownloadValues();
            downloadRecord.url(url);
            downloadRecord.path(query.getPath());
            downloadRecord.module(query.getModule());
            downloadRecord.total(query.getTotal());
            downloadRecord.state(state.getValue());
            downloadRecord.progress(query.getProgress());
            downloadRecord.date(query.getDate());
            downloadRecord.update(contentResolver, where);
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }


    public static Class<? extends StreamFetcher> providerClass = OkHttpFetcher.class;

    /**
     * 开始下载任务
     */
    public boolean startDownload(@NonNull final String url, @Nullable String md5, @NonNull final DownloadOptions options) {
        // A download starts only when no subscription exists for the URL or the previous one was
        // unsubscribed, for example after pause; otherwise false is returned and the running
        // pipeline is left alone.
        Subscription subscription = subscriptions.get(url);
        if (subscription == null || subscription.isUnsubscribed()) {
            File targetFile = new File(options.getParentDirPath(), options.getFileName());
            final String name = targetFile.getAbsolutePath();
            final String code = md5;
            //查询已下载
            String hasFinishedPath = findFinishedPath(url);
            // A finished row whose file still exists short-circuits the download: the row is
            // rewritten as FINISHED, with progress and total taken from the length of the target
            // file built from the options, and false is returned.
            if (!TextUtils.isEmpty(hasFinishedPath)) {
                saveDownloadRecord(url, hasFinishedPath, code, options.getModuleName(),
                        State.FINISHED, targetFile.length(), targetFile.length());
                return false;
            }

            File tempFile = getTempFile(options, url);
            // Bytes already in the temp file count as initial progress; for example, a 300 KB
            // partial file records 300 KB downloaded, with total 0 until the first progress batch
            // is saved.
            long download = tempFile.exists() ? tempFile.length() : 0;
            //保存下载信息
            saveDownloadRecord(url, name, code, options.getModuleName(), State.DOWNLOADING, download, 0L);

             //创建并订阅下载Observable
            Observable task = createDownloadObservable(url, code, options);
            // Subscribing on the io scheduler keeps the lookup, copy and network work off the
            // calling thread; the returned Subscription is what pause and cancel later
            // unsubscribe.
            subscription = task
                            .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<DownloadRecordImpl>() {
                        @Override
                        public void onNext(DownloadRecordImpl o) {
                            onRecord(o);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onCompleted() {
                            // Completion also arrives when a finished file with the same md5 was
                            // copied and nothing was downloaded.
                            subscriptions.remove(url);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // A DownloadHttpException comes from upstream of retryWhen, so it
                            // reaches here only after the retries are used up. Its record carries
                            // the HTTP code in flags, which is written together with its state,
                            // size and progress.
                            if (throwable instanceof DownloadHttpException) {
                                //更新错误状态
                                DownloadQuery where = new DownloadQuery();
                                where.url(new String[] { url });
                                DownloadRecord info = ((DownloadHttpException) throwable).getDownloadInfo();
                                DownloadValues downloadRecord = new DownloadValues();
                                downloadRecord.url(info.getUrl());
                                downloadRecord.path(info.getName());
                                downloadRecord.module(options.getModuleName());
                                downloadRecord.total(info.getTotal());
                                downloadRecord.state(info.getState().getValue());
                                downloadRecord.progress(info.getDownloaded());
                                //更新标志位
                                downloadRecord.flags(info.getFlags());
                                downloadRecord.date(new Date());
                                downloadRecord.update(contentResolver, where);
                            } else {
                                // Any other failure only flips the stored state to ERROR. This
                                // includes the 20-second timeout, which sits downstream of
                                // retryWhen and is therefore not retried.
                                updateState(url, State.ERROR);
                            }
                            throwable.printStackTrace();
                            subscriptions.remove(url);
                        }

                        public void onRecord(DownloadRecordImpl record) {
                        }
                    });
            subscriptions.put(url, subscription);
            return true;
        }
        return false;
    }

    /**
     * 查找已下载完成的文件路径，如果有的话，则返回，没有就是null
     */
    private String findFinishedPath(@NonNull String url) {
        String hasFinishedPath = null;
        DownloadCursor query = queryByUrl(url);
        if (query != null) {
            try {
                int count = query.getCount();
                // Only the first row of the descending query is checked. It counts as finished
                // when its state is FINISHED, its path is not null and the file still exists on
                // disk, so a deleted file makes the URL downloadable again.
                if (count > 0) {
                    query.moveToFirst();
                    String localPath = query.getPath();
                    if (query.getState() != null
                            && query.getState().intValue() == State.FINISHED.getValue()
                            && localPath != null) {
                        //file dose exists.
                        File finishedFile = new File(localPath);
                        if (finishedFile.exists()) {
                            hasFinishedPath = localPath;
                        }
                    }
                }
            } finally {
                if (query != null) {
                    query.close();
                }
            }
        }
        return hasFinishedPath;
    }

    @NonNull
    private Observable<DownloadRecordImpl> createDownloadObservable(@NonNull final String url, String md5, @NonNull final DownloadOptions options) {
        // A one-element array serves as a mutable retry counter shared by reference between
        // RetryDelayFunc and RetrySuccessFunc for this one pipeline.
        final int[] retryCounter = new int[1];
        // Stage order matters. The md5 lookup and the download sit above retryWhen, so each retry
        // repeats both. Buffering before the filter means a second with no progress yields an
        // empty list that is dropped rather than saved. Only the last record of each one-second
        // batch is written, and since the FINISHED record is emitted last, it lands in the final
        // batch flushed on completion. The timeout fails the pipeline if no non-empty batch
        // arrives within 20 seconds.
        return Observable.just(md5)
                .flatMap(FetchFunc.create(this, url, options))
                .flatMap(DownloadFunc.create(this, url, options))
                //每秒收集一次进度
                .buffer(1000, TimeUnit.MILLISECONDS)
                //失败后延时重试
                .retryWhen(createRetryFunc(url, retryCounter, options))
                .filter(NonEmptyCheckFunc.getInstance())
                //只取最后一条进度
                .map(LastItemFunc.getInstance())
                .timeout(20, TimeUnit.SECONDS)
                .map(createRetrySuccessFunc(url, retryCounter, options))
                //保存进度到数据库
                .map(createProgressSaver(options));
    }

    /**
     * Bridge used by FetchFunc: yields the md5 to download with, or completes empty when an
     * existing file was reused.
     */
    Observable fetchObservable(final String url, final DownloadOptions options, String md5) {
        return buildFetchObservable(url, md5, options);
    }

    /**
     * Bridge used by DownloadFunc: returns the observable that downloads the URL with these
     * options.
     */
    Observable downloadTask(final String url, final DownloadOptions options, String md5) {
        return createDownloadTask(url, options);
    }


    /**
     * Filter predicate for progress batches; the one-second buffer emits empty lists when no
     * progress arrived.
     */
    static Boolean isNonEmpty(List items) {
        return items != null && items.size() > 0 ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Precondition: items is non-empty, which the isNonEmpty filter ahead of it ensures; an empty
     * list would throw here.
     */
    static DownloadRecordImpl lastItem(List<DownloadRecordImpl> items) {
        return items.get(items.size() - 1);
    }

    @NonNull
    private Func1<Observable<? extends Throwable>, Observable<?>> createRetryFunc(final String url, final int[] retryCounter, final DownloadOptions options) {
        return RetryCountFunc.create(options, url, retryCounter);
    }

    /**
     * ErrorCountPairer pairs each error with an Integer from Observable.range(1, 6), and scheduleRetry
     * gives up once that number exceeds 5.
     */
    static Observable buildRetryObservable(final DownloadOptions options, final String url, final int[] retryCounter, Observable<? extends Throwable> attempts) {
        return attempts
                .zipWith(Observable.range(1, 6), ErrorCountPairer.getInstance())
                .flatMap(RetryDelayFunc.create(options, url, retryCounter));
    }

    static Observable scheduleRetry(final DownloadOptions options, String url, int[] retryCounter, Pair<? extends Throwable, Integer> attempts) {
        Observable retry;
        // Worked example: errors are paired with 1 through 6. Pairs 1 to 5 log the retry, store
        // the number in retryCounter and wait 2 seconds before retryWhen resubscribes, so at most
        // five retries run. Pair 6 rethrows its error and ends the pipeline.
        if (attempts.second > 5) {
            retry = Observable.error(attempts.first);
        } else {
            final DownloaderLogger logger = options.getDownloaderLogger();
            if (logger != null) {
                // The logged URL includes the configured query parameters, matching the URL the
                // downloader requests.
                logger.logRetry(appendUrlParams(url, options), options
                        .getExtraForDownloader(), attempts.first, attempts.second);
            }
            retryCounter[0] = attempts.second;
            // The timer's single emission is what makes retryWhen resubscribe upstream.
            retry = Observable.timer(2000, TimeUnit.MILLISECONDS);
        }
        return retry;
    }

    @NonNull
    private Func1<DownloadRecordImpl, DownloadRecordImpl> createRetrySuccessFunc(final String url, final int[] retryCounter, final DownloadOptions options) {
        return RetrySuccessFunc.create(retryCounter, options, url);
    }

    static DownloadRecordImpl onRetrySuccess(int[] retryCounter, DownloadOptions options, String url, DownloadRecordImpl record) {
        // Only the first record that passes after one or more retries logs the success with the
        // attempt count; resetting to 0 keeps later records from logging it again.
        if (retryCounter[0] > 0) {
            final DownloaderLogger logger = options.getDownloaderLogger();
            if (logger != null) {
                logger.logRetrySuccess(appendUrlParams(url, options), options
                        .getExtraForDownloader(), retryCounter[0]);
            }
            retryCounter[0] = 0;
        }
        return record;
    }

    /**
     * 创建进度存储的Func
     */
    @NonNull
    private Func1<DownloadRecordImpl, DownloadRecordImpl> createProgressSaver(@NonNull final DownloadOptions options) {
        return ProgressSaveFunc.create(this, options);
    }

    DownloadRecordImpl saveProgress(DownloadOptions options, DownloadRecordImpl r) {
        // The record's name goes to the path column and its path to the md5 column, under the
        // module from the options.
        saveDownloadRecord(r.url, r.name, r.path, options.getModuleName(), r.state, r.downloaded, r.total);
        return r;
    }

    @NonNull
    private Observable<String> buildFetchObservable(final String url, final String md5, final DownloadOptions options) {
        // Observable.create defers the md5 lookup to subscription time, so it runs again on every
        // retry.
        return Observable.create(ExistingFileAction.create(this, md5, options, url));
    }

    final void reuseExistingFile(String md5, DownloadOptions options, String url, Subscriber subscriber) {
        //已有相同md5且下载完成的文件时，直接复制该文件
        if (!TextUtils.isEmpty(md5)) {
            DownloadCursor cursor = null;
            try {
                DownloadQuery where = new DownloadQuery();
                where.where("md5=? "
                        + "and state=?", md5.toLowerCase(), State.FINISHED.getValue());
                where.orderDescending(true);
                cursor = where.query(contentResolver, DownloadContract.ALL_COLUMNS);
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    String existPath = cursor.getPath();
                    File existingFile = new File(existPath);
                    File targetFile = new File(options.getParentDirPath(), options.getFileName());

                    // The copy goes to a name chosen by the conflict strategy instead of directly
                    // to the planned target.
                    targetFile = options.getConflictStragedy().getRepeatFileName(targetFile);
                    if (existingFile.exists()) {
                        FileUtils2.copyFile(existingFile, targetFile);
                        saveDownloadRecord(url, targetFile.getAbsolutePath(), md5, options.getModuleName(),
                                State.FINISHED, targetFile.length(), targetFile.length());
                        // Completing without onNext leaves the downstream flatMap with nothing to
                        // download, so the whole pipeline completes.
                        subscriber.onCompleted();
                        return;
                    }
                }
            } catch (IOException e) {
                // A copy failure is only printed; control falls through to emitting the md5, so a
                // normal download follows.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // Reached when no md5 was given, no finished match exists, the matched file is gone or
        // copying failed.
        subscriber.onNext(md5);
        subscriber.onCompleted();
    }

    @NonNull
    private Observable<DownloadRecordImpl> createDownloadTask(@NonNull final String url, @NonNull final DownloadOptions options) {
        return Observable.create(new Observable.OnSubscribe() {

            @Override
            public void call(Object o) {
                download((Subscriber) o);
            }

            public void download(final Subscriber<? super DownloadRecordImpl> subscriber) {
                // Progress records always carry this planned target path; the final path can
                // differ once the conflict strategy picks a name.
                final File targetFile = new File(options.getParentDirPath(), options.getFileName());
                File tempFile = getTempFile(options, url);


                //urlParams
                String finalUrl = appendUrlParams(url, options);

                boolean complete = false;
                try {
                    // A processor set in the options takes precedence over the one from
                    // DownloadManager.
                    FileDownloader fileDownloader = options.getDataProcessor();
                    if (fileDownloader == null) {
                        fileDownloader = DownloadManager.INSTANCE.getDataProcessor();
                    }
                    complete = fileDownloader.download(finalUrl, tempFile, options.getDownloader(), options.getExtraForDownloader(), new DownloadCallback() {
                    @Override
                    public void onProgress(long download, long total) {
                        DownloadRecordImpl progress = new DownloadRecordImpl(url, State.DOWNLOADING, null, targetFile.getAbsolutePath(), download, total);
                        subscriber.onNext(progress);
                    }

                    @Override
                    public boolean isCancelled() {
                        // Unsubscribing, as pause, cancel and pauseAll do, is reported to the
                        // downloader here as cancellation.
                        return subscriber.isUnsubscribed();
                    }
                    });
                    File resultFile = targetFile;
                    // With forceOverride, an existing target is deleted so the rename can take its
                    // name; otherwise the conflict strategy chooses the result file.
                    if (options.isForceOverride()) {
                        if (!targetFile.exists() || (targetFile.exists() && targetFile.delete())){}
                    } else {
                        resultFile = options.getConflictStragedy().getRepeatFileName(targetFile);
                    }
                    String resultPath = resultFile.getAbsolutePath();
                    // An incomplete transfer or a failed rename becomes an IOException, which goes
                    // to onError and so into the retry path; the temp file is not removed here.
                    if (!complete || !tempFile.renameTo(resultFile)) {
                        throw new IOException();
                    } else {
                        String hash = null;
                        try {
                            // If the MD5 algorithm is unavailable, hash stays null in the FINISHED
                            // record.
                            hash = Md5Utils.md5(resultPath);
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                        subscriber.onNext(new DownloadRecordImpl(url, State.FINISHED, hash, resultPath, resultFile.length(), resultFile.length()));
                    }
                    subscriber.onCompleted();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (DownloadHttpException e) {
                    e.printStackTrace();
                    DownloadRecordImpl downloadInfo = new DownloadRecordImpl(url, State.ERROR, null, targetFile.getAbsolutePath(), 0, 0);
                    downloadInfo.flags = e.getHttpCode();
                    subscriber.onError(new DownloadHttpException(downloadInfo));
                } catch (Throwable e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @NonNull
    private File getTempFile(@NonNull DownloadOptions options, @NonNull String url) {
        // The temp name depends only on the URL and the strategy, so startDownload and the
        // download refer to the same partial file.
        String tempFileName = options.getTempFileStragedy().getTempFileName(url);
        return new File(options.getParentDirPath(), tempFileName);
    }



    public static String appendUrlParams(@NonNull String url, @NonNull DownloadOptions options) {
        //添加urlParams
        HashMap<String, String> urlParams = options.getUrlParams();
        if (urlParams != null && urlParams.size() > 0) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (String key : urlParams.keySet()) {
                builder.appendQueryParameter(key, urlParams.get(key));
            }
            url = builder.build().toString();
        }
        return url;
    }

 

    public void pause(@NonNull String url) {
        // The subscription stays in the map after unsubscribing, which startDownload treats as
        // free to restart.
        Subscription subscription = subscriptions.get(url);
        if (subscriptions.containsKey(url)
                && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
        // Only a newest row still in DOWNLOADING becomes PAUSING, so finished or failed downloads
        // keep their state.
        DownloadCursor query = queryByUrl(url);
        query.moveToFirst();
        final boolean downloading = query.getCount() > 0 && query.getState() == State.DOWNLOADING.getValue();
        if (downloading) {
            updateState(url, State.PAUSING);
        }
        if (query != null) {
            query.close();
        }
    }

    public void cancel(@NonNull String url) {
        Subscription subscription = subscriptions.get(url);
        // Files are deleted only while a download is active: the file at the recorded path and
        // that path plus .tmp.
        if (subscriptions.containsKey(url)
                && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
            File file = null;
            DownloadCursor cursor = queryByUrl(url);
            cursor.moveToFirst();
            file = new File(cursor.getPath());
            cursor.close();
            file.delete();
            new File(file.getAbsolutePath() + ".tmp").delete();
        }
        // The state becomes CANCEL even when nothing was running, provided a row for the URL
        // exists.
        updateState(url, State.CANCEL);
    }

    public void pauseAll() {
        // Every tracked URL is marked PAUSING whatever its stored state, and the map is emptied
        // afterwards.
        for (String url : subscriptions.keySet()) {
            Subscription subscription = subscriptions.get(url);
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            updateState(url, State.PAUSING);
        }
        subscriptions.clear();
    }

    public void stopAll() {
        // Stopping is the same as pausing everything: rows keep their progress and become PAUSING.
        pauseAll();
    }

}
