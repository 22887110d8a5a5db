/*
 * Stand-in for javacan (tel.schich.javacan) on machines whose kernel has no SocketCAN: only the members that
 * org.galrenex.can calls. Built by the Maven profile can-standin only; the default build uses the real javacan.
 * Its can0 carries no hardware: StandInBoards answers as the boards would.
 */
package tel.schich.javacan.select;

import java.util.Set;

public class IOEvent<HandleType> {
    private final Set<SelectorRegistration.Operation> operations;

    public IOEvent(Set<SelectorRegistration.Operation> operations) {
        this.operations = operations;
    }

    public Set<SelectorRegistration.Operation> getOperations() {
        return operations;
    }
}
