/*
 * Implements the remote device interface as a set of handlers that log their arguments at info
 * level and report success. Every handler except alarmTest uses its inputs only in the log line,
 * then returns true or a fresh default object, so results do not depend on the arguments.
 * alarmTest is the one path with an effect beyond logging: it wraps the alarm fields in a small
 * JSON envelope and hands the text to the SSServer given at construction. That server is the only
 * instance state the class keeps.
 */
package org.galrenex.app;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import org.galrenex.client.GDLed;
import org.galrenex.client.GDLedStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GDRemoteInterfaceImpl implements GDRemoteInterface {

    private static final Logger log = LoggerFactory.getLogger(GDRemoteInterfaceImpl.class);
    /**
     * Set once by the constructor and read only by alarmTest; a null server passes construction
     * and fails with a NullPointerException only when an alarm is sent.
     */
    private SSServer ssServer;

    /**
     * Nothing is validated or started here; the server is just stored for later alarm messages.
     */
    public GDRemoteInterfaceImpl(SSServer ssServer){
        this.ssServer = ssServer;
    }
    @Override
    public String hello(String deviceClass, String name) {
        // Plain concatenation, so name "world" gives "Hello world!" and a null name gives "Hello
        // null!".
        String msg = "Hello "+name+"!";
        log.info("---- deviceClass: {}, name: {}", deviceClass, name);
        return msg;
    }

    /**
     * moveDistance is only logged; no range or sign check is made, so negative or NaN distances
     * also report success.
     */
    @Override
    public boolean moveRailArmRail(String deviceClass, double moveDistance) {
        // 实现移动导轨机械臂的逻辑
        log.info("---- deviceClass: {}, Moving rail arm rail by distance: {}", deviceClass, moveDistance);
        // Fixed result: true for any arguments, including a null deviceClass, since nothing before
        // it can fail except the logger.
        return true;
    }

    /**
     * The third joint value is logged under the label distance, matching the interface's
     * description of joint3 as a distance rather than an angle.
     */
    @Override
    public boolean moveRailArmJoint(String deviceClass, double joint1, double joint2, double joint3) {
        // 实现移动导轨机械臂关节的逻辑
        log.info("---- deviceClass: {}, Moving rail arm joint: joint1={}, joint2={}, distance={}", deviceClass, joint1, joint2, joint3);
        return true;
    }

    /**
     * Coordinates are ints here, while the joint methods take doubles, so fractional positions
     * cannot be passed to this call.
     */
    @Override
    public boolean moveRailArmToPoint(String deviceClass, int x, int y, int z) {
        // 实现移动导轨机械臂到指定点的逻辑
        log.info("---- deviceClass: {}, Moving rail arm to point: ({}, {}, {})", deviceClass, x, y, z);
        return true;
    }

    /**
     * Speed is logged exactly as given; zero and negative values are accepted and return true.
     */
    @Override
    public boolean setRailArmSpeed(String deviceClass, int speed) {
        // 实现设置导轨机械臂速度的逻辑
        log.info("---- deviceClass: {}, Setting rail arm speed to: {}", deviceClass, speed);
        return true;
    }

    /**
     * No state is kept between calls, so stopping does not cancel or change anything a previous
     * move call recorded; both only log.
     */
    @Override
    public boolean stopRailArm(String deviceClass) {
        // 实现停止导轨机械臂的逻辑
        log.info("---- deviceClass: {}, Stopping rail arm", deviceClass);
        return true;
    }

    /**
     * Takes two joints, compared with three on the rail arm; both values go straight into the log.
     */
    @Override
    public boolean moveLiquidArmJoint(String deviceClass, double joint1, double joint2) {
        // 实现移动液体机械臂关节的逻辑
        log.info("---- deviceClass: {}, Moving liquid arm joint: joint1={}, joint2={}", deviceClass, joint1, joint2);
        return true;
    }

    @Override
    public boolean moveLiquidArmToPoint(String deviceClass, int x, int y, int z) {
        // 实现移动液体机械臂到指定点的逻辑
        log.info("---- deviceClass: {}, Moving liquid arm to point: ({}, {}, {})", deviceClass, x, y, z);
        return true;
    }

    @Override
    public boolean setLiquidArmSpeed(String deviceClass, int speed) {
        // 实现设置液体机械臂速度的逻辑
        log.info("---- deviceClass: {}, Setting liquid arm speed to: {}", deviceClass, speed);
        return true;
    }

    @Override
    public boolean stopLiquidArm(String deviceClass) {
        // 实现停止液体机械臂的逻辑
        log.info("---- deviceClass: {}, Stopping liquid arm", deviceClass);
        return true;
    }

    @Override
    public boolean openClaw(String deviceClass) {
        // 实现打开卡爪的逻辑
        log.info("---- deviceClass: {}, Opening claw", deviceClass);
        return true;
    }

    /**
     * mode is a free-form string with no validation; a null mode is logged as null and the call
     * still returns true.
     */
    @Override
    public boolean setClawParams(String deviceClass, String mode, int speed, int position) {
        // 实现设置卡爪参数的逻辑
        log.info("---- deviceClass: {}, Setting claw params: mode={}, speed={}, targetPos={}", deviceClass, mode ,speed, position);
        return true;
    }

    /**
     * Only the mode is passed; the speed and position given to setClawParams are not consulted,
     * because no values are stored between calls.
     */
    @Override
    public boolean closeClaw(String deviceClass, String mode) {
        // 实现关闭卡爪的逻辑
        log.info("---- deviceClass: {}, Closing claw with mode: {}", deviceClass, mode);
        return true;
    }

    /**
     * The boolean selects the logged word: true logs "on" and false logs "off"; heaterId appears
     * only in the log text.
     */
    @Override
    public boolean setFan(String deviceClass, String heaterId, boolean enable) {
        // 实现风扇控制的逻辑
        log.info("---- deviceClass: {}, Setting fan {} for heaterId: {}", deviceClass, enable ? "on" : "off", heaterId);
        return true;
    }

    /**
     * true is logged as "sealed" and false as "unsealed"; the result is true either way.
     */
    @Override
    public boolean setSealLid(String deviceClass, String heaterId, boolean enable) {
        // 实现密封盖控制的逻辑
        log.info("---- deviceClass: {}, Setting seal lid {} for heaterId: {}", deviceClass, enable ? "sealed" : "unsealed", heaterId);
        return true;
    }

    @Override
    public boolean openDoor(String deviceClass) {
        // 实现打开门的逻辑
        log.info("---- deviceClass: {}, Opening door", deviceClass);
        return true;
    }

    @Override
    public boolean closeDoor(String deviceClass) {
        // 实现关闭门的逻辑
        log.info("---- deviceClass: {}, Closing door", deviceClass);
        return true;
    }

    /**
     * Java binds arguments by position, so naming the last parameter targetPos instead of the
     * interface's position changes nothing for Java callers.
     */
    @Override
    public boolean setDoorParams(String deviceClass, int speed, int targetPos) {
        // 实现设置门参数的逻辑
        log.info("---- deviceClass: {}, Setting door params: speed={}, targetPos={}", deviceClass, speed, targetPos);
        return true;
    }

    /**
     * pumpId is a String here but an int in setPumpParams, so these two calls identify pumps with
     * different types.
     */
    @Override
    public boolean addLiquid(String deviceClass, String pumpId, int volume) {
        // 实现添加液体的逻辑
        log.info("---- deviceClass: {}, Adding liquid with pumpId: {}, volume: {}", deviceClass, pumpId, volume);
        return true;
    }

    /**
     * Values are logged unchanged; for example pumpId 2, speed 100 and scale 0.5 log "pumpId=2,
     * speed=100, scale=0.5".
     */
    @Override
    public boolean setPumpParams(String deviceClass, int pumpId, int speed, double scale) {
        // 实现设置泵参数的逻辑
        log.info("---- deviceClass: {}, Setting pump params: pumpId={}, speed={}, scale={}", deviceClass, pumpId, speed, scale);
        return true;
    }

    @Override
    public boolean startShaking(String deviceClass) {
        // 实现开始摇晃的逻辑
        log.info("---- deviceClass: {}, Starting shaking", deviceClass);
        return true;
    }

    /**
     * Start and stop are independent log calls, so stopping without an earlier start still returns
     * true.
     */
    @Override
    public boolean stopShaking(String deviceClass) {
        // 实现停止摇晃的逻辑
        log.info("---- deviceClass: {}, Stopping shaking", deviceClass);
        return true;
    }

    @Override
    public boolean setShakingSpeed(String deviceClass, int speed) {
        // 实现设置摇晃速度的逻辑
        log.info("---- deviceClass: {}, Setting shaking speed to: {}", deviceClass, speed);
        return true;
    }

    /**
     * Tray, fan and seal-lid handlers key on a String heaterId, while the motor and cold-trap
     * handlers use int IDs.
     */
    @Override
    public boolean raiseTray(String deviceClass, String heaterId) {
        // 实现升高托盘的逻辑
        log.info("---- deviceClass: {}, Raising tray for heaterId: {}", deviceClass, heaterId);
        return true;
    }

    @Override
    public boolean lowerTray(String deviceClass, String heaterId) {
        // 实现降低托盘的逻辑
        log.info("---- deviceClass: {}, Lowering tray for heaterId: {}", deviceClass, heaterId);
        return true;
    }

    @Override
    public boolean setTrayParams(String deviceClass, String heaterId, int speed, int position) {
        // 实现设置托盘参数的逻辑
        log.info("---- deviceClass: {}, Setting tray params for heaterId: {} - speed={}, targetPos={}", deviceClass, heaterId, speed, position);
        return true;
    }

    /**
     * The interface calls this value height; here it is named level and logged as a level, but it
     * is the same int passed by position.
     */
    @Override
    public boolean setCapHeight(String deviceClass, int level) {
        // 实现设置瓶盖高度的逻辑
        log.info("---- deviceClass: {}, Setting cap height level to: {}", deviceClass, level);
        return true;
    }

    @Override
    public boolean setCapParams(String deviceClass, int speed, int position) {
        // 实现设置瓶盖参数的逻辑
        log.info("---- deviceClass: {}, Setting cap params: speed={}, targetPos={}", deviceClass, speed, position);
        return true;
    }

    /**
     * true logs "forward" and false logs "reverse"; this call carries no speed value of its own.
     */
    @Override
    public boolean setMotorMoveBySpeed(String deviceClass, int id, boolean forward) {
        // 实现按速度移动电机的逻辑
        log.info("---- deviceClass: {}, Setting motor {} by speed for id: {}", deviceClass, forward ? "forward" : "reverse", id);
        return true;
    }

    /**
     * The log prints speed before id, the reverse of the parameter order, so read the log line by
     * its labels.
     */
    @Override
    public boolean setMotorSpeed(String deviceClass, int id, int speed) {
        // 实现设置电机速度的逻辑
        log.info("---- deviceClass: {}, Setting motor speed to: {} for id: {}", deviceClass, speed, id);
        return true;
    }

    @Override
    public boolean setMotorTargetPosition(String deviceClass, int id, int position) {
        // 实现设置电机目标位置的逻辑
        log.info("---- deviceClass: {}, Setting motor target position to: {} for id: {}", deviceClass, position, id);
        return true;
    }

    @Override
    public boolean stopMotor(String deviceClass, int id) {
        // 实现停止电机的逻辑
        log.info("---- deviceClass: {}, Stopping motor for id: {}", deviceClass, id);
        return true;
    }

    /**
     * No image data is produced or returned; the boolean is the only result.
     */
    @Override
    public boolean takePhoto(String deviceClass) {
        // 实现拍照功能的逻辑
        log.info("---- deviceClass: {}, Taking photo", deviceClass);
        return true;
    }

    @Override
    public boolean setFillLight(String deviceClass, int brightness) {
        // 实现设置补光灯亮度的逻辑
        log.info("---- deviceClass: {}, Setting fill light brightness to: {}", deviceClass, brightness);
        return true;
    }

    /**
     * Heater IDs are Strings here while cold-trap IDs are ints; temperature is a double with no
     * unit or range check.
     */
    @Override
    public boolean startHeating(String deviceClass, String id, double temperature) {
        // 实现开始加热的逻辑
        log.info("---- deviceClass: {}, Setting heating temperature to: {} for heaterId: {}", deviceClass, temperature, id);
        return true;
    }

    @Override
    public boolean closeHeating(String deviceClass, String id) {
        // 实现关闭加热的逻辑
        log.info("---- deviceClass: {}, Closing heating for heaterId: {}", deviceClass, id);
        return true;
    }

    @Override
    public boolean setColdTrapTemp(String deviceClass, int id, double temperature) {
        // 实现设置冷阱温度的逻辑
        log.info("---- deviceClass: {}, Setting cold trap temperature to: {} for id: {}", deviceClass, temperature, id);
        return true;
    }

    /**
     * This and the five cold-trap open and close handlers that follow differ only in their log
     * text, and each returns true; the Heart pair logs its action as heating.
     */
    @Override
    public boolean openColdTrapCircle(String deviceClass, int id) {
        // 实现打开冷阱循环的逻辑
        log.info("---- deviceClass: {}, Opening cold trap circle for id: {}", deviceClass, id);
        return true;
    }

    @Override
    public boolean closeColdTrapCircle(String deviceClass, int id) {
        // 实现关闭冷阱循环的逻辑
        log.info("---- deviceClass: {}, Closing cold trap circle for id: {}", deviceClass, id);
        return true;
    }

    @Override
    public boolean openColdTrapHeart(String deviceClass, int id) {
        // 实现打开冷阱加热器的逻辑
        log.info("---- deviceClass: {}, Opening cold trap heating for id: {}", deviceClass, id);
        return true;
    }

    @Override
    public boolean closeColdTrapHeart(String deviceClass, int id) {
        // 实现关闭冷阱加热器的逻辑
        log.info("---- deviceClass: {}, Closing cold trap heating for id: {}", deviceClass, id);
        return true;
    }

    @Override
    public boolean openColdTrapCool(String deviceClass, int id) {
        // 实现打开冷阱冷却器的逻辑
        log.info("---- deviceClass: {}, Opening cold trap cooling for id: {}", deviceClass, id);
        return true;
    }

    @Override
    public boolean closeColdTrapCool(String deviceClass, int id) {
        // 实现关闭冷阱冷却器的逻辑
        log.info("---- deviceClass: {}, Closing cold trap cooling for id: {}", deviceClass, id);
        return true;
    }

    /**
     * Returns true only after sendMessageToClients returns; an exception from serialization or
     * sending propagates instead of producing false.
     */
    @Override
    public boolean alarmTest(String deviceClass, String code, String msg, String module){
        // 实现报警逻辑
        log.info("---- deviceClass: {}, Triggering alarm - code: {}, msg: {}, module: {}", deviceClass, code, msg, module);
        // A new mapper is created on every call with no extra configuration, so Jackson's default
        // serialization applies.
        ObjectMapper objectMapper = new ObjectMapper();

        // 创建数据部分的 Map
        Map<String, String> dataMap = new HashMap<>();
        // Null code, msg or module values stay in the map as entries and serialize as JSON null.
        dataMap.put("code", code);
        dataMap.put("msg", msg);
        dataMap.put("module", module);

        // 创建根部分的 Map
        Map<String, Object> rootMap = new HashMap<>();
        // For code "E1", msg "hot" and module "heater" the payload is
        // {"type":"alarm","data":{"code":"E1","msg":"hot","module":"heater"}}; HashMap fixes no
        // key order, so clients must read fields by name.
        rootMap.put("type", "alarm");
        rootMap.put("data", dataMap);

        // 将 Map 转换为 JSON 字符串
        String jsonPayload = null;
        try {
            jsonPayload = objectMapper.writeValueAsString(rootMap);
        } catch (JsonProcessingException e) {
            // A serialization failure becomes an unchecked exception, so nothing is sent to
            // clients in that case.
            throw new RuntimeException(e);
        }
        // Reached only after serialization succeeds, so this method never hands clients a partial
        // payload.
        ssServer.sendMessageToClients(jsonPayload);
        return true;
    }

    /**
     * The request object is not read; a new GDLedStatus is returned on every call, whatever the
     * LED settings.
     */
    @Override
    public GDLedStatus led_test(String deviceClass, GDLed gdLedRequest){
        // 实现LED灯的逻辑
        log.info("---- deviceClass: {}, Performing LED test", deviceClass);
        return new GDLedStatus();
    }
}
