/*
 * Waits for one matching CAN reply. This EventBus subscriber checks each CanCMDResponse against a
 * fixed CAN id and function code. On a match it stores the payload in a one-slot array owned by
 * the caller and counts down the caller's latch. The caller must register the handler and await
 * the latch before reading responseData[0].
 */
package org.galrenex.can;

import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.Subscribe;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResponseHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(CanController.class);
    private final int canId;
    private final int functionCode;
    private final CountDownLatch latch;
    private final byte[][] responseData;

    public ResponseHandler(int canId, int functionCode, CountDownLatch latch, byte[][] responseData) {
        this.canId = canId;
        this.functionCode = functionCode;
        this.latch = latch;
        this.responseData = responseData;
    }

    private boolean funCodeMatched(byte[] data, int functionCode) {
        // Payloads shorter than two bytes never match.
        if (data.length < 2) {
            return false;
        }
        // The function code is the low seven bits of the first byte, with the top bit masked off,
        // so 0x85 and 0x05 both match code 5.
        int receivedFunCode = data[0] & 0x7F;
        return receivedFunCode == functionCode;
    }

    @Subscribe
    public void onCanData(CanCMDResponse event) {
        LOGGER.info("Subscribe CanDataEvent canId {} data {}", event.getCanId(), event.getData());
        if (event.getCanId() == canId && funCodeMatched(event.getData(), functionCode)) {
            responseData[0] = event.getData();
            latch.countDown();
            LOGGER.info("Matched Suc {}", event.getCanId());
        } else {
            LOGGER.error("Matched Failed {}", event.getCanId());
        }
    }
}
