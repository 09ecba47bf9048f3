/*
 * A Wear data-layer listener that pushes every preference to the connected nodes whenever any
 * message arrives or a peer connects. The message's path and contents are not read.
 */
package mohammad.adib.wlock;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;

public class DataListenerService extends WearableListenerService {

	private static final String TAG = "DataLayerSample";
	private static final String START_ACTIVITY_PATH = "/start-activity";

	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
	    LockableApplication.getInstance().syncSettings();
	}

	@Override
	public void onPeerConnected(Node peer) {
	    LockableApplication.getInstance().syncSettings();
	}
}
