/*
 * Lombok @Data holder of LED on and off constants, a three-entry state array and an eight-slot
 * control array.
 */
package org.galrenex.client;

import lombok.Data;

@Data
public class GDLed {
    public int Control_ON = 1;
    public int Control_OFF = 0;
    public int[] currentState = {Control_ON, Control_OFF, 8888};

    public GDLedControl[] ledControls = new GDLedControl[8];

    public class GDLedControl{
        public int ON = 1;
        public int OFF = 0;
    }
}
