/*
 * Models a rail robot arm in memory. The move methods only store the target rail position or joint
 * angle and print it, with no range checks. Two servo methods, marked as JSON-RPC requests, switch
 * a power flag on and off.
 */
package org.galrenex.device;

import org.galrenex.jsonrpc.JsonRpcMethod;
import org.galrenex.jsonrpc.JsonRpcRequestMode;

public class RailRobotArm {
    private double railPosition;  // 导轨位置
    private double jointAngle;    // 关节角度
    /**
     * Set only by the two servo methods; the move methods never read it.
     */
    private boolean servoPower;  // 伺服上电

    public void moveRail(double position) {
        this.railPosition = position;
        System.out.println("导轨移动到位置: " + position);
    }

    public void moveJoint(double angle) {
        this.jointAngle = angle;
        System.out.println("关节移动到角度: " + angle);
    }

    /**
     * Moves the rail first and then the joint, so the two messages print in that order.
     */
    public void moveToPosition(double railPos, double jointAngle) {
        moveRail(railPos);
        moveJoint(jointAngle);
    }

    @JsonRpcMethod(requestMode = JsonRpcRequestMode.REQUEST)
    public void powerOnServo() {
        servoPower = true;
        System.out.println("伺服上电");
    }

    @JsonRpcMethod(requestMode = JsonRpcRequestMode.REQUEST)
    public void powerOffServo() {
        servoPower = false;
        System.out.println("伺服下电");
    }

}
