/*
 * A JS module that reads a text file for a native-context caller and returns its UTF-8 content.
 * read maps path_type "public" to a shared directory, and "private" to the directory of the
 * calling component, found by the "componentId" and "type" context values. It then appends the
 * requested path and rejects any result whose canonical form leaves that base. Private components
 * not stored in DATA are read through the asset manager, and all other cases are read from the
 * file system. Bad parameters and IOExceptions are reported through context.fail with an empty
 * message.
 */
package com.nd.smartcan.appfactory.js;

import android.content.Context;
import android.text.TextUtils;

import com.nd.android.react.wrapper.NativeContext;
import com.nd.smartcan.appfactory.script.common.Path;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class FileReader implements IJsModule {
    @JsMethod(sync = false)
    public void read(INativeContext context, JSONObject params) {
        String pathType = params.optString("path_type");
        String path = params.optString("path");
        if (TextUtils.isEmpty(pathType) || TextUtils.isEmpty(path)) {
            context.fail("");
            return;
        }
        
        // The component id and type are read from context values below, so any other kind of
        // context is refused here.
        if (!(context instanceof NativeContext)) {
            context.fail("暂时不支持WebView调用");
            return;
        }

        int componentType = (Integer) context.getValue("type");
        String componentId = (String) context.getValue("componentId");
        Context androidContext = context.getContext();

        LightComponent component = LightAppFactory.getInstance().getLightComponentList().getItem(componentId, componentType);

        String realPath = "";
        if (pathType.equalsIgnoreCase("public")) {
            realPath = Path.getPublicPath(androidContext);
        } else if (pathType.equalsIgnoreCase("private")) {
            if (component == null) {
                context.fail("");
                return;
            }
            realPath = Path.getPath(androidContext, component);
        } else {
            context.fail("");
            return;
        }

        String basePath = realPath;
        // Joins with exactly one separator, so "a.txt" and "/a.txt" both become base + "/a.txt".
        if (!path.startsWith(File.separator)) {
            realPath += File.separator + path;
        } else {
            realPath += path;
        }

        InputStream open = null;
        try {
            // Canonicalizing both paths resolves ".." and symlinks before the comparison. For
            // example, base /d/pub with path "../etc/x" becomes /d/etc/x, which does not start
            // with "/d/pub/" and fails.
            if (!isInsideBase(basePath, realPath)) {
                context.fail("");
                return;
            }
            // 私有且不在data目录的组件从assets读取
            if (!pathType.equalsIgnoreCase("public") && component.getLocation() != LightComponent.Location.DATA) {
                open = androidContext.getAssets().open(realPath);
            } else {
                open = FileUtils.openInputStream(new File(realPath));
            }
            String result = IOUtils.toString(open, Charsets.toCharset(Charsets.UTF_8));
            context.success(result);
        } catch (IOException e) {
            context.fail("");
            return;
        } finally {
            // This also runs when the path check returns early, in which case open is still null.
            IOUtils.closeQuietly(open);
        }

    }

    /**
     * Adding the trailing separator stops sibling directories from matching: base /a/b accepts
     * /a/b/c but rejects /a/bc. A target equal to the base itself is rejected too.
     */
    private static boolean isInsideBase(String base, String target) throws IOException {
        String basePath = new File(base).getCanonicalPath();
        String targetPath = new File(target).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    @Override
    public String getEntryName() {
        return "FileReader";
    }
}
