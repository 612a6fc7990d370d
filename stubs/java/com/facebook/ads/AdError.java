package com.facebook.ads;

/**
 * Stand-in for the Facebook ad error.
 */
public class AdError {
}
