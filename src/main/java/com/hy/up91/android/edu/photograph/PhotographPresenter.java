/*
 * Drives a camera screen that photographs answer sheets and turns them into checked answer tallies
 * for a paper. The constructor opens and configures the camera, gives the preview to the view, and
 * starts loading the paper's questions. Each capture is saved to a file, shown rotated to
 * portrait, and then sent through the same upload path as processImages. That path uploads the
 * files, submits them for recognition and polls for a result on a computation thread, then
 * delivers the result on the main thread. Results from successive sheets are merged into
 * ocrResult, and answer, blank and invalid counts are kept in fields until reset clears them or
 * openAnswerCart passes them on.
 */
package com.hy.up91.android.edu.photograph;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.gensee.utils.StringUtil;
import com.hy.up91.android.edu.base.constants.AppConfig;
import com.mars.smartbaseutils.utils.StringUtils;
import com.nd.android.lesson.model.OcrSession;
import com.nd.android.lesson.model.UserPaperAnswerPicVO;
import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.model.OcrPicResult;
import com.nd.hy.android.hermes.assist.model.OcrQuestionResult;
import com.nd.hy.android.hermes.assist.util.CameraUtils;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.smartcan.content.base.authorize.IGetSession;
import com.nd.smartcan.content.base.bean.Dentry;
import com.nd.smartcan.content.obj.CSClient;
import com.nd.smartcan.datatransfer.DataTransfer;
import com.nd.smartcan.datatransfer.DataTransferConfiguration;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.question.QuestionRequestBody;
import com.up91.android.exercise.service.model.question.SimpleQuesitonsWapper;
import com.up91.android.exercise.service.model.question.SimpleQuestion;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.view.activity.PaperOnLineAnswerCartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Implements PictureCallback so that takePicture can pass this presenter as the JPEG callback and
 * receive the bytes in onPictureTaken.
 */
public class PhotographPresenter implements Camera.PictureCallback, PhotographContract.PhotographActions {

    private final String TAG = "PhotographPresenter";

    private PhotographContract.PhotographView view;

    private Handler handler;

    private Camera camera;

    /**
     * Set only inside configureCamera, so it stays null when no camera could be opened, and
     * addPreviewView then does nothing.
     */
    private Point screenSize;

    /**
     * Holds the chosen preview size, swapped so its orientation matches the screen.
     */
    private Point previewSize;

    private Point pictureSize;

    /**
     * Number of sheets merged so far; it grows only on non-overwriting results and is compared
     * with the paper's answer sheet count.
     */
    private int sheetCount;

    /**
     * Built up by validateAnswers and cleared before validation when a result overwrites the
     * previous one.
     */
    private int questionCount;

    private int answerCount;

    private int blankCount;

    private int invalidCount;

    private Paper paper;

    private List<SimpleQuestion> questions;

    /**
     * Merged recognition result across sheets; null before the first result and after reset.
     */
    private OcrPicResult ocrResult;

    /**
     * Order matters: openCamera sets camera and screenSize, which addPreviewView reads.
     * loadQuestions only subscribes, so questions arrive later on the main thread.
     */
    public PhotographPresenter(PhotographContract.PhotographView view, Paper paper) {
        this.paper = paper;
        this.view = view;
        view.setPresenter(this);

        openCamera();
        addPreviewView();
        loadQuestions();
    }

    private void addPreviewView() {
        if (screenSize == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenSize.x, screenSize.y);
        layoutParams.gravity = Gravity.CENTER;
        view.addPreview(layoutParams, camera);
    }

