/*
 * Stand-in for Google Play services' wearable data layer, which no registry serves: the link to a
 * paired watch, with the members that the app calls. See Wearable.java.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/** Sends a message to a node: it lands in the node's inbox when the client and node are connected. */
public class MessageApi {

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId,
            String path, byte[] data) {
        Node node = Wearable.NodeApi.find(nodeId);
        boolean delivered = client.isConnected() && node != null;
        if (delivered) {
            node.getInbox().add(new MessageEvent(path, data));
        }
        return new PendingResult<SendMessageResult>(new SendMessageResult(new Status(delivered)));
    }

    public static class SendMessageResult {
        private final Status mStatus;

        SendMessageResult(Status status) {
            mStatus = status;
        }

        public Status getStatus() {
            return mStatus;
        }
    }
}
