/*
 * Links a WebView to a WebProgress bar: the WebChromeClient's progress callback forwards each
 * value from 0 to 100 to the bar.
 */
package com.fenvabex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A WebView whose page progress drives the WebProgress given by setProgressView.
 */
public class ProgressWebView extends WebView {

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressView(WebProgress progressView) {
        // This replaces any WebChromeClient set earlier, and any later setWebChromeClient call
        // disconnects the bar.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressView.setProgress(newProgress);
            }
        });
    }
}
