package jp.co.belmevel.views.listeners;

import app.model.ContactEntry;

/**
 * Told when a contact is selected.
 */
public interface ItemSelectListener {
    void onItemSelected(ContactEntry contactEntry);
}
