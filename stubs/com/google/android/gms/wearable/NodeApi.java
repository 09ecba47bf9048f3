/*
 * Stand-in for Google Play services' wearable data layer, which no registry serves: the link to a
 * paired watch, with the members that the app calls. See Wearable.java.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The nodes connected to this device. */
public class NodeApi {
    private final List<Node> mConnected = new CopyOnWriteArrayList<Node>();

    /** A watch pairs with this device; only a test calls this. */
    public void connect(Node node) {
        mConnected.add(node);
    }

    Node find(String nodeId) {
        for (Node node : mConnected) {
            if (node.getId().equals(nodeId)) {
                return node;
            }
        }
        return null;
    }

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        return new PendingResult<GetConnectedNodesResult>(
                new GetConnectedNodesResult(new ArrayList<Node>(mConnected)));
    }

    public static class GetConnectedNodesResult {
        private final List<Node> mNodes;

        GetConnectedNodesResult(List<Node> nodes) {
            mNodes = nodes;
        }

        public List<Node> getNodes() {
            return mNodes;
        }
    }
}
