/*
 * Stand-in for the SDK's API server, on 127.0.0.1 at a free port: answers /api/Pub/Version with
 * the pay plugin version it is given, as PluginVersionResolver reads it, and serves that plugin's
 * file under /plugin/. It records each request's path and query.
 */
package com.beldara.twgame.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApiServer {

    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private volatile int pluginVersion;
    private volatile boolean forceUpdate;

    public ApiServer(int pluginVersion, boolean forceUpdate) throws IOException {
        setPluginVersion(pluginVersion, forceUpdate);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/Pub/Version", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                record(exchange);
                String body = "{\"StatusCode\":1,\"JsonResult\":{\"force_update\":" + ApiServer.this.forceUpdate
                        + ",\"version_code\":" + ApiServer.this.pluginVersion
                        + ",\"payload_url\":\"" + getBaseUrl() + "/plugin/PayPlugin_" + ApiServer.this.pluginVersion
                        + ".apk\"}}";
                send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/plugin/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                record(exchange);
                String expected = "/plugin/PayPlugin_" + ApiServer.this.pluginVersion + ".apk";
                if (expected.equals(exchange.getRequestURI().getPath())) {
                    send(exchange, 200, ("PayPlugin version " + ApiServer.this.pluginVersion)
                            .getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 404, new byte[0]);
                }
            }
        });
    }

    public void setPluginVersion(int pluginVersion, boolean forceUpdate) {
        this.pluginVersion = pluginVersion;
        this.forceUpdate = forceUpdate;
    }

    public String start() {
        server.start();
        return getBaseUrl();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    private void record(HttpExchange exchange) {
        requests.add(exchange.getRequestURI().toString());
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
