// Stand-in for the tamir7 contacts library: one phone number of a contact.
package com.github.tamir7.contacts;

public class PhoneNumber {
    private final String number;

    PhoneNumber(String number) {
        this.number = number;
    }

    /** The number as stored in the contacts provider. */
    public String sd() {
        return number;
    }
}
