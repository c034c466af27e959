/*
 * Mirrors live vote groups into server-side class exercises. Each incoming VoteGroup is converted
 * once to a BKVoteGroup, stored in bkGroups with its id appended to voteIds, and reported to the
 * server; later events submit answers, end the exercise and pull statistics through AppClient's
 * API. Each request runs on the rx io scheduler and is handled on the Android main thread, where
 * state changes go to the VoteStateListeners and a loaded list goes to the GroupsLoadedListener.
 * Submitting, ending and fetching statistics all need the class exercise id that reportVoteGroup
 * or loadClassExercises fills in. genseeGroups keeps the original VoteGroups so fillGroupAnswers
 * can copy the user's answers back into them.
 */
package com.nd.android.lesson.vote;

import android.util.Log;

import com.gensee.vote.VoteAnswer;
import com.gensee.vote.VoteGroup;
import com.gensee.vote.VoteQuestion;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.android.lesson.vote.callback.GroupsLoadedListener;
import com.nd.android.lesson.vote.callback.VoteStateListener;
import com.nd.android.lesson.vote.data.BKVoteAnswer;
import com.nd.android.lesson.vote.data.BKVoteGroup;
import com.nd.android.lesson.vote.data.BKVoteGroupWrapper;
import com.nd.android.lesson.vote.data.BKVoteQuestion;
import com.nd.android.lesson.vote.data.ClassExerciseId;
import com.nd.android.lesson.vote.data.ClassExerciseResponse;
import com.nd.android.lesson.vote.data.StatisticQuestion;
import com.nd.android.lesson.vote.data.UserAnswer;
import com.nd.android.lesson.vote.data.VoteAnswerReportBody;
import com.nd.android.lesson.vote.data.VoteReportBody;
import com.nd.android.lesson.vote.data.VoteRequestBody;
import com.nd.android.lesson.vote.data.VoteStatistic;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.view.drawable.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Func1;

@SuppressWarnings("FieldCanBeLocal")
public class VoteManager {
    /**
     * Created on the first state-0 event and keyed by the VoteGroup's own id; fillGroupAnswers
     * returns null until a group has been recorded here.
     */
    private Map<String, VoteGroup> genseeGroups;
    /**
     * Only one loaded-listener is kept; setting a new one replaces the old one.
     */
    private GroupsLoadedListener groupsLoadedListener;
    /**
     * Created on first registration; listeners are called in the order they were added, and the
     * same listener can be added twice.
     */
    private List<VoteStateListener> stateListeners;
    private boolean loading = false;
    /**
     * Synchronized because loadClassExercises writes to this map from its io-thread mapping step
     * while the other methods use it on the main thread. Lookups by a VoteGroup id find a group
     * only when its vote id equals that id.
     */
    private Map<String, BKVoteGroup> bkGroups = Collections.synchronizedMap(new HashMap<String, BKVoteGroup>());
    /**
     * Keeps groups in the order they first appeared; the caller gets this live list, not a copy.
     */
    private List<String> voteIds = new ArrayList<>();


    public void addStateListener(VoteStateListener listener) {
        if (this.stateListeners == null) {
            this.stateListeners = new ArrayList<>();
        }
        this.stateListeners.add(listener);
    }

    public void setGroupsLoadedListener(GroupsLoadedListener listener) {
        this.groupsLoadedListener = listener;
    }

    public List<String> getVoteIds() {
        return voteIds;
    }

    /**
     * Returns null for an id that has never been stored.
     */
    public BKVoteGroup getBKVoteGroup(String voteId) {
        return bkGroups.get(voteId);
    }

    /**
     * A new wrapper is built on each call from the current bkGroups map and voteIds list.
     */
    public BKVoteGroupWrapper getGroupWrapper() {
        BKVoteGroupWrapper wrapper = new BKVoteGroupWrapper();
        wrapper.setBKVoteGroupMap(bkGroups);
        wrapper.setVoteIds(voteIds);
        return wrapper;
    }

