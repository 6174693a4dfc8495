/*
 * Holds one mutable int status value, set at construction or later through setValue, next to a set
 * of fixed int codes declared as constants.
 */
package com.alretec.reader.status;

public class StatusCode {

    /**
     * Package-private, so code in the same package can read or change it without the accessors.
     */
    int value;

    public static final int STATE_10001 = 10001;
    public static final int STATE_10002 = 10002;
    public static final int STATE_20001 = 20001;
    public static final int STATE_30001 = 30001;
    public static final int STATE_40001 = 40001;
    public static final int STATE_40002 = 40002;
    public static final int STATE_50001 = 50001;
    public static final int STATE_60001 = 60001;

    public StatusCode(int i) {
        value = i;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int values) {
        this.value = values;
    }
}
