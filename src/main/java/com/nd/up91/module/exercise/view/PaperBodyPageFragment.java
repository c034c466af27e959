/*
 * Shows one question of the current paper as a list, with a header for question groups.
 * newInstance stores the page count and position in arguments; readArguments reads them and takes
 * the paper from the shared ExerciseScene. loadQuestion then uses the cached question or fetches
 * it by id through the scene. Results pass through onQuestionFetched to the UI thread, where
 * showQuestion adds the question to the paper, sets the adapter built by the scene and notifies
 * ExerciseManager. The adapter's callback redraws the list when an answer is submitted or replied.
 */
package com.nd.up91.module.exercise.view;

import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.ExerciseScene;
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

public class PaperBodyPageFragment extends ExerciseBaseFragment {

	private View rootView;
	private ListView listView;
	private LoadingView loadingView;

	/**
	 * Set from the arguments and used for the header's n/total text and the scene's list adapter.
	 */
	private int paperCount = 0;
	private int paperPosition = 0;
	private Paper paper;
	private ExerciseScene exerciseScene;

	private BaseAdapter adapter;

	private View headerView;
	private View headerLayout;
	private TextView questionIndexView;
	private TextView questionTitleView;
	private TextView questionBodyView;
	private TextView subQuizResultView;

	public static PaperBodyPageFragment newInstance(int paperCount, int paperPosition) {
		PaperBodyPageFragment fragment = new PaperBodyPageFragment();
		Bundle args = new Bundle();
		args.putInt("BkeyPaperCount", paperCount);
		args.putInt("BkeyPaperPosition", paperPosition);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_paperbody, null);
		loadingView = (LoadingView) rootView.findViewById(R.id.vg_paper_loading);
		listView = (ListView) rootView.findViewById(R.id.lv_paper_body);

		// The group header is inflated here but added to the list only when showQuestion gets a
		// question group.
		headerView = inflater.inflate(R.layout.include_group_question_title_view, null);
		headerLayout = headerView.findViewById(R.id.include_header);
		questionIndexView = (TextView) headerView.findViewById(R.id.tv_question_index);
		questionTitleView = (TextView) headerView.findViewById(R.id.tv_question_title);
		subQuizResultView = (TextView) headerView.findViewById(R.id.tv_sub_quiz_top_result);
		questionBodyView = (TextView) headerView.findViewById(R.id.tv_question_body);

