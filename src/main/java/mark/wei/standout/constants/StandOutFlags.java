package mark.wei.standout.constants;

/**
 * Flags that a StandOutWindow gives its windows through getFlags(int).
 */
public class StandOutFlags {
    /**
     * These are bits, so flags combine with |, and a new flag takes the next free bit.
     */
    public static final int FLAG_WINDOW_FOCUS_INDICATOR_DISABLE = 1;
    public static final int FLAG_BODY_MOVE_ENABLE = 1 << 1;
}
