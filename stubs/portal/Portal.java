/*
 * Stand-in for the web portals' APIs, for tests and runs on this machine: the common part of one
 * portal. A portal answers below its base path on its host name (the one the app has in
 * RestTemplateDownloader.buildUrl); PortalServer serves it on the address that name resolves to
 * (through -Djdk.net.hosts.file), port 80, or 443 for HTTPS. Subclasses hold the plant data a
 * test puts in and compute each answer from the request in answer(Request).
 */
package portal;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Portal implements AutoCloseable {
    /** Host name, port and base path the app calls, e.g. "pvoutput.org", 80, "/service/r2/". */
    public final String host;
    public final int port;
    public final String base;
    /** Each request as sent, path below the base and query, e.g. "getsystem.jsp?tariffs=1". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    protected Portal(String host, int port, String base) {
        this.host = host;
        this.port = port;
        this.base = base;
    }

    /** Starts answering (shares the server of its address and port with the other portals there). */
    public Portal start() throws IOException {
        PortalServer.add(this);
        return this;
    }

    @Override
    public void close() {
        PortalServer.remove(this);
    }

    boolean secure() {
        return port == 443;
    }

    /** The answer to one request; runs on the server's thread. */
    protected abstract Answer answer(Request request) throws Exception;

    /** One request: the path below the base split at '/' (decoded), the query, the headers. */
    public static class Request {
        public final String path;
        public final String[] segments;
        public final Map<String, String> query = new HashMap<String, String>();
        public final Map<String, String> headers = new HashMap<String, String>();

        Request(String rawPath, String rawQuery) throws UnsupportedEncodingException {
            path = rawPath;
            segments = rawPath.split("/");
            for (int i = 0; i < segments.length; i++)
                segments[i] = URLDecoder.decode(segments[i].replace("+", "%2B"), "UTF-8");
            if (rawQuery != null)
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
        }

        /** The segment at i, or "" past the end. */
        public String segment(int i) {
            return i < segments.length ? segments[i] : "";
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    /** One answer: HTTP status, content type and body. */
    public static class Answer {
        public final int status;
        public final String type;
        public final String body;

        public Answer(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    protected static Answer text(int status, String body) {
        return new Answer(status, "text/plain; charset=utf-8", body);
    }

    protected static Answer json(int status, Object body) {
        return new Answer(status, "application/json; charset=utf-8", new com.google.gson.Gson().toJson(body));
    }

    /** A JSON object from name, value pairs, in that order. */
    protected static Map<String, Object> object(Object... pairs) {
        Map<String, Object> m = new java.util.LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < pairs.length; i += 2)
            m.put((String) pairs[i], pairs[i + 1]);
        return m;
    }
}
