/*
 * Sends Modbus-style write requests over CAN and blocks the caller until a matching reply, an
 * error reply or a timeout. Each send method builds a PDU of function code, address and payload,
 * uses the slave id as the CAN ID instead of putting it in the PDU, stores a CompletableFuture
 * under a RequestKey and posts a CanPDURequestEvent. onModbusResponse completes that future from a
 * CanPDUResponseEvent, and a scheduled task completes it with ILLEGAL_TIME_OUT otherwise. The send
 * methods lock the single instance, so requests go out one at a time.
 */
package org.galrenex.can;

import java.time.Duration;
import java.util.Arrays;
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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CanPDU
 *
 * @Description: Can PDU 协议数据单元 Modbus PDU的基础上采用单例模式（Singleton Pattern）来管理与CAN总线的通信，以确保只有一个实例在管理通信。在构造函数中通过EventBus进行事件的注册。
 * 使用ConcurrentHashMap 来存储请求的CompletableFuture，以便在接收到Modbus响应后能够快速查找和处理。
 *
 */
@SuppressWarnings({"unused", "SameParameterValue"})
public class CanPDU {
    private static final Logger LOGGER = LoggerFactory.getLogger(CanPDU.class);
    // volatile so the double-checked locking in getInstance publishes a fully built instance.
    private static volatile CanPDU instance; // 实例
    private final EventBus eventBus; // EventBus 事件总线
    // Pending requests; an entry is removed when its future is completed by a reply, the timeout
    // task or a failed wait.
    private final Map<RequestKey, CompletableFuture<CanPDUResponseResult>> requestFutures;
    // Single thread that runs the per-request timeout tasks.
    private final ScheduledExecutorService scheduler;


    // 私有构造函数，防止外部实例化
    private CanPDU(EventBus eventBus) {
        this.eventBus = eventBus;
        this.requestFutures = new ConcurrentHashMap<>();
        this.scheduler = Executors.newScheduledThreadPool(1);
        this.eventBus.register(this); // 注册事件总线 EventBus
    }

    // 获取单例实例的方法
    public static CanPDU getInstance(EventBus eventBus) {
        // Only the first call's eventBus is used; later calls get the existing instance whatever
        // bus they pass.
        if (instance == null) {
            synchronized (CanPDU.class) {
                if (instance == null) {
                    instance = new CanPDU(eventBus);
                }
            }
        }
        return instance;
    }

    // 公共方法：发送写单个线圈请求
    public int sendWriteSingleCoil(int slaveId, byte address, boolean value, Duration timeout) {
        // Each send method returns 0 on success, the device's error code, 0x44 on timeout, or 0x10
        // when the wait fails otherwise.
        synchronized (this) {
            // The builder maps any non-zero value to 0xFF again.
            byte coilValue = value ? (byte) 0xFF : (byte) 0x00;
            RequestKey requestKey = new RequestKey(slaveId, CanPDUFunctionCodes.WRITE_SINGLE_COIL, address);
            byte[] data = generate_write_single_coil_request(slaveId, address, coilValue);
            CanPDUResponseResult result = sendGenericRequest(requestKey, data, timeout);
            return result.getCode();
        }
    }

    // 公共方法：发送写多个线圈请求
    public int sendWriteMultipleCoils(int slaveId, byte address, boolean[] values, Duration timeout) {
        synchronized (this) {
            // Only the low 8 bits of the length are sent, e.g. 300 coils give a count byte of 44.
            byte quantity = (byte) values.length;
            byte[] coilValues = new byte[values.length];
            for (int i = 0; i < values.length; i++) {
                // One byte per coil, 0 or 1; the builder bit-reverses each, so a 1 goes out as
                // 0x80.
                coilValues[i] = (byte) (values[i] ? 1 : 0);
            }
            RequestKey requestKey = new RequestKey(slaveId, CanPDUFunctionCodes.WRITE_MULTIPLE_COILS, address);
            byte[] data = generate_write_multiple_coils_request(slaveId, address, quantity, coilValues);
            CanPDUResponseResult result = sendGenericRequest(requestKey, data, timeout);
            return result.getCode();
        }
    }

