/*
 * Lists phone contacts in a RecyclerView with sticky first-letter headers and a letter index. Each
 * row shows the contact's display name beside a letter avatar built from the name's first
 * character. Items go into the library BaseAdapter through addAll and come back through getItem.
 * The contacts field keeps the same list for getPositionForLetter. Tapping a contact posts one of
 * its phone numbers as a String on the default EventBus. The number is posted directly when the
 * contact has one, and chosen from a dialog when it has several distinct values.
 */
package com.solnenor.hala.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArraySet;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.Indexable;
import com.github.tamir7.contacts.PhoneNumber;
import com.jiang.android.lib.adapter.BaseAdapter;
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersAdapter;
import com.solnenor.hala.R;
import com.solnenor.hala.contactRV.IndexAdapter;
import com.solnenor.hala.utils.Utils;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class ContactAdapter extends BaseAdapter implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, IndexAdapter {
    private List<Contact> contacts;
    private Context mContext;
    /**
     * Configured once in the constructor with the Roboto font, then reused for every avatar
     * drawable.
     */
    private TextDrawable.IBuilder textDrawableBuilder;


    public ContactAdapter(Context mContext, List<Contact> contacts) {
        this.contacts = contacts;
        this.mContext = mContext;
        // Every item must be a Contact that is also Indexable. getIndexable, bindContact and the
        // header methods all cast the results of getItem.
        addAll(contacts);

        // Loading the typeface needs fonts/Roboto-Regular.ttf in the assets; createFromAsset fails
        // without it.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf");
        textDrawableBuilder = TextDrawable.builder().beginConfig().useFont(typeface).endConfig().on();
    }

    class ContactViewHolder extends RecyclerView.ViewHolder
             {
        TextView titleView;
        ImageView avatarView;


        ContactViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_contact_title);
            avatarView = itemView.findViewById(R.id.img_avtar);
        }


    }

    @Override
    public Indexable getIndexable(int position) {
        return (Indexable) super.getItem(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContactViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContact((ContactViewHolder) holder,position);
    }

    public ContactViewHolder createContactViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact,parent,false);

        return new ContactViewHolder(view);
    }

    /**
     * The listener keeps the position from bind time and looks the contact up again when tapped.
     * The contact needs at least one phone number, because the single-number path calls get(0).
     */
    public void bindContact(ContactViewHolder holder, final int position) {
        holder.titleView.setText(((Contact)getItem(position)).getDisplayName());
        holder.avatarView.setImageDrawable(getLetterDrawable(((Contact)getItem(position)).getDisplayName()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With two or more phone numbers, the sd() values are collected into a Set, so
                // equal values merge. For example, two entries with the same sd() value leave one
                // string, which is posted at once without a dialog.
                if (((Contact)getItem(position)).getPhoneNumbers().size() > 1 ) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setCancelable(true);
                    builder.setTitle("Select One Number:-");
                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mContext, android.R.layout
                            .select_dialog_item);
                    Set<String> numbers = new ArraySet<>();
                    for (PhoneNumber number :((Contact)getItem(position)).getPhoneNumbers() ) {
                        numbers.add(number.sd());
                    }
                    arrayAdapter.addAll(numbers);
                    // The dialog appears only when at least two distinct values remain. Picking
                    // row which posts that string and logs it.
                    if (numbers.size() > 1) {
                        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String number = arrayAdapter.getItem(which);
                                EventBus.getDefault().post(number);
                                Utils.log("ContactAdapter", "dialog :  " + number);
                            }
                        });

                        builder.show();
                    }else EventBus.getDefault().post(arrayAdapter.getItem(0));
                } else {
                    // One phone number, or none, in which case get(0) throws: the value is logged
                    // and posted with no dialog.
                    Utils.log("ContactAdapter","onClick: "+((Contact)getItem(position)).getPhoneNumbers().get(0).sd());
                    EventBus.getDefault().post(((Contact) getItem(position)).getPhoneNumbers().get(0).sd());
                }

            }
        });
    }

    private Drawable getLetterDrawable(String displayName) {
        // Expects a non-empty display name, since substring(0,1) throws on an empty one. The
        // colour is taken from ColorGenerator.adU for the full name.
        int color = ColorGenerator.adU.getColor(displayName);
        return textDrawableBuilder.build(displayName.substring(0,1),color);
    }



    @Override
    public long getHeaderId(int i) {
        // Contacts with the same first character share a header. The char widens to its code, so
        // "Anna" gives 65 and "alice" gives 97, and upper and lower case get separate headers.
        return ((Contact)getItem(i)).getDisplayName().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_header,parent,false);

        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the header
        // view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The root of item_contact_header must be a TextView, or this cast throws
        // ClassCastException.
        TextView textView = (TextView) holder.itemView;
        textView.setText(String.valueOf(((Contact) getItem(position)).getDisplayName().charAt(0)));
    }


    /**
     * Returns the first index whose upper-cased display name starts with section, or -1 if none
     * does. For Bob, alice, Anna and section 'A', it returns 1. Callers must pass an upper-case
     * letter to get a match.
     */
    public int getPositionForLetter(char section) {
        for (int i=0; i<getItemCount(); i++) {
            char letter = contacts.get(i).getDisplayName().toUpperCase().charAt(0);
            if (letter == section) {
                return i;
            }
        }
        return -1;
    }
}
