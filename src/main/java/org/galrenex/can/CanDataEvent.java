/*
 * Holds the CAN ID and copied payload of a frame CanFrameManager classes as a device upload.
 */
package org.galrenex.can;

/**
 * CanDataEvent
 * @Description: Can 数据事件
 *
 */
public class CanDataEvent {
   private final int canId;
   private final byte[] data;

   public CanDataEvent(int canId, byte[] data) {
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
