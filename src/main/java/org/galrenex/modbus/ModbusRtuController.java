/*
 * Reads and writes holding registers on Modbus RTU slaves through a modbus4j master that runs over
 * a JSerialCommWrapper. The constructor fixes the framing at 8 data bits, 1 stop bit and no
 * parity. It then connects at once and throws IllegalStateException if init fails, so a
 * constructed instance has had init() succeed. Register calls never throw transport errors: reads
 * return null on failure, and writes return 0 on success or -1 otherwise. close() destroys the
 * master and closes serialPort.
 */
package org.galrenex.modbus;

import com.fazecast.jSerialComm.SerialPort;
import com.serotonin.modbus4j.ModbusFactory;
import com.serotonin.modbus4j.ModbusMaster;
import com.serotonin.modbus4j.exception.ModbusInitException;
import com.serotonin.modbus4j.exception.ModbusTransportException;
import com.serotonin.modbus4j.msg.ReadHoldingRegistersRequest;
import com.serotonin.modbus4j.msg.ReadHoldingRegistersResponse;
import com.serotonin.modbus4j.msg.WriteRegisterRequest;
import com.serotonin.modbus4j.msg.WriteRegisterResponse;
import com.serotonin.modbus4j.serial.SerialPortWrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModbusRtuController {

	private static final Logger log = LoggerFactory.getLogger(ModbusRtuController.class);

	private ModbusMaster master;
    /**
     * Obtained separately by the same port name and set only to the baud rate; close() is the only
     * method that uses it.
     */
    private final SerialPort serialPort;
    /**
     * Kept so that connect and reconnect can build new masters over the same wrapper.
     */
    SerialPortWrapper wrapper;
    private final ModbusFactory factory;
    private boolean isConnected = false;

    public ModbusRtuController(String portName, int baudRate) {
    	serialPort = SerialPort.getCommPort(portName);
        serialPort.setBaudRate(baudRate);
        wrapper = new JSerialCommWrapper(portName, baudRate,8, 1, SerialPort.NO_PARITY);
        factory = new ModbusFactory();
        // Connecting inside the constructor means master is non-null before any read, write or
        // close.
        if (!connect()) {
            throw new IllegalStateException("Modbus init failed on serial port " + portName);
        }
    }

    // 返回读到的寄存器值, 失败时返回 null
    public short[] readHoldingRegisters(int slaveId, int registerAddress, int numRegisters) {
        try {
            ReadHoldingRegistersRequest request = new ReadHoldingRegistersRequest(slaveId, registerAddress, numRegisters);
            // The master answers a read request with a ReadHoldingRegistersResponse, which makes
            // this cast match the request type.
            ReadHoldingRegistersResponse response = (ReadHoldingRegistersResponse) master.send(request);
            if (!response.isException()) {
                // The register values come back as shorts, one per register read.
                return response.getShortData();
            } else {
                return null;
            }
        } catch (ModbusTransportException e) {
        	log.error(e.getMessage(), e);
            e.printStackTrace();
            return null;
        }
    }

	/**
	 * Writes one holding register and returns 0 when the slave accepts it, or -1 for an exception
	 * response or a transport failure, which is logged.
	 */
	public int writeHoldingRegister(int slaveId, int registerAddress, int value) {
		try {
			WriteRegisterRequest request = new WriteRegisterRequest(slaveId, registerAddress, value);
			WriteRegisterResponse response = (WriteRegisterResponse) master.send(request);
			if (!response.isException()) {
				return 0;
			} else {
				return -1;
			}
		} catch (ModbusTransportException e) {
			log.error(e.getMessage(), e);
			e.printStackTrace();
		}
		return -1;
	}

    /**
     * Each call builds a fresh master over the wrapper, and isConnected records only whether its
     * init() succeeded.
     */
    private boolean connect() {
    	master = factory.createRtuMaster(wrapper);
    	try {
			master.init();
			isConnected = true;
		} catch (ModbusInitException e) {
			isConnected = false;
			log.error("ModbusInit Exception", e);
			e.printStackTrace();
		}
    	return isConnected;
    }
    /**
     * Discards the current master and initializes a new one over the same wrapper, returning the
     * init outcome just as connect does.
     */
    private boolean reconnect() {
    	master.destroy();
    	master = factory.createRtuMaster(wrapper);
    	try {
    		master.destroy();
    		master = factory.createRtuMaster(wrapper);
    		master.init();
    		isConnected = true;
    	} catch (ModbusInitException ex) {
    		isConnected = false;
    		log.error("Modbus Reconnect Exception", ex);
			ex.printStackTrace();
        }
    	return isConnected;
    }

    /**
     * The master is destroyed before serialPort is closed.
     */
    public void close() {
    	master.destroy();
        serialPort.closePort();
    }
}
