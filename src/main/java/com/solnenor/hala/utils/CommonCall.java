/*
 * Parses the bundled countries.json into a single Country object with Gson, reading it as UTF-8.
 */
package com.solnenor.hala.utils;

import android.app.Activity;

import com.google.gson.Gson;
import com.solnenor.hala.network.response.Country;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads the country list shipped in assets/countries.json.
 */
public class CommonCall {

    public static Country loadCountry(Activity activity) {
        // try-with-resources closes the reader and the asset stream on both success and failure.
        try (Reader reader = new InputStreamReader(activity.getAssets().open("countries.json"), "UTF-8")) {
            return new Gson().fromJson(reader, Country.class);
        } catch (IOException e) {
            // Turns the checked exception into an unchecked one, so callers need no catch, but a
            // missing or unreadable asset ends the call with this exception.
            throw new IllegalStateException("countries.json unreadable", e);
        }
    }
}
