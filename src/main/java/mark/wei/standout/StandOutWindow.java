/*
 * Keeps floating windows in two id-keyed sets: mWindows holds every Window made and not yet
 * removed, and mShown holds the ids whose Window is attached to the WindowManager right now. show
 * makes a Window on first use, lets onShow veto it, attaches it and puts the service in the
 * foreground when the first window appears. hide detaches a window but keeps it for a later show.
 * close optionally animates, then remove drops it and stops the service once mWindows is empty.
 * Subclasses supply views, layout params, flags, notification and animations through the
 * overridable hooks.
 */
package mark.wei.standout;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import mark.wei.standout.ui.Window;

/**
 * A service that holds floating windows by id, shown above other apps through the WindowManager.
 * Other components show a window or send it data with the static show and sendData, which start
 * the service with an action that onStartCommand dispatches.
 */
public abstract class StandOutWindow extends Service {
    /**
     * The id of the persistent notification; no window takes it.
     */
    public static final int ONGOING_NOTIFICATION_ID = -1;

    /**
     * An id stays here after hide, so a later show reuses the same Window and its views instead of
     * building new ones.
     */
    private final HashMap<Integer, Window> mWindows = new HashMap<Integer, Window>();
    /**
     * Only show adds to this set, right after putting the id into mWindows, and remove calls hide
     * before taking an id out of mWindows, so every id here also has a Window.
     */
    private final HashSet<Integer> mShown = new HashSet<Integer>();

    public static void show(Context context, Class<? extends StandOutWindow> cls, int id) {
        // The "id" extra is what onStartCommand reads back; startService delivers it to the
        // running instance, or creates the service first.
        context.startService(new Intent(context, cls).setAction("SHOW").putExtra("id", id));
    }

    public static void sendData(Context context, Class<? extends StandOutWindow> toCls, int toId,
                                int requestCode, Bundle data, Class<? extends StandOutWindow> fromCls,
                                int fromId) {
        // These extra keys must match the ones read in onStartCommand; a Class is Serializable, so
        // fromCls travels as a serializable extra and is cast back there.
        context.startService(new Intent(context, toCls).setAction("SEND_DATA")
                .putExtra("id", toId)
                .putExtra("requestCode", requestCode)
                .putExtra("wei.mark.standout.data", data)
                .putExtra("wei.mark.standout.fromCls", fromCls)
                .putExtra("fromId", fromId));
    }

    public abstract String getAppName();

    public abstract int getAppIcon();

    public abstract void createAndAttachView(int id, FrameLayout frame);

    public abstract StandOutLayoutParams getParams(int id, Window window);

    /**
     * Read once, when a Window is constructed, into Window.flags; 0 means no StandOutFlags.
     */
    public int getFlags(int id) {
        return 0;
    }

    /**
     * OR-ed into the layout params' flags on every show and updateViewLayout, on top of those that
     * getParams set.
     */
    public int getOtherFlags(int id) {
        return 0;
    }

    /**
     * @return true to cancel the showing.
     */
    public boolean onShow(int id, Window window) {
        return false;
    }

    public void onReceiveData(int id, int requestCode, Bundle data,
                              Class<? extends StandOutWindow> fromCls, int fromId) {
    }

    public String getPersistentNotificationTitle(int id) {
        return getAppName();
    }

    public String getPersistentNotificationMessage(int id) {
        return null;
    }

    public Intent getPersistentNotificationIntent(int id) {
        return null;
    }

    /**
     * Null keeps the service out of the foreground; show only calls startForeground for a non-null
     * notification.
     */
    public Notification getPersistentNotification(int id) {
        return null;
    }

    public Animation getShowAnimation(int id) {
        return null;
    }

