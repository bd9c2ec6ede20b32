package com.evlara.tiku.model;

import java.util.HashSet;

/**
 * Saved answer of one PaperSection (stored as JSON in ExamHistory.data).
 */
public class PaperDetailHistory {
    public String uuid;
    public int answerState;
    /**
     * A set, so each option index is kept once and order is lost.
     */
    public HashSet<Integer> userAnswerSet = new HashSet<>();
}
