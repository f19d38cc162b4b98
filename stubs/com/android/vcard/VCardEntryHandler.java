// Stand-in for the Android vCard library (com.android.vcard), which no registry serves.
package com.android.vcard;

/**
 * Told of each VCardEntry a VCardEntryConstructor makes, between onStart and onEnd.
 */
public interface VCardEntryHandler {
    void onStart();

    void onEntryCreated(VCardEntry entry);

    void onEnd();
}
