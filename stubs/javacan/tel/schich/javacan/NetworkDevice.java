/*
 * Stand-in for javacan (tel.schich.javacan) on machines whose kernel has no SocketCAN: only the members that
 * org.galrenex.can calls. Built by the Maven profile can-standin only; the default build uses the real javacan.
 * Its can0 carries no hardware: StandInBoards answers as the boards would.
 */
package tel.schich.javacan;

import tel.schich.javacan.platform.linux.LinuxNativeOperationException;

public class NetworkDevice {
    private final String name;

    private NetworkDevice(String name) {
        this.name = name;
    }

    /** Only can0 exists on the stand-in bus. */
    public static NetworkDevice lookup(String name) throws LinuxNativeOperationException {
        if (!StandInBoards.CAN0.getName().equals(name)) {
            throw new LinuxNativeOperationException("No such device: " + name, 19);
        }
        return new NetworkDevice(name);
    }
}
