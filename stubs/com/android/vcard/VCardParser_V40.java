// Stand-in for the Android vCard library (com.android.vcard), which no registry serves.
package com.android.vcard;

import ezvcard.VCardVersion;

/**
 * Reads the vCard 4.0 cards of a stream.
 */
public class VCardParser_V40 extends VCardParser {
    public VCardParser_V40() {
        super(VCardVersion.V4_0);
    }
}
