/*
 * Hosts a banner ad inside a frame layout. loadAd clears the frame, picks a banner unit id through
 * Utils.pickRandomAd, builds a new adView with that id and the shared adRequest, and adds it as
 * the only child. refreshAd is the guarded entry point: it skips the load when paused is set or
 * when the "Connection" preferences do not report is_connected. Detaching from the window sets
 * paused, so refreshAd returns early for as long as paused stays true.
 */
package com.solvolio.ebnel.brow.ad;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.ad.load.BannerAdListener;
import app.net.Utils;

import c.e.b.b.a.f;
import c.e.b.b.a.g;
import c.e.b.b.a.i;
import c.e.b.b.a.x.b.g1;
import c.e.b.b.g.a.er;
import c.e.b.b.g.a.xs;

public class Banner extends FrameLayout {

    public i adView;
    /**
     * Built once in the constructor and passed to every load, so each request reuses the same
     * request object.
     */
    public f adRequest;
    public Context context;
    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        f.a_2 adBuilder = new f.a_2();
        adRequest = new f(adBuilder);
        this.context = context;

    }

    public boolean paused;

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        paused = true;
        try {
            if(adView != null) {
                // pauses the ad view's remote ad manager
                xs viewHelper = adView.c_4;
                try {
                    er remoteManager = viewHelper.i;
                    if (remoteManager != null) {
                        remoteManager.h();
                    }
                } catch (RemoteException e) {
                    g1.l("#007 Could not call remote method.", e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshAd(int time) {
        if(paused) return;
        if(!context.getSharedPreferences("Connection", Context.MODE_PRIVATE).getBoolean("is_connected", false)) return;

        try {
            loadAd();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public final void loadAd() {
        // Clearing first drops the previous ad view, so at most one ad sits in the frame. When no
        // unit id is available the frame is left empty.
        removeAllViews();
        try {
            String unitId = Utils.pickRandomAd("banner");
            if (TextUtils.isEmpty(unitId)) return;
            adView = new i(getContext());
            adView.setAdSize(g.h);
            adView.setAdUnitId(unitId);
            adView.setAdListener(new BannerAdListener(this));
            adView.a(adRequest);
            addView(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
