package com.solvolio.ebnel.brow.act;

import android.os.Bundle;
import android.widget.TextView;

import app.model.AppConfig;
import app.net.ConfigStore;
import app.net.Utils;
import app.ui.listeners.BaseActivity;

import com.solvolio.ebnel.brow.R;

/**
 * Summary shown after a session: elapsed time since config.connectTime, upload and download totals,
 * and the line name.
 */
public class ConnectEndActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_end);
        // If reading the config or any view fails, the rest of the fields are left unset.
        try {
            AppConfig config = ConfigStore.loadConfig();
            // Elapsed milliseconds since connectTime. For example, a session that started 90 s ago
            // gives 90000.
            long elapsed = System.currentTimeMillis() - config.connectTime;
            TextView leaveTime = findViewById(R.id.leave_time);
            leaveTime.setText(Utils.formatDuration(elapsed));
            TextView upCount = findViewById(R.id.up_data_count);
            TextView downCount = findViewById(R.id.down_data_count);
            upCount.setText(Utils.formatBytes(config.uploadBytes));
            downCount.setText(Utils.formatBytes(config.downloadBytes));
            TextView lineName = findViewById(R.id.profile);
            lineName.setText(config.lineName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
