/*
 * Why cloud data changed from outside: first sync, server sync, or player change.
 */
package com.priterex.android.essentialkit.features.cloudservices;

public enum ExternalChangeReason {
    InitialSync,
    ServerSync,
    UserChange
}
