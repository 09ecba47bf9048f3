/*
 * Keeps a thin touch strip at the top centre of the screen that opens the chosen unlock window
 * when it is swiped vertically. It also opens that window once the screen has stayed off for the
 * autolock delay. createAndAttachView registers ScreenReceiver and seeds the dim state. Each
 * screen event then reaches onReceiveData with code 0, which restamps lastScreenDim and, while
 * dimmed, starts a sleeper thread. That thread locks only if no newer event arrived during its
 * sleep. onStartCommand dispatches service intents by action and adds a settings action used by
 * the persistent notification.
 */
package mohammad.adib.wlock.windows;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import mark.wei.standout.StandOutWindow;
import mark.wei.standout.constants.StandOutFlags;
import mark.wei.standout.ui.Window;

import mohammad.adib.wlock.LockConstants;
import mohammad.adib.wlock.LockableApplication;
import mohammad.adib.wlock.R;
import mohammad.adib.wlock.ScreenReceiver;
import mohammad.adib.wlock.SettingsActivity;

/**
 * This is the trigger point for the lock screen
 * It is always visible until the phone is locked
 */
public class Trigger extends StandOutWindow {
    /**
     * Used both as the strip height and as the swipe distance, in dp.
     */
    private static final int SENSITIVITY = 10;
    /**
     * Action carried by the notification intent; onStartCommand answers it by opening
     * SettingsActivity.
     */
    private static final String ACTION_SETTINGS = "settings";
    private static final String TAG = "Lockable";

    private SharedPreferences mPrefs;
    /**
     * Registered in createAndAttachView and unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver;

    /**
     * Time of the latest screen event; it is volatile because sleeper threads read it while the
     * main thread writes it.
     */
    private volatile long lastScreenDim;

    private int downX, downY;
    /**
     * Set once a swipe has fired, so further moves in the same gesture do not lock again.
     */
    boolean triggered = false;

    @Override
    public String getAppName() {
        return "Lockable";
    }

