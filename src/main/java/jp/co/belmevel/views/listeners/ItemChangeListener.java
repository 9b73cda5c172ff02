package jp.co.belmevel.views.listeners;

import app.model.ContactEntry;

/**
 * Told when a contact row is tapped.
 */
public interface ItemChangeListener {
    void onItemChanged(ContactEntry contactEntry);
}
