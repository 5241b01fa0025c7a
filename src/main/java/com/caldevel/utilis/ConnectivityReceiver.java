package com.caldevel.utilis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.caldevel.appcontrol.AppController;

/**
 * Follows the network state. AppController registers it for CONNECTIVITY_ACTION; each change is
 * passed on to the listener the visible screen set with AppController.setConnectivityListener.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public ConnectivityReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = isConnected(context);
        AppController app = AppController.getInstance();
        // The Application is null before its onCreate, and the listener is null when no screen has
        // set one. In either case the change is dropped.
        if (app != null && app.getConnectivityListener() != null) {
            // A receiver registered without a handler runs on the main thread, so the listener may
            // update views.
            app.getConnectivityListener().onNetworkConnectionChanged(isConnected);
        }
    }

    /**
     * Whether the device has a connected network. Without the Application yet there is nothing to
     * ask, and the request is let through.
     */
    public static boolean isConnected() {
        AppController app = AppController.getInstance();
        if (app == null) {
            return true;
        }
        return isConnected(app);
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no manager to ask, this counts as connected, the same as a missing Application
        // above.
        if (cm == null) {
            return true;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network counts as offline. A link still connecting counts as online, so a
        // request may still fail while it comes up.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
