package org.galrenex.modbus;

import java.util.Arrays;

/**
 * ModbusRtuExample
 * @Description: ModbusRtuController 示例: 写一个保持寄存器, 再读回, 打印写的结果 (0 成功, -1 失败) 和读到的值 (失败为 null)。
 * 参数: 串口 (默认 /tmp/ttyMODBUS), 从站 ID (默认 1), 寄存器地址 (默认 5), 写入值 (默认 1234)。
 */
public class ModbusRtuExample {
    public static void main(String[] args) {
        String port = args.length > 0 ? args[0] : "/tmp/ttyMODBUS";
        // Non-numeric arguments throw NumberFormatException before the port is opened.
        int slaveId = args.length > 1 ? Integer.parseInt(args[1]) : 1;
        int address = args.length > 2 ? Integer.parseInt(args[2]) : 5;
        int value = args.length > 3 ? Integer.parseInt(args[3]) : 1234;

        // Baud rate is fixed at 9600.
        ModbusRtuController controller = new ModbusRtuController(port, 9600);
        System.out.println("write register " + address + " = " + value + ": " + controller.writeHoldingRegister(slaveId, address, value));
        // Reads one register at the same address after the write, so a successful write shows its
        // value.
        System.out.println("read register " + address + ": " + Arrays.toString(controller.readHoldingRegisters(slaveId, address, 1)));
        controller.close();
    }
}
