/*
 * Resolves an interface name to a javacan NetworkDevice, printing any IOException and rethrowing
 * it unchecked.
 */
package org.galrenex.can;

import java.io.IOException;
import java.io.UncheckedIOException;

import tel.schich.javacan.NetworkDevice;

/**
 * CanHelper
 * @Description: Can Helper 类助手类
 *
 */
public class CanHelper {
   public static NetworkDevice lookupDev(String name) {
       try {
           return NetworkDevice.lookup(name);
       } catch (IOException e) {
           e.printStackTrace(System.err);
           throw new UncheckedIOException(e);
       }
   }
}
