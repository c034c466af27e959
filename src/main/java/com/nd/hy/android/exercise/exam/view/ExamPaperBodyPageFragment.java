/*
 * Shows one question of the current exam paper, the one at the position given in the fragment's
 * arguments, inside a list. Arguments are read once the content view exists, and that sets the
 * shared paper and exam scene that every later step reads. The question then comes from the paper
 * or, when the paper returns none, from the scene's remote fetch. Either way the result is applied
 * on the UI thread. Group questions get a header with a coloured "n/total" index, and the list
 * adapter comes from the exam scene. When a question is shown, the paper is broadcast through
 * ExamManager as ready, and a notify callback handed to the adapter refreshes the list after
 * answer events.
 */
package com.nd.hy.android.exercise.exam.view;

import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;
import com.nd.hy.android.exercise.exam.ExamManager;
import com.nd.hy.android.exercise.exam.ExamScene;
import com.nd.up91.module.exercise.data.AnswerResult;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.utils.HtmlTextHelper;
import com.nd.up91.module.exercise.view.base.ExerciseBaseFragment;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;
import com.nd.up91.module.exercise.view.widget.LoadingView;

/**
 * 答案卷体内容
 */
public class ExamPaperBodyPageFragment extends ExerciseBaseFragment {

    /**
     * Total question count and zero-based position, both taken from the arguments. The position
     * selects the question in the paper, and both values feed the index text and the adapter.
     */
    private int paperCount = 0;
    private int paperPosition = 0;
    /**
     * Shared with the rest of the exam through ExamManager and set in loadArguments. The paper
     * stays null if the fragment has no arguments, and loadQuestion dereferences it.
     */
    private Paper paper;
    private ExamScene examScene;

    private View rootView;
    private ListView listView;
    private LoadingView loadingView;

    /**
     * Replaced each time showQuestion runs. notifyCallback refreshes whichever adapter is current.
     */
    private BaseAdapter adapter;
    /**
     * Inflated once in onCreateContentView and attached to the list only for group questions,
     * after bindQuestionHeader has filled its views.
     */
    private View headerLayout;
    private View headerView;
    private TextView indexText;
    private TextView titleText;
    private TextView resultText;
    private TextView bodyText;

    /**
     * 创建fragment时使用
     *
     * @param paperCount    :试卷总数(即多少道题)
     * @param paperPosition :从0开始
     */
    public static ExamPaperBodyPageFragment newInstance(int paperCount, int paperPosition) {

        // These bundle keys must match the ones loadArguments reads back.
        ExamPaperBodyPageFragment paperFragment = new ExamPaperBodyPageFragment();
        Bundle args = new Bundle();
        args.putInt("BkeyPaperCount", paperCount);
        args.putInt("BkeyPaperPosition", paperPosition);
        paperFragment.setArguments(args);
        return paperFragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_paperbody, null);
        loadingView = (LoadingView) rootView.findViewById(R.id.vg_paper_loading);
        listView = (ListView)rootView.findViewById(R.id.lv_paper_body);

