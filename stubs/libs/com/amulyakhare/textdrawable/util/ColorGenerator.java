// Stand-in for TextDrawable's ColorGenerator: picks one colour of a fixed palette from a key's hash.
package com.amulyakhare.textdrawable.util;

public class ColorGenerator {

    /** Mid-tone colours that stay readable on light and dark bubbles. */
    public static final ColorGenerator MATERIAL = new ColorGenerator(new int[]{
            0xFFE53935, 0xFFD81B60, 0xFF8E24AA, 0xFF5E35B1, 0xFF3949AB, 0xFF1E88E5,
            0xFF039BE5, 0xFF00897B, 0xFF43A047, 0xFF7CB342, 0xFFF4511E, 0xFF6D4C41,
            0xFF546E7A, 0xFFFB8C00
    });

    private final int[] colors;

    private ColorGenerator(int[] colors) {
        this.colors = colors;
    }

    /** The same key always gives the same colour; a null key gives the first one. */
    public int getColor(Object key) {
        int hash = key == null ? 0 : key.hashCode();
        return colors[Math.floorMod(hash, colors.length)];
    }
}
