/*
 * Sends commands to a single motor over CAN through CanPDU, and for motion commands it blocks
 * until the motor reports completion on the upload event bus. Each instance registers itself on
 * that bus, so handleUploadEvent sees every UploadEvent. Homing and target-position moves put a
 * CompletableFuture, keyed by an UploadEvent (motor index = canId - X_CAN_ID, plus the event
 * type), into requestFutures before sending. sendRequestMethod then waits on that future.
 * handleUploadEvent completes it with 0, and a timeout completes it with -1. Plain commands return
 * CanPDU's code, where 0 means success.
 */
package org.galrenex.motor;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.galrenex.can.CanPDU;
import org.galrenex.can.IntToShortArray;
import org.galrenex.common.CANFrameHeler;
import org.galrenex.common.UploadEventEnum;
import org.galrenex.eventbus.EventBusManager;
import org.galrenex.eventbus.UploadEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MotorControl  {
	private static final Logger log = LoggerFactory.getLogger(MotorControl.class);

	/**
	 * Coil addresses written with sendWriteSingleCoil.
	 */
	public final static Byte MOTOR_ENABLE_ADDRESS = 0x00;
	public final static Byte STOP_ADDRESS = 0x01;
	public final static Byte RESET_POSITION_ADDRESS = 0x02;
	public final static Byte MOVE_HOME_ADDRESS = 0x03;

	/**
	 * Register addresses in a separate space from the coils, so equal values such as 0x00 and 0x02
	 * do not collide; the int setters write the register array starting at these addresses, which
	 * are spaced by 2.
	 */
	public final static Byte SPEED_ADDRESS = 0x00;
	public final static Byte TARGET_POSITION_ADDRESS = 0x02;
	public final static Byte I_RUN_ADDRESS = 0x04;
	public final static Byte V_SPEED_ADDRESS = 0x06;
	public final static Byte V_TARGET_POSITION_ADDRESS = 0x08;

	/**
	 * timeout bounds each CAN request, and timeoutSync bounds the wait for a motion-finished
	 * report.
	 */
	public static final Duration timeout = Duration.ofMillis(2000);
	public static final Duration timeoutSync = Duration.ofMillis(30000);

	/**
	 * Ten threads per instance, used only for the timeout tasks that sendRequestMethod schedules.
	 */
	private final ScheduledExecutorService scheduler;
	/**
	 * The handler looks entries up with the event instance it receives, so matching depends on
	 * UploadEvent equality comparing motor index and event type.
	 */
	private final Map<UploadEvent, CompletableFuture<UploadResult>> requestFutures = new ConcurrentHashMap<>();

	private int vSpeed;
	private int vTargetPos;
	private byte i_run;
	private EventBus eventBus;
	private EventBus uploadBus;
	private int canId;

	/**
	 * Without a canId, canId stays 0 until setCanId is called, so commands go to id 0 until then.
	 */
	public MotorControl() { 
		this.scheduler = Executors.newScheduledThreadPool(10); 
		initialize(); 
	}
	public MotorControl(int canId) {
		this.scheduler = Executors.newScheduledThreadPool(10);
		initialize();
		setCanId(canId);
	}

	private void initialize() {
		vSpeed = 10;
		vTargetPos = 0;
		i_run = 10;

		eventBus = EventBusManager.ins().getCan0EventBus();
		uploadBus = EventBusManager.ins().getUploadServerEventBus();
		// This registration is what lets handleUploadEvent complete the waits created by
		// moveToHome and setVTargetPosition.
		uploadBus.register(this);// 注册工控机服务器
	}

	public void setCanId(int canId) {
		this.canId = canId;
	}
	
	public int servoOn() {
		boolean on = true;
		return CanPDU.getInstance(eventBus).sendWriteSingleCoil(canId, MOTOR_ENABLE_ADDRESS, on, timeout);
	}

	public int servoOff() {
		boolean on = false;
		return CanPDU.getInstance(eventBus).sendWriteSingleCoil(canId, MOTOR_ENABLE_ADDRESS, on, timeout);
	}

	public int stopRun() { // 仅仅执行急停
		boolean stop = true;
		return CanPDU.getInstance(eventBus).sendWriteSingleCoil(canId, STOP_ADDRESS, stop, timeout);
	}

	// 执行回零操作
	public int moveToHome() {
		// For example, a canId of X_CAN_ID + 2 gives motor index 2, the index the motor's report
		// must carry.
		UploadEvent homed = new UploadEvent(canId - CANFrameHeler.X_CAN_ID, UploadEventEnum.MOTOR_HOME_FINISHED);
		requestFutures.put(homed, new CompletableFuture<>()); // 发送命令前登记等待, 电机立即回报的完成事件不会丢失
		int res = CanPDU.getInstance(eventBus).sendWriteSingleCoil(canId, MOVE_HOME_ADDRESS, true, timeout);
		// On a failed send, the pre-registered future is removed so that no stale waiter stays in
		// the map, and CanPDU's nonzero code is returned.
		if (res != 0) {
			requestFutures.remove(homed);
			log.error("\nCAN PDU moveToHome FAILED");
			return res;
		}
		// computeIfAbsent in sendRequestMethod finds the future registered above, so this waits up
		// to 30 s and yields 0 if the report arrives or -1 if it does not.
		UploadResult result = sendRequestMethod(canId, UploadEventEnum.MOTOR_HOME_FINISHED, timeoutSync);
		log.info("\nCAN moveToHome");
		return result.code;
	}

	public int resetPosition() {// 执行清零位置操作
		boolean on = true;
		return CanPDU.getInstance(eventBus).sendWriteSingleCoil(canId, RESET_POSITION_ADDRESS, on, timeout);
	}

	// 设置电机转速
	public int setVTargetSpeed(int speed) {
		// Writes to SPEED_ADDRESS and returns as soon as CanPDU answers, without waiting for any
		// report and without changing vSpeed.
		short[] shortArray = IntToShortArray.intToShortArrayBigEndian(speed);
		return CanPDU.getInstance(eventBus).sendWriteMultipleRegisters(canId, SPEED_ADDRESS, shortArray, timeout);
	}

	public int setVSpeed(int vSpeed) {
		this.vSpeed = vSpeed;
		short[] shortArray = IntToShortArray.intToShortArrayBigEndian(vSpeed);
		return CanPDU.getInstance(eventBus).sendWriteMultipleRegisters(canId, V_SPEED_ADDRESS, shortArray, timeout);
	}

	/**
	 * Stores the target, sends it to V_TARGET_POSITION_ADDRESS, then blocks until
	 * MOTOR_MOVE_FINISHED arrives or timeoutSync expires.
	 */
	public int setVTargetPosition(int position) { 
		vTargetPos = position;
		UploadEvent reached = new UploadEvent(canId - CANFrameHeler.X_CAN_ID, UploadEventEnum.MOTOR_MOVE_FINISHED);
		requestFutures.put(reached, new CompletableFuture<>()); // 发送命令前登记等待, 同 moveToHome
		short[] shortArray = IntToShortArray.intToShortArrayBigEndian(position);
		int res = CanPDU.getInstance(eventBus).sendWriteMultipleRegisters(canId, V_TARGET_POSITION_ADDRESS, shortArray,
				timeout);
		if (res != 0) {
			requestFutures.remove(reached);
			log.error("\nCAN PDU setVTargetPosition FAILED");
			return res;
		}
		UploadResult result = sendRequestMethod(canId, UploadEventEnum.MOTOR_MOVE_FINISHED, timeoutSync);
		return result.code;
		
	}

	/**
	 * The byte current value is written into a single register at I_RUN_ADDRESS.
	 */
	public int setIRUN(byte ICUR) {
		i_run = ICUR;
		return CanPDU.getInstance(eventBus).sendWriteSingleRegister(canId, I_RUN_ADDRESS, ICUR, timeout);
	}

	/**
	 * Waits for the (motor index, event) report and returns code 0 if it arrives within the
	 * timeout, otherwise -1.
	 */
	public UploadResult sendRequestMethod(int canId, int event, Duration timeout) {
		// 创建一个唯一键（例如事件对象本身）
		UploadEvent eventKey = new UploadEvent(canId - CANFrameHeler.X_CAN_ID, event);
		// 取发送命令前登记的等待, 没有时新建
		CompletableFuture<UploadResult> result = requestFutures.computeIfAbsent(eventKey, k -> new CompletableFuture<>());
		// 返回超时错误
		scheduler.schedule(() -> {
			// The scheduled task and get() share the same deadline, so whichever fires first
			// completes the future with -1; with timeoutSync that is 30000 ms.
			if (!result.isDone()) {
				result.complete(new UploadResult(-1));
				requestFutures.remove(eventKey);
			}
		}, timeout.toMillis(), TimeUnit.MILLISECONDS);

		try {
			// 阻塞当前线程，等待 UploadEvent 响应
			return result.get(timeout.toMillis(), TimeUnit.MILLISECONDS);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			log.error("Error Waiting For Upload Response: {}", e.getMessage());
			result.complete(new UploadResult(-1));
			requestFutures.remove(eventKey);
			return new UploadResult(-1);
		} finally {
			// This two-argument remove drops the entry only while it still maps to this future, so
			// a newer wait registered under the same key survives.
			requestFutures.remove(eventKey, result); // 完成的等待由等待方移除
		}
	}

	@Subscribe
	public void handleUploadEvent(UploadEvent uploadEvent) {
		int motorIndex = uploadEvent.getMotor_index();
		int functionCode = uploadEvent.getEvent();

		log.debug("**** MOTOR CANTROL SUB: {}, functionCode: {}", motorIndex, functionCode);

		// A report with no waiting entry is ignored, while a report that finds an already
		// completed entry, for example one that timed out, logs the keys and removes that entry.
		CompletableFuture<UploadResult> result = requestFutures.get(uploadEvent);
		if (result != null && !result.isDone()) {
			// Completing the future wakes the thread blocked in sendRequestMethod's get() with
			// code 0.
			result.complete(new UploadResult(0));
		} else {
			if (result != null && result.isDone()) {
				log.warn("\n HANDLE INFO IS DONE");
				requestFutures.keySet().forEach((key) -> {
					log.info("key::::{}", key.toString());
					log.info("e::{}", uploadEvent.equals(key));
				});
				requestFutures.remove(uploadEvent);
			}
		}
	}
	
}
