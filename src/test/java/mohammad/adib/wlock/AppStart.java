package mohammad.adib.wlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.ImageView;

import mark.wei.standout.StandOutWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example, run by the README's start command and left out of the normal test run:
 * Robolectric is the host. It starts the launcher activity that the manifest names, as a launcher
 * would, and prints what the screen shows; then it delivers BOOT_COMPLETED as the device does at
 * boot, runs the service that the receiver starts, and prints the strip window and its notification.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's launcher activity is resolved as a home screen would; the result is null
        // if there is none.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent()
                .getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Running posted work, such as the fragment commit, before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen: " + activity.getComponentName().getClassName());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // The current item is marked so the output shows which page opens first.
            System.out.println((i == pager.getCurrentItem() ? "Page (shown): " : "Page: ")
                    + pager.getAdapter().getPageTitle(i));
        }
        ImageView next = (ImageView) activity.findViewById(R.id.next);
        // The next control is printed by its drawable's resource name.
        System.out.println("Next control: " + app.getResources().getResourceEntryName(
                shadowOf(next.getDrawable()).getCreatedFromResId()));

        // After this clear, the next started service is the one the boot receiver starts.
        shadowOf(app).clearStartedServices(); // Robolectric lists the billing binding too
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        StandOutWindow service = (StandOutWindow) Robolectric.buildService(Class.forName(started
                .getComponent().getClassName()).asSubclass(Service.class), started).create().get();
        // buildService().create() does not deliver the intent, so onStartCommand is called with
        // the receiver's intent.
        service.onStartCommand(started, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Window 1 is the strip.
        WindowManager.LayoutParams strip = (WindowManager.LayoutParams) service.getWindow(1)
                .getLayoutParams();
        System.out.println("Window: " + service.getClass().getName() + " " + strip.width + "x"
                + strip.height + " px at (" + strip.x + ", " + strip.y + ")");
        Notification notification = shadowOf(service).getLastForegroundNotification();
        System.out.println("Notification: " + shadowOf(notification).getContentTitle() + ": "
                + shadowOf(notification).getContentText());
    }
}
