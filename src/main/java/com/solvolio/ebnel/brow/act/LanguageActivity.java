/*
 * Language screen: clicks on the language_list view go to LanguageToastClickListener, built with
 * this activity, after which the inherited loadAd runs.
 */
package com.solvolio.ebnel.brow.act;

import android.os.Bundle;

import app.ui.listeners.BaseActivity;
import app.ui.listeners.LanguageToastClickListener;

import com.solvolio.ebnel.brow.R;

public class LanguageActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        findViewById(R.id.language_list).setOnClickListener(new LanguageToastClickListener(this));
        loadAd();
    }
}
