/*
 * Wraps one user attribute value with a one-letter type code and a sync status, accepting only
 * strings, integers, booleans, dates and locations. Values come in either as objects, or as a type
 * code plus a string that is parsed back into the object. Anything unsupported or unparsable ends
 * up as the unknown type with a null value. updateValue accepts a new value only when its type
 * matches or the current type is unknown, and any accepted change resets the status to unsynced.
 * toString writes dates as epoch milliseconds and locations as latitude,longitude, which is the
 * string form the parsing constructor reads back.
 */
package com.galnotra.sdk;

import android.location.Location;
import android.text.TextUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

@SuppressWarnings("rawtypes")
public final class TypedValue implements Serializable {
    private static final long FORMAT_VERSION = 2L;
    private Object value = null;
    /**
     * Sync state; starts as IDataSync.UNSYNCED, and only values contained in IDataSync.ALL can
     * replace it.
     */
    private Integer status;
    private String type;

    public static final class ValueType {
        public static final String TYPE_STRING = "s";
        public static final String TYPE_NUMBER = "n";
        public static final String TYPE_BOOLEAN = "b";
        public static final String TYPE_DATE = "d";
        public static final String TYPE_LOCATION = "l";
        public static final String TYPE_UNKNOWN = "u";
    }

    public TypedValue(Object objVal) {
        this.value = objVal;
        this.type = ValueType.TYPE_UNKNOWN;
        this.status = IDataSync.UNSYNCED;

        if (objVal instanceof String) {
            // Strings are trimmed first, so a blank or whitespace-only string falls through to the
            // unknown type and a null value.
            String strVal = ((String) objVal).trim();
            if (!TextUtils.isEmpty(strVal)) {
                this.type = ValueType.TYPE_STRING;
                this.value = strVal;
            }
        } else if (objVal instanceof Integer) {
            this.type = ValueType.TYPE_NUMBER;
        } else if (objVal instanceof Boolean) {
            this.type = ValueType.TYPE_BOOLEAN;
        } else if (objVal instanceof Date) {
            this.type = ValueType.TYPE_DATE;
        } else if (objVal instanceof Location) {
            this.type = ValueType.TYPE_LOCATION;
            // Locations are stored after LocationUtil.normalize, as they are in parseValue and
            // updateValue.
            this.value = LocationUtil.normalize((Location) objVal);
        }

        // Any other class, such as Long or Double, is dropped here.
        if (this.type.equals(ValueType.TYPE_UNKNOWN)) {
            this.value = null;
        }
    }

    public TypedValue(String type, String value) {
        this.type = type;
        if (value != null && type != null) {
            // A null type or null string skips parsing and leaves value null, which the next check
            // turns into the unknown type.
            this.value = parseValue(value.trim());
        }

        if (this.value == null) {
            this.type = ValueType.TYPE_UNKNOWN;
        }
        this.status = IDataSync.UNSYNCED;
    }

    private Object parseValue(String strVal) {
        Object ret = null;

        try {
            // An unrecognized type code matches no case and yields null, so the constructor marks
            // the value unknown.
            switch (this.type) {
                case ValueType.TYPE_STRING:
                    if (TextUtils.isEmpty(strVal)) {
                        strVal = null;
                    }
                    ret = strVal;
                    break;
                case ValueType.TYPE_NUMBER:
                    ret = null;
                    // Only whole numbers in int range parse; for example "12.5" throws and becomes
                    // null.
                    ret = Integer.parseInt(strVal);
                    break;
                case ValueType.TYPE_BOOLEAN:
                    // Never fails: any text other than true, ignoring case, gives false, so "yes"
                    // is stored as false.
                    ret = Boolean.parseBoolean(strVal);
                    break;
                case ValueType.TYPE_DATE:
                    // Expects epoch milliseconds, the same form toString produces for dates.
                    ret = new Date(Long.parseLong(strVal));
                    break;
                case ValueType.TYPE_LOCATION:
                    // Expects "lat,lon"; a string without a comma throws
                    // ArrayIndexOutOfBoundsException on latlon[1], which is caught below and gives
                    // null.
                    final String[] latlon = strVal.split(",");
                    Location loc = new Location("");
                    loc.setLatitude(Double.parseDouble(latlon[0]));
                    loc.setLongitude(Double.parseDouble(latlon[1]));

                    ret = LocationUtil.normalize(loc);

                    break;
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException ex) {
            strVal = null;
            ret = null;
        }
        return ret;
    }

    private void readFrom(java.io.ObjectInputStream stream) throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
        this.value = stream.readObject();
        this.status = stream.readInt();
        this.type = stream.readUTF();
    }

