/*
 * Stand-in for Google Play services' wearable data layer, which no registry serves: the link to a
 * paired watch, with the members that the app calls. See Wearable.java.
 */
package com.google.android.gms.wearable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A device on the link, with the inbox where the messages sent to it land and its data items by
 * path.
 */
public class Node {
    private final String mId;
    private final List<MessageEvent> mInbox = new CopyOnWriteArrayList<MessageEvent>();
    private final Map<String, DataMap> mDataItems = new ConcurrentHashMap<String, DataMap>();

    public Node(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public List<MessageEvent> getInbox() {
        return mInbox;
    }

    public Map<String, DataMap> getDataItems() {
        return mDataItems;
    }
}
