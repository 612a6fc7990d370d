package com.facebook.ads;

/**
 * Stand-in for the Facebook ad type that listeners are handed.
 */
public interface Ad {
}
