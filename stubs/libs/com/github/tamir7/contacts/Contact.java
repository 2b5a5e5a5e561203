// Stand-in for the tamir7 contacts library: a phone contact with its name and numbers.
package com.github.tamir7.contacts;

import java.util.ArrayList;
import java.util.List;

public class Contact implements Indexable {
    private final String displayName;
    private final List<PhoneNumber> phoneNumbers = new ArrayList<>();

    Contact(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }
}
