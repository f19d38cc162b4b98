// Stand-in for the Android vCard library (com.android.vcard), which no registry serves.
package com.android.vcard;

import ezvcard.VCardVersion;

/**
 * Reads the vCard 3.0 cards of a stream.
 */
public class VCardParser_V30 extends VCardParser {
    public VCardParser_V30() {
        super(VCardVersion.V3_0);
    }
}
