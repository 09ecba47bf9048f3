package mark.wei.standout;

/**
 * Utility class
 */
public class Utils {
    /**
     * Checks if the flag is set in flags.
     * @param flags is a bitmask of flags to check.
     * @param flag is a flag to check.
     * @return true if the flag is set in flags otherwise false.
     */
    public static boolean isSet(int flags, int flag) {
        // Every bit of flag must be present, so a multi-bit flag needs all its bits; a zero flag
        // always returns true.
        return (flags & flag) == flag;
    }
}
