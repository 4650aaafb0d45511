/*
 * Stand-in for the web portals' APIs, for tests and runs on this machine: the shared HTTP server.
 * One JDK HttpServer (HttpsServer for port 443) per address and port, on the address a portal's
 * host name resolves to; it hands each request to the portal whose host name the request's Host
 * header names, and stops when its last portal closes. HTTPS uses the self-signed certificate for
 * www.pv-log.com in portal.p12 (keytool, store password "standin"), read from stubs/portal/ below
 * the working directory, from -Dportal.keystore=<file>, or from the class path (/portal/portal.p12).
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * add resolves the portal's host, reuses the server already bound to that address and port or
 * starts one, and registers the portal under its host name, replacing any earlier portal of that
 * name; remove acts only on that same instance, so closing a replaced portal changes nothing.
 * serve drops a trailing port from Host, answers 404 for an unknown host or a path outside the
 * base, logs the path below the base, and turns any exception into a 500 carrying the exception
 * text.
 */
final class PortalServer {
    private static final Map<InetSocketAddress, PortalServer> servers = new HashMap<InetSocketAddress, PortalServer>();
    private final HttpServer server;
    private final Map<String, Portal> portals = new ConcurrentHashMap<String, Portal>();

    private PortalServer(InetSocketAddress address, boolean secure) throws IOException {
        if (secure) {
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            server = https;
        } else {
            server = HttpServer.create(address, 0);
        }
        server.createContext("/", this::serve);
        server.start();
    }

    static synchronized void add(Portal portal) throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(portal.host), portal.port);
        PortalServer s = servers.get(address);
        if (s == null) {
            s = new PortalServer(address, portal.secure());
            servers.put(address, s);
        }
        s.portals.put(portal.host, portal);
    }

    static synchronized void remove(Portal portal) {
        for (Map.Entry<InetSocketAddress, PortalServer> e : servers.entrySet()) {
            PortalServer s = e.getValue();
            if (s.portals.get(portal.host) == portal) {
                s.portals.remove(portal.host);
                if (s.portals.isEmpty()) {
                    s.server.stop(0);
                    servers.remove(e.getKey());
                }
                return;
            }
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Portal.Answer answer;
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        Portal portal = portals.get(host);
        String path = ex.getRequestURI().getRawPath();
        if (portal == null || !path.startsWith(portal.base)) {
            answer = Portal.text(404, "Not found");
        } else {
            String query = ex.getRequestURI().getRawQuery();
            path = path.substring(portal.base.length());
            portal.requests.add(path + (query == null ? "" : "?" + query));
            try {
                Portal.Request request = new Portal.Request(path, query);
                for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
                    request.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
                answer = portal.answer(request);
            } catch (Exception e) {
                answer = Portal.text(500, "Internal error: " + e);
            }
        }
        byte[] body = answer.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer.type);
        ex.sendResponseHeaders(answer.status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static SSLContext sslContext() throws IOException {
        char[] password = "standin".toCharArray();
        try {
            String file = System.getProperty("portal.keystore", "stubs/portal/portal.p12");
            InputStream in = new File(file).isFile() ? new FileInputStream(file)
                    : PortalServer.class.getResourceAsStream("/portal/portal.p12");
            if (in == null)
                throw new IOException("portal.p12 not found (working directory " + new File("").getAbsolutePath() + ")");
            KeyStore store = KeyStore.getInstance("PKCS12");
            try {
                store.load(in, password);
            } finally {
                in.close();
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
