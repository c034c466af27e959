/*
 * Holds a single Date through getNow/setNow, plus the same trimming helper as the exam info
 * classes, which is not applied here.
 */
package com.nd.hy.android.exercise.exam.data;

import java.io.Serializable;
import java.util.Date;

public class ServerTime implements Serializable {
    private Date newDate;

    public String formatTimeDigital(String time) {
        if (time.length() >= 19) {
            time = time.substring(6, 19);
        }
        return time;
    }

    public Date getNow() {
        return newDate;
    }

    public void setNow(Date nowDate) {
        this.newDate = nowDate;
    }

}
