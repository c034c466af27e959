/*
 * Lets the user enter or review the answers to a paper and then submit them. The screen is a flat
 * list of typed rows in cartItems: 0 is the title, 1 is a subquestion, 2 is the end row and 3 is
 * the recognition summary. Questions either arrive with an OCR wrapper, in which case recognised
 * answers are matched onto subquestions in the background and a summary row is inserted, or they
 * are fetched from the API by the paper's question ids. When the adapter reports a commit, answers
 * are gathered per question and the unfinished count is checked, with confirmations shown where
 * needed. The answers are then submitted off the main thread, and on success the exercise screen
 * opens. initCart must run before loadQuestions because row building uses the adapter it creates.
 */
package com.up91.android.exercise.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mars.smartbaseutils.utils.StringUtils;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.util.BackgroundTask;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.model.IdentifiedValue;
import com.nd.hy.android.hermes.assist.model.OcrPicResult;
import com.nd.hy.android.hermes.assist.model.OcrQuestionResult;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.manager.AnswerSubmitter;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.paper.PaperTitle;
import com.up91.android.exercise.service.model.paper.QuestionScore;
import com.up91.android.exercise.service.model.question.QuestionRequestBody;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SimpleQuesitonsWapper;
import com.up91.android.exercise.service.model.question.SimpleQuestion;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.service.model.request.RequestAnswer;
import com.up91.android.exercise.view.adapter.PaperOnlineAnswerCartAdapter;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaperOnLineAnswerCartActivity extends BaseActivity implements PaperOnlineAnswerCartAdapter.AnswerCommitListener {

    /**
     * The restored fields are read from the Intent extras, under the same keys that start writes.
     */
    @Restore("PAPER")
    private Paper mPaper;
    @Restore("COURSE_ID")
    private long mCourseId;
    @Restore("OCRRESULT")
    private OcrPicResult mOcrPicResult;
    @Restore("SIMPLE_QUESTIONS")
    private SimpleQuesitonsWapper mQuesitonsWapper;
    /**
     * Stays null until the questions are loaded. submit divides by its size.
     */
    private List<SimpleQuestion> simpleQuestions;
    /**
     * Shared backing list for the adapter, where positions matter: the title is at 0 and, on the
     * OCR path, the summary is at 1.
     */
    private List<IdentifiedValue> cartItems = new ArrayList<>();
    private PaperOnlineAnswerCartAdapter adapter;
    /**
     * Maps question id to its score list, filled from the paper in initCart.
     */
    private Map<Integer, List<Float>> scoreMap = new HashMap<>();
    private RecyclerView answerRecyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Counts completion and brief rows. submit subtracts these from the number of rows that can be
     * answered.
     */
    private int fillBlankCount;
    /**
     * Filled only during OCR matching. It feeds the summary text.
     */
    private List<SubQuestion> unansweredSubQuestions;
    /**
     * Incremented only during OCR matching. It is the denominator shown in the summary.
     */
    private int answerableCount;

    public static void start(Context context, Paper paper, long courseId) {
        start(context, paper, courseId, null, null);
    }

    /**
     * @param ocrPicResult       识别结果
     * @param simpleQuesitonsWap 识别的题目信息
     */
    public static void start(Context context, Paper paper, long courseId, OcrPicResult ocrPicResult, SimpleQuesitonsWapper simpleQuesitonsWap) {
        // Null OCR arguments are stored as absent extras, so loadQuestions takes the network path.
        Intent intent = new Intent(context, PaperOnLineAnswerCartActivity.class);
        intent.putExtra("PAPER", paper);
        intent.putExtra("COURSE_ID", courseId);
        intent.putExtra("OCRRESULT", ocrPicResult);
        intent.putExtra("SIMPLE_QUESTIONS", simpleQuesitonsWap);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_entering_answer;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setHeaderTitle("录入答案");
        answerRecyclerView = (RecyclerView) findView(R.id.rv_answer_cart);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.srl_answer_cart);
        refreshLayout.setColorSchemeResources(ThemeManager.getThemeResourceId(com.nd.android.lesson.R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColor(ThemeManager.getThemeResourceId(com.nd.android.lesson.R.attr.color_common_bg));
        // Pull-to-refresh is disabled, so the layout serves only as a progress spinner.
        refreshLayout.setEnabled(false);
        initCart();
        loadQuestions();
    }

    private void initCart() {
        // A paper and a non-zero course id are both required. Otherwise no rows or adapter are set
        // up.
        if (mPaper == null || mCourseId == 0) {
            return;
        }
        for (QuestionScore questionScore : mPaper.getQuestionScoreList()) {
            scoreMap.put(questionScore.getQuestionId(), questionScore.getScoreList());
        }
        PaperTitle paperTitle = new PaperTitle();
        paperTitle.setTitle(mPaper.getTitle());
        // 类型 0: 试卷标题
        cartItems.add(new IdentifiedValue(0, paperTitle));
        answerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new PaperOnlineAnswerCartAdapter(cartItems, this);
        adapter.setCommitListener(this);
        answerRecyclerView.setNestedScrollingEnabled(false);
        // Converts completion seconds to whole minutes by integer division, for example 5400 gives
        // 90 and 90 gives 1.
        adapter.setTimeLimit(mPaper.getCompletionSeconds() / 60);
        answerRecyclerView.setHasFixedSize(true);
        answerRecyclerView.setAdapter(adapter);
    }

    private void loadQuestions() {
        // OCR path: the questions come with the wrapper, so nothing is fetched. Rows are numbered
        // and added here first, then matching runs in the background.
        if (mQuesitonsWapper != null) {
            simpleQuestions = mQuesitonsWapper.getSimpleQuestions();
            // Numbering comes first because it copies each parent question id onto its
            // subquestions, and the matching step builds RequestAnswers from those ids.
            assignIndexPositions();
            matchOcrResults();
            return;
        }
        // The network request runs on the io scheduler and delivers its result on the main thread,
        // where the rows are built.
        refreshLayout.setRefreshing(true);
        AppClient.INSTANCE.getApi()
                .getSimpleQuestions(mCourseId, new QuestionRequestBody(mPaper.getQuestionIds()), true)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(this::onQuestionsLoaded, this::onLoadError);
    }

    private void onQuestionsLoaded(BaseEntry entry) {
        refreshLayout.setRefreshing(false);
        // An error entry throws here, before its data is cast and used.
        entry.throwRuntimeExceptionIfError();
        simpleQuestions = (List<SimpleQuestion>) entry.getData();
        assignIndexPositions();
    }

    private void onLoadError(Throwable throwable) {
        refreshLayout.setRefreshing(false);
        showMessage(throwable.getMessage());
    }

    /***
     * 添加识别汇总部分
     */
    private void addRecognitionSummary() {
        Spanned summaryHtml;
        // Comes from the wrapper, not from the matching pass, so it can differ from the matched
        // counts.
        int hasDiscern = mQuesitonsWapper.getHasDiscernCount(); //识别的
        if (unansweredSubQuestions == null || unansweredSubQuestions.isEmpty()) {
            summaryHtml = Html.fromHtml("已识别: <font color= '#4fcd67'>" + hasDiscern + "</font>/" + answerableCount + ", 请核对后再交卷");
        } else if (unansweredSubQuestions.size() < 10) {
            StringBuilder sb = new StringBuilder();
            for (SubQuestion subQuestion : unansweredSubQuestions) {
                sb.append(subQuestion.getParentIndexPosition());
                if (subQuestion.getIndexPosition() > 0) {
                    sb.append(".").append(subQuestion.getIndexPosition());
                }
                sb.append("、");
            }
            summaryHtml = Html.fromHtml("已识别: <font color= '#ff4444'>" + hasDiscern
                    + "</font>/" + answerableCount + ", 其中 <font color= '#ff4444'>" + sb.toString() + "</font>未作答, 请核对后再交卷");
        } else if (unansweredSubQuestions.size() > 0) {
            summaryHtml = Html.fromHtml("已识别: <font color= '#ff4444'>" + hasDiscern
                    + "</font>/" + answerableCount + ", 还有 <font color= '#ff4444'>" + unansweredSubQuestions.size() + "</font> 题未作答, 请核对后再交卷");
        } else {
            summaryHtml = null;
        }
        // 类型 3: 识别汇总
        cartItems.add(1, new IdentifiedValue(3, summaryHtml));
        adapter.notifyItemRangeInserted(1, 1);
    }

    /***
     * 将识别出的结果赋给对应的问题
     */
    private void matchOcrResults() {
        refreshLayout.setRefreshing(true);
        // Reset before each matching run. The background pass only appends to it.
        unansweredSubQuestions = new ArrayList<>();
        new BackgroundTask() {
            @Override
            public Object call() throws Exception {
                return matchResults();
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                Boolean isMatched = (Boolean) result;
                handleResult(isMatched);
            }

            // Looks up each supported question's OCR result by question id. With no result, every
            // subquestion that is not brief or completion counts as answerable and unanswered. If
            // the number of answers differs from the number of subquestions, the question is
            // skipped entirely and not counted. Otherwise answers are assigned by position. For
            // example, 3 subquestions with answers ["A","","C"] add 3 to the count and mark the
            // second as unanswered, and each gets a one-item RequestAnswer with time 0.
            Boolean matchResults() throws Exception {
                Map<Integer, OcrQuestionResult> resultMap = mOcrPicResult.genOcrQuestionResultMap();
                for (SimpleQuestion question : simpleQuestions) {
                    OcrQuestionResult questionResult = resultMap.get(question.getQuestionId());
                    if (question.isUnSupport()) {
                        //不支持的题型不进行识别
                        continue;
                    }
                    List<SubQuestion> subQuestionList = question.getSubQuestions();
                    if (questionResult == null) {
                        for (SubQuestion sub : subQuestionList) {
                            if (sub.getType() == QuestionType.BRIEF
                                    || sub.getType() == QuestionType.COMPLETION) {
                                continue;
                            }
                            answerableCount++;
                            unansweredSubQuestions.add(sub);
                        }
                        continue;
                    }
                    String[] answers = questionResult.getAnswer();
                    int subQuestionCount = subQuestionList.size();
                    boolean isFit = subQuestionCount == answers.length;
                    if (!isFit) {
                        continue;
                    }
                    for (int i = 0; i < subQuestionCount; i++) {
                        SubQuestion sub = subQuestionList.get(i);
                        if (sub.getType() == QuestionType.BRIEF
                                || sub.getType() == QuestionType.COMPLETION) {
                            continue;
                        }
                        answerableCount++;
                        List<String> items = new ArrayList<>();
                        String item = answers[i];
                        if (StringUtils.isEmpty(item)) {
                            unansweredSubQuestions.add(sub);
                        }
                        items.add(item);
                        sub.setRequestAnswer(new RequestAnswer(sub.getQuestionId(), items, 0));
                    }
                }
                return true;
            }

            // Runs the base success handling, then redraws the rows with their matched answers,
            // and only then inserts the summary, so the insert notification applies to the
            // refreshed list.
            protected void handleResult(Boolean result) throws Exception {
                super.onSuccess(result);
                adapter.notifyDataSetChanged();
                addRecognitionSummary();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Stops the spinner started in matchOcrResults.
                super.onFinally();
                refreshLayout.setRefreshing(false);
            }
        }.execute();
    }

    /**
     * Numbers only questions that have subquestions, so parentIndex skips empty ones. The child
     * index stays 0 for a single subquestion and runs 1..n otherwise. For example, Q1 with one
     * subquestion gives "1", and Q2 with three gives 2.1, 2.2 and 2.3. Null subquestions are
     * skipped without advancing the child index.
     */
    private void assignIndexPositions() {
        if (simpleQuestions == null || simpleQuestions.isEmpty()) {
            return;
        }
        int parentIndex = 1;
        for (SimpleQuestion question : simpleQuestions) {
            List<SubQuestion> subQuestionList = question.getSubQuestions();
            if (subQuestionList == null || subQuestionList.isEmpty()) {
                // A question without subquestions is skipped and gets no rows; later questions
                // are still numbered and added.
                continue;
            }
            int childIndex = 0;
            for (SubQuestion sub : subQuestionList) {
                if (sub == null) {
                    continue;
                }
                sub.setParentIndexPosition(parentIndex);
                if (subQuestionList.size() > 1) {
                    childIndex++;
                }
                sub.setIndexPosition(childIndex);
                sub.setQuestionId(question.getQuestionId());
                // 类型 1: 小题
                cartItems.add(new IdentifiedValue(1, sub));
                if (sub.getType() == QuestionType.COMPLETION
                        || sub.getType() == QuestionType.BRIEF) {
                    fillBlankCount++;
                }
            }
            parentIndex++;
        }
        // The end row is added only when at least one question produced rows.
        if (parentIndex != 1) {
            // 类型 2: 列表末尾的条目
            cartItems.add(new IdentifiedValue(2, 0));
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onCommit(int useTime) {
        submit(useTime);
    }

    private void submit(int useTime) {
        List<RequestAnswer> answerList = new ArrayList<>();
        // Converts minutes to seconds per question by integer division, for example 30 minutes and
        // 20 questions give 90 seconds each.
        int avgTime = useTime * 60 / simpleQuestions.size();
        int inputedCount = 0; //有效的输入数目
        for (SimpleQuestion question : simpleQuestions) {
            if (question.isUnSupport()) {
                //不支持的题型
                continue;
            }
            List<SubQuestion> subQuestionList = question.getSubQuestions();
            if (subQuestionList == null || subQuestionList.isEmpty()) {
                continue;
            }
            // One RequestAnswer per question. It holds a reference to the answers list, so answers
            // from later subquestions are still appended to it after it is created.
            RequestAnswer requestAnswer = null;
            List<String> answers = new ArrayList<>();
            for (SubQuestion subQuestion : subQuestionList) {
                RequestAnswer item = subQuestion.getRequestAnswer();
                if (item == null) {
                    // A GROUP question keeps a blank for each missing answer so positions line up.
                    // Other types simply skip the subquestion.
                    if (question.getBaseQuestionType() != QuestionType.GROUP) {
                        //只有基础题型 50 允许输入空字符串
                        continue;
                    }
                    answers.add("");
                } else {
                    List<String> a = item.getA();
                    // An answer whose first entry is empty is skipped and does not count as input.
                    if (StringUtils.isEmpty(a.get(0))) {
                        continue;
                    }
                    inputedCount++;
                    // A true/false answer containing X becomes 错 and one containing V becomes 对,
                    // replacing the whole list.
                    if (subQuestion.getType() == QuestionType.TRUE_OR_FALSE) {//判断题特殊处理
                        if (a.contains("X")) {
                            a.clear();
                            a.add("错");
                        } else if (a.contains("V")) {
                            a.clear();
                            a.add("对");
                        }
                    }
                    answers.addAll(a);
                }
                if (requestAnswer != null) {
                    continue;
                }
                // Non-GROUP questions create their RequestAnswer only once the first collected
                // answer is non-empty. GROUP questions create it on the first subquestion, even
                // when that answer is blank.
                if (question.getBaseQuestionType() != QuestionType.GROUP) {
                    if (answers.isEmpty() || StringUtils.isEmpty(answers.get(0))) {
                        continue;
                    }
                }
                // The id is the parent question id that assignIndexPositions copied onto the
                // subquestion.
                requestAnswer = new RequestAnswer(subQuestion.getQuestionId(), answers, avgTime);
            }
            if (requestAnswer != null) {
                answerList.add(requestAnswer);
            }
        }
        // Subtracts the title and end rows and the completion/brief rows. For example, 1 title, 10
        // subquestions including 2 brief, and the end row make 12 rows, giving 12 - 2 - 2 = 8.
        int totalInputCount = cartItems.size() - 2 - fillBlankCount;//总共可以填写的数目
        if (mOcrPicResult != null) {
            totalInputCount--;//去除识别汇总的Item
        }
        final int unfinishedCount = totalInputCount - inputedCount; //未完成的数目

        // Unfinished answers prompt first. With everything filled but no time entered, the time
        // prompt is shown. Otherwise the answers are submitted at once.
        if (unfinishedCount > 0) {
            showUnfinishedConfirm(useTime, unfinishedCount, answerList);
        } else {//全部完成
            if (useTime <= 0) {
                showSubmitConfirm(answerList);
            } else {
                submitPaper(answerList);
            }
        }
    }

    private void showSubmitConfirm(List<RequestAnswer> answerList) {
        DialogHelper.showDialog(getSupportFragmentManager(), () -> {
            CommonDialogFragment dialog = CommonDialogFragment.newInstance("提示", "您还没有填作答时间，确定要交卷？", "取消", "确认");
            dialog.setCallback(new CommonDialogFragment.DialogButtonListener() {
                @Override
                public void onLeftBtnCallBack() {
                    // Cancel scrolls to the last row and asks the adapter to focus its answer
                    // input, so the user can enter a time.
                    dialog.dismissAllowingStateLoss();
                    answerRecyclerView.smoothScrollToPosition(cartItems.size() - 1);
                    adapter.focusAnswerInput();
                }

                @Override
                public void onRightBtnCallBack() {
                    submitPaper(answerList);
                    dialog.dismissAllowingStateLoss();
                }
            });
            return dialog;
        }, "");
    }

    private void showUnfinishedConfirm(int useTime, int unfinishedCount, List<RequestAnswer> answerList) {
        DialogHelper.showDialog(getSupportFragmentManager(), () -> {
            CommonDialogFragment dialog = CommonDialogFragment.newInstance("提示",
                    String.format("您还有%d题未完成，确定要交卷？", unfinishedCount),
                    "取消", "确认");
            dialog.setCallback(new CommonDialogFragment.DialogButtonListener() {
                @Override
                public void onLeftBtnCallBack() {
                    // Finds the first subquestion row that is not completion or brief and whose
                    // answer is missing or has an empty first entry. Position 0 is the title, so a
                    // found row is always above 0.
                    int jumpPosition = -1;
                    for (int i = 0; i < cartItems.size(); i++) {
                        IdentifiedValue item = cartItems.get(i);
                        if (item.getId() != 1) {
                            continue;
                        }
                        SubQuestion question = (SubQuestion) item.getValue();
                        if (question.getType() == QuestionType.COMPLETION
                                || question.getType() == QuestionType.BRIEF) {
                            continue;
                        }
                        RequestAnswer answer = question.getRequestAnswer();
                        if (answer != null) {
                            List<String> a = answer.getA();
                            if (!a.isEmpty() && !StringUtils.isEmpty(a.get(0))) {
                                continue;
                            }
                        }
                        jumpPosition = i;
                        break;
                    }
                    dialog.dismissAllowingStateLoss();
                    if (jumpPosition > 0) {
                        answerRecyclerView.scrollToPosition(jumpPosition);
                    }
                }

                @Override
                public void onRightBtnCallBack() {
                    // A missing time still needs its own confirmation, so confirming here chains
                    // to that dialog instead of submitting.
                    if (useTime <= 0) {
                        showSubmitConfirm(answerList);
                        return;
                    }
                    submitPaper(answerList);
                    dialog.dismissAllowingStateLoss();
                }
            });
            return dialog;
        }, "");
    }

    /**
     * Shows the spinner and submits off the main thread. The course id is narrowed to int for the
     * call.
     */
    private void submitPaper(List<RequestAnswer> answerList) {
        refreshLayout.setRefreshing(true);
        new BackgroundTask() {
            @Override
            public Object call() throws Exception {
                return submitAnswers();
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                handleSubmitResult((Boolean) result);
            }

            Boolean submitAnswers() throws Exception {
                return AnswerSubmitter.submit(mPaper.getPaperId(),
                        answerList,
                        true,
                        true,
                        (int) mCourseId);
            }

            protected void handleSubmitResult(Boolean isSuccess) throws Exception {
                super.onSuccess(isSuccess);
                refreshLayout.setRefreshing(false);
                // Success opens the exercise screen for this paper and closes this one. A false
                // result keeps the screen open with a failure message.
                if (isSuccess) {
                    ExerciseLauncher.launch(PaperOnLineAnswerCartActivity.this, mPaper);
                    finish();
                } else {
                    showMessage("交卷失败");
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // On an exception the spinner is stopped and the exception message is shown.
                refreshLayout.setRefreshing(false);
                showMessage(e.getMessage());
            }
        }.execute();

    }
}
