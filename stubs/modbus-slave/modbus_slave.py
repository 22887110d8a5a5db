#!/usr/bin/env python3
"""Stand-in for a Modbus RTU slave device on a serial port: no hardware, a pseudo-terminal instead.

Publishes the pty as a symlink at the path given on the command line, holds a table of holding registers
(addresses 0 to 15) for one slave id, and answers function 0x03 (read holding registers) and 0x06 (write single
register) with CRC-16/Modbus; an address outside the table gets exception 0x02, another function exception 0x01.
It logs each answer on standard output.

    python3 stubs/modbus-slave/modbus_slave.py /tmp/ttyMODBUS [--slave 1]
"""
import argparse
import os
import pty
import struct
import sys
import tty

REGISTERS = 16


def crc16(data):
    crc = 0xFFFF
    for byte in data:
        crc ^= byte
        for _ in range(8):
            crc = (crc >> 1) ^ 0xA001 if crc & 1 else crc >> 1
    return crc


def frame(pdu):
    return pdu + struct.pack('<H', crc16(pdu))


def answer(request, slave, table):
    """The reply to one request frame (without its CRC), or None for another slave."""
    unit, function, address, value = struct.unpack('>BBHH', request)
    if unit != slave:
        return None
    if function not in (0x03, 0x06):
        log('function 0x%02X refused (exception 0x01)' % function)
        return frame(bytes([unit, function | 0x80, 0x01]))
    count = value if function == 0x03 else 1
    if count < 1 or address + count > REGISTERS:
        log('address 0x%04X x%d outside the table (exception 0x02)' % (address, count))
        return frame(bytes([unit, function | 0x80, 0x02]))
    if function == 0x06:
        table[address] = value
        log('write register 0x%04X = %d' % (address, value))
        return frame(request)
    values = table[address:address + count]
    log('read %d register(s) at 0x%04X: %s' % (count, address, values))
    return frame(bytes([unit, function, 2 * count]) + struct.pack('>%dH' % count, *values))


def log(message):
    print('modbus slave: ' + message, flush=True)


def main():
    parser = argparse.ArgumentParser(description='Modbus RTU slave stand-in on a pseudo-terminal')
    parser.add_argument('port', help='path of the symlink to publish the pty at')
    parser.add_argument('--slave', type=int, default=1, help='slave id (default 1)')
    args = parser.parse_args()

    master, slave_fd = pty.openpty()
    tty.setraw(slave_fd)  # bytes pass unchanged; the slave end stays open so that clients may come and go
    if os.path.lexists(args.port):
        os.remove(args.port)
    os.symlink(os.ttyname(slave_fd), args.port)
    log('slave %d on %s (%s)' % (args.slave, args.port, os.ttyname(slave_fd)))

    table = [0] * REGISTERS
    buffer = b''
    try:
        while True:
            buffer += os.read(master, 256)
            while len(buffer) >= 8:  # every request it answers is 8 bytes long
                request, crc = buffer[:6], struct.unpack('<H', buffer[6:8])[0]
                if crc16(request) != crc:
                    buffer = buffer[1:]  # not at a frame's start: resynchronise
                    continue
                buffer = buffer[8:]
                reply = answer(request, args.slave, table)
                if reply:
                    os.write(master, reply)
    except KeyboardInterrupt:
        pass
    finally:
        os.remove(args.port)


if __name__ == '__main__':
    sys.exit(main())
