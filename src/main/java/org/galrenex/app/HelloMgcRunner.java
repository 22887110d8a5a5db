/*
 * Logs a single welcome line at startup as a Spring Boot command-line runner and ignores the
 * arguments; its Order value runs it before any runner with a higher order number.
 */
package org.galrenex.app;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Component
@Order(1) // greet before SSServerRunner, whose server blocks until it stops
public class HelloMgcRunner implements CommandLineRunner{
    private static final Logger log = LoggerFactory.getLogger(HelloMgcRunner.class);	

    public void run(String... args) throws Exception {
        log.info("Welcome To MGC");
    }

}
