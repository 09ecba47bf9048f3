/*
 * Stand-in for Google Play services' wearable data layer, which no registry serves: the link to a
 * paired watch, with the members that the app calls. See Wearable.java.
 */
package com.google.android.gms.wearable;

/** A data item to put: its path and a copy of its values. */
public class PutDataRequest {
    final String mPath;
    final DataMap mDataMap = new DataMap();

    PutDataRequest(String path, DataMap dataMap) {
        mPath = path;
        mDataMap.putAll(dataMap);
    }
}
