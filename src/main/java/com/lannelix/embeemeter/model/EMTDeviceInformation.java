package com.lannelix.embeemeter.model;

/**
 * Device-wide byte counters and times for one sample; the traffic is end minus start.
 */
public class EMTDeviceInformation {

    public long mStartTxBytes;
    public long mEndTxBytes;
    public long mStartRxBytes;
    public long mEndRxBytes;
    public long mStartTimeStamp;
    public long mEndTimeStamp;

}
