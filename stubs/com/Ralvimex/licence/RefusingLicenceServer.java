/*
 * Stand-in for the licence server that HttpConn posts to, which cannot be reached here. It always
 * refuses: every request gets state "0" and no rights. Runs on this machine; point the app's
 * "LicenceServer_URL" setting at url().
 */
package com.Ralvimex.licence;

import com.Ralvimex.utils.AES;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RefusingLicenceServer {
    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    /** aesKey: the key the app encrypts with, since answers are encrypted like the requests. */
    public RefusingLicenceServer(final String aesKey) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath().substring(1));
            exchange.getRequestBody().close();
            byte[] answer = AES.encode(aesKey, "{\"state\":\"0\",\"message\":\"refused\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The request names received so far, such as "NewCheckState". */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }
}
