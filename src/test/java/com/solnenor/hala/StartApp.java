package com.solnenor.hala;

import android.app.Activity;

import com.solnenor.hala.ui.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * README's start command: the host's part of a launch. Starts the launcher activity against the API
 * server stand-in, lets the splash delay and the card's slide run, and prints what the screen shows.
 * Not a test of its own (outside the default run).
 */
public class StartApp extends Harness {
    @Test
    public void start() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(100);
        System.out.println("== splash\n" + shownTexts(splash.getWindow().getDecorView()));
        idle(3500);
        System.out.println("== after the splash delay\n" + shownTexts(splash.getWindow().getDecorView()));
    }
}
