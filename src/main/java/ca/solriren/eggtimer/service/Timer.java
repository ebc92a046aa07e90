package ca.solriren.eggtimer.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The app's one countdown. It ticks once a second on the main looper and has the Alarm fire when
 * the count reaches zero.
 */
public class Timer {

    public interface TimerListener {
        void onTick(int timeLeft, int timeTotal, boolean isComplete);
        void hasStarted();
        void hasStopped();
    }

    private static Timer _instance;

    private final Context _context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<TimerListener> listeners = new CopyOnWriteArraySet<TimerListener>();

    private int durationInSeconds;
    // Total and seconds left of the count that was started; timeLeft is 0 when there is none.
    private int timeTotal;
    private int timeLeft;
    private boolean running;
    private long endTimeMillis;
    private boolean activityActive;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            timeLeft--;
            if (timeLeft > 0) {
                handler.postDelayed(this, 1000);
                for (TimerListener listener : listeners) {
                    listener.onTick(timeLeft, timeTotal, false);
                }
            } else {
                timeLeft = 0;
                running = false;
                for (TimerListener listener : listeners) {
                    listener.onTick(0, timeTotal, true);
                }
            }
        }
    };

    private Timer(Context context) {
        _context = context.getApplicationContext();
    }

    public static Timer getInstance(Context context) {
        if (_instance == null) {
            _instance = new Timer(context);
        }

        return _instance;
    }

    public void registerListener(TimerListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(TimerListener listener) {
        listeners.remove(listener);
    }

    /**
     * What the next start counts down from; a count already started is left alone.
     */
    public void setDurationInSeconds(int seconds) {
        durationInSeconds = seconds;
    }

    public void startOrResumeTimer() {
        if (running) {
            return;
        }
        if (timeLeft <= 0) {
            timeTotal = durationInSeconds;
            timeLeft = durationInSeconds;
        }
        running = true;
        endTimeMillis = System.currentTimeMillis() + timeLeft * 1000L;
        new Alarm().setAlarm(_context, new Date(endTimeMillis), activityActive);
        handler.postDelayed(tick, 1000);
        for (TimerListener listener : listeners) {
            listener.hasStarted();
        }
    }

    public void pauseTimer() {
        stop();
    }

    public void resetTimer() {
        timeLeft = 0;
        stop();
    }

    private void stop() {
        handler.removeCallbacks(tick);
        running = false;
        Alarm.cancelAllAlarms(_context);
        for (TimerListener listener : listeners) {
            listener.hasStopped();
        }
    }

    public long getTimeLeft() {
        return timeLeft;
    }

    public boolean isPaused() {
        return !running;
    }

    public void flagActivityResumed() {
        setActivityActive(true);
    }

    public void flagActivityPaused() {
        setActivityActive(false);
    }

    // The alarm carries whether the app is in front, so a running count's alarm is set again.
    private void setActivityActive(boolean active) {
        activityActive = active;
        if (running) {
            new Alarm().setAlarm(_context, new Date(endTimeMillis), activityActive);
        }
    }
}