    // 公共方法：发送写单个寄存器请求
    public int sendWriteSingleRegister(int slaveId, byte address, short value, Duration timeout) {
        synchronized (this) {
            RequestKey requestKey = new RequestKey(slaveId, CanPDUFunctionCodes.WRITE_SINGLE_REGISTER, address);
            byte[] data = generate_write_single_register_request(slaveId, address, value);
            CanPDUResponseResult result = sendGenericRequest(requestKey, data, timeout);
            return result.getCode();
        }
    }

    // 公共方法：发送写多个寄存器请求
    public int sendWriteMultipleRegisters(int slaveId, byte address, short[] values, Duration timeout) {
        synchronized (this) {
            // The length cast to a byte is also what the builder uses to decide how many registers
            // to write.
            byte quantity = (byte) values.length;
            RequestKey requestKey = new RequestKey(slaveId, CanPDUFunctionCodes.WRITE_MULTIPLE_REGISTERS, address);
            byte[] data = generate_write_multiple_registers_request(slaveId, address, quantity, values);
            CanPDUResponseResult result = sendGenericRequest(requestKey, data, timeout);
            return result.getCode();
        }
    }

    // 通用发送请求的方法 将生成请求和发送事件的逻辑集中处理，减少重复代码。
    private CanPDUResponseResult sendGenericRequest(RequestKey requestKey, byte[] data, Duration timeout) {
        // Putting a new future under an existing key replaces the earlier one.
        int canId = requestKey.getCanId();
        int functionCode = requestKey.getFunctionCode();
        CanPDURequestEvent requestEvent = new CanPDURequestEvent(canId, data, functionCode, timeout);
        CompletableFuture<CanPDUResponseResult> result = new CompletableFuture<>();
        requestFutures.put(requestKey, result);
        // 使用 scheduler 实例来调度任务
        scheduler.schedule(() -> {
            // Runs once the timeout has elapsed and does nothing if a reply already completed the
            // future.
            if (!result.isDone()) {
                LOGGER.warn("Timeout waiting for Modbus response for CAN ID: {} and function code: {}", canId, functionCode);
                result.complete(new CanPDUResponseResult(CanPDUErrorCodes.ILLEGAL_TIME_OUT, null));
                requestFutures.remove(requestKey);
            }
        }, timeout.toMillis(), TimeUnit.MILLISECONDS);
        // 通过事件总线发送请求事件
        eventBus.post(requestEvent);
        try {
            // This wait starts only after post returns, so when the subscriber blocks the poster,
            // the scheduled task usually completes the future first. Example: with a 500 ms
            // timeout the task fires at 500 ms and get then finds the future done.
            return result.get(timeout.toMillis(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            LOGGER.error("Error waiting for Modbus response: {}", e.getMessage());
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            // complete has no effect on an already completed future.
            result.complete(new CanPDUResponseResult(e instanceof TimeoutException ? CanPDUErrorCodes.ILLEGAL_TIME_OUT : CanPDUErrorCodes.ILLEGAL_EXCEPTION, null));
            requestFutures.remove(requestKey);
            return result.join(); // 超时任务先完成时取它的结果
        }
    }

    // 生成读取线圈请求的方法 读取线圈请求不关注从设备地址（slaveId），因为它针对的是特定的。
    public static byte[] generate_read_coils_request(int slaveId, byte startAddress, byte coilCount) {
        // Three bytes: 0x01, start address, coil count; slaveId is not used.
        byte[] pdu = new byte[3];
        pdu[0] = CanPDUFunctionCodes.READ_COILS;
        pdu[1] = startAddress;
        pdu[2] = coilCount;

        return pdu;
    }

    // 写单个线圈 --- 功能码 线圈地址 线圈值
    public static byte[] generate_write_single_coil_request(int slaveId, byte coilAddress, byte value) {
        // Switching coil 0x10 on gives {0x05, 0x10, 0xFF}.
        byte[] pdu = new byte[3];
        pdu[0] = CanPDUFunctionCodes.WRITE_SINGLE_COIL;
        // 不传 从设备地址（slaveId）
        pdu[1] = coilAddress;
        // value 非 0 时写入 0xFF，否则写入 0x00
        pdu[2] = (value != 0) ? (byte) 0xFF : (byte) 0x00;

        return pdu;
    }

    // 写多个线圈 --- 功能码 起始地址 线圈数量 线圈值
    public static byte[] generate_write_multiple_coils_request(int slaveId, byte startAddress, byte quantity, byte[] values) {

        // Same length as values, e.g. {1, 0, 1} becomes {0x80, 0x00, 0x80}, so with quantity 3 the
        // PDU is {0x0F, addr, 3, 0x80, 0x00, 0x80}.
        byte[] compressedBytes = ByteBitConverter.bytesToBits(values);

        int byteCount = compressedBytes.length;
        byte[] pdu = new byte[3 + byteCount];
        pdu[0] = CanPDUFunctionCodes.WRITE_MULTIPLE_COILS;
        // 不传 从设备地址（slaveId）
        pdu[1] = startAddress;
        pdu[2] = quantity;

        // 将压缩字节复制到 PDU 中
        System.arraycopy(compressedBytes, 0, pdu, 3, byteCount);


        return pdu;
    }

    // generate_write_single_register_request 生成请求 写单个寄存器 功能码 0x06  2 Byte: 寄存器值  --- 功能码 寄存器地址 寄存器值
    public static byte[] generate_write_single_register_request(int slaveId, byte registerAddress, short value) {
        // The value goes out big-endian: 0x1234 gives {0x06, addr, 0x12, 0x34}, and -1 gives 0xFF
        // 0xFF.
        byte[] pdu = new byte[4];
        pdu[0] = CanPDUFunctionCodes.WRITE_SINGLE_REGISTER;
        // 不传 从设备地址（slaveId）
        pdu[1] = registerAddress;
        pdu[2] = (byte) (value >> 8);
        pdu[3] = (byte) value;

        return pdu;
    }

    // generate_write_multiple_registers_request 生成请求 写多个寄存器 功能码 0x10  每个寄存器值 2 Byte    --- 功能码 寄存器起始地址 寄存器数量 寄存器值
    public static byte[] generate_write_multiple_registers_request(int slaveId, byte startAddress, byte registerCount, short[] values) {
        // registerCount, not values.length, sizes the PDU, so values needs at least that many
        // entries; two registers give 7 bytes.
        int byteCount = registerCount * 2;
        byte[] pdu = new byte[3 + byteCount];
        pdu[0] = CanPDUFunctionCodes.WRITE_MULTIPLE_REGISTERS;
        // 不传 从设备地址（slaveId）
        pdu[1] = startAddress;
        pdu[2] = registerCount;

        // 将寄存器值复制到 PDU 中
        for (int i = 0; i < registerCount; i++) {
            short value = values[i];
            pdu[3 + i * 2] = (byte) (value >> 8);
            pdu[3 + i * 2 + 1] = (byte) value;
        }

        return pdu;
    }

    // 处理正常响应
    private static CanPDUResponseResult handleNormalResponse(byte functionCode, byte[] pdu, byte address) {
        // Only the function code decides: every listed code yields CAN_PDU_OK without reading the
        // rest of the PDU, and any other gives ILLEGAL_FUNCTION.
        switch (functionCode) {
            case CanPDUFunctionCodes.READ_COILS:
            case CanPDUFunctionCodes.READ_DISCRETE_INPUTS:
            case CanPDUFunctionCodes.READ_HOLDING_REGISTERS:
            case CanPDUFunctionCodes.WRITE_SINGLE_COIL:
            case CanPDUFunctionCodes.WRITE_SINGLE_REGISTER:
                return handleWriteSingleResponse(pdu, address);
            case CanPDUFunctionCodes.WRITE_MULTIPLE_COILS:
            case CanPDUFunctionCodes.WRITE_MULTIPLE_REGISTERS:
                return handleWriteMultipleCoilsResponse(pdu, address);
            default:
                return new CanPDUResponseResult(CanPDUErrorCodes.ILLEGAL_FUNCTION, null);
        }
    }

    // 处理写单个操作的响应
    private static CanPDUResponseResult handleWriteSingleResponse(byte[] pdu, byte address) {
        return new CanPDUResponseResult(CanPDUErrorCodes.CAN_PDU_OK, null);
    }

    // 处理写多个线圈的响应
    private static CanPDUResponseResult handleWriteMultipleCoilsResponse(byte[] pdu, byte address) {
        return new CanPDUResponseResult(CanPDUErrorCodes.CAN_PDU_OK, null);
    }

    // 处理错误
    private static void handleError(byte functionCode, byte errorCode) {
        // Strips the error flag, e.g. 0x86 becomes 6.
        byte originalFunctionCode = (byte) (functionCode & 0x7f); // 计算原始功能码
        switch (errorCode) {
            case CanPDUErrorCodes.ILLEGAL_FUNCTION:
                LOGGER.error("功能码 {} 错误: 非法功能码", originalFunctionCode);
                break;
            case CanPDUErrorCodes.ILLEGAL_DATA_ADDRESS:
                LOGGER.error("功能码 {} 错误: 非法数据地址", originalFunctionCode);
                break;
            case CanPDUErrorCodes.ILLEGAL_DATA_VALUE:
                LOGGER.error("功能码 {} 错误: 非法数据值", originalFunctionCode);
                break;
            default:
                LOGGER.error("功能码 {} 错误: 未知错误码 {}", originalFunctionCode, errorCode);
                break;
        }
    }

    /**
     * 订阅 CanPDUResponseEvent，处理从CAN总线接收的Modbus响应数据。
     * 处理响应之前先检查对应请求是否存在，若 requestFuture 不存在或已完成，则记录警告并忽略该响应。
     */
    @Subscribe
    public void onModbusResponse(CanPDUResponseEvent responseEvent) {
        byte[] pdu = responseEvent.getData();
        // A null payload returns without a log; one-byte replies are logged and dropped because
        // the address byte is needed for the key.
        if (pdu == null || pdu.length < 2) {
            if (pdu != null) {
                LOGGER.error("未知响应PDU: {}", Arrays.toString(pdu));
            }
            return;
        }
        LOGGER.debug("Received Modbus response: {}", Arrays.toString(pdu));
        int canId = responseEvent.getCanId();
        byte functionCode = pdu[0];
        byte address = pdu[1]; // 导出地址
        // Masking bit 7 lets an error reply 0x85 find the request stored under 0x05; the reply
        // must echo the requested address in pdu[1].
        RequestKey requestKey = new RequestKey(canId, functionCode & 0x7F, address);
        CompletableFuture<CanPDUResponseResult> result = requestFutures.get(requestKey);
        if (result == null || result.isDone()) {
            LOGGER.warn("Received Modbus response: {} 未找到对应请求帧", Arrays.toString(pdu));
            return;
        }
        // 检查是否是错误响应
        if ((functionCode & 0x80) != 0) { // 错误响应的功能码最高位为1
            // A two-byte error reply gets ILLEGAL_EXCEPTION (0x10) as its code.
            byte errorCode = pdu.length > 2 ? pdu[2] : CanPDUErrorCodes.ILLEGAL_EXCEPTION; // 没有错误码的错误响应
            handleError(functionCode, errorCode);
            result.complete(new CanPDUResponseResult(errorCode, null));
            requestFutures.remove(requestKey);
        } else {
            // 处理正常返回的响应
            var pduResponse = handleNormalResponse(functionCode, pdu, address);
            result.complete(pduResponse);
            requestFutures.remove(requestKey);
        }
    }

    // 在应用程序关闭时调用此方法以关闭调度器 否则后台不会停
    public void shutdown() {
        scheduler.shutdown();
    }
}
