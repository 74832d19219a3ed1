/*
 * Each test gets a fresh HttpServer on a free local port, calls ApiTask.doInBackground directly on
 * the test thread, and checks the ApiResponse's code, body and message. The /api handler records
 * the request method and body in fields the test reads after the call returns, while /broken
 * always answers 500. The books.server property is cleared before each test and put back after it.
 */
package net.rallalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/**
 * ApiTask against a local HTTP server: the request body goes out as a UTF-8 POST and the answer comes back as
 * code 0 with the body; a non-2xx answer or a refused connection comes back as an error code with a message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiTaskTest {

    private HttpServer server;
    private String base;
    private String savedSetting;
    /**
     * Written by the /api handler on the server's thread, read by the test once doInBackground has
     * returned.
     */
    private String method;
    private String received;

    /**
     * Runs before every test; clearProperty returns the old value, or null if unset, and
     * stopServer restores only a non-null value.
     */
    @Before
    public void startServer() throws Exception {
        // The local-server setting would redirect the URL; these requests go to this test's own server.
        savedSetting = System.clearProperty("books.server");
        // Port 0 lets the system pick a free port; backlog 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", exchange -> {
            method = exchange.getRequestMethod();
            received = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            answer(exchange, 200, "{\"status\":200,\"msg\":\"ok\"}");
        });
        server.createContext("/broken", exchange -> answer(exchange, 500, "server error"));
        server.start();
        // The base URL uses the port actually bound.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // stop(0) closes at once, without waiting for open exchanges.
        server.stop(0);
        if (savedSetting != null) System.setProperty("books.server", savedSetting);
    }

    @Test
    public void postsTheBodyAsUtf8() {
        // Non-ASCII text in the body checks the encoding: the server decodes it as UTF-8 and must
        // get the same string back.
        ApiResponse rs = new ApiTask<Context>(null).doInBackground(
                new ApiTask.ApiRequest(base + "/api", "kw=貓與書&page=1"));
        assertEquals(0, rs.code);
        // trim ignores any trailing line end in the body read.
        assertEquals("{\"status\":200,\"msg\":\"ok\"}", rs.body.trim());
        assertEquals("POST", method);
        assertEquals("kw=貓與書&page=1", received);
    }

    @Test
    public void errorAnswerOrRefusedConnectionGivesAnErrorCode() throws Exception {
        ApiResponse broken = new ApiTask<Context>(null).doInBackground(new ApiTask.ApiRequest(base + "/broken", "a=1"));
        // A 500 answer gives Integer.MIN_VALUE, no body and a message.
        assertEquals(Integer.MIN_VALUE, broken.code);
        assertNull(broken.body);
        assertNotNull(broken.message);

        int closedPort;
        // Binds a free port and closes it on leaving the block, so nothing listens there and the
        // request is refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = s.getLocalPort();
        }
        ApiResponse refused = new ApiTask<Context>(null).doInBackground(
                new ApiTask.ApiRequest("http://127.0.0.1:" + closedPort + "/api", "a=1"));
        assertEquals(Integer.MIN_VALUE, refused.code);
        assertNull(refused.body);

        // A string that is no URL gives -2, apart from the Integer.MIN_VALUE of failed requests.
        assertEquals(-2, new ApiTask<Context>(null).doInBackground(new ApiTask.ApiRequest("no url", "")).code);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies 4096 bytes at a time until read returns -1 at the end of the body.
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The exact length sends a fixed-length body; every body here is non-empty, since length 0
        // would switch HttpServer to chunked.
        exchange.sendResponseHeaders(status, bytes.length);
        // Closing the response stream ends the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
