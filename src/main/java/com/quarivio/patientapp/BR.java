package com.quarivio.patientapp;

/**
 * Ids of the variables the data-bound layouts declare, in the order the binding compiler numbers
 * them: _all first, then the variable names alphabetically. The binding classes compare against
 * these values in setVariable.
 */
public class BR {
    public static final int _all = 0;
    public static final int fragment = 1;
    public static final int handler = 2;
    public static final int item = 3;
    public static final int theForm = 4;
}
