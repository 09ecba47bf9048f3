/*
 * Publishes a data item at path /prefs with request set to syncSettings through the Wearable Data
 * API. It uses the API client held by the trigger's application object.
 */
package mohammad.adib.wlock.windows;

import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import mohammad.adib.wlock.LockableApplication;

class SyncSettingsRunnable implements Runnable {
    final Trigger trigger;

    SyncSettingsRunnable(Trigger trigger) {
        this.trigger = trigger;
    }

    @Override
    public void run() {
        PutDataMapRequest dataMap = PutDataMapRequest.create("/prefs");
        dataMap.getDataMap().putString("request", "syncSettings");
        PutDataRequest request = dataMap.asPutDataRequest();
        // The application has to be a LockableApplication, or the cast throws.
        Wearable.DataApi.putDataItem(
                ((LockableApplication) trigger.getApplication()).getApiClient(), request);
    }
}
