/*
 * Entry screen that, on creation, sends an init request with an empty JSON body.
 * IndexConfigListener handles the response and IndexErrorListener the failure, each built with
 * this activity, and an exception thrown while sending is only printed.
 */
package com.solvolio.ebnel.brow.act;

import android.os.Bundle;

import app.ui.listeners.BaseActivity;
import app.ui.listeners.IndexConfigListener;
import app.ui.listeners.IndexErrorListener;

import app.util.HttpRequests;

import com.solvolio.ebnel.brow.R;

import org.json.JSONObject;

public class IndexActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        try {
            HttpRequests.request(this, "https://vps.api-host.example/api?act=init", new JSONObject(), new IndexConfigListener(this), new IndexErrorListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
