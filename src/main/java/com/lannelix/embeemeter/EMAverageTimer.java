package com.lannelix.embeemeter;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for finding the average time between events.
 * When the event occurs call the progress method.
 * Call done to log the average time if the PRINT flag is true.
 */
public class EMAverageTimer {
    private long lastTime;
    private List<Long> times;
    private static final boolean PRINT = true;

    private static final String TAG = "EMAverageTimer";

    /**
     * The first interval is measured from construction, not from an earlier event.
     */
    public EMAverageTimer(){
        lastTime = System.currentTimeMillis();
        times = new ArrayList<Long>();
    }

    /**
     * called when the timer event should be created
     */
    public void progress(){
        long time = System.currentTimeMillis();
        long thisTime = time - lastTime;

        times.add(thisTime);

        lastTime = time;
    }

    /**
     * write summary to logs
     */
    public void done(){
        // With no progress calls, size is 0 and the average logs as NaN. The list is never
        // cleared, so repeated calls average every interval so far.
        int size = times.size();
        long sum = getSum(times);
        double ave = (double) sum / size;

        if(PRINT){
            Log.i(TAG, "average time: "+ave);
        }
    }

    private long getSum(List<Long> lst){
        long sum = 0;
        for(long l : lst){
            sum += l;
        }
        return sum;
    }

}
