/*
 * A group of PaperSections shown as a list item whose type depends on whether desc is set.
 * generateAnswerResult collects the chosen option of each answered section into a JSON string.
 */
package com.evlara.tiku.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * paper 型 卡卷
 * */
public class PaperGroup implements Serializable, MultiItemEntity {

    public String title;
    public String desc;
    public int type;
    public String uuid;

    public List<PaperSection> section = new ArrayList<>();

    /**
     * Answering the first and third sections gives the keys section_1 and section_3, each holding
     * the data of the option at the first selected index.
     */
    public String generateAnswerResult() {
        JSONObject answerObj = new JSONObject();
        for (int loop = 0; loop < section.size(); loop++) {
            PaperSection s = section.get(loop);
            if (!s.hasUserOption()) {
                continue;
            }
            int resIdx = s.userAnswerSet.iterator().next();
            try {
                answerObj.put("section_" + (loop + 1), s.option.get(resIdx).data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return answerObj.toString();
    }

    public static int TYPE_DEFAULT = 0;
    public static int TYPE_DESC = 1;

    @Override
    public int getItemType() {
        // Any non-empty desc gives TYPE_DESC (1); a null or empty desc gives TYPE_DEFAULT (0).
        if (!TextUtils.isEmpty(desc)) {
            return TYPE_DESC;
        }
        return TYPE_DEFAULT;
    }
}
