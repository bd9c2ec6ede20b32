/*
 * Reply type with no fields, so a parse fills in nothing.
 */
package com.evlara.tiku.model;

public class CheckInResp {
}
