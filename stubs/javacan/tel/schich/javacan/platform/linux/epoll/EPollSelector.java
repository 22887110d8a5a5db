/*
 * Stand-in for javacan (tel.schich.javacan) on machines whose kernel has no SocketCAN: only the members that
 * org.galrenex.can calls. Built by the Maven profile can-standin only; the default build uses the real javacan.
 * Its can0 carries no hardware: StandInBoards answers as the boards would.
 */
package tel.schich.javacan.platform.linux.epoll;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import tel.schich.javacan.RawCanChannel;
import tel.schich.javacan.StandInBoards;
import tel.schich.javacan.platform.linux.UnixFileDescriptor;
import tel.schich.javacan.select.IOEvent;
import tel.schich.javacan.select.SelectorRegistration;

/** Waits until a registered channel has frames to read. */
public class EPollSelector {
    private final List<RawCanChannel> channels = new ArrayList<>();

    public static EPollSelector open() throws IOException {
        return new EPollSelector();
    }

    public void register(RawCanChannel channel, Set<SelectorRegistration.Operation> operations) throws IOException {
        channels.add(channel);
    }

    public List<IOEvent<UnixFileDescriptor>> select() throws IOException {
        List<IOEvent<UnixFileDescriptor>> events = new ArrayList<>();
        try {
            for (RawCanChannel ignored : StandInBoards.CAN0.awaitReadable(channels)) {
                events.add(new IOEvent<>(EnumSet.of(SelectorRegistration.Operation.READ)));
            }
        } catch (InterruptedException e) {
            throw new InterruptedIOException(e.getMessage());
        }
        return events;
    }

    public void close() throws IOException {
        channels.clear();
    }
}
