/*
 * Hands each resource load and intercepted request from this web view to CreativeInfoManager under
 * one fixed identifier, along with the default WebViewClient response.
 */
package com.adcolony.sdk

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager

class AdWebViewClient internal constructor(private val adContainer: AdContainer) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        // Runs after each page load in this view; the ad container stays, so the loaded ad can show.
        super.onPageFinished(view, url)
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        super.onLoadResource(view, url)
        // Runs after super, so the platform's default handling comes first.
        CreativeInfoManager.onResourceLoaded("com.jirbo.adcolony", view, url)
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // The response from super is computed first and passed in. Whatever this returns,
        // including null, is what the WebView uses, and null lets the WebView load the request
        // itself.
        return CreativeInfoManager.onWebViewResponseWithHeaders("com.jirbo.adcolony", view, request,
            super.shouldInterceptRequest(view, request));
    }

    /**
     * This URL-only overload passes no view or headers, only the URL and the default response.
     */
    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        return CreativeInfoManager.onWebViewResponse("com.jirbo.adcolony", url,
            super.shouldInterceptRequest(view, url));
    }
}
