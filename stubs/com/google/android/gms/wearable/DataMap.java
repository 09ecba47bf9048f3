/*
 * Stand-in for Google Play services' wearable data layer, which no registry serves: the link to a
 * paired watch, with the members that the app calls. See Wearable.java.
 */
package com.google.android.gms.wearable;

import java.util.HashMap;

/** The keys and values of a data item. */
public class DataMap extends HashMap<String, Object> {

    public void putString(String key, String value) {
        put(key, value);
    }
}
