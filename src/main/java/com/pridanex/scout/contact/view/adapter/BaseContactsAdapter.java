/*
 * Abstract RecyclerView adapter over contact details that lets callers append a batch of contacts
 * or clear all rows.
 */
package com.pridanex.scout.contact.view.adapter;

import android.support.v7.widget.RecyclerView;

import com.pridanex.scout.contact.model.ContactDetails;

import java.util.List;

public abstract class BaseContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract void addAllItems(List<ContactDetails> newContactList);

    public abstract void clear();
}
