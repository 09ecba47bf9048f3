/*
 * Tests SplashActivity under Robolectric, with a billing store bound before each test for the Play
 * billing intent. Each test opens the activity at a pager page, clicks the next button, then
 * checks the stored preferences, the next button's icon, or what the activity started. Whether
 * "pro" counts as owned comes only from the store's markOwned, so the purchase result in the last
 * test changes nothing until the store lists the product.
 */
package mohammad.adib.wlock.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.android.vending.billing.IInAppBillingService;

import mohammad.adib.wlock.EditPatternActivity;
import mohammad.adib.wlock.R;
import mohammad.adib.wlock.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first-run lock choice and buying "pro", from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private SharedPreferences mPrefs;
    private IInAppBillingService.Stub mStore;

    @Before
    public void bindStore() {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        mStore = new IInAppBillingService.Stub(RuntimeEnvironment.getApplication());
        // Registers mStore as the service for this exact intent, so the activity's bind for in-app
        // billing connects to it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND")
                        .setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Billing"), mStore);
    }

    private SplashActivity showPage(int page) {
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        // Runs the tasks posted during setup before the page is chosen, so the clicks below see
        // the activity's state after it bound the store.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(page);
        return activity;
    }

    private int nextIcon(Activity activity) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so tests can
        // compare it with R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(R.id.next)).getDrawable())
                .getCreatedFromResId();
    }

    @Test
    public void swipeStoresFlavorZeroAndOpensSettings() {
        // Stores a non-zero flavor first, so reading 0 afterwards proves the click overwrote it.
        mPrefs.edit().putInt("securityFlavor", 2).commit();
        SplashActivity activity = showPage(0);
        activity.findViewById(R.id.next).performClick();

        assertEquals(0, mPrefs.getInt("securityFlavor", -1));
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pinWithoutProStartsThePurchase() {
        SplashActivity activity = showPage(1);
        assertEquals(R.drawable.selector_shop, nextIcon(activity));
        activity.findViewById(R.id.next).performClick();

        // A request through an intent sender shows that the buy flow began rather than an ordinary
        // activity start.
        assertNotNull(shadowOf(activity).getLastIntentSenderRequest());
        // The store's buy intent leads nowhere; no editor opens.
        assertNull(shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void patternWithProOpensTheEditor() {
        // Marked before the activity starts, so the store already lists "pro" when the activity
        // asks it.
        mStore.markOwned("pro");
        SplashActivity activity = showPage(2);
        assertEquals(R.drawable.selector_check, nextIcon(activity));
        activity.findViewById(R.id.next).performClick();

        assertEquals(EditPatternActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void purchaseReportedByTheStoreStoresProAndShowsTheCheck() {
        SplashActivity activity = showPage(1);
        // The default true would be returned if the key were absent, so false shows the activity
        // stored "pro" as false.
        assertFalse(mPrefs.getBoolean("pro", true));
        activity.findViewById(R.id.next).performClick();
        Intent result = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"pro\"}");

        // The store has not confirmed the purchase: "pro" stays unset.
        activity.onActivityResult(1001, Activity.RESULT_OK, result);
        assertFalse(mPrefs.getBoolean("pro", false));
        assertEquals(R.drawable.selector_shop, nextIcon(activity));

        mStore.markOwned("pro");
        // The same result is reported again, and now that the store lists "pro" the flag and icon
        // change.
        activity.onActivityResult(1001, Activity.RESULT_OK, result);
        assertTrue(mPrefs.getBoolean("pro", false));
        assertEquals(R.drawable.selector_check, nextIcon(activity));
    }
}
