package com.google.android.play.core.review;

/**
 * Stand-in for Play in-app review: permission to launch one review flow.
 */
public class ReviewInfo {
    ReviewInfo() {
    }
}
