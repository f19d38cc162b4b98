// Stand-in for the Android vCard library (com.android.vcard), which no registry serves.
package com.android.vcard;

import ezvcard.VCard;

/**
 * Counts the cards a parser reads.
 */
public class VCardEntryCounter implements VCardInterpreter {

    private int mCount;

    @Override
    public void onVCardStarted() {
    }

    @Override
    public void onEntry(VCard card) {
        mCount++;
    }

    @Override
    public void onVCardEnded() {
    }

    public int getCount() {
        return mCount;
    }
}
