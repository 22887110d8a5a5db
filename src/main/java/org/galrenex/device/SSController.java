/*
 * Drives three motor axes over CAN and keeps a live status snapshot of the device. Command methods
 * check an axis name, convert millimetre values through MotorAxis and forward them to that axis's
 * MotorControl, returning -1 for an unknown axis or an out-of-limit value. CAN frames reach an
 * EventBus subscriber, which either relays motor events onto the upload bus or parses status
 * frames into the shared EquipmentStatus while holding mutexStatus. A single-thread scheduler
 * turns that status into JSON every tcpPubInterval milliseconds and posts it on the TCP bus.
 */
package org.galrenex.device;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.galrenex.can.CanControllerManager;
import org.galrenex.can.CanDataEvent;
import org.galrenex.can.CanInterface;
import org.galrenex.common.CANFrameHeler;
import org.galrenex.common.MotorAxis;
import org.galrenex.common.ThreeWayValveMode;
import org.galrenex.eventbus.EventBusManager;
import org.galrenex.eventbus.TCPPulishEvent;
import org.galrenex.eventbus.UploadEvent;
import org.galrenex.io.IOControlBoard;
import org.galrenex.jsonrpc.JsonRpcResponse;
import org.galrenex.motor.MotorControl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSController {

    private static final Logger log = LoggerFactory.getLogger(SSController.class);

    /**
     * Eagerly built singleton, so the first use of the class runs the constructor: it registers on
     * the buses and starts the publishing scheduler.
     */
    private static final SSController INSTANCE = new SSController();

    private EquipmentStatus deviceStatus = new EquipmentStatus();

    /**
     * Filled for X, Y and Z only, in the constructor; the command methods look up the axis here
     * after validating the name.
     */
    ConcurrentMap<MotorAxis, MotorControl> motorControls = new ConcurrentHashMap<>();

    /**
     * Stored r/min speed per axis, 4 by default. setMotorSpeed writes it, and it is only sent to a
     * motor when a later home or position move reads it.
     */
    ConcurrentMap<MotorAxis, Integer> motorVSpeeds =  new ConcurrentHashMap<>();

    public IOControlBoard ioControlBoard;

    EventBus canBus;
    EventBus tcpBus;
    EventBus uploadBus;

    /**
     * Lock shared by the CAN handler, the scheduler thread and the accessors, so that each group
     * of status fields is written and serialized together.
     */
    private final Object mutexStatus = new Object();

    private ScheduledExecutorService tcpScheduler;
    private ScheduledFuture<?> tcpScheduledFuture;
    /**
     * Publishing period in milliseconds; changeScheduledTaskInterval overwrites it when it
     * restarts the task.
     */
    private int tcpPubInterval  = 100;

    public static SSController ins(){
        return INSTANCE;
    }

    private SSController() {

        CanControllerManager.ins(CanInterface.CAN0, EventBusManager.ins().getCan0EventBus());

        canBus = EventBusManager.ins().getCan0EventBus();
        // register(this) lets onUploadCanData receive CanDataEvent posts on this bus; the same
        // method is also registered on the TCP and upload buses.
        canBus.register(this);

        tcpBus = EventBusManager.ins().getTcpServerEventBus();
        tcpBus.register(this);

        uploadBus = EventBusManager.ins().getUploadServerEventBus();
        uploadBus.register(this);

        motorControls.put(MotorAxis.X, new MotorControl(CANFrameHeler.X_CAN_ID));
        motorControls.put(MotorAxis.Y, new MotorControl(CANFrameHeler.Y_CAN_ID));
        motorControls.put(MotorAxis.Z, new MotorControl(CANFrameHeler.Z_CAN_ID));

        motorVSpeeds.put(MotorAxis.X, 4);
        motorVSpeeds.put(MotorAxis.Y, 4);
        motorVSpeeds.put(MotorAxis.Z, 4);

        ioControlBoard = new IOControlBoard(CANFrameHeler.BASE_CAN_ID);

        // Publishing starts with zero delay, so the first messages can carry the default
        // EquipmentStatus before any CAN status frame has arrived.
        startScheduledTask(tcpPubInterval);
        log.info("\n\n**** **** **** ****\n" +
                   "SS DEVICE CONTROLLER STARTED\n" +
                  "*** **** **** ****\n\n");
    }

    /**
     * Applies the stored speed before homing, so the move uses the latest setMotorSpeed value.
     * Returns -1 for an unknown axis, otherwise MotorControl's result.
     */
    public int motorMoveToHome(String axis) {

        boolean is_valid = MotorAxis.isAxisValue(axis);

        if (!is_valid){
            return -1;
        }
        MotorAxis axis_ = MotorAxis.valueOf(axis);

        int speed_r =  motorVSpeeds.get(axis_);
        motorControls.get(axis_).setVSpeed(speed_r);
        return motorControls.get(axis_).moveToHome();
    }


    /**
     * The current byte is passed on unchanged, and the method returns 0 for any valid axis
     * whatever setIRUN does.
     */
    public int setMotorRunningCurrent(String axis, byte current){

        boolean is_valid = MotorAxis.isAxisValue(axis);

        if (!is_valid){
            return -1;
        }

        MotorAxis axis_ = MotorAxis.valueOf(axis);

        motorControls.get(axis_).setIRUN(current);
        return 0;
    }

    public int moveMotorToPosition(String axis,  double position) {

        boolean is_valid = MotorAxis.isAxisValue(axis);

        if (!is_valid){
            return -1;
        }

        MotorAxis axis_ = MotorAxis.valueOf(axis);

        double pos_limit = MotorAxis.getPosLimit(axis_);

        // The limit applies to both signs; with a limit of 200, positions from -200 to 200 pass
        // and 200.5 is rejected.
        if (Math.abs(position) > pos_limit) {
           return  -1;
        }

        // The cast truncates toward zero, so a converted value of 12.9 becomes target 12.
        int motorPos =(int) MotorAxis.mm2R(axis_, position);

        log.info("\nposition {}", position);
        int speed_r =  motorVSpeeds.get(axis_);
        motorControls.get(axis_).setVSpeed(speed_r);
        return motorControls.get(axis_).setVTargetPosition(motorPos);
    }

    /**
     * Only records the speed; no motor command is sent. Math.abs drops the sign, so -10 is stored
     * exactly as 10 would be.
     */
    public int setMotorSpeed(String axis, double speed) {

        boolean is_valid = MotorAxis.isAxisValue(axis);

        if (!is_valid){
            return -1;
        }

        MotorAxis axis_ = MotorAxis.valueOf(axis);

        double speed_limit = MotorAxis.getMmPerSecLimit(axis_);

        speed = Math.abs(speed);
        if (speed > speed_limit) {
            log.error("\n AXIS {} SPEED LIMIT ERROR mm SPEED {} LIMIT SPEED {}", axis, speed, speed_limit);
            return -1;

        } else {
            // The cast truncates, so any conversion below 1 r/min stores a speed of 0.
            int speed_int = (int)MotorAxis.mmPerSecToRPerMin(axis_, speed);
            motorVSpeeds.put(axis_, speed_int);
            log.info("\n【【【 SetMotorSpeed axis: {} speed mm/s {} speed r/min", axis, speed_int);
            return 0;
        }
    }

    /**
     * Blocks the calling thread for time milliseconds and then stops the motor. The sign of
     * rotationSpeed is kept, and the returned value is stopRun's result, not setVTargetSpeed's.
     */
    public int rotateMotor(String axis, double rotationSpeed, int time) {

        boolean is_valid = MotorAxis.isAxisValue(axis);

        if (!is_valid) {
            return -1;
        }

        MotorAxis axis_ = MotorAxis.valueOf(axis);

        double speed_limit = MotorAxis.getMmPerSecLimit(axis_);

        if (rotationSpeed < -speed_limit  || rotationSpeed > speed_limit) {
            return -1;
        }
        int speed_int = (int)MotorAxis.mmPerSecToRPerMin(axis_, rotationSpeed);
        int res = motorControls.get(axis_).setVTargetSpeed(speed_int);

        // The stop is always sent, even when the sleep is interrupted; the interrupt flag is only
        // set again afterwards.
        boolean interrupted = false;
        try {
            TimeUnit.MILLISECONDS.sleep(time);
        } catch (InterruptedException e) {
            interrupted = true; // 先停止电机, 再恢复中断状态
        }
        res = motorControls.get(axis_).stopRun();
        if (interrupted) {
            Thread.currentThread().interrupt();
        }

        return res;
    }

    public int stopMotor(String axis){

        boolean is_valid = MotorAxis.isAxisValue(axis);

        if (!is_valid){
            return -1;
        }

        MotorAxis axis_ = MotorAxis.valueOf(axis);
        return motorControls.get(axis_).stopRun();
    }


    /// Upload data Handling

    EquipmentStatus getDeviceStatus() {
        synchronized (mutexStatus) {
            return deviceStatus;
        }
    }

    void setDeviceStatus(EquipmentStatus deviceStatus) {
        synchronized (mutexStatus) {
            this.deviceStatus = deviceStatus;
        }
    }

    /**
     * Subscribed with greenrobot's default thread mode, so it runs on the thread that posted the
     * event. Null or empty payloads are dropped here, which lets the handlers read pdu[0]
     * directly.
     */
    @Subscribe
    public void onUploadCanData(CanDataEvent canDataEvent) {

        byte[] pdu =  canDataEvent.getData();
        if (pdu == null || pdu.length == 0) {
            return;
        }

        int event_can_id =  canDataEvent.getCanId();


        switch (event_can_id) {
            // Dispatches on CAN id; frames with any other id are ignored.
            case CANFrameHeler.UPLOAD_EVENT_ID -> handleUploadEvent(canDataEvent);
            case CANFrameHeler.UPLOAD_STATUS_ID -> updateBoardStatus(canDataEvent);
            default -> {}
        }
    }

    void handleUploadEvent(CanDataEvent canDataEvent){
        byte[] pdu =  canDataEvent.getData();
        if (pdu.length  < 2) {
            return;
        }

        // The first byte minus 0x5A gives the motor index, e.g. 0x5B gives 1. Java bytes are
        // signed, so values above 0x7F come out negative and are dropped.
        int motorId = pdu[0] - 0x5A;

        if (motorId == 0 || motorId == 1 || motorId == 2) {

            UploadEvent uploadEvent = new UploadEvent(motorId, pdu[1]);
            uploadBus.post(uploadEvent);
        }
    }

    void updateBoardStatus(CanDataEvent canDataEvent) {

        byte[] pdu =  canDataEvent.getData();

        // Masking reads the code as unsigned 0 to 255.
        int intCode = pdu[0] & 0x00FF;

        CANFrameHeler.UploadStatusCode kCode = CANFrameHeler.UploadStatusCode.fromValue(intCode);
        // Codes that fromValue does not recognise are ignored.
        if (kCode == null){
            return;
        }

        MotorAxis axis = null;

        switch (kCode){

            // each axis case picks its axis and falls through to the shared parsing below
            case USC_MotorXPos:
                axis = MotorAxis.X;

            case USC_MotorYPos:
                if (axis == null) axis = MotorAxis.Y;

            case USC_MotorZPos:{
                if (axis == null) axis = MotorAxis.Z;
                // Bytes 1 to 4 hold a signed big-endian position in motor units; for example 00 00
                // 01 00 is 256 before r2mm converts it. Bytes 5, 6 and 7 each carry one flag in
                // their low bit.
                ByteBuffer buffer = ByteBuffer.wrap(pdu, 1, 4).order(ByteOrder.BIG_ENDIAN);
                int position = buffer.getInt();
                double user_position = MotorAxis.r2mm(axis, position);

                boolean isMove = (pdu[5] & 0x01) != 0;
                boolean isOrigin = (pdu[6] & 0x01) != 0;
                boolean isAxisLimit = (pdu[7] & 0x01) != 0;

                // Writes only the decoded axis's four fields, all inside the lock, so a concurrent
                // serialization sees them as one group.
                switch(axis){

                    case X:
                        synchronized (mutexStatus) {
                            deviceStatus.xAxisPosition = user_position;
                            deviceStatus.xAxisMovementEnded = isMove;
                            deviceStatus.xAxisAtOrigin = isOrigin;
                            deviceStatus.xAxisLimited = isAxisLimit;
                        }
                        break;
                    case Y:
                        synchronized (mutexStatus) {
                            deviceStatus.yAxisPosition = user_position;
                            deviceStatus.yAxisMovementEnded = isMove;
                            deviceStatus.yAxisAtOrigin = isOrigin;
                            deviceStatus.yAxisLimited = isAxisLimit;
                        }
                        break;
                    case Z:
                        synchronized (mutexStatus) {
                            deviceStatus.zAxisPosition = user_position;
                            deviceStatus.zAxisMovementEnded = isMove;
                            deviceStatus.zAxisAtOrigin = isOrigin;
                            deviceStatus.zAxisLimited = isAxisLimit;
                        }
                }
                break;
            }

            case USC_MotorXSpeed:
                axis = MotorAxis.X;

            case USC_MotorYSpeed:
                if (axis == null) axis = MotorAxis.Y;

            case USC_MotorZSpeed:{
                if (axis == null) axis = MotorAxis.Z;

                // Same layout as the position frame: bytes 1 to 4 hold a signed big-endian speed
                // in r/min, which is converted to mm/s.
                ByteBuffer buffer =  ByteBuffer.wrap(pdu, 1, 4).order(ByteOrder.BIG_ENDIAN);
                int  speed =  buffer.getInt();
                double user_speed = MotorAxis.rPerMinToMmPerSec(axis, speed);

                switch(axis){
                    case X:
                        synchronized (mutexStatus) {
                            deviceStatus.xAxisSpeed = user_speed;
                        }
                    break;

                    case Y:
                        synchronized (mutexStatus) {
                            deviceStatus.yAxisSpeed = user_speed;
                        }
                    break;

                    case Z:
                        synchronized (mutexStatus) {
                            deviceStatus.zAxisSpeed = user_speed;
                        }
                }
                break;
            }

            case USC_Sensor_D_1: {

                boolean emergencyStop = (pdu[1] & 0x01) != 0;
                boolean pause = (pdu[2] & 0x01) != 0;


                // Values 0, 1 and 2 map to valve modes; any other value stores null as the valve
                // position.
                int iThreeWayMode =  pdu[3];
                String sThreeWayMode = null;

                if (0 == iThreeWayMode){

                    sThreeWayMode = ThreeWayValveMode.CLEAR_NOZZLE.getValue();
                } else if (1 == iThreeWayMode ) {

                    sThreeWayMode = ThreeWayValveMode.CLEAR_SPRAY.getValue();
                } else if (2 == iThreeWayMode){

                    sThreeWayMode = ThreeWayValveMode.CLOSE_ALL.getValue();
                }


                boolean syringePumpNormal = (pdu[4] & 0x01) != 0;

                synchronized (mutexStatus) {
                    deviceStatus.emergencyStop = emergencyStop;
                    deviceStatus.pause = pause;
                    deviceStatus.threeWayValvePosition = sThreeWayMode;
                    deviceStatus.syringePumpNormal = syringePumpNormal;
                }
                break;
            }

            case USC_Sensor_A_1: {

                // Three signed 16-bit big-endian fields. Flow is taken raw, while humidity and
                // temperature are in tenths: 0x00FA is 250, giving 25.0, and 0xFF9C is -100,
                // giving -10.0.
                ByteBuffer buffer =  ByteBuffer.wrap(pdu,1, 2).order(ByteOrder.BIG_ENDIAN);
                int data =  buffer.getShort();
                double flowRate = data;

                buffer =  ByteBuffer.wrap(pdu, 3, 2).order(ByteOrder.BIG_ENDIAN);
                data = buffer.getShort();
                double humidity = data / 10.0;

                buffer =  ByteBuffer.wrap(pdu, 5, 2).order(ByteOrder.BIG_ENDIAN);
                data = buffer.getShort();

                double temperature =  data / 10.0;

                synchronized (mutexStatus) {
                    deviceStatus.flowRate = flowRate;
                    deviceStatus.temperature = temperature;
                    deviceStatus.humidity = humidity;
                }
                break;
            }

            default: break;
        }
    }

    private String getJsonDeviceStatus(){

        // A new mapper is created on every scheduler tick.
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // Serializing inside the lock keeps CAN updates from changing fields halfway through.
            // An IOException is logged and makes the method return null.
            synchronized (mutexStatus) {
                JsonRpcResponse response = new JsonRpcResponse("status", deviceStatus);
                return objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(response);
            }
        } catch (IOException e) {
            System.err.println("Failed to convert DeviceStatus to JSON: " + e.getMessage());
        }
        return null;
    }

    private void startScheduledTask(int interval) {
        tcpScheduler = Executors.newScheduledThreadPool(1);
        tcpScheduledFuture = tcpScheduler.scheduleAtFixedRate(() -> {
            String jsonDeviceStatus = getJsonDeviceStatus();
            // A null result is skipped; otherwise the pretty-printed JSON response named "status"
            // is posted to the TCP bus.
            if (jsonDeviceStatus != null && !jsonDeviceStatus.isEmpty()) {
                TCPPulishEvent event = new TCPPulishEvent();
                event.setMsg(jsonDeviceStatus);
                tcpBus.post(event);
            }

        }, 0, interval, TimeUnit.MILLISECONDS);
    }

    /**
     * Does nothing until the task has started. Otherwise it cancels the task, discards the old
     * executor with shutdownNow, and starts a new one at the new interval with zero initial delay.
     */
    private void changeScheduledTaskInterval(int interval) {
        if (tcpScheduler != null && tcpScheduledFuture != null) {
            tcpScheduledFuture.cancel(false);
            tcpScheduler.shutdownNow();
            this.tcpPubInterval = interval;
            startScheduledTask(interval);
        }
    }
}
