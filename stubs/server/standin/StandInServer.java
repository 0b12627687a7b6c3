/*
 * Stand-in for the app's back-end server: the broker service that the app reaches on about 38
 * placeholder *.example hosts (its API, image, file and page hosts all stand for one service).
 * It runs in the same JVM as the app as an HTTP proxy that the JVM's proxy properties point at:
 * http requests arrive in absolute form, https ones as CONNECT followed by TLS under a
 * certificate made at start-up, which the JVM is set to trust. Requests are routed by path only.
 * The rules and state live in Backend, the seed data in standin/seed.json.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Starts one loopback listener per JVM whose acceptor thread hands each connection to a daemon
 * worker: serve reads the first head unbuffered, passes plain requests to exchange, and for
 * CONNECT replies 200 and then speaks TLS as the server on the same socket under the keytool-made
 * certificate. exchange parses each request (path stripped of any scheme and host, with query,
 * urlencoded and multipart fields merged into params) and writes Backend's response, looping until
 * a close is asked or the stream ends. startAsProxy must run first; a later class loader finds
 * that server through the function stored under standin.server and forwards reset, lastSmsCode,
 * captchaFor and port to it.
 */
public final class StandInServer {
    private static final String SEED_RESOURCE = "/standin/seed.json";
    private static final String SEED_FILE = "stubs/server/standin/seed.json";
    private static final char[] STORE_PASSWORD = "standin".toCharArray();

    private static StandInServer running;
    /**
     * The running server's calls, under a JDK type, in the system properties: Robolectric loads this
     * class once per sandbox, and every sandbox of the JVM must reach the same server.
     */
    private static final String SHARED = "standin.server";
    private Function<Object[], Object> shared;
    private static X509Certificate certificate;

