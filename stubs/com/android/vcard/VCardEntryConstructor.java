// Stand-in for the Android vCard library (com.android.vcard), which no registry serves.
package com.android.vcard;

import java.util.ArrayList;
import java.util.List;

import ezvcard.VCard;

/**
 * Makes one VCardEntry a card and hands it to its handlers.
 */
public class VCardEntryConstructor implements VCardInterpreter {

    private final List<VCardEntryHandler> mHandlers = new ArrayList<>();

    public void addEntryHandler(VCardEntryHandler handler) {
        mHandlers.add(handler);
    }

    @Override
    public void onVCardStarted() {
        for (VCardEntryHandler handler : mHandlers) {
            handler.onStart();
        }
    }

    @Override
    public void onEntry(VCard card) {
        VCardEntry entry = new VCardEntry(card);
        for (VCardEntryHandler handler : mHandlers) {
            handler.onEntryCreated(entry);
        }
    }

    @Override
    public void onVCardEnded() {
        for (VCardEntryHandler handler : mHandlers) {
            handler.onEnd();
        }
    }
}
