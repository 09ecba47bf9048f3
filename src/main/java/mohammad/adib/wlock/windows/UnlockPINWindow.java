/*
 * PIN lock screen: ten digit keys and a delete key fill a list of digits, shown as four dots. The
 * fourth digit triggers a comparison with the pin preference. A match closes window 1; a miss
 * clears the entry, either at once or after a shake animation with a long vibration. onLayout,
 * called from the base class's stub callback, creates the list and wires the keys, so it must run
 * before any touch.
 */
package mohammad.adib.wlock.windows;

import android.support.wearable.view.WatchViewStub;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import java.util.LinkedList;

import mohammad.adib.wlock.R;

public class UnlockPINWindow extends BaseUnlockWindow implements View.OnTouchListener {
    /**
     * Digits in the order they were entered.
     */
    private LinkedList<Integer> mPasscode;
    private ImageView[] mDots;
    private View mRootView;

    @Override
    public int getLayoutResource() {
        return R.layout.layout_unlock_pin;
    }

    @Override
    public void onLayout(WatchViewStub stub) {
        mPasscode = new LinkedList<Integer>();

        mRootView = stub.findViewById(R.id.root);

        for (int i = 0; i <= 9; i++) {
            // Keys are found by the names key0 to key9 at runtime, so the layout must define all
            // ten ids or this throws.
            mRootView.findViewById(getResources().getIdentifier("key" + i, "id", this.getPackageName())).setOnTouchListener(this);
        }
        mRootView.findViewById(R.id.del).setOnTouchListener(this);

        // Four dots, matching the four-digit length checked in onTouch.
        mDots = new ImageView[]{
                (ImageView) mRootView.findViewById(R.id.dot1),
                (ImageView) mRootView.findViewById(R.id.dot2),
                (ImageView) mRootView.findViewById(R.id.dot3),
                (ImageView) mRootView.findViewById(R.id.dot4)
        };
    }

    private void updateDots() {
        // Dot i (counting from 1) is filled once at least i digits are entered; with 2 digits,
        // dots 1 and 2 are filled and dots 3 and 4 are hollow.
        for (int i = 1; i <= mDots.length; i++) {
            if (i > mPasscode.size()) {
                mDots[i - 1].setImageResource(R.drawable.circle);
            } else {
                mDots[i - 1].setImageResource(R.drawable.circle_filled);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Feedback comes on press and input on release.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            vibrate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.del:
                    // The else branch also covers an empty list, where removeLast would throw.
                    if (mPasscode.size() > 1) {
                        mPasscode.removeLast();
                    } else {
                        mPasscode.clear();
                    }
                    break;
                default:
                    // Any other view with this listener is a digit key whose label is its digit.
                    mPasscode.add(Integer.parseInt(((Button) v).getText().toString()));

                    if (mPasscode.size() == 4) {
                        String finalCode = "";
                        // Joins the digits, so 1, 2, 3, 4 becomes "1234", which is also the
                        // default when no PIN is stored.
                        for (int i: mPasscode) {
                            finalCode += i;
                        }

                        if (finalCode.equals(mPrefs.getString("pin", "1234"))) {
                            close(1);
                        } else {
                            // With shake on, clearing waits for the animation to end, so the
                            // filled dots stay visible while it plays.
                            if (mPrefs.getBoolean("shake", true)) {
                                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                                shake.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        mVibrator.vibrate(500);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        mPasscode.clear();
                                        updateDots();
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                mRootView.startAnimation(shake);
                            } else {
                                mPasscode.clear();
                                updateDots();
                            }
                        }
                    }
            }

            // Runs after every release, including the fourth digit, which is why a miss with shake
            // on shows four filled dots until the animation clears them.
            updateDots();
        }

        // Returning false leaves the event for the button's own handling as well.
        return false;
    }
}
