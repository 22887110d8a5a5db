/*
 * Lists the controllable devices, each with a lowercase name used as the string key for lookups
 * such as CanFrameManager.getDeviceId(String).
 */
package org.galrenex.common;

public enum DeviceList {
    PUMP_1("pump_01"),
    PUMP_2("pump_02"),
    PUMP_3("pump_03"),
    PUMP_4("pump_04"),
    PUMP_5("pump_05"),
    PUMP_6("pump_06"),
    PUMP_7("pump_07"),
    PUMP_8("pump_08"),
    HEATER_1("heater_01"),
    HEATER_2("heater_02"),
    HEATER_3("heater_03"),
    HEATER_4("heater_04"),
    HEATER_5("heater_05"),
    HEATER_6("heater_06"),
    SHAKING_DEVICE("shaking"),
    DOOR("door"),
    CAP_STEPPER("cap_stepper"),
    IO_SENSOR("io_sensor");

    private final String deviceName;

    DeviceList(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Case-insensitive scan over all constants. An unknown name throws IllegalArgumentException
     * instead of returning null, and a null name never matches, so it throws too.
     */
    public static DeviceList fromString(String name) {
        for (DeviceList device : values()) {
            if (device.getDeviceName().equalsIgnoreCase(name)) {
                return device;
            }
        }
        throw new IllegalArgumentException("No matching DeviceList enum found for name: " + name);
    }
}
