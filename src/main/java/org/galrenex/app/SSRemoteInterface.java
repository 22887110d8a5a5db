/*
 * Declares a second set of JSON-RPC methods for motors, valves, a light panel, high voltage and
 * syringe pumps, each returning a boolean. Unlike the other remote interface, none of its
 * parameters carry property annotations. The light panel, high-voltage and syringe-pump methods
 * take no deviceClass argument.
 */
package org.galrenex.app;

import org.galrenex.jsonrpc.JsonRpcMethod;

public interface SSRemoteInterface {

    @JsonRpcMethod
    boolean motorMoveToHome(String deviceClass);

    @JsonRpcMethod
    boolean setMotorRunningCurrent(String deviceClass,byte setting);

    @JsonRpcMethod
    boolean moveMotorToPosition(String deviceClass,double pos);

    @JsonRpcMethod
    boolean setMotorSpeed(String deviceClass,double speed);

    @JsonRpcMethod
    boolean rotateMotor(String deviceClass,double pos,int speed);

    @JsonRpcMethod
    boolean stopMotor(String deviceClass);

    @JsonRpcMethod
    boolean switchThreeWayValve(String deviceClass);

    @JsonRpcMethod
    boolean controlValve(String deviceClass,boolean open);

    @JsonRpcMethod
    boolean turnOnLightPanel(); 

    @JsonRpcMethod
    boolean turnOffLightPanel();

    @JsonRpcMethod
    boolean turnOnHighVoltage(int voltage);

    @JsonRpcMethod
    boolean turnOffHighVoltage();

    @JsonRpcMethod
    boolean turnOnSyringePump(int pumpId);

    @JsonRpcMethod
    boolean turnOffSyringePump();




}
