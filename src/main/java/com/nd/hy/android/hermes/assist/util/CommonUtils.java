/*
 * Static helpers for the app: dp/sp to pixel conversion, and number, price and duration
 * formatting. It also covers network and thread checks, per-user first-run flags in
 * SharedPreferences, and checks on names, ID numbers, phone numbers and account handles. The rest
 * decides whether a URL should carry the access token, extracts numeric path parameters, reads
 * assets and launches other installed apps by package. The class keeps no state of its own. Some
 * methods read app-wide singletons for the current user, session or application context.
 */
package com.nd.hy.android.hermes.assist.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.nd.hy.android.commons.util.display.DensityUtils;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.view.base.Jump2LoginOrRegisterDialogFragment;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.drawable.ToastUtil;
import com.nd.hy.android.hermes.frame.HermesApp;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.hy.android.http.log.util.UserSession;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    private static final String TAG = "CommonUtils";

    public static int convertDpToPx(Context context, int dp) {
        // Rounds to the nearest pixel, e.g. 10 dp at density 2.0 gives 20 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     *
     * @param spValue 尺寸的单位 sp
     * @return 尺寸的单位 px
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds positive values to nearest: 14 sp at scaledDensity
        // 2.75 gives 38.5 + 0.5, truncated to 39.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * The number is a fraction that is shown times 100, and extra digits are truncated rather than
     * rounded. Example: 0.12345 with decimal 1 gives 12.3%, with sign and separator per locale.
     */
    public static String formatPercentNumber(double number, int decimal) {
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setRoundingMode(RoundingMode.DOWN);
        nf.setMinimumFractionDigits(decimal);
        return nf.format(number);
    }

    /**
     * At most decimal fraction digits, default half-even rounding and locale grouping, e.g.
     * 1234.5678 with 2 gives 1,234.57 in an English locale.
     */
    public static String formatNumber(double number, int decimal) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(decimal);
        return nf.format(number);
    }

    public static String subZeroAndDot(String s) {
        // Only strings with a dot after the first character are trimmed. "12.500" becomes "12.5"
        // and "3.000" becomes "3"; "100" has no dot and keeps its zeros.
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    public static String formatUseTime(long usetime) {
        // Input is in seconds, and minutes are not capped at 59: 125 gives 02'05 and 3725 gives
        // 62'05.
        long second = usetime % 60;//剩余秒数
        long min = usetime / 60;//剩余分钟
        StringBuffer sb = new StringBuffer();
        if (min <= 9) {
            sb.append("0");
        }
        sb.append(min);
        sb.append("'");
        if (second <= 9) {
            sb.append("0");
        }
        sb.append(second);

        return sb.toString();
    }

    /**
     * 检测当前网络是否连接
     */
    public static boolean isNetworkConnected(Context applicationContext) {
        if (applicationContext == null) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        // A network in the CONNECTED state counts whether or not it is the active one.
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fragment要求完全显示到屏幕中的最大显示窗口。即不包含标题栏和虚拟键（底部功能键）
     *
     * @param activity 基于的Activity
     * @return 最大显示高度
     */
    public static int getDisplayHeight(FragmentActivity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int stautsHeight = frame.top;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Takes the status bar height (the visible frame's top) and 96 dp off the screen height,
        // halves the rest, then subtracts 30 dp more.
        int lastHeight = (displayMetrics.heightPixels - DisplayUtil.dip2px(96f, displayMetrics.density) - stautsHeight) / 2;
        lastHeight -= DisplayUtil.dip2px(30f, displayMetrics.density);
        return lastHeight;
    }

    /**
     * 显示登录/注册/等提示框
     */
    public static void showLogonOrRegisterDialog(FragmentManager manager) {
        // Shows the login or register prompt through DialogHelper under an empty tag.
        DialogHelper.showDialog(manager, new DialogHelper.DialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                return new Jump2LoginOrRegisterDialogFragment();
            }
        }, "");
    }

    /**
     * Appends a newline after every character, the last included, so "ab" gives "a\nb\n". Null or
     * empty input returns null.
     */
    public static String formatStringToNextLine(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            sb.append(String.valueOf(str.charAt(i)));
            sb.append("\n");
        }
        return sb.toString();
    }

    public static String getFormatPrice(int cents) {
        return String.format("¥ %s", getFormatCash(cents));
    }

    public static String getFormatCash(int cents) {
        // Cents become yuan with at most two decimals and no trailing zeros: 1999 gives 19.99,
        // 1050 gives 10.5 and 100 gives 1.
        return new DecimalFormat("##.##").format(cents * 1F / 100);
    }

    public static boolean isNewFeature(Context context,String key) {
        // The preference file is named by key. The flag inside it joins key, the current user id
        // and the session key. It reads true until setIsNewFeature writes false for that same user
        // and session, so another session sees the feature as new again.
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append(AssistModule.INSTANCE.getUserState().getUserId());
        sb.append(AssistSession.getInstance().getSessionKey());
        return sp.getBoolean(sb.toString(), true);
    }

    public static void setIsNewFeature(Context context,String key){
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append(AssistModule.INSTANCE.getUserState().getUserId());
        sb.append(AssistSession.getInstance().getSessionKey());
        // commit writes synchronously, so an isNewFeature call that follows already sees false.
        pref.edit().putBoolean(sb.toString(),false).commit();
    }

    public static boolean isMobile(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is inspected, and no active network gives false; isWifi is the
        // same check for the Wi-Fi type.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && (info.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && (info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    public static void timeVoid() {
        final Timer timer = new Timer();
        // After 3000 ms the app exits on the Timer's background thread, then the timer is
        // cancelled so that thread can end.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                HermesApp.exitApp();
                timer.cancel();
            }
        }, 3000);
    }

    /**
     * @return 是否需要将token加到url中
     */
    public static boolean needAddAccessToken2Url(String url) {
        // Whatever the URL, no token is added in the unregistered state or when no org user is
        // present.
        if (AssistModule.INSTANCE.isNoneRegisterState() || !UserSession.isOrgUserPresent()) {
            return false;
        }

        Uri uri = Uri.parse(url);
        // The token goes only to the app's own hosts: the express and lucky pages of the tutor site,
        // and any page of the app's domain; a foreign host that merely contains these names, or
        // carries these paths, gets none.
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.US);
        // A URL without a host or path yields empty strings, which never match the checks below.
        String path = uri.getPath() == null ? "" : uri.getPath();

        // The host is lowercased, so its case does not matter. The path checks are case-sensitive
        // substring matches, so "/a/Express/b" qualifies but "/express" does not.
        return ((path.contains("/Express") || path.contains("/lucky/home")) && isHostOf(host, "tutor.example"))
                || isHostOf(host, "edu-app.example");
    }

    /** True for the domain itself or a subdomain of it (after a dot), not for any host ending in its letters. */
    private static boolean isHostOf(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * 根据图片个数添加轮播图片控件下方的小点
     *
     * @param context      Context
     * @param dotList      小点集合
     * @param dotParentLay 小点父控件
     * @param setGone      是否隐藏
     * @param real_count   个数
     */
    public static void initAdDots(Context context, List<View> dotList, LinearLayout dotParentLay, boolean setGone, int real_count) {
        // Each call adds exactly one 4 dp square dot with 4 dp side margins to both dotList and
        // the parent layout. A null context, list or parent makes the call do nothing.
        if (context != null && dotList != null && dotParentLay != null) {

            // 添加小点,可以根据需要向布局文件中添加
            View dotView = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 4),
                    DensityUtils.dip2px(context, 4));
            params.setMargins(DensityUtils.dip2px(context, 4), 0, DensityUtils.dip2px(context, 4), 0);
            dotView.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.ic_ad_point_normal));
            dotView.setLayoutParams(params);

            // The dot is made invisible, still taking its space, only when hiding is asked for and
            // there are at least two items.
            if (setGone && real_count >= 2) {
                dotView.setVisibility(View.INVISIBLE); // 隐藏小点
            }
            dotList.add(dotView);
            dotParentLay.addView(dotView);
        }
    }

    /**
     * 身份证姓名校验(中文或英文)
     */
    public static boolean isIDcartName(String name) {
        // The whole string must be 2 to 7 CJK unified ideographs, or 3 to 10 ASCII letters. Mixed
        // scripts, spaces and dots fail.
        Pattern namePattern = Pattern.compile("(([\\u4e00-\\u9fa5]{2,7})|([a-zA-Z]{3,10}))");
        Matcher nameMatcher = namePattern.matcher(name);
        return nameMatcher.matches() ? true : false;
    }

    /**
     * 验证身份证号是否合法
     */
    public static boolean isIDCartNum(String value) {
        // 验证长度
        if (!value
                .matches("\\d{17}(\\d|x|X)$")) {
            // The regex requires exactly 17 digits followed by a digit, x or X.
            return false;
        }

        // 验证年份，月份及日期
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String currDate = df.format(date);
        int iCurrDate = Integer.parseInt(currDate);
        // The year in characters 6 to 9 must fall between 1900 and the current year. The month
        // must be 1 to 12, and the day is checked only against 1 to 31.
        if (Integer.parseInt(value.substring(6, 10)) < 1900 || Integer.parseInt((value.substring(6, 10))) > iCurrDate / 10000
                || Integer.parseInt(value.substring(10, 12)) < 1 || Integer.parseInt(value.substring(10, 12)) > 12
                || Integer.parseInt(value.substring(12, 14)) < 1 || Integer.parseInt(value.substring(12, 14)) > 31) {
            return false;
        }

        // 加权因子
        int[] factor = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8,
                4, 2};
        // 检验位
        String[] verifyCode = {"1", "0", "x", "9", "8", "7", "6", "5",
                "4", "3", "2"};

        String[] proofCode = value.split("|");

        int[] proofArray = new int[18];
        // Only the first 17 digits are weighted; slot 17 stays 0 and the sum loop stops before it.
        for (int i = 0; i < 17; i++) {
            proofArray[i] = Integer.parseInt(value.substring(i, i + 1));
        }

        // 检验位校验
        int sum = 0;
        for (int i = 0; i < proofArray.length - 1; i++) {
            sum += proofArray[i] * factor[i];
        }

        // sum % 11 indexes the check characters. For example, a remainder of 2 requires the last
        // character to be x or X, compared without case.
        String verifyIndex = verifyCode[sum % 11];
        if (verifyIndex.equalsIgnoreCase(value.substring(17))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 验证输入的手机号码是否合法
     */
    public static boolean isMobilePhone(String mobilePhone) {
        if (StringUtils.isEmpty(mobilePhone)) {
            return false;
        }

        // Eleven digits starting with 13 to 19; spaces, a plus sign or a country code make it
        // fail.
        String regex = "^(13|14|15|16|17|18|19)[0-9]{9}$";

        Pattern pattern = Pattern.compile(regex,
                Pattern.CASE_INSENSITIVE);

        return pattern.matcher(mobilePhone).matches();
    }

    /**
     * 验证QQ号码格式是否合法
     */
    public static boolean isQQ(String qq) {
        if (TextUtils.isEmpty(qq)) {
            return false;
        }
        String regex =
                "^[1-9][0-9]{4,10}$";
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(qq).matches();
    }

    /**
     * 验证email格式是否合法
     */
    public static boolean isEmail(String email){
        if (email == null) {
            return false;
        }
        // The address must start with a letter or digit and have one right before @. The domain
        // must end in a label of at least two letters after its last dot.
        String regex = "^([a-z0-9A-Z]+[_|-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern pattern = Pattern.compile(regex);
        if (pattern.matcher(email).matches()) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * 验证微信号格式是否合法
     */
    public static boolean isWX(String wx){
        if (TextUtils.isEmpty(wx)) {
            return false;
        }
        // 5 to 19 characters from letters, digits, underscore and hyphen, with no rule on the
        // first character.
        String regex ="^[a-zA-Z0-9_-]{5,19}$";
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(wx).matches();
    }

    public static String getCurrentProcessName(Context context) {

        int pid = android.os.Process.myPid();

        String processName = "";

        ActivityManager manager = (ActivityManager) context

                .getSystemService(Context.ACTIVITY_SERVICE);

        // Scans the running app processes for this pid; if none matches, the empty string is
        // returned.
        for (ActivityManager.RunningAppProcessInfo process : manager

                .getRunningAppProcesses()) {

            if (process.pid == pid) {

                processName = process.processName;

            }

        }

        return processName;

    }


    /**
     * 根据模版获取实际路径中的参数
     *
     * @param path     路径
     * @param template 模版
     * @return 获取到的参数的键值对，如果模版与路径不一致则返回空的Map集合
     */
    public static Map<String, String> getPathParameters(String path, String template) {
        // Both strings are split on / and compared slot by slot. A template slot of the form
        // ${name} yields a key only when the path's slot is numeric. Example: path a/42/b with
        // template a/${id}/b gives {id=42}, while a/x/b gives an empty map. Literal slots are not
        // compared.
        Map<String, String> parameters = new HashMap<String, String>();
        if (StringUtils.isEmpty(path) || StringUtils.isEmpty(template)) {
            return parameters;
        }

        String[] templates = template.split("/");
        String[] paths = path.split("/");
        if (templates.length != paths.length) {
            //路径格式与业务模版格式不一致
            return parameters;
        }

        for (int i = 0; i < templates.length; i++) {
            String pathItem = templates[i];
            if (pathItem.startsWith("${") && pathItem.endsWith("}")) {
                String key = pathItem.replace("${", "").replace("}", "");
                String value = paths[i];
                if (isNumeric(value)) {
                    parameters.put(key, value);
                }
            }
        }
        return parameters;
    }

    /**
     * 判断一个字符串是否是数字
     *
     * @return 数字返回true，否则返回false
     */
    public static boolean isNumeric(String str) {
        // An optional sign followed by any number of digits, so "", "+" and "-" also count as
        // numeric while decimals do not.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * 获取屏幕的分辨率。
     *
     * @return 返回的分辨率数据中：x:宽;y:高
     */
    public static Point getWindowSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) AppContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(displayMetrics);

        // Width and height in pixels of the default display, read through the app context from
        // AppContextHolder.
        return new Point(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    public static boolean isMainThread(){
        // True when the calling thread's looper is the main looper; a thread without a looper
        // gives false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void openWXApp(Context activity) {
        // The launch intent is looked up through the app context. If the package has none, a toast
        // is shown. Otherwise its launcher component starts in a new task, and the passed context
        // is used only to start it. openQQApp follows the same steps for its package.
        PackageManager packageManager = AppContextHolder.getContext().getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
        if (launchIntent == null) {
            ToastUtil.show(AppContextHolder.getString(R.string.open_wx_failed_message));
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(launchIntent.getComponent());
            activity.startActivity(intent);
        }
    }

    public static void openQQApp(Context activity) {
        PackageManager packageManager = AppContextHolder.getContext().getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage("com.tencent.mobileqq");
        if (launchIntent == null) {
            ToastUtil.show(AppContextHolder.getString(R.string.open_qq_failed_message));
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(launchIntent.getComponent());
            activity.startActivity(intent);
        }

    }
    /**
     * 获取Json数据
     * */
    public static String getJsonFromAssets(Context ctx, String name){
        if (ctx == null) {
            Logger.w(TAG, "参数不合法");
            return null;
        }

        if(TextUtils.isEmpty(name)){
            Logger.w(TAG, "参数不合法");
            return null;
        }

        // Lines are joined without their line breaks. The reader is closed before its wrapper, and
        // an IOException while opening or reading is logged and gives null.
        StringBuilder json=new StringBuilder();
        BufferedReader br=null;
        InputStreamReader isr=null;
        try {
            AssetManager asset = ctx.getAssets();
            isr= new InputStreamReader(asset.open(name));
            br = new BufferedReader(isr);
            String line="";
            while((line = br.readLine())!=null){
                json.append(line);
            }
            return json.toString();
        } catch (IOException e) {
            Logger.e(TAG, e.getMessage());
            return null;
        }finally {
            try {
                if(br != null){
                    br.close();
                }
                if(isr != null){
                    isr.close();
                }
            } catch (IOException e) {
                Logger.e(TAG, e.getMessage());
            }
        }
    }
    public static String addComma( String input) {
        // Parses input as a double and groups it by thousands with no decimals, e.g. "1234567.6"
        // gives 1,234,568. Non-numeric input throws NumberFormatException.
        return new DecimalFormat(",###").format(Double.parseDouble(input));
    }
}
