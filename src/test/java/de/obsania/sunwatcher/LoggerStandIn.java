package de.obsania.sunwatcher;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

/**
 * A data logger on the local network, for tests: the files a test writes into {@link #dir} are
 * served over HTTP and FTP on 127.0.0.1 (a request's query, if any, is kept in {@link #requests}).
 * The same folder serves the local-folder connection.
 */
public class LoggerStandIn implements AutoCloseable {
    public final File dir;
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The Authorization header of each HTTP request, "null" when none was sent. */
    public final List<String> auths = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer http;
    private FtpServer ftp;
    private int ftpPort;

    public LoggerStandIn() throws IOException {
        dir = Files.createTempDirectory("logger").toFile();
    }

    /** Writes a file below the logger's folder; the path may hold sub folders. */
    public File write(String path, String content) throws IOException {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
        return f;
    }

    /** Starts the HTTP server and returns "127.0.0.1:port", the address a user would type. */
    public String http() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    private void serve(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        requests.add(ex.getRequestURI().getPath() + (query == null ? "" : "?" + query));
        auths.add(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
        File f = new File(dir, ex.getRequestURI().getPath());
        byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : "Not found".getBytes();
        ex.sendResponseHeaders(f.isFile() ? 200 : 404, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Starts a real FTP server for user "solar" / "secret", whose home is the logger's folder. */
    public int ftp() throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("solar");
        user.setPassword("secret");
        user.setHomeDirectory(dir.getAbsolutePath());
        factory.getUserManager().save(user);
        ftp = factory.createServer();
        ftp.start();
        ftpPort = ((org.apache.ftpserver.impl.DefaultFtpServer) ftp).getListener("default").getPort();
        return ftpPort;
    }

    @Override
    public void close() {
        if (http != null)
            http.stop(0);
        if (ftp != null)
            ftp.stop();
    }
}
