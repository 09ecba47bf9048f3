/*
 * Runs the lock side under Robolectric as the device would. It sends broadcasts or static show
 * calls, then runStartedServices acts as the host: it creates each started StandOutWindow service
 * and calls onStartCommand on it. mRunning keeps one instance per class, so later intents reach
 * that same instance until it stops itself. Touches are synthesised with MotionEvent, pattern
 * lines are counted with a recording Canvas, and preferences written beforehand choose the lock
 * type, PIN or pattern. Delayed work such as close animations is run by advancing the main looper
 * clock.
 */
package mohammad.adib.wlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import mark.wei.standout.StandOutWindow;
import mark.wei.standout.ui.Window;
import mohammad.adib.wlock.view.PatternUnlockView;
import mohammad.adib.wlock.windows.Trigger;
import mohammad.adib.wlock.windows.UnlockPINWindow;
import mohammad.adib.wlock.windows.UnlockPatternWindow;
import mohammad.adib.wlock.windows.UnlockSwipeWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lock side, from the boot broadcast as the device sends it. */
@RunWith(RobolectricTestRunner.class)
public class LockSideTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mApp);
    /**
     * Keyed by class name, as read from each started intent's component.
     */
    private final Map<String, StandOutWindow> mRunning = new HashMap<String, StandOutWindow>();

    /**
     * Advances the main looper's clock by millis and runs everything posted up to then, including
     * close's postDelayed removals; 0 runs only tasks already due.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The host's part: runs each started service, one instance a class while it runs. */
    private void runStartedServices() throws Exception {
        // Idling first lets pending broadcasts reach their receivers before the started-service
        // queue is polled.
        idle(0);
        Intent intent;
        while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            StandOutWindow service = mRunning.get(name);
            // A service that stopped itself is replaced by a new instance, as the system would
            // create a fresh one.
            if (service == null || shadowOf(service).isStoppedBySelf()) {
                service = (StandOutWindow) Robolectric.buildService(
                        Class.forName(name).asSubclass(Service.class)).create().get();
                mRunning.put(name, service);
            }
            service.onStartCommand(intent, 0, 1);
            // The command may post work that starts further services; the loop picks those up on
            // its next pass.
            idle(0);
        }
    }

    private StandOutWindow running(Class<?> cls) {
        return mRunning.get(cls.getName());
    }

    private Trigger boot() throws Exception {
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        runStartedServices();
        return (Trigger) running(Trigger.class);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down and event times are 0 and metaState is 0; only the action and position matter to
        // the views.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void swipeDown(Trigger trigger) throws Exception {
        // The strip is window 1 of Trigger; the gesture presses at y = 1 and drags 199 px
        // downward.
        View strip = trigger.getWindow(1).findViewById(R.id.root);
        touch(strip, MotionEvent.ACTION_DOWN, 10, 1);
        touch(strip, MotionEvent.ACTION_MOVE, 10, 200);
        touch(strip, MotionEvent.ACTION_UP, 10, 200);
        runStartedServices();
    }

    private StandOutWindow showLock(Class<? extends StandOutWindow> cls) throws Exception {
        // Uses the public static show, so the intent goes through the same onStartCommand path as
        // in the app.
        StandOutWindow.show(mApp, cls, 1);
        runStartedServices();
        return running(cls);
    }

    @Test
    public void bootShowsTheStripAndItsNotificationOpensSettings() throws Exception {
        Node watch = new Node("boot-watch");
        Wearable.NodeApi.connect(watch);
        Trigger trigger = boot();

        WindowManager.LayoutParams params =
                (WindowManager.LayoutParams) trigger.getWindow(1).getLayoutParams();
        Point display = new Point();
        ((WindowManager) mApp.getSystemService(Application.WINDOW_SERVICE)).getDefaultDisplay()
                .getSize(display);
        // The strip is half the display wide and centred: on a 480 px display, width 240 and x =
        // (480 - 240) / 2 = 120, at the top edge.
        assertEquals(display.x / 2, params.width);
        assertEquals((display.x - params.width) / 2, params.x);
        assertEquals(0, params.y);
        // Boot sends "/sync" to the connected watch from another thread, so the message is awaited
        // rather than read at once.
        assertEquals("/sync", WatchSyncTest.awaitMessage(watch, 1).getPath());

        Notification notification = shadowOf(trigger).getLastForegroundNotification();
        assertEquals("Tap to configure", shadowOf(notification).getContentText());
        // Sending the notification's content intent must start SettingsActivity.
        notification.contentIntent.send();
        runStartedServices();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void swipeDownOnTheStripShowsTheChosenLockThenGoesHome() throws Exception {
        // The flavor is stored before boot, so the swipe opens the PIN lock.
        mPrefs.edit().putInt("securityFlavor", LockConstants.PIN).commit();
        swipeDown(boot());

        assertTrue(running(UnlockPINWindow.class).isExistingId(1));
        // After a second of looper time, a HOME-category activity must have been started.
        idle(1000);
        assertTrue(shadowOf(mApp).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void disabledLockShowsNoUnlockWindow() throws Exception {
        mPrefs.edit().putBoolean("enabled", false).commit();
        swipeDown(boot());

        // The swipe still starts UnlockSwipeWindow, since running() must return it, but no window
        // 1 is made.
        assertFalse(running(UnlockSwipeWindow.class).isExistingId(1));
    }

    @Test
    public void screenOffLocksAfterAutolockAndScreenOnBringsTheLockIn() throws Exception {
        boot();
        mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        runStartedServices();
        // The auto-lock runs on Trigger's own thread.
        for (int i = 0; i < 500 && shadowOf(mApp).peekNextStartedService() == null; i++) {
            Thread.sleep(10);
        }
        runStartedServices();
        View lock = running(UnlockSwipeWindow.class).getWindow(1).findViewById(R.id.mainLayout);
        // Screen off brings the lock in fully transparent; screen on must animate it to alpha 1
        // and scale 1 within 1000 ms.
        assertEquals(0, lock.getAlpha(), 0.01);

        mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        runStartedServices();
        idle(1000);
        assertEquals(1, lock.getAlpha(), 0.01);
        assertEquals(1, lock.getScaleX(), 0.01);
    }

    @Test
    public void swipeUnlockClosesOnlyOutsideTheCentre() throws Exception {
        StandOutWindow lock = showLock(UnlockSwipeWindow.class);
        View main = lock.getWindow(1).findViewById(R.id.mainLayout);
        View circle = main.findViewById(R.id.circle);
        // Touches start at the centre of mainLayout; a 5 px drag moves the circle 5 px and springs
        // back on release, while a drag to (5, 5) near the corner closes the lock.
        float x = main.getWidth() / 2f;
        float y = main.getHeight() / 2f;

        touch(circle, MotionEvent.ACTION_DOWN, x, y);
        touch(circle, MotionEvent.ACTION_MOVE, x + 5, y);
        assertEquals(5, circle.getTranslationX(), 0.01);
        touch(circle, MotionEvent.ACTION_UP, x + 5, y);
        idle(1000);
        assertTrue(lock.isExistingId(1));
        assertEquals(0, circle.getTranslationX(), 0.01);

        touch(circle, MotionEvent.ACTION_DOWN, x, y);
        touch(circle, MotionEvent.ACTION_MOVE, 5, 5);
        touch(circle, MotionEvent.ACTION_UP, 5, 5);
        idle(1000);
        assertFalse(lock.isExistingId(1));
        // Closing the last window empties mWindows, so remove calls stopSelf.
        assertTrue(shadowOf(lock).isStoppedBySelf());
    }

    private void press(Window window, String... keys) {
        for (String key : keys) {
            // Key views are found by their resource name, such as "key1", at run time.
            View view = window.findViewById(mApp.getResources().getIdentifier(key, "id",
                    mApp.getPackageName()));
            touch(view, MotionEvent.ACTION_DOWN, 1, 1);
            touch(view, MotionEvent.ACTION_UP, 1, 1);
        }
    }

    @Test
    public void pinUnlockClearsAWrongPinAndTakesTheStoredOne() throws Exception {
        mPrefs.edit().putString("pin", "2580").commit();
        StandOutWindow lock = showLock(UnlockPINWindow.class);

        // Four wrong digits keep the lock up.
        press(lock.getWindow(1), "key1", "key1", "key1", "key1");
        idle(1000);
        assertTrue(lock.isExistingId(1));

        // "del" erases the 9, so the digits entered are 2, 5, 8, 0, the stored "2580".
        press(lock.getWindow(1), "key2", "key5", "key9", "del", "key8", "key0");
        idle(1000);
        assertFalse(lock.isExistingId(1));
    }

    /**
     * Counts the drawLine calls made while drawing the view; drawCircle is overridden as a no-op
     * so only path segments count.
     */
    private int pathLines(View view) {
        final int[] lines = {0};
        view.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines[0]++;
            }

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
            }
        });
        return lines[0];
    }

    @Test
    public void patternUnlockTakesOnlyTheStoredPattern() throws Exception {
        // The pattern is stored as the visited cell numbers, 1 to 9 row by row.
        mPrefs.edit().putString("pattern", "1235").commit();
        StandOutWindow lock = showLock(UnlockPatternWindow.class);
        PatternUnlockView pattern = (PatternUnlockView) lock.getWindow(1).findViewById(R.id.pattern);

        SettingsScreensTest.draw(pattern, 1, 2, 3);
        idle(1000);
        assertTrue(lock.isExistingId(1));
        // Three visited cells are joined by two segments.
        assertEquals(2, pathLines(pattern));

        SettingsScreensTest.draw(pattern, 1, 2, 3, 5);
        idle(1000);
        assertFalse(lock.isExistingId(1));
    }

    @Test
    public void hiddenPatternDrawsNoPath() throws Exception {
        // With patternVisible false, even a drawn path must produce no lines.
        mPrefs.edit().putBoolean("patternVisible", false).commit();
        StandOutWindow lock = showLock(UnlockPatternWindow.class);
        PatternUnlockView pattern = (PatternUnlockView) lock.getWindow(1).findViewById(R.id.pattern);

        SettingsScreensTest.draw(pattern, 1, 2, 3);
        assertEquals(0, pathLines(pattern));
    }
}