    public Animation getCloseAnimation(int id) {
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // A missing "id" extra gives window id 0.
            int id = intent.getIntExtra("id", 0);
            // -1 is reserved for the startForeground notification id, so it can't also name a
            // window.
            if (id == ONGOING_NOTIFICATION_ID) {
                throw new RuntimeException("ID cannot equals StandOutWindow.ONGOING_NOTIFICATION_ID");
            }

            // RESTORE is handled exactly like SHOW.
            if ("SHOW".equals(action) || "RESTORE".equals(action)) {
                show(id);
            } else if ("HIDE".equals(action)) {
                hide(id);
            } else if ("CLOSE".equals(action)) {
                close(id);
            } else if ("CLOSE_ALL".equals(action)) {
                closeAll();
            } else if ("SEND_DATA".equals(action) && (isExistingId(id) || id == -2)) {
                onReceiveData(id, intent.getIntExtra("requestCode", 0),
                        intent.getBundleExtra("wei.mark.standout.data"),
                        (Class<? extends StandOutWindow>) intent.getSerializableExtra("wei.mark.standout.fromCls"),
                        intent.getIntExtra("fromId", 0));
            }
        }
        // If the system kills the service, it isn't recreated from this intent, so windows are not
        // brought back automatically.
        return START_NOT_STICKY;
    }

    private WindowManager getWindowManager() {
        return (WindowManager) getSystemService(WINDOW_SERVICE);
    }

    /**
     * Shows the window with this id, made the first time; a window already shown stays as it is.
     */
    public Window show(int id) {
        Window window = getWindow(id);
        // A shown window is returned as it is; onShow and getParams are not called again.
        if (mShown.contains(id)) {
            return window;
        }

        // On the very first show of an id, window is still null when getParams receives it.
        StandOutLayoutParams params = getParams(id, window);
        if (window == null) {
            window = new Window(this, id);
        }
        // A veto returns null before the Window is stored, so a freshly made Window is dropped and
        // nothing is attached.
        if (onShow(id, window)) {
            return null;
        }
        params.flags |= getOtherFlags(id);

        // Both sets are updated before addView, so callbacks during attachment already see the id
        // as existing and shown.
        mWindows.put(id, window);
        mShown.add(id);
        getWindowManager().addView(window, params);

        Animation animation = getShowAnimation(id);
        if (animation != null) {
            // The animation runs on the first child, which is the view that createAndAttachView
            // attached, not on the frame.
            window.getChildAt(0).startAnimation(animation);
        }

        // Only a change from zero to one shown window starts the foreground; this happens again if
        // every window was hidden and one is then shown.
        if (mShown.size() == 1) {
            Notification notification = getPersistentNotification(id);
            if (notification != null) {
                startForeground(ONGOING_NOTIFICATION_ID, notification);
            }
        }
        return window;
    }

    /**
     * Takes the window off the screen and keeps it for show(id).
     */
    public void hide(int id) {
        // remove returns false for an id that is hidden or unknown, so removeView is called only
        // for an attached window.
        if (mShown.remove(id)) {
            getWindowManager().removeView(getWindow(id));
        }
    }

    /**
     * Plays the close animation, then removes the window; the service stops with its last window.
     */
    public void close(final int id) {
        Window window = getWindow(id);
        Animation animation = getCloseAnimation(id);
        // Without an animation, or when the window is missing or hidden, removal happens at once.
        if (window == null || animation == null || !mShown.contains(id)) {
            remove(id);
            return;
        }
        window.getChildAt(0).startAnimation(animation);
        // The Handler uses the calling thread's looper; a 300 ms close animation, for example,
        // delays remove by its duration hint of 300 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                remove(id);
            }
        }, animation.computeDurationHint());
    }

    private void remove(int id) {
        hide(id);
        // The service stops only when this call actually removed an entry and left the map empty;
        // closing an unknown id while no windows exist does not stop it. stopForeground(true) also
        // clears the notification.
        if (mWindows.remove(id) != null && mWindows.isEmpty()) {
            stopForeground(true);
            stopSelf();
        }
    }

    public void closeAll() {
        // The keys are copied first because close can call remove synchronously, which would
        // change mWindows during the iteration.
        for (int id : new ArrayList<Integer>(mWindows.keySet())) {
            close(id);
        }
    }

    public boolean isExistingId(int id) {
        return mWindows.containsKey(id);
    }

    public Window getWindow(int id) {
        return mWindows.get(id);
    }

    public void updateViewLayout(int id, StandOutLayoutParams params) {
        // For a hidden window the new params are neither applied nor kept.
        if (mShown.contains(id)) {
            params.flags |= getOtherFlags(id);
            getWindowManager().updateViewLayout(getWindow(id), params);
        }
    }

    /**
     * A window's size and position; LEFT, TOP and CENTER are resolved against the display.
     */
    public class StandOutLayoutParams extends WindowManager.LayoutParams {
        public static final int LEFT = 0;
        public static final int TOP = 0;
        /**
         * LEFT and TOP are plain 0; CENTER uses Integer.MIN_VALUE so it can't be mistaken for an
         * ordinary coordinate.
         */
        public static final int CENTER = Integer.MIN_VALUE;

        public StandOutLayoutParams(int id, int w, int h, int xpos, int ypos) {
            // TYPE_PHONE places the window above apps; not focusable and not touch-modal means
            // touches outside its bounds go to whatever lies behind it.
            super(w, h, TYPE_PHONE, FLAG_NOT_FOCUSABLE | FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            Point display = new Point();
            getWindowManager().getDefaultDisplay().getSize(display);
            // With top-left gravity, x and y are offsets from the display's top-left corner.
            gravity = Gravity.TOP | Gravity.LEFT;
            // For a display 1080 px wide and w = 540, CENTER gives x = (1080 - 540) / 2 = 270.
            x = xpos == CENTER ? (display.x - w) / 2 : xpos;
            y = ypos == CENTER ? (display.y - h) / 2 : ypos;
        }
    }
}
