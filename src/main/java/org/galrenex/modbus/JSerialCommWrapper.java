/*
 * Adapts a jSerialComm serial port to modbus4j's SerialPortWrapper so that a modbus4j RTU master
 * can drive it. The constructor looks the port up by name and applies baud rate, data bits, stop
 * bits and parity straight away. The port itself is opened only when modbus4j calls open(). The
 * stream getters hand back the port's own streams, and the numeric getters return the values given
 * to the constructor.
 */
package org.galrenex.modbus;

import com.fazecast.jSerialComm.SerialPort;
import com.serotonin.modbus4j.serial.SerialPortWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JSerialCommWrapper implements SerialPortWrapper {

    private static final Logger log = LoggerFactory.getLogger(JSerialCommWrapper.class);

    private final int baudRate;
    private final int dataBits;
    private final int stopBits;
    private final int parity;
    /**
     * Configured in the constructor but left closed, so its streams are usable only after open()
     * succeeds.
     */
    private final SerialPort serialPort;

    public JSerialCommWrapper(String portName, int baudRate, int dataBits, int stopBits, int parity) {
        this.baudRate = baudRate;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
        this.parity = parity;
        this.serialPort = SerialPort.getCommPort(portName);
        this.serialPort.setBaudRate(this.baudRate);
        this.serialPort.setNumDataBits(this.dataBits);
        this.serialPort.setNumStopBits(this.stopBits);
        this.serialPort.setParity(this.parity);
    }

    @Override
    public void open()  throws Exception{
        // openPort reports failure by returning false rather than throwing, so the false result is
        // turned into an IOException to make the master's init fail.
        if (!serialPort.openPort()) {
            log.warn("Could not open serial port {}",serialPort.getSystemPortName());
            throw new IOException("Failed to open serial port: " + serialPort.getSystemPortName());
        }

        log.info("Opened serial port: "+serialPort.getSystemPortName());
    }

    @Override
    public void close() throws Exception{
        if (serialPort != null) {
        	serialPort.closePort();
        	log.info("Closed serial port: {}", serialPort.getSystemPortName());
        } else {
            log.warn("Could not close serial port: {} null", serialPort.getSystemPortName());
        }
    }

    @Override
    public InputStream getInputStream() {
        return serialPort.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() {
        return serialPort.getOutputStream();
    }

    @Override
    public int getBaudRate() {
        return baudRate;
    }

    @Override
    public int getStopBits() {
        return stopBits;
    }

    @Override
    public int getParity() {
        return parity;
    }

    @Override
    public int getDataBits() {
        return dataBits;
    }
}
