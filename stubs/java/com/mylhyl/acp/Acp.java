/*
 * Replacement for com.mylhyl.acp.Acp (the acp permission library is not served by any registry).
 * request(options, listener) checks each asked permission with ContextCompat.checkSelfPermission and
 * answers the listener at once: onGranted when all are held, otherwise onDenied with the list of those
 * not held. There is no system dialog here: what the user would decide is what the app (or a test,
 * through Robolectric's grantPermissions) has been granted.
 */
package com.mylhyl.acp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Acp {

    private static Acp instance;

    private Context context;

    private Acp(Context context) {
        this.context = context;
    }

    public static synchronized Acp getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null) {
            instance = new Acp(app);
        } else {
            instance.context = app;
        }
        return instance;
    }

    /**
     * The acp library shows the system dialog for missing permissions; this stub asks nothing and
     * answers at once from what is already granted.
     */
    public void request(AcpOptions options, AcpListener listener) {
        List<String> denied = new ArrayList<>();
        for (String permission : options.getPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (listener == null) {
            return;
        }
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(denied);
        }
    }
}
