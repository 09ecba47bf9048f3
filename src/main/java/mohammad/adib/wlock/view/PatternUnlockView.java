/*
 * Draws a square 3x3 grid of dots and records the cells a finger passes over in one gesture, both
 * as a path and as a string of digits 1-9. onTouchEvent writes the shared path and digit state and
 * calls invalidate. onDraw reads that state to draw lines, rings and a trailing line to the
 * finger. On finger lift the digits go to the OnUnlockListener and are reset. A path of two or
 * more cells stays on screen until the next touch or clearPattern.
 */
package mohammad.adib.wlock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import mohammad.adib.wlock.LockConstants;

public class PatternUnlockView extends View {

    /**
     * Cells of the current gesture in the order touched, with each cell at most once; onDraw joins
     * them in this order.
     */
    public ArrayList<PatternPath> mPointSet;
    /**
     * Digits of the cells touched so far in this gesture, handed to mUnlockListener on ACTION_UP.
     */
    private String mUnlockString = "";

    private Paint mPaint, mCirclePaint, mLargeCirclePaint;

    /**
     * Last finger position for the trailing line, which onDraw draws only when mTouchX + mTouchY
     * >= 0; the starting values 0 and -1, and the -1, -1 set on lift, both hide it.
     */
    private float mTouchX;
    private float mTouchY = -1;

    public OnUnlockListener mUnlockListener;

    private Vibrator mVibrator;

    /**
     * When false, the dots are drawn but not the path.
     */
    private boolean mPatternVisible = true;

    public PatternUnlockView(Context context){
        super(context);
        init();
    }

    public PatternUnlockView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha(128);
        mPaint.setStyle(Paint.Style.STROKE);

        mCirclePaint = new Paint();
        mCirclePaint.setColor(Color.WHITE);

        mLargeCirclePaint = new Paint();
        mLargeCirclePaint.setColor(Color.WHITE);
        mLargeCirclePaint.setStyle(Paint.Style.STROKE);

        mPointSet = new ArrayList<PatternPath>();