    /**
     * If the helper returns null, no configuration runs, so screenSize stays null and no preview
     * is added.
     */
    private void openCamera() {
        camera = CameraUtils.openFrontFacingCameraGingerbread();
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            configureCamera(camera, parameters);
        }
    }

    private void configureCamera(Camera camera, Camera.Parameters parameters) {
        WindowManager wm = (WindowManager) AppContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenSize = size;
        Log.d(TAG, "screenSize:" + screenSize.y + "X" + screenSize.x);
        // The preview size is picked to suit the full display size measured just above.
        previewSize = CameraUtils.findBestPreviewSizeValue(parameters, size);
        parameters.setPreviewSize(previewSize.x, previewSize.y);
        Log.d(TAG, "PreviewSize:" + previewSize.y + "X" + previewSize.x);
        // capture image size 根据preview的比例计算
        pictureSize = CameraUtils.findBestPictureSizeValue(parameters, previewSize);
        Log.d(TAG, "pictureSize:" + pictureSize.y + "X" + pictureSize.x);
        parameters.setPictureSize(pictureSize.x, pictureSize.y);
        // Sets the 90 degree rotation for captured pictures, matching the 90 degree display
        // orientation set on the preview at the end of this method.
        parameters.setRotation(90);
        // 适配预览和屏幕的宽高
        if ((screenSize.x < screenSize.y) != (previewSize.x < previewSize.y)) {
            // Example: a portrait screen of 1080x1920 with a landscape preview of 1920x1080 leaves
            // previewSize as 1080x1920.
            previewSize = new Point(previewSize.y, previewSize.x);
        }
        parameters.setPictureFormat(ImageFormat.JPEG);
        CameraUtils.setFocus(parameters, true, false, true);
        CameraUtils.setBarcodeSceneMode(parameters, Camera.Parameters.SCENE_MODE_AUTO);
        // The focus loop is queued on the main looper rather than run inline here.
        getHandler().post(focusRunnable);
        CameraUtils.setBestPreviewFPS(parameters);
        camera.setParameters(parameters);
        camera.setDisplayOrientation(90);
    }

    // 每秒重新对焦一次，对焦成功后停止
    Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                getHandler().postDelayed(this, 1000);
                camera.autoFocus(null);
                camera.autoFocus((success, camera) -> onFocusResult(success, camera));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void onFocusResult(boolean success, Camera camera) {
            if (success) {
                getHandler().removeCallbacks(focusRunnable);
            }
        }
    };

    /**
     * Lazily created handler on the main looper; the focus loop and releaseCamera share it, so
     * removeCallbacks reaches the runnable that was posted.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Focus callbacks are removed first so that the loop does not call autoFocus on a released
     * camera. Nulling the field makes a second call skip the release.
     */
    private void releaseCamera() {
        getHandler().removeCallbacks(focusRunnable);
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void takePicture() {
        view.showLoading();
        camera.takePicture(null, null, this);
    }

    @Override
    public void processImages(String[] fileNames) {
        uploadAnswerSheets(fileNames);
    }

    /**
     * Written in the background call and read in onSuccess. It is reset to null when writing
     * fails, which stops both the media scan and the upload.
     */
    private File imageFile;

    /**
     * May return null, in which case recognize uploads the name exactly as it was passed.
     */
    private File getImageFile(String fileName) {
        return CameraUtils.getimage(fileName);
    }

    @Override
    public void onPictureTaken(final byte[] data, Camera camera) {
        // File writing and bitmap decoding run in the task's call method; onSuccess and
        // onException update the view.
        new SafeAsyncTask<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                Bitmap bmp = null;
                try {
                    // The raw JPEG bytes are saved exactly as received, so rotating the bitmap
                    // below changes only what is displayed, not what is uploaded.
                    imageFile = CameraUtils.createImageFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                    try {
                        fileOutputStream.write(data);
                    } finally {
                        fileOutputStream.close();
                    }
                    bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // Width at least height, square included, is rotated 90 degrees; for example,
                    // 4000x3000 becomes 3000x4000 for display.
                    if (bmp.getWidth() >= bmp.getHeight()) {
                        Matrix matrix = new Matrix();

                        matrix.postRotate(90);
                        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    imageFile = null;
                }
                return bmp;
            }

            @Override
            protected void onSuccess(Bitmap bitmap) throws Exception {
                super.onSuccess(bitmap);
                if (bitmap != null) {
                    Log.d(TAG, "BitmapSize:" + bitmap.getHeight() + "X" + bitmap.getWidth());
                    view.showCapturedImage(bitmap);
                }

                // The saved file is broadcast to the media scanner and then uploaded by its path.
                if (imageFile != null) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(imageFile);
                    intent.setData(uri);
                    AppContextHolder.getContext().sendBroadcast(intent);
                    uploadAnswerSheets(new String[]{imageFile.getPath()});
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // Any failure in the call, including a decode returning null, clears the results
                // shown in the view.
                super.onException(e);
                view.clearResults();
            }
        }.execute();
    }

    /**
     * 加载试题列表
     */
    private void loadQuestions() {
        // The response is observed on the main thread. Errors are only logged and leave questions
        // null, so uploadAnswerSheets tries again.
        AppClient.INSTANCE
                .getApi()
                .getSimpleQuestions(paper.getCourseId(), new QuestionRequestBody(paper.getQuestionIds()), true)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation())
                .subscribe(model -> onQuestionsLoaded(model), e -> logError(e));
    }

    private void onQuestionsLoaded(BaseEntry<List<SimpleQuestion>> model) {
        // Throws before the data is read if the response reports an error, so questions is not
        // overwritten in that case.
        model.throwRuntimeExceptionIfError();
        questions = model.getData();
        view.showQuestions(questions);
    }

    private void logError(Throwable throwable) {
        Log.d(TAG, String.valueOf(throwable.getMessage()));
    }

    private void uploadAnswerSheets(String[] fileNames) {
        // DataTransfer is set up once per process; a Handler built without a looper binds to the
        // looper of the thread calling this method.
        view.showLoading();
        if (!DataTransfer.getInstance().isInited()) {
            DataTransferConfiguration configuration = new DataTransferConfiguration
                    .Builder(AppContextHolder.getContext())
                    .handler(new Handler())
                    .build();
            DataTransfer.getInstance().init(configuration);
        }

        if (questions == null) {
            // This reload is asynchronous, so validation of the current upload may still see null
            // questions, and validateAnswers then returns 0.
            loadQuestions();
        }

        // Deferring puts all blocking work (uploads, submission, sleeps) inside the subscription,
        // which runs on the computation scheduler.
        Observable.defer(new Func0<Observable<OcrPicResult>>() {
            @Override
            public Observable<OcrPicResult> call() {
                return recognize();
            }

            public Observable<OcrPicResult> recognize() {
                // The environment flag chooses both the storage bucket and the host used to build
                // the picture URLs below.
                boolean isPreproduction = AppConfig.isPreEnvironment;
                try {
                    String bucket = isPreproduction ? "preproduction_content_logupload" : "uploadlog";
                    // A new provider for each run, so the session id is fetched again for every
                    // upload batch.
                    IGetSession session = new UserSessionProvider();
                    // 1.上传图片
                    List<Dentry> serverPaths = new ArrayList<>();
                    for (String fileName : fileNames) {
                        File file = getImageFile(fileName);
                        String uploadPath = file != null ? file.getAbsolutePath() : fileName;
                        Log.d(TAG, uploadPath);
                        // Only the last path segment is kept, for example "dir/IMG_1.jpg" becomes
                        // "IMG_1.jpg", and it is stored under the bucket's useranswersheets folder
                        // for the current user id.
                        String[] paths = uploadPath.split("/");
                        String name = paths[paths.length - 1];
                        String destFile = "/" + bucket + "/useranswersheets/" + AssistSession.getInstance().getUserId() + "/" + name;
                        // A blocking upload; any failure ends up in the catch below and is
                        // reported through onOcrError.
                        Dentry dentry = CSClient.uploadSync(bucket, uploadPath, destFile, "bk", 1, null, session);
                        serverPaths.add(dentry);
                    }

                    // 2.提交识别
                    List<String> filePaths = new ArrayList<>();
                    String host = AppConfig.isPreEnvironment ? "http://staging-static.example/v0.1/static" : "http://static.example/v0.1/static";
                    for (Dentry path : serverPaths) {
                        // Each uploaded entry's server path is appended to the host to form the
                        // URL sent for recognition.
                        String fileName = host + path.getPath();
                        Log.d(TAG, fileName);
                        filePaths.add(fileName);
                    }
                    UserPaperAnswerPicVO picVO = new UserPaperAnswerPicVO();
                    picVO.setAnswerPicUrls(filePaths);
                    picVO.setPaperId(paper.getPaperId());
                    picVO.setVersion(paper.getVersion());
                    // The returned session id is what the polling loop below queries.
                    OcrSession ocrSession = com.nd.android.lesson.service.api.AppClient.INSTANCE.getApi().uploadPaperAnswerPic(picVO);

                    // 3.轮询
                    OcrPicResult result;
                    // Up to ten requests with 600 ms sleeps between them, the first without a
                    // sleep. The loop ends early on null or any status other than 0. For example,
                    // ten replies of status 0 leave refreshTimes at 10 and raise the timeout
                    // error.
                    int refreshTimes = 0;
                    do {
                        if (refreshTimes != 0) {
                            SystemClock.sleep(600);
                        }
                        result = com.nd.android.lesson.service.api.AppClient.INSTANCE.getApi().getPaperOcrResult(ocrSession.getSessionId());
                    } while (++refreshTimes < 10 && result != null && result.getStatus() == 0);
                    if (result == null || result.getStatus() == 2) {
                        throw new RuntimeException("识别失败，请重新拍照");
                    } else if (result.getStatus() == 0) {
                        throw new RuntimeException("识别超时");
                    }
                    return Observable.just(result);
                } catch (Exception e) {
                    // Every failure is rethrown with only its message, which onOcrError then shows
                    // to the user.
                    throw new RuntimeException(e.getMessage());
                }
            }
        })
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation())
                .subscribe(result -> onOcrResult((OcrPicResult) result), exception -> onOcrError(exception));
    }

    /**
     * A first result is stored. A result for the same cart replaces the stored one and overwrites
     * the tallies. Any other result is merged into the stored one, and its counts are added.
     */
    private void onOcrResult(OcrPicResult newResult) {

        view.clearResults();

        if (ocrResult == null) {
            ocrResult = newResult;
        } else {
            if (ocrResult.isSameCart(newResult)) {
                ocrResult = newResult;
                updateResult(newResult, true);
                return;
            }

            ocrResult.mergeResult(newResult);
        }

        updateResult(newResult, false);
    }

    private void onOcrError(Throwable exception) {
        // Leaves the view ready for a retry with the error message shown; no tally or stored
        // result is changed.
        view.hideLoading();
        view.clearResults();
        view.showError(exception.getMessage());
        view.enableRetry();
    }

    /**
     * Counts come from the passed result only, not from the merged ocrResult. A one-element array
     * counts as one answer, blank if it is "". Longer arrays count each non-null entry. For
     * example, ["", "B", null] adds 2 answers and 1 blank.
     */
    private void updateResult(OcrPicResult result, boolean overwrite) {
        int answerCount = 0;
        int blankCount = 0;
        Map<Integer, OcrQuestionResult> resultMap = result.genOcrQuestionResultMap();
        for (Integer questionId : resultMap.keySet()) {
            OcrQuestionResult questionResult = resultMap.get(questionId);
            String[] answers = questionResult.getAnswer();
            if (answers == null) {
                continue;
            }

            if (answers.length == 1) {
                answerCount++;
                if ("".equals(answers[0])) {
                    blankCount++;
                }
            } else {
                for (String s : answers) {
                    if (s != null) {
                        if ("".equals(s)) {
                            blankCount++;
                        }
                        answerCount++;
                    }
                }
            }
        }

        boolean invalidAnswerProtect = false;
        // Overwriting clears questionCount before validateAnswers adds this sheet's questions, so
        // the tally reflects only this result.
        if (overwrite) {
            this.questionCount = 0;
        }
        int invalidCount = validateAnswers(resultMap);
        if (overwrite) {
            this.answerCount = answerCount;
            this.blankCount = blankCount;
            this.invalidCount = invalidCount;
        } else {
            // Only non-overwriting results count as new sheets.
            this.sheetCount++;
            this.answerCount += answerCount;
            this.blankCount += blankCount;
            this.invalidCount += invalidCount;
        }

        // The flag is set only when the sheet count exactly equals the paper's expected sheet
        // count.
        if (sheetCount == paper.getAnswerSheetCn()) {
            invalidAnswerProtect = true;
        }

        view.updateCounts(invalidAnswerProtect, this.answerCount, this.blankCount, this.invalidCount);
    }


    /**
     * Modifies the answer arrays in place: invalid answers become "" and multi-character valid
     * answers are replaced by the filtered value. Returns the invalid count and adds the checked
     * question count to the field.
     */
    private int validateAnswers(Map<Integer, OcrQuestionResult> resultMap) {
        if (questions == null || questions.isEmpty()) {
            return 0;
        }

        int questionCount = 0;
        int invalidCount = 0;
        for (SimpleQuestion question : questions) {
            int baseQuestionType = question.getBaseQuestionType();
            // Questions of types 25 and 20 are neither counted nor checked.
            if (baseQuestionType == 25
                    || baseQuestionType == 20) {
                continue;
            }

            List<SubQuestion> subQuestions = question.getSubQuestions();
            // An empty but non-null sub-question list skips the question; a null list continues.
            if (subQuestions != null && subQuestions.isEmpty()) {
                continue;
            }

            // 获取识别结果
            OcrQuestionResult ocrQuestionResult = resultMap.get(question.getQuestionId());
            if (ocrQuestionResult == null) {
                continue;
            }

            String[] 输入结果 = ocrQuestionResult.getAnswer();
            // For any type other than 50, the question counts once and only the first answer is
            // checked against the first sub-question.
            if (baseQuestionType != 50) {
                questionCount++;
                if (输入结果 == null || 输入结果.length == 0) {
                    continue;
                }
                if (subQuestions == null) {
                    continue;
                }
                SubQuestion subQuestion = subQuestions.get(0);
                String 用户选择 = 输入结果[0];
                if (StringUtils.isEmpty(用户选择)) {
                    continue;
                }

                if (!subQuestion.isValidAnswer(用户选择)) {
                    invalidCount++;
                    输入结果[0] = "";
                } else if (用户选择.length() > 1) {
                    输入结果[0] = subQuestion.filterInalidAnswer(用户选择);
                }
                continue;
            }

            // 按小题逐个校验答案
            if (subQuestions == null || 输入结果 == null || subQuestions.size() != 输入结果.length) {
                continue;
            }

            // 非法答案替换值
            for (SubQuestion subQuestion : subQuestions) {
                // Type 50 questions are checked per sub-question, and only when there is one
                // answer per sub-question. Sub-questions of types 25 and 20 are skipped here as
                // well.
                int type = subQuestion.getType();
                if (type == 25
                        || type == 20) {
                    continue;
                }

                questionCount++;
                if (输入结果 == null || 输入结果.length == 0) {
                    continue;
                }

                // indexOf pairs each sub-question with the answer at the same position in the
                // array.
                int index = subQuestions.indexOf(subQuestion);
                String 用户选择 = 输入结果[index];

                if (StringUtils.isEmpty(用户选择)) {
                    continue;
                }

                if (!subQuestion.isValidAnswer(用户选择)) {
                    invalidCount++;
                    输入结果[index] = "";
                } else if (用户选择.length() > 1) {
                    输入结果[index] = subQuestion.filterInalidAnswer(用户选择);
                }
            }
        }

        this.questionCount += questionCount;
        return invalidCount;
    }

    @Override
    public void stop() {
        releaseCamera();
    }

    @Override
    public void reset() {
        // The loaded questions are kept across a reset; the per-sheet tallies and the merged
        // result are cleared.
        sheetCount = 0;
        questionCount = 0;
        invalidCount = 0;
        blankCount = 0;
        answerCount = 0;
        ocrResult = null;
    }

    @Override
    public void openAnswerCart(Activity activity) {
        PaperOnLineAnswerCartActivity.start(activity, paper, paper.getCourseId(), ocrResult, new SimpleQuesitonsWapper(questions, questionCount, answerCount, blankCount, invalidCount));
        activity.finish();
    }

    /**
     * Caches the session id per instance and fetches it on the first getSession call.
     * UUID.fromString throws if the returned value is not in UUID form.
     */
    public class UserSessionProvider implements IGetSession {

        private String sessionId;

        @Override
        public UUID getSession() {
            if(StringUtil.isEmpty(this.sessionId)) {
                this.sessionId = com.nd.android.lesson.service.api.AppClient.INSTANCE.getApi().getAnswerSheetSession().getValue();
            }
            return UUID.fromString(this.sessionId);
        }
    }

}
