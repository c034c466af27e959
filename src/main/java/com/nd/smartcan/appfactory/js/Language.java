/*
 * A JS module ("lang") that returns the JSON text of a React component's i18n file for the app's
 * current language. getLanguage builds the folder componentPath/main[/widgetPageId]/i18n and
 * stores it in langFolderPath. It then asks getMatchLanguage for a language whose file exists
 * there, trying the environment's language_list, then language_group, then language_default, and
 * finally the literal "default". The chosen file is read from assets or from disk depending on the
 * component's location; online and other locations fail. langFolderPath and langFilePath are
 * instance fields rewritten on each call, and the matching helpers read langFolderPath, so it must
 * be set before they run.
 */
package com.nd.smartcan.appfactory.js;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.common.internal.Files;
import com.nd.android.react.wrapper.NativeContext;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.script.common.Path;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.utils.ConfigUtils;
import com.nd.smartcan.appfactory.utils.JsonFileUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Language implements IJsModule {
    static final String TAG = Language.class.getSimpleName();
    private static final String JSON_SUFFIX = ".json";
    private static final String I18N = "i18n";
    private static final String DEFAULT_TYPE = "default";
    private static final String DEFAULT_LANG_TYPE = "zh-CN";
    /**
     * Both fields are overwritten by every getLanguage call. isLocalLangExist builds its candidate
     * paths from langFolderPath.
     */
    private String langFilePath = null;
    private String langFolderPath = null;
    private static final String CONFIG_PATH = "app_factory" + File.separator + "app" + File.separator + "config.json";

    @JsMethod(sync = false)
    public void getLanguage(NativeContext context, JSONObject param) {
        String languageType = AppFactory.instance().getAppLanguageType();
        String enableLanguageName = ConfigUtils.getEnableLanguageName(languageType);
        // If the configuration gives no enabled name for the app's language type, matching starts
        // from zh-CN.
        if (TextUtils.isEmpty(enableLanguageName)) {
            Logger.w(Language.class, "Could not get language type, use default zh-cn");
            enableLanguageName = DEFAULT_LANG_TYPE;
        }

        // 获取component的路径
        String componentId = (String) context.getValue("component_id");

        // Only REACT components are searched, using the id taken from the context's "component_id"
        // value.
        LightComponent lightComponent = LightAppFactory.getInstance().getLightComponentList().getItem(componentId, LightComponent.REACT);

        if (lightComponent == null) {
            context.fail(ProtocolUtils.getErrorMessage(false, "Could not get lightComponent, componentId:" + componentId));
            return;
        }
        String componentPath = Path.getPath(context.getContext(), lightComponent);

        StringBuilder lanPath = new StringBuilder(componentPath + File.separator + "main");

        String widgetPageId = getWidgetPageId(param);
        if (!TextUtils.isEmpty(widgetPageId)) {
            lanPath.append(File.separator);
            lanPath.append(widgetPageId);
        }

        lanPath.append(File.separator);
        lanPath.append(I18N);

        // This must be assigned before getMatchLanguage runs, because the existence checks there
        // build their paths from this field.
        langFolderPath = lanPath.toString();

        String matchedLanguage = getMatchLanguage(context.getContext(), enableLanguageName, lightComponent.getLocation());
        // A null result means an environment list or default was unavailable, and it falls back to
        // "default", so the file read is default.json.
        enableLanguageName = matchedLanguage != null ? matchedLanguage : DEFAULT_TYPE;

        langFilePath = lanPath.append(File.separator).append(enableLanguageName).append(JSON_SUFFIX)
                .toString();

        // For ASSET components, the built path is opened through the asset manager rather than the
        // file system.
        if (lightComponent.getLocation() == LightComponent.Location.ASSET) {
            Logger.i(Language.class, "getLanguage: Location ASSET");
            if (!isAssetFileExists(context.getContext(), langFilePath)) {
                context.fail(ProtocolUtils.getErrorMessage(false, "can not find the language file in the asset folder"));
                return;
            }
            String json = JsonFileUtils.getJosnFromFile(context.getContext(), langFilePath);
            if (json == null) {
                context.fail(ProtocolUtils.getErrorMessage(false, "failed to get language file content"));
                return;
            }
            context.success(json);
            return;
        } else if (lightComponent.getLocation() == LightComponent.Location.DATA) {
            Logger.d(Language.class, "getLanguage: Location DATA");
            if (!isFileExists(langFilePath)) {
                context.fail(ProtocolUtils.getErrorMessage(false, "can not find the language file in the data folder"));
                return;
            }

            String json = Tools.getFileString(langFilePath);
            if (json == null) {
                context.fail(ProtocolUtils.getErrorMessage(false, "failed to get language file content"));
                return;
            }
            context.success(json);
            return;
        } else if (lightComponent.getLocation() == LightComponent.Location.ONLINE) {
            Logger.d(Language.class, "getLanguage: Location ONLINE");
        } else {
            Logger.d(Language.class, "getLanguage: Location NOT FOUND");
        }

        Logger.d(Language.class, "getLanguage: failed");
        context.fail(ProtocolUtils.getErrorMessage(false, "error read language file"));
    }

    /**
     * Returns the part of the "uri" parameter's path between its leading character and its last
     * slash. For example, "/a/b/page" gives "a/b" and "/page" gives an empty string. A missing,
     * non-string or unparsable uri, or a path with no slash, also gives an empty string, and the
     * last case logs an error.
     */
    String getWidgetPageId(JSONObject params) {

        Object uriObj = null;
        String uriStr = null;
        try {
            // JSONObject.get throws when "uri" is absent. The exception is caught, leaving uriObj
            // null.
            uriObj = params != null ? params.get("uri") : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (uriObj instanceof String) {
            uriStr = (String) uriObj;
        }
        URI uri = null;
        if (uriStr != null) {
            try {
                uri = new URI(uriStr);
            } catch (URISyntaxException e) {
                uri = null;
                e.printStackTrace();
            }
        }
        if (uri == null) {
            return "";
        }

        String path = uri.getPath();
        if (TextUtils.isEmpty(path) || path.lastIndexOf("/") == -1) {
            Logger.e(TAG, uri.toString() + " is a invalid uri");
            return "";
        }
        if (path.lastIndexOf("/") == 0) {
            return "";
        }
        return path.substring(1, path.lastIndexOf("/"));
    }

    /**
     * Tries each source in turn and returns the first language whose file exists locally. It
     * returns null only when language_list, language_group or language_default cannot be read in
     * the expected shape.
     */
    public String getMatchLanguage(Context context, String desiredLanguage, LightComponent.Location location) {

        List<String> languagesList = null;
        Object objLangList = AppFactory.instance().getEnvironmentObject("language_list");
        if (objLangList instanceof List) {
            languagesList = (List<String>) objLangList;
        }


        if (languagesList == null) {
            Logger.w(Language.class, "failed to get languages list");
            return null;
        }

        // An exact match must both be listed and have its own file in langFolderPath.
        if (languagesList.contains(desiredLanguage) && isLocalLangExist(context, desiredLanguage, location)) {
            Logger.i(Language.class, "find matched language in language_list");
            return desiredLanguage;
        }

        List<List<String>> languageGroup = null;

        Object objLangGroup = AppFactory.instance().getEnvironmentObject("language_group");
        if (objLangGroup instanceof List) {
            languageGroup = (List<List<String>>) objLangGroup;
        }
        if (languageGroup == null) {
            Logger.w(Language.class, "failed to get languages group");
            return null;
        }

        // Every group that contains the desired language is scanned in order, and each group's
        // members are checked in order. The first member with a local file wins, and that can be
        // the desired language itself when it has a file but is not in language_list.
        for (List<String> group : languageGroup) {
            if (group.contains(desiredLanguage)) {
                for (String item : group) {
                    if (isLocalLangExist(context, item, location)) {
                        Logger.i(Language.class, "find matched language in language_group");
                        return item;
                    }
                }
            }
        }

        String defaultLanguage = null;
        Object objDefaultLang = AppFactory.instance().getEnvironmentObject("language_default");
        if (objDefaultLang instanceof Map) {
            // language_default is expected to be a map whose "default" key holds a language code.
            Object objTypeValue = ((Map)objDefaultLang).get(DEFAULT_TYPE);
            if (objTypeValue instanceof String) {
                defaultLanguage = (String) objTypeValue;
            }
        }

        if (defaultLanguage == null) {
            Logger.w(Language.class, "failed to get default language");
            return null;
        }

        // When the configured default has no file, the literal "default" is returned, so the
        // caller looks for default.json.
        if (!isLocalLangExist(context, defaultLanguage, location)) {
            return DEFAULT_TYPE;
        }

        return defaultLanguage;
    }

    /**
     * Checks langFolderPath/<language>.json on disk for DATA components or in assets for ASSET
     * components. Any other location always reports false.
     */
    private boolean isLocalLangExist(Context context, String language, LightComponent.Location location) {
        String path = langFolderPath + File.separator + language + JSON_SUFFIX;

        if (location == LightComponent.Location.DATA) {
            return isFileExists(path);
        } else if (location == LightComponent.Location.ASSET) {
            return isAssetFileExists(context, path);
        } else {
            Logger.w(getClass(), "Should not be here!!, Location must local");
            return false;
        }
    }

    /**
     * Existence is tested by opening the asset and closing it at once, and any IOException on open
     * counts as absent.
     */
    private boolean isAssetFileExists(Context context, String filePath) {
        boolean flag = false;
        InputStream open;
        try {
            open = context.getAssets().open(filePath);
            flag = true;
            if (open != null) {
                try {
                    open.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            flag = false;
        }
        return flag;
    }

    /**
     * File.exists is also true for a directory at this path.
     */
    private boolean isFileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    private String readAssetFile(Context context, String filePath) {
        return JsonFileUtils.getJosnFromFile(context, filePath);
    }

    /**
     * Reads the whole file into memory and decodes it as UTF-8.
     */
    private String readFile(String filePath) throws IOException {
        File file = new File(filePath);
        byte[] buffer = Files.toByteArray(file);
        return new String(buffer, "UTF-8");
    }

    @Override
    public String getEntryName() {
        return "lang";
    }
}
