package com.b.a.a;

/**
 * Replacement for the image chooser library's chosen file, which no registry serves.
 */
public class c {
    private final String path;

    public c(String path) {
        this.path = path;
    }

    public String a() {
        return path;
    }
}
