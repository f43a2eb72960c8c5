/*
 * Fetches the user's events from the Facebook Graph API, turns each into a 13-slot String array,
 * drops those that have already ended and shows the rest in a ListView through EventAdapter.
 * onCreateView shows a progress dialog, starts the asynchronous request and returns the list
 * layout at once. The callback later parses the response, wires the adapter and a click handler,
 * and dismisses the dialog. Tapping a row adds an EventDetailFragment carrying that row's array.
 * Missing optional fields become empty strings, while a missing name or status stops parsing and
 * keeps the events gathered so far.
 */
package com.valvabex.facebookmyevents;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.valvabex.facebookmyevents.utils.DateComparer;
import com.valvabex.facebookmyevents.utils.ExtendedLog;
import com.valvabex.facebookmyevents.utils.MyParser;
import com.valvabex.facebookmyevents.utils.PrefUtil;
import com.valvabex.facebookmyevents.utils.ReversedView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventListFragment extends Fragment{

    /**
     * Gives access to the saved token; recreated on each onCreateView.
     */
    private PrefUtil prefUtil;

    @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The caller must pass the user id under "facebook_user"; it forms the request path
        // /{id}/events.
        final String userId = getArguments().getString("facebook_user");
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading..Please wait."); //finestra di caricamento
        // Only touches outside are ignored; the dialog stays cancelable otherwise.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        //prefUtil to read keys and data from SharedPrefs
        prefUtil = new PrefUtil(getActivity());
        //check if auto-login or not and take correct token
        AccessToken facebookAccessToken;
        // With a stored token string, a new AccessToken is built from it, with application id,
        // user id, permissions and expiry copied from the current token, so a current token must
        // also exist. Otherwise the current token is used as is.
        if (prefUtil.getToken() != null){//auto-login
            facebookAccessToken = new AccessToken(prefUtil.getToken(),
                    AccessToken.getCurrentAccessToken().getApplicationId(),
                    AccessToken.getCurrentAccessToken().getUserId(),
                    AccessToken.getCurrentAccessToken().getPermissions(),
                    null,
                    AccessTokenSource.FACEBOOK_APPLICATION_NATIVE,
                    AccessToken.getCurrentAccessToken().getExpires(), null);
        }else{//no auto-login
            facebookAccessToken = AccessToken.getCurrentAccessToken();
        }
        //request graph api
        new GraphRequest (
                    facebookAccessToken,
                    "/" + userId + "/events",
                    null,
                    HttpMethod.GET,      //callback
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) { //parsing and adapter
                try {
                    // Runs after onCreateView has returned, so the fragment may be detached by
                    // now; the NullPointerException catches below cover getActivity() returning
                    // null.
                    ArrayList<String[]> obtainedData = getDataFromJson(response.getRawResponse());
                    EventAdapter dataAdapter = null;
                    try {
                        dataAdapter = new EventAdapter(getActivity(), obtainedData);
                    }catch(NullPointerException e){
                        e.printStackTrace(); }
                    ListView lstView;
                    try {
                        // Looked up through the activity because the fragment's own view was
                        // returned earlier and is not kept in a field.
                        lstView = getActivity().findViewById(R.id.listViewOfEvents);
                    }catch(NullPointerException e){
                        lstView = null;
                        e.printStackTrace(); }
                    try{
                        lstView.setAdapter(dataAdapter);}
                    catch(NullPointerException e){
                        e.printStackTrace(); }

                    // Copied to a final local so the click listener can capture it.
                    final EventAdapter finalDataAdapter = dataAdapter;
            try {
                    lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    // Position indexes the parsed list directly, so the detail receives the same
                    // array the row shows.
                    final String [] item = (String[])finalDataAdapter.getItem(position);
                    Log.v("single event data", item.toString());
                    EventDetailFragment newFragment = new EventDetailFragment();

                    Bundle args = new Bundle();
                    args.putStringArray("event_data", item);
                    newFragment.setArguments(args);

                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                                    R.anim.enter_from_left, R.anim.exit_to_right);
                    // Using add rather than replace keeps the list under the detail; with
                    // addToBackStack, Back removes the detail and plays the second animation pair.
                    transaction.add(R.id.fragment_container_list, newFragment, "DETAIL_FRAGMENT");
                    transaction.addToBackStack(null);
                    transaction.commit();
                        }
                    });
                    }catch(NullPointerException e){
                        e.printStackTrace(); }
                }
                catch (org.json.JSONException e) {
                    e.printStackTrace();
                     }
                // Runs after a caught JSONException too, so the dialog closes once the response is
                // handled.
                if(dialog.isShowing()){
                    dialog.dismiss();}
                ExtendedLog.v("events_response", "events : " + response );
            }
                }
                ).executeAsync();


        // Returned before the request completes; the callback fills the list later.
        return inflater.inflate(R.layout.event_list_view, container, false);
    }

    //parse JSONArray
    private ArrayList<String[]>  getDataFromJson (String eventsJsonStr) throws JSONException {

        // Events are appended in response order and reversed at the end.
        ArrayList<String []> resultsList = new ArrayList<String[]>();

        String resultStartData = "";
        String resultStartTime = "";
        String resultEndData = "";
        String resultEndTime = "";
        String description = "";
        String placeName = "";
        String city = "";
        String country = "";
        String placeStreet = "";
        String resultStartDataNoYear = "";
        String resultEndDataNoYear = "";

        String startTime = "";
        String endTime = "";

        // A null raw response yields an empty list, with a toast while the fragment is attached.
        if (eventsJsonStr == null) {
            if (getContext() != null)
                Toast.makeText(getContext(), R.string.reload_data, Toast.LENGTH_LONG).show();
        } else {
        try {
            JSONObject eventsJson = new JSONObject(eventsJsonStr);
            JSONArray dataArray = eventsJson.getJSONArray("data");
            // An empty data array shows a no-results toast and leaves the list empty.
            if (dataArray.length() == 0)
                Toast.makeText(getContext(), R.string.zero_result, Toast.LENGTH_LONG).show();
            else {
                for (int i = 0; i < dataArray.length(); i++) {

                    // Slot layout: 0 name, 1 status, 2 start date, 3 start time, 4 end date, 5 end
                    // time, 6 description, 7 place name, 8 city, 9 country, 10 street, 11 and 12
                    // start and end date without year.
                    String[] results = new String[13];
                    // Reset on each pass so a field missing from this event does not carry over
                    // the previous event's value.
                    resultStartData = "";
                    resultStartTime = "";
                    resultEndData = "";
                    resultEndTime = "";
                    description = "";
                    placeName = "";
                    city = "";
                    country = "";
                    placeStreet = "";
                    resultStartDataNoYear = "";
                    resultEndDataNoYear = "";
                    startTime = "";
                    endTime = "";

                    JSONObject singleResultObject = dataArray.getJSONObject(i);

                    // Name and rsvp_status are required: getString throws JSONException when
                    // either is absent. The outer catch then ends the loop, and only events
                    // collected before it are returned.
                    String name = singleResultObject.getString("name");
                    String status = singleResultObject.getString("rsvp_status");
                    try{
                        MyParser statusTraduction = new MyParser();
                        // If translation throws, the raw status is kept.
                        status = statusTraduction.statusTranslated(status, getContext());
                    }catch (Exception e){
                        e.printStackTrace(); }
                    try{
                        startTime = singleResultObject.getString("start_time");}
                    catch (Exception e){
                        e.printStackTrace(); }
                    try{
                        endTime = singleResultObject.getString("end_time");  }
                    catch (Exception e){
                        e.printStackTrace(); }

                    try{
                    description = singleResultObject.getString("description"); }
                    catch (Exception e){
                        e.printStackTrace(); }

                    try {
                        // The tries are nested, so a missing place leaves all four place fields
                        // empty. A place without location keeps its name, and each missing
                        // location field stays empty on its own.
                        JSONObject placeObject = singleResultObject.getJSONObject("place");
                        placeName = placeObject.getString("name");

                        try{
                            JSONObject locationJson = placeObject.getJSONObject("location");

                            try{
                            city = locationJson.getString("city");  }
                            catch (Exception e){
                                e.printStackTrace(); }

                            try{
                            country = locationJson.getString("country"); }
                            catch (Exception e){
                                e.printStackTrace(); }

                            try{
                                placeStreet = locationJson.getString("street");
                                StringBuilder sb = new StringBuilder(placeStreet);
                                // An empty street makes setCharAt throw; the catch leaves the
                                // empty value in place.
                                sb.setCharAt(0,Character.toUpperCase(sb.charAt(0)));
                                placeStreet = sb.toString();}
                            catch (Exception e){
                                e.printStackTrace(); }
                        }
                        catch(Exception e){
                        e.printStackTrace(); }
                    }
                    catch(Exception e){
                        e.printStackTrace(); }

                    results[0] = name;
                    // Capitalises the status's first letter; an empty status throws here and ends
                    // the loop through the outer catch.
                    StringBuilder sb = new StringBuilder(status);
                    sb.setCharAt(0,Character.toUpperCase(sb.charAt(0)));
                    results[1] = sb.toString();
                    try {
                        MyParser dataAndTime = new MyParser();

                        try {
                        resultStartData = dataAndTime.parseData(startTime);}
                        catch(Exception e){
                            e.printStackTrace(); }

                        try {
                        resultStartDataNoYear = dataAndTime.parseDataNoYear(startTime); } //date without year
                        catch(Exception e){
                            e.printStackTrace(); }

                        try {
                        resultStartTime = dataAndTime.parseTime(startTime); }
                        catch(Exception e){
                            e.printStackTrace(); }

                        // When parsing any end part throws, the matching start value is copied in,
                        // which EventAdapter treats as no separate end.
                        try {
                        resultEndData = dataAndTime.parseData(endTime);  }
                        catch(Exception e){
                            e.printStackTrace();
                            resultEndData = resultStartData;}

                        try {
                        resultEndDataNoYear = dataAndTime.parseDataNoYear(endTime);  }
                        catch(Exception e){
                            e.printStackTrace();
                            resultEndDataNoYear = resultStartDataNoYear; }

                        try {
                        resultEndTime = dataAndTime.parseTime(endTime); }
                        catch(Exception e){
                            e.printStackTrace();
                            resultEndTime = resultStartTime; }
                    }catch(Exception e){
                        e.printStackTrace(); }

                    results [2] = resultStartData;
                    results [3] = resultStartTime;
                    results [4] = resultEndData;
                    results [5] = resultEndTime;
                    results [6] = description;
                    results [7] = placeName;
                    results [8] = city;
                    results [9] = country;
                    results [10] = placeStreet;
                    results [11] = resultStartDataNoYear;
                    results [12] = resultEndDataNoYear;


                    try{
                        // Today is formatted as weekday, day, month name and year, and passed with
                        // the end date to DateComparer.isExpired. Only events not yet expired are
                        // added, and any exception here drops the event.
                        DateFormat dateFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy");
                        Calendar cal = Calendar.getInstance();
                        String todayDate = dateFormat.format(cal.getTime());
                        DateComparer expiredTest = new DateComparer();
                        if(!(expiredTest.isExpired(todayDate, resultEndData))){
                            Log.v("expired", "false");
                            resultsList.add(results);}
                    }
                    catch(Exception e){
                        e.printStackTrace(); }

                }
            }
        } catch (Exception e) {
            e.printStackTrace(); }
        }
        //reverse order of list
        ReversedView reversedView = new ReversedView();
        // Every path, including the null and empty-data ones, returns through reverseArrayList,
        // which receives an empty list in those cases.
        return reversedView.reverseArrayList(resultsList);
    }
}
