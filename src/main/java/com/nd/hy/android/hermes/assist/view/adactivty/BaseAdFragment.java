/*
 * Base for fragments that show an ad or activity page: subclasses supply loadUrl and onShareError,
 * while this class builds MAC authorization headers, runs sharing and exposes a JsBridge whose
 * annotated methods page script can call. Sharing needs shareToWechat before share(), because
 * shareToWechat assigns the platform field and the completion listener that share() then relies
 * on. A completed share is reported to the server through the AdAppClient singleton, and url is
 * reloaded whatever the outcome. The bridge and onDestroy both act on AssistSession state and on
 * the hosting activity.
 */
package com.nd.hy.android.hermes.assist.view.adactivty;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.xiaoneng.user.k;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.util.StreamUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.HttpClientProvider;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.base.AssistActionConfig;
import com.nd.hy.android.hermes.assist.base.AssistConfig;
import com.nd.hy.android.hermes.assist.model.ShareConfig;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.CounselChatUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.frame.action.ActionManager;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.hy.android.http.log.LoggingClient;
import com.nd.hy.android.http.log.auth.MacAuthProvider;
import com.nd.hy.android.http.log.util.MacSigner;
import com.nd.hy.android.http.log.util.UserSession;
import com.nd.hy.android.web.bridge.AssistJsBridge;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.uc.account.NdUc;
import com.nd.uc.account.internal.CurrentUser;
import com.nd.uc.account.internal.bean.entity.MacContent;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.URI;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.ConversionException;
import retrofit.converter.JacksonConverter;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.mime.TypedInput;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public abstract class BaseAdFragment extends AssistFragment implements View.OnLongClickListener {

    /**
     * url is the page reloaded after a completed share and the address the MAC headers are built
     * for; title is reused as the share title and as chat info in jump.
     */
    @Restore("url")
    protected String url;
    @Restore("title")
    protected String title;
    @Restore("is_share_all")
    protected boolean isShareAll;

    protected TextView messageView;
    protected ImageButton backButton;
    protected ImageButton shareButton;

    protected Platform.ShareParams shareParams;
    /**
     * Null unless a subclass fills it; the share callbacks rebuild it only when a map is already
     * present, so a null value reaches loadUrl unchanged.
     */
    Map<String, String> authHeaders = null;

    protected final String authHeaderName = "Authorization";
    private final String adHost = "oia.courses.example";

    /**
     * Never assigned in this class; it must be set before share() or a completed share, since both
     * put it into a URL path.
     */
    protected String activityId;

    /**
     * Assigned by shareToWechat; share() calls platform.share on it, so share() needs
     * shareToWechat to have run first.
     */
    protected Platform platform;

    protected JsBridge callback;

    protected ShareConfig shareConfig;

    public void setCallback(JsBridge callback) {
        this.callback = callback;
    }

    /**
     * Builds one Authorization header for a GET of url. MacSigner signs the authority and the full
     * URI to get a nonce, and MacAuthProvider turns that into MAC content for the current org
     * user. The value has the form ` MAC id="<token>",nonce="<nonce>",mac="<mac>"`, with a leading
     * space. Returns null when no MAC content is produced, so callers must accept a null map;
     * URI.create throws IllegalArgumentException on a malformed url.
     */
    protected Map<String, String> buildMacHeaders(String url) {
        URI uri = URI.create(url);
        String nonce = MacSigner.sign(uri.getAuthority(), uri.toString());

        CurrentUser user = (CurrentUser) NdUc.getIAuthenticationManager().getOrgUser();

        MacAuthProvider macProvider = new MacAuthProvider();
        MacContent macContent = macProvider.createMacContent(uri.getAuthority(), nonce, "GET", user);

        String value = null;

        if (macContent == null) {
            return null;
        }

        value = " MAC id=\"" + macContent.getAccessToken()
                + "\",nonce=\"" + macContent.getNonce()
                + "\",mac=\"" + macContent.getMac() +"\"";

        Map<String, String> headers = new HashMap<String, String>();

        headers.put(authHeaderName, value);

        return headers;
    }

    /**
     * Chooses the WechatMoments platform and installs the listener for share results; it does not
     * start a share itself, share() does.
     */
    protected void shareToWechat() {
        platform = ShareSDK.getPlatform("WechatMoments");

        // platform is assigned before this check, so a missing client app only shows a message and
        // no listener is set.
        if (!platform.isClientValid()) {
            showMessage(getString(R.string.not_install_app));
            return;
        }

        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                // On completion the share is reported with a POST to
                // /activities/{activityId}/share; defer creates the request only on subscription,
                // the call runs on the io scheduler, and both callbacks run on the main thread,
                // where showMessage and loadUrl are called.
                Observable.defer(new Func0<Observable<ActivityShareResult>>() {
                    @Override
                    public Observable<ActivityShareResult> call() {
                        return AdAppClient.INSTANCE.getApi().shareActivity(activityId);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ActivityShareResult>() {
                    @Override
                    public void call(ActivityShareResult activityShareResult) {

                        // A server message is shown only when the response and its text are
                        // non-empty; success and failure both reload url.
                        if (activityShareResult != null && !TextUtils.isEmpty(activityShareResult.getMessage())) {
                            showMessage(activityShareResult.getMessage());
                        }

                        // Headers are rebuilt with a fresh nonce only when a map already exists;
                        // if buildMacHeaders returns null here, later reloads also pass null.
                        if (authHeaders != null) {
                            authHeaders = buildMacHeaders(url);
                        }

                        loadUrl(url, authHeaders);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (authHeaders != null) {
                            authHeaders = buildMacHeaders(url);
                        }

                        loadUrl(url, authHeaders);

                        showMessage(throwable.getMessage());
                    }
                });
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                // Share errors are left to the subclass; a cancelled share does nothing.
                onShareError();
            }

            @Override
            public void onCancel(Platform platform, int action) {

            }
        });
    }

    protected abstract void onShareError();

    /**
     * Builds a web-page share of title and a public link, e.g. activityId "42" with course id 7
     * gives .../platform/activities/42/7.html, adds the launcher icon as image data, keeps the
     * params in shareParams and sends them through the platform chosen in shareToWechat.
     */
    protected void share() {
        // 分享到指定的平台
        shareConfig = new ShareConfig();

        shareConfig.setShareTitle(title);

        int courseId = AssistSession.getInstance().getCourseId();
        StringBuffer share_url = new StringBuffer();
        share_url.append("http://s11.courses.example/platform/activities/").append(activityId).append("/" + courseId).append(".html");
        Log.i(AdvertisementActivity.class.getSimpleName(), "share after url:" + share_url.toString());
        shareConfig.setShareUrl(share_url.toString());

        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(Platform.SHARE_TEXT);
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        shareParams.setTitle(shareConfig.getShareTitle());
        shareParams.setUrl(shareConfig.getShareUrl());
        shareParams.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));

        this.shareParams = shareParams;
        platform.share(shareParams);
    }

    /**
     * 打开优惠券页面
     */
    private void openCouponPage() {
        // Posts OPEN_COUPON_PAGE for its subscribers, then finishes the hosting activity;
        // getActivity() returns null once the fragment is detached.
        EventBus.post("OPEN_COUPON_PAGE");

        getActivity().finish();
    }

    public class JsBridge extends AssistJsBridge{

        /**
         * Time of the last accepted jump in milliseconds; 0 means none has happened yet.
         */
        private long lastJumpTime;

        private Context context;

        public JsBridge(Context context) {
            this.context = context;
        }


        @JavascriptInterface
        public void jump(String courseId, String experssInfo) {
            // Jumps within 3 s of the last accepted one are dropped: last at 10 000 ms and now 12
            // 500 ms gives 2 500 < 3 000, so the call returns.
            if (lastJumpTime != 0 && System.currentTimeMillis() - lastJumpTime < 3 * 1000) {
                return;
            }

            Log.d(AdvertisementActivity.class.getSimpleName(), "courseId = " + courseId + "--- experessInfo = " + experssInfo);

            // Session state is set before the counsel chat opens; Long.valueOf throws
            // NumberFormatException on a non-numeric courseId after the chat info is already
            // stored, and lastJumpTime then stays unchanged, so the next call is not throttled.
            k chatInfo = new k();
            chatInfo.a = title;
            chatInfo.c = experssInfo;
            AssistSession.getInstance().setChatInfo(chatInfo);
            AssistSession.getInstance().setCourseId(Long.valueOf(courseId));

            CounselChatUtils.toCounselChat(getActivity());

            lastJumpTime = System.currentTimeMillis();
        }

        @JavascriptInterface
        public void jumpCouponPage() {
            openCouponPage();
        }

        @JavascriptInterface
        public void goLogin() {
            // The logon-or-register dialog is shown in this fragment's child fragment manager.
            CommonUtils.showLogonOrRegisterDialog(getChildFragmentManager());
        }

        @JavascriptInterface
        public void openMarkets() {
            try {
                // Opens this app's store listing through a market: URI; any failure, such as no
                // app handling that URI, shows a message instead of propagating.
                Uri uri = Uri.parse("market://details?id=" + AppContextHolder.getContext().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } catch (Exception e) {
                showMessage("您的手机没有安装Android应用市场");
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void openMarket() {
            // Same steps as openMarkets under a second script-visible name.
            try {
                Uri uri = Uri.parse("market://details?id=" + AppContextHolder.getContext().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } catch (Exception e) {
                showMessage("您的手机没有安装Android应用市场");
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void toast(String info) {
            // Empty or null text is ignored; the exact save-success text also posts
            // AGREEMENT_INFO_COLLECT_SUCCESS before it is shown.
            if (StringUtils.isEmpty(info)) {
                return;
            }

            if (info.equals("保存成功")) {
                EventBus.post("AGREEMENT_INFO_COLLECT_SUCCESS");
            }

            showMessage(info);
        }

        @JavascriptInterface
        public void close() {
            // Finishes the hosting activity, not just this fragment.
            getActivity().finish();
        }

        @JavascriptInterface
        public void goPage(String pageInfo) {
            if (StringUtils.isEmpty(pageInfo)) {
                return;
            }

            if (pageInfo.contains("address/")) {
                // For "x/address/5/7" the event carries {"5","7"}; only the text between the first
                // and second "address/" is used. The activity closes only when the marker is
                // present.
                // An empty id, as in "x/address/5/" or "x/address/", is kept as ""; the receivers read two.
                String[] ids = pageInfo.split("address/", -1)[1].split("/", -1);
                // For "x/address/5" the split yields one id, so {"5",""} is posted; for
                // "x/address/5/7/9" all three parts are posted as they are.
                EventBus.post("MODIFY_PACKAGE_ADDRESS", ids.length < 2 ? new String[]{ids[0], ""} : ids);

                getActivity().finish();
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long click unconsumed, so default handling goes on.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the chat info that jump stores, so it does not outlive this fragment.
        AssistSession.getInstance().setChatInfo(null);
    }

    /**
     * Subclasses load url with the given extra headers, which may be null (see buildMacHeaders).
     */
    protected abstract void loadUrl(String url, Map<String, String> headers);

    protected void clearCookies() {
        CookieManager instance = CookieManager.getInstance();
        // Cookie acceptance stays on while every stored cookie, session cookies included, is
        // removed.
        instance.setAcceptCookie(true);
        instance.removeSessionCookie();
        instance.removeAllCookie();
    }

    /**
     * Builds an identity suffix; package com.example.app, versionName 1.2, versionCode 12 and user
     * 345 give ";appvendor/com.example.app/v1.2/12/345". Without an org user the id is 0, and if
     * the package lookup fails the version parts fall back to "" and 0, giving
     * ";appvendor/<package>//0/<user>".
     */
    protected String getAppInfo() {
        long userId;

        if (UserSession.isOrgUserPresent()) {
            userId = AssistModule.INSTANCE.getUserState().getUserId();
        }else{
            userId = 0;
        }

        Context context = AppContextHolder.getContext();
        String packageName = context.getPackageName();//获取当前APP包名

        PackageManager packageManager = context.getPackageManager();
        String versionName = "";
        int versionCode = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
            versionName = "v" + packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        StringBuilder insertedInfo = new StringBuilder();
        insertedInfo.append(";").append("appvendor").append("/")//包头
                .append(packageName).append("/")
                .append(versionName).append("/")
                .append(versionCode).append("/")
                .append(userId);
        return insertedInfo.toString();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in, such as from tel:123, without
     * placing the call; startActivity throws if no app handles it.
     */
    protected void dial(String phoneUri) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(phoneUri));
        startActivity(intent);
    }

    // true for links that carry the app's jump marker and point at the ad host
    protected boolean isAppJumpUrl(String url) {
        // The marker is only a substring test and can sit anywhere in the url; the host must be
        // the ad host or a subdomain, so a.oia.courses.example passes but xoia.courses.example
        // fails.
        if (StringUtils.isEmpty(url) || !url.contains("comndup91overall")) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        return host.equals(adHost) || host.endsWith("." + adHost);
    }

    private static class ActivityShareResult implements Serializable {
        @JsonProperty(value = "message")
        private String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * Single-element enum used as a process-wide holder: the static block runs once, when
     * AdAppClient is first used, and builds AdApi on AssistConfig.API_ENDPOINT with the shared
     * logging client, full logging and the string-aware converter.
     */
    protected enum AdAppClient {
        INSTANCE;

        private static AdApi api;

        private static RequestInterceptor interceptor = new RequestInterceptor() {

            @Override
            public void intercept(RequestFacade request) {
            }
        };

        static {

            LoggingClient httpLogClient = HttpClientProvider.getInstance().getClient();

            api = new RestAdapter.Builder()
                    .setEndpoint(AssistConfig.API_ENDPOINT)
                    .setClient(httpLogClient)
                    .setLog(new LogAdapter())
                    .setConverter(new StringAwareConverter(ObjectMapperUtils.getMapperInstance()))
                    .setLogLevel(RestAdapter.LogLevel.FULL)
                    .build()
                    .create(AdApi.class);

            // ActionManager is initialised as a side effect of that first use, once per class
            // load.
            ActionManager.init(new AssistActionConfig());
        }

        public AdApi getApi() {
            return api;
        }

        public interface AdApi {

            @POST("/activities/{activity_id}/share")
            Observable<ActivityShareResult> shareActivity(@Path("activity_id") String activityId);
        }

        private static class LogAdapter implements RestAdapter.Log {
            @Override
            public void log(String message) {
                // Every Retrofit log line goes to debug output under the courses-lesson tag.
                Log.d("courses-lesson", message);
            }
        }

        private static class StringAwareConverter extends JacksonConverter {

            private StringAwareConverter(ObjectMapper objectMapper) {
                super(objectMapper);
            }

            @Override
            public Object fromBody(TypedInput body, Type type) throws ConversionException {
                // Responses declared as String are read raw from the body stream instead of being
                // parsed as JSON; every other type goes to Jackson, and read errors are wrapped in
                // ConversionException so Retrofit reports them as conversion failures.
                if (type.equals(String.class)) {
                    try {
                        return StreamUtils.readString(body.in());
                    } catch (IOException e) {
                        throw new ConversionException(e);
                    }
                } else {
                    return super.fromBody(body, type);
                }

            }

        }

    }

}
