/*
 * Stand-in for javacan (tel.schich.javacan) on machines whose kernel has no SocketCAN: only the members that
 * org.galrenex.can calls. Built by the Maven profile can-standin only; the default build uses the real javacan.
 * Its can0 carries no hardware: StandInBoards answers as the boards would.
 */
package tel.schich.javacan.platform.linux;

import java.io.IOException;

public class LinuxNativeOperationException extends IOException {
    private final int errorNumber;

    public LinuxNativeOperationException(String message, int errorNumber) {
        super(message);
        this.errorNumber = errorNumber;
    }

    public int getErrorNumber() {
        return errorNumber;
    }
}
