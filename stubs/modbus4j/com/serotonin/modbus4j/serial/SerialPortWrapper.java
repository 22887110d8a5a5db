/*
 * Stand-in for modbus4j (com.serotonin.modbus4j), which Maven Central does not serve:
 * only the members that org.galrenex.modbus calls, doing real Modbus RTU.
 */
package com.serotonin.modbus4j.serial;

import java.io.InputStream;
import java.io.OutputStream;

public interface SerialPortWrapper {
    void open() throws Exception;

    void close() throws Exception;

    InputStream getInputStream();

    OutputStream getOutputStream();

    int getBaudRate();

    int getStopBits();

    int getParity();

    int getDataBits();
}
