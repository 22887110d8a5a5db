/*
 * Plain holder of LED on and off values, with a state array that starts as on then off.
 */
package org.galrenex.client;

public class GDLedStatus {
    public int ON = 1;
    public int OFF = 0;
    public int[] currentState = {ON, OFF};

    public class GDLedState{
        public int ON = 1;
        public int OFF = 0;
    }
}
