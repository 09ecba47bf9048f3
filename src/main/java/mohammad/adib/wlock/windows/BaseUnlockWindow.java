/*
 * Shared floating-window behaviour for the swipe, PIN and pattern lock screens, built on
 * StandOutWindow. getParams loads the preferences that the later callbacks read, so it has to run
 * before onShow or the layout callback. createAndAttachView inflates the subclass layout and waits
 * for the WatchViewStub to inflate its real content. It then applies the dim and transparency
 * state and hands the stub to the subclass's onLayout. Screen events arrive as request code 0 and
 * drive the fade and zoom in onScreenDim.
 */
package mohammad.adib.wlock.windows;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.wearable.view.WatchViewStub;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import mark.wei.standout.StandOutWindow;
import mark.wei.standout.constants.StandOutFlags;
import mark.wei.standout.ui.Window;

import mohammad.adib.wlock.R;
import mohammad.adib.wlock.ScreenReceiver;

/**
 * This is the base window for all unlocking types
 * (Swipe, PIN, Pattern)
 */
public class BaseUnlockWindow extends StandOutWindow {
    protected View mMainLayout;
    protected SharedPreferences mPrefs;
    protected Vibrator mVibrator;

    @Override
    public String getAppName() {
        return BaseUnlockWindow.class.getSimpleName();
    }

    @Override
    public int getAppIcon() {
        return R.drawable.ic_launcher;
    }

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // inflate the layout of this unlock type
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // With attach set to true, inflate returns the frame itself, so the stub lookup below
        // searches everything inflated into it.
        View layout = inflater.inflate(getLayoutResource(), frame, true);


        WatchViewStub stub = (WatchViewStub) layout.findViewById(R.id.watch_view_stub);

        // The stub inflates its round or square content later, so mainLayout and the subclass
        // controls can only be found inside this callback.
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                mMainLayout = stub.findViewById(R.id.mainLayout);

                // If the window appears while the screen is off, it starts invisible at double
                // size, so that onScreenDim(false) can zoom it down and fade it in.
                if (ScreenReceiver.screenDimmed) {
                    mMainLayout.setAlpha(0);
                    mMainLayout.setScaleX(2);
                    mMainLayout.setScaleY(2);
                }

                if (mPrefs.getBoolean("transparency", false)) {
                    // An alpha of 128 out of 255 gives a half-transparent black backdrop.
                    mMainLayout.setBackgroundColor(Color.argb(128, 0, 0, 0));
                }

                // Subclasses override onLayout to wire up their own controls; the base version
                // does nothing.
                BaseUnlockWindow.this.onLayout(stub);
            }
        });
    }

    public void onLayout(WatchViewStub stub) {
    }

    public int getLayoutResource() {
        return R.layout.layout_unlock_pin;
    }

    @Override
    public StandOutWindow.StandOutLayoutParams getParams(int id, Window window) {
        // This is the only assignment of mPrefs; onShow, the layout callback and subclass checks
        // all need it to have run first.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        return new StandOutWindow.StandOutLayoutParams(id, StandOutLayoutParams.MATCH_PARENT,
                StandOutLayoutParams.MATCH_PARENT, StandOutLayoutParams.LEFT, StandOutLayoutParams.TOP);
    }

    @Override
    public int getFlags(int id) {
        return super.getFlags(id) | StandOutFlags.FLAG_WINDOW_FOCUS_INDICATOR_DISABLE;
    }

    @Override
    public Animation getShowAnimation(int id) {
        return AnimationUtils.loadAnimation(this, R.anim.show);
    }

    @Override
    public Animation getCloseAnimation(int id) {
        return AnimationUtils.loadAnimation(this, R.anim.close);
    }

    @Override
    public boolean onShow(int id, Window window) {
        // The enabled preference defaults to true, so a fresh install returns false here.
        if (!mPrefs.getBoolean("enabled", true)) {
            return true;
        }
        return false;
    }

    @Override
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends StandOutWindow> fromCls, int fromId) {
        // Only code 0, the screen notice from ScreenReceiver, is handled; any other code is
        // ignored.
        switch (requestCode) {
            case 0:
                try {
                    // Exceptions are printed and swallowed, so a screen event cannot end the
                    // service.
                    onScreenDim(ScreenReceiver.screenDimmed);
                } catch (Exception everything) {
                    everything.printStackTrace();
                }
                break;
        }
    }

    public void vibrate() {
        // A 10 ms tick for touch feedback; mVibrator is only set in createAndAttachView.
        mVibrator.vibrate(10);
    }

    public void onScreenDim(boolean dimmed) {
        // This stays null until the stub has inflated, so screen events that arrive earlier are
        // dropped.
        if (mMainLayout != null) {
            if (dimmed) {
                mMainLayout.animate().alpha(0).setDuration(500).setInterpolator(new AccelerateInterpolator());
            } else {
                // The view is reset to double size first, so the 250 ms animation shrinks it to
                // normal while it fades in.
                mMainLayout.setScaleX(2);
                mMainLayout.setScaleY(2);
                mMainLayout.animate().alpha(1).setDuration(250).scaleX(1).scaleY(1).setInterpolator(new DecelerateInterpolator());
            }
        }
    }

    public int pxFromDp(final double dp) {
        // Truncates toward zero: at density 1.5, 10 dp gives 15 px and 3 dp gives 4 px (4.5 cut
        // down).
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
