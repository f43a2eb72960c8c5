/*
 * Feeds a list view with one row per event, where each event is a String array built by
 * EventListFragment. Rows are inflated once and their text views cached in a holder stored as the
 * view tag, so recycled rows skip the lookups. The end date and time columns show a placeholder
 * when the end equals the start.
 */
package com.valvabex.facebookmyevents;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class EventAdapter extends BaseAdapter{

    /**
     * Held by reference, not copied; getView reads slots 0, 1, 3, 11 and then either 5 and 12 or
     * neither, so each array needs at least 13 entries.
     */
    private ArrayList<String[]> mFullList;
    private LayoutInflater mInflater;

    //constructor of EventAdapter class
    public EventAdapter(Activity activity, ArrayList<String[]> listOfEventData) {
        mInflater  = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFullList = listOfEventData;
    }

    //return the number of events in the list
    public int getCount() {
        // A null list makes size() throw; the catch turns that into a count of 0, so the list
        // shows empty.
        int size = 0;
        try{
           size = mFullList.size();}
        catch (Exception e) {
            e.printStackTrace(); }

        return size;
    }

    public Object getItem(int position) {
        return mFullList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    static class EventHolder { //creo classe interna EventHolder
        public TextView textView1;
        public TextView textView2;
        public TextView textView3;
        public TextView textView4;
        public TextView textView5;
        public TextView textView6;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Allocated on every call but replaced by the cached holder when a recycled view is passed
        // in.
        EventHolder vh = new EventHolder();
        if(convertView == null){ //create vistas o reutilizo
            convertView = mInflater.inflate(R.layout.lst_layout, null);

            vh.textView1 = convertView.findViewById(R.id.lstLayout1);
            vh.textView2 = convertView.findViewById(R.id.lstLayout2);
            vh.textView3 = convertView.findViewById(R.id.lstLayout3);
            vh.textView4 = convertView.findViewById(R.id.lstLayout4);
            vh.textView5 = convertView.findViewById(R.id.lstLayout5);
            vh.textView6 = convertView.findViewById(R.id.lstLayout6);

            // Stores the holder on the row so the else branch can fetch it when this view is
            // recycled.
            convertView.setTag(vh);
        }else{
            vh = (EventHolder)convertView.getTag();
        }

        //references for convertView elements
        vh.textView1.setText(mFullList.get(position)[0]);
        vh.textView2.setText(mFullList.get(position)[1]);
        vh.textView3.setText(mFullList.get(position)[11]);
        vh.textView4.setText(mFullList.get(position)[3]);

        //check if the end is the same as the start (no separate end shown)
        if ((mFullList.get(position)[2].equals(mFullList.get(position)[4])) && (mFullList.get(position)[3].equals(mFullList.get(position)[5])) ){
                // Slots 2 and 4 are start and end dates, 3 and 5 start and end times;
                // EventListFragment copies the start into the end when the end fails to parse, so
                // both pairs match and the end is shown as empty.
                vh.textView5.setText("");
                vh.textView6.setText("--:--");}
        else{
                // Slot 12 is the end date without year, matching slot 11 used for the start.
                vh.textView5.setText(mFullList.get(position)[12]);
                vh.textView6.setText(mFullList.get(position)[5]);}

        return convertView;
    }
}
