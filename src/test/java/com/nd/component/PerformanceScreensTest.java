/*
 * Seeds the event database with performance events through EventBeanOrmDao, then checks the
 * benchmark screens built from them. ShowPerformListActivity lists each recorded app start.
 * Clicking a start opens ShowPerformActivity with that start's key, and that screen lists page
 * timings. Events must be inserted before the list activity is built, since it reads them during
 * setup.
 */
package com.nd.component;

import android.content.Intent;
import android.widget.ListView;

import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.content.dao.EventBeanOrmDao;
import com.nd.smartcan.content.model.EventBean;
import com.up591.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The benchmark screens: the recorded app starts, and the page timings of one start. */
@RunWith(RobolectricTestRunner.class)
public class PerformanceScreensTest {

    /**
     * Every event shares the appFactoryPerformance trace name and the end type, so they differ
     * only in name, extra info and time.
     */
    private static EventBean event(String name, String info, long time) {
        EventBean bean = new EventBean();
        bean.setTraceName("appFactoryPerformance");
        bean.setEventName(name);
        bean.setType("end");
        bean.setExtendInfo(info);
        bean.setCurrentTimeMillis(time);
        return bean;
    }

    @Test
    public void aRecordedStartListsItsPageTimings() {
        // Fixed base time. Every other time is an offset from it, so durations come out exact.
        long t0 = 1700000000000L;
        // The page_load info records t0 + 10 and t0 + 60, so its duration is 60 − 10 = 50 ms, the
        // figure the detail screen must show. The startApp event at t0 + 100 is what the list
        // shows as a start.
        new EventBeanOrmDao().insert(Arrays.asList(
                event("app_life_timeend_maf", "12", t0 + 1),
                event("page_load", "{\"eventName\":\"page_load\",\"id\":\"cmp://exam/home\",\"extendInfo\":" + (t0 + 10)
                        + ",\"timeMillis\":" + (t0 + 60) + "}", t0 + 70),
                event("startApp", ProtocolUtils.getPerInfo("startApp", "startApp", false, "" + t0), t0 + 100)), true);

        ShowPerformListActivity list = Robolectric.buildActivity(ShowPerformListActivity.class).setup().get();
        ListView records = list.findViewById(R.id.myListView);
        // Three events yield a single row: one recorded start.
        assertEquals(1, records.getAdapter().getCount());
        shadowOf(records).performItemClick(0);

        Intent opened = shadowOf(list).getNextStartedActivity();
        // The extra's key is appfactory_per@@, and its value is the same prefix followed by the
        // start event's time, t0 + 100.
        assertEquals("appfactory_per@@" + (t0 + 100), opened.getStringExtra("appfactory_per@@"));
        ShowPerformActivity start = Robolectric.buildActivity(ShowPerformActivity.class, opened).setup().get();
        ListView groups = start.findViewById(R.id.myListView);
        boolean found = false;
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            // An item's text begins with the page id, then CR LF, then the 50 ms duration.
            found |= groups.getAdapter().getItem(i).toString().startsWith("cmp://exam/home\r\n50ms");
        }
        assertTrue(found);
    }

    @Test
    public void aRecordTakenInTheAfternoonShowsItsHourOnTheDayClock() {
        // The time is built from a local-time calendar at hour 15, so the 24-hour timestamp must
        // read 15 rather than 3.
        long t0 = new GregorianCalendar(2023, Calendar.NOVEMBER, 14, 15, 4, 0).getTimeInMillis();
        new EventBeanOrmDao().insert(Arrays.asList(
                event("startApp", ProtocolUtils.getPerInfo("startApp", "startApp", false, "" + t0), t0)), true);

        ShowPerformListActivity list = Robolectric.buildActivity(ShowPerformListActivity.class).setup().get();
        ListView records = list.findViewById(R.id.myListView);
        assertEquals(1, records.getAdapter().getCount());
        // The first 19 characters are the start's timestamp in yyyy-MM-dd HH:mm:ss form.
        assertEquals("2023-11-14 15:04:00", records.getAdapter().getItem(0).toString().substring(0, 19));
    }
}
