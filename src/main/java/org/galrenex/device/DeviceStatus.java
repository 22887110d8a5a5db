/*
 * Holds a mutable snapshot of the device's general state: emergency stop, door, rail arm, liquid
 * handling area, six heating areas and an alkali bucket. Lombok's @Data generates the accessors,
 * equals, hashCode and toString for the outer class and each nested class. The constructor fills
 * the collections up front so callers can index into them right away.
 */
package org.galrenex.device;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.galrenex.common.DeviceList;

/**
 * 设备通用状态
 */
@Data
public class DeviceStatus {
    // 急停
    private Boolean emergencyStop = false;
    //  门
    private Boolean doorStatus = false;
    // 机械臂
    private RailArm railArm = new RailArm();
    // 液体处理区
    private LiquidArea liquidArea;
    // 加热区
    private List<HeatArea> heatArea = new ArrayList<>();
    //  碱壶
    private LiquidBucket alkaliBucket;

    public DeviceStatus() {

        // Creates exactly six heat areas first, so the index-based ID assignment below never goes
        // out of bounds; index 0 maps to heater 1 and index 5 to heater 6.
        for (int i = 0; i < 6; i++) {
            heatArea.add(new HeatArea());
        }
        // 依次对应加热器1-6
        heatArea.get(0).setHardwareId(DeviceList.HEATER_1.getDeviceName());
        heatArea.get(1).setHardwareId(DeviceList.HEATER_2.getDeviceName());
        heatArea.get(2).setHardwareId(DeviceList.HEATER_3.getDeviceName());
        heatArea.get(3).setHardwareId(DeviceList.HEATER_4.getDeviceName());
        heatArea.get(4).setHardwareId(DeviceList.HEATER_5.getDeviceName());
        heatArea.get(5).setHardwareId(DeviceList.HEATER_6.getDeviceName());

        // Only the bucket list is filled here; liquidArm, isShaking and liquidTray stay null until
        // a caller sets them.
        liquidArea = new LiquidArea();
        List<LiquidBucket> solutionBucket = new ArrayList<>();
        // Adds eight solution buckets; isEmpty and isFull on each bucket stay null until set.
        for (int i = 0; i < 8; i++) {
            solutionBucket.add(new LiquidBucket());
        }
        liquidArea.setSolutionBucket(solutionBucket);
        // The alkali bucket is created empty, so its flags also start as null.
        alkaliBucket = new LiquidBucket();
    }

    /**
     * All coordinate, joint and status fields start as null.
     */
    @Data
    public static class RailArm {

        // 位置X
        private Integer x;
        // 位置Y
        private Integer y;
        // 位置Z
        private Integer z;
        // 具器臂关节1
        private Double joint1;
        // 具器臂关节2
        private Double joint2;
        // 1 密封样本 2 取样样本 整盘样本 3 置物台 4 孵育区 5 回收区
        private Integer distance;
        // 导轨距离
        private Double railDistance;
        // 夹爪距离
        private Double clawDistance;
        // 夹爪夹紧状态
        private Boolean clawStatus;
        // 机械臂是否在原点
        private Boolean isZeroPos;
        // 机械臂是否到边了
        private Boolean isLimitPos;
    }

    @Data
    public static class LiquidArea {
        // 加液具器臂
        private LiquidArm liquidArm;
        // 是否振荡模式
        private Boolean isShaking;
        // 是否使用加液托板
        private Boolean liquidTray;
        // 连续泵吸水池
        private List<LiquidBucket> solutionBucket;
    }

    @Data
    public static class LiquidArm {
        private Integer x;
        private Integer y;
        private Integer z;
        private Double joint1;
        private Double joint2;
        // 泵列表
        private List<Pump> pump;
    }

    @Data
    public static class Pump {
        private String pumpId;
        private Integer isPumping;
    }

    @Data
    public static class LiquidBucket {
        private Boolean isEmpty;
        private Boolean isFull;
    }

    @Data
    public static class HeatArea {
        private String hardwareId;
        // 1 密封样本 2 取样样本 整盘样本 3 收斗
        private Integer trayStatus;
        // 是否加热中
        private Double isHeating;
        // 盖位置状态
        private Boolean capStatus;
        // 是否密封
        private Boolean isSealed;
        // 温度
        private Double temperature;
    }
}
