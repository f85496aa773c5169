/*
 * A fixed-size grid of byte cells stored row by row, created with a width and height, read and
 * written by (x, y), and filled in bulk. Scorers in d read the raw array through c() and the sizes
 * through b() for width and a() for height. toString prints cells of 0 and 1 as " 0" and " 1",
 * prints any other value as two spaces, and ends each row with a newline.
 */
package com.google.zxing.f.c;

import java.lang.reflect.Array;

public final class b {

    // Cells stored row by row: a[y][x]
    private final byte[][] a;
    // Width
    private final int b;
    // Height
    private final int c;

    public b(int width, int height) {
        int[] params = new int[2];
        params[0] = height;
        params[1] = width;
        // Dimensions are passed as {height, width}, so the array is a[height][width] and every
        // access indexes y first, then x.
        this.a = ((byte[][])Array.newInstance(Byte.TYPE, params));
        this.b = width;
        this.c = height;
    }

    public byte a(int x, int y) {
        return this.a[y][x];
    }

    public int a() {
        return this.c;
    }

    public void a(byte value) {
        for (int y = 0; y < this.c; y++) {
            for (int x = 0; x < this.b; x++) {
                this.a[y][x] = value;
            }
        }
    }

    public void a(int x, int y, int value) {
        // The int is narrowed to a byte, so only its low 8 bits are kept; for example, 257 is
        // stored as 1.
        this.a[y][x] = ((byte)value);
    }

    public void a(int x, int y, boolean value) {
        this.a[y][x] = ((byte)(value ? 1 : 0));
    }

    public int b() {
        return this.b;
    }

    /**
     * Returns the live array rather than a copy, so writes through it change this grid.
     */
    public byte[][] c() {
        return this.a;
    }

    @Override
    public String toString() {
        // The capacity covers two characters per cell plus two, but each row also adds a newline,
        // so the buffer may grow.
        StringBuffer localStringBuffer = new StringBuffer(2 * this.b * this.c + 2);
        for (int y = 0; y < this.c; y++) {
            for (int x = 0; x < this.b; x++) {
                switch (this.a[y][x]) {
                    case 0:
                        localStringBuffer.append(" 0");
                        break;
                    case 1:
                        localStringBuffer.append(" 1");
                        break;
                    default:
                        localStringBuffer.append("  ");
                }
            }
            localStringBuffer.append('\n');
        }
        return localStringBuffer.toString();
    }
}
