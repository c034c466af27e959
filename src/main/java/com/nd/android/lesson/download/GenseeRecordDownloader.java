/*
 * Fetches one Gensee record to local storage for the download framework, turning SDK callbacks
 * into a blocking call. download() first resolves the record object through VodSite if VodMr does
 * not know it yet, using the record path saved in the repository extra data. It then starts
 * VodDownLoader and polls every 500 ms. The callback methods, reached through
 * GenseeDownloadEventDispatcher, only write fields that the poll loops read (vodId, error,
 * downloading), and progress goes to downloadHandler. An interrupt seen through checkInterrupted
 * sets cancelled, so the stop callback it triggers is not treated as a failure.
 */
package com.nd.android.lesson.download;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.gensee.common.ServiceType;
import com.gensee.download.VodDownLoader;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.vod.VodMr;
import com.gensee.vod.VodSite;
import com.nd.android.lesson.course.info.PersonalInfoProvider;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.hy.android.download.core.DownloadConfig;
import com.nd.hy.android.download.core.constant.ErrorMessage;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.exception.DownloadException;
import com.nd.hy.android.download.core.exception.InterruptTaskException;
import com.nd.hy.android.download.core.service.task.base.DownloadHandler;
import com.nd.hy.android.download.core.service.task.base.ResourceDownloader;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads one recorded session with VodDownLoader and blocks the caller, polling until a finish,
 * stop or error callback arrives. `downloading` belongs to each instance and is volatile.
 */
public class GenseeRecordDownloader extends ResourceDownloader {
    protected static final String TAG = GenseeRecordDownloader.class.getSimpleName();
    private volatile boolean downloading;

    /**
     * Set by a stop, download-error or VOD-error callback, and rethrown by whichever poll loop of
     * download() checks it next.
     */
    DownloadException error;
    VodDownLoader downloader;
    PersonalInfo personalInfo;

    /**
     * Set when this task stops the download itself, so the onDLStop that follows does not record
     * an error.
     */
    boolean cancelled;
    /**
     * Starts at -1 so the first reported percentage, even 0, differs from it and reaches the
     * handler.
     */
    int lastPosition = -1;
    VodSite vodSite;
    /**
     * Null until onVodObject arrives; a non-null value ends the first wait in download() and makes
     * onVodErr ignore later errors.
     */
    String vodId;

    public GenseeRecordDownloader(Context context, DownloadResource resource, DownloadHandler downloadHandler) {
        super(context, resource, downloadHandler);
    }

    @Override
    public void download() throws DownloadException {
        try {
            // A fixed one-second delay before any work; an interrupt during it becomes
            // InterruptTaskException without setting cancelled.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            throw new InterruptTaskException();
        }

        try {
            downloadHandler.checkInterrupted();
        } catch (InterruptTaskException e) {
            cancelled = true;
            throw e;
        }

        String uri = resource.getUri();
        // A record VodMr already knows skips the object request and goes straight to path setup.
        if (VodMr.getIns().getVodObjById(uri) == null) {
            try {
                JSONObject jsonObject = new JSONObject(resource.getRepository().getExtraData());
                // The stored path is the record URL with "&kValue=..." appended by
                // GenseeRecordRepositoryHandler, so the authority, id and kValue are read back out
                // of it here.
                String recordPath = "" + jsonObject.getString("gensee_record_path");
                Uri path = Uri.parse(recordPath);
                String domain = path.getAuthority();
                String id = path.getQueryParameter("id");
                String kValue = path.getQueryParameter("kValue");

                // Registered first, so onVodObject and onVodErr reach this instance; the object is
                // waited for, as the download below is, before the SDK is asked to download it.
                GenseeDownloadEventDispatcher.getInstance().addListener(uri, this);
                requestVodObject(domain, id, kValue);
                // Waits until onVodObject sets vodId or onVodErr sets error; checkInterrupted
                // throws to abort the wait.
                while (vodId == null && error == null) {
                    downloadHandler.checkInterrupted();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        throw new InterruptTaskException();
                    }
                }

                if (error != null) {
                    throw error;
                }

                if (TextUtils.isEmpty(uri)) {
                    throw new DownloadException(ErrorMessage.RESOURCE_URI_EMPTY);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                throw new DownloadException(e.getMessage());
            }
        }

        String downloadPath;
        // On the first run the path root/0/uri/ is built and saved on the resource, so later runs
        // and deleteLocalFiles find the same folder.
        if (TextUtils.isEmpty(resource.getLocalPath())) {
            downloadPath = DownloadConfig.getInstance().getDownloadPath() + File.separator;
            String localPath = downloadPath + "0" + File.separator + uri + File.separator;
            resource.setLocalPath(localPath);
            resource.save();
        } else {
            // For uri abc and a saved path /sd/dl/0/abc/, indexOf gives 9, and cutting two
            // characters before that yields the root /sd/dl/ handed to VodDownLoader.
            String localPath = resource.getLocalPath();
            // 取 "0/uri/" 之前的下载根目录
            downloadPath = localPath.substring(0, localPath.indexOf(uri) - 2);
        }

        GenseeDownloadEventDispatcher dispatcher = GenseeDownloadEventDispatcher.getInstance();
        // Registered again here because the earlier registration only happens for records VodMr
        // did not know, and the dispatcher must route this record's progress and end callbacks to
        // this instance.
        dispatcher.addListener(uri, this);
        downloader = VodDownLoader.instance(context, "0", dispatcher, downloadPath);
        downloader.setAutoDownloadNext(true);

        int result = downloader.download(uri);
        // Only result 0 starts the poll; every other code, including any not listed, ends the call
        // with a DownloadException.
        switch (result) {
            case 1:
                // 录制件已在下载队列中
                throw new DownloadException("录制件已在下载队列中");
            case 2:
                throw new DownloadException("当前已有下载任务 。目前的机制是单任务下载");
            case 3:
                throw new DownloadException("SD卡异常");
            case 4:
                throw new DownloadException("目标不存在");
            case 5:
                throw new DownloadException("传入参数为空");
            case 6:
                throw new DownloadException("下载地址为空");
            case 0:
                downloading = true;
                break;
            default:
                throw new DownloadException("UNKNOWN");
        }

        // Loops until a finish, stop or error callback clears downloading; error is checked on
        // each pass, so a failure is thrown as soon as it is seen.
        while (downloading) {
            try {
                downloadHandler.checkInterrupted();
                if (error != null) {
                    throw error;
                }

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    throw new InterruptTaskException();
                }
            } catch (InterruptTaskException e) {
                cancelled = true;
                downloader.stop(uri);
                downloader.release();

                throw e;
            }
        }

