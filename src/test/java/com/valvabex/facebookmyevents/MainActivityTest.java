/*
 * Runs MainActivity under Robolectric against an HttpServer on a free local port, whose address
 * setUp puts into the facebook.graph property that GraphRequest reads, so each test decides which
 * events body or failure the app receives. Before each test, setUp fixes the zone to UTC and signs
 * in user 1001 with token-1. A test may replace body, stop the server or set failLater before
 * calling start(). The tests reuse Launcher's waitForList and rows to wait for the response and to
 * read the list as it shows. Every request URI is recorded, so a test can check which path and
 * token were sent.
 */
package com.valvabex.facebookmyevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.sun.net.httpserver.HttpServer;
import com.valvabex.facebookmyevents.utils.ExtendedLog;
import com.valvabex.facebookmyevents.utils.PrefUtil;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** MainActivity as Android starts it, against a local Graph server serving stubs/graph. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private HttpServer server;
    /**
     * The handler adds to this from the server's thread while the test reads it on its own thread,
     * which is why a copy-on-write list is used.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * The handler reads this on each request, so a test can replace it after setUp as long as it
     * does so before start().
     */
    private String body;
    /**
     * Null unless a test sets it; when set, each request blocks on it and then answers 500, so the
     * test decides when the failure reaches the app.
     */
    private CountDownLatch failLater;

    @Before
    public void setUp() throws Exception {
        // UTC keeps the shown times and the calendar millis asserted below independent of the
        // machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // The relative path resolves against the working directory of the test run.
        body = new String(Files.readAllBytes(Paths.get("stubs/graph/1001/events")), StandardCharsets.UTF_8);
        // Port 0 picks any free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            if (failLater != null) { // an error, once the test lets it through
                // The interrupt is swallowed so that the handler still sends the 500.
                try { failLater.await(); } catch (InterruptedException e) { }
                // A length of -1 means the response has no body.
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
                return;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the byte count rather than the char count, so non-ASCII text in the
            // body is sent in full.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // From here on, GraphRequest sends to this server instead of Facebook's.
        System.setProperty("facebook.graph", "http://127.0.0.1:" + server.getAddress().getPort());
        // The user id 1001 is the path that appears in the expected request URIs.
        signIn("token-1");
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Cleared so that nothing else run in the same JVM keeps pointing at the stopped server.
        System.clearProperty("facebook.graph");
    }

    /**
     * Replaces the current token directly, so the next onCreate reads this one.
     */
    private static void signIn(String token) {
        AccessToken.setCurrentAccessToken(new AccessToken(token, "app", "1001", null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_NATIVE, new Date(Long.MAX_VALUE), null));
    }

    private static MainActivity start() {
        // setup() drives the activity through its startup lifecycle, so onCreate has already run
        // when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work the click posted, such as a startActivity, before the test checks
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity openDetail(int position) throws InterruptedException {
        MainActivity activity = start();
        // Positions follow the shown order asserted in showsUpcomingEventsReversedAndDropsExpired:
        // 0 is Jazz Night, 1 is Book Fair and 2 is Open Studio.
        shadowOf(Launcher.waitForList(activity)).performItemClick(position);
        // Idling lets the fragment transaction triggered by the click take effect.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsUpcomingEventsReversedAndDropsExpired() throws Exception {
        List<String> rows = Launcher.rows(Launcher.waitForList(start()));

        // The path names the signed-in user's events, and the token travels as a query parameter.
        assertEquals("/1001/events?access_token=token-1", requests.get(0));
        // The 2001 event without end_time follows one ending in 2031, and is still dropped.
        assertEquals(List.of(
                "Jazz Night  Going  Wednesday, 05 March  20:00  Wednesday, 05 March  22:30",
                "Book Fair  Maybe  Monday, 10 May  08:00  Wednesday, 12 May  16:00",
                "Open Studio  Not replied  Tuesday, 20 September  16:00    --:--"), rows);
    }

    @Test
    public void noSignedInAccountToastsAndRequestsNothing() throws Exception {
        // This overrides setUp's sign-in, so onCreate returns early after its toast.
        AccessToken.setCurrentAccessToken(null);
        MainActivity activity = start();
        // Sleeping and then idling gives a request, had one been sent, time to reach the server
        // before the check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.no_account), ShadowToast.getTextOfLatestToast());
        assertTrue(requests.isEmpty());
    }

    @Test
    public void emptyDataToastsZeroResult() throws Exception {
        // The handler reads the body per request, so replacing it before start() is enough.
        body = "{\"data\":[]}";
        MainActivity activity = start();

        assertEquals(0, Launcher.waitForList(activity).getAdapter().getCount());
        assertEquals(activity.getString(R.string.zero_result), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerToastsReloadData() throws Exception {
        // With the port closed the connection fails, and GraphRequest passes a null body to the
        // callback.
        server.stop(0);
        MainActivity activity = start();

        // An adapter with no rows is still set, so the count check does not hit a null.
        assertEquals(0, Launcher.waitForList(activity).getAdapter().getCount());
        assertEquals(activity.getString(R.string.reload_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedRequestAfterLeavingTheListClosesTheDialog() throws Exception {
        // The handler now blocks until countDown, so no response can arrive before the fragment is
        // removed.
        failLater = new CountDownLatch(1);
        MainActivity activity = start();
        FragmentManager manager = activity.getSupportFragmentManager();
        // commitNow removes the list fragment at once, while the request is still held.
        manager.beginTransaction().remove(manager.findFragmentById(R.id.fragment_container_list)).commitNow();
        failLater.countDown();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // Polls for up to about 10 seconds (400 × 25 ms), idling the main looper so that the
        // posted callback can run.
        for (int i = 0; i < 400 && dialog.isShowing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
    }

    @Test
    public void firstStartStoresTokenAndLaterStartsReuseIt() throws Exception {
        // The first start finds no stored token, so it saves token-1.
        MainActivity first = start();
        Launcher.waitForList(first);
        assertEquals("token-1", new PrefUtil(first).getToken());

        // The current token changes, but requests.get(1), the second start's request, must still
        // carry the stored token-1.
        signIn("token-2");
        Launcher.waitForList(start());
        assertEquals("/1001/events?access_token=token-1", requests.get(1));
    }

    @Test
    public void detailShowsEventAndItsButtonsStartMapsAndCalendar() throws Exception {
        MainActivity activity = openDetail(0);

        assertEquals("Jazz Night", text(activity, R.id.detail0));
        assertEquals("Status: Going", text(activity, R.id.detail1));
        // The time shows in UTC because of setUp.
        assertEquals("20:00 Wednesday, 05 March 2031", text(activity, R.id.detail2));
        assertEquals("22:30 Wednesday, 05 March 2031", text(activity, R.id.detail3));
        assertEquals("Live jazz by the river.", text(activity, R.id.detail4));
        assertEquals("Blue Hall", text(activity, R.id.detail5));
        assertEquals("Via del Corso 12, Rome, Italy", text(activity, R.id.detail6));

        tap(activity, R.id.maps_button);
        // The address parts are joined by spaces, with the commas dropped, to form the navigation
        // query.
        assertEquals("google.navigation:q=Via del Corso 12 Rome Italy",
                shadowOf(activity).getNextStartedActivity().getData().toString());

        tap(activity, R.id.calendar_button);
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals("Jazz Night", calendar.getStringExtra(CalendarContract.Events.TITLE));
        // These are the same instant as detail2's 20:00 in UTC; endTime is 9,000,000 ms (2.5 h)
        // later, matching detail3's 22:30.
        assertEquals(1930507200000L, calendar.getLongExtra("beginTime", 0));
        assertEquals(1930516200000L, calendar.getLongExtra("endTime", 0));
        assertEquals("Via del Corso 12, Rome, Italy", calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        assertEquals("Live jazz by the river.", calendar.getStringExtra(CalendarContract.Events.DESCRIPTION));

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back pops the detail, so its views leave the hierarchy and detail0 is no longer found.
        assertNull(activity.findViewById(R.id.detail0));
    }

    @Test
    public void mapsFallsBackToPlaceNameAndIgnoresEventWithoutPlace() throws Exception {
        MainActivity activity = openDetail(1);
        assertEquals("Milan, Italy", text(activity, R.id.detail6));
        tap(activity, R.id.maps_button);
        // With no street shown, the query begins with the place name and is followed by the city
        // and country.
        assertEquals("google.navigation:q=Fair Centre Milan Italy",
                shadowOf(activity).getNextStartedActivity().getData().toString());

        activity = openDetail(2);
        // Open Studio has no place, so tapping maps starts nothing.
        tap(activity, R.id.maps_button);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void extendedLogSplitsLongMessagesIntoLines() {
        // 9000 chars should be logged as 4000 + 4000 + 1000.
        String message = "x".repeat(9000);
        ExtendedLog.v("long", message);

        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("long")) {
            assertEquals(Log.VERBOSE, item.type);
            assertTrue(item.msg.length() <= 4000);
            logged.append(item.msg);
        }
        // The pieces, joined in order, must give back the whole message, so no char is lost or
        // repeated at a cut.
        assertEquals(message, logged.toString());
    }
}
