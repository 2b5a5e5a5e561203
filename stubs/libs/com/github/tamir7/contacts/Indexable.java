// Stand-in for the tamir7 contacts library: marks a list entry that a letter index can find.
package com.github.tamir7.contacts;

public interface Indexable {
}