        // Stop and error callbacks set error before clearing downloading, so the loop can exit
        // with an error still pending; only onDownloadFinish leaves error null.
        if (error != null) {
            throw error;
        }
    }

    /**
     * Builds the same request GenseeRecordRepositoryHandler uses, but returns at once; the shared
     * dispatcher is the listener, and it reaches this instance through the registration made just
     * before the call.
     */
    private void requestVodObject(String domain, String id, String kValue) throws DownloadException {
        this.vodSite = new VodSite(AppContextHolder.getContext());
        vodSite.setVodListener(GenseeDownloadEventDispatcher.getInstance());
        InitParam initParam = new InitParam();
        initParam.setDomain(domain);
        initParam.setNumber(id);
        initParam.setLoginAccount("");
        initParam.setLoginPwd("");
        initParam.setVodPwd("");
        initParam.setK(kValue);
        initParam.setDownload(true);
        personalInfo = PersonalInfoProvider.get();
        // Falls back to the nickname "unknown" when there is no personal info or its nickname is
        // empty.
        initParam.setNickName(personalInfo != null && !TextUtils.isEmpty(personalInfo.getNickName()) ? personalInfo.getNickName() : "unknown");
        initParam.setServiceType(ServiceType.ST_TRAINING);
        vodSite.getVodObject(initParam);
    }

    public void onDownloadStart(String vodId) {
        Log.d(TAG, "onDLStart " + vodId);
    }

    public void onDownloadPosition(String vodId, int percent) {
        // Repeated percentages are dropped, so a sequence 5, 5, 6 reports 5 and then 6 to the
        // handler.
        if (lastPosition == percent) {
            return;
        }

        this.lastPosition = percent;
        downloadHandler.updateProgress(lastPosition);
        Log.d(TAG, "onDLPosition " + vodId + " " + percent);
    }

    public void onDownloadStop(String vodId) {
        if (cancelled) { // 任务已主动停止，忽略
            return;
        }

        // Any stop this task did not start counts as a failure, ending the poll with this error.
        error = new DownloadException("voidId " + vodId + ", onDLStop");
        downloading = false;
        Log.d(TAG, "onDLStop " + vodId);
    }

    public void onDownloadError(String vodId, int errCode) {
        error = new DownloadException("voidId " + vodId + ", " + errCode);
        downloading = false;
        Log.d(TAG, "onDLError " + vodId + " " + errCode);
    }

    /**
     * Clears downloading without setting error, so download() returns normally.
     */
    public void onDownloadFinish(String vodId, String localPath) {
        downloading = false;
        Log.d(TAG, "onDLFinish " + vodId + " " + localPath);
    }

    public void onVodErr(int errCode) {
        // Only a downloader still waiting for the object it asked for takes the error.
        if (vodSite == null || vodId != null) {
            return;
        }

        error = new DownloadException("onVodErr " + errCode);
        Log.d(TAG, "onVodErr " + errCode);
    }

    /**
     * Stores the id reported by VodSite, which releases the object wait loop in download().
     */
    public void onVodObject(String vodId) {
        Log.d(TAG, "onVodObject " + vodId);
        this.vodId = vodId;
    }

    /**
     * Chat and QA history are accepted and discarded.
     */
    public void onChatHistory(String vodId, List<ChatMsg> list, int pageIndex, boolean more) {

    }

    public void onQaHistory(String vodId, List<QAMsg> list, int pageIndex, boolean more) {

    }
}
