/*
 * Pairs an int id with a display name; the no-arg constructor leaves both at defaults.
 */
package com.evlara.tiku.model;

public class DocumentType {
    public int uuid;
    public String name;

    public DocumentType() {
    }

    public DocumentType(int uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }
}
