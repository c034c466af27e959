/*
 * Hosts an exercise paper as a ViewPager of question pages, driven by the shared ExerciseScene
 * from ExerciseManager.INSTANCE. initData hands the scene this activity, registers local broadcast
 * receivers, and restores status and paper from saved state or intent extras. It then builds the
 * views and either shows the given paper or fetches one remotely. The fetch callback moves to the
 * UI thread before showPaper installs the adapter. Later commands such as submit, jump, next page,
 * exit, summary and refresh arrive as local broadcasts and are routed by the receiver.
 */
package com.nd.up91.module.exercise.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.ExerciseScene;
import com.nd.up91.module.exercise.action.ActionNames;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.PaperStatus;
import com.nd.up91.module.exercise.data.ProjectType;
import com.nd.up91.module.exercise.view.base.ExerciseBaseActivity;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;
import com.nd.up91.module.exercise.view.widget.ExerciseFooterBar;
import com.nd.up91.module.exercise.view.widget.LoadingView;

public class PaperActivity extends ExerciseBaseActivity {

	/**
	 * Defaults to a new paper. restoreState replaces it from the saved bundle or intent extras,
	 * and onSaveInstanceState writes it back under BkeyExerciseStatus.
	 */
	private PaperStatus paperStatus = PaperStatus.NEW_PAPER;
	private ProjectType projectType;
	/**
	 * Paper passed in through the extras; when it is still null after restore, initData fetches
	 * one remotely instead.
	 */
	private Paper paper;

	private View rootView;
	private FrameLayout headerContainer;
	private FrameLayout footerContainer;
	private ViewPager bodyPager;
	private LoadingView loadingView;

	private LocalBroadcastManager broadcastManager;
	private ExerciseScene exerciseScene;
	private PaperBodyAdapter bodyAdapter;

	/**
	 * Both outcomes go through onPaperFetched, which does its UI work inside runOnUiThread.
	 */
	private ExerciseCallback<Paper> paperCallback = new ExerciseCallback<Paper>() {

		@Override
		public void onFail(String errorMsg) {
			onPaperFetched(false, null);
		}

		@Override
		public void onSuccess(Paper paper) {
			onPaperFetched(true, paper);
		}
	};

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Keeps the shared paper's current index in step with the pager; showPaper later reads
			// that index for setCurrentItem.
			exerciseScene.getCurrentPaper().setCurrentIndex(position);

			// The last-page bar appears only on the final page outside check mode. With 20 pages,
			// position 19 in a non-check paper shows it; every other case shows the normal bar.
			if (paperStatus.isPaperCheck() || position != bodyAdapter.getCount() - 1) {
				ExerciseFooterBar footerBar = exerciseScene.getFooterBar();
				if (footerBar != null) {
					footerBar.showNormalBar();
				}
			} else {
				ExerciseFooterBar footerView = exerciseScene.getFooterBar();
				if (footerView != null && !paperStatus.isPaperCheck()) {
					footerView.showLastPageBar();
				}
			}

			// ExerciseManager listeners receive the paper and the new position under BkeyPaper and
			// BkeyPaperPosition.
			Bundle extra = new Bundle();
			extra.putSerializable("BkeyPaper", exerciseScene.getCurrentPaper());
			extra.putInt("BkeyPaperPosition", position);
			ExerciseManager.INSTANCE.notifyPaperState(NotifyStatus.PAPER_PAGE_CHANGED, extra);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_paper;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		// 将activity对象传对场景
		ExerciseScene exerciseScene = ExerciseManager.INSTANCE.getExerciseScene();
		if (exerciseScene != null)
			exerciseScene.initFragmentActivity(this);

		// register and receiver
		registerReceivers();

		// prepare paper param
		boolean isPaperReady = restoreState(savedInstanceState);

		// init paper ui
		initViews();

