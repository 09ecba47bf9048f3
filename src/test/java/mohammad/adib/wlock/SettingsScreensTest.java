/*
 * Tests the lock-type chooser and the PIN, pattern and settings screens under Robolectric. Each
 * test sets up a real activity, drives it with text, clicks or synthesised touches, and checks the
 * default preferences, the latest toast or the next started activity. draw turns cell numbers into
 * touch coordinates and is also used by LockSideTest.
 */
package mohammad.adib.wlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.vending.billing.IInAppBillingService;

import mohammad.adib.wlock.view.PatternUnlockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Changing the lock type, setting a PIN or a pattern, the settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final SharedPreferences mPrefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void chooseFlavorOpensOnTheStoredFlavorAndKeepsAnExistingPin() {
        // A fake billing service that owns "pro" is registered for the billing bind intent, so the
        // activity's bind connects to it.
        IInAppBillingService.Stub store = new IInAppBillingService.Stub(RuntimeEnvironment.getApplication());
        store.markOwned("pro");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND")
                        .setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Billing"), store);
        // PATTERN is stored so the chooser must open on that page, and an existing "pin" means
        // choosing PIN needs no new PIN.
        mPrefs.edit().putInt("securityFlavor", LockConstants.PATTERN).putString("pin", "4321").commit();

        ChooseFlavorActivity activity = Robolectric.setupActivity(ChooseFlavorActivity.class);
        // Idling delivers the billing connection callback.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals(LockConstants.PATTERN, pager.getCurrentItem());

        pager.setCurrentItem(LockConstants.PIN);
        activity.findViewById(R.id.next).performClick();
        assertEquals(LockConstants.PIN, mPrefs.getInt("securityFlavor", -1));
        // The activity finishes instead of opening a PIN editor.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pinNeedsFourDigitsTwice() {
        EditPinActivity activity = Robolectric.setupActivity(EditPinActivity.class);
        EditText pin = (EditText) activity.findViewById(R.id.pin);

        // Three digits are rejected.
        pin.setText("123");
        activity.findViewById(R.id.next).performClick();
        assertEquals("PIN must be 4 digits", ShadowToast.getTextOfLatestToast());

        pin.setText("1234");
        activity.findViewById(R.id.next).performClick();
        // A confirmation that differs from the first entry shows "Try again" and stores nothing.
        pin.setText("1235");
        activity.findViewById(R.id.next).performClick();
        assertEquals("Try again", ShadowToast.getTextOfLatestToast());
        assertFalse(mPrefs.contains("pin"));

        // One matching entry now completes, so the first entry is kept after a mismatch.
        pin.setText("1234");
        activity.findViewById(R.id.next).performClick();
        assertEquals("1234", mPrefs.getString("pin", ""));
        assertEquals(LockConstants.PIN, mPrefs.getInt("securityFlavor", -1));
        assertEquals(SettingsActivity.class.getName(), nextStarted(activity));
    }

    /** Draws a pattern through the cells, numbered 1 to 9 row by row. */
    static void draw(PatternUnlockView view, int... cells) {
        // Each cell is a third of the view's width; cell 5 is column 4 % 3 = 1 and row 4 / 3 = 1,
        // so on a 300 px view it is touched at (150, 150).
        float cell = view.getWidth() / 3f;
        float x = 0, y = 0;
        // The first cell gets ACTION_DOWN and the rest ACTION_MOVE; x and y keep the last cell's
        // centre for the final ACTION_UP.
        for (int i = 0; i < cells.length; i++) {
            x = ((cells[i] - 1) % 3 + 0.5f) * cell;
            y = ((cells[i] - 1) / 3 + 0.5f) * cell;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0,
                    i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void patternNeedsThreeCellsAndTheSameConfirmation() {
        EditPatternActivity activity = Robolectric.setupActivity(EditPatternActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        PatternUnlockView pattern = (PatternUnlockView) activity.findViewById(R.id.pattern);
        View next = activity.findViewById(R.id.next);

        // Two cells are too short, so next stays disabled.
        draw(pattern, 1, 2);
        assertEquals("Pattern too short", ShadowToast.getTextOfLatestToast());
        assertFalse(next.isEnabled());

        draw(pattern, 1, 2, 3, 6);
        assertTrue(next.isEnabled());
        next.performClick();
        // After the first click, next waits for a confirmation.
        assertFalse(next.isEnabled());

        draw(pattern, 1, 2, 3);
        // 1, 2, 3 doesn't match 1, 2, 3, 6, so next stays disabled.
        assertFalse(next.isEnabled());
        draw(pattern, 1, 2, 3, 6);
        assertTrue(next.isEnabled());
        next.performClick();
        // The pattern is stored as its cell digits.
        assertEquals("1236", mPrefs.getString("pattern", ""));
        assertEquals(LockConstants.PATTERN, mPrefs.getInt("securityFlavor", -1));
        assertEquals(SettingsActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void settingsToggleWritesItsKey() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The list row is found by comparing with the "shake" preference object; clicking it
            // flips a default of true to false.
            if (list.getAdapter().getItem(i) == activity.findPreference("shake")) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        assertFalse(mPrefs.getBoolean("shake", true));
    }
}
