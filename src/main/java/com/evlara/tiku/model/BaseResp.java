package com.evlara.tiku.model;

/**
 * Reply of every API call: code 0 is success, otherwise msg tells the user why it failed.
 */
public class BaseResp<T> {
    /**
     * FileUtils treats only 0 as success. Gson fills these by name, so renaming a field breaks
     * parsing.
     */
    public int code;
    public String msg;
    public T data;
}
