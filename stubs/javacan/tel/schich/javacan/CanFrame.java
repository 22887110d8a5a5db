/*
 * Stand-in for javacan (tel.schich.javacan) on machines whose kernel has no SocketCAN: only the members that
 * org.galrenex.can calls. Built by the Maven profile can-standin only; the default build uses the real javacan.
 * Its can0 carries no hardware: StandInBoards answers as the boards would.
 */
package tel.schich.javacan;

import java.util.Arrays;

public class CanFrame {
    private final int id;
    private final byte[] data;

    private CanFrame(int id, byte[] data) {
        this.id = id;
        this.data = data;
    }

    public static CanFrame create(int id, byte flags, byte[] data) {
        return new CanFrame(id, data.clone());
    }

    public int getId() {
        return id;
    }

    public int getDataLength() {
        return data.length;
    }

    public void getData(byte[] dest, int offset, int length) {
        System.arraycopy(data, 0, dest, offset, length);
    }

    @Override
    public String toString() {
        return String.format("CanFrame(id=0x%X, data=%s)", id, Arrays.toString(data));
    }
}
