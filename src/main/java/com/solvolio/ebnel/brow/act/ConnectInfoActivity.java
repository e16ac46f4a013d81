/*
 * Displays the connection-info layout and nothing else; it extends AppCompatActivity directly, so
 * it has no inherited loadAd call.
 */
package com.solvolio.ebnel.brow.act;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solvolio.ebnel.brow.R;

public class ConnectInfoActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_info);
    }
}
