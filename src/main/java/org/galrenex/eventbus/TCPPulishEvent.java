package org.galrenex.eventbus;

/**
 * TCPPulishEvent
 * @Description: 发布给所有 TCP 客户端的消息
 */
public class TCPPulishEvent {
    private String msg = "";

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
