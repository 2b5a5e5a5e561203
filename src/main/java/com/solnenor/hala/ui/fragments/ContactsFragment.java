/*
 * Builds the contacts tab once, in onCreateView. With no contacts it shows only the empty label
 * and returns before any adapter or index is made. Otherwise it sorts the list, hands it to a
 * ContactAdapter that also backs the sticky headers, and adds 26 tappable letters to the index
 * bar. A tap asks the adapter for the letter's first position and scrolls there.
 */
package com.solnenor.hala.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.Contacts;
import com.solnenor.hala.R;
import com.solnenor.hala.adapters.ContactAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The contacts tab: the phone's contacts with numbers, sorted by name, under sticky first-letter
 * headers, with an A-Z index that jumps to a letter's first contact.
 */
public class ContactsFragment extends Fragment {

    public static ContactsFragment newInstance() {
        return new ContactsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        RecyclerView rvContacts = view.findViewById(R.id.rv_contacts);
        LinearLayout llIndex = view.findViewById(R.id.ll_index);
        TextView tvNoContacts = view.findViewById(R.id.tv_no_contacts);

        List<Contact> contacts = Contacts.getContacts();
        // Hides the list and the index together and returns early, so no adapter, decoration or
        // letters are created.
        if (contacts.isEmpty()) {
            rvContacts.setVisibility(View.GONE);
            llIndex.setVisibility(View.GONE);
            tvNoContacts.setVisibility(View.VISIBLE);
            return view;
        }
        tvNoContacts.setVisibility(View.GONE);
        // Sorted without case, as getPositionForLetter compares upper-cased initials.
        Collections.sort(contacts, new Comparator<Contact>() {
            @Override
            public int compare(Contact c1, Contact c2) {
                return c1.getDisplayName().compareToIgnoreCase(c2.getDisplayName());
            }
        });
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvContacts.setLayoutManager(layoutManager);
        final ContactAdapter adapter = new ContactAdapter(getActivity(), contacts);
        rvContacts.setAdapter(adapter);
        // The decoration takes its header views from the same adapter, so the headers follow the
        // sorted order.
        rvContacts.addItemDecoration(new StickyRecyclerHeadersDecoration(adapter));

        // Builds one view per letter from A to Z, 26 in all; names starting with anything else get
        // no index entry.
        for (char letter = 'A'; letter <= 'Z'; letter++) {
            TextView tvLetter = new TextView(getActivity());
            tvLetter.setText(String.valueOf(letter));
            tvLetter.setGravity(Gravity.CENTER);
            // A final copy of the letter, because the anonymous listener can't capture the
            // changing loop variable.
            final char section = letter;
            tvLetter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = adapter.getPositionForLetter(section);
                    // A position of -1 means no contact starts with that letter, so the tap does
                    // nothing.
                    if (position != -1) {
                        // An offset of 0 puts the letter's first contact at the very top of the
                        // list.
                        layoutManager.scrollToPositionWithOffset(position, 0);
                    }
                }
            });
            // A height of 0 with weight 1 gives all 26 letters an equal share of the index bar's
            // height.
            llIndex.addView(tvLetter, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1));
        }
        return view;
    }
}
