/*
 * Opens a non-blocking raw CAN socket on one interface and watches it with an epoll selector on a
 * background thread. Each received frame becomes a bus event: CanCMDResponse for IDs
 * CanFrameManager reports as device responses, CanDataEvent for device uploads. It also handles
 * CanPDURequestEvent: it writes the frame, waits for a ResponseHandler registered on the bus to
 * release a latch, and posts the collected bytes as a CanPDUResponseEvent. An I/O failure posts a
 * CanControllerErrorEvent, closes channel and selector, sleeps two seconds and runs init again,
 * which starts a fresh event thread.
 */
package org.galrenex.can;

import java.io.IOException;
import java.time.Duration;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.galrenex.common.CanFrameManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tel.schich.javacan.CanChannels;
import tel.schich.javacan.CanFrame;
import tel.schich.javacan.CanSocketOptions;
import tel.schich.javacan.RawCanChannel;
import tel.schich.javacan.platform.linux.LinuxNativeOperationException;
import tel.schich.javacan.platform.linux.UnixFileDescriptor;
import tel.schich.javacan.platform.linux.epoll.EPollSelector;
import tel.schich.javacan.select.IOEvent;
import tel.schich.javacan.select.SelectorRegistration;

/**
 * CanController
 * @Description: Can 控制器
 *
 */

public class CanController {

    private static final Logger log = LoggerFactory.getLogger(CanController.class);

    private final String canInterface; // Can 接口 Specific can interface
    private final EventBus eventBus; // EventBus for communication
    private RawCanChannel channel;
    private EPollSelector selector;
    /**
     * volatile because reconnect clears it on one thread while the event loop reads it on another.
     */
    private volatile boolean isRunning;
    /**
     * Always true, so the event loop ends only through the return after an I/O error.
     */
    private final boolean isProcessEvents; // 是否处理事件

    /**
     * Registration comes before init, and init runs on the caller's thread, so a constructor call
     * opens the socket before returning.
     */
    public CanController(String canInterface, EventBus eventBus) {
        this.canInterface = canInterface;
        this.eventBus = eventBus;
        this.eventBus.register(this);
        this.isProcessEvents = true;
        log.info("Can interface: {} Start...",canInterface);
        init();
    }

    public void init() {
        try {
            this.channel = CanChannels.newRawChannel();

            // Attempt to set RECV_OWN_MSGS option
            try {
                // With this false, frames this socket writes are not read back by it; a failure is
                // only logged and setup continues.
                this.channel.setOption(CanSocketOptions.RECV_OWN_MSGS, false);
            } catch (LinuxNativeOperationException e) {
                log.error("Failed to set RECV_OWN_MSGS option: {}", e.getMessage(), e);
                e.printStackTrace();
            }

            // In non-blocking mode channel.read fails with errno 11 once the buffer is empty,
            // which is how processReadEvent's drain loop ends.
            this.channel.configureBlocking(false);
            this.channel.bind(CanHelper.lookupDev(canInterface));

            this.selector = EPollSelector.open();
            this.selector.register(channel, EnumSet.of(SelectorRegistration.Operation.READ));

            this.isRunning = true;
            // Start the event processing loop in a separate thread.
            new Thread(this::processEvents).start();

            log.info("Can interface: {} Running ...",canInterface);
        } catch (IOException e) {
            new Thread(() -> handleError(e)).start(); // 在另一线程中重连: 不递归, 构造函数也不被阻塞
        }
    }

    /**
     * handleError's reconnect calls init, which starts a replacement thread, so this thread
     * returns and any successor comes from init.
     */
    public void processEvents() {
        while (isProcessEvents) {
            if (isRunning) {
                try {
                    List<IOEvent<UnixFileDescriptor>> events = selector.select();
                    for (IOEvent<UnixFileDescriptor> event : events) {
                        if (event.getOperations().contains(SelectorRegistration.Operation.READ)) {
                            processReadEvent();
                        }
                    }
                } catch (IOException e) {
                    handleError(e);
                    return; // 重连成功时 init 已启动新的事件线程
                }
            }
        }
    }