        // The header is inflated up front so bindQuestionHeader can fill its text views before the
        // header is added to the list.
        headerLayout =  inflater.inflate(R.layout.include_group_question_title_view, null);
        headerView = headerLayout.findViewById(R.id.include_header);
        indexText = (TextView)headerLayout.findViewById(R.id.tv_question_index);
        titleText = (TextView)headerLayout.findViewById(R.id.tv_question_title);
        resultText = (TextView)headerLayout.findViewById(R.id.tv_sub_quiz_top_result);
        bodyText = (TextView)headerLayout.findViewById(R.id.tv_question_body);
        return rootView;
    }

    @Override
    protected void onContentViewCreated(View view, Bundle savedInstanceState) {
        // Must run before loadQuestion, which onActivityCreated calls, because it sets paper and
        // examScene. Clicking the loading view re-runs the whole load, which serves as the retry
        // after a failure.
        loadArguments();
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadQuestion();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        loadQuestion();
    }

    /**
     * 向listview中加入一条数据
     */
    private void showQuestion(Question question) {
        // The question is given to the paper before the header reads the paper's state and before
        // the paper is broadcast.
        paper.addQuestionToList(question);
        if(question.isQuestionGroup()){
            bindQuestionHeader(question);
            // The header is added before setAdapter, which is the order ListView required before
            // API 19.
            listView.addHeaderView(headerLayout);
        }

        // The adapter receives notifyCallback, so answer events raised inside the list come back
        // to this fragment.
        adapter = examScene.getPaperListviewAdapter(getActivity(), notifyCallback, question, paperCount, paperPosition);
        listView.setAdapter(adapter);

        Bundle bundle = new Bundle();
        // The whole paper travels in the bundle under "BkeyPaper" with PAPER_READYED.
        bundle.putSerializable("BkeyPaper", paper);
        ExamManager.getInstance().notifyPaperState(NotifyStatus.PAPER_READYED, bundle);
    }

    private void bindQuestionHeader(Question question) {
        int position = paperPosition;
        int paperCount = this.paperCount;

        titleText.setText(question.getType().getTypeName());
        HtmlTextHelper.setHtmlText(bodyText, 0, question.getBody(), getActivity());

        // In check mode, the header background, the index colour and the result icon all come from
        // the AnswerResult of the user's answer to this question. Otherwise a fixed index colour
        // is used, and resultText keeps whatever visibility it already had.
        if(paper.getState().isPaperCheck()){
            UserAnswer userAnswer =  paper.getUserAnswerByQid(question.getQid());
            AnswerResult result = paper.checkUserAnswerResult(userAnswer);
            headerView.setBackgroundColor(this.getResources().getColor(result.getTitleBackground()));
            CharSequence charS = buildIndexText(question.isQuestionGroup(), position, paperCount, getResources().getColor(result.getTitleIndexColor()), getResources().getColor(R.color.gray_99));
            indexText.setText(charS);
            resultText.setVisibility(View.VISIBLE);
            resultText.setBackgroundResource(result.getTitleRightIcon());
        }else{
            CharSequence charS = buildIndexText(question.isQuestionGroup(), position, paperCount, getResources().getColor(R.color.question_right_index_txtcolor), getResources().getColor(R.color.gray_99));
            indexText.setText(charS);
        }
    }

    /**
     * 第二个参数：当前题目序号
     * 第三个参数：题目总数
     */
    private CharSequence buildIndexText(boolean isGroupQuestion, int curQuesPosition, int questionCount, int numberColor, int gapColor){
        // Example: position 4 of 12 gives "5/12", so index is 1. Span 0..1 makes "5" 1.5x size in
        // the number colour. Span 1..4 (1 + 2 + 1) covers "/12" at 0.8x in the gap colour, which
        // ends exactly at the text length.
        String text = String.format("%d/%d", curQuesPosition + 1, questionCount);
        int index = text.indexOf('/');
        Spannable spannable = new Spannable.Factory().newSpannable(text);
        spannable.setSpan(new ForegroundColorSpan(numberColor), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new RelativeSizeSpan(1.5f), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(gapColor), index, index + String.valueOf(questionCount).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new RelativeSizeSpan(0.8f), index, index + String.valueOf(questionCount).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    private void onQuestionLoaded(final Boolean successed, final Question question) {
        // The fetch callback may arrive after the fragment has detached. The activity is checked
        // here and again inside the posted Runnable, because it can go away between posting and
        // running.
        if(getActivity() == null){
            return;
        }
        getActivity().runOnUiThread(new Runnable() {            @Override
        public void run() {
            if (getActivity() == null) {
                return;
            }
            if (successed) {
                // A success that carries no question shows the same failure text as a real
                // failure, and the loading view stays visible so it can be clicked to retry.
                if (question == null || getActivity() == null) {
                    loadingView.setText(getString(R.string.fetch_question_fail));
                    return;
                }
                showQuestion(question);
                // The list becomes visible only after showQuestion has set the adapter.
                listView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            } else {
                loadingView.setText(getString(R.string.fetch_question_fail));
            }
        }
        });
    }

    /**
     * 获取题目
     */
    private void loadQuestion() {
        // The list is hidden and the wait text is shown on every call, including retries started
        // from the loading view.
        listView.setVisibility(View.GONE);
        loadingView.setWait(getString(R.string.wait_for_loading));
        Question question = paper.getQuestionByIndex(paperPosition);
        // A null result means the paper has no question object at this index, so its id is looked
        // up by index and the question is fetched remotely.
        if (question == null) {
            int qId = paper.getQuestionIdByIndex(paperPosition);
            examScene.getRemoteQuestion(getActivity(), qId, new ExerciseCallback<Question>() {
                @Override
                public void onSuccess(Question question) {
                    onQuestionLoaded(true, question);
                }

                @Override
                public void onFail(String message) {
                    onQuestionLoaded(false, null);
                }
            });
        } else {
            // The question from the paper still goes through onQuestionLoaded, so both paths show
            // the question by the same steps.
            onQuestionLoaded(true, question);
        }
    }

    private void loadArguments() {
        Bundle args = getArguments();
        // Without arguments, nothing is set, and paper and examScene remain null.
        if (args != null) {
            ExamScene manager = ExamManager.getInstance().getExamScene();
            this.examScene = manager;
            paper = manager.getCurrentPaper();
            paperCount = args.getInt("BkeyPaperCount");
            paperPosition = args.getInt("BkeyPaperPosition");
        }
    }

    private NotifyCallback notifyCallback = new NotifyCallback() {

        @Override
        public void onNotify(NotifyStatus status, Bundle params) {
            // Only these two statuses refresh the list. Every other notification is ignored.
            if (status == NotifyStatus.SUBJECT_INPUT_SUBMIT || status == NotifyStatus.PAPER_REPLY_ANSWER) {
                adapter.notifyDataSetChanged();
            }
        }
    };
}
