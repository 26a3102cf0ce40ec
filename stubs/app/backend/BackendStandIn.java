// Stand-in for the operator's self-care backend (the server the app's request path talks to), which
// cannot be had. It runs inside the test JVM so that the app's jobs run end to end under Robolectric.
package app.backend;

import app.crypto.NativeCipher;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The backend stand-in's transport: an HTTPS server on 127.0.0.1 at the secure port of
 * assets/communication.properties (a plain HTTP server on its plain port beside it), under the
 * context path {@code serverLocation}. It reads each request as the app sends it (body encoded
 * with {@link NativeCipher#encodeString}, a flat XML {@code <requestData>}, the subscriber in the
 * X-MobileCare-MSISDN header), lets {@link Backend} answer it, and writes the JSON reply encoded
 * the same way. A GET of a page of the operator's site ({@link Backend#page}) gets the plain page.
 * <p>
 * {@link #start()} makes a key pair and self-signed certificate for 127.0.0.1 (with the JDK's
 * keytool), points the system property {@code app.crypto.certificate} at its PEM file (the
 * certificate NativeCipher.encode() hands the app to pin) and starts listening; {@link #stop()}
 * stops. {@link #backend()} gives the state, for provisioning subscribers and reading the SMS they
 * were sent.
 */
public final class BackendStandIn {

    private static final String PASSWORD = "standin";

    private static HttpsServer httpsServer;
    private static HttpServer httpServer;
    private static ExecutorService executor;
    private static Backend backend;
    private static String contextPath = "/selfcare/";
    private static File certificateDir;

    private BackendStandIn() {
    }

    /**
     * Starts the stand-in with fresh state (a running one is stopped first) and returns the HTTPS
     * port. Sets {@code app.crypto.certificate} to the PEM of the certificate it serves.
     */
    public static synchronized int start() throws Exception {
        stop();
        Properties config = readCommunicationProperties();
        int securePort = Integer.parseInt(config.getProperty("sport", "8443").trim());
        int plainPort = Integer.parseInt(config.getProperty("port", "8080").trim());
        String location = config.getProperty("serverLocation", "selfcare").trim();
        contextPath = "/" + (location.startsWith("/") ? location.substring(1) : location);
        if (!contextPath.endsWith("/")) {
            contextPath += "/";
        }

        SSLContext tls = serverTlsContext();
        backend = new Backend();
        executor = Executors.newCachedThreadPool();

        httpsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", securePort), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        httpsServer.createContext("/", BackendStandIn::handle);
        httpsServer.setExecutor(executor);
        httpsServer.start();

        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", plainPort), 0);
        httpServer.createContext("/", BackendStandIn::handle);
        httpServer.createContext("/speedtest", BackendStandIn::speedTest);
        httpServer.setExecutor(executor);
        httpServer.start();
        return httpsServer.getAddress().getPort();
    }

    /** Stops both listeners; the state is dropped. Safe to call when not running. */
    public static synchronized void stop() {
        if (httpsServer != null) {
            httpsServer.stop(0);
            httpsServer = null;
        }
        if (httpServer != null) {
            httpServer.stop(0);
            httpServer = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** The running stand-in's state (subscribers, businesses, vouchers, SMS sent). */
    public static Backend backend() {
        return backend;
    }

    /** The settings the app reads from assets/communication.properties (the working dir is the project). */
    private static Properties readCommunicationProperties() throws IOException {
        Properties properties = new Properties();
        File file = new File("src/main/assets/communication.properties");
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            }
        }
        return properties;
    }

    /** Key pair and certificate for 127.0.0.1, made once per JVM with keytool; sets app.crypto.certificate. */
    private static SSLContext serverTlsContext() throws Exception {
        if (certificateDir == null) {
            Path dir = Files.createTempDirectory("backend-standin");
            dir.toFile().deleteOnExit();
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            String keystore = dir.resolve("server.p12").toString();
            run(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", keystore, "-storepass", PASSWORD, "-keypass", PASSWORD);
            run(keytool, "-exportcert", "-rfc", "-alias", "server", "-keystore", keystore,
                    "-storepass", PASSWORD, "-file", dir.resolve("server.pem").toString());
            certificateDir = dir.toFile();
        }
        System.setProperty("app.crypto.certificate", new File(certificateDir, "server.pem").getPath());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(certificateDir, "server.p12"))) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** The private key of the served certificate (PIN-on-app encrypts the Mpesa PIN to that certificate). */
    static java.security.PrivateKey serverKey() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(certificateDir, "server.p12"))) {
            store.load(in, PASSWORD.toCharArray());
        }
        return (java.security.PrivateKey) store.getKey("server", PASSWORD.toCharArray());
    }

    private static void run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
    }

    /**
     * The speed test server the SDK's config names (http://127.0.0.1:8080/speedtest): GET .../download
     * sends 4 MB, a POST (the upload) is read whole, any other GET (the HTTP ping) gets an empty 200
     * after a short wait (see ping); the transfer is paced (see pace).
     */
    private static void speedTest(HttpExchange exchange) throws IOException {
        byte[] chunk = new byte[64 * 1024];
        try (InputStream in = exchange.getRequestBody()) {
            while (in.read(chunk) > 0) {
                pace();
            }
        }
        boolean download = "GET".equals(exchange.getRequestMethod())
                && exchange.getRequestURI().getPath().endsWith("/download");
        if (!download && "GET".equals(exchange.getRequestMethod())) {
            ping(exchange);
            return;
        }
        exchange.sendResponseHeaders(200, download ? 64L * chunk.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = 0; download && i < 64; i++) {
                out.write(chunk);
                out.flush();
                pace();
            }
        }
    }

    /**
     * The HTTP ping: an empty 200 after a round trip of 20 ms, so that each ping measures a time (the
     * SDK reads 0 ms as no ping). The SDK times the ping on the wall clock (System.currentTimeMillis),
     * which Robolectric leaves real and SystemClock.sleep does not move, so the wait is a real one.
     */
    private static void ping(HttpExchange exchange) throws IOException {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    /**
     * Paces the speed test transfer (a 64 KB chunk per 40 ms) on the host's clock, so that the
     * clock moves while the bytes go in or out (under Robolectric SystemClock.sleep advances it).
     */
    private static void pace() {
        android.os.SystemClock.sleep(40);
    }

    /** One exchange: decode, parse, answer, encode. */
    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            String uri = exchange.getRequestURI().toString();
            String path = uri.startsWith(contextPath) ? uri.substring(contextPath.length()) : uri;
            Map<String, String> query = new HashMap<>();
            int mark = path.indexOf('?');
            if (mark >= 0) {
                for (String pair : path.substring(mark + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
                path = path.substring(0, mark);
            }
            String page = "GET".equals(exchange.getRequestMethod()) ? backend.page(path) : null;
            if (page != null) {
                sendPage(exchange, page);
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            Request request = new Request(exchange.getRequestMethod(), path, exchange.getRequestHeaders(), query);
            request.scheme = exchange instanceof HttpsExchange ? "https" : "http";
            if (!body.isEmpty()) {
                parseBody(NativeCipher.decodeString(body), request);
            }
            Backend current = backend;
            reply = current.answer(request);
            if (reply == null) {
                status = 404;
                reply = Backend.wrap(Backend.error(404, "The stand-in serves no request at " + path)).toString();
            }
        } catch (Exception e) {
            status = 500;
            reply = "{\"businessOutput\":" + Backend.error(500, String.valueOf(e)) + "}";
        }
        byte[] out = NativeCipher.encodeString(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    /** A web page of the operator's site, as it is (no encoding). */
    private static void sendPage(HttpExchange exchange, String page) throws IOException {
        byte[] out = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    /** Reads the XML body: the root's leaf children into the params, element children into lists. */
    private static void parseBody(String xml, Request request) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        Document document = factory.newDocumentBuilder().parse(
                new java.io.ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        Element root = document.getDocumentElement();
        request.root = root.getTagName();
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (!(node instanceof Element)) {
                continue;
            }
            Element element = (Element) node;
            if (hasElementChildren(element)) {
                Map<String, String> row = new HashMap<>();
                NodeList cells = element.getChildNodes();
                for (int j = 0; j < cells.getLength(); j++) {
                    if (cells.item(j) instanceof Element) {
                        row.put(((Element) cells.item(j)).getTagName(), cells.item(j).getTextContent());
                    }
                }
                request.rows.add(row);
            } else {
                request.params.put(element.getTagName(), element.getTextContent());
            }
        }
    }

    private static boolean hasElementChildren(Element element) {
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element) {
                return true;
            }
        }
        return false;
    }

    /** One decoded request: path under the context, headers, query, body fields and repeated rows. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Headers headers;
        public final Map<String, String> query;
        public final Map<String, String> params = new HashMap<>();
        public final List<Map<String, String>> rows = new ArrayList<>();
        public String root = "";
        /** http or https: the port the request came over. */
        public String scheme = "https";

        Request(String method, String path, Headers headers, Map<String, String> query) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.query = query;
        }

        /** A body field, "" when absent. */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        /** A header, "" when absent. */
        public String header(String name) {
            String value = headers.getFirst(name);
            return value == null ? "" : value.trim();
        }
    }
}
