/*
 * Holds one check-in entry's date as an int.
 */
package com.evlara.tiku.model;

public class CheckInModel {
    public int date;
}
