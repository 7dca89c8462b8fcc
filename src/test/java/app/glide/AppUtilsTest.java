/*
 * Checks AppUtils helpers one at a time: decimal parsing and formatting with a comma as the
 * decimal mark, date and dash formatting, stored preferences, and DebouncedClickListener's 600 ms
 * window measured on the Robolectric clock. The tests share nothing beyond the app's preferences.
 */
package app.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import org.robolectric.RuntimeEnvironment;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    @Test
    public void decimalsFollowTheCommaConvention() {
        // Dots are thousands marks and are dropped, and the comma becomes the decimal point; a
        // trailing comma gives a whole number, and a leading one gets a zero before it.
        assertEquals("1234.5", AppUtils.normalizeDecimal("1.234,5"));
        assertEquals("12", AppUtils.normalizeDecimal("12,"));
        assertEquals("0.5", AppUtils.normalizeDecimal(",5"));
        // A negative input and an empty input both give "0".
        assertEquals("0", AppUtils.normalizeDecimal("-3"));
        assertEquals("0", AppUtils.normalizeDecimal(""));
        assertEquals("1.234,50", AppUtils.formatDecimal(new BigDecimal("1234.5"), 2));
        // 2.345 at two places gives 2,34: the 5 in the third place does not round the second place
        // up.
        assertEquals("2,34", AppUtils.formatDecimal(new BigDecimal("2.345"), 2));
    }

    @Test
    public void datesAndDocumentNumbers() {
        Calendar c = Calendar.getInstance(Locale.ENGLISH);
        c.set(2024, Calendar.MARCH, 5, 14, 7, 0);
        String formatted = AppUtils.formatDate(String.valueOf(c.getTimeInMillis()));
        // Upper-cased because the AM/PM marker's case may vary; the expected form is
        // day/month/year with 12-hour time.
        assertEquals("05/03/2024 02:07 PM", formatted.toUpperCase(Locale.ROOT));
        assertEquals("", AppUtils.formatDate("not a number"));
        // Ten digits are split into groups of 4, 4 and 2.
        assertEquals("1234-5678-90", AppUtils.formatWithDashes("1234567890"));
        assertEquals("", AppUtils.formatWithDashes(""));
    }

    @Test
    public void configPreferences() {
        Context cx = RuntimeEnvironment.getApplication();
        String id = AppUtils.getOrCreateId(cx);
        // The id is stored on the first call and returned unchanged after that.
        assertEquals(id, AppUtils.getOrCreateId(cx));
        // A missing int preference reads -1, and a missing string preference reads empty.
        assertEquals(Integer.valueOf(-1), AppUtils.getIntPref(cx, "checkSyncPrice"));
        AppUtils.saveInt(42, cx, "checkSyncPrice");
        assertEquals(Integer.valueOf(42), AppUtils.getIntPref(cx, "checkSyncPrice"));
        assertEquals("", AppUtils.getStringPref(cx, "rif"));
        AppUtils.saveString(cx, "rif", "{}");
        assertEquals("{}", AppUtils.getStringPref(cx, "rif"));
        // The version string keeps a trailing space.
        assertEquals("1.0 ", AppUtils.getAppVersion(cx));
    }

    @Test
    public void debounceDropsClicksWithin600ms() {
        int[] clicks = {0};
        DebouncedClickListener listener = new DebouncedClickListener() {
            @Override
            public void onClickDebounced(View v) {
                clicks[0]++;
            }
        };
        ShadowSystemClock.advanceBy(1, TimeUnit.SECONDS);
        listener.onClick(null);
        ShadowSystemClock.advanceBy(600, TimeUnit.MILLISECONDS);
        // 600 ms after the counted click is still inside the window, so this click is dropped.
        listener.onClick(null);
        assertEquals(1, clicks[0]);
        ShadowSystemClock.advanceBy(601, TimeUnit.MILLISECONDS);
        // 601 ms after the dropped click, just past 600 ms, this one counts.
        listener.onClick(null);
        assertEquals(2, clicks[0]);
        // The advances add up to 2201 ms, so uptime is at least 2200.
        assertFalse(SystemClock.uptimeMillis() < 2200);
    }
}
