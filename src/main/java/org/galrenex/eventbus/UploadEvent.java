/*
 * Mutable value object that pairs a motor index with an event code; equality and hashing use both
 * fields, so two instances holding the same pair compare equal.
 */
package org.galrenex.eventbus;

public class UploadEvent {
    private int motor_index;
    private int event;

    @Override
    public String toString() {
        return "(" + motor_index + "),(" + event + ")";
    }

    public UploadEvent(int motor_index, int event) {
        this.motor_index = motor_index;
        this.event = event;
    }

    public int getMotor_index() {
        return motor_index;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public void setMotor_index(int motor_index) {
        this.motor_index = motor_index;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UploadEvent that = (UploadEvent) o;
        return motor_index == that.motor_index &&
                event == that.event;
    }

    @Override
    public int hashCode() {
        // Example: motor 2 with event 5 hashes to 2*31+5 = 67. Because both fields have setters,
        // changing one alters the hash.
        return motor_index * 31 + event;
    }
}
