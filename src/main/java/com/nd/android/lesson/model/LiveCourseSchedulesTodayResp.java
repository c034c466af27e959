/*
 * Carries the server's answer for today's live schedules of a special: a count and a list of
 * Schedules, each read from snake_case keys such as today_schedules and start_time.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;
import java.util.List;

/** Today's live schedules of a special: the count and the schedules themselves. */
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class LiveCourseSchedulesTodayResp implements Serializable {
    /**
     * Read from JSON as its own value; nothing here checks it against the size of todaySchedules.
     */
    private int count;
    private List<Schedules> todaySchedules;

    public int getCount() {
        return count;
    }

    public List<Schedules> getTodaySchedules() {
        return todaySchedules;
    }

    @JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
    public static class Schedules implements Serializable {
        private String title;
        /** yyyy-MM-dd'T'HH:mm:ss.SSSZ */
        private String startTime;
        /** minutes */
        private int duration;
        /**
         * The only field with a setter, so code can mark a schedule as live after it was loaded.
         */
        private boolean living;

        public String getTitle() {
            return title;
        }

        public String getStartTime() {
            return startTime;
        }

        public int getDuration() {
            return duration;
        }

        public boolean isLiving() {
            return living;
        }

        public void setLiving(boolean living) {
            this.living = living;
        }
    }
}
