/*
 * Mutable record of one installed app: its identity and uid, its transmit and receive byte
 * counters at the start and end of a sample, the sample time and its time in the foreground.
 * toString prints every field in one line for logging.
 */
package com.lannelix.embeemeter.model;

public class EMInstalledAppInfo {

    public String appName = "";
    public String packageName = "";
    public int uid = 0;
    public long startTxBytes = 0L;
    public long endTxBytes = 0L;
    public long startRxBytes = 0L;
    public long endRxBytes = 0L;
    
    public long sampleTime = 0;
    public long timeInForeground = 0;
    
    @Override
    public String toString() {
        return "EMInstalledAppInfo [appName=" + appName + ", packageName=" + packageName + ", uid=" + uid
                + ", startTxBytes=" + startTxBytes + ", endTxBytes=" + endTxBytes + ", startRxBytes=" + startRxBytes
                + ", endRxBytes=" + endRxBytes + ", sampleTime=" + sampleTime + ", timeInForeground="
                + timeInForeground + "]";
    }
    
}
