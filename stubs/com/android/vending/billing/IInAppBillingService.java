/*
 * Stand-in for Google Play's in-app billing service, which no registry serves: the two calls
 * that the app makes, the Stub with asInterface, and a store that answers unpaid. It owns nothing
 * and its buy intent leads nowhere; only a test's own call to markOwned makes a product owned.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService {

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException;

    /** The store: a binder that a test binds in place of the Play Store's billing service. */
    class Stub extends Binder implements IInAppBillingService {
        private final Context mContext;
        private final ArrayList<String> mOwned = new ArrayList<String>();

        public Stub(Context context) {
            mContext = context;
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            return binder instanceof IInAppBillingService ? (IInAppBillingService) binder : null;
        }

        public void markOwned(String sku) {
            mOwned.add(sku);
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type,
                String continuationToken) {
            // Answers 0 and the item list whatever the type or token; the real service also
            // returns purchase data and signatures.
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(mOwned));
            return bundle;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                String developerPayload) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, new Intent(),
                    PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }
    }
}
