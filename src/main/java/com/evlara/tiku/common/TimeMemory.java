/*
 * A stopwatch that adds elapsed milliseconds into timeCount over start/pause cycles; startTime is
 * 0 while stopped. getYYMMDD formats today's date as eight digits and parses them to an int, so
 * later days compare larger.
 */
package com.evlara.tiku.common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeMemory {

    public volatile long timeCount = 0;
    public volatile long startTime = 0;

    public TimeMemory() {

    }

    public static int getYYMMDD() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        return Integer.parseInt(formatter.format(new Date(System.currentTimeMillis())));
    }

    public synchronized long acquireTime() {
        if (startTime > 0) {
            // The running interval is folded into the total and a new interval starts, so repeated
            // calls never count the same time twice.
            timeCount = timeCount + (System.currentTimeMillis() - startTime);
            startTime = System.currentTimeMillis();
        }
        return timeCount;
    }

    public synchronized void pause() {
        if (startTime > 0) {
            timeCount = timeCount + (System.currentTimeMillis() - startTime);
            startTime = 0;
        }
    }

    public void reset() {
        startTime = 0;
        timeCount = 0;
    }

    public void restart() {
        startTime = 0;
        timeCount = 0;
        start();
    }

    public void start() {
        // Calling start while already running keeps the original start moment.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
    }

}