		// init paper event
		bindListeners();
		// isPaperReady is false when no scene exists; restoreState has already called finish, so
		// nothing is loaded.
		if (isPaperReady) {
			if (paper == null) {
				// No paper came with the extras, so the loading view is shown and the paper is
				// fetched through the scene.
				loadRemotePaper();
			} else {
				showPaper(paper);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the status is written here. restoreState reads paper and project type from this
		// same bundle, so any key it lacks comes back null.
		outState.putSerializable("BkeyExerciseStatus", paperStatus);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the scene from the manager each time the activity returns to the foreground.
		exerciseScene = ExerciseManager.INSTANCE.getExerciseScene();
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver drops every filter this receiver was registered with in
		// registerReceivers.
		if (broadcastManager != null) {
			broadcastManager.unregisterReceiver(receiver);
		}
		// Tells ExerciseManager listeners the paper screen is going away; no extras are sent.
		ExerciseManager.INSTANCE.notifyPaperState(NotifyStatus.PAPER_ACTIVITY_DESTROY, null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and handed to the scene, which decides how to leave the paper;
		// other keys get the default handling.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			exerciseScene.exitExercisePaper(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		rootView = findViewById(R.id.rl_paper_rootview);
		headerContainer = (FrameLayout) findViewById(R.id.fl_paper_header);
		footerContainer = (FrameLayout) findViewById(R.id.fl_paper_footer);
		bodyPager = (ViewPager) findViewById(R.id.vp_paper_body);
		loadingView = (LoadingView) findViewById(R.id.vg_paper_loading);
		// Runs after rootView is looked up, because applyPaperBackground skips a null root view.
		applyPaperBackground();
		if (exerciseScene != null) {
			// The header is built now so it shows while loading; showPaper builds it again once
			// the paper is set.
			exerciseScene.initHeaderBar(this, headerContainer);
		}
	}

	/**
	 * 绑定事件
	 */
	private void bindListeners() {
		bodyPager.setOnPageChangeListener(pageChangeListener);
		loadingView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping the loading view retries the fetch, which is the way out after it shows
				// the failure text.
				loadRemotePaper();
			}
		});
	}

	/**
	 * 应用背景
	 */
	private void applyPaperBackground() {
		if (exerciseScene == null) {
			return;
		}
		int bg = exerciseScene.getPaperBackground();
		// A resource id of 0 leaves the layout's own background unchanged.
		if (rootView != null && bg != 0) {
			rootView.setBackgroundColor(getResources().getColor(bg));
		}
	}

	/**
	 * 加载远程试卷
	 */
	private void loadRemotePaper() {
		bodyPager.setVisibility(View.GONE);
		loadingView.setWait(getString(R.string.wait_for_loading));
		// The scene answers through paperCallback; the pager stays hidden until showPaper makes it
		// visible.
		exerciseScene.getRemotePaper(this, paperCallback);
	}

	/**
	 * 数据加载完成显示试卷
	 * 
	 * @param paper
	 */
	private void showPaper(Paper paper) {
		bodyPager.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);

		// Page fragments read the scene's current paper in readArguments, so it must be set before
		// the adapter is created below.
		paper.setState(paperStatus);
		exerciseScene.setCurrentPaper(paper);
		// Unless the paper is being continued, it opens on its first question; when continuing,
		// the stored index is kept for setCurrentItem.
		if (!paperStatus.isPaperContinue()) {
			paper.setCurrentIndex(0);
		}

		// 初始化头部
		exerciseScene.initHeaderBar(this, headerContainer);

		// 初始化尾部
		exerciseScene.initFooterBar(this, footerContainer);

		// 显示试卷
		exerciseScene.getRemoteQuestions(this);
		bodyAdapter = new PaperBodyAdapter(getSupportFragmentManager(), paper);
		bodyPager.setAdapter(bodyAdapter);
		bodyPager.setCurrentItem(paper.getCurrentIndex());
        
		exerciseScene.afterBuildPaper(this,paper);
	}

	/**
	 * 试卷获取结束
	 * 
	 * @param isSuccess
	 * @param paper
	 */
	private void onPaperFetched(final Boolean isSuccess, final Paper paper) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (isSuccess) {
					// A successful call with no paper or zero pages is shown as a failure; the
					// loading view stays, so a tap retries.
					if (paper == null || paper.getPaperCount() <= 0) {
						loadingView.setText(getString(R.string.fetch_paper_fail));
						return;
					} else {
						// In check mode the title is replaced with the score-check text before the
						// paper is shown.
						if (paperStatus == PaperStatus.CHECK_PAPER)
							paper.setTitle(getResources().getString(R.string.score_check_all));
						showPaper(paper);
					}
				} else {
					loadingView.setText(getString(R.string.fetch_paper_fail));
				}
			}
		});
	}

	/**
	 * 跳到下一页
	 */
	private void goToNextPage() {
		int destIndex = bodyPager.getCurrentItem() + 1;
		// The upper bound stops at the last page: on page 19 of 20 the target 20 is rejected and
		// nothing happens.
		if (destIndex >= 0 && destIndex < bodyPager.getAdapter().getCount()) {
			bodyPager.setCurrentItem(bodyPager.getCurrentItem() + 1);
			// Makes the adapter report POSITION_NONE for its next getCount() position queries, so
			// the pager recreates its pages.
			bodyAdapter.notifyDataSetChanged();
		}
	}

	private void goToPage(int index) {
		bodyPager.setCurrentItem(index);
		bodyAdapter.notifyDataSetChanged();
	}

	private void onSubmitClicked() {
		// With no answered question, submitting only shows a message; otherwise the scene shows
		// its confirm dialog.
		if (exerciseScene.getCurrentPaper().getUserAnswerResult().getDoneCnt() == 0) {
			showMessage(getString(R.string.confirm_submit_content_nodoned));
			return;
		}
		exerciseScene.showSubmitDialog(this);
	}

	private void showSummary() {
		exerciseScene.showSummaryDialog(this);
	}

	private void submitPaperResult() {
		// The failure paths post their messages through runOnUiThread, while the success path
		// calls the scene directly.
		ExerciseCallback<Boolean> submitCallback = new ExerciseCallback<Boolean>() {
			public void onSuccess(Boolean result) {
				if (result) {
					exerciseScene.showScoreDialog(PaperActivity.this);
					// After the score dialog, the activity closes only for MOOCK projects when
					// keepAfterSubmit is false.
					if(!keepAfterSubmit && ExerciseManager.INSTANCE.getProjectType() == ProjectType.MOOCK)
						PaperActivity.this.finish();
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							showMessage(getString(R.string.exercise_submit_fail));
						}
					});
				}
			};

			public void onFail(final String errorMsg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showMessage(errorMsg);
					}
				});
			}
		};
		exerciseScene.submitPaperResult(submitCallback);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for request code 1 closes the activity.
		if (requestCode == 1) {
			finish();
		}
	}

	private void exitPaper() {
		exerciseScene.exitExercisePaper(this);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Card show and close actions are registered but deliberately ignored here.
			if (ActionNames.exerciseShowCard.equals(action) || ActionNames.exerciseCloseCard.equals(action)) {
				return;
			} else if (ActionNames.exerciseShowCommitDialog.equals(action)) {
				onSubmitClicked();
			} else if (ActionNames.exerciseCommitPaper.equals(action)) {
				submitPaperResult();
			} else if (ActionNames.exerciseSetPaperPosition.equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// Bundle.getInt returns 0 for a missing key, so a bundle without a position
					// jumps to the first page.
					int position = bundle.getInt("BkeyPaperPosition");
					goToPage(position);
				}
			} else if (ActionNames.exerciseExit.equals(action)) {
				exitPaper();
			} else if (ActionNames.exerciseShowSummary.equals(action)) {
				showSummary();
			} else if (ActionNames.exerciseRefreshView.equals(action)) {
				refreshPage();
			} else if (ActionNames.exerciseSetPaperNextPosition.equals(action)) {
				goToNextPage();
			}
		}
	};

	// 恢复试卷状态
	private boolean restoreState(Bundle savedInstanceState) {
		// A fresh launch has no saved bundle, so the intent extras are read with the same keys.
		if (savedInstanceState == null) {
			savedInstanceState = getIntent().getExtras();
		}

		if (savedInstanceState != null) {
			paperStatus = (PaperStatus) savedInstanceState.getSerializable("BkeyExerciseStatus");
			paper = (Paper) savedInstanceState.getSerializable("BkeyPaper");
			projectType = (ProjectType) savedInstanceState.getSerializable("projectType");
		}

		if (exerciseScene == null) {
			exerciseScene = ExerciseManager.INSTANCE.getExerciseScene();
		}

		// Without a scene the activity cannot run: it shows a message, finishes, and returns false
		// so initData loads nothing.
		if (exerciseScene == null) {
			showMessage(getString(R.string.exercise_init_invalid));
			finish();
			return false;
		}

		return true;
	}

	private void registerReceivers() {
		broadcastManager = LocalBroadcastManager.getInstance(this);
		// Each action listed here must be handled or deliberately ignored by receiver.
		String[] actions = new String[] { ActionNames.exerciseShowCard, ActionNames.exerciseCloseCard,
				ActionNames.exerciseShowCommitDialog, ActionNames.exerciseCommitPaper,
				ActionNames.exerciseSetPaperPosition, ActionNames.exerciseExit, ActionNames.exerciseShowSummary,
				ActionNames.exerciseRefreshView, ActionNames.exerciseSetPaperNextPosition };
		for (String action : actions) {
			broadcastManager.registerReceiver(receiver, new IntentFilter(action));
		}
	}

	private void refreshPage() {
		// Both stay null until showPaper runs, so a refresh before the paper loads does nothing.
		if (bodyPager != null && bodyAdapter != null) {
			bodyAdapter.notifyDataSetChanged();

			// Outside check mode the footer goes back to the normal bar and has no back view.
			if (!paperStatus.isPaperCheck() && exerciseScene != null) {
				ExerciseFooterBar footerBar = exerciseScene.getFooterBar();
				if (footerBar != null) {
					footerBar.showNormalBar();
					footerBar.setHasBackView(false);
				}
			}
		}
	}

}
