/*
 * Checks that preferences reach connected watches as a Java-serialized map under "/prefs". A
 * preference write sends them, and so do a "/sync" message and a peer connection handled by
 * DataListenerService. A node that never connected must get nothing. awaitMessage polls a node's
 * inbox because the app sends from its own thread.
 */
package mohammad.adib.wlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The preferences go to every connected watch as "/prefs". */
@RunWith(RobolectricTestRunner.class)
public class WatchSyncTest {

    /** Waits for the n-th message in the node's inbox (the app sends from its own thread). */
    static MessageEvent awaitMessage(Node node, int n) throws InterruptedException {
        // Waits at most 500 times 10 ms, about 5 s, for at least n messages; n counts from 1.
        for (int i = 0; i < 500 && node.getInbox().size() < n; i++) {
            Thread.sleep(10);
        }
        return node.getInbox().get(n - 1);
    }

    private Map<?, ?> awaitPrefs(Node node, int n) throws Exception {
        MessageEvent message = awaitMessage(node, n);
        assertEquals("/prefs", message.getPath());
        // The payload is read back the way Serializer wrote it, as one serialized Map.
        return (Map<?, ?>) new ObjectInputStream(new ByteArrayInputStream(message.getData()))
                .readObject();
    }

    @Test
    public void changesAndWatchRequestsSendThePreferences() throws Exception {
        Node watch = new Node("sync-watch");
        Node stranger = new Node("sync-stranger");
        // Only watch is connected; stranger is never connected.
        Wearable.NodeApi.connect(watch);

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pin", "4321").commit();
        assertEquals("4321", awaitPrefs(watch, 1).get("pin"));

        DataListenerService service = Robolectric.setupService(DataListenerService.class);
        // Each trigger adds one message, so the awaited counts run 1, 2, 3.
        service.onMessageReceived(new MessageEvent("/sync", new byte[0]));
        assertEquals("4321", awaitPrefs(watch, 2).get("pin"));
        service.onPeerConnected(watch);
        assertEquals("4321", awaitPrefs(watch, 3).get("pin"));

        assertTrue(stranger.getInbox().isEmpty());
    }
}