        if (!isInEditMode()) {
            mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            // A no-op default, so ACTION_UP can call the listener before one is set.
            mUnlockListener = new OnUnlockListener() {
                @Override
                public void onUnlock(String unlockString) {

                }
            };
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each cell is a third of each side, and the move margins are a quarter of a cell.
        int width = getWidth() / 3;
        int height = getHeight() / 3;
        int ydif = height / 4;
        int xdif = width / 4;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The path and the digits are cleared, so digits left by a gesture that ended
                // without ACTION_UP (a cancel) do not prefix the new pattern.
                mPointSet.clear();
                mUnlockString = "";
                int col = 0;
                int row = 0;
                // Down has no margin: the touch snaps to whichever cell contains it, so x = 130 in
                // a 300px view gives col 1.
                if(event.getX() < width) {
                    col = 0;
                }else if(event.getX() < width*2) {
                    col = 1;
                }else if(event.getX() < width*3) {
                    col = 2;
                }

                if(event.getY() < height) {
                    row = 0;
                }else if(event.getY() < height*2) {
                    row = 1;
                }else if(event.getY() < height*3) {
                    row = 2;
                }
                PatternPath s = new PatternPath(row, col);
                mPointSet.add(s);
                // Cells are numbered 1-9, row by row
                mUnlockString += (col + 1 + row * 3);
                invalidate();
                vibrate();
                return true;
            case MotionEvent.ACTION_MOVE:
                mTouchX = event.getX();
                mTouchY = event.getY();

                boolean isX = false;
                boolean isY = false;
                col = 0;
                row = 0;

                // Move only picks a cell inside an inner band, so touches near most borders
                // between cells select nothing. With width 300 (cells of 100, xdif 25), col 0 is x
                // < 75, col 1 is 125 < x < 175, and col 2 is 225 < x < 300.
                if(event.getX() < width - xdif) {
                    col = 0;
                    isX = true;
                }else if(event.getX() > width + xdif && event.getX() < width*2 - xdif) {
                    col = 1;
                    isX = true;
                }else if(event.getX() > width*2 + xdif && event.getX() < width*3) {
                    col = 2;
                    isX = true;
                }

                if(event.getY() < height - ydif) {
                    row = 0;
                    isY = true;
                }else if(event.getY() > height + ydif && event.getY() < height*2 - ydif){
                    row = 1;
                    isY = true;
                }else if(event.getY() > height*2 + ydif && event.getY() < height*3 - ydif) {
                    row = 2;
                    isY = true;
                }

                // Cells already in the path are skipped, so no digit repeats. A touch outside the
                // bands leaves row and col at 0 with isX or isY false, so nothing is added.
                if(!pointExist(row,col)) {
                    if(isX && isY) {
                        PatternPath s1 = new PatternPath(row, col);
                        mPointSet.add(s1);
                        mUnlockString += (col + 1 + row * 3);
                        vibrate();
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                mTouchX = -1;
                mTouchY = -1;
                // The listener gets the digits before they are reset below; for example, top-left,
                // centre, bottom-right gives "159".
                mUnlockListener.onUnlock(mUnlockString);
                // A single dot is cleared, while a longer path stays drawn until the next
                // ACTION_DOWN or clearPattern.
                if(mPointSet.size() < 2) {
                    mPointSet.clear();
                }
                mUnlockString = "";
                invalidate();
                return true;
        }
        // Other actions, such as cancel, are not consumed and leave the path and digits as they
        // are.
        return false;
    }

    public void clearPattern() {
        mPointSet.clear();
        mUnlockString = "";
        invalidate();
    }

    /**
     * A linear scan is enough, since the path never holds more than nine cells.
     */
    private boolean pointExist(int row, int col) {
        for(PatternPath s : mPointSet) {
            if(s.row == row && s.col == col) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sides take the smaller offered size, with the spec modes ignored, so 1080 by 1500
        // becomes 1080 by 1080 and the cells stay square.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (width > height) {
            width = height;
        } else {
            height = width;
        }
        setMeasuredDimension(width, height);
    }

    public void setOnUnlockListener(OnUnlockListener listener) {
        mUnlockListener = listener;
    }

    public void setPatternVisible(boolean visible) {
        mPatternVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int fullWidth = getWidth();
        int fullHeight = getHeight();
        int width = fullWidth / 3;
        int height = fullHeight / 3;
        // The dot radius is a fifteenth of the smaller cell side. In a 300px view, cells are 100,
        // dots 6, strokes 4 (0.75 * 6 truncated) and rings 30.
        int radius = Math.min(width, height) / 15;

        // Each pass draws column i in all three rows, nine dots in total.
        for(int i = 0; i < 3; i++) {
            canvas.drawCircle((width * i) + width / 2, height * 0 + height / 2, radius, mCirclePaint);
            canvas.drawCircle((width * i) + width / 2, height * 1 + height / 2, radius, mCirclePaint);
            canvas.drawCircle((width * i) + width / 2, height * 2 + height / 2, radius, mCirclePaint);
        }

        // Dots are always drawn; the path, rings and trailing line also need a running view and
        // mPatternVisible.
        if (!isInEditMode() && mPatternVisible) {

            int strokeWidth = (int) (0.75 * radius);

            mPaint.setStrokeWidth(strokeWidth);
            mLargeCirclePaint.setStrokeWidth(strokeWidth);

            if (!mPointSet.isEmpty()) {
                for (int i = 0; i < mPointSet.size(); i++) {
                    PatternPath stopPoint = mPointSet.get(i);
                    float endingX = (width * stopPoint.col) + width / 2;
                    float endingY = (height * stopPoint.row) + height / 2;
                    // Each cell after the first is joined to the one before it, and every cell
                    // gets a ring.
                    if (i > 0) {
                        PatternPath startPoint = mPointSet.get(i - 1);
                        float startingX = (width * startPoint.col) + width / 2;
                        float startingY = (height * startPoint.row) + height / 2;
                        canvas.drawLine(startingX, startingY, endingX, endingY, mPaint);
                    }
                    canvas.drawCircle(endingX, endingY, radius * 5, mLargeCirclePaint);
                }
                // The trailing line runs from the last cell to the finger once it has moved and
                // until it lifts.
                if (mTouchX + mTouchY >= 0) {
                    PatternPath startPoint = mPointSet.get(mPointSet.size() - 1);
                    float startingX = (width * startPoint.col) + width / 2;
                    float startingY = (height * startPoint.row) + height / 2;
                    canvas.drawLine(startingX, startingY, mTouchX, mTouchY, mPaint);
                }
            }
        }
    }

    public class PatternPath {
        int row;
        int col;
        public PatternPath(int row, int col) {
            this.row=row;
            this.col=col;
        }
    }

    public interface OnUnlockListener {
        public void onUnlock(String unlockString);
    }

    /**
     * mVibrator stays null in edit mode, since init skips it there.
     */
    private void vibrate() {
        if (mVibrator != null)
            mVibrator.vibrate(LockConstants.VIBRATION_LIGHT);
    }
}
