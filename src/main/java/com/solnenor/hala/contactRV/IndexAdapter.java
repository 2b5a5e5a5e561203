package com.solnenor.hala.contactRV;

import com.github.tamir7.contacts.Indexable;

/**
 * Gives the indexable item at a list position, for the letter index beside the contact list.
 */
public interface IndexAdapter {
    Indexable getIndexable(int position);
}
