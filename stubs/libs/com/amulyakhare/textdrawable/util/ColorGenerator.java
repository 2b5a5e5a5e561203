// Stand-in for the TextDrawable library's colour generator: a fixed palette picked from by a key's hash.
package com.amulyakhare.textdrawable.util;

public class ColorGenerator {
    /** The shared generator over the material palette. */
    public static final ColorGenerator adU = new ColorGenerator(new int[]{
            0xffe57373, 0xfff06292, 0xffba68c8, 0xff9575cd, 0xff7986cb, 0xff64b5f6, 0xff4db6ac, 0xffff8a65});

    private final int[] colors;

    private ColorGenerator(int[] colors) {
        this.colors = colors;
    }

    /** The same key always gives the same colour. */
    public int getColor(Object key) {
        return colors[Math.abs(key.hashCode() % colors.length)];
    }
}
