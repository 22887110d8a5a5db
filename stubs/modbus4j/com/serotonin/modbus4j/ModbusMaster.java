/*
 * Stand-in for modbus4j (com.serotonin.modbus4j), which Maven Central does not serve:
 * only the members that org.galrenex.modbus calls, doing real Modbus RTU.
 */
package com.serotonin.modbus4j;

import com.serotonin.modbus4j.exception.ModbusInitException;
import com.serotonin.modbus4j.exception.ModbusTransportException;
import com.serotonin.modbus4j.msg.ModbusRequest;
import com.serotonin.modbus4j.msg.ModbusResponse;
import com.serotonin.modbus4j.serial.SerialPortWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;

/** A Modbus RTU master over the wrapper's streams: frames with CRC-16/Modbus, one reply awaited per request. */
public class ModbusMaster {
    /**
     * Each request gets one try within this time; modbus4j's master by default retries a timed-out
     * request twice.
     */
    private static final long TIMEOUT_MILLIS = 500;
    private final SerialPortWrapper wrapper;

    ModbusMaster(SerialPortWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public void init() throws ModbusInitException {
        try {
            wrapper.open();
        } catch (Exception e) {
            throw new ModbusInitException(e);
        }
    }

    public ModbusResponse send(ModbusRequest request) throws ModbusTransportException {
        try {
            byte[] frame = request.toFrame();
            byte[] out = Arrays.copyOf(frame, frame.length + 2);
            int crc = crc(frame, frame.length);
            out[frame.length] = (byte) crc;
            out[frame.length + 1] = (byte) (crc >> 8);
            OutputStream output = wrapper.getOutputStream();
            output.write(out);
            output.flush();

            // slave id, function code, then an exception code, a byte count (0x03) or address and value (0x06)
            InputStream input = wrapper.getInputStream();
            long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
            byte[] reply = new byte[256];
            readFully(input, reply, 0, 3, deadline);
            // Reply length is known only for exceptions (5 bytes), for 0x03 (5 plus the byte
            // count, so 2 registers give 9) and otherwise 8, as for 0x06; modbus4j also sizes
            // replies for its other function codes.
            int length = (reply[1] & 0x80) != 0 ? 5 : reply[1] == 0x03 ? 5 + (reply[2] & 0xFF) : 8;
            readFully(input, reply, 3, length - 3, deadline);
            if (crc(reply, length - 2) != ((reply[length - 2] & 0xFF) | (reply[length - 1] & 0xFF) << 8)) {
                throw new ModbusTransportException("CRC mismatch in reply");
            }
            return request.createResponse(Arrays.copyOf(reply, length - 2));
        } catch (IOException e) {
            throw new ModbusTransportException(e);
        }
    }

    public void destroy() {
        try {
            wrapper.close();
        } catch (Exception e) {
            // closing is best effort, as in modbus4j
        }
    }

    private static void readFully(InputStream input, byte[] buffer, int offset, int length, long deadline)
            throws IOException, ModbusTransportException {
        while (length > 0) {
            int available = input.available();
            if (available > 0) {
                int read = input.read(buffer, offset, Math.min(length, available));
                offset += read;
                length -= read;
            } else if (System.currentTimeMillis() > deadline) {
                throw new ModbusTransportException("No whole reply within " + TIMEOUT_MILLIS + " ms");
            } else {
                LockSupport.parkNanos(1_000_000);
            }
        }
    }

    /** CRC-16/Modbus of the first length bytes. */
    static int crc(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }
}
