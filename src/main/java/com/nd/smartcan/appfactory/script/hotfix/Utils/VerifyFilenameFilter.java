/*
 * Accepts a file only when the extension returned by FilenameUtils.getExtension is contained in
 * SecurityUtils' HTML or React verify-suffix constants.
 */
package com.nd.smartcan.appfactory.script.hotfix.Utils;

import android.text.TextUtils;

import com.nd.smartcan.appfactory.script.security.SecurityUtils;

import java.io.File;
import java.io.FilenameFilter;

import org.apache.commons.io.FilenameUtils;

/**
 * 校验文件过滤器
 */
public class VerifyFilenameFilter implements FilenameFilter{
    @Override
    public boolean accept(File dir, String filename) {
        String extension = FilenameUtils.getExtension(filename);
        // Names such as "README" or "file." have an empty extension and are rejected before either
        // lookup.
        if(TextUtils.isEmpty(extension)) {
            return false;
        }
        return SecurityUtils.HTML_VERIFY_FILE_SUFFIX.contains(extension)
                || SecurityUtils.REACT_VERIFY_FILE_SUFFIX.contains(extension);
    }
}
