// Stand-in for Play In-App Review's ReviewInfo: no review service here.
package com.google.android.play.core.review;

public class ReviewInfo {
    public ReviewInfo() {}
}