    /**
     * 0：新试题组上报服务器；已有的试题组（状态不为3）切换到状态0
     * 1、2：提交答案并结束练习
     * 3：提交答案
     */
    public void onVoteGroupChanged(VoteGroup group, final int state, final long courseId, final long scheduleId) {
        // Events without a group are ignored; state values other than 0 to 3 fall through every
        // branch and do nothing.
        if (group == null) {
            return;
        }
        if (state == 0) {
            if (this.genseeGroups == null) {
                this.genseeGroups = new HashMap<>();
            }
            this.genseeGroups.put(group.getM_strId(), group);
            BKVoteGroup bkVoteGroup = getBKVoteGroup(group.getM_strId());
            // First sighting: the group is converted with an empty first argument, indexed and
            // reported. Listeners hear state 0 only when the report succeeds, because the
            // notification is sent from reportVoteGroup's success handler.
            if (bkVoteGroup == null) {
                bkVoteGroup = BKVoteGroup.transGenseeModelToBK("", group);
                this.voteIds.add(bkVoteGroup.getVoteId());
                bkGroups.put(bkVoteGroup.getVoteId(), bkVoteGroup);
                reportVoteGroup(courseId, scheduleId, bkVoteGroup);
            } else {
                // A group that is already known is announced as state 0 again unless it has
                // reached state 3.
                if (bkVoteGroup.getState() != 3) {
                    notifyStateChanged(bkVoteGroup, 0);
                }
            }
        } else if ((state == 1) || (state == 2)) {
            // Both requests are started back to back and finish independently; neither waits for
            // the other.
            submitAnswers(group.getM_strId(), state);
            endVote(group.getM_strId());
        } else if (state == 3) {
            submitAnswers(group.getM_strId(), state);
        }
    }

    public VoteGroup fillGroupAnswers(String groupId) {
        // Also returns null if genseeGroups was never created, i.e. no state-0 event has arrived
        // yet.
        if (genseeGroups == null || !genseeGroups.containsKey(groupId)) {
            return null;
        }
        VoteGroup genseeGroup = genseeGroups.get(groupId);

        //填充用户选项
        List<BKVoteQuestion> bkQuestions = bkGroups.get(groupId).getVoteQuestion();

        for (VoteQuestion genseeQuestion : genseeGroup.getM_questions()) {
            for (BKVoteQuestion bkQuestion : bkQuestions) {
                // Questions are paired by text containment, e.g. a question text containing "12"
                // is paired with the BK question whose id is 12.
                if (genseeQuestion.getM_strText().contains(String.valueOf(bkQuestion.getBkQuestionId()))
                    ) {
                    // Type 25 questions carry a text answer rather than chosen options, so only
                    // the other types copy choose flags.
                    if (bkQuestion.getType() != 25) {
                        List<VoteAnswer> genseeAnswers = genseeQuestion.getM_answers();

                        List<BKVoteAnswer> bkAnswers = bkQuestion.getVoteAnswers();
                        for (VoteAnswer genseeAnswer : genseeAnswers) {
                            for (BKVoteAnswer bkAnswer : bkAnswers) {
                                // Options are paired by containment too, e.g. a BK option text "A.
                                // red" matches an option whose text is "A".
                                if (bkAnswer.getText().contains(genseeAnswer.getM_strText())) { //选项这里直接用包含
                                    // When several BK options match one option, the last match
                                    // decides the flag.
                                    genseeAnswer.setM_bChoose(bkAnswer.isChoose());
                                }
                            }
                        }
                    }
                    else {
                        genseeQuestion.setM_strAnwser(bkQuestion.getUserAnswer());
                    }
                }
            }
        }
        // The stored VoteGroup itself is modified in place and returned.
        return genseeGroup;
    }

