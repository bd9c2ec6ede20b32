/*
 * Serializable choice of a Question, holding one public string, data.
 */
package com.evlara.tiku.model;

import java.io.Serializable;

public class PaperSectionOption implements Serializable {
    public String data;
}
