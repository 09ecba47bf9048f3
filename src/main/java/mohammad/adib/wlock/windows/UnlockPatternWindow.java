/*
 * Pattern lock screen: PatternUnlockView reports the drawn pattern as a string through onUnlock.
 * That string is compared with the pattern preference, and a match closes window 1.
 */
package mohammad.adib.wlock.windows;

import android.support.wearable.view.WatchViewStub;
import android.view.animation.AnimationUtils;

import mohammad.adib.wlock.R;
import mohammad.adib.wlock.view.PatternUnlockView;

public class UnlockPatternWindow extends BaseUnlockWindow implements PatternUnlockView.OnUnlockListener {
    private PatternUnlockView mPatternUnlockView;

    @Override
    public int getLayoutResource() {
        return R.layout.layout_unlock_pattern;
    }

    @Override
    public void onLayout(WatchViewStub stub) {
        mPatternUnlockView = (PatternUnlockView) stub.findViewById(R.id.pattern);
        mPatternUnlockView.setOnUnlockListener(this);
        // Whether the drawn path is shown comes from patternVisible, which defaults to true.
        mPatternUnlockView.setPatternVisible(mPrefs.getBoolean("patternVisible", true));
    }

    @Override
    public void onUnlock(String unlockString) {
        // EditPatternActivity stores the pattern as the string of its cells.
        if (unlockString.equals(mPrefs.getString("pattern", ""))) {
            close(1);
        } else {
            // This reads the shakeError key, not the shake key that the PIN window uses; a miss
            // gives only this optional feedback.
            if (mPrefs.getBoolean("shakeError", true)) {
                mVibrator.vibrate(500);
                mPatternUnlockView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
            }
        }
    }
}