    private void notifyStateChanged(BKVoteGroup m_voteGroup, int state) {
        // With no listeners registered this returns before switchState, so the group's state is
        // left unchanged.
        if (stateListeners == null || stateListeners.isEmpty()) {
            return;
        }
        // The state is switched before the loop so every listener sees the new state on the group.
        m_voteGroup.switchState(state);
        for (VoteStateListener listener : stateListeners) {
            listener.onStateChanged(m_voteGroup, state);
        }
    }


    /**
     * 加载班级练习列表，课程id，排课id
     */
    public void loadClassExercises(int courseId, int scheduleId) {
        VoteRequestBody body = new VoteRequestBody();
        body.setCourseId(courseId);
        body.setScheduleId(scheduleId);
        AppClient.INSTANCE.getApi().query(body)
            .map(new Func1<List<ClassExerciseResponse>, List<BKVoteGroup>>() {

                @Override
                public List<BKVoteGroup> call(List<ClassExerciseResponse> classExerciseResponses) {
                    return toBKVoteGroups(classExerciseResponses);
                }

                // Runs on the io thread, so the blocking statistic call below does not stall the
                // UI.
                public List<BKVoteGroup> toBKVoteGroups(List<ClassExerciseResponse> classExerciseResponses) {
                    List<BKVoteGroup> data = new ArrayList<>();
                    for (ClassExerciseResponse response : classExerciseResponses) {
                        BKVoteGroup bkVoteGroup = BKVoteGroup.tranServerResponseDate(response);

                        if (bkVoteGroup.getState() == 2) {//状态为2时同步请求答题统计
                            VoteStatistic classExerciseStatis = AppClient.INSTANCE.getApi().getVoteStatistic(bkVoteGroup.getClassExerciseId());
                            applyStatistic(classExerciseStatis, bkVoteGroup);
                        }
                        // Stored here as each response is converted; the main-thread handler below
                        // puts the same objects under the same keys again.
                        bkGroups.put(bkVoteGroup.getVoteId(), bkVoteGroup);
                        data.add(bkVoteGroup);
                    }
                    return data;
                }
            }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<List<BKVoteGroup>>() {
            @Override
            public void call(List<BKVoteGroup> bkVoteGroups) {
                this.onSuccess(bkVoteGroups);
            }

            public void onSuccess(final List<BKVoteGroup> bkVoteGroups) {
                // An empty or null result leaves all state untouched and does not call the
                // loaded-listener.
                if (bkVoteGroups == null || bkVoteGroups.isEmpty()) {
                    return;
                }
                for (BKVoteGroup group : bkVoteGroups) {
                    // New ids are appended after the ones already known; ids seen before keep
                    // their position.
                    if (!voteIds.contains(group.getVoteId())) {
                        voteIds.add(group.getVoteId());
                    }
                    bkGroups.put(group.getVoteId(), group);
                }
                // Precondition: a GroupsLoadedListener must be set before a non-empty load
                // completes.
                groupsLoadedListener.onGroupsLoaded(getGroupWrapper());
            }
        }, new rx.functions.Action1() {
            @Override
            public void call(Object throwable) {
                this.onError((Throwable) throwable);
            }

            // Load failures leave voteIds, bkGroups and the listeners untouched.
            public void onError(Throwable throwable) {

            }
        });
    }

