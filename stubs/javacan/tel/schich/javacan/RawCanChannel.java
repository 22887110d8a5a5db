/*
 * Stand-in for javacan (tel.schich.javacan) on machines whose kernel has no SocketCAN: only the members that
 * org.galrenex.can calls. Built by the Maven profile can-standin only; the default build uses the real javacan.
 * Its can0 carries no hardware: StandInBoards answers as the boards would.
 */
package tel.schich.javacan;

import java.io.IOException;
import java.net.SocketOption;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import tel.schich.javacan.platform.linux.LinuxNativeOperationException;

/** A raw CAN socket on the stand-in bus: it writes to the boards and reads without blocking what they send. */
public class RawCanChannel {
    private final Queue<CanFrame> received = new ConcurrentLinkedQueue<>();

    RawCanChannel() {
    }

    public <T> RawCanChannel setOption(SocketOption<T> option, T value) throws IOException {
        return this; // the stand-in never echoes a channel's own frames
    }

    public RawCanChannel configureBlocking(boolean block) throws IOException {
        return this; // reads never block, as CanController configures it
    }

    public RawCanChannel bind(NetworkDevice device) throws IOException {
        StandInBoards.CAN0.attach(this);
        return this;
    }

    public CanFrame read() throws IOException {
        CanFrame frame = received.poll();
        if (frame == null) {
            throw new LinuxNativeOperationException("Resource temporarily unavailable", 11); // EAGAIN
        }
        return frame;
    }

    public int write(CanFrame frame) throws IOException {
        StandInBoards.CAN0.receive(frame);
        return frame.getDataLength();
    }

    public void close() throws IOException {
        StandInBoards.CAN0.detach(this);
    }

    boolean hasFrames() {
        return !received.isEmpty();
    }

    void deliver(CanFrame frame) {
        received.add(frame);
    }
}
