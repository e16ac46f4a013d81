/*
 * Feedback screen: inflates its layout, sends clicks on the submit view to
 * FeedBackSubmitClickListener, built with this activity, and then calls the inherited loadAd.
 */
package com.solvolio.ebnel.brow.act;

import android.os.Bundle;
import android.view.View;

import app.ui.listeners.BaseActivity;
import app.ui.listeners.FeedBackSubmitClickListener;

import com.solvolio.ebnel.brow.R;

public class FeedBackActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        View sub = findViewById(R.id.submit);
        sub.setOnClickListener(new FeedBackSubmitClickListener(this));
        loadAd();
    }
}
