/*
 * Wraps LocalServer as a JUnit rule: before() starts it and publishes its base URL in the
 * books.server property, and after() clears that property and stops it. baseUrl() is usable only
 * between these two calls.
 */
package com.galmebex.dp.books.android;

import org.junit.rules.ExternalResource;

import server.LocalServer;

/**
 * The local server for a test class (@ClassRule) or for each test (@Rule): started on a free port, with the
 * books.server setting pointing the app's hosts at it, then stopped and the setting cleared.
 */
public final class ServerRule extends ExternalResource {

    private LocalServer server;

    @Override
    protected void before() throws Throwable {
        server = LocalServer.start(0);
        System.setProperty("books.server", server.baseUrl());
    }

    @Override
    protected void after() {
        // Cleared so tests that run later in the same JVM do not reach a stopped server's address.
        System.clearProperty("books.server");
        server.stop();
    }

    public String baseUrl() {
        return server.baseUrl();
    }
}
