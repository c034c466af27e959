/*
 * Static handlers for WebView events that arrive through H5EventCenterManager.
 * isWebViewWantMonitorEvent filters four event names, and monitorEvent sends each one with its Map
 * payload to its handler. The menu and JS-bridge handlers read string keys from the map and
 * register the result with the JsBridgeManager singleton. copyUrl and openWithBrowser act on the
 * key_current_url entry, through the clipboard or a VIEW intent. getCustomHeaders stands apart: it
 * decodes an encoded JSON object into a header map.
 */
package com.nd.smartcan.appfactory.script.webkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.appfactory.R;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.script.common.AdapterJsModule;
import com.nd.smartcan.appfactory.script.common.JsBridgeManager;
import com.nd.smartcan.appfactory.script.common.MenuBean;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewConst;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.IJsModule;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final public class WebViewActivityHelper {

    private final static String TAG = "WebViewActivityHelper";

    /**
     * A private constructor keeps the class static-only.
     */
    private WebViewActivityHelper() {
    }

    /**
     * 是否需要处理对应的事件, true: 需要，否则不需要
     *
     * @param eventType event eventType
     * @return event 是否在处理的事件中
     */
    public static boolean isWebViewWantMonitorEvent(String eventType) {
        // This list must match the branches in monitorEvent. A name added only here is posted to
        // the main thread and then ignored; a name added only there is never reached through
        // H5EventCenterManager.
        if ("event_register_appfactory_jsbridge".equals(eventType) ||
                "event_register_appfactory_menu".equals(eventType)  ||
                "event_copyUrl".equals(eventType)                   ||
                "event_openWithBrowser".equals(eventType)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 监听事件处理，按事件类型调用对应的处理接口
     *
     * @param context   context
     * @param eventType 事件类型
     * @param bundle    携带的数据
     */
    public static void monitorEvent(Context context, String eventType, Map bundle) {
        try{
            if ("event_register_appfactory_jsbridge".equals(eventType)) {
                registerJsBridge(context , bundle);
            } else if ("event_register_appfactory_menu".equals(eventType)) {
                registerMenu(context , bundle);
            } else if ("event_copyUrl".equals(eventType)) {
                copyUrl(context , bundle);
            } else if ("event_openWithBrowser".equals(eventType)) {
                openWithBrowser(context , bundle);
            }
        } catch (Exception e){
            Logger.w(TAG , "monitorEvent Exception "+ e.getMessage());
        }
    }

    /***
     * 注册菜单
     * @param context context
     * @param menuBundle  注册的菜单信息
     * @return null
     *
     */
    public static  MapScriptable registerMenu(Context context, Map menuBundle)  {

        try{
            if (menuBundle == null) {
                Logger.w(TAG, "发现注册的菜单参数是空，无效注册");
            }

            // Id, name and name id default to an empty string when absent, so the check below
            // rejects a missing id or name. The other string fields are built by concatenation, so
            // an absent value becomes the text "null".
            String menuNameId = menuBundle.get("key_menu_name_id") == null ? "" : menuBundle.get("key_menu_name_id")+"";
            String menuId = menuBundle.get("key_menu_id") == null ? "" : menuBundle.get("key_menu_id")+"";
            String menuName = menuBundle.get("key_menu_name") == null ? "" : menuBundle.get("key_menu_name") +"";
            String menuClickEventName = menuBundle.get("key_menu_click_event_name")+"";
            String menuCallBackName = menuBundle.get("key_menu_activity_callback_event_name")+"";
            Object menuIcon = menuBundle.get("key_menu_icon");
            String menuiconResName = menuBundle.get("key_menu_icon_res_name")+"";
            String menuExtend = menuBundle.get("key_menu_extend_message")+"";
            // The value must be a WebViewConst.MenuType or null. Any other type throws
            // ClassCastException, which the NullPointerException catch here does not handle but
            // monitorEvent does.
            WebViewConst.MenuType menuType = (WebViewConst.MenuType) menuBundle.get("key_menu_parameter_type");



            // Example: {key_menu_id:"share", key_menu_name:"Share"} with no type registers a BASIC
            // menu whose click event name and callback name are both "null".
            if (!TextUtils.isEmpty(menuId) && !TextUtils.isEmpty(menuName)) {
                if (menuType == null) {
                    menuType = WebViewConst.MenuType.BASIC;
                }
                MenuBean menuBean=new MenuBean();
                menuBean.setExtendMsg(menuExtend);
                menuBean.setMenuId(menuId);
                menuBean.setMenuName(menuName);
                menuBean.setOnClickEventName(menuClickEventName);
                menuBean.setOnCallbackName(menuCallBackName);
                menuBean.setType(menuType);
                menuBean.setMenuNameResourceId(menuNameId);
                // The icon is optional: a non-Drawable value leaves it unset, while the icon
                // resource name is still passed on below.
                if(menuIcon == null || !(menuIcon instanceof Drawable)){
                    Logger.i(TAG , "注册的菜单 menuIcon 不是Drawable类型 id是" + menuId +"menuName=" + menuName);
                } else {
                    menuBean.setMenuIcon((Drawable) menuIcon);
                }

                menuBean.setMenuIconResName(menuiconResName);
                JsBridgeManager.getInstance().regiesterMenu(menuBean);


            } else {
                Logger.w(TAG, "无效的webview菜单，id和名字两者都不能为空");
            }
        } catch (NullPointerException e){
            Logger.w(TAG , e.getMessage());
        }
        return null;
    }

    /**
     * 复制连接，点击菜单时调用
     *
     * @param context context
     * @param copyUrlBundle  拷贝内容
     * @return null
     */
    public static final MapScriptable copyUrl(Context context, Map copyUrlBundle)  {
        // The clipboard service is taken from the application context, while the Toast below uses
        // the given context.
        if(null == context || null==context.getApplicationContext()) {
            Logger.w(TAG, "null == context || null == context.getApplicationContext()");
            return null;
        }

        try{
            if (copyUrlBundle == null) {
                Logger.w(TAG, "发现拷贝的参数是空，无效注册");
                return null;
            }

            // A non-String value throws ClassCastException, which the catch below logs, and then
            // no toast is shown.
            String url = (String) copyUrlBundle.get("key_current_url");
            ClipboardManager clipboard = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(url);
            Toast.makeText(context,
                    context.getString(R.string.appfactory_webview_copy_to_clipboard),
                    Toast.LENGTH_SHORT).show();
        } catch (Exception e){
            Logger.w(TAG , e.getMessage());
        }
        return null;
    }

    /**
     * 用默认浏览器打开。点击菜单时调用
     *
     * @param context context
     * @param bundle  传入相关数据
     * @return null
     */
    public static final MapScriptable openWithBrowser(Context context, Map bundle) {

        /* 使用自定义正则判断链接，同时支持ip模式 */
        try {
            if (bundle == null) {
                Logger.w(TAG, "发现拷贝的参数是空，无效注册");
            }

            String url = (String) bundle.get("key_current_url");

            if (TextUtils.isEmpty(url)) {
                Logger.w(TAG, "发现链接是空，无法打开");
                return null;
            }

            // The pattern needs an http, ftp or https scheme followed by one of two hosts: a
            // dotted name ending in 2 to 6 letters, or four dot-separated groups of 1 to 3 digits.
            // A port and a path may follow. Because find() is used, the match may sit anywhere in
            // the string rather than span all of it.
            String regex = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
            Pattern patt = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            Matcher matcher = patt.matcher(url);

            if (!matcher.find()) {
                Toast.makeText(context, context.getString(R.string.appfactory_webview_is_not_url), Toast.LENGTH_SHORT).show();
                return null;
            }


            // A bare VIEW intent with the URL as data lets the system choose which app opens the
            // link.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            context.startActivity(intent);
            return null;
        } catch (Exception e){
            Logger.w(TAG , e.getMessage());
        }
        return null;
    }

    /**
     * 注册JsBridge对象
     * 如果对象是IJsModule类型，直接注册；否则包装成AdapterJsModule后注册
     *
     * @param bundle bundle 包含 key_js_object 和 key_js_name
     * @return null
     */
    public static final MapScriptable registerJsBridge(Context context, Map bundle) {
        try{
            // A null bundle throws NullPointerException here, which the catch below logs.
            Object  jsObject = bundle.get("key_js_object");
            String jsName = (String) bundle.get("key_js_name");
            Logger.i(TAG, "name is "+jsName+" 对象不为空" + (jsObject == null));

            if(jsObject == null) {
                return null;
            }

            final IJsModule iJsModule;

            // An IJsModule is registered as it is. Any other object is wrapped in an
            // AdapterJsModule under jsName, so plain objects can also be exposed to JavaScript.
            if (jsObject instanceof IJsModule) {
                iJsModule =(IJsModule)jsObject;
            } else {
                iJsModule =  new AdapterJsModule(jsName,jsObject);
            }
        	JsBridgeManager.getInstance().registerJsBirdge(iJsModule);
        }catch (NullPointerException e){
            Logger.w(TAG , e.getMessage());
        }

        return null;

    }
    /**
     * 解析url链接传入的自定义头数据（经过编码的json），
     * 参数为空时返回null，否则返回解析得到的头（解析失败时为空Map）
     *
     * @param customHeader  编码后的自定义头json
     * @return 自定义头
     */
    public static Map<String, String> getCustomHeaders(final String customHeader ) {
        // A null or empty argument returns null, so callers can tell "no header parameter" apart
        // from a failed parse, which returns an empty map.
        if (TextUtils.isEmpty(customHeader)) {
            return null;
        }

        Map<String, String> initialHeaders = new HashMap<String, String>();
        // The text is decoded by ProtocolUtils.UriDecode before parsing. Example: a decoded value
        // of {"X-Token":"abc"} yields a map with the single entry X-Token=abc.
        String customHeaderDecoder = ProtocolUtils.UriDecode(customHeader);
        try {

            ObjectMapper mapper = new ObjectMapper();
            mapper.setTimeZone(TimeZone.getDefault());
            @SuppressWarnings("unchecked")
            Map<String, String> extraHeaders = mapper.readValue(customHeaderDecoder, Map.class);
            initialHeaders.putAll(extraHeaders);

        } catch (Exception e) {
            // On any parse error the map stays empty rather than null.
            Logger.e(TAG, "getCustomHeaders json parse error " + e.getMessage());
        }

        return initialHeaders;
    }
}
