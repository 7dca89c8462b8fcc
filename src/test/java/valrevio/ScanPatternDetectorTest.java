/*
 * Checks that ScanPatternDetector.findAllPatterns finds a start pattern and a stop pattern in a
 * BitMatrix and reports their corners. drawRuns paints each pattern's bar widths into the grid,
 * and the test reads the corner points back from the single result.
 */
package valrevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import java.util.ArrayList;
import org.junit.Test;

public class ScanPatternDetectorTest {
    /** Draws runs of the given relative widths (set, unset, set, ...) at column x, 2 px a unit. */
    static int drawRuns(BitMatrix grid, int x, int top, int rows, int[] widths) {
        // Runs alternate, starting with a bar; spaces only move x on.
        boolean set = true;
        for (int w : widths) {
            if (set) {
                grid.setRegion(x, top, w * 2, rows);
            }
            x += w * 2;
            set = !set;
        }
        // The column just past the last run, where the next drawing can start.
        return x;
    }

    @Test
    public void findsStartAndStopCorners() {
        BitMatrix grid = new BitMatrix(200, 60);
        // the start pattern ends in a space, so a data bar follows it
        int afterStart = drawRuns(grid, 10, 10, 30, ScanPatternDetector.startPattern);
        grid.setRegion(afterStart, 10, 2, 30);
        drawRuns(grid, 120, 10, 30, ScanPatternDetector.endPattern);

        ArrayList found = ScanPatternDetector.findAllPatterns(grid);

        // One start and stop pair gives one result, an array of corner points.
        assertEquals(1, found.size());
        ResultPoint[] corners = (ResultPoint[]) found.get(0);
        // start pattern: top-left (0), bottom-left (1), top-right (4), bottom-right (5)
        assertEquals(10f, corners[0].getX(), 0f);
        assertEquals(10f, corners[0].getY(), 0f);
        assertEquals(10f, corners[1].getX(), 0f);
        // Bars span 30 rows from row 10, so the bottom row is 39.
        assertEquals(39f, corners[1].getY(), 0f);
        assertEquals(44f, corners[4].getX(), 0f);
        assertEquals(39f, corners[5].getY(), 0f);
        // stop pattern found to the right of the start pattern
        assertEquals(120f, corners[6].getX(), 0f);
        assertEquals(39f, corners[7].getY(), 0f);
    }

    @Test
    public void emptyGridGivesNoResult() {
        // A blank grid yields an empty list.
        assertTrue(ScanPatternDetector.findAllPatterns(new BitMatrix(100, 40)).isEmpty());
    }
}