    private void writeTo(java.io.ObjectOutputStream stream) throws IOException {
        stream.defaultWriteObject();
        stream.writeObject(this.value);
        stream.writeInt(this.status);
        stream.writeUTF(this.type);
    }

    public final Object getValue() {
        return value;
    }

    public final void setStatus(Integer status) {
        // Null or unrecognized statuses are ignored, leaving the current one.
        if (status != null && IDataSync.ALL.contains(status)) {
            this.status = status;
        }
    }

    /**
     * Only the other value's raw object is compared, so its type and status are not consulted.
     */
    public final boolean updateFrom(TypedValue newValue) {
        return updateValue(newValue.value);
    }

    public final boolean updateValue(Object objVal) {
        boolean changed = false;

        // Each branch accepts the new value only if it has the current type or the current type is
        // unknown; a mismatch, such as a string offered to a number, matches no branch and returns
        // false with nothing changed.
        if (objVal instanceof String && (this.type.equals(ValueType.TYPE_STRING) ||
                this.type.equals(ValueType.TYPE_UNKNOWN))) {
            String strVal = ((String) objVal).trim();
            // Trimmed empty strings and strings equal to the current value count as no change.
            if (!TextUtils.isEmpty((String) strVal) && (!strVal.equals(this.value))) {
                this.type = ValueType.TYPE_STRING;
                objVal = strVal;
                changed = true;
            }
        } else if (objVal instanceof Integer && (this.type.equals(ValueType.TYPE_NUMBER) ||
                this.type.equals(ValueType.TYPE_UNKNOWN))) {
            if (!objVal.equals(this.value)) {
                this.type = ValueType.TYPE_NUMBER;
                changed = true;
            }
        } else if (objVal instanceof Boolean && (this.type.equals(ValueType.TYPE_BOOLEAN) ||
                this.type.equals(ValueType.TYPE_UNKNOWN))) {
            if (!objVal.equals(this.value)) {
                this.type = ValueType.TYPE_BOOLEAN;
                changed = true;
            }
        } else if (objVal instanceof Date && (this.type.equals(ValueType.TYPE_DATE) ||
                this.type.equals(ValueType.TYPE_UNKNOWN))) {
            if (!objVal.equals(this.value)) {
                this.type = ValueType.TYPE_DATE;
                changed = true;
            }
        } else if (objVal instanceof Location && (this.type.equals(ValueType.TYPE_LOCATION)
                || this.type.equals(ValueType.TYPE_UNKNOWN))) {
            // Locations are compared through LocationUtil.isSame instead of equals, and the stored
            // copy is normalized.
            if (!LocationUtil.isSame((Location)this.value, ((Location)objVal))) {
                this.type = ValueType.TYPE_LOCATION;
                objVal = LocationUtil.normalize((Location)objVal);
                changed = true;
            }
        }

        // A change resets the status to unsynced even if the value had been synced before.
        if (changed) {
            this.value = objVal;
            this.status = IDataSync.UNSYNCED;
        }
        return changed;
    }

    public final String getType() {
        return this.type;
    }

    public final Integer getStatus() {
        return this.status;
    }

    /**
     * Returns a two-item list of type code then value, with locations as "lat,lon" text and dates
     * formatted by DateUtil.DATE_FORMAT; other types keep the raw object, which is null for the
     * unknown type.
     */
    public final ArrayList toList() {
        ArrayList list = new ArrayList();
        list.add(0, this.type);
        if (this.type.equals(ValueType.TYPE_LOCATION)) {
            Location location = (Location) this.value;
            list.add(1, location.getLatitude() + "," + location.getLongitude());
        } else if (this.type.equals(ValueType.TYPE_DATE)) {
            list.add(1, DateUtil.DATE_FORMAT.format((Date) this.value));
        } else {
            list.add(1, this.value);
        }
        return list;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof TypedValue) {
            TypedValue dv = (TypedValue) o;
            // Equal only when status, type and value all match, so the same value at different
            // sync states compares unequal.
            if (this.status.equals(dv.status)
                    && this.type.equals(dv.type)
                    && (this.value == null ? dv.value == null : this.value.equals(dv.value))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String toString() {
        // Null is returned for a null value, which is the unknown type.
        String strVal = null;
        if (value != null) {
            strVal = value.toString();
            if (type.equals(ValueType.TYPE_DATE)) {
                strVal = "" + ((Date) value).getTime();
            } else if (type.equals(ValueType.TYPE_LOCATION)) {
                Location location = (Location) value;
                strVal = location.getLatitude() + "," + location.getLongitude();
            }
        }
        return strVal;
    }
}
