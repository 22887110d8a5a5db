/*
 * Identifies a pending CanPDU request by CAN ID, function code and address so a reply can find its
 * future. equals and hashCode both cover all three fields, which the map lookup relies on.
 */
package org.galrenex.can;

import java.util.Objects;

/**
 * RequestKey
 * @Description: CAN PDU 标识 RequestKey
 *
 */
class RequestKey {
    private final int canId;
    private final int functionCode;
    /**
     * Both sides build this from a byte, so it is sign-extended the same way, e.g. 0x90 becomes
     * -112 on request and reply alike.
     */
    private final int address;
    public RequestKey(int canId, int functionCode, int address) {
        this.canId = canId;
        this.functionCode = functionCode;
        this.address = address;
    }
    public int getCanId() {
        return canId;
    }
    public int getFunctionCode() {
        return functionCode;
    }
    public int getAddress() {
        return address;
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RequestKey that = (RequestKey) o;
        return canId == that.canId &&
                functionCode == that.functionCode &&
                address == that.address;
    }
    @Override
    public int hashCode() {
        return Objects.hash(canId, functionCode, address);
    }
}
