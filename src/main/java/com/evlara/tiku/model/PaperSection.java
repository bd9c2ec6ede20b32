/*
 * One question with the indexes of its correct options in solution and the user's chosen indexes
 * in userAnswerSet. answerState caches the grade: 0 unanswered, 1 right, 2 wrong. toggleAnswer
 * edits the selection, and autoCheckAnswerState grades it once.
 */
package com.evlara.tiku.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * paper 型 卡卷
 * */

public class PaperSection implements Serializable{

    public String title;

    public String uuid;

    public int index;

    public List<Integer> solution = new ArrayList<>();

    public float score = 1.0f;

    public List<PaperSectionOption> option = new ArrayList<>();

    public List<Answer> choiceWrapper = new ArrayList<>();
    public int answerState = 0;

    public HashSet<Integer> userAnswerSet = new HashSet<>();

    // 0 未作答，1 答对，2 答错
    public int checkAnswerState() {
        // An empty selection is 0. A size mismatch is 2. Otherwise every selection must be in
        // solution: solution [0, 2] with {0, 2} gives 1, and with {0} it gives 2.
        if (userAnswerSet.size() == 0) {
            return 0;
        }
        if (solution.size() != userAnswerSet.size()) {
            return 2;
        }
        Iterator<Integer> userResult = userAnswerSet.iterator();
        while (userResult.hasNext()) {
            int res = userResult.next();
            if (!solution.contains(res)) {
                return 2;
            }
        }
        return 1;
    }

    public boolean isSingleChoice() {
        return solution.size() == 1;
    }

    public boolean containsUserOption(int option) {
        return userAnswerSet.contains(option);
    }

    public boolean isChoice() {
        // A section with an empty solution is treated as a non-choice question.
        return solution.size() > 0;
    }

    public void toggleAnswer(int position) {
        // Tapping a selected option removes it. A new pick replaces the old one when there is a
        // single correct answer, and adds to the selection otherwise.
        if (userAnswerSet.contains(position)) {
            userAnswerSet.remove(position);
        } else {
            if (solution.size() == 1) {
                userAnswerSet.clear();
            }
            userAnswerSet.add(position);
        }
    }

    public boolean hasUserOption() {
        return userAnswerSet.size() > 0;
    }

    public void autoCheckAnswerState() {
        // Once graded, the state sticks until something sets answerState back to 0.
        if (answerState != 0) {
            return;
        }
        answerState = checkAnswerState();
    }

    public boolean isOptionCorrect(int option) {
        return solution.contains(option);
    }

    public String extra;

}
