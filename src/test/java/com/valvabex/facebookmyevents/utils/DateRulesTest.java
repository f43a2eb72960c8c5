/*
 * Plain JUnit checks of MyParser's output forms and DateComparer's expiry rule, with the default
 * zone and locale fixed so that names and shifted times come out the same on any machine.
 */
package com.valvabex.facebookmyevents.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;

/** The date forms and the expiry rule that the event list rests on. */
public class DateRulesTest {

    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // The US locale gives English day and month names, and UTC gives a known shift from the
        // Graph offset.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void graphTimesAreShownInTheDeviceZone() throws ParseException {
        MyParser parser = new MyParser();
        // 23:30 at -0100 is the next day in UTC.
        assertEquals("Thursday, 06 March 2031", parser.parseData("2031-03-05T23:30:00-0100"));
        assertEquals("Thursday, 06 March", parser.parseDataNoYear("2031-03-05T23:30:00-0100"));
        // 23:30 at -0100 is 00:30 UTC, the same shift that moved the day above.
        assertEquals("00:30", parser.parseTime("2031-03-05T23:30:00-0100"));
    }

    @Test
    public void emptyOrMalformedTimesThrow() {
        // Both empty text and a date without a time fail SimpleDateFormat's parse.
        for (String time : new String[] {"", "2031-03-05"}) {
            try {
                new MyParser().parseTime(time);
                fail(time);
            } catch (ParseException expected) {
            }
        }
    }

    @Test
    public void anEventExpiresOnlyAfterItsEndDay() throws ParseException {
        DateComparer comparer = new DateComparer();
        assertFalse(comparer.isExpired("Wednesday, 05 March 2031", "Wednesday, 05 March 2031"));
        assertTrue(comparer.isExpired("Thursday, 06 March 2031", "Wednesday, 05 March 2031"));
        // The dates are compared as dates rather than text: 05 March 2032 is later even though the
        // day and month match.
        assertFalse(comparer.isExpired("Wednesday, 05 March 2031", "Friday, 05 March 2032"));
    }

    @Test(expected = ParseException.class)
    public void anUnparsableEndThrows() throws ParseException {
        new DateComparer().isExpired("Wednesday, 05 March 2031", "");
    }
}
