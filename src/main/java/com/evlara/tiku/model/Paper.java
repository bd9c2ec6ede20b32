/*
 * A paper's data is a list of group questions, and each group may hold subQuestions. The methods
 * flatten all subQuestions into one global index. cacheSectionSize stores running totals per
 * group, which lets global indexes convert to and from (section, inner) pairs. convertQos flattens
 * the subQuestions and parses each answer string into answerArray. fetchAnswerInSection gathers
 * the user's chosen answers for one section into JSON.
 */
package com.evlara.tiku.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Paper implements Serializable {

    public String uuid = "";
    public String uid; //上传者的id

    public String pageType; //横屏 还是 竖屏

    public int duration;
    public int progress;
    public long updateAt;

    public String name;

    public List<Question> data;
    public List<String> question_id = new ArrayList<>();
    public int question_count;
    public int totalScore;

    public int downloadCount; //下载次数

    public Paper() {
        data = new ArrayList<>();
    }

    public List<Question> cacheQos = new ArrayList<>();
    /**
     * Running totals of subQuestion counts, one entry for each group that has subQuestions: sizes
     * 3, 2 and 4 give [3, 5, 9]. initCache builds it once, on first need.
     */
    public List<Integer> cacheSectionSize = new ArrayList<>();
    public List<Question> convertQos() {
        // Later calls return the cached list; the first call returns a separate list that holds
        // the same questions.
        if (!cacheQos.isEmpty()) {
            return cacheQos;
        }
        List<Question> qos = new ArrayList<>();
        for (Question question : data) {
            if (question.subQuestions == null) {
                continue;
            }
            qos.addAll(question.subQuestions);
        }
        for (Question question : qos) {
            Type t = new TypeToken<List<Integer>>(){}.getType();
            // Gson reads answer as a JSON array of ints, so "[0,2]" becomes [0, 2].
            question.answerArray = new Gson().fromJson(question.answer, t);
            cacheQos.add(question);
        }
        return qos;
    }
    /**
     * Returns the problem text of the group that contains the global index. With group sizes 3 and
     * 2, index 3 fails 0+3 > 3, then 3+2 > 3 matches the second group. An index past the end gives
     * an empty string.
     */
    public String fetchSummaryByQuestionIndex(int questionIndex) {
        int globalCount = 0;
        for (int i = 0; i < data.size(); i++) {
            Question question = data.get(i);
            if (question.subQuestions == null) {
                continue;
            }
            if (globalCount + question.subQuestions.size() > questionIndex) {
                return question.problem;
            }
            globalCount = globalCount + question.subQuestions.size();
        }
        return "";
    }

    /**
     * This is the same walk as above, but it returns the group's position among groups that have
     * subQuestions, or -1 when the index is past the end.
     */
    public int checkSameSummary(int questionIndex) {
        int globalCount = 0;
        int showIndex = 0;
        for (int i = 0; i < data.size(); i++) {
            Question question = data.get(i);
            if (question.subQuestions == null) {
                continue;
            }
            if (globalCount + question.subQuestions.size() > questionIndex) {
                return showIndex;
            }
            globalCount = globalCount + question.subQuestions.size();
            showIndex ++;
        }
        return -1;
    }

    // 把 Section 转换成 全局的问题
    public int convertSectionIndex2GlobalIndex(int sectionIndex, int innerIndex) {
        // initCache is not called here, so cacheSectionSize must already be filled by an earlier
        // lookup; otherwise every call returns -1.
        if (sectionIndex >= cacheSectionSize.size() || innerIndex < 0) {
            return -1;
        }
        if (sectionIndex == 0) {
            return innerIndex;
        }
        // With totals [3, 5, 9], section 2 at inner index 1 maps to 5 + 1 = 6.
        return cacheSectionSize.get(sectionIndex - 1) + innerIndex;
    }

    //  从全局Index 获取SectionIndex
    public int fetchSectionIndex(int globalIndex) {
        initCache();
        int sectionIndex = 0;
        // Finds the first running total greater than the index: with [3, 5, 9], index 4 gives
        // section 1. An index at or past the last total stays at the last section.
        for (int i = 0; i < cacheSectionSize.size(); i++) {
            sectionIndex = i;
            if (globalIndex < cacheSectionSize.get(i)) {
                break;
            }
        }
        return sectionIndex;
    }

    public int fetchSectionIndexInner(int globalIndex) {
        initCache();
        int sectionIndex = fetchSectionIndex(globalIndex);
        if (sectionIndex == 0) {
            return globalIndex;
        }
        // The result subtracts the total of the earlier sections, so global index 4 with [3, 5, 9]
        // gives 4 - 3 = 1.
        return globalIndex - cacheSectionSize.get(sectionIndex - 1);
    }

    private void initCache() {
        if (!cacheSectionSize.isEmpty()) {
            return;
        }
        int sectionSize = 0;
        for (int i = 0; i < data.size(); i++) {
            Question q = data.get(i);
            // Only groups with subQuestions get an entry, so section numbers skip the others. The
            // cache is not rebuilt if data changes later.
            if (q.subQuestions != null) {
                sectionSize = sectionSize + q.subQuestions.size();
                cacheSectionSize.add(sectionSize);
            }
        }
    }

    /**
     * 获取答案
     * */
    public String fetchAnswerInSection(int globalIndex) {
        // The block index counts only questions with sub-questions; skip the others to find it in data.
        int questionIndex = -1;
        // If data is [A without subs, B, C] and the section is 1, the loop steps past A, counts B
        // down to 0 and stops on C, at index 2.
        for (int block = fetchSectionIndex(globalIndex); block >= 0; ) {
            if (data.get(++questionIndex).subQuestions != null) block--;
        }
        Question groupData = data.get(questionIndex);
        JSONObject answerObj = new JSONObject();
        for (int loop = 0; loop < groupData.subQuestions.size(); loop++) {
            Question s = groupData.subQuestions.get(loop);
            try {
                if (!s.hasUserOption()) {
                    continue;
                }
                // Only the first element the HashSet yields is used, so a question with several
                // selections reports just one of them.
                int resIdx = s.userAnswerSet.iterator().next();
                // Keys are 1-based by position within the group, and unanswered positions leave
                // gaps. An exception for one entry is printed and that entry is skipped.
                answerObj.put("section_" + (loop + 1), s.choices.get(resIdx).data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return answerObj.toString();
    }

}
