/*
 * Checks AppUtils' date reformatting, first-letter capitalising, and phone and email validation
 * under Robolectric. The default time zone is pinned to UTC only around the date checks and then
 * restored.
 */
package com.zalrizo.gokids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrizo.gokids.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private static final String ISO = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    @Test
    public void datesAndTextAreReformattedOrKept() {
        TimeZone saved = TimeZone.getDefault();
        // The sample instant is at +0000, so pinning UTC keeps the formatted day at 20 Dec 2026 on
        // any machine. The finally block puts the saved zone back so later tests keep their own
        // default.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("20 Dec 2026", AppUtils.getDateChangedFormat("2026-12-20T07:45:00.000+0000", ISO, "dd MMM yyyy"));
            // Input that does not parse is expected back unchanged rather than as an error or
            // empty string.
            assertEquals("not a date", AppUtils.getDateChangedFormat("not a date", ISO, "dd MMM yyyy"));
            assertEquals("07 Mar 2015", AppUtils.changeDateFormate("2015/3/7"));
            assertEquals("", AppUtils.changeDateFormate(null));
        } finally {
            TimeZone.setDefault(saved);
        }
        assertEquals("Ravi", AppUtils.getFirstLetterCapitalString("ravi"));
        assertEquals("", AppUtils.getFirstLetterCapitalString(""));
    }

    @Test
    public void phoneAndEmailRules() {
        assertTrue(AppUtils.isValidPhone("9876543210"));
        assertFalse(AppUtils.isValidPhone(""));
        assertFalse(AppUtils.isValidPhone("12ab"));
        assertTrue(AppUtils.isValidEmail("a@b.com"));
        assertFalse(AppUtils.isValidEmail("a@"));
        assertFalse(AppUtils.isValidEmail(""));
    }
}
