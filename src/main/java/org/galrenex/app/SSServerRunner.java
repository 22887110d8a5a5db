/*
 * Spring component that runs SSServer.main with the startup arguments, blocking this runner until
 * the server stops.
 */
package org.galrenex.app;

import org.springframework.boot.CommandLineRunner;
import org.springframework.stereotype.Component;

@Component
public class SSServerRunner implements CommandLineRunner {
    @Override
    public void run(String... args) throws Exception {
        SSServer.main(args);
    }
}