    /**
     * Reads until the socket is drained because one readiness event can cover several frames;
     * other errors are logged at debug and the rest waits for the next select.
     */
    private void processReadEvent() {
        try {
            CanFrame frame;
            // Read all available frame from the socket buffer
            while ((frame = channel.read()) != null) {
                log.debug("---- RECV READ CAN FRAME {}", frame.toString());
                handleCanFrame(frame);
            }
        } catch(LinuxNativeOperationException e){
            if (e.getErrorNumber() == 11) {
                // EAGAIN/EWOULDBLOCK - no more frames to read
                // Silently return, no need to log
                return;
            }
            // Log other exceptions
            log.debug("Can CanFrame LinuxNativeOperationException {}", e.getMessage());
        } catch (IOException e) {
            log.debug("Can CanFrame IOException {}", e.getMessage());
        }
    }

    /**
     * Frames matching neither CanFrameManager check are dropped; the response check comes first,
     * so an ID matching both becomes a CanCMDResponse.
     */
    private void handleCanFrame(CanFrame frame) {
        int dataLength = frame.getDataLength();
        byte[] data = new byte[dataLength];
        frame.getData(data, 0, dataLength);

        if (CanFrameManager.ins().isDeviceResponseFrame(frame.getId())) {
            CanCMDResponse canCMDResponse = new CanCMDResponse(frame.getId(), data);
            // Publish the CanCMDResponse event to the EventBus
            this.eventBus.post(canCMDResponse);
        } else if (CanFrameManager.ins().isDeviceUploadFrame(frame.getId())) {
            CanDataEvent canDataEvent = new CanDataEvent(frame.getId(), data);

            log.info("\nCAN FRAME ID {}\n", frame.getId());

            this.eventBus.post(canDataEvent);
        }
    }

    /**
     * With greenrobot's default delivery mode this runs on the thread that posted the request, so
     * that poster stays blocked through the write and the wait.
     */
    @Subscribe
    public void onCanPDURequestEvent(CanPDURequestEvent requestEvent) {
        int canId = requestEvent.getCanId();
        byte[] data = requestEvent.getData();
        int functionCode = requestEvent.getFunctionCode();
        Duration timeout = requestEvent.getTimeout();

        // 创建 CAN 帧
        CanFrame inputFrame = CanFrame.create(canId, (byte)0, data);

        // 创建 CountDownLatch 用于等待响应
        CountDownLatch latch = new CountDownLatch(1);
        // One-slot array so the handler can pass the reply bytes back to this method.
        byte[][] responseData = new byte[1][];
        ResponseHandler handler = new ResponseHandler(canId, functionCode, latch, responseData);

        // 注册事件处理器
        eventBus.register(handler);

        try {
            // 发送 CAN 帧
            channel.write(inputFrame);

            // 等待响应
            boolean success = latch.await(timeout.toMillis(), TimeUnit.MILLISECONDS);
            // On timeout nothing is posted; CanPDU's own scheduled timeout then completes its
            // pending future.
            if (success) {
                // 发送响应事件
                eventBus.post(new CanPDUResponseEvent(canId, responseData[0]));
            } else {
                log.warn("Timeout waiting for response from CAN ID: {}", canId);
            }
        } catch (IOException e) {
            // Reconnect runs here on the request thread, including the two-second sleep.
            handleError(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            // Unregistering in finally keeps the handler from catching replies to later requests
            // after a timeout or write failure.
            eventBus.unregister(handler);
        }
    }

    /**
     * Masks bit 7 so an error reply matches its request: data[0] 0x85 gives 5. Data shorter than
     * two bytes never matches.
     */
    private boolean funCodeMatched(byte[] data, int functionCode) {
        if (data.length < 2) {
            return false;
        }
        // 正确处理有符号字节到无符号整数的转换
        int receivedFunCode = data[0] & 0x7F; // 转换为无符号整数并清除最高位
        return receivedFunCode == functionCode;
    }

    private void handleError(Exception e) {
        log.error("Error in CanController for {}: {}", canInterface, e.getMessage(), e);
        eventBus.post(new CanControllerErrorEvent(canInterface, e));
        reconnect();
    }

    /**
     * synchronized so two failing threads do not close and reopen the socket at once. Clearing
     * isRunning first keeps the old loop from selecting on a closed selector. If init fails with
     * an IOException it starts another retry thread, so retries repeat every two seconds; an
     * interrupt during the sleep ends retrying with a log entry.
     */
    private synchronized void reconnect() {
        isRunning = false;
        try {
            if (channel != null) {
                channel.close();
            }
            if (selector != null) {
                selector.close();
            }
            // Wait for a short period before attempting to reconnect
            Thread.sleep(2000);
            init();
        } catch (IOException | InterruptedException ex) {
            log.error("Failed to reconnect CanController for {}: {}", canInterface, ex.getMessage(), ex);
        }
    }
}
