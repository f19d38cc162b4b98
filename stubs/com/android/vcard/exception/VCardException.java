// Stand-in for the Android vCard library (com.android.vcard), which no registry serves.
package com.android.vcard.exception;

/**
 * The input holds no vCard.
 */
public class VCardException extends Exception {
    public VCardException(String message) {
        super(message);
    }
}
