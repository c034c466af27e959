/*
 * Helpers for the JavaScript-facing photo handler. One wraps a status and a message as a small
 * JSON string. The other two decode an image file scaled to given bounds through ImageHelper and
 * return it either as Base64 text or as a new file on disk.
 */
package com.nd.android.sdp.common.photopicker.js;

import android.graphics.Bitmap;
import android.util.Base64;

import com.nd.smartcan.commons.util.helper.ImageHelper;
import com.nd.smartcan.commons.util.helper.MafFileUtil;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

public class ImageJsUtil {

    /**
     * Builds the JSON by concatenation; quote escapes the message and wraps it in quotes, so
     * (true, "done") gives {"result":true,"message":"done"}.
     */
    public static String buildResultJson(boolean isResultOk, String resultMessage) {
        return "{\"result\":" + isResultOk + ",\"message\":" + JSONObject.quote(resultMessage) + "}";
    }

    /**
     * Encodes the scaled bitmap as PNG, where the quality argument has no effect because the
     * format is lossless, and then as Base64 with the line breaks of Base64.DEFAULT. If Base64
     * encoding runs out of memory, it re-encodes as JPEG at quality 50, which is usually a much
     * smaller payload.
     */
    public static String encodeScaledBase64(String originalImagePath, int width, int height) throws FileNotFoundException {
        File file = new File(originalImagePath);
        Bitmap bitmap = ImageHelper.getInstance().getBitmapFromFile(file, width, height, 101);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        String base64;
        try {
            try {
                base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
            } catch (OutOfMemoryError err) {
                // Fall back to a smaller JPEG encoding
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                base64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                Logger.w("Utils", "Out of memory error catched");
            }
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return base64;
    }

    /**
     * Takes the extension after the last dot of the file name, so photo.jpg gives jpg and a name
     * with no dot gives an empty extension. It then writes the scaled bitmap to a fresh path
     * generated for that extension and returns that path.
     */
    public static String saveScaledImage(String originalImagePath, int width, int height) throws IOException {
        File file = new File(originalImagePath);
        String sImageName = file.getName();
        String exName;
        int posDot = sImageName.lastIndexOf(".");
        if (posDot < 0) {
            exName = "";
        } else {
            exName = sImageName.substring(posDot + 1, sImageName.length());
        }
        Bitmap bitmap = ImageHelper.getInstance().getBitmapFromFile(file, width, height, 101);
        String resultPath = MafFileUtil.generateFilePath(exName).getPath();
        ImageHelper.saveBitmapToFile(bitmap, resultPath);
        return resultPath;
    }
}
