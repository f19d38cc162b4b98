/*
 * Receives the stages of a contact read: its start, the finished list, and a rejected format.
 */
package com.pridanex.scout.contact.view.callback;

import com.pridanex.scout.contact.model.ContactDetails;

import java.util.ArrayList;

public interface  ContactCallBack {
    void onPreExecute();
    void processFinish(final ArrayList<ContactDetails> contactDetails);
    void onInvalidFormat();

}
