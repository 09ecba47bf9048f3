/*
 * Shows a swipe-to-unlock screen where the user drags a circle out of the middle of the layout to
 * unlock. onLayout finds four shimmer images and the lock icon, schedules a staggered shimmer half
 * a second later, and attaches a touch listener to the circle. Each touch event runs validate,
 * which returns the new state and swaps the lock icon when that state flips. Releasing while
 * unlocked calls close(1); otherwise the circle eases back to where it started.
 */
package mohammad.adib.wlock.windows;

import android.os.Handler;
import android.support.wearable.view.WatchViewStub;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import mohammad.adib.wlock.R;

public class UnlockSwipeWindow extends BaseUnlockWindow {
    private ImageView[] mShimmers;
    private ImageView mLockImage;
    /**
     * Holds the result for the previous touch event, so validate can compare against it to detect
     * a change before onTouch stores the new result.
     */
    private boolean mUnlocked;
    private float mAlpha;

    @Override
    public int getLayoutResource() {
        return R.layout.layout_unlock_swipe;
    }
    
    @Override
    public void onLayout(WatchViewStub stub) {

        mShimmers = new ImageView[]{
            (ImageView) stub.findViewById(R.id.shimmer0),
            (ImageView) stub.findViewById(R.id.shimmer1),
            (ImageView) stub.findViewById(R.id.shimmer2),
            (ImageView) stub.findViewById(R.id.shimmer3)

        };

        shimmer(500);
    
        mLockImage = (ImageView) stub.findViewById(R.id.lock);
    
///// circle
        stub.findViewById(R.id.circle).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
        
                // Checked on every action, so the icon follows the finger during the drag and the
                // value at ACTION_UP decides the outcome.
                mUnlocked = validate(event);
        
                switch(event.getAction()) {
            
                    case MotionEvent.ACTION_DOWN:
                        shimmer(0);
                        vibrate();
                        break;
            
                    case MotionEvent.ACTION_UP:
                        if (mUnlocked) {
                            close(1);
                            
                        }else{
                            // setX and setY during the drag work by changing translation, so
                            // animating translation back to zero returns the circle to its layout
                            // position over 500 ms.
                            v.animate().translationX(0).translationY(0).setDuration(500).setInterpolator(new DecelerateInterpolator());
                        }
                        break;
                    
                    case MotionEvent.ACTION_MOVE:
                        // Subtracting half the view's size from the raw position centers the
                        // circle under the finger.
                        v.setX(event.getRawX() - v.getWidth() / 2);
                        v.setY(event.getRawY() - v.getHeight() / 2);
                        break;
                    
                }
        
                // Consuming every event keeps the MOVE and UP events coming to this listener.
                return true;
                
            }
        });
    
    }
    
    private boolean validate(MotionEvent event) {

        // For a 320-pixel-wide layout, limitX is 80, so the central band runs from x 80 to 240,
        // and a touch at x 250 counts as unlocked.
        final int limitX = mMainLayout.getWidth() / 4;
        final int limitY = mMainLayout.getHeight() / 4;

        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        // Unlocked once the touch leaves the central half of the layout
        boolean unlocked = !(x >= limitX && x <= mMainLayout.getWidth() - limitX && y >= limitY && y <= mMainLayout.getHeight() - limitY);
    
        // The icon changes only on a transition, because mUnlocked still holds the previous result
        // here.
        if (unlocked && !mUnlocked) {
            mLockImage.setImageResource(R.drawable.unlocked);
            mLockImage.animate().scaleX(1.2f).scaleY(1.2f).setInterpolator(new DecelerateInterpolator());
        }

        if (!unlocked && mUnlocked) {
            mLockImage.setImageResource(R.drawable.lock);
            mLockImage.animate().scaleX(1).scaleY(1).setInterpolator(new DecelerateInterpolator());
        }
    
        return unlocked;
    
    }

    private void shimmer(long delay) {

        new Handler().postDelayed(new Runnable() {
                public void run() {
            
                    // Start offsets of 50 ms per index stagger the images at 0, 50, 100 and 150
                    // ms. Each fades in over 150 ms, plays once in reverse to fade out, and is
                    // then hidden.
                    for(int i = 0 ; i < mShimmers.length ; i++) {
                        
                        final ImageView shimmerView = mShimmers[i];
                
                        Animation anim = AnimationUtils.loadAnimation(UnlockSwipeWindow.this, android.R.anim.fade_in);
                        anim.setDuration(150);
                        anim.setStartOffset(50 * i);
                        anim.setRepeatCount(1);
                        anim.setRepeatMode(Animation.REVERSE);
                        anim.setAnimationListener(new Animation.AnimationListener(){
                                public void onAnimationStart(Animation animation) {}
                                public void onAnimationEnd(Animation animation) {
                                    shimmerView.setVisibility(View.GONE);
                                }
                                public void onAnimationRepeat(Animation animation) {}
                            });
                        
                        shimmerView.setVisibility(View.VISIBLE);
                        shimmerView.startAnimation(anim);
                        
                    }
                    
                }
            }, delay);
    }

    @Override
    public void onScreenDim(boolean dimmed) {
        super.onScreenDim(dimmed);
        // The shimmer is scheduled again, half a second later, each time the screen comes out of
        // dim.
        if (!dimmed)
            shimmer(500);
    }
    
}
