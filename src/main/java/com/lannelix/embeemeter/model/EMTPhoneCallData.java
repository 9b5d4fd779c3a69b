/*
 * Holds one phone call record (type, number, start and end Unix times, location) and maps it to
 * and from database rows through the EMDbObject contract. initFromCursor reads the same five
 * column names that getContentValues writes. equals and hashCode both cover all five fields, so
 * records with identical values count as duplicates in hash-based collections.
 */
package com.lannelix.embeemeter.model;

import android.content.ContentValues;
import android.database.Cursor;

public class EMTPhoneCallData implements EMDbObject {

    private String call_type;
    private String phone_number;
    private long start_unix_time;
    private long end_unix_time;
    private String location;
    
    public EMTPhoneCallData()
    {
    }
    
    @Override
    public void initFromCursor(Cursor cursor) {
        // Nothing is read when there is no cursor or its first column holds a negative number. The
        // fields then keep their earlier values, which for a new object are null strings and zero
        // times. The cursor must already be positioned on a row.
        if ((null == cursor) || (cursor.getLong(0) < 0))
            return;

        // Each column is looked up by name, so the query behind the cursor must include all five
        // names.
        call_type = cursor.getString(cursor.getColumnIndex("call_type"));
        phone_number = cursor.getString(cursor.getColumnIndex("phone_number"));
        start_unix_time = cursor.getLong(cursor.getColumnIndex("start_unix_time"));
        end_unix_time = cursor.getLong(cursor.getColumnIndex("end_unix_time"));
        location = cursor.getString(cursor.getColumnIndex("location"));
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        
        values.put("call_type", call_type);
        values.put("phone_number", phone_number);

        values.put("start_unix_time", start_unix_time);
        values.put("end_unix_time", end_unix_time);
        values.put("location", location);
        
        return values;
    }

    @Override
    public String toString() {
        return "EMTPhoneCallData [call_type=" + call_type + ", phone_number=" + phone_number + ", start_unix_time="
                + start_unix_time + ", end_unix_time=" + end_unix_time + ", location=" + location + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the usual multiply-by-31 hash over the same fields that equals compares. Each long
        // is folded to an int by XOR of its high and low 32 bits; for example, 0x100000002 folds
        // to 1 XOR 2 = 3.
        result = prime * result + ((call_type == null) ? 0 : call_type.hashCode());
        result = prime * result + (int) (end_unix_time ^ (end_unix_time >>> 32));
        result = prime * result + ((location == null) ? 0 : location.hashCode());
        result = prime * result + ((phone_number == null) ? 0 : phone_number.hashCode());
        result = prime * result + (int) (start_unix_time ^ (start_unix_time >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        EMTPhoneCallData other = (EMTPhoneCallData) obj;
        // This is a null-safe comparison: two null values match, but a null value never matches a
        // non-null one. The same pattern is used for location and phone_number below.
        if (call_type == null) {
            if (other.call_type != null)
                return false;
        } else if (!call_type.equals(other.call_type))
            return false;
        if (end_unix_time != other.end_unix_time)
            return false;
        if (location == null) {
            if (other.location != null)
                return false;
        } else if (!location.equals(other.location))
            return false;
        if (phone_number == null) {
            if (other.phone_number != null)
                return false;
        } else if (!phone_number.equals(other.phone_number))
            return false;
        if (start_unix_time != other.start_unix_time)
            return false;
        return true;
    }
   
}
