/*
 * Rating screen: ratingBar is kept in a public field, where code holding this activity, such as
 * RateSubmitClickListener for the submit view, can reach it. loadAd runs last.
 */
package com.solvolio.ebnel.brow.act;

import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;

import app.ui.listeners.BaseActivity;
import app.ui.listeners.RateSubmitClickListener;

import com.solvolio.ebnel.brow.R;

public class RateActivity extends BaseActivity {
    public RatingBar ratingBar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);
        ratingBar = findViewById(R.id.rate);
        View sub = findViewById(R.id.submit);
        sub.setOnClickListener(new RateSubmitClickListener(this));
        loadAd();
    }
}
