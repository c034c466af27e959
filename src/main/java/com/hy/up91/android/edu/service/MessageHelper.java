/*
 * Shows a notification message in a dialog and, before building it, reports the message as read to
 * the server on a background thread. The left button only dismisses the dialog. The right button
 * opens the message list and leaves the dialog open. Tapping the content opens an http link in a
 * web page and then dismisses the dialog. isOverdue is a separate check for whether a dotted date
 * string lies more than seven whole days in the past.
 */
package com.hy.up91.android.edu.service;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.hy.up91.android.edu.service.api.AppClient;
import com.hy.up91.android.edu.service.model.Message;
import com.hy.up91.android.edu.view.activity.MyMsgActivity;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.hy.android.hermes.assist.view.base.ActivityStarter;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.assist.view.fragment.WithLinkDialogFragment;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up591.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 *<p>消息弹窗 </p>
 */
public class MessageHelper {

    public static void showMessageDialog(final AssistActivity activity, final Message.MessageItem item) {

        // Checked before markMessageRead, so a message shown to a finishing activity is neither
        // displayed nor marked read.
        if (activity == null || activity.isFinishing()){
            return;
        }
        markMessageRead(item);
        DialogHelper.showDialog(activity.getSupportFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {

            @Override
            public DialogFragment build() {
                String content = item.getContent();
                String btn = AppContextHolder.getString(R.string.i_know);
                // The third argument is true exactly when the item has no url.
                final WithLinkDialogFragment withLinkDialogFragment = WithLinkDialogFragment.newInstance("通知",item.getContentSpanned(),TextUtils.isEmpty(item.getUrl()),btn,"查看更多");

                withLinkDialogFragment.setCallback(new WithLinkDialogFragment.DialogCallback() {
                    @Override
                    public void onLeftBtnCallBack() {
                        withLinkDialogFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onRightBtnCallBack() {
                        new ActivityStarter(activity).setTargetClass(MyMsgActivity.class).start();
                    }

                    @Override
                    public void onContentClickCallBack() {
                        String url = item.getUrl();
                        // Only urls beginning with "http", which covers "https", open a page; any
                        // other value leaves the dialog open and does nothing.
                        if (!TextUtils.isEmpty(url) && url.startsWith("http")){
                            Bundle bundle = new Bundle();
                            bundle.putString("title", AppContextHolder.getString(R.string.message_detail));
                            bundle.putString("url", url);
                            new ActivityStarter(activity).setExtras(bundle).setTargetClass(AdvertisementActivity.class).start();
                            withLinkDialogFragment.dismissAllowingStateLoss();

                        }
                    }
                });
                return withLinkDialogFragment;
            }
        }, "DOWNLOAD_DIALOG");
    }

    private static void markMessageRead(final Message.MessageItem item){
        // defer delays the blocking API call until subscription, so it runs on the io scheduler
        // rather than on the caller's thread.
        Observable.defer(new Func0<Observable<BaseEntry<Boolean>>>() {
            @Override
            public Observable<BaseEntry<Boolean>> call() {
                return requestMarkRead();
            }

            public Observable<BaseEntry<Boolean>> requestMarkRead() {
                BaseEntry<Boolean> result = AppClient.INSTANCE.getApi().updateMessageState(2, item.getId());
                return Observable.just(result);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseEntry<Boolean>>() {
            @Override
            public void call(BaseEntry<Boolean> booleanBaseEntry) {
                // The server's answer is not inspected; marking read is fire-and-forget.
                handleResult(booleanBaseEntry);
            }

            public void handleResult(BaseEntry<Boolean> result) {

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors are passed to an empty handler, so a failed request is dropped without
                // affecting the dialog.
                handleError(throwable);
            }

            public void handleError(Throwable throwable) {

            }
        });
    }

    /**
     * The date parses as local midnight, and integer division floors to whole days. An age of 7
     * days and 23 hours gives 7 and returns false; 8 full days returns true. A string that fails
     * to parse also returns false.
     */
    public static boolean isOverdue(String time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        try {
            long stampTime = sdf.parse(time).getTime();
            long result = (System.currentTimeMillis() - stampTime)/1000/60/60/24;
            if (result > 7){
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
