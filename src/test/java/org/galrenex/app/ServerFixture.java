package org.galrenex.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** Starts the server as SSServer.main does (port 9080), once per test JVM, and talks JSON-RPC to it over a socket. */
public final class ServerFixture {
    private static final ObjectMapper mapper = new ObjectMapper();
    /**
     * Guarded by the synchronized start().
     */
    private static boolean started;

    private final OutputStream out;
    private final JsonParser in;

    private ServerFixture(Socket socket) throws IOException {
        // A 10 s read timeout makes next() throw instead of hanging.
        socket.setSoTimeout(10000);
        out = socket.getOutputStream();
        in = mapper.getFactory().createParser(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
    }

    public static void start() throws InterruptedException {
        start(() -> SSServer.main(new String[0]));
    }

    /** Starts the server through the given program, once per test JVM, and waits until it accepts connections. */
    static synchronized void start(Runnable program) throws InterruptedException {
        // A later call with another program runs nothing and only waits for the port.
        if (!started) {
            Thread server = new Thread(program);
            server.setDaemon(true);
            server.start();
            started = true;
        }
        // Up to 100 tries 100 ms apart, about 10 s in all.
        for (int i = 0; i < 100; i++) {
            // The probe connection closes at once. The server sees it as a short extra client.
            try (Socket ignored = new Socket("127.0.0.1", 9080)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("SSServer did not start on port 9080");
    }

    /** Starts the server and connects a client to it. */
    static ServerFixture connect() throws Exception {
        start();
        return connectOnly();
    }

    static ServerFixture connectOnly() throws IOException {
        return new ServerFixture(new Socket("127.0.0.1", 9080));
    }

    void send(String json) throws IOException {
        out.write(json.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    JsonNode next() throws IOException {
        // Reads one whole JSON value from the stream, so back-to-back objects need no separator.
        return mapper.readTree(in);
    }

    /** Sends a request and returns its reply, passing over the status pushes before it. */
    JsonNode call(String method, String params, int id) throws IOException {
        send("{\"jsonrpc\":\"2.0\",\"method\":\"" + method + "\",\"params\":" + params + ",\"id\":" + id + "}");
        JsonNode reply = next();
        // Skips status pushes. Any other unsolicited message fails the id check below.
        while ("status".equals(reply.path("id").asText())) {
            reply = next();
        }
        assertEquals(id, reply.get("id").asInt());
        return reply;
    }
}
