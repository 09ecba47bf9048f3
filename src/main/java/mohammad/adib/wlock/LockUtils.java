/*
 * Static helpers for version 3 of the Play in-app billing API and its single "pro" item. They bind
 * the service, check whether "pro" is owned, start a purchase, and handle the purchase result.
 * Exceptions are caught and printed, so a failed query returns false and a failed purchase launch
 * does nothing.
 */
package mohammad.adib.wlock;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class LockUtils {
	public static final boolean TEST = false;
	
	public static boolean checkPro(Context context, IInAppBillingService service) {
		try {
			// Queries "inapp" items with an empty continuation token, so only the first page of
			// owned items the service returns is examined.
			Bundle ownedItems = service.getPurchases(3, context.getPackageName(), "inapp", "");
			
			int response = ownedItems.getInt("RESPONSE_CODE");

			// Response code 0 means success. Any other code, or a list with no "pro" entry, falls
			// through to false.
			if (response == 0) {
				ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");				
				
				for(String str : ownedSkus)
					if(str.equals("pro"))
						return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static void bindBilling(Context context, ServiceConnection connection) {
		context.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND")
				.setPackage("com.android.vending"), connection, Context.BIND_AUTO_CREATE);
	}

	public static void buyPro(Activity activity, IInAppBillingService service) {
		String payload = "";
		Bundle buyIntentBundle;
		try {
			buyIntentBundle = service.getBuyIntent(3, activity.getPackageName(), "pro", "inapp",
					payload);

			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// The request code 1001 must match the one onBuyResult checks. The three zeros mean no
			// extra intent flags are set.
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001,
					new Intent(), Integer.valueOf(0), Integer.valueOf(0),
					Integer.valueOf(0));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onBuyResult(Context context, IInAppBillingService service,
			int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001) {
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

			// Both the activity result and the billing response must report success. Even then,
			// the item's ownership is confirmed through checkPro before "pro" is stored.
			if (resultCode == Activity.RESULT_OK && responseCode == 0) {
				try {
					JSONObject jo = new JSONObject(purchaseData);
					String sku = jo.getString("productId");

					if ("pro".equals(sku) && checkPro(context, service)) {
						PreferenceManager.getDefaultSharedPreferences(context).edit()
								.putBoolean("pro", true).commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
