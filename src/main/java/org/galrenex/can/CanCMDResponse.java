/*
 * Pairs a received frame's CAN ID with its payload; CanController posts it when the ID is a device
 * response frame.
 */
package org.galrenex.can;

/**
 * CanCMDResponse
 * @Description: Can 命令类响应
 *
 */

public class CanCMDResponse {
   private final int canId;
   private final byte[] data;
   public CanCMDResponse(int canId, byte[] data) {
       this.canId = canId;
       this.data = data;
   }
   public int getCanId() {
       return canId;
   }
   public byte[] getData() {
       return data;
   }
}
