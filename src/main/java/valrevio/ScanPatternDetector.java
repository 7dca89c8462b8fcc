/*
 * Finds a start pattern and an end pattern of alternating bar runs in a BitMatrix and returns
 * their corners. findAllPatterns searches for the start pattern from the top-left corner, then
 * searches for the end pattern from the start pattern's top-right corner, and stores the corners
 * in one eight-slot array. findPatternSide locates the vertical extent of one pattern. It matches
 * single rows with checkRunPattern, which scores run widths with patternVariance. All methods are
 * static and share no state.
 */
package valrevio;

import java.util.ArrayList;
import java.util.Arrays;

import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;

public abstract class ScanPatternDetector {
    /**
     * Array slots for the start pattern's top-left, top-right, bottom-left and bottom-right
     * corners, in the order findPatternSide returns them. secondOrder does the same for the end
     * pattern.
     */
    public static final int[] firstOrder = new int[] {0, 4, 1, 5};
    public static final int[] secondOrder = new int[] {6, 2, 7, 3};
    /**
     * Relative widths of alternating runs, starting with a set run. The start pattern spans 17
     * units and the end pattern spans 18.
     */
    public static final int[] startPattern = new int[] {8, 1, 1, 1, 1, 1, 1, 3};
    public static final int[] endPattern = new int[] {7, 1, 1, 3, 1, 1, 1, 2, 1};

    public static ArrayList findAllPatterns(BitMatrix image) {
        ArrayList result = new ArrayList();

        if (image.getHeight() > 0) {
            ResultPoint[] patternCorners = new ResultPoint[8];

            ResultPoint[] ppaStart = findPatternSide(image, image.getHeight(), image.getWidth(), 0, 0, startPattern);

            for (int iStart = 0; iStart < 4; ++iStart) {
                patternCorners[firstOrder[iStart]] = ppaStart[iStart];
            }

            int middleRow = 0;
            int middleColumn = 0;

            // If the start pattern was not found, the end search starts from row 0, column 0.
            if (patternCorners[4] != null) {
                middleRow = (int) patternCorners[4].getY();
                middleColumn = (int) patternCorners[4].getX();
            }

            ResultPoint[] ppaEnd = findPatternSide(image, image.getHeight(), image.getWidth(), middleRow, middleColumn, endPattern);

            for (int iEnd = 0; iEnd < 4; ++iEnd) {
                patternCorners[secondOrder[iEnd]] = ppaEnd[iEnd];
            }

            // The list holds at most this one array. Some of its slots may still be null.
            if (patternCorners[0] != null || patternCorners[3] != null) {
                result.add(patternCorners);
            }
        }

        return result;
    }

    public static int[] checkRunPattern(BitMatrix b, int startX, int yPos, int endX, int[] aPattern, int[] aCounters) {
        Arrays.fill(aCounters, 0, aCounters.length, 0);
        int ptr = 0;
        int x = startX;
        int matchLength = 0;

        // Let the start column drift left by up to three set pixels.
        while (b.get(x, yPos) && x > 0 && ptr++ < 3) {
            --x;
        }

        boolean state = false;

        for (startX = x; x < endX; ++x) {
            if (b.get(x, yPos) != state) {
                ++aCounters[matchLength];
            } else {
                // Once every run is filled and another one begins, the window is accepted if its
                // variance is below 0.42. It is returned as its first column and the first column
                // of the following run.
                if (matchLength == aPattern.length - 1) {
                    if (patternVariance(aCounters, aPattern) < 0.42F) {
                        int match[] = new int[]{startX, x};
                        return match;
                    }

                    // Otherwise the window slides two runs to the right so that it still begins
                    // with a set run. For example, [a,b,c,d,e,f,g,h] becomes [c,d,e,f,g,h,0,0] and
                    // startX grows by a+b.
                    startX += aCounters[0] + aCounters[1];
                    System.arraycopy(aCounters, 2, aCounters, 0, matchLength - 1);
                    aCounters[matchLength - 1] = 0;
                    aCounters[matchLength] = 0;
                    --matchLength;
                } else {
                    ++matchLength;
                }

                aCounters[matchLength] = 1;
                state = !state;
            }
        }

        if (matchLength == aPattern.length - 1 && patternVariance(aCounters, aPattern) < 0.42F) {
            int match[] = new int[]{startX, x - 1};
            return match;
        } else {
            return null;
        }
    }

