/*
 * An Application singleton that owns the GoogleApiClient for the Wearable API and keeps paired
 * devices up to date with the preferences. It listens to the default preferences, so any change
 * serializes the whole preference map. The result is sent on the "/prefs" path to every connected
 * node from a background thread. The static instance is set in onCreate; getInstance returns null
 * before that has run.
 */
package mohammad.adib.wlock;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.io.IOException;
import java.util.Map;

public class LockableApplication extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	private static final String TAG = "Lockable";
	private static final String START_ACTIVITY_PATH = "/start-activity";
	private static final String PREFERENCES_PATH = "/prefs";
	
	private static LockableApplication instance;
	
	private GoogleApiClient mGoogleApiClient;
	
	private SharedPreferences mPrefs;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		instance = this;
		
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Because of this registration, every preference write anywhere in the app triggers
		// syncSettings.
		mPrefs.registerOnSharedPreferenceChangeListener(this);
		
		setupConnectivity();
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		
		if(mGoogleApiClient.isConnected())
			mGoogleApiClient.disconnect();
	}
	
	public void setupConnectivity() {
		mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
			
			@Override
			public void onConnectionSuspended(int cause) {
				
			}
			
			@Override
			public void onConnected(Bundle connectionHint) {
				
			}
		}).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
			
			@Override
			public void onConnectionFailed(ConnectionResult result) {
				
			}
		}).addApi(Wearable.API).build();
		
		// connect returns without waiting and the callbacks above are empty, so senders do not
		// wait for the connection here. Instead they block on await in their own thread.
		mGoogleApiClient.connect();
	}
	
	@SuppressWarnings("unchecked")
	public void syncSettings() {
		// Takes a snapshot of every stored key, so each sync sends the full preference set rather
		// than only the changed key.
		Map<String, Object> prefs = (Map<String, Object>) mPrefs.getAll();
		
		try {	            
            sendMessage(PREFERENCES_PATH, Serializer.serialize(prefs));
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
	
	public void sendMessage(final String path, final byte[] data) {
        // The await calls block, so the work runs on a new thread, one for each message.
        new Thread( new Runnable() {
            @Override
            public void run() {
                NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
                // With no connected nodes nothing is sent. A failed send is logged for that node
                // and is not retried.
                for(Node node : nodes.getNodes()) {
                    MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(),
                            path, data).await();
                    if(!result.getStatus().isSuccess()) {
                        Log.e(TAG, "ERROR: failed to send Message: " + result.getStatus());
                    }
                }
            }
        }).start();
    }
	
	public static LockableApplication getInstance() {
		return instance;
	}
	
	public SharedPreferences getPreferences() {
		return mPrefs;
	}
	
	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// The changed key is ignored; any change resends the whole map.
		syncSettings();
	}
}
