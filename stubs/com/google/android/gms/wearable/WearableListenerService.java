/*
 * Stand-in for Google Play services' wearable data layer, which no registry serves: the link to a
 * paired watch, with the members that the app calls. See Wearable.java.
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service that the data layer tells of messages and peers; by default it does nothing. */
public abstract class WearableListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // The real service returns a binder here.
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onPeerConnected(Node peer) {
    }
}
