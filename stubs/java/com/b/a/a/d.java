package com.b.a.a;

/**
 * Replacement for the image chooser library's progress report, which no registry serves. This
 * replacement copies synchronously and reports none.
 */
public class d {
}
