package org.galrenex.device;

import lombok.Data;

@Data
public class EquipmentStatus {
    // 急停状态
    public boolean emergencyStop;
    // 暂停状态
    public boolean pause;
    // X轴位置状态
    public double xAxisPosition;
    // X轴速度状态
    public double xAxisSpeed;
    // X轴运动结束状态
    public boolean xAxisMovementEnded;
    // X轴是否在原点
    public boolean xAxisAtOrigin;
    // X轴是否达到行程限制
    public boolean xAxisLimited;
    // Y轴位置状态
    public double yAxisPosition;
    // Y轴速度状态
    public double yAxisSpeed;
    // Y轴运动结束状态
    public boolean yAxisMovementEnded;
    // Y轴是否在原点
    public boolean yAxisAtOrigin;
    // Y轴是否达到行程限制
    public boolean yAxisLimited;
    // Z轴位置状态
    public double zAxisPosition;
    // Z轴速度状态
    public double zAxisSpeed;
    // Z轴运动结束状态
    public boolean zAxisMovementEnded;
    // Z轴是否在原点
    public boolean zAxisAtOrigin;
    // Z轴是否达到行程限制
    public boolean zAxisLimited;
    // 三通阀位置状态
    public String threeWayValvePosition = "";
    // 流量状态
    public double flowRate;
    // 温度状态
    public double temperature;
    // 湿度状态
    public double humidity;
    // 注射泵状态是否正常
    public boolean syringePumpNormal;
}
