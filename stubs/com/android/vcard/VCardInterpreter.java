// Stand-in for the Android vCard library (com.android.vcard), which no registry serves.
package com.android.vcard;

import ezvcard.VCard;

/**
 * Receives the cards a VCardParser reads: onVCardStarted, one onEntry a card, onVCardEnded.
 */
public interface VCardInterpreter {
    void onVCardStarted();

    void onEntry(VCard card);

    void onVCardEnded();
}
