package com.solvolio.ebnel.brow;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.solvolio.ebnel.brow.vpn.S5VPNService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

import android.os.ParcelFileDescriptor;

import app.model.AppConfig;
import app.net.ConfigStore;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stub.StubServers;

/** Test helper: starts the stub servers and runs the main looper until a condition holds. */
public final class Stubs {
    public static void start() {
        try {
            StubServers.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Creates the VPN service and hands its binder to the screens that bind it, as the system
     * does (Robolectric binds a null binder otherwise), with the user's VPN consent given.
     */
    public static S5VPNService vpnService() {
        ShadowVpnService.setPrepareResult(null);
        S5VPNService service = Robolectric.buildService(S5VPNService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(service, S5VPNService.class), service.onBind(new Intent()));
        return service;
    }

    /** Edits and saves the stored config. */
    public static AppConfig config(Consumer<AppConfig> edit) {
        AppConfig config = ConfigStore.loadConfig();
        edit.accept(config);
        ConfigStore.saveConfig(config);
        return config;
    }

    /** Marks the VPN as connected, as the "uy" broadcast does, and running in the service. */
    public static void connected(S5VPNService service) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Connection", 0).edit()
                .putBoolean("is_connected", true).commit();
        try {
            service.tunInterface = ParcelFileDescriptor.createPipe()[0];
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        service.workerThread = new Thread();
    }

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
