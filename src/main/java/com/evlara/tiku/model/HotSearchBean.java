/*
 * Row model for a search list. getItemType returns the type field, so an adapter can pick a head,
 * key, history or history-head row. The setters reject null through Intrinsics, and word and words
 * start as an empty string and an empty list.
 */
package com.evlara.tiku.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class HotSearchBean implements MultiItemEntity {

    public String word = "";

    public final void setWord(String word) {
        if (word == null) {
            Intrinsics.checkNotNullParameter(word, "word");
            throw null;
        } else {
            this.word = word;
        }
    }

    public List<String> words = new ArrayList<>();

    public final void setWords(List<String> words) {
        if (words == null) {
            Intrinsics.checkNotNullParameter(words, "words");
            throw null;
        } else {
            this.words = words;
        }
    }

    @Override
    public int getItemType() {
        // The item type is whatever setType stored; without that call it stays 0, which is
        // TYPE_HEAD.
        return this.type;
    }

    public int type;

    public final int getType() {
        return type;
    }

    public final String getWord() {
        return this.word;
    }

    public final List<String> getWords() {
        return this.words;
    }

    public final void setType(int type) {
        this.type = type;
    }

    /**
     * These four values, 0 to 3, must stay distinct, since each one selects a different row kind.
     */
    public static final int TYPE_HEAD_HISTORY = 3;
    public static final int TYPE_HEAD = 0;
    public static final int TYPE_KEY = 1;
    public static final int TYPE_HISTORY = 2;

    /**
     * Companion has no members; its marker constructor only delegates to the plain constructor.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
