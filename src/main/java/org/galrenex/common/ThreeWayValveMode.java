/*
 * Maps three-way valve modes to lowercase string values and parses those strings back into
 * constants.
 */
package org.galrenex.common;

public enum ThreeWayValveMode {
    CLEAR_NOZZLE("clear_nozzle"), CLEAR_SPRAY("clear_spray"), CLOSE_ALL("close_all");
    private final String value;

    ThreeWayValveMode(String value) {this.value = value;}

    public String getValue() {
        return this.value;
    }

    public static boolean isValid(String input) {
        for (ThreeWayValveMode type : ThreeWayValveMode.values()) {
            if (type.getValue().equals(input)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs isValid first, then scans again to find the constant. Null, uppercase or unknown input
     * returns null, so callers must check the result.
     */
    public static ThreeWayValveMode fromString(String input) {
        if (isValid(input)) {
            for (ThreeWayValveMode type : ThreeWayValveMode.values()) {
                if (type.getValue().equals(input)) {
                    return type;
                }
            }
        }
        return null;
    }
}
