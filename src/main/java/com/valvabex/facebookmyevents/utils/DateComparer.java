package com.valvabex.facebookmyevents.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Compares days given in the "EEEE, dd MMMM yyyy" form of MyParser.parseData.
 */
public class DateComparer {

    //true when the end day is before today; an event ending today is not expired
    public boolean isExpired(String today, String end) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("EEEE, dd MMMM yyyy");
        return format.parse(end).before(format.parse(today));
    }
}
