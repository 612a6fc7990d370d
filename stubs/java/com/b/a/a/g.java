package com.b.a.a;

/**
 * Replacement for the image chooser library's listener, which no registry serves: the chosen
 * file, progress, or the reason a choice failed.
 */
public interface g {
    void a(c file);

    void a(d progress);

    void a(String error);
}
