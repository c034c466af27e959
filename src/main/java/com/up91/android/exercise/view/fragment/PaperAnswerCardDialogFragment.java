/*
 * Shows a paper's answer card as a full-screen dialog that slides up from the bottom. The
 * arguments supply the question count, the current position, the paper parts and a data policy,
 * and the policy's answer-state map becomes one card item per question index. The items are then
 * cut into consecutive runs, one per paper part, each sized by that part's question-id list. The
 * filtering modes therefore first drop ids from those part lists, which keeps the sizes in step
 * with the filtered items. Tapping an item posts a 1-based question number and closes the card,
 * while the submit button either commits through the policy or posts a commit event.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistDialogFragment;
import com.nd.hy.android.hermes.frame.loader.query.LoaderParams;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.manager.ExerciseSessionManager;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.paper.PaperInfo;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.view.adapter.PaperAnswerCardAdapter;
import com.up91.android.exercise.view.common.CommonConstants;
import com.up91.android.exercise.view.exercise.CommitDialogType;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.IDataPolicy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 试卷 答题卡
 */
public class PaperAnswerCardDialogFragment extends TrackAssistDialogFragment implements View.OnClickListener {
    private RelativeLayout header;
    private ListView answerCardList;
    private TextView submitButton;
    private ImageButton backButton;

    /**
     * Keyed by the question index as a decimal string ("0", "1", ...). It is filled lazily from
     * the data policy in populateAnswerCard, and an index with no entry leaves its item's state
     * null.
     */
    private HashMap<String, AnswerState> answerStates;

    /**
     * Zero-based index of the question the learner is on; the card item with this index is flagged
     * as current.
     */
    private int currentPosition;
    private int totalCount;

    private PaperAnswerCardAdapter adapter;
    /**
     * Alternates a part title String with the List of that part's card items, in part order, and
     * is the list handed to the adapter.
     */
    private List<Object> adapterItems;

    private ExerciseType exerciseType;

    private PaperInfo paperInfo;

    private IDataPolicy dataPolicy;

