package mohammad.adib.wlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example, run by the README's start command and left out of the normal test run:
 * Robolectric is the host. It starts the launcher activity that the manifest names, as a launcher
 * would, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent()
                .getClassName()).asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen: " + activity.getComponentName().getClassName());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println((i == pager.getCurrentItem() ? "Page (shown): " : "Page: ")
                    + pager.getAdapter().getPageTitle(i));
        }
        ImageView next = (ImageView) activity.findViewById(R.id.next);
        System.out.println("Next control: " + app.getResources().getResourceEntryName(
                shadowOf(next.getDrawable()).getCreatedFromResId()));
    }
}
