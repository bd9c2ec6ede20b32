/*
 * Model type with no fields or methods, holding no state.
 */
package com.evlara.tiku.model;

public class Document {
}
