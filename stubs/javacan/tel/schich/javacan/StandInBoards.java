/*
 * Stand-in of the boards on can0, behind the javacan stand-in (profile can-standin): not javacan, and no hardware.
 * It answers the Modbus-like request PDUs [function, address, ...] of org.galrenex.can.CanPDU as the boards would:
 * the IO board at CAN id 8, the X, Y, Z motor boards at 9, 10, 11. A known address gets its request echoed on the
 * same id, another the exception reply [function | 0x80, address, 0x02]; other ids get no reply. A motor board keeps
 * its position: homing (coil 0x03) takes it to 0, a V target position (registers 0x08) to that value; shortly after
 * (at once, before its reply, when it is already there), it sends the upload event (id 0x10) [0x5A + axis, 2 after
 * homing / 1 after a move] and its status (id 0x11) [0x1A / 0x3A / 0x5A, position int32 big-endian, moving, at
 * origin, at limit].
 */
package tel.schich.javacan;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class StandInBoards {
    public static final StandInBoards CAN0 = new StandInBoards("can0");

    private static final int IO_BOARD = 0x08;
    private static final Set<Integer> IO_COILS = Set.of(0x21, 0x22, 0x23, 0x24, 0x25, 0x26, 0x27, 0x28, 0x29);
    private static final Set<Integer> IO_REGISTERS = Set.of(0x20, 0x21);
    private static final Set<Integer> MOTOR_COILS = Set.of(0x00, 0x01, 0x02, 0x03);
    private static final Set<Integer> MOTOR_REGISTERS = Set.of(0x00, 0x02, 0x04, 0x06, 0x08);
    private static final int[] MOTOR_STATUS_CODES = {0x1A, 0x3A, 0x5A};
    private static final long UPLOAD_DELAY_MILLIS = 200;

    private final String name;
    private final int[] positions = new int[3];
    private final List<RawCanChannel> channels = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService uploads = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "can0-boards");
        thread.setDaemon(true);
        return thread;
    });

    private StandInBoards(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }

    void attach(RawCanChannel channel) {
        channels.add(channel);
    }

    void detach(RawCanChannel channel) {
        channels.remove(channel);
    }

    /** Blocks until one of the channels has frames to read, and returns those that have. */
    public synchronized List<RawCanChannel> awaitReadable(List<RawCanChannel> watched) throws InterruptedException {
        List<RawCanChannel> ready = new ArrayList<>();
        while (true) {
            for (RawCanChannel channel : watched) {
                if (channel.hasFrames()) {
                    ready.add(channel);
                }
            }
            if (!ready.isEmpty()) {
                return ready;
            }
            wait();
        }
    }

    /** A frame written to the bus: the board at its id, if any, answers. */
    void receive(CanFrame frame) {
        int id = frame.getId();
        boolean motor = id >= 0x09 && id <= 0x0B;
        if (id != IO_BOARD && !motor) {
            return;
        }
        byte[] pdu = new byte[frame.getDataLength()];
        frame.getData(pdu, 0, pdu.length);
        int function = pdu[0] & 0xFF;
        int address = pdu[1] & 0xFF;
        boolean coil = function == 0x01 || function == 0x05 || function == 0x0F;
        Set<Integer> addresses = motor ? (coil ? MOTOR_COILS : MOTOR_REGISTERS) : (coil ? IO_COILS : IO_REGISTERS);
        if (!addresses.contains(address)) {
            send(id, new byte[]{(byte) (function | 0x80), (byte) address, 0x02});
            return;
        }
        int axis = id - 0x09;
        if (motor && function == 0x05 && address == 0x03 && pdu[2] != 0) {
            arrive(axis, 0, 2);
        } else if (motor && function == 0x10 && address == 0x08) {
            arrive(axis, ByteBuffer.wrap(pdu, 3, 4).getInt(), 1);
        }
        send(id, pdu);
    }

    private void arrive(int axis, int position, int event) {
        Runnable upload = () -> {
            send(0x10, new byte[]{(byte) (0x5A + axis), (byte) event});
            send(0x11, ByteBuffer.allocate(8).put((byte) MOTOR_STATUS_CODES[axis]).putInt(position)
                    .put((byte) 0).put((byte) (position == 0 ? 1 : 0)).put((byte) 0).array());
        };
        if (positions[axis] == position) {
            upload.run(); // already there: it reports at once, before its reply
        } else {
            uploads.schedule(upload, UPLOAD_DELAY_MILLIS, TimeUnit.MILLISECONDS);
        }
        positions[axis] = position;
    }

    private void send(int id, byte[] data) {
        CanFrame frame = CanFrame.create(id, (byte) 0, data);
        for (RawCanChannel channel : channels) {
            channel.deliver(frame);
        }
        synchronized (this) {
            notifyAll();
        }
    }
}
