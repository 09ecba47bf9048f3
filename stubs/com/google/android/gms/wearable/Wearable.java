/*
 * Stand-in for Google Play services' wearable data layer, which no registry serves: the link to a
 * paired watch, with the members that the app calls. See Wearable.java.
 */
package com.google.android.gms.wearable;

/**
 * The data layer's entry points. No watch is connected unless a test's own call to
 * NodeApi.connect connects a node; a message sent to a connected node lands in its inbox, and a
 * data item put lands in its data items.
 */
public class Wearable {
    public static final Object API = new Object();
    public static final NodeApi NodeApi = new NodeApi();
    public static final MessageApi MessageApi = new MessageApi();
    public static final DataApi DataApi = new DataApi();
}
