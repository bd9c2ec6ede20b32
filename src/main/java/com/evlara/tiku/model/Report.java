/*
 * Report submission holding content text, a numeric category and a uid; the constructor takes them
 * in that order.
 */
package com.evlara.tiku.model;

public class Report {

    public String uid;
    public String content;
    public int report_category;

    public Report(String content, int report_category, String uid) {
        this.content = content;
        this.report_category = report_category;
        this.uid = uid;
    }


}
