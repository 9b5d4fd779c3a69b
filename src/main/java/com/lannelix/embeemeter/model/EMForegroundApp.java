package com.lannelix.embeemeter.model;

/**
 * A package seen in the foreground at a given time (ms).
 */
public class EMForegroundApp {

    public String packageName;
    public long time;

    public EMForegroundApp(String packageName, long time) {
        this.packageName = packageName;
        this.time = time;
    }

}
