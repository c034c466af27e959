/*
 * Lets the user act on the avatar of the user whose id arrives in the "uid" extra. onCreate
 * finishes at once when uid is empty. Otherwise checkCurrentUser opens a full-screen preview for
 * any other user's uid and finishes. For the signed-in user, or when no one is signed in, a bottom
 * dialog instead offers change avatar, view large, or cancel, and each of these choices, like
 * cancelling the dialog, finishes the activity. The optional "cache" extra decides whether the
 * preview loads the cached avatar address or a fresh one.
 */
package com.nd.sdp.uc.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.nd.android.sdp.common.photoviewpager.PhotoViewPagerManager;
import com.nd.android.sdp.common.photoviewpager.iml.ImageLoaderIniter;
import com.nd.android.sdp.common.photoviewpager.pojo.PicInfo;
import com.nd.android.skin.Skin;
import com.nd.sdp.commonfeatures.activity.ChangeAvatarActivity;
import com.nd.sdp.uc.R;
import com.nd.sdp.uc.util.UcComponentUtils;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.content.CsManager;
import com.nd.smartcan.core.restful.LogHandler;

import java.io.File;
import java.util.ArrayList;

/**
 * 显示大头像界面
 */
public class AvatarHandlerActivity extends FragmentActivity {


    private String userId;
    private String cacheFlag;
    private AlertDialog optionsDialog = null;
    private Skin skin;
    /**
     * Page name sent with the analytics start and end events in onResume and onPause.
     */
    private String simpleClassName = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with skin.detach in onDestroy.
        skin = Skin.attach(this);
        // Must come before any content is set; this activity sets no layout and shows only the
        // dialog or the preview.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        userId = intent.getStringExtra("uid");
        cacheFlag = intent.getStringExtra("cache");
        LogHandler.i("AvatarHandlerActivity", "uid = " + userId);
        if (TextUtils.isEmpty(userId)) {
            LogHandler.e("AvatarHandlerActivity", "uid is null!!!");
            finish();
            return;
        }

        // For another user's uid this opens the preview and calls finish(), and the options dialog
        // is not shown. With no signed-in user the check is skipped.
        checkCurrentUser();
        if (!isFinishing()) {
            showOptionsDialog();
        }
        UcComponentUtils.initDataAnalytics(this);
        ImageLoaderIniter.INSTANCE.init();

    }

    @Override
    public void onResume() {
        super.onResume();
        UcComponentUtils.trackAnalyticsEvent(this, "onPageStart", simpleClassName);
        UcComponentUtils.trackAnalyticsEvent(this, "onresume", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        UcComponentUtils.trackAnalyticsEvent(this, "onPageEnd", simpleClassName);
        UcComponentUtils.trackAnalyticsEvent(this, "onpause", null);
    }



    @Override
    protected void onDestroy() {
        try {
            userId = null;
            optionsDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

        // Runs after super.onDestroy and undoes the attach made in onCreate.
        skin.detach();

    }

    /**
     * 显示头像操作选项框
     */
    private void showOptionsDialog() {
        // The order of these labels gives the which values 0, 1 and 2 handled in the click
        // listener below.
        String[] items = new String[]{
                getResources().getString(R.string.uc_component_change_avatar),
                getResources().getString(R.string.uc_component_view_big_avatar),
                getResources().getString(R.string.uc_component_cancel)};
        optionsDialog = new AlertDialog.Builder(this).setItems(items,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.setClass(AvatarHandlerActivity.this, ChangeAvatarActivity.class);
                                // finish follows startActivity, so the change screen takes this
                                // activity's place rather than stacking on it.
                                startActivity(intent);
                                finish();
                                break;

                            case 1:
                                dialog.dismiss();
                                showAvatarPreview();
                                finish();
                                break;

                            case 2:
                                dialog.dismiss();
                                finish();
                                break;

                            default:
                                break;
                        }

                    }
                }).create();
        // An outside touch cancels the dialog, which reaches the cancel listener below and
        // finishes the activity.
        optionsDialog.setCanceledOnTouchOutside(true);
        optionsDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Covers cancellation by the back key or an outside touch, which the item listener does
        // not receive.
        optionsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        optionsDialog.show();
    }

    /**
     * 检测当前登录用户是否是要查看的用户，如果非同一用户，展示大头像后关闭界面
     */
    private void checkCurrentUser() {
        CurrentUser current = UCManager.getInstance().getCurrentUser();
        if (current == null || current.getUser() == null) {
            return;
        }

        // Compared as text: the numeric uid goes through Long.toString, so an extra such as "0123"
        // for uid 123 does not match and is treated as another user.
        boolean isSelf = Long.toString(current.getUser().getUid()).equals(userId);
        if (!isSelf) {
            showAvatarPreview();
            finish();
        }
    }

    /**
     * 展示大头像
     */
    private void showAvatarPreview() {
        String avatarUrl;
        boolean isCached;

        // Without a "cache" extra, other users get the cached address and the signed-in user the
        // fresh one; for example, current uid 100 with extra "100" gives isCached false.
        if (TextUtils.isEmpty(cacheFlag)) {
            long curUserId = UCManager.getInstance().getCurrentUserId();
            isCached = !Long.toString(curUserId).equals(userId);
        } else {
            // parseBoolean gives true only for "true" in any letter case; any other text selects
            // the fresh address.
            isCached = Boolean.parseBoolean(cacheFlag);
        }

        if (isCached) {
            // userId is non-empty here because onCreate checked it, but Long.valueOf still throws
            // NumberFormatException when it is not a decimal long.
            avatarUrl = UCManager.getInstance().getAvatarWithUid(
                    Long.valueOf(userId), null, 0);
        } else {
            avatarUrl = CsManager.getRealAvatar(Long.valueOf(userId).longValue(), null, 960);
        }

        // 不使用缓存时删除本地缓存的头像文件
        if (!isCached) {
            File cacheFile = ImageLoaderIniter.INSTANCE.getPicDiskCache(avatarUrl);
            if (cacheFile != null && cacheFile.exists()) {
                cacheFile.delete();
            }
        }

        ArrayList<PicInfo> picList = new ArrayList<PicInfo>();
        // The same address serves as both the preview and the full image, in a single-item list
        // opened at index 0.
        PicInfo picInfo = PicInfo.newBuilder().previewUrl(avatarUrl).url(avatarUrl).build();
        picList.add(picInfo);
        // The other options are passed as null, and the default avatar drawable is set on the
        // returned viewer.
        PhotoViewPagerManager.startView(this, null,
                picList, 0, null, null).setDefaultImage(R.drawable.skin_uc_component_avatar_default);

    }

    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