    @Override
    public int getAppIcon() {
        return R.drawable.ic_launcher;
    }

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        // inflate the trigger layout
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.trigger, frame, true);

        // Screen on and off broadcasts reach only receivers registered at runtime, so
        // ScreenReceiver is registered here.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mReceiver = new ScreenReceiver();
        registerReceiver(mReceiver, filter);

        // This must be set before startScreenDimThread, whose thread reads it.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);

        // If the view is created while the screen is already off, no screen-off broadcast will
        // come, so the flag and timer are set here directly.
        boolean dimmed = !pm.isScreenOn();
        if (dimmed) {
            ScreenReceiver.screenDimmed = dimmed;
            lastScreenDim = System.currentTimeMillis();
            startScreenDimThread();
        }

        // Sends an empty payload on path /sync through the application object.
        LockableApplication.getInstance().sendMessage("/sync", "".getBytes());
    }

    @Override
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends StandOutWindow> fromCls, int fromId) {
        switch (requestCode) {
            case 0:
                // Every screen event, on or off, restamps the time, which cancels the effect of
                // any sleeper already waiting.
                lastScreenDim = System.currentTimeMillis();
                // ScreenReceiver updated the flag before it sent this request.
                if (ScreenReceiver.screenDimmed) {
                    startScreenDimThread();
                }
                break;
            case 1:
                // Code 1 recomputes the strip's size and position from the current display.
                updateViewLayout(1, getParams(1, getWindow(1)));
                break;
        }
    }

    private void startScreenDimThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The autolock value is in milliseconds and defaults to 0, which locks at
                    // once; a negative value disables auto-lock.
                    long sleep = mPrefs.getInt("autolock", 0);
                    if (sleep >= 0) {
                        Thread.sleep(sleep);
                        // Example: with autolock 5000, screen off at 0 and on at 2000, the sleeper
                        // wakes at 5000 and sees 5000 - 2000 = 3000, which is below 5000, so it
                        // does nothing.
                        if (System.currentTimeMillis() - lastScreenDim >= sleep) {
                            // Passes false, so no home launch is made from this worker thread;
                            // only the unlock window is shown.
                            activateLockScreen(false);
                        }
                    }
                } catch (Exception e) {
                    // An interrupted sleep or a failing show is printed, and that lock is skipped.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public StandOutLayoutParams getParams(int id, Window window) {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenW = size.x;

        // The strip is half the screen wide and SENSITIVITY dp tall; for example, a 320 px wide
        // screen at density 1.5 gives 160 x 15 px.
        return new StandOutLayoutParams(id, screenW / 2, pxFromDp(SENSITIVITY),
                StandOutLayoutParams.CENTER, StandOutLayoutParams.TOP);
    }

    @Override
    public int getFlags(int id) {
        return super.getFlags(id)
                | StandOutFlags.FLAG_WINDOW_FOCUS_INDICATOR_DISABLE
                | StandOutFlags.FLAG_BODY_MOVE_ENABLE;
    }

    @Override
    public int getOtherFlags(int id) {
        // Lays the strip out against the whole screen, ignoring decorations such as the status
        // bar.
        return super.getOtherFlags(id) | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    }

    @Override
    public String getPersistentNotificationMessage(int id) {
        return "Tap to configure";
    }

    @Override
    public Intent getPersistentNotificationIntent(int id) {
        // Targets this service with the settings action, so a tap on the notification reaches
        // onStartCommand.
        return new Intent(this, Trigger.class)
                .putExtra("id", id)
                .setAction(ACTION_SETTINGS);
    }

    @Override
    public Animation getShowAnimation(int id) {
        return null;
    }

    @Override
    public boolean onShow(int id, Window window) {
        // The listener is attached on every show and consumes all events by returning true.
        window.findViewById(R.id.root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    triggered = false;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Only vertical travel counts: more than SENSITIVITY dp (15 px at density 1.5)
                    // up or down from the press fires once per gesture.
                    if (!triggered && Math.abs(event.getY() - downY) > pxFromDp(SENSITIVITY)) {
                        triggered = true;
                        // When the swipe preference is off, the gesture is still marked as
                        // triggered but does nothing.
                        if (mPrefs.getBoolean("swipe", true)) {
                            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            vibrator.vibrate(10);
                            activateLockScreen(true);
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    triggered = false;
                }
                return true;
            }
        });
        return false;
    }

    private int pxFromDp(final double dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private void activateLockScreen(boolean goHome) {
        // goHome is true only from the touch listener on the main thread, whose Looper the Handler
        // needs. The home screen launches one second after the unlock window is shown.
        if (goHome) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                }
            }, 1000);
        }

        // Window id 1 matches the id the unlock windows close and receive data on.
        StandOutWindow.show(this, getUnlockWindow(), 1);
    }

    /**
     * SWIPE selects the swipe window, PIN the PIN window, and any other value the pattern window.
     */
    private Class getUnlockWindow() {
        Class windowClass;
        // When no flavor is stored, the swipe window is used.
        switch (mPrefs.getInt("securityFlavor", LockConstants.SWIPE)) {
            case LockConstants.SWIPE:
                windowClass = UnlockSwipeWindow.class;
                break;
            case LockConstants.PIN:
                windowClass = UnlockPINWindow.class;
                break;
            default:
                windowClass = UnlockPatternWindow.class;
                break;
        }
        return windowClass;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent is ignored.
        if (intent != null) {
            String action = intent.getAction();
            int id = intent.getIntExtra("id", 0);
            // A missing id extra yields 0; an id equal to the ongoing notification id throws.
            if (id == ONGOING_NOTIFICATION_ID) {
                throw new RuntimeException("ID cannot equals StandOutWindow.ONGOING_NOTIFICATION_ID");
            }

            // Action strings and extra keys are compared literally, so senders have to use exactly
            // these values.
            if ("SHOW".equals(action) || "RESTORE".equals(action)) {
                show(id);
            } else if ("HIDE".equals(action)) {
                hide(id);
            } else if ("CLOSE".equals(action)) {
                close(id);
            } else if ("CLOSE_ALL".equals(action)) {
                closeAll();
            } else if (ACTION_SETTINGS.equals(action)) {
                startActivity(new Intent(this, SettingsActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else if ("SEND_DATA".equals(action) && (isExistingId(id) || id == -2)) {
                Bundle data = intent.getBundleExtra("wei.mark.standout.data");
                int requestCode = intent.getIntExtra("requestCode", 0);
                Class<? extends StandOutWindow> fromCls = (Class<? extends StandOutWindow>) intent.getSerializableExtra("wei.mark.standout.fromCls");
                int fromId = intent.getIntExtra("fromId", 0);
                onReceiveData(id, requestCode, data, fromCls, fromId);
            }
        }

        // START_NOT_STICKY means the system does not recreate the service just to pass it a null
        // intent.
        return START_NOT_STICKY;
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    @Override
    public Notification getPersistentNotification(int id) {
        int icon = getAppIcon();
        long when = System.currentTimeMillis();
        Context appContext = getApplicationContext();
        String contentTitle = getPersistentNotificationTitle(id);
        String contentText = getPersistentNotificationMessage(id);

        Intent notificationIntent = getPersistentNotificationIntent(id);
        // FLAG_UPDATE_CURRENT with request code 0 makes a later notification update the same
        // pending intent's extras.
        PendingIntent contentIntent = PendingIntent.getService(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The ticker reads as title and message joined by a colon, for example "Lockable: Tap to
        // configure" when the title is the app name.
        String tickerText = String.format("%s: %s", contentTitle, contentText);
        Notification notification = new Notification(icon, tickerText, when);
        notification.setLatestEventInfo(appContext, contentTitle, contentText, contentIntent);
        return notification;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation or other configuration change can change the display width, so the strip is
        // resized.
        updateViewLayout(1, getParams(1, getWindow(1)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in createAndAttachView.
        unregisterReceiver(mReceiver);
    }
}
