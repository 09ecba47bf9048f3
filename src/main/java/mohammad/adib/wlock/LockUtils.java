package mohammad.adib.wlock;

import android.content.Context;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

public class LockUtils {
	public static final boolean TEST = false;
	
	public static boolean checkPro(Context context, IInAppBillingService service) {
		try {
			Bundle ownedItems = service.getPurchases(3, context.getPackageName(), "inapp", "");
			
			int response = ownedItems.getInt("RESPONSE_CODE");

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
	
}
