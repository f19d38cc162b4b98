// Stand-in for the Android vCard library (com.android.vcard), which no registry serves. The
// parsing is ez-vcard's.
package com.android.vcard;

import com.android.vcard.exception.VCardException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;

/**
 * Reads the cards of one vCard version from a stream and hands them to its interpreters; cards
 * of other versions are passed over.
 */
public abstract class VCardParser {

    private final VCardVersion mVersion;
    private final List<VCardInterpreter> mInterpreters = new ArrayList<>();

    protected VCardParser(VCardVersion version) {
        mVersion = version;
    }

    public void addInterpreter(VCardInterpreter interpreter) {
        mInterpreters.add(interpreter);
    }

    /**
     * @throws VCardException when the stream holds no vCard of any version
     */
    public void parse(InputStream inputStream) throws IOException, VCardException {
        List<VCard> cards = Ezvcard.parse(inputStream).all();
        if (cards.isEmpty()) {
            throw new VCardException("No vCard found");
        }
        for (VCardInterpreter interpreter : mInterpreters) {
            interpreter.onVCardStarted();
        }
        for (VCard card : cards) {
            if (card.getVersion() == mVersion) {
                for (VCardInterpreter interpreter : mInterpreters) {
                    interpreter.onEntry(card);
                }
            }
        }
        for (VCardInterpreter interpreter : mInterpreters) {
            interpreter.onVCardEnded();
        }
    }
}
