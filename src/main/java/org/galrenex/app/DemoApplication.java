/*
 * Spring Boot entry point: main passes this class and the command-line arguments to
 * SpringApplication.run.
 */
package org.galrenex.app;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class DemoApplication {

	public static void main(String[] args) {
		SpringApplication.run(DemoApplication.class, args);
	}

}
