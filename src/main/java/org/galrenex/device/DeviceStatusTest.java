/*
 * Builds a fixed sample DeviceStatus with a rail arm, liquid area, six heaters and an alkali
 * bucket. It wraps the status in a JsonRpcResponse labelled "status" and returns it as
 * pretty-printed JSON. getTestStatus calls createDeviceStatus, which calls one private factory per
 * nested part. Each factory builds new objects, so no instance is shared between calls or between
 * list entries.
 */
package org.galrenex.device;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.galrenex.jsonrpc.JsonRpcResponse;

public class DeviceStatusTest {
    /**
     * Returns null instead of throwing when Jackson cannot serialize, so callers must handle a
     * null string.
     */
    public static String getTestStatus() {
        // 创建 DeviceStatus 实例
        DeviceStatus deviceStatus = createDeviceStatus();

        // 初始化 Jackson ObjectMapper
        ObjectMapper objectMapper = new ObjectMapper();

        // 将 DeviceStatus 转换为 JSON 字符串
        try {
            JsonRpcResponse response = new JsonRpcResponse("status", deviceStatus);
            // 使用 writerWithDefaultPrettyPrinter() 美化输出
            return objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(response);
        } catch (IOException e) {
            System.err.println("Failed to convert DeviceStatus to JSON: " + e.getMessage());
            return null;
        }
    }

    /**
     * The two boolean flags are false, so the sample shows no emergency stop and the door status
     * false.
     */
    private static DeviceStatus createDeviceStatus() {
        DeviceStatus deviceStatus = new DeviceStatus();
        deviceStatus.setEmergencyStop(false);
        deviceStatus.setDoorStatus(false);
        deviceStatus.setRailArm(createRailArm());
        deviceStatus.setLiquidArea(createLiquidArea());
        deviceStatus.setHeatArea(createHeatArea());
        // Reuses the bucket factory that also fills the eight solution buckets, so all nine
        // buckets start neither empty nor full.
        deviceStatus.setAlkaliBucket(createLiquidBucket());
        return deviceStatus;
    }

    /**
     * Sample coordinates and distances are fixed; the claw, zero-position and limit-position flags
     * are all false.
     */
    private static DeviceStatus.RailArm createRailArm() {
        DeviceStatus.RailArm railArm = new DeviceStatus.RailArm();
        railArm.setX(10);
        railArm.setY(20);
        railArm.setZ(30);
        railArm.setJoint1(45.0);
        railArm.setJoint2(90.0);
        railArm.setDistance(15);
        railArm.setRailDistance(50.0);
        railArm.setClawDistance(10.0);
        railArm.setClawStatus(false);
        railArm.setIsZeroPos(false);
        railArm.setIsLimitPos(false);
        return railArm;
    }

    /**
     * The tray flag is true and shaking is false; the arm and buckets come from their own
     * factories.
     */
    private static DeviceStatus.LiquidArea createLiquidArea() {
        DeviceStatus.LiquidArea liquidArea = new DeviceStatus.LiquidArea();
        liquidArea.setLiquidArm(createLiquidArm());
        liquidArea.setIsShaking(false);
        liquidArea.setLiquidTray(true);
        liquidArea.setSolutionBucket(createSolutionBuckets());
        return liquidArea;
    }

    private static DeviceStatus.LiquidArm createLiquidArm() {
        DeviceStatus.LiquidArm liquidArm = new DeviceStatus.LiquidArm();
        liquidArm.setX(15);
        liquidArm.setY(25);
        liquidArm.setZ(35);
        liquidArm.setJoint1(30.0);
        liquidArm.setJoint2(60.0);
        liquidArm.setPump(createPumps());
        return liquidArm;
    }

    private static List<DeviceStatus.Pump> createPumps() {
        List<DeviceStatus.Pump> pumps = new ArrayList<>();
        // Creates eight pumps with ids P001 to P008, all with pumping set to 0. The ids keep three
        // digits only because the count stays below ten; a tenth pump would get P0010.
        for (int i = 0; i < 8; i++) {
            DeviceStatus.Pump pump = new DeviceStatus.Pump();
            pump.setPumpId("P00" + (i + 1));
            pump.setIsPumping(0);
            pumps.add(pump);
        }
        return pumps;
    }

    private static List<DeviceStatus.HeatArea> createHeatArea() {
        List<DeviceStatus.HeatArea> heaters = new ArrayList<>();
        // Creates six heaters, hardware_1 to hardware_6. Each has tray status 1, heating 0.0, cap
        // and seal true, and 37.5 degrees.
        for (int i = 0; i < 6; i++) {
            DeviceStatus.HeatArea heater = new DeviceStatus.HeatArea();
            heater.setHardwareId("hardware_" + (i + 1));
            heater.setTrayStatus(1);
            heater.setIsHeating(0.0);
            heater.setCapStatus(true);
            heater.setIsSealed(true);
            heater.setTemperature(37.5); // Example temperature
            heaters.add(heater);
        }
        return heaters;
    }

    private static List<DeviceStatus.LiquidBucket> createSolutionBuckets() {
        List<DeviceStatus.LiquidBucket> solutionBuckets = new ArrayList<>();
        // Each of the eight entries is a separate bucket object, so changing one leaves the others
        // unchanged.
        for (int i = 0; i < 8; i++) {
            solutionBuckets.add(createLiquidBucket());
        }
        return solutionBuckets;
    }

    private static DeviceStatus.LiquidBucket createLiquidBucket() {
        DeviceStatus.LiquidBucket liquidBucket = new DeviceStatus.LiquidBucket();
        liquidBucket.setIsEmpty(false);
        liquidBucket.setIsFull(false);
        return liquidBucket;
    }
}
