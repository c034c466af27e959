/*
 * Supplies the pages of a question pager. For each position it builds a QuestionParam from the
 * stored id list and passes it to a newInstance factory, picked by the class of the host fragment
 * given at construction. The optional settings (group, node, error list, total count, explain
 * flag) are read only when getItem creates a page. They must therefore be set before the pager
 * asks for pages, and a later setter call does not reach pages already created. saveState strips
 * the per-page saved states from the base class bundle.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.up91.android.exercise.service.model.ErrorQuestion;
import com.up91.android.exercise.view.common.CommonConstants;
import com.up91.android.exercise.view.exercise.ExerciseShowPolicy;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.QuestionParam;
import com.up91.android.exercise.view.fragment.BrushQuestionFragment;
import com.up91.android.exercise.view.fragment.CleanErrorQuestionFragment;
import com.up91.android.exercise.view.fragment.CollectQuestionFragment;
import com.up91.android.exercise.view.fragment.ErrorQuestionFragment;
import com.up91.android.exercise.view.fragment.MyNoteQuestionExerciseFragment;
import com.up91.android.exercise.view.fragment.NextKnowledgeNodeFragment;

import java.util.ArrayList;
import java.util.List;

public class BaseExerciseFragmentStatePaperAdapter extends FragmentStatePagerAdapter {


    /**
     * 上下文
     */
    private Context context;

    /**
     * 试题
     */
    private List<Integer> questionIds = new ArrayList<>();

    /**
     * 宿主页面，用于决定创建哪种题目页面
     */
    private AssistFragment currentFragment;

    /**
     * 题目显示策略
     */
    private ExerciseShowPolicy questionConfig;

    private List<ErrorQuestion> errorQuestions;

    private String nodeId;
    private String groupId;

    private boolean nodeOnly;

    private boolean subjectiveExplain;

    private int totalCount;

    /**
     * The ids are copied into the adapter's own list, so later changes to the caller's list are
     * not seen; a null list throws at addAll.
     */
    public BaseExerciseFragmentStatePaperAdapter(Context context, FragmentManager fm, AssistFragment currentFragment, List<Integer> questionIds, ExerciseShowPolicy exerciseShowPolicy) {
        super(fm);
        this.context = context;
        this.currentFragment = currentFragment;
        this.questionIds.addAll(questionIds);
        this.questionConfig = exerciseShowPolicy;
    }

    public void setSubjectiveExplain(boolean subjectiveExplain) {
        this.subjectiveExplain = subjectiveExplain;
    }

    public void setErrorQuestions(List<ErrorQuestion> errorQuestions) {
        this.errorQuestions = errorQuestions;
    }

    public void setNodeOnly(boolean nodeOnly) {
        this.nodeOnly = nodeOnly;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * 更新试题列表，传入空列表时不做处理
     */
    public void setQuestionIds(List<Integer> questionIds) {
        // A null list is ignored like an empty one. Nothing here notifies the pager, so the caller
        // must call notifyDataSetChanged for the new count to show.
        if (questionIds != null && questionIds.size() > 0) {
            this.questionIds.clear();
            this.questionIds.addAll(questionIds);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // The state id is CommonConstants.currentId unless that is 0, in which case the user
        // state's current id is used; e.g. currentId 0 with a user state id of 7 gives 7.
        int stateId = CommonConstants.currentId == 0 ? AssistModule.INSTANCE.getUserState().getCurrentId() : CommonConstants.currentId;
        // These two host types are checked before the position test below, so they always get a
        // question page and never the next-node page.
        if (currentFragment instanceof CleanErrorQuestionFragment) {
            return CleanErrorQuestionFragment.newInstance(
                    new QuestionParam(stateId, position, questionIds, questionIds,
                            this.questionConfig, null, null, groupId));
        }
        if (currentFragment instanceof MyNoteQuestionExerciseFragment) {
            return MyNoteQuestionExerciseFragment.newInstance(
                    new QuestionParam(stateId, position, questionIds, questionIds,
                            this.questionConfig, null, null, ExerciseType.RACE_ALL_EXPLAIN));
        }

        // A position equal to the number of ids, one past the last question, gets the page for
        // moving on to the next node instead of a question.
        if (position == questionIds.size()) {
            return NextKnowledgeNodeFragment.newInstance(nodeId, nodeOnly);
        }
        if (currentFragment instanceof BrushQuestionFragment) {
            QuestionParam param = new QuestionParam(stateId, position, questionIds, questionIds,
                    this.questionConfig, null, null, groupId);
            param.setSubjectiveExplain(subjectiveExplain);
            return BrushQuestionFragment.newInstance(param);
        }
        // Error and collect pages always turn subjective explanation on and carry the total count,
        // unlike the brush page, which takes the flag set through setSubjectiveExplain.
        if (currentFragment instanceof ErrorQuestionFragment) {
            QuestionParam param = new QuestionParam(stateId, position, questionIds, questionIds,
                    this.questionConfig, null, null, groupId, errorQuestions);
            param.setSubjectiveExplain(true);
            param.setTotalCount(totalCount);
            return ErrorQuestionFragment.newInstance(param);
        }
        if (currentFragment instanceof CollectQuestionFragment) {
            QuestionParam param = new QuestionParam(stateId, position, questionIds, questionIds,
                    this.questionConfig, null, null, groupId);
            param.setTotalCount(totalCount);
            param.setSubjectiveExplain(true);
            return CollectQuestionFragment.newInstance(param);
        }
        // A host of any other type gets no page.
        return null;
    }

    @Override
    public int getCount() {
        return questionIds.size();
    }

    @Override
    public Parcelable saveState() {
        // The base bundle keeps the per-page fragment states under "states". Removing that key
        // leaves those states out of the saved instance, so after a restore the pages are made
        // again through getItem instead of from saved state.
        Parcelable parcelable = super.saveState();
        if (parcelable != null) {
            if (parcelable instanceof Bundle) {
                ((Bundle) parcelable).remove("states");
            }
        }
        return parcelable;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }
}
