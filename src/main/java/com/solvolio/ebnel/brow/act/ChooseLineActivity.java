/*
 * Shows the proxy lines in a vertical RecyclerView and lets the user pick one. onCreate finds the
 * views and passes the activity's lineGroups and expandedState maps to VpnProfileAdapter. It then
 * attaches the select, retry-button and swipe-refresh listeners, each built with this activity,
 * and calls loadLines. loadLines turns on the refresh spinner and sends one request, whose success
 * and error listeners share a single ChooseLineResponseHandler. S5VPNService is bound in onResume
 * and unbound in onPause through the inherited serviceConnection.
 */
package com.solvolio.ebnel.brow.act;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ad.load.InterstitialAdLoader;
import app.adapter.VpnProfileAdapter;
import app.model.ProxyInfo;
import app.net.ProxyErrorListener;
import app.net.ProxyListResponseListener;
import app.ui.listeners.BaseActivity;
import app.ui.listeners.ChooseLineCallback;
import app.ui.listeners.ChooseLineRefreshListener;
import app.ui.listeners.ChooseLineResponseHandler;
import app.ui.listeners.ChooseLineRetryClickListener;
import app.ui.listeners.ChooseLineSelectListener;

import app.util.HttpRequests;

import com.solvolio.ebnel.brow.AllApplication;
import com.solvolio.ebnel.brow.R;
import com.solvolio.ebnel.brow.vpn.S5VPNService;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChooseLineActivity extends BaseActivity {
    public static final int defaultMode = 0;
    public VpnProfileAdapter lineAdapter;
    /**
     * LinkedHashMap keeps its keys in insertion order; onCreate passes this same map object to
     * VpnProfileAdapter.
     */
    public LinkedHashMap<String, List<ProxyInfo>> lineGroups = new LinkedHashMap<>();
    /**
     * Expanded flags keyed by String, passed to the adapter together with lineGroups.
     */
    public Map<String, Boolean> expandedState = new HashMap<>();
    public SwipeRefreshLayout swipeRefresh;
    public ImageView refreshBtn;

    public final void loadLines() {
        try {
            // The spinner is switched on before the request goes out, so it shows while the
            // response handler has not yet run.
            swipeRefresh.setRefreshing(true);
            // one handler serves both the success and the error listener
            ChooseLineResponseHandler responseHandler = new ChooseLineResponseHandler(this);
            HttpRequests.request(context, "https://vps.api-host.example/api?act=get", new JSONObject(),
                    new ProxyListResponseListener(responseHandler),
                    new ProxyErrorListener(responseHandler));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_line);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        refreshBtn = findViewById(R.id.refresh_btn);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter must exist before setAdapter and before selectionHost is assigned below.
        lineAdapter = new VpnProfileAdapter(context, lineGroups, expandedState);
        recyclerView.setAdapter(lineAdapter);
        loadAd();
        lineAdapter.selectionHost = new ChooseLineSelectListener(this);
        refreshBtn.setOnClickListener(new ChooseLineRetryClickListener(this));
        // Runs after swipeRefresh is found, because loadLines calls setRefreshing on it.
        loadLines();
        swipeRefresh.setOnRefreshListener(new ChooseLineRefreshListener(this));
        // The interstitial loads only when AllApplication.change is false.
        if (!AllApplication.change){
            new InterstitialAdLoader(this, false,true, new ChooseLineCallback(this)).load();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // unbindService throws IllegalArgumentException when the connection is not bound, so
            // the catch keeps onPause from failing.
            unbindService(serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        try {
            Intent intent = new Intent(this, S5VPNService.class);
            // BIND_AUTO_CREATE creates S5VPNService if it is not running; each resume binds, and
            // the matching onPause unbinds.
            bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
