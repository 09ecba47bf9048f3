/*
 * Records screen off and on broadcasts in a shared static flag, then sends request code 0 to the
 * trigger and to each unlock window so they can react.
 */
package mohammad.adib.wlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import mark.wei.standout.StandOutWindow;

import mohammad.adib.wlock.windows.Trigger;
import mohammad.adib.wlock.windows.UnlockPINWindow;
import mohammad.adib.wlock.windows.UnlockPatternWindow;
import mohammad.adib.wlock.windows.UnlockSwipeWindow;

public class ScreenReceiver extends BroadcastReceiver {
    /**
     * Read by the unlock windows when they lay out and by Trigger's dim handling; Trigger also
     * sets it when it starts while the screen is already off.
     */
    public static boolean screenDimmed = false;

    protected static Class<StandOutWindow>[] services = new Class[]{
            Trigger.class,
            UnlockSwipeWindow.class,
            UnlockPINWindow.class,
            UnlockPatternWindow.class
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action leaves the flag as it was, but the windows are still notified.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            screenDimmed = true;
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            screenDimmed = false;
        }

        for (Class<StandOutWindow> service: services) {
            // Each class gets window id 1 with an empty bundle; receivers read the static flag
            // instead, and the sending class is passed back as the sender.
            StandOutWindow.sendData(context, service, 1, 0, new Bundle(), service, 1);
        }
    }
}
