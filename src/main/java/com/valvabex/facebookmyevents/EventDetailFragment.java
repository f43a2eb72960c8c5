/*
 * Shows one event's details from the String array passed in the arguments under "event_data", and
 * offers two actions: a navigation intent for its address and a calendar editor prefilled with the
 * event. Slots used are 0 name, 1 status, 2 to 5 start and end date and time, 6 description, 7
 * place name, and 8 to 10 city, country and street. Both button listeners capture the same array.
 */
package com.valvabex.facebookmyevents;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EventDetailFragment extends Fragment {

    ImageButton searchMaps;
    ImageButton addCalendar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_event_detail, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments must be set before the fragment is shown, with an array of at least 11 slots;
        // EventListFragment passes 13.
        final String [] eventData = getArguments().getStringArray("event_data");

        TextView textView0 = view.findViewById(R.id.detail0);
        textView0.setText(eventData[0]);

        TextView textView1 = view.findViewById(R.id.detail1);
        textView1.setText(getString(R.string.status) + " " + eventData[1]);

        TextView textView2 = view.findViewById(R.id.detail2);
        // Time comes before date here, slot 3 then slot 2; the next line does the same for the
        // end.
        textView2.setText(eventData[3] + " " + eventData[2]);

        TextView textView3 = view.findViewById(R.id.detail3);
        textView3.setText(eventData[5] + " " + eventData[4]);

        TextView textView4 = view.findViewById(R.id.detail4);
        textView4.setText(eventData[6]);

        TextView textView5 = view.findViewById(R.id.detail5);
        textView5.setText(eventData[7]);

        TextView textViewMaps = view.findViewById(R.id.detail6);
        // Separators follow only a non-empty street or city. For example, street "Via Roma", city
        // "" and country "Italy" give "Via Roma, Italy", while street "", city "Rome" and country
        // "Italy" give "Rome, Italy".
        String punctuation = "";
        try{
            if (!(eventData[10].equals("")))
                punctuation = ", ";}
        catch(Exception e){
            e.printStackTrace();}
        String punctuationState = "";
        try{
            if (!(eventData[8].equals("")))
                punctuationState = ", ";}
        catch(Exception e){
            e.printStackTrace();}
        textViewMaps.setText(eventData[10] + punctuation + eventData[8] + punctuationState + eventData[9]);

        searchMaps = view.findViewById(R.id.maps_button);
        searchMaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        // Does nothing when place name, city, country and street are all empty.
        if (!eventData[7].equals("") || !eventData[8].equals("") || !eventData[9].equals("") || !eventData[10].equals("")){
        try{
            Intent intent;
            // Without a street, the place name stands in as the first query term; otherwise the
            // street is used, followed by city and country.
            if (eventData[10].equals("") && !eventData[7].equals(""))
                intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("google.navigation:q=" + eventData[7] + " " + eventData[8] + " " + eventData[9]));
            else
                intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("google.navigation:q=" + eventData[10] + " " + eventData[8] + " " + eventData[9]));
            // If no app handles the intent, the exception is caught and printed, and the tap has
            // no visible effect.
            startActivity(intent);
        }
        catch(Exception e){
            e.printStackTrace();}
        }
            }
        });

        addCalendar = view.findViewById(R.id.calendar_button);
        addCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        try{
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            intent.putExtra(CalendarContract.Events.TITLE, eventData[0]);

            // The pattern must match slot 2 or 4 joined by "-" to slot 3 or 5, that is weekday,
            // day, month name, year, then a 24-hour time. A mismatch throws ParseException, which
            // is caught below, and no editor opens. Names are read in the default locale.
            SimpleDateFormat format = new SimpleDateFormat("EEEE, dd MMMM yyyy-HH:mm");
            Date startDate = (format.parse(eventData[2] + "-" + eventData[3])); //get the date
            Date endDate = (format.parse(eventData[4] + "-" + eventData[5]));
            intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
            intent.putExtra(CalendarContract.Events.DTSTART, startDate.getTime());
            // Sets both the CalendarContract keys and the plain beginTime and endTime extras, in
            // milliseconds since the epoch.
            intent.putExtra("beginTime", startDate.getTime());
            intent.putExtra(CalendarContract.Events.DTEND, endDate.getTime());
            intent.putExtra("endTime", endDate.getTime());
            // Location is added only when a street exists, and is joined as street, city, country
            // without the empty-field checks used for the label.
            if (!eventData[10].equals(""))
                intent.putExtra(CalendarContract.Events.EVENT_LOCATION, eventData[10] + ", " + eventData[8] + ", " + eventData[9]);
            intent.putExtra(CalendarContract.Events.DESCRIPTION, eventData[6]);

            startActivity(intent);
        }
        catch(Exception e){
            e.printStackTrace();}
            }
        });
    }
}
