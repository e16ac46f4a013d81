/*
 * Shows the privacy policy page in a WebView with JavaScript on and a progress bar driven by the
 * page's load progress. onCreate finds the views and installs a WebChromeClient that updates the
 * bar. It also sets a plain WebViewClient so links open inside this WebView, loads the page, and
 * calls loadAd. onDestroy stops and tears down the WebView.
 */
package com.solvolio.ebnel.brow.act;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.ui.listeners.BaseActivity;

import com.solvolio.ebnel.brow.R;

public class PrivacyPolicyActivity extends BaseActivity {
    public WebView webView;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        progressBar = findViewById(R.id.progress_bar);
        try {
            webView = findViewById(R.id.webView);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView webView, int progress) {
                    super.onProgressChanged(webView, progress);

                    try {
                        progressBar.setProgress(progress);
                        // progress runs from 0 to 100: at 40 the bar shows 40 percent, and at 100
                        // it is hidden.
                        if (progress < 100) {
                            progressBar.setVisibility(View.VISIBLE);
                        } else {
                            progressBar.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            webView.setWebViewClient(new WebViewClient());
            String url = "https://privacy.example/policy";
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try, so the ad loads even if the WebView setup failed.
        loadAd();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Stops loading, detaches child views, then destroys the WebView to free its
            // resources. If onCreate failed before webView was set, the null access here is
            // caught.
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
