/*
 * OCR recognition result for one photo of an answer sheet, with per-question answers mapped from
 * results. mergeResult joins a following photo's result into this one. If a question at either
 * edge of this photo still has null answer slots, the null slots are filled from the same question
 * in the next photo. That duplicate entry is then dropped, and the remaining new questions are
 * appended. Example: this photo ends with question 7 as [A, null] and the next starts with 7 as
 * [null, B]. After the merge, 7 reads [A, B] and appears only once.
 */
package com.nd.hy.android.hermes.assist.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OcrPicResult implements Serializable {
    @JsonProperty("results")
    private List<OcrQuestionResult> questionResult;

    @JsonProperty("status")
    private int status;

    /**
     * Not mapped from JSON, and never cleared. Edge questions kept by one merge stay candidates in
     * every later merge on this object.
     */
    private List<OcrQuestionResult> incompleteGroupQ = new ArrayList<>();


    public List<OcrQuestionResult> getQuestionResult() {
        return questionResult;
    }

    public void setQuestionResult(List<OcrQuestionResult> questionResult) {
        this.questionResult = questionResult;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Requires a non-empty questionResult, since get(0) and the last index are read directly. It
     * also empties matched entries out of newResultPic's own list.
     */
    public void mergeResult(OcrPicResult newResultPic) {
        List<OcrQuestionResult> newQuestionResults = newResultPic.getQuestionResult();
        OcrQuestionResult first = questionResult.get(0);
        // isFullGroupQueiton returns true when a slot is null. With a single question, first and
        // last are the same entry and it is added twice.
        if (isFullGroupQueiton(first)) {//开头的问题是否已经填完
            incompleteGroupQ.add(first);
        }
        OcrQuestionResult last = questionResult.get(questionResult.size() - 1);
        if (isFullGroupQueiton(last)) {//结尾的问题是否已经填完
            incompleteGroupQ.add(last);
        }

        if (!incompleteGroupQ.isEmpty()) {
            mergeSubQuesitonResutl(incompleteGroupQ, newQuestionResults);
        }

        // newQuestionResults has already lost the entries merged above, so only new questions are
        // appended.
        questionResult.addAll(newQuestionResults);
    }

    /**
     * 合并2组答案的填空
     *
     * @param incompleteGroups
     * @param newResults
     */
    private void mergeSubQuesitonResutl(List<OcrQuestionResult> incompleteGroups, List<OcrQuestionResult> newResults) {
        List<OcrQuestionResult> removeQs = new ArrayList<>();
        for (OcrQuestionResult group : incompleteGroups) {
            for (OcrQuestionResult newResult : newResults) {
                if (group.getQuestionId() == newResult.getQuestionId()) {
                    String[] old = group.getAnswer();
                    String[] result = newResult.getAnswer();
                    // When the answer arrays differ in length, nothing is filled, but the new
                    // entry is still dropped below.
                    if (old.length == result.length) {
                        for (int i = 0; i < old.length; i++) {
                            // Only empty slots are filled, so an answer already read from this
                            // photo always wins over the next photo's.
                            if (old[i] == null) {
                                old[i] = result[i];
                            }
                        }
                    }
                    // Every matched entry is collected and removed from newResults after the loop.
                    removeQs.add(newResult);
                }
            }
        }
        // Removal waits until both loops finish, because removing from newResults while iterating
        // it would throw ConcurrentModificationException.
        for (OcrQuestionResult removeQ : removeQs) {
            newResults.remove(removeQ);
        }
    }

    /**
     * 判断是不是空的组合题，主要是填空，判断下空的位置，是不是完整的答案
     *
     * @param ocrQuestionResult
     * @return
     */
    private boolean isFullGroupQueiton(OcrQuestionResult ocrQuestionResult) {
        String[] as = ocrQuestionResult.getAnswer();
        // An empty answer array is never treated as incomplete.
        if (as.length > 0) {
            //循环组合题的序列里判断有没有为端答案，有空白的位置，那么这个问题就有可能是拍拆分多次，当做答案不完整来处理
            for (String a : as) {
                if (a == null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keys each question by its id. If two entries share an id, the later one in the list replaces
     * the earlier.
     */
    public Map<Integer, OcrQuestionResult> genOcrQuestionResultMap() {
        Map<Integer, OcrQuestionResult> result = new HashMap<>();
        for (OcrQuestionResult qr : questionResult) {
            result.put(qr.getQuestionId(), qr);
        }
        return result;
    }

    /**
     * Two results count as the same sheet when their first and last question ids both match.
     * Example: [3..9] against [3..9] gives true, and [3..9] against [3..8] gives false. This
     * object's questionResult must not be empty.
     */
    public boolean isSameCart(OcrPicResult next) {
        if (next == null) {
            return false;
        }
        List<OcrQuestionResult> nextQuestionResult = next.getQuestionResult();
        if (nextQuestionResult == null || nextQuestionResult.isEmpty()) {
            return false;
        }
        OcrQuestionResult first = nextQuestionResult.get(0);
        OcrQuestionResult last = nextQuestionResult.get(nextQuestionResult.size() - 1);

        if (first.getQuestionId() == questionResult.get(0).getQuestionId() && last.getQuestionId() == questionResult.get(questionResult.size() - 1).getQuestionId()) {
            return true;
        }

        return false;
    }
}