    /**
     * Registers a new group with the server. On success it stores the returned class exercise id
     * and only then announces state 0; a failure is shown as a toast with the error message.
     */
    public void reportVoteGroup(long courseId, long scheduleId, final BKVoteGroup bkVoteGroup) {
        VoteReportBody body = VoteReportBody.createReportBody(bkVoteGroup.getVoteId(), courseId, scheduleId, bkVoteGroup.getSubject(),
                bkVoteGroup.getQuestionIds());
        AppClient.INSTANCE.getApi().createVote(body).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<ClassExerciseId>() {
            @Override
            public void call(ClassExerciseId classExerciseId) {
                this.onSuccess(classExerciseId);
            }

            public void onSuccess(ClassExerciseId classExerciseId) {
                Log.d("GenseeVoteManager", "call: 上报成功");
                // endVote, submitAnswers and fetchStatistic all send this id, so they depend on
                // this step having completed.
                bkVoteGroup.setClassExerciseId(classExerciseId.getClassExerciseId());
                notifyStateChanged(bkVoteGroup, 0);
            }
        }, new rx.functions.Action1() {
            @Override
            public void call(Object throwable) {
                this.onError((Throwable) throwable);
            }

            public void onError(Throwable throwable) {
                ToastUtil.show(throwable.getMessage());
            }
        });
    }


    public void endVote(final String groupId) {
        // Ids with no stored group are ignored.
        final BKVoteGroup bkVoteGroup = bkGroups.get(groupId);
        if (bkVoteGroup == null) {
            return;
        }
        ClassExerciseId id = new ClassExerciseId();
        id.setClassExerciseId(bkVoteGroup.getClassExerciseId());
        // Neither result nor failure changes any state or notifies anyone; the state change for
        // ending comes from submitAnswers' success path.
        AppClient.INSTANCE.getApi().stopVote(id).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new rx.functions.Action1<Void>() {
                @Override
                public void call(Void v) {
                    this.onSuccess(v);
                }

                public void onSuccess(Void v) {
                }
            }, new rx.functions.Action1() {
                @Override
                public void call(Object throwable) {
                    this.onError((Throwable) throwable);
                }

                public void onError(Throwable throwable) {
                }
        });
    }

    public void submitAnswers(final String groupId, final int state) {
        // Ids with no stored group are ignored and nothing is sent.
        final BKVoteGroup bkVoteGroup = bkGroups.get(groupId);
        if (bkVoteGroup == null) {
            return;
        }

        VoteAnswerReportBody answerReportBody = new VoteAnswerReportBody();
        answerReportBody.setClassExerciseId(bkVoteGroup.getClassExerciseId());

        List<UserAnswer> userAnswers = new ArrayList<>();
        List<BKVoteQuestion> voteQuestions = bkVoteGroup.getVoteQuestion();
        // Elapsed seconds split evenly over the questions with integer division, e.g. begin 10,000
        // ms and now 100,000 ms with 3 questions: 90,000 / 1000 = 90, 90 / 3 = 30 seconds for each
        // question.
        long costTime = (AssistSession.getInstance().getCurrentTimeMillis() - bkVoteGroup.getAnswerBeginTime()) / 1000 / voteQuestions.size();
        for (BKVoteQuestion voteQuestion : voteQuestions) {
            UserAnswer userAnswer = new UserAnswer();
            userAnswer.setQuestionId(voteQuestion.getBkQuestionId());

            List<BKVoteAnswer> voteAnswers = voteQuestion.getVoteAnswers();
            List<String> submitAnswers = new ArrayList<>();
            StringBuilder abcUser = new StringBuilder();
            StringBuilder abcCorrect = new StringBuilder();
                //选择题， 答案转成ABCDE
            if (voteQuestion.getType() != 25) {
                // Letters are gathered in option order, e.g. chosen options at index 0 and 2 give
                // "AC"; the correct letters are gathered the same way.
                for (BKVoteAnswer answer : voteAnswers) {
                    if (answer.isChoose()) {
                        abcUser.append(answer.optABC());
                    }
                    if ((answer.isCorrect())) {
                        abcCorrect.append(answer.optABC());
                    }
                }
                // Writing the letters back lets later readers of the question see the same strings
                // that were submitted.
                voteQuestion.setUserAnswer(abcUser.toString());
                voteQuestion.setAnswer(abcCorrect.toString());
                submitAnswers.add(abcUser.toString());
            }

            //主观题，直接提交用户答案
            else {
                submitAnswers.add(voteQuestion.getUserAnswer());
            }

            // Each UserAnswer carries exactly one string: the letter sequence or the typed text.
            userAnswer.setAnswers(submitAnswers.toArray(new String[submitAnswers.size()]));
            userAnswer.setCostTime(costTime);
            userAnswers.add(userAnswer);
        }
        answerReportBody.setUserAnswers(userAnswers);

        AppClient.INSTANCE.getApi().submitAnswer(answerReportBody, bkVoteGroup.getClassExerciseId()).subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Void>() {
            public void call(Void aVoid) {
                this.onSuccess(aVoid);
            }

            //提交答案成功
            public void onSuccess(Void aVoid) {
                // State 3 notifies 3 when the group allows submitting to the live session,
                // otherwise it loads statistics; state 1 notifies 1; state 2 loads statistics.
                // Each statistic path announces state 2 only if a non-null result arrives.
                if (state == 3) {
                    if (bkVoteGroup.isCanSubmitGensee()) {
                        notifyStateChanged(bkVoteGroup, state);
                    } else {
                        fetchStatistic(bkVoteGroup);
                    }
                } else if (state == 1) {
                    notifyStateChanged(bkVoteGroup, state);
                } else if (state == 2) {
                    fetchStatistic(bkVoteGroup);
                }
            }
        }, new rx.functions.Action1() {
            public void call(Object throwable) {
                this.onError((Throwable) throwable);
            }

            public void onError(Throwable throwable) {
                // Among these requests, only a failed answer submission or group report is shown to
                // the user, as a toast with the error message.
                ToastUtil.show(throwable.getMessage());
            }
        });
    }


    public void fetchStatistic(final BKVoteGroup bkVoteGroup) {
        // Asynchronous form of the statistic request; loadClassExercises uses the blocking
        // getVoteStatistic instead.
        AppClient.INSTANCE.getApi().getVoteStatisticAsync(bkVoteGroup.getClassExerciseId())
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new rx.functions.Action1<VoteStatistic>() {
                @Override
                public void call(VoteStatistic voteStatistic) {
                    this.onSuccess(voteStatistic);
                }

                public void onSuccess(VoteStatistic voteStatistic) {
                    // A null statistic leaves the group as it is and sends no notification.
                    if (voteStatistic != null) {
                        applyStatistic(voteStatistic, bkVoteGroup);
                        bkGroups.put(bkVoteGroup.getVoteId(), bkVoteGroup);
                        notifyStateChanged(bkVoteGroup, 2);
                    }
                }
            }, new rx.functions.Action1() {
                @Override
                public void call(Object throwable) {
                    this.onError((Throwable) throwable);
                }

                // Failures leave the group without statistics and send no notification.
                public void onError(Throwable throwable) {

                }
            });
    }

    
    /**
     * Copies answer count and rank, then overwrites options, user answer and correct answer on
     * every question whose id matches a statistic entry; questions without a match keep their
     * values, and if several entries match, the last one wins. This replaces any letters
     * submitAnswers wrote earlier.
     */
    private void applyStatistic(VoteStatistic statistic, BKVoteGroup group) {
        group.setAnswerCount(statistic.getAnswerCount());
        group.setRank(statistic.getRank());
        List<StatisticQuestion> statisticQuestions = statistic.getQuestions();
        List<BKVoteQuestion> vouvoteQuestions = group.getVoteQuestion();
        for (BKVoteQuestion voteQuestion : vouvoteQuestions) {
            long bkQuestionId = voteQuestion.getBkQuestionId();
            for (StatisticQuestion statisticQuestion : statisticQuestions) {
                if (statisticQuestion.getQuestionId() == bkQuestionId) {
                    //题目ID一致说明是对应的试题
                    voteQuestion.setOptions(statisticQuestion.getOptions());
                    voteQuestion.setUserAnswer(statisticQuestion.getUserAnswer());
                    voteQuestion.setAnswer(statisticQuestion.getAnswer());
                }
            }
        }
    }
}
