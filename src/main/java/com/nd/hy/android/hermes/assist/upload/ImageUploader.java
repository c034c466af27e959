/*
 * Uploads local images to a storage bucket on a background task and reports a map from each
 * processed local path to its public URL. Every image first goes through CameraUtils.getimage, and
 * the returned file is uploaded under bucket/directory/user id with its own file name. Test and
 * production use different buckets and URL prefixes. The callback receives either the full map or
 * a single error.
 */
package com.nd.hy.android.hermes.assist.upload;

import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.base.AssistConfig;
import com.nd.hy.android.hermes.assist.util.CameraUtils;
import com.nd.smartcan.content.base.bean.Dentry;
import com.nd.smartcan.content.obj.CSClient;
import com.nd.smartcan.frame.util.SafeAsyncTask;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageUploader {
    public interface UploadCallback {
        void onSuccess(Map<String, String> imageAddress);

        void onError(Throwable e);
    }

    public static void uploadImages(List<String> imagePaths, String directory, UploadCallback uploadCallback) {
        new SafeAsyncTask<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                return uploadAll();
            }


            @Override
            protected void onSuccess(Map<String, String> imageAddress) throws Exception {
                handleResult(imageAddress);
            }


            public Map<String, String> uploadAll() {
                Map<String, String> imageAddress = new HashMap<>();
                final String bucketName = (AssistConfig.isTestEnv) ? "qa_content_analysis_video_91up" : "analysis_video_91up";

                String basePath = bucketName + "/" + directory + "/" + AssistSession.getInstance().getUserId();
                try {
                    TokenProvider tokenProvider = new TokenProvider(basePath);
                    for (String imagePath : imagePaths) {
                        File file = CameraUtils.getimage(imagePath);
                        String filePath = file.getAbsolutePath();
                        String[] pathSegments = filePath.split("/");
                        // Only the last path segment is kept, so processed files with the same
                        // name from different folders land on the same remote path.
                        String fileName = pathSegments[pathSegments.length - 1];
                        String remotePath = "/" + basePath + "/" + fileName;
                        Dentry uploadResult = CSClient.uploadSync(bucketName, filePath, remotePath, "bk", 1, tokenProvider, null);

                        String url = (AssistConfig.isTestEnv) ? "http://betacs.101.com/v0.1/static" : "http://sdpcs.91up.cn/v0.1/static";
                        // The key is the processed file's path, which may differ from the path the
                        // caller passed in.
                        imageAddress.put(filePath, url + uploadResult.getPath());
                    }
                } catch (Exception e) {
                    // Any failure stops the loop, so later images are not uploaded and the partial
                    // map is dropped; only the message is kept.
                    throw new RuntimeException(e.getMessage());
                }

                return imageAddress;
            }

            protected void handleResult(Map<String, String> imageAddress) throws Exception {
                super.onSuccess(imageAddress);
                uploadCallback.onSuccess(imageAddress);
            }

            @Override
            protected void onThrowable(Throwable t) throws RuntimeException {
                super.onThrowable(t);
                uploadCallback.onError(t);
            }
        }.execute();
    }
}
