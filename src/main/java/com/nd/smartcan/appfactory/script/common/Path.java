package com.nd.smartcan.appfactory.script.common;

import android.content.Context;

import com.nd.smartcan.appfactory.script.hotfix.Utils.VerifyFilenameFilter;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Where a light app's files are: in the app's assets (app_factory/&lt;language&gt;/components/&lt;id&gt;),
 * or downloaded, one folder per version (files/light_app/&lt;id&gt;/&lt;type&gt;/&lt;create time&gt;).
 */
public final class Path {

    private static final String DATA_ROOT = "light_app";

    private Path() {
    }

    /** The folder of the light app's versions (data) or of its files (assets). */
    public static String getComponentPath(Context context, String componentId, int type, LightComponent.Location location) {
        if (location == LightComponent.Location.DATA) {
            return context.getFilesDir().getPath() + File.separator + DATA_ROOT + File.separator + componentId
                    + File.separator + type;
        }
        return ProtocolUtils.getConfigPrePath(context, ProtocolUtils.getLocalConfig()) + File.separator + "components"
                + File.separator + componentId;
    }

    /** The folder of the light app's files: for a download, that of the version made at {@code createTime}. */
    public static String getPath(Context context, String componentId, int type, LightComponent.Location location,
                                 long createTime) {
        String root = getComponentPath(context, componentId, type, location);
        return location == LightComponent.Location.DATA ? root + File.separator + createTime : root;
    }

    public static String getPath(Context context, LightComponent component) {
        return getPath(context, component.getComponentId(), component.getType(), component.getLocation(),
                component.getCreateTime());
    }

    /** The folder that every light app may read. */
    public static String getPublicPath(Context context) {
        return context.getFilesDir().getPath() + File.separator + DATA_ROOT + File.separator + "public";
    }

    /** The files under {@code root} whose fingerprints are checked (see {@link VerifyFilenameFilter}). */
    public static List<String> searchVerifyFile(String root) {
        List<String> files = new ArrayList<String>();
        collect(new File(root), new VerifyFilenameFilter(), files);
        return files;
    }

    private static void collect(File dir, VerifyFilenameFilter filter, List<String> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, filter, files);
            } else if (filter.accept(dir, child.getName())) {
                files.add(child.getPath());
            }
        }
    }
}
