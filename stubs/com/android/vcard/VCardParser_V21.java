// Stand-in for the Android vCard library (com.android.vcard), which no registry serves.
package com.android.vcard;

import ezvcard.VCardVersion;

/**
 * Reads the vCard 2.1 cards of a stream.
 */
public class VCardParser_V21 extends VCardParser {
    public VCardParser_V21() {
        super(VCardVersion.V2_1);
    }
}
