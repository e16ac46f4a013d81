/*
 * Settings screen that only wires six menu rows to their click listeners, each built with this
 * activity, and then calls the inherited loadAd. The rows cover language, rate, share, feedback,
 * privacy and about. What each row does lives entirely in its listener, so a change to a row's
 * behaviour belongs there, while this class only decides which view id maps to which listener.
 */
package com.solvolio.ebnel.brow.act;

import android.os.Bundle;

import app.ui.listeners.BaseActivity;
import app.ui.listeners.SettingAboutClickListener;
import app.ui.listeners.SettingFeedbackClickListener;
import app.ui.listeners.SettingLanguageClickListener;
import app.ui.listeners.SettingPrivacyClickListener;
import app.ui.listeners.SettingRateClickListener;
import app.ui.listeners.SettingShareClickListener;

import com.solvolio.ebnel.brow.R;

public class SettingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.language_setting).setOnClickListener(new SettingLanguageClickListener(this));
        findViewById(R.id.menu_rate).setOnClickListener(new SettingRateClickListener(this));
        findViewById(R.id.menu_share).setOnClickListener(new SettingShareClickListener(this));
        findViewById(R.id.menu_feed_back).setOnClickListener(new SettingFeedbackClickListener(this));
        findViewById(R.id.menu_privacy).setOnClickListener(new SettingPrivacyClickListener(this));
        findViewById(R.id.menu_about).setOnClickListener(new SettingAboutClickListener(this));
        loadAd();
    }
}