		return rootView;
	}

	@Override
	protected void onContentViewCreated(View view, Bundle savedInstanceState) {
		// Arguments are read first because loadQuestion depends on paper, exerciseScene and
		// paperPosition.
		readArguments();
		loadingView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping the loading view retries loading, which is the way out after the failure
				// text appears.
				loadQuestion();
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading starts once the host activity exists, because the remote fetch is given
		// getActivity().
		loadQuestion();
	}

	private void showQuestion(final Question question) {
		paper.addQuestionToList(question);
		if (question.isQuestionGroup()) {
			bindQuestionHeader(question);
			// The header is added before setAdapter below, as ListView requires on older
			// platforms.
			listView.addHeaderView(headerView);
		}

		adapter = exerciseScene.getPaperListviewAdapter(PaperBodyPageFragment.this.getActivity(), notifyCallback,
				question, paperCount, paperPosition);
		listView.setAdapter(adapter);

		Bundle extra = new Bundle();
		extra.putSerializable("BkeyPaper", paper);
		// Listeners receive the whole paper under BkeyPaper once this page's list is set.
		ExerciseManager.INSTANCE.notifyPaperState(NotifyStatus.PAPER_READYED, extra);
	}

	/**
	 * 列表数据回调
	 * 
	 * @param isSuccess
	 * @param question
	 */
	private void onQuestionFetched(final Boolean isSuccess, final Question question) {
		// No activity means the fragment is detached, so the result is dropped.
		if (PaperBodyPageFragment.this.getActivity() == null) {
			return;
		}

		PaperBodyPageFragment.this.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// The activity is checked again because the fragment can detach between
				// posting and running.
				if (PaperBodyPageFragment.this.getActivity() == null) {
					return;
				}
				if (isSuccess) {
					// A null question is treated as a failure.
					if (question == null) {
						loadingView.setText(getString(R.string.fetch_question_fail));
						return;
					}
					showQuestion(question);

					listView.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);

				} else {
					loadingView.setText(getString(R.string.fetch_question_fail));
				}
			}
		});
	}

	/**
	 * 加载试题
	 */
	private void loadQuestion() {
		// The list stays hidden until onQuestionFetched succeeds.
		listView.setVisibility(View.GONE);
		loadingView.setWait(getString(R.string.wait_for_loading));
		Question question = paper.getQuestionByIndex(paperPosition);

		// The question is not cached, so it is fetched by the id at this position; both outcomes
		// go through onQuestionFetched.
		if (question == null) {
			final int qid = paper.getQuestionIdByIndex(paperPosition);
			exerciseScene.getRemoteQuestion(PaperBodyPageFragment.this.getActivity(), qid,
					new ExerciseCallback<Question>() {
						public void onFail(String errorMsg) {
							onQuestionFetched(false, null);
						}

						public void onSuccess(Question result) {
							onQuestionFetched(true, result);
						}
					});
		} else {
			// A cached question takes the same path, so the view updates match the fetched case.
			onQuestionFetched(true, question);
		}
	}

	/**
	 * 读取参数
	 */
	private void readArguments() {
		Bundle args = getArguments();
		if (args != null) {
			// paper and exerciseScene are set only when arguments exist; newInstance always
			// supplies them.
			paper = (exerciseScene = ExerciseManager.INSTANCE.getExerciseScene()).getCurrentPaper();
			paperCount = args.getInt("BkeyPaperCount");
			paperPosition = args.getInt("BkeyPaperPosition");
		}
	}

	private NotifyCallback notifyCallback = new NotifyCallback() {
		public void onNotify(NotifyStatus notifyStatus, Bundle extra) {
			// Only submit and reply notifications redraw the list; all other statuses are ignored.
			if (notifyStatus == NotifyStatus.SUBJECT_INPUT_SUBMIT || notifyStatus == NotifyStatus.PAPER_REPLY_ANSWER) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	private void bindQuestionHeader(Question question) {
		int questionIndex = paperPosition;
		int questionCount = paperCount;
		boolean isSubQuiz = question.isQuestionGroup();

		questionTitleView.setText(question.getType().getTypeName());
		HtmlTextHelper.setHtmlText(questionBodyView, 0, question.getBody(), getActivity());

		// In check mode the header is coloured by the answer result: the background, index colour
		// and result icon all come from AnswerResult.
		if (paper.getState().isPaperCheck()) {
			UserAnswer userAnswer = paper.getUserAnswerByQid(question.getQid());
			AnswerResult result = paper.checkUserAnswerResult(userAnswer);
			headerLayout.setBackgroundColor(getResources().getColor(result.getTitleBackground()));

			CharSequence indexText = buildIndexText(isSubQuiz, questionIndex, questionCount,
					getResources().getColor(result.getTitleIndexColor()),
					getResources().getColor(R.color.gray_99));
			questionIndexView.setText(indexText);

			subQuizResultView.setVisibility(View.VISIBLE);
			subQuizResultView.setBackgroundResource(result.getTitleRightIcon());
		} else {
			CharSequence indexText = buildIndexText(question.isQuestionGroup(), questionIndex, questionCount,
					getResources().getColor(R.color.question_right_index_txtcolor),
					getResources().getColor(R.color.gray_99));
			questionIndexView.setText(indexText);
		}
	}

	private CharSequence buildIndexText(boolean isQuestionGroup, int questionIndex, int questionCount,
			int questionIndexColor, int questionCountColor) {
		// With position 2 of 10 the text is "3/10" and pos is 1. Index "3" (0 to 1) gets the index
		// colour at 1.5x, and "/10" (1 to 4) gets the count colour at 0.8x.
		String text = String.format("%d/%d", questionIndex + 1, questionCount);
		int pos = text.indexOf('/');

		Spannable spannable = new Spannable.Factory().newSpannable(text);
		spannable.setSpan(new ForegroundColorSpan(questionIndexColor), 0, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new RelativeSizeSpan(1.5f), 0, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The end is pos plus the count's digits plus one for the slash, so the span covers the
		// slash and the whole count.
		spannable.setSpan(new ForegroundColorSpan(questionCountColor), pos, pos
				+ String.valueOf(questionCount).length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new RelativeSizeSpan(0.8f), pos, pos + String.valueOf(questionCount).length() + 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}
}
