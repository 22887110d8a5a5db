/*
 * Declares the remote device commands that GDClient calls through ProxyUtils.createClientProxy.
 * Each method carries @JsonRpcMethod, takes first the Netty channel the call goes out on and then
 * its own arguments, and returns a boolean. Devices are picked by a string, such as the axis name
 * passed in GDClient. The light panel, high voltage and syringe pump commands take numeric
 * settings instead.
 */
package org.galrenex.client;

import io.netty.channel.Channel;

import org.galrenex.jsonrpc.JsonRpcMethod;

public interface GDClientInterface {
    @JsonRpcMethod
    boolean motorMoveToHome(Channel channel, String deviceClass);

    @JsonRpcMethod
    boolean setMotorRunningCurrent(Channel channel, String deviceClass, byte setting);

    @JsonRpcMethod
    boolean moveMotorToPosition(Channel channel, String deviceClass, double pos);

    @JsonRpcMethod
    boolean setMotorSpeed(Channel channel, String deviceClass, double speed);

    @JsonRpcMethod
    boolean rotateMotor(Channel channel, String deviceClass, double pos, int speed);

    @JsonRpcMethod
    boolean stopMotor(Channel channel, String deviceClass);

    @JsonRpcMethod
    boolean switchThreeWayValveToSubstrate(Channel channel, String motorId);

    @JsonRpcMethod
    boolean switchThreeWayValveToSpray(Channel channel, String motorId);

    @JsonRpcMethod
    boolean controlValve(Channel channel, String deviceClass, boolean open);

    @JsonRpcMethod
    boolean turnOnLightPanel(Channel channel, int voltage);

    @JsonRpcMethod
    boolean turnOffLightPanel(Channel channel, String panelId);

    @JsonRpcMethod
    boolean turnOnHighVoltage(Channel channel, double voltage);

    @JsonRpcMethod
    boolean turnOffHighVoltage(Channel channel, String apparatusId);

    @JsonRpcMethod
    boolean turnOnSyringePump(Channel channel, int times, int position);

    @JsonRpcMethod
    boolean syringePumpStart(Channel channel, String pumpId);

    @JsonRpcMethod
    boolean syringePumpStop(Channel channel, String pumpId);

    @JsonRpcMethod
    boolean setSyringePumpParameters(Channel channel, int steps);
}