    public static ResultPoint[] findPatternSide(BitMatrix b, int maxRows, int maxColumns, int startRow, int startColumn, int[] aPattern) {
        boolean found = false;
        ResultPoint[] ppaResult = new ResultPoint[4];
        int[] aCounters = new int[aPattern.length];
        int currentRow = startRow;
        int[] aCurrentState = null;

        // Probes every fifth row, matching from startColumn, until one row matches.
        while (currentRow < maxRows) {
            aCurrentState = checkRunPattern(b, startColumn, currentRow, maxColumns, aPattern, aCounters);

            if (aCurrentState != null) {
                found = true;

                // Walk upwards while the pattern keeps matching to reach its top row.
                while (currentRow > 0) {
                    int[] aPreviousState = checkRunPattern(b, startColumn, currentRow - 1, maxColumns, aPattern, aCounters);
                    if (aPreviousState == null) {
                        break;
                    }
                    aCurrentState = aPreviousState;
                    --currentRow;
                }

                ppaResult[0] = new ResultPoint(aCurrentState[0], currentRow);
                ppaResult[1] = new ResultPoint(aCurrentState[1], currentRow);
                break;
            }

            currentRow += 5;
        }

        startRow = currentRow + 1;

        if (found) {
            int[] prevState = aCurrentState;
            int tries = 0;

            while (startRow < maxRows) {
                aCurrentState = checkRunPattern(b, prevState[0], startRow, maxColumns, aPattern, aCounters);

                // Later rows are matched from the previous start column, and a row counts only if
                // both of its ends moved by less than 5 pixels.
                if (aCurrentState != null && Math.abs(prevState[0] - aCurrentState[0]) < 5 && Math.abs(prevState[1] - aCurrentState[1]) < 5) {
                    prevState = aCurrentState;
                    tries = 0;
                } else {
                    // Up to 26 consecutive failing rows are tolerated, so short gaps do not end
                    // the pattern.
                    if (tries > 25) {
                        break;
                    }

                    ++tries;
                }

                ++startRow;
            }

            // Steps back to the last accepted row. For example, if row 100 was accepted and rows
            // 101 to 126 fail, the break comes at row 127, and 127 - 26 - 1 = 100.
            startRow = startRow - tries - 1;

            ppaResult[2] = new ResultPoint(prevState[0], startRow);
            ppaResult[3] = new ResultPoint(prevState[1], startRow);
        }

        // Drops patterns shorter than 10 rows, for example one with its top at row 40 and its
        // bottom at row 45.
        if (startRow - currentRow < 10) {
            Arrays.fill(ppaResult, null);
        }

        return ppaResult;
    }

    public static float patternVariance(int[] aCounters, int[] aPattern) {
        int total = 0;
        int patternLength = 0;

        for (int i = 0; i < aCounters.length; ++i) {
            total += aCounters[i];
            patternLength += aPattern[i];
        }

        if (total < patternLength) {
            return Float.POSITIVE_INFINITY;
        } else {
            // Example: counters [16,3,1,2,2,2,2,6] total 34 over 17 units, so one unit is 2 pixels
            // and a single run may stray by at most 1.6. The deviations are 1 and 1, giving 2/34,
            // about 0.06.
            float unitBarWidth = (float) total / (float) patternLength;
            float mMaxIndividualVariance = 0.8F * unitBarWidth;
            float totalVariance = 0.0F;

            for (int x = 0; x < aCounters.length; ++x) {
                int counter = aCounters[x];
                float scaledPattern = aPattern[x] * unitBarWidth;
                float variance = counter > scaledPattern ? counter - scaledPattern : scaledPattern - counter;
                if (variance > mMaxIndividualVariance) {
                    return Float.POSITIVE_INFINITY;
                }

                totalVariance += variance;
            }

            return totalVariance / (float) total;
        }
    }
}
