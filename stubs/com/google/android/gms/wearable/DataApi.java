/*
 * Stand-in for Google Play services' wearable data layer, which no registry serves: the link to a
 * paired watch, with the members that the app calls. See Wearable.java.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Puts a data item: when the client is connected, it replaces the item at its path on every
 * connected node.
 */
public class DataApi {

    public PendingResult<Status> putDataItem(GoogleApiClient client, PutDataRequest request) {
        // Fails unless connected; the real API stores it locally.
        boolean stored = client.isConnected();
        if (stored) {
            for (Node node : Wearable.NodeApi.getConnectedNodes(client).await().getNodes()) {
                node.getDataItems().put(request.mPath, request.mDataMap);
            }
        }
        return new PendingResult<Status>(new Status(stored));
    }
}
