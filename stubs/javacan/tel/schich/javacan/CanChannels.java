/*
 * Stand-in for javacan (tel.schich.javacan) on machines whose kernel has no SocketCAN: only the members that
 * org.galrenex.can calls. Built by the Maven profile can-standin only; the default build uses the real javacan.
 * Its can0 carries no hardware: StandInBoards answers as the boards would.
 */
package tel.schich.javacan;

import java.io.IOException;

public class CanChannels {
    public static RawCanChannel newRawChannel() throws IOException {
        return new RawCanChannel();
    }
}
