package com.pridanex.scout.contact;

import static com.pridanex.scout.contact.Screens.waitUntil;

import com.pridanex.scout.contact.model.ContactDetails;
import com.pridanex.scout.contact.view.callback.ContactCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * What a reader task hands its callback: the contacts it read, and whether it found the format
 * invalid.
 */
public class ReadResult implements ContactCallBack {

    public final List<ContactDetails> contacts = new ArrayList<>();
    public boolean invalidFormat;
    private boolean finished;

    public void onPreExecute() {
    }

    public void processFinish(ArrayList<ContactDetails> contactDetails) {
        contacts.addAll(contactDetails);
        finished = true;
    }

    public void onInvalidFormat() {
        invalidFormat = true;
    }

    /**
     * Waits until the task has handed its contacts over.
     */
    public ReadResult await() {
        waitUntil(() -> finished);
        return this;
    }
}
