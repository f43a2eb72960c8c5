package com.valvabex.facebookmyevents.utils;

import android.content.Context;

import com.valvabex.facebookmyevents.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Turns the Graph API's event times, e.g. "2031-03-05T21:00:00+0100", into the date and time forms
 * shown by the app, in the device's time zone and locale, and translates rsvp_status values.
 */
public class MyParser {

    //an empty or malformed time throws ParseException
    private Date parseGraphTime(String graphTime) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(graphTime);
    }

    //e.g. "Wednesday, 05 March 2031"
    public String parseData(String graphTime) throws ParseException {
        return new SimpleDateFormat("EEEE, dd MMMM yyyy").format(parseGraphTime(graphTime));
    }

    //e.g. "Wednesday, 05 March"
    public String parseDataNoYear(String graphTime) throws ParseException {
        return new SimpleDateFormat("EEEE, dd MMMM").format(parseGraphTime(graphTime));
    }

    //e.g. "21:00"
    public String parseTime(String graphTime) throws ParseException {
        return new SimpleDateFormat("HH:mm").format(parseGraphTime(graphTime));
    }

    //the app's own string for a Graph rsvp_status, any other value unchanged
    public String statusTranslated(String status, Context context) {
        switch (status) {
            case "attending":
                return context.getString(R.string.attending);
            case "unsure":
                return context.getString(R.string.unsure);
            case "declined":
                return context.getString(R.string.declined);
            case "not_replied":
                return context.getString(R.string.not_replied);
            default:
                return status;
        }
    }
}
