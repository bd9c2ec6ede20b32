/*
 * Serializable type with no fields, so it carries no data.
 */
package com.evlara.tiku.model;

import java.io.Serializable;

public class Answer implements Serializable {
}
