/*
 * Shows the about layout, makes its privacy row open through AboutPrivacyClickListener, then calls
 * loadAd from BaseActivity.
 */
package com.solvolio.ebnel.brow.act;

import android.os.Bundle;

import app.ui.listeners.AboutPrivacyClickListener;
import app.ui.listeners.BaseActivity;

import com.solvolio.ebnel.brow.R;

public class AboutActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.menu_privacy).setOnClickListener(new AboutPrivacyClickListener(this));
        loadAd();
    }
}
