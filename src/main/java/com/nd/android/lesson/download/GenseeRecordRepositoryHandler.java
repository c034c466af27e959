/*
 * Prepares repositories holding a Gensee record before download. It looks up the live course
 * detail for the repository uri, asks VodSite for the record object and then its detail, and saves
 * the record URL with its kValue in the repository extra data. GenseeRecordDownloader later
 * rebuilds its request from that saved path. Each VodSite request blocks on a fresh CountDownLatch
 * that the listener callbacks release, with results passed back through the vodId and error
 * fields. The result is one resource keyed by the record id and tagged "gensee_record";
 * repositories without the flag go to VideoRepositoryHandler.
 */
package com.nd.android.lesson.download;

import android.net.Uri;
import android.text.TextUtils;

import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.utils.GenseeLog;
import com.gensee.vod.VodSite;
import com.nd.android.lesson.course.info.PersonalInfoProvider;
import com.nd.android.lesson.model.LiveCourseDetail;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.service.api.course.CourseApi;
import com.nd.hy.android.download.core.constant.ErrorMessage;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.download.core.exception.DownloadException;
import com.nd.hy.android.download.core.exception.FileSizeInvalidException;
import com.nd.hy.android.download.core.exception.InterruptTaskException;
import com.nd.hy.android.download.core.service.repository.RepositoryHandler.RepositoryResource;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.hy.android.platform.course.view.download.VideoRepositoryHandler;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class GenseeRecordRepositoryHandler extends VideoRepositoryHandler implements VodSite.OnVodListener {
    /**
     * Replaced before each SDK request, and callbacks count down whichever latch is current, so
     * requestVodObject and requestVodDetail must run one after the other.
     */
    CountDownLatch latch;
    VodSite vodSite;
    /**
     * Set by onVodErr or by a null detail, and thrown by the next check on the calling thread.
     */
    DownloadException error;
    String vodId;
    /**
     * Kept so onVodDetail can reach the download task and store its size there.
     */
    ResourceRepository repository;
    PersonalInfo personalInfo;

    /**
     * On the Gensee path the fileSize argument is not used; the size comes from onVodDetail
     * instead.
     */
    @Override
    public RepositoryResource fetchResources(ResourceRepository repository, long fileSize) throws DownloadException {
        this.repository = repository;

        String extraData = repository.getExtraData();
        if (extraData == null) {
            return super.fetchResources(repository, fileSize);
        }
        try {
            JSONObject extraJson = new JSONObject(extraData);
            // A parse failure here fails the repository, whereas the factory falls back to a plain
            // video task for the same input.
            if (extraJson.has("gensee_record") && extraJson.getBoolean("gensee_record")) {

                try {
                    // A BizException from this course lookup is also mapped to REPOSITORY_FAILED.
                    LiveCourseDetail liveCourseDetail = CourseApi.getLiveCourseDetail(repository.getUri(), false);
                    String recordUrl = liveCourseDetail.getRecordUrl();
                    if (!TextUtils.isEmpty(recordUrl)) {
                        Uri data = Uri.parse(recordUrl);
                        String domain = data.getAuthority();

                        // The record URL supplies the domain (its authority) and the record number
                        // (its id parameter); the kValue comes from the course detail, not from
                        // the URL.
                        String id = data.getQueryParameter("id");
                        requestVodObject(domain, id, liveCourseDetail.getkValues());
                        // The order matters: the detail request needs the vodId from the object
                        // request, and checkError rejects an empty id before it is used.
                        checkError();
                        requestVodDetail();
                        throwIfError();

                        //保存真实录制地址及kValue，离线下载时使用
                        extraJson.put("gensee_record_path", recordUrl + "&kValue=" + liveCourseDetail.getkValues());
                        // A record URL ending in ?id=7 with kValue k is stored as
                        // ...?id=7&kValue=k, the form GenseeRecordDownloader parses.
                        repository.setExtraData(extraJson.toString());
                        repository.save();

                        RepositoryResource repositoryResource = RepositoryResource.create();
                        // The resource id is the VodSite record id, and the "gensee_record" extra
                        // data routes it to GenseeRecordResourceDownloader through the factory.
                        repositoryResource.addResource(vodId, "gensee_record");
                        return repositoryResource;
                    } else {
                        throw new DownloadException(ErrorMessage.REPOSITORY_FAILED);
                    }
                } catch (BizException e) {
                    e.printStackTrace();
                    throw new DownloadException(ErrorMessage.REPOSITORY_FAILED);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new DownloadException(ErrorMessage.REPOSITORY_FAILED);
        }

        // Reached when the flag is absent or false.
        return super.fetchResources(repository, fileSize);
    }

    private void requestVodObject(String domain, String id, String kValues) throws DownloadException {
        this.vodSite = new VodSite(AppContextHolder.getContext());
        vodSite.setVodListener(this);
        InitParam initParam = new InitParam();
        initParam.setDomain(domain);
        initParam.setNumber(id);
        initParam.setLoginAccount("");
        initParam.setLoginPwd("");
        initParam.setVodPwd("");
        initParam.setK(kValues);
        initParam.setDownload(true);
        personalInfo = PersonalInfoProvider.get();
        initParam.setNickName(personalInfo != null && !TextUtils.isEmpty(personalInfo.getNickName()) ? personalInfo.getNickName() : "unknown");
        initParam.setServiceType(ServiceType.ST_TRAINING);
        // Created before getVodObject so that a callback arriving during the call still finds the
        // latch.
        latch = new CountDownLatch(1);
        vodSite.getVodObject(initParam);

        try {
            // Blocks until onVodObject or onVodErr counts down.
            latch.await();
            if (error != null) {
                throw error;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            throw new InterruptTaskException();
        }
    }

    private void checkError() throws DownloadException {
        if (this.error != null) {
            throw this.error;
        }

        // An object callback that delivered an empty id is treated as a failure.
        if (TextUtils.isEmpty(vodId)) {
            throw new DownloadException(ErrorMessage.REPOSITORY_FAILED);
        }
    }

    private void requestVodDetail() throws DownloadException {
        latch = new CountDownLatch(1);
        vodSite.getVodDetail(vodId);

        try {
            // Only onVodDetail or onVodErr releases this wait. An
            // interrupt is reported as FileSizeInvalidException.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            throw new FileSizeInvalidException();
        }
    }

    /**
     * The same error check as checkError, without the vodId test; it is used after the detail
     * request.
     */
    private void throwIfError() throws DownloadException {
        if (this.error != null) {
            throw this.error;
        }
    }

    @Override
    public void onVodErr(int errCode) {
        GenseeLog.d("Up91VideoRepositoryHandler", "onVodErr " + errCode);
        error = new DownloadException(ErrorMessage.REPOSITORY_FAILED);
        // Releases whichever request is waiting, so an error during either step wakes the caller.
        latch.countDown();
    }

    @Override
    public void onVodObject(String vodId) {
        GenseeLog.d("Up91VideoRepositoryHandler", "onVodObject " + vodId);

        this.vodId = vodId;
        latch.countDown();
    }

    @Override
    public void onVodDetail(VodObject vodObject) {
        GenseeLog.d("Up91VideoRepositoryHandler", "onVodDetail " + vodObject);

        // The storage size is written to the task before the waiting thread is released. A null
        // detail sets an error and releases the waiting thread.
        if (vodObject != null) {
            // getStorage is stored as the task file size; GenseeRecordTaskDownloader later
            // replaces it with the size found on disk.
            long fileSize = vodObject.getStorage();

            DownloadTask downloadTask = repository.getDownloadTask();
            downloadTask.setFileSize(fileSize);
            downloadTask.save();
            latch.countDown();
        } else {
            error = new DownloadException(ErrorMessage.REPOSITORY_FAILED);
            latch.countDown();
        }
    }

    @Override
    public void onChatHistory(String vodId, List<ChatMsg> list, int pageIndex, boolean more) {

    }

    @Override
    public void onQaHistory(String vodId, List<QAMsg> list, int pageIndex, boolean more) {

    }
}
