package mark.wei.standout.ui;

import android.widget.FrameLayout;

import mark.wei.standout.StandOutWindow;

/**
 * The frame of one floating window: the StandOutWindow attaches the window's views to it.
 */
public class Window extends FrameLayout {
    /**
     * The window's StandOutFlags, as getFlags(id) gave them.
     */
    public final int flags;

    public Window(StandOutWindow context, int id) {
        super(context);
        // The flags are read once, so later getFlags results never reach this window.
        flags = context.getFlags(id);
        // Called from the constructor, so the views are attached before show adds the window.
        context.createAndAttachView(id, this);
    }
}
