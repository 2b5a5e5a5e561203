// Stand-in for the tamir7 contacts library: reads the phone's contacts from Android's contacts provider.
package com.github.tamir7.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Contacts {
    private static Context context;

    /** Keeps the application context for later queries. */
    public static void A(Context c) {
        context = c.getApplicationContext();
    }

    /**
     * The contacts that have a display name and at least one number, each with its numbers. No
     * context, no provider or no permission to read contacts gives an empty list.
     */
    public static List<Contact> getContacts() {
        Map<Long, Contact> byId = new LinkedHashMap<>();
        if (context == null) return new ArrayList<>();
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                    new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
        } catch (SecurityException e) {
            return new ArrayList<>();
        }
        if (cursor == null) return new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(1), number = cursor.getString(2);
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(number)) continue;
                Contact contact = byId.get(cursor.getLong(0));
                if (contact == null) byId.put(cursor.getLong(0), contact = new Contact(name));
                contact.getPhoneNumbers().add(new PhoneNumber(number));
            }
        } finally {
            cursor.close();
        }
        return new ArrayList<>(byId.values());
    }
}
