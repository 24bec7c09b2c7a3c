/*
 * Turns a future wall-clock timestamp into a one-second countdown. startCountdown subtracts the
 * current time, starts an Android CountDownTimer, and on each tick passes formatCountdown's text
 * to the TickListener. When the timer ends it calls the FinishListener, and the two listener
 * interfaces are how callers receive output.
 */
package com.galridex.reader.activity;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;

import java.util.concurrent.TimeUnit;

public abstract class CountdownHelper {

    /**
     * Formats the countdown time.
     */
    @SuppressLint("DefaultLocale")
    private static String formatCountdown(long millis) {
        // Zero or negative shows as "Started".
        if (millis <= 0) {
            return "Started";
        }
        // Hours are not wrapped while minutes and seconds keep only the remainder mod 60, so
        // 90061000 ms (25 h 1 m 1 s) prints "Starting in 25:01:01".
        return String.format("Starting in %02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) % 60,
                TimeUnit.MILLISECONDS.toSeconds(millis) % 60);
    }

    /**
     * Starts a countdown timer.
     */
    public static CountDownTimer startCountdown(long futureTimestamp, final TickListener tickListener, final FinishListener finishListener) {
        long millisInFuture = futureTimestamp - System.currentTimeMillis();

        return new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String formattedCountdown = formatCountdown(millisUntilFinished);
                tickListener.onTick(formattedCountdown);
            }

            @Override
            public void onFinish() {
                finishListener.onFinish();
            }
        }.start();
    }


    public interface TickListener {
        void onTick(String formattedCountdown);
    }

    public interface FinishListener {
        void onFinish();
    }
}
