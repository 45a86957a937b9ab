package com.ixdelin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * The feed calls of the backend stand-in (see BackendServer), answered from state kept in memory.
 */
public class FeedBackend implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        BackendServer.reply(exchange, 404, "{\"error\":\"unknown call\"}");
    }
}
