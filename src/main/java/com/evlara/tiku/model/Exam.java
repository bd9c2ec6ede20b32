/*
 * An exam made of PaperGroups, each holding PaperSections. Every method walks detail and then each
 * group's section list to count questions, clear or grade answers, test whether grading happened,
 * or map a (group, section) position to an id or a running progress number. totalCount caches the
 * question count between calls.
 */
package com.evlara.tiku.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Exam  implements Serializable {

    public String uuid;
    public String name;

    public String category_id;

    public List<PaperGroup> detail = new ArrayList<>();

    public int totalCount = 0; //缓存字段
    /**
     * The count is computed only while totalCount is 0, so an empty exam recounts on every call,
     * and sections added after the first count are not reflected. Groups of 3 and 2 sections give
     * 5.
     */
    public int fetchTotalCount() {
        if (totalCount == 0) {
            for (PaperGroup group : detail) {
                for (PaperSection se : group.section) {
                    totalCount ++;
                }
            }
        }
        return totalCount;
    }

    public void reset() {
        for (int i = 0; i < detail.size(); i++) {
            PaperGroup group = detail.get(i);
            for (int j = 0; j < group.section.size(); j++) {
                PaperSection se = group.section.get(j);
                // Sections without a solution are not choice questions, so their state and answers
                // are left as they are.
                if (!se.isChoice()) {
                    continue;
                }
                se.answerState = 0; //重置答案状态
                se.userAnswerSet.clear();

            }
        }
    }

    public void checkResult() {
        for (int i = 0; i < detail.size(); i++) {
            PaperGroup group = detail.get(i);
            for (int j = 0; j < group.section.size(); j++) {
                PaperSection se = group.section.get(j);
                // autoCheckAnswerState only grades sections still at 0, so results from an earlier
                // check are kept.
                se.autoCheckAnswerState();
            }
        }
    }

    public boolean hasCheckResult() {
        for (int i = 0; i < detail.size(); i++) {
            PaperGroup group = detail.get(i);
            for (int j = 0; j < group.section.size(); j++) {
                PaperSection se = group.section.get(j);
                // Any nonzero state, 1 for right or 2 for wrong, means the exam has already been
                // checked.
                if (se.answerState != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public String fetchCurrentQuestionId(int detailContainPosition, int sectionContainPosition) {
        // Out-of-range positions return an empty string instead of throwing.
        if (detailContainPosition < 0 || detailContainPosition >= detail.size()) {
            return "";
        }
        PaperGroup paperGroup = detail.get(detailContainPosition);
        if (sectionContainPosition >= paperGroup.section.size() || sectionContainPosition < 0) {
            return "";
        }
        PaperSection paperSection = paperGroup.section.get(sectionContainPosition);
        return paperSection.uuid;
    }

    public int fetchCurrentProgress(int detailContainPosition, int sectionContainPosition) {
        // A detail position equal to detail.size() is accepted and sums every group; the section
        // position is added without a range check. Groups of 4 and 3 sections at position (1, 2)
        // give 4 + 2 = 6.
        if (detailContainPosition < 0 || detailContainPosition > detail.size()) {
            return 0;
        }
        int totalCount = 0;
        for (int i = 0; i < detailContainPosition; i++) {
            totalCount = totalCount + detail.get(i).section.size();
        }
        return totalCount + sectionContainPosition;
    }

}
