/*
 * Maps valve types to strings identical to their constant names and parses them back into
 * constants.
 */
package org.galrenex.common;

public enum ValveType {
    Dehumidification("Dehumidification"), Cleaning("Cleaning"), Nozzle("Nozzle");
    private final String value;

    ValveType(String value) {this.value = value;}

    public String getValue() {
        return this.value;
    }

    public static boolean isValid(String input) {
        for (ValveType type : ValveType.values()) {
            if (type.getValue().equals(input)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The match is exact and case-sensitive; "nozzle" or null returns null, not Nozzle.
     */
    public static ValveType fromString(String input) {
        if (isValid(input)) {
            for (ValveType type : ValveType.values()) {
                if (type.getValue().equals(input)) {
                    return type;
                }
            }
        }
        return null;
    }
}
