package org.galrenex.app;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.CommandLineRunner;
import org.springframework.stereotype.Component;

@Component
public class HelloMgcRunner implements CommandLineRunner{
    private static final Logger log = LoggerFactory.getLogger(HelloMgcRunner.class);	

    public void run(String... args) throws Exception {
        log.info("Welcome To MGC");
    }

}
