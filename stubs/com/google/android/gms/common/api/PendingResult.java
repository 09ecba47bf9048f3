/*
 * Stand-in for Google Play services' wearable data layer, which no registry serves: the link to a
 * paired watch, with the members that the app calls. See Wearable.java.
 */
package com.google.android.gms.common.api;

/** The result of a data-layer call; the stand-in's calls complete at once. */
public class PendingResult<R> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public R await() {
        return mResult;
    }
}
