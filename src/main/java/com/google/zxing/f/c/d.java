/*
 * Scores a grid of 0/1 cells with four penalty rules and decides which cells a mask pattern
 * selects. The rules cover runs of equal cells, 2x2 blocks of one value, 1:1:3:1:1 dark patterns
 * flanked by four light cells, and how far the dark share is from half. Each scorer reads the raw
 * array through c(), with width from b() and height from a(), and none of them modify the grid.
 */
package com.google.zxing.f.c;

import com.google.zxing.qrcode.encoder.QRCode;

public final class d {

    // Run-length penalty over rows plus columns
    public static int a(b matrix) {
        return a(matrix, true) + a(matrix, false);
    }

    /**
     * When horizontal, outer walks rows (y) and inner walks columns; otherwise the roles swap.
     * previous starts at -1, which 0 and 1 cells never equal, so the first cell of each line
     * always starts a new run.
     */
    private static int a(b matrix, boolean horizontal) {
        int outerLimit = horizontal ? matrix.a() : matrix.b();
        int innerLimit = horizontal ? matrix.b() : matrix.a();
        byte[][] array = matrix.c();
        int penalty = 0;
        for (int outer = 0; outer < outerLimit; outer++) {
            int runLength = 0;
            int previous = -1;
            for (int inner = 0; inner < innerLimit; inner++) {
                byte current;
                if (horizontal) {
                    current = array[outer][inner];
                } else {
                    current = array[inner][outer];
                }
                if (current == previous) {
                    runLength++;
                    // A run scores 3 when it reaches five cells and 1 more for each cell after
                    // that, so a run of 7 scores 3 + 1 + 1 = 5, and runs shorter than five score
                    // 0.
                    if (runLength == 5) {
                        penalty += 3;
                    } else if (runLength > 5) {
                        penalty++;
                    }
                } else {
                    // A change of value starts a new run of length one, so runs never carry across
                    // a change or into the next line.
                    runLength = 1;
                    previous = current;
                }
            }
        }
        return penalty;
    }

    public static boolean a(int maskPattern, int x, int y) {
        // Patterns are checked before the switch, so a rejected pattern throws even for an
        // in-range cell.
        if (!QRCode.isValidMaskPattern(maskPattern)) {
            throw new IllegalArgumentException("Invalid mask pattern");
        }
        int intermediate;
        int temp;
        switch (maskPattern) {
            case 0:
                // The + binds tighter than &, so this is (y + x) & 1; for example, x=1, y=2 gives
                // 1, so that cell is not selected.
                intermediate = y + x & 0x1;
                break;
            case 1:
                intermediate = y & 0x1;
                break;
            case 2:
                intermediate = x % 3;
                break;
            case 3:
                intermediate = (y + x) % 3;
                break;
            case 4:
                // Computes (y/2 + x/3) & 1 for non-negative y; for example, y=3, x=4 gives (1 + 1)
                // & 1 = 0, so the cell is selected.
                intermediate = (y >>> 1) + (x / 3) & 0x1;
                break;
            case 5:
                temp = y * x;
                // The sum is not masked, so it is zero only when the product is even and a
                // multiple of 3; for example, x=2, y=3 gives 6, so 0 + 0 = 0 and the cell is
                // selected.
                intermediate = (temp & 0x1) + temp % 3;
                break;
            case 6:
                temp = y * x;
                // Here & applies to the whole sum; for example, x=1, y=1 gives (1 + 1) & 1 = 0, so
                // the cell is selected.
                intermediate = (temp & 0x1) + temp % 3 & 0x1;
                break;
            case 7:
                intermediate = (y * x % 3 + (y + x & 0x1) & 0x1);
                break;
            default:
                throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
        }
        // True means the pattern's expression came out zero for this cell.
        return intermediate == 0;
    }