    private final ServerSocket serverSocket;
    private final KeyManager[] keyManagers;
    private Provider tlsProvider;
    private SSLSocketFactory tlsFactory;
    private final Backend backend;
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in connection");
        t.setDaemon(true);
        return t;
    });

    /** The server that another class loader of this JVM started, reached through its calls. */
    private StandInServer(Function<Object[], Object> shared) {
        this.shared = shared;
        this.backend = null;
        this.keyManagers = null;
        this.serverSocket = null;
    }

    private StandInServer(Backend backend, KeyManager[] keyManagers) throws IOException {
        this.backend = backend;
        this.keyManagers = keyManagers;
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "stand-in acceptor");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * Starts the stand-in once per JVM (later calls return the running one), points the JVM's
     * proxy properties at it and makes the JVM trust its certificate.
     */
    @SuppressWarnings("unchecked")
    public static synchronized StandInServer startAsProxy() {
        if (running != null) {
            return running;
        }
        Object other = System.getProperties().get(SHARED);
        if (other != null) {
            running = new StandInServer((Function<Object[], Object>) other);
            return running;
        }
        try {
            if (System.getProperty("java.awt.headless") == null) {
                System.setProperty("java.awt.headless", "true");
            }
            Backend backend = new Backend(loadSeed());
            KeyStore keys = makeKeyStore(backend.tlsHosts());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, STORE_PASSWORD);
            certificate = (X509Certificate) keys.getCertificate("standin");
            trustCertificate();
            running = new StandInServer(backend, kmf.getKeyManagers());
            running.tlsFactory();
        } catch (Exception e) {
            throw new IllegalStateException("The stand-in server could not start", e);
        }
        final StandInServer server = running;
        System.getProperties().put(SHARED, (Function<Object[], Object>) call -> {
            switch ((String) call[0]) {
                case "reset":
                    server.reset();
                    return null;
                case "lastSmsCode":
                    return server.lastSmsCode((String) call[1]);
                case "captchaFor":
                    return server.captchaFor((String) call[1]);
                default:
                    return server.getPort();
            }
        });
        String port = String.valueOf(running.getPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        // Loopback keeps going direct (the JDK's default list, made explicit).
        if (System.getProperty("http.nonProxyHosts") == null) {
            System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
        }
        return running;
    }

    public int getPort() {
        return shared != null ? (Integer) shared.apply(new Object[]{"port"}) : serverSocket.getLocalPort();
    }

    /** Back to the seed state: data, sessions, captchas, SMS codes and uploads. */
    public synchronized void reset() {
        if (shared != null) {
            shared.apply(new Object[]{"reset"});
        } else {
            backend.reset();
        }
    }

    /** The last SMS code sent to this mobile, or null. */
    public String lastSmsCode(String mobile) {
        return shared != null ? (String) shared.apply(new Object[]{"lastSmsCode", mobile}) : backend.lastSmsCode(mobile);
    }

    /** The digits of the image captcha last drawn for this client address (e.g. "127.0.0.1"). */
    public String captchaFor(String client) {
        return shared != null ? (String) shared.apply(new Object[]{"captchaFor", client}) : backend.captchaFor(client);
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer server = startAsProxy();
        System.out.println("Stand-in server on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }

    /**
     * Makes the JVM trust the stand-in's certificate as well as the JDK's default ones: through the
     * javax.net.ssl.trustStore properties (read by clients that build their own trust managers,
     * like OkHttp) and through the default SSLContext and HttpsURLConnection factory, which come
     * from the first TLS provider at the time. startAsProxy calls it; call it again after putting
     * another provider first (Conscrypt under Robolectric) so that those defaults follow.
     */
    public static synchronized void trustCertificate() throws Exception {
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
        if (cacerts.isFile()) {
            KeyStore defaults = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(cacerts)) {
                defaults.load(in, null);
            }
            for (Enumeration<String> aliases = defaults.aliases(); aliases.hasMoreElements(); ) {
                String alias = aliases.nextElement();
                if (defaults.isCertificateEntry(alias)) {
                    trust.setCertificateEntry(alias, defaults.getCertificate(alias));
                }
            }
        }
        trust.setCertificateEntry("standin", certificate);
        File file = File.createTempFile("standin-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trust.store(out, STORE_PASSWORD);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(STORE_PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    /** A self-signed key pair for the hosts, made by the JDK's keytool into a temporary PKCS12 file. */
    private static KeyStore makeKeyStore(List<String> hosts) throws Exception {
        File file = File.createTempFile("standin-key", ".p12");
        file.delete();
        file.deleteOnExit();
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String host : hosts) {
            san.append(",dns:").append(host);
        }
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-noprompt", "-alias", "standin",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=Stand-in server",
                "-ext", san.toString(), "-storetype", "PKCS12", "-keystore", file.getAbsolutePath(),
                "-storepass", new String(STORE_PASSWORD), "-keypass", new String(STORE_PASSWORD))
                .redirectErrorStream(true).start();
        String output = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keys.load(in, STORE_PASSWORD);
        }
        return keys;
    }

    private static JsonObject loadSeed() throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream(SEED_RESOURCE);
        if (in == null) {
            in = new FileInputStream(SEED_FILE);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /**
     * TLS from the JVM's first TLS provider at the time: the JDK's TLS fails once a provider that
     * lacks some of its algorithms is put first (Conscrypt, under Robolectric), so it follows it.
     */
    private synchronized SSLSocketFactory tlsFactory() throws GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        if (context.getProvider() != tlsProvider) {
            context.init(keyManagers, null, null);
            tlsProvider = context.getProvider();
            tlsFactory = context.getSocketFactory();
        }
        return tlsFactory;
    }

    private void acceptLoop() {
        while (true) {
            try {
                final Socket socket = serverSocket.accept();
                workers.execute(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(300_000);
            String client = s.getInetAddress().getHostAddress();
            // The first head is read unbuffered, so that a TLS hello after a CONNECT stays in the socket.
            InputStream raw = s.getInputStream();
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            List<String> head = readHead(raw);
            if (head == null) {
                return;
            }
            String[] requestLine = head.get(0).split(" ");
            if (!"CONNECT".equals(requestLine[0])) {
                exchange(new BufferedInputStream(raw), out, client, head);
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            String[] hostPort = requestLine[1].split(":");
            int port = hostPort.length > 1 ? Integer.parseInt(hostPort[1]) : 443;
            SSLSocket tls = (SSLSocket) tlsFactory().createSocket(s, hostPort[0], port, false);
            tls.setUseClientMode(false);
            try (SSLSocket t = tls) {
                t.startHandshake();
                InputStream tin = new BufferedInputStream(t.getInputStream());
                List<String> first = readHead(tin);
                if (first != null) {
                    exchange(tin, new BufferedOutputStream(t.getOutputStream()), client, first);
                }
            }
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            // The peer went away or spoke something else; the connection just ends.
        }
    }

    /** Answers requests on one connection until it closes or asks to close. */
    private void exchange(InputStream in, OutputStream out, String client, List<String> head) throws IOException {
        while (head != null) {
            Request request = parse(head, in, client);
            Response response;
            try {
                response = backend.handle(request);
            } catch (RuntimeException e) {
                response = Response.text(500, "Stand-in error: " + e);
            }
            boolean close = "close".equalsIgnoreCase(request.header("connection"))
                    || "close".equalsIgnoreCase(request.header("proxy-connection"))
                    || head.get(0).endsWith("HTTP/1.0");
            StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(response.code)
                    .append(response.code == 200 ? " OK" : response.code == 404 ? " Not Found" : " Error").append("\r\n");
            sb.append("Content-Type: ").append(response.type).append("\r\n");
            sb.append("Content-Length: ").append(response.body.length).append("\r\n");
            for (String header : response.headers) {
                sb.append(header).append("\r\n");
            }
            sb.append("Connection: ").append(close ? "close" : "keep-alive").append("\r\n\r\n");
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
            if (!"HEAD".equals(request.method)) {
                out.write(response.body);
            }
            out.flush();
            if (close) {
                return;
            }
            head = readHead(in);
        }
    }

    private static Request parse(List<String> head, InputStream in, String client) throws IOException {
        String[] requestLine = head.get(0).split(" ");
        Request request = new Request();
        request.method = requestLine[0];
        request.client = client;
        for (int i = 1; i < head.size(); i++) {
            int colon = head.get(i).indexOf(':');
            if (colon > 0) {
                request.headers.put(head.get(i).substring(0, colon).trim().toLowerCase(Locale.ROOT),
                        head.get(i).substring(colon + 1).trim());
            }
        }
        String target = requestLine.length > 1 ? requestLine[1] : "/";
        int scheme = target.indexOf("://");
        if (scheme > 0) {
            int slash = target.indexOf('/', scheme + 3);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        request.path = ("/" + path).replaceAll("/{2,}", "/");
        if (q >= 0) {
            parseForm(target.substring(q + 1), request.params);
        }
        byte[] body = readBody(request, in);
        String type = request.header("content-type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), request.params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), request);
        }
        return request;
    }

    private static byte[] readBody(Request request, InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(request.header("transfer-encoding"))) {
            while (true) {
                String sizeLine = readLine(in);
                int size = Integer.parseInt(sizeLine.split(";")[0].trim(), 16);
                if (size == 0) {
                    while (readLine(in).length() > 0) {
                        // trailers
                    }
                    break;
                }
                copy(in, body, size);
                readLine(in);
            }
        } else if (request.header("content-length") != null) {
            copy(in, body, Integer.parseInt(request.header("content-length")));
        }
        return body.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> params) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                // a malformed pair is skipped
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0 || partStart > body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headEnd > 0 && headEnd < next) {
                String partHead = new String(body, partStart, headEnd - partStart, StandardCharsets.UTF_8);
                byte[] content = new byte[Math.max(0, next - 2 - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, content, 0, content.length);
                String name = attribute(partHead, "name");
                String fileName = attribute(partHead, "filename");
                if (name != null && fileName != null) {
                    request.files.put(name, new Upload(fileName, content));
                } else if (name != null) {
                    request.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static String attribute(String partHead, String name) {
        int at = partHead.indexOf("; " + name + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + name.length() + 4;
        return partHead.substring(from, partHead.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The request line and header lines, or null at the end of the stream. */
    private static List<String> readHead(InputStream in) throws IOException {
        List<String> lines = new ArrayList<>();
        String line;
        do {
            line = readLine(in);
            if (line == null) {
                return null;
            }
        } while (line.isEmpty());
        while (line != null && !line.isEmpty()) {
            lines.add(line);
            line = readLine(in);
        }
        return lines;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void copy(InputStream in, OutputStream out, int count) throws IOException {
        byte[] buffer = new byte[8192];
        while (count > 0) {
            int n = in.read(buffer, 0, Math.min(buffer.length, count));
            if (n < 0) {
                throw new IOException("Body ended early");
            }
            out.write(buffer, 0, n);
            count -= n;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** One parsed request: path without host, and query, form and multipart fields together. */
    static final class Request {
        String method;
        String path;
        String client;
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();

        String header(String name) {
            return headers.get(name);
        }

        String cookie(String name) {
            String cookies = header("cookie");
            if (cookies != null) {
                for (String cookie : cookies.split(";")) {
                    String[] kv = cookie.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) {
                        return kv[1];
                    }
                }
            }
            return null;
        }
    }

    static final class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    static final class Response {
        final int code;
        final String type;
        final byte[] body;
        final List<String> headers = new ArrayList<>();

        Response(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Response text(int code, String text) {
            return new Response(code, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
