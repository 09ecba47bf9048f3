/*
 * Stand-in for Google Play services' wearable data layer, which no registry serves: the link to a
 * paired watch, with the members that the app calls. See Wearable.java.
 */
package com.google.android.gms.common;

/** Why a connection failed; the stand-in's connections never fail. */
public class ConnectionResult {
}
