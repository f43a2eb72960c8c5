package com.valvabex.facebookmyevents;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (see README): MainActivity as Android starts it, printing each row of its list as it
 * shows on screen, or the toast when the list stays empty. Not part of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    private static final int[] ROW = {R.id.lstLayout1, R.id.lstLayout2, R.id.lstLayout3,
            R.id.lstLayout4, R.id.lstLayout5, R.id.lstLayout6};

    @Test
    public void start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String row : rows(waitForList(activity)))
            System.out.println(row);
        if (ShadowToast.getTextOfLatestToast() != null)
            System.out.println(ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the Graph response to reach the list, or for a toast. */
    static ListView waitForList(MainActivity activity) throws InterruptedException {
        ListView list = activity.findViewById(R.id.listViewOfEvents);
        for (int i = 0; i < 400 && list.getAdapter() == null && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    /** Each row's texts as they show on screen. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder line = new StringBuilder();
            for (int id : ROW)
                line.append(((TextView) row.findViewById(id)).getText()).append("  ");
            rows.add(line.toString().trim());
        }
        return rows;
    }
}
