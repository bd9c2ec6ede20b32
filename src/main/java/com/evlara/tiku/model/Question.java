package com.evlara.tiku.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Question of a Paper: a problem text with sub-questions; answer is a JSON list of option indexes.
 */
public class Question implements Serializable {
    public String problem;
    public List<Question> subQuestions;
    public String answer;
    public List<Integer> answerArray = new ArrayList<>();
    public List<PaperSectionOption> choices = new ArrayList<>();
    /**
     * A set, so picking the same option twice counts once.
     */
    public HashSet<Integer> userAnswerSet = new HashSet<>();

    public boolean hasUserOption() {
        // False for a null set as well as an empty one.
        return userAnswerSet != null && !userAnswerSet.isEmpty();
    }
}
