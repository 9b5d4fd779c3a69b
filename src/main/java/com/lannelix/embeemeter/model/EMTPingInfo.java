/*
 * Runs a shell ping and keeps its output as a sample that can be stored in the database.
 * executePing fills all four fields, getContentValues writes them to named columns, and
 * initFromCursor reads the same columns back. The full output is stored under column_ping_result,
 * and the last output line under the app_name column.
 */
package com.lannelix.embeemeter.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class EMTPingInfo implements EMDbObject {

    private String last_line;
    private String ping_result;
    private long time;
    private long num_bytes;
    
    public EMTPingInfo()
    {
    }
    
    @Override
    public void initFromCursor(Cursor cursor) {
        if ((null == cursor) || (cursor.getLong(0) < 0))
            return;

        time = cursor.getLong(cursor.getColumnIndex("sample_time"));
        num_bytes = cursor.getLong(cursor.getColumnIndex("column_bytes"));
        last_line = cursor.getString(cursor.getColumnIndex("app_name"));
        ping_result = cursor.getString(cursor.getColumnIndex("column_ping_result"));
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("app_name", last_line);
        values.put("column_ping_result", ping_result);
        values.put("sample_time", time);
        values.put("column_bytes", num_bytes);
        
        return values;
    }
    
    public void executePing() {
        int numBytes = 24;
        // Sends 8 packets of 24 payload bytes each, prints numeric addresses only (-n), and stops
        // after a deadline of 1 second (-w 1).
        String cmd = "ping -s " + numBytes + " -n -c 8 -w 1 google.com";
        boolean sudo = false;
        
        Process p = null;
        try {
            if (!sudo) {
                p = Runtime.getRuntime().exec(cmd);
                // waitFor blocks the calling thread until ping exits, so executePing must not run
                // on the UI thread.
                p.waitFor();
            } else {
                p = Runtime.getRuntime().exec(new String[] {"su","-c",cmd});
                p.waitFor();
            }
            
            BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));

            String s = null;
            String result = "";
            String lastLine = "";
            while ((s = stdInput.readLine()) != null) {
                // Lines are joined without separators, so ping_result is one continuous string.
                // The last line is kept separately because it normally carries ping's round-trip
                // summary.
                result += s;
                lastLine = s;
            }
            
            ping_result = result;
            last_line = lastLine;
            
            p.destroy();
        } catch (Exception e) {
            ping_result = "";
            last_line = "";
        }
        time = System.currentTimeMillis();
        // This is 24 payload bytes plus the 8-byte ICMP header. The value is written whatever the
        // ping's outcome.
        num_bytes = 32;
    }
  
}