    // Adds 3 for every 2x2 block of one colour
    public static int b(b matrix) {
        byte[][] array = matrix.c();
        int width = matrix.b();
        int height = matrix.a();
        int penalty = 0;
        // Both loops stop one short so the (x+1, y+1) neighbours stay in bounds. Overlapping
        // blocks each count, so a 3x3 area of one value holds four blocks and scores 12.
        for (int y = 0; y < height - 1; y++) {
            int x = 0;
            while (x < width - 1) {
                int value = array[y][x];
                if ((value == array[y][(x + 1)]) &&
                        (value == array[(y + 1)][x]) &&
                        (value == array[(y + 1)][(x + 1)])) {
                    penalty += 3;
                }

                x++;
            }
        }
        return penalty;
    }

    // Adds 40 for every 1:1:3:1:1 pattern with four light cells on one side
    public static int c(b matrix) {
        byte[][] array = matrix.c();
        int width = matrix.b();
        int height = matrix.a();
        int penalty = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The x + 6 < width test comes first, so && short-circuits before any out-of-range
                // index. The light run is tested after the pattern only if x + 10 < width, and
                // before it only if x - 4 >= 0. Light cells on both sides still add 40 just once
                // for this direction.
                if ((x + 6 < width) &&
                        (array[y][x] == 1) &&
                        (array[y][(x + 1)] == 0) &&
                        (array[y][(x + 2)] == 1) &&
                        (array[y][(x + 3)] == 1) &&
                        (array[y][(x + 4)] == 1) &&
                        (array[y][(x + 5)] == 0) &&
                        (array[y][(x + 6)] == 1) &&
                        (((x + 10 < width) &&
                                (array[y][(x + 7)] == 0) &&
                                (array[y][(x + 8)] == 0) &&
                                (array[y][(x + 9)] == 0) &&
                                (array[y][(x + 10)] == 0)) ||
                                ((x - 4 >= 0) &&
                                        (array[y][(x - 1)] == 0) &&
                                        (array[y][(x - 2)] == 0) &&
                                        (array[y][(x - 3)] == 0) &&
                                        (array[y][(x - 4)] == 0)))) {
                    penalty += 40;
                }

                // This is the column version of the same test, so one starting cell can add 40 for
                // its row and 40 more for its column.
                if ((y + 6 < height) &&
                        (array[y][x] == 1) &&
                        (array[(y + 1)][x] == 0) &&
                        (array[(y + 2)][x] == 1) &&
                        (array[(y + 3)][x] == 1) &&
                        (array[(y + 4)][x] == 1) &&
                        (array[(y + 5)][x] == 0) &&
                        (array[(y + 6)][x] == 1) &&
                        (((y + 10 < height) &&
                                (array[(y + 7)][x] == 0) &&
                                (array[(y + 8)][x] == 0) &&
                                (array[(y + 9)][x] == 0) &&
                                (array[(y + 10)][x] == 0)) ||
                                ((y - 4 >= 0) &&
                                        (array[(y - 1)][x] == 0) &&
                                        (array[(y - 2)][x] == 0) &&
                                        (array[(y - 3)][x] == 0) &&
                                        (array[(y - 4)][x] == 0)))) {
                    penalty += 40;
                }

            }

        }

        return penalty;
    }

    // 10 points for every 5% the dark share differs from 50%
    public static int d(b matrix) {
        byte[][] array = matrix.c();
        int width = matrix.b();
        int height = matrix.a();
        int darkCells = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (array[y][x] == 1) {
                    darkCells++;
                }
            }
        }
        // The count is held as a double so the ratio below is a fractional division. An empty grid
        // gives NaN, which the int cast turns into 0, so it scores 0.
        double totalCells = matrix.a() * matrix.b();
        // The percentage is truncated before the integer division by 5. For example, 60 dark cells
        // of 100 give 10 / 5 = 2, which scores 20, while 54.9% gives 4 / 5 = 0, which scores 0.
        darkCells = Math.abs((int) (100.0D * (darkCells / totalCells) - 50.0D)) / 5;
        return darkCells * 10;
    }
}