    /**
     * When true, the submit button is shown with the subject-score label even in explain modes,
     * and that label makes onClick post the commit event instead of calling the policy.
     */
    private boolean showScore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Transparent_full_screen);
    }

    /**
     * showScore goes onto the instance and into the arguments bundle, like every other value here.
     */
    public static PaperAnswerCardDialogFragment newInstance(ExerciseType exerciseType, IDataPolicy dataPolicy, int totalCount,
                                                            int currentPosition, PaperInfo paperInfo, boolean showScore) {
        PaperAnswerCardDialogFragment fragment = new PaperAnswerCardDialogFragment();
        fragment.showScore = showScore;
        // The keys written here are the ones readArguments reads back, so renaming a key means
        // changing both places.
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXERCISE_TYPE", exerciseType);
        bundle.putSerializable("ANSWER_CARD_DATA_POLICY", dataPolicy);
        bundle.putInt("ANSWER_CARD_QUESTION_TOTAL_COUNT", totalCount);
        bundle.putInt("ANSWER_CARD_CURRENT_POSITION", currentPosition);
        bundle.putSerializable("PAPER_INFO", paperInfo);
        bundle.putBoolean("ANSWER_CARD_SHOW_SCORE", showScore);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Copies every argument into a field; showScore falls back to the current field value when its
     * key is absent. Returns false when no data policy was passed, and initViews then stops before
     * finding any views, so the dialog has no card.
     */
    private boolean readArguments() {
        Bundle bundle = getArguments();
        dataPolicy = (IDataPolicy) bundle.getSerializable("ANSWER_CARD_DATA_POLICY");
        totalCount = bundle.getInt("ANSWER_CARD_QUESTION_TOTAL_COUNT");
        exerciseType = (ExerciseType) bundle.getSerializable("EXERCISE_TYPE");
        currentPosition = bundle.getInt("ANSWER_CARD_CURRENT_POSITION");
        paperInfo = (PaperInfo) bundle.getSerializable("PAPER_INFO");
        showScore = bundle.getBoolean("ANSWER_CARD_SHOW_SCORE", showScore);
        return dataPolicy != null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_paper_answer_sheet;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        if (!readArguments()) return;
        bindViews();
        bindListeners();
        populateAnswerCard();
    }

    private void bindListeners() {
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void populateAnswerCard() {
        adapterItems = new ArrayList<>();
        List<AnswerCardFragment.AnswerCardItem> answerCardItems = new ArrayList<>();
        // Only the first call pulls the map from the policy; later calls reuse the cached map.
        if (answerStates == null && dataPolicy != null) {
            answerStates = dataPolicy.getAnswerStateMap();
        }
        if (answerStates != null) {
            // Example: totalCount 4 with states RIGHT, WRONG, none, RIGHT in RACE_WRONG_EXPLAIN
            // builds items only for indexes 1 and 2. Other modes build all four items, and the
            // index with no entry gets a null state.
            for (int i = 0; i < totalCount; ++i) {
                AnswerState answerState = answerStates.get(String.valueOf(i));
                AnswerCardFragment.AnswerCardItem card = new AnswerCardFragment.AnswerCardItem();
                if (exerciseType == ExerciseType.RACE_WRONG_EXPLAIN) {
                    if ((answerState == AnswerState.RIGHT)) {
                        continue;
                    } else {
                        card.questionPos = i;
                        card.answerState = answerState;
                    }
                } else {
                    card.questionPos = i;
                    card.answerState = answerState;
                }

                answerCardItems.add(card);
                // The test uses the original index, so in wrong-only mode a right answer at
                // currentPosition leaves no item marked current.
                if (i == currentPosition) {
                    card.currentAnswer = true;
                }
            }
        }
        if (exerciseType == ExerciseType.RACE_WRONG_EXPLAIN || exerciseType == ExerciseType.RACE_ALL_EXPLAIN) {
            submitButton.setVisibility(View.GONE);
        }
        // Each mode reaches showAnswerCard differently. Wrong-only mode first trims right answers
        // from the part lists in a background task, paper explain mode trims non-subjective
        // questions synchronously, and every other mode shows the items as built.
        if (exerciseType == ExerciseType.RACE_WRONG_EXPLAIN) {
            new RemoveRightAnswersTask(answerCardItems).execute();
        } else if (exerciseType == ExerciseType.PAPER_EXPLAIN) {
            applySubjectFilter(answerCardItems);
        } else {
            showAnswerCard(answerCardItems);
        }
        // Runs after the hiding above, so showScore overrides GONE in the explain modes; the label
        // set here is what onClick tests to choose the event path.
        if (showScore) {
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setText(getString(R.string.commit_subject_score));
        }
    }

    // Keeps only subjective questions on the card and drops the others from the paper parts
    private void applySubjectFilter(List<AnswerCardFragment.AnswerCardItem> answerCardItems) {
        // Loads every locally stored question for the current user and serial id; the ids of the
        // subjective ones form subjectList.
        LoaderParams params = new LoaderParams("uid", AssistModule.INSTANCE.getUserState().getUserId()).and("serialId", CommonConstants.currentSerialId);
        List<Question> questionList = new Select().from(Question.class).where(params.getWhereClause(), params.getWhereArgs()).execute();
        List<Integer> subjectList = new ArrayList<>();
        for (Question question : questionList) {
            if (question.isSubjectQuestion()) {
                subjectList.add(question.getQuestionId());
            }
        }
        // If no subjective question is found, showAnswerCard is never called and the list stays
        // empty.
        if (subjectList.size() > 0) {
            List<Integer> questionIds = new ArrayList<>();
            questionIds.addAll(paperInfo.getQuestionIds());
            List<AnswerCardFragment.AnswerCardItem> subjectCardItems = new ArrayList<>();
            // Item i is taken to belong to the paper's i-th id, so this relies on answerCardItems
            // being in paper order with one item per id.
            for (int i = 0; i < questionIds.size(); ++i) {
                if (subjectList.contains(questionIds.get(i))) {
                    subjectCardItems.add(answerCardItems.get(i));
                }
            }
            // The lists hold Integer objects, so remove resolves to remove(Object) and deletes by
            // value, not by position; afterwards only non-subjective ids remain.
            for (int i = 0; i < subjectList.size(); ++i) {
                if (questionIds.contains(subjectList.get(i))) {
                    questionIds.remove(subjectList.get(i));
                }
            }
            // Each remaining id is removed from whichever part list holds it, so the part sizes
            // add up to the subjective item count. Example: parts of 3 and 2 with subjective ids
            // only in the second part end with sizes 0 and 2, and showAnswerCard then skips the
            // first part.
            if (questionIds.size() > 0) {
                HashMap<String, List<Integer>> questionCategory = paperInfo.getPaperPartQuestionCategory();
                List<String> paperPartTitles = paperInfo.getPaperPartTitle();
                for (int i = 0; i < questionIds.size(); ++i) {
                    if (paperPartTitles != null && paperPartTitles.size() > 0) {
                        for (int j = 0; j < paperPartTitles.size(); ++j) {
                            List<Integer> integers = questionCategory.get(paperPartTitles.get(j));
                            if (integers != null && integers.size() > 0) {
                                if (integers.contains(questionIds.get(i))) {
                                    integers.remove(questionIds.get(i));
                                }
                            }
                        }
                    }
                }
            }
            showAnswerCard(subjectCardItems);
        }
    }

    private void bindViews() {
        answerCardList = (ListView) getView().findViewById(R.id.lv_paper_answer_card);
        submitButton = (TextView) getView().findViewById(R.id.tv_submit);
        header = (RelativeLayout) getView().findViewById(R.id.layout_header);
        header.setVisibility(View.VISIBLE);
        backButton = (ImageButton) getView().findViewById(R.id.ib_back);
    }

    protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The adapter view's tag is the part title. The 1-based question number is the sizes
            // of all earlier parts plus position plus 1. With parts of 5 and 3, the third item of the
            // second part posts 5 + 2 + 1 = 8. An unknown title gives index -1, which adds
            // nothing.
            String partTitle = (String) adapterView.getTag();
            int index = paperInfo.getPaperPartTitle().indexOf(partTitle);
            int total = 0;
            HashMap<String, List<Integer>> questionCategory = paperInfo.getPaperPartQuestionCategory();
            if (questionCategory != null && questionCategory.size() > 0) {
                for (int j = 0; j < index; ++j) {
                    total += questionCategory.get(paperInfo.getPaperPartTitle().get(j)).size();
                }
            }
            // The posted number is 1-based, while currentPosition is 0-based.
            EventBus.post("QUESTION_CHANGE_POSITION", total + position + 1);
            dismissAllowingStateLoss();
        }
    };

    private void showAnswerCard(List<AnswerCardFragment.AnswerCardItem> answerCardItems) {
        // An empty or null item list, or a missing paperInfo, leaves the list view untouched.
        if (answerCardItems != null && answerCardItems.size() > 0 && paperInfo != null) {
            if (adapterItems != null) {
                adapterItems.clear();
            } else {
                adapterItems = new ArrayList<>();
            }
            List<String> partTitles = paperInfo.getPaperPartTitle();
            if (partTitles != null && partTitles.size() > 0) {
                List<AnswerCardFragment.AnswerCardItem> itemList = new ArrayList<>();
                // Walks the parts in title order and cuts answerCardItems into consecutive slices
                // whose lengths are the part list sizes; itemList only tracks how many items have
                // been consumed. Example: part A with 3 ids and part B with 2 over five items
                // gives A, items 0–2, B, items 3–4. A part with zero ids adds no title and
                // consumes nothing. If the part sizes add up to more than the item count, subList
                // throws.
                for (int i = 0; i < partTitles.size(); ++i) {
                    int partQuestionCount = paperInfo.getPaperPartQuestionCategory().get(partTitles.get(i)).size();
                    if (partQuestionCount > 0) {
                        adapterItems.add(partTitles.get(i));
                        adapterItems.add(answerCardItems.subList(itemList.size(), itemList.size() + partQuestionCount));
                    }
                    itemList.addAll(answerCardItems.subList(itemList.size(), itemList.size() + partQuestionCount));
                }
                // The first call creates the adapter with the item click listener; later calls
                // only notify the existing adapter of the change.
                if (adapter == null) {
                    adapter = new PaperAnswerCardAdapter(getActivity(), exerciseType, adapterItems, onItemClickListener);
                    answerCardList.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            // The button label decides the path. The subject-score label posts COMMIT_USER_ANSWER
            // and closes the card; any other label commits through the data policy with the
            // question count.
            if (submitButton.getText().toString().equals(getString(R.string.commit_subject_score))) {
                EventBus.post("COMMIT_USER_ANSWER", CommitDialogType.CLICK_COMMIT);
                dismissAllowingStateLoss();
            } else if (dataPolicy != null) {
                dataPolicy.doCommit(getActivity(), totalCount);
            }
        } else if (v.getId() == R.id.ib_back) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Receives the same event name that onClick posts, so a COMMIT_USER_ANSWER post delivered here
     * closes the card.
     */
    @ReceiveEvents(name = "COMMIT_USER_ANSWER")
    private void commitUserAnswer() {
        dismissAllowingStateLoss();
    }

    /**
     * SafeAsyncTask runs call, which trims the part lists; onSuccess then passes the null result
     * on and rebuilds the card from the items prepared in populateAnswerCard.
     */
    private class RemoveRightAnswersTask extends SafeAsyncTask {
        private List<AnswerCardFragment.AnswerCardItem> answerCards = new ArrayList<>();

        public RemoveRightAnswersTask(List<AnswerCardFragment.AnswerCardItem> answerCards) {
            this.answerCards = answerCards;
        }

        @Override
        public Object call() throws Exception {
            return removeRightAnswers();
        }

        @Override
        protected void onSuccess(Object o) throws Exception {
            onRemovalComplete((Void) o);
        }

        /**
         * Collects the ids of questions the session manager records as RIGHT and removes each one
         * by value from every part list that holds it. This matches the part sizes to a card that
         * skipped right answers. Always returns null.
         */
        public Void removeRightAnswers() throws Exception {
            List<UserAnswer> userAnswers = ExerciseSessionManager.getUserAnswers();
            if (userAnswers != null && userAnswers.size() > 0) {
                List<Integer> questionIdList = new ArrayList<>();
                for (UserAnswer userAnswer : userAnswers) {
                    if (userAnswer.getAnswerState() == AnswerState.RIGHT)
                        questionIdList.add(userAnswer.getQuestionId());
                }
                if (questionIdList.size() > 0) {
                    HashMap<String, List<Integer>> questionCategory = paperInfo.getPaperPartQuestionCategory();
                    List<String> partTitles = paperInfo.getPaperPartTitle();
                    for (int i = 0; i < questionIdList.size(); ++i) {
                        if (partTitles != null && partTitles.size() > 0) {
                            for (int j = 0; j < partTitles.size(); ++j) {
                                List<Integer> integers = questionCategory.get(partTitles.get(j));
                                if (integers != null && integers.size() > 0) {
                                    if (integers.contains(questionIdList.get(i))) {
                                        integers.remove(questionIdList.get(i));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }

        protected void onRemovalComplete(Void o) throws Exception {
            super.onSuccess(o);
            showAnswerCard(answerCards);
        }
    }
}
