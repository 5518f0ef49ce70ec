/*
 * A plain stand-in for the game's REST server, API host and downloads host in one, answering from a
 * data folder. It is not a rebuild of the server: it checks logins against users.json, wants a
 * Bearer token on every other call, zips the content packages from their folders and otherwise
 * answers each request with the response file stored for its method and path. Every request is
 * recorded in memory and, when a log file is given, appended to it as one JSON line.
 * Data layout: stubs/server/README.md. JDK only; it binds 127.0.0.1 only.
 *
 * Run: java stubs/server/sp/stub/server/StandInServer.java <port> <dataDir> [requestLogFile]
 */
package sp.stub.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInServer {

    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final String[] PACKAGES = {"plot", "map"};
    /**
     * Every zip entry gets this time, so a package zips to the same bytes (and ETag) on every start.
     */
    private static final long ZIP_ENTRY_TIME = 1514764800000L;

    private final File mDataDir;
    private final int mRequestedPort;
    private final File mLogFile;
    private final List<Request> mRequests = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<String, Package> mPackages = new LinkedHashMap<>();
    private List<Map<String, Object>> mUsers;
    private HttpServer mServer;
    private ExecutorService mExecutor;

    public StandInServer(File dataDir, int port) {
        this(dataDir, port, null);
    }

    public StandInServer(File dataDir, int port, File logFile) {
        mDataDir = dataDir;
        mRequestedPort = port;
        mLogFile = logFile;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java StandInServer.java <port> <dataDir> [requestLogFile]");
            System.exit(2);
        }
        File logFile = args.length > 2 ? new File(args[2]) : null;
        final StandInServer server = new StandInServer(new File(args[1]), Integer.parseInt(args[0]), logFile);
        server.start();
        System.out.println("Stand-in server on http://127.0.0.1:" + server.getPort() + "/ answering from "
                + server.mDataDir.getAbsolutePath());
        final CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.stop();
            stopped.countDown();
        }));
        stopped.await();
    }

    /**
     * Reads users.json, zips the packages and starts listening on 127.0.0.1.
     */
    public void start() throws IOException {
        mUsers = readUsers();
        for (String name : PACKAGES) {
            File dir = new File(mDataDir, "packages/" + name);
            if (dir.isDirectory()) {
                mPackages.put("files/" + name + ".zip", new Package(name + ".zip", zip(dir)));
            }
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), mRequestedPort), 0);
        mExecutor = Executors.newFixedThreadPool(8);
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mExecutor.shutdownNow();
            try {
                mExecutor.awaitTermination(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mServer = null;
        }
    }

    /**
     * The requests received so far, oldest first.
     */
    public List<Request> requests() {
        synchronized (mRequests) {
            return new ArrayList<>(mRequests);
        }
    }

    public void clearRequests() {
        mRequests.clear();
    }

    /**
     * One received request. path is the request target as sent, query included.
     */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, List<String>> headers;
        public final String body;

        Request(String method, String path, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        /**
         * First value of the header, the name matched case-insensitively; null when absent.
         */
        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        @Override
        public String toString() {
            return method + " " + path;
        }
    }

    // ---------------------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        int status = 500;
        Request request = null;
        try {
            request = record(exchange);
            status = answer(exchange, request);
        } catch (Exception e) {
            e.printStackTrace();
            status = send(exchange, 500, null, json(error(null, "stand-in server error: " + e)));
        } finally {
            exchange.close();
            if (request != null) {
                log(request, status);
            }
        }
    }

    private Request record(HttpExchange exchange) throws IOException {
        Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            headers.put(header.getKey(), Collections.unmodifiableList(new ArrayList<>(header.getValue())));
        }
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Request request = new Request(exchange.getRequestMethod().toUpperCase(),
                exchange.getRequestURI().toString(), Collections.unmodifiableMap(headers), body);
        mRequests.add(request);
        return request;
    }

    private int answer(HttpExchange exchange, Request request) throws IOException {
        String method = request.method;
        String path = exchange.getRequestURI().getPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        String query = exchange.getRequestURI().getRawQuery();

        if ("POST".equals(method) && "auth/login".equals(path)) {
            return login(exchange, request);
        }
        if ("POST".equals(method) && "auth/password/reset".equals(path)) {
            return resetPassword(exchange, request);
        }

        Map<String, Object> user = userOfToken(request.header("Authorization"));
        if (user == null) {
            return send(exchange, 401, null, json(error("staleToken", "Your session has expired, log in again")));
        }
        if ("POST".equals(method) && "auth/login/refreshToken".equals(path)) {
            return send(exchange, 200, null, json(loginResponse(user)));
        }

        Package pkg = mPackages.get(path);
        if (pkg != null && ("GET".equals(method) || "HEAD".equals(method))) {
            return sendPackage(exchange, request, pkg);
        }

        File responseFile = findResponseFile(String.valueOf(user.get("id")), method, path, query);
        if (responseFile == null && "HEAD".equals(method)) {
            responseFile = findResponseFile(String.valueOf(user.get("id")), "GET", path, query);
        }
        if (responseFile != null) {
            return sendResponseFile(exchange, responseFile);
        }

        File staticFile = inside(new File(mDataDir, "static"), path);
        if (staticFile != null && staticFile.isFile() && ("GET".equals(method) || "HEAD".equals(method))) {
            Headers headers = new Headers();
            headers.set("Content-Type", contentType(staticFile.getName()));
            return send(exchange, 200, headers, Files.readAllBytes(staticFile.toPath()));
        }

        return send(exchange, 404, null, json(error(null, "The stand-in has no data for " + method + " /" + path)));
    }

    private int login(HttpExchange exchange, Request request) throws IOException {
        Object body = parseOrNull(request.body);
        if (body instanceof Map) {
            Map<?, ?> credentials = (Map<?, ?>) body;
            for (Map<String, Object> user : mUsers) {
                if (user.get("email") != null && user.get("email").equals(credentials.get("email"))
                        && user.get("password") != null && user.get("password").equals(credentials.get("password"))) {
                    return send(exchange, 200, null, json(loginResponse(user)));
                }
            }
        }
        return send(exchange, 401, null, json(error("invalidCredentials", "Wrong email or password")));
    }

    /**
     * 204 for the email of a user, 400 with the wrongEmailFormat validation body otherwise.
     */
    private int resetPassword(HttpExchange exchange, Request request) throws IOException {
        Object body = parseOrNull(request.body);
        Object email = body instanceof Map ? ((Map<?, ?>) body).get("email") : null;
        if (!(email instanceof String) || !((String) email).matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return send(exchange, 400, null, json(error("wrongEmailFormat", "Enter a valid email address")));
        }
        for (Map<String, Object> user : mUsers) {
            if (email.equals(user.get("email"))) {
                return send(exchange, 204, null, null);
            }
        }
        return send(exchange, 400, null, json(error("wrongEmailFormat", "No account uses this email address")));
    }

    private Map<String, Object> userOfToken(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        String token = authorization.substring("Bearer ".length()).trim();
        for (Map<String, Object> user : mUsers) {
            if (token.equals(user.get("token"))) {
                return user;
            }
        }
        return null;
    }

    /**
     * The LoginResponse of a user: myId, token, roles and clientId.
     */
    private static Map<String, Object> loginResponse(Map<String, Object> user) {
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("myId", user.get("id"));
        response.put("token", user.get("token"));
        response.put("roles", user.get("roles"));
        response.put("clientId", user.get("clientId"));
        return response;
    }

    /**
     * An UnauthorizedData or ValidationData body: a code (left out when null) and a message.
     */
    private static Map<String, Object> error(String code, String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        if (code != null) {
            error.put("code", code);
        }
        error.put("message", message);
        return error;
    }

    private int sendPackage(HttpExchange exchange, Request request, Package pkg) throws IOException {
        Headers headers = new Headers();
        headers.set("ETag", pkg.etag);
        String ifNoneMatch = request.header("If-None-Match");
        // Only one exact tag matches here. Under the HTTP standard, If-None-Match may also list
        // several tags, weak W/ tags or *, and those would get a 304; here they get a full 200.
        if (ifNoneMatch != null && pkg.etag.equals(ifNoneMatch.trim())) {
            return send(exchange, 304, headers, null);
        }
        headers.set("Content-Type", "application/zip");
        headers.set("Content-Disposition", "attachment; filename=\"" + pkg.fileName + "\"");
        return send(exchange, 200, headers, pkg.content);
    }

    /**
     * Per-user folder first, then the shared one; in each, the file for path and query first, then
     * the file for the path alone.
     */
    private File findResponseFile(String userId, String method, String path, String query) {
        File[] roots = {new File(mDataDir, "users/" + userId + "/" + method), new File(mDataDir, "api/" + method)};
        for (File root : roots) {
            if (query != null && !query.isEmpty()) {
                File withQuery = inside(root, path + "@" + query.replace("/", "%2F") + ".json");
                if (withQuery != null && withQuery.isFile()) {
                    return withQuery;
                }
            }
            File plain = inside(root, path + ".json");
            if (plain != null && plain.isFile()) {
                return plain;
            }
        }
        return null;
    }

    /**
     * A response file holds {"status": 200, "headers": {"Name": "value" or ["v1", "v2"]},
     * "body": any JSON}; each part is optional (status 200, no headers, no body).
     */
    @SuppressWarnings("unchecked")
    private int sendResponseFile(HttpExchange exchange, File file) throws IOException {
        Object parsed = Json.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        if (!(parsed instanceof Map)) {
            throw new IOException("response file is not an object: " + file);
        }
        Map<String, Object> response = (Map<String, Object>) parsed;
        int status = response.get("status") instanceof Number ? ((Number) response.get("status")).intValue() : 200;
        Headers headers = new Headers();
        if (response.get("headers") instanceof Map) {
            for (Map.Entry<String, Object> header : ((Map<String, Object>) response.get("headers")).entrySet()) {
                if (header.getValue() instanceof List) {
                    for (Object value : (List<Object>) header.getValue()) {
                        headers.add(header.getKey(), String.valueOf(value));
                    }
                } else {
                    headers.add(header.getKey(), String.valueOf(header.getValue()));
                }
            }
        }
        byte[] body = response.containsKey("body") ? json(response.get("body")) : null;
        return send(exchange, status, headers, body);
    }

    /**
     * Sends status, headers and body; a HEAD request gets the headers and Content-Length only.
     */
    private static int send(HttpExchange exchange, int status, Headers headers, byte[] body) throws IOException {
        Headers responseHeaders = exchange.getResponseHeaders();
        if (headers != null) {
            responseHeaders.putAll(headers);
        }
        if (body != null && !responseHeaders.containsKey("Content-Type")) {
            responseHeaders.set("Content-Type", JSON_TYPE);
        }
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        if (body == null || status == 204 || status == 304) {
            exchange.sendResponseHeaders(status, -1);
        } else if (head) {
            responseHeaders.set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(status, -1);
        } else {
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        return status;
    }

    private void log(Request request, int status) {
        if (mLogFile == null) {
            return;
        }
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("time", System.currentTimeMillis());
        line.put("method", request.method);
        line.put("path", request.path);
        line.put("status", status);
        line.put("headers", request.headers);
        line.put("body", request.body);
        synchronized (this) {
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(mLogFile, true), StandardCharsets.UTF_8)) {
                writer.write(Json.write(line));
                writer.write("\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> readUsers() throws IOException {
        File file = new File(mDataDir, "users.json");
        Object users = Json.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        if (!(users instanceof List)) {
            throw new IOException("users.json is not an array");
        }
        return (List<Map<String, Object>>) users;
    }

    /**
     * The file at relativePath under root, or null when the path would leave root.
     */
    private static File inside(File root, String relativePath) {
        try {
            File file = new File(root, relativePath);
            String rootPath = root.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(rootPath) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".gif")) return "image/gif";
        if (lower.endsWith(".pdf")) return "application/pdf";
        if (lower.endsWith(".mp4")) return "video/mp4";
        if (lower.endsWith(".json")) return JSON_TYPE;
        if (lower.endsWith(".html")) return "text/html; charset=utf-8";
        if (lower.endsWith(".txt")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    private static Object parseOrNull(String text) {
        try {
            return Json.parse(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] json(Object value) {
        return Json.write(value).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------------------------------------

    private static final class Package {
        final String fileName;
        final byte[] content;
        final String etag;

        Package(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
            this.etag = "\"" + sha256(content) + "\"";
        }
    }

    /**
     * Zips the folder's content (not the folder itself), each directory entry before the entries
     * inside it, in name order.
     */
    private static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addToZip(zip, dir, "");
        }
        return bytes.toByteArray();
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            String name = prefix + child.getName();
            if (child.isDirectory()) {
                ZipEntry entry = new ZipEntry(name + "/");
                entry.setTime(ZIP_ENTRY_TIME);
                zip.putNextEntry(entry);
                zip.closeEntry();
                addToZip(zip, child, name + "/");
            } else {
                ZipEntry entry = new ZipEntry(name);
                entry.setTime(ZIP_ENTRY_TIME);
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(child.toPath()));
                zip.closeEntry();
            }
        }
    }

    private static String sha256(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(content)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Minimal JSON: objects become LinkedHashMap, arrays ArrayList, numbers Long or Double.
     */
    static final class Json {
        private final String mText;
        private int mPos;

        private Json(String text) {
            mText = text;
        }

        static Object parse(String text) {
            Json parser = new Json(text);
            Object value = parser.value();
            parser.skipSpace();
            if (parser.mPos != text.length()) {
                throw parser.fail("trailing text");
            }
            return value;
        }

        static String write(Object value) {
            StringBuilder out = new StringBuilder();
            write(value, out);
            return out.toString();
        }

        private static void write(Object value, StringBuilder out) {
            if (value == null) {
                out.append("null");
            } else if (value instanceof String) {
                writeString((String) value, out);
            } else if (value instanceof Number || value instanceof Boolean) {
                out.append(value);
            } else if (value instanceof Map) {
                out.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    if (!first) {
                        out.append(',');
                    }
                    first = false;
                    writeString(String.valueOf(entry.getKey()), out);
                    out.append(':');
                    write(entry.getValue(), out);
                }
                out.append('}');
            } else if (value instanceof List) {
                out.append('[');
                boolean first = true;
                for (Object element : (List<?>) value) {
                    if (!first) {
                        out.append(',');
                    }
                    first = false;
                    write(element, out);
                }
                out.append(']');
            } else {
                writeString(value.toString(), out);
            }
        }

        private static void writeString(String value, StringBuilder out) {
            out.append('"');
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                switch (c) {
                    case '"': out.append("\\\""); break;
                    case '\\': out.append("\\\\"); break;
                    case '\n': out.append("\\n"); break;
                    case '\r': out.append("\\r"); break;
                    case '\t': out.append("\\t"); break;
                    default:
                        if (c < 0x20) {
                            out.append(String.format("\\u%04x", (int) c));
                        } else {
                            out.append(c);
                        }
                }
            }
            out.append('"');
        }

        private Object value() {
            skipSpace();
            if (mPos >= mText.length()) {
                throw fail("unexpected end");
            }
            char c = mText.charAt(mPos);
            switch (c) {
                case '{': return object();
                case '[': return array();
                case '"': return string();
                case 't': return literal("true", Boolean.TRUE);
                case 'f': return literal("false", Boolean.FALSE);
                case 'n': return literal("null", null);
                default: return number();
            }
        }

        private Map<String, Object> object() {
            Map<String, Object> map = new LinkedHashMap<>();
            mPos++;
            skipSpace();
            if (peek() == '}') {
                mPos++;
                return map;
            }
            while (true) {
                skipSpace();
                if (peek() != '"') {
                    throw fail("expected a name");
                }
                String key = string();
                skipSpace();
                expect(':');
                map.put(key, value());
                skipSpace();
                char c = next();
                if (c == '}') {
                    return map;
                }
                if (c != ',') {
                    throw fail("expected , or }");
                }
            }
        }

        private List<Object> array() {
            List<Object> list = new ArrayList<>();
            mPos++;
            skipSpace();
            if (peek() == ']') {
                mPos++;
                return list;
            }
            while (true) {
                list.add(value());
                skipSpace();
                char c = next();
                if (c == ']') {
                    return list;
                }
                if (c != ',') {
                    throw fail("expected , or ]");
                }
            }
        }

        private String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            while (true) {
                char c = next();
                if (c == '"') {
                    return out.toString();
                }
                if (c == '\\') {
                    char escaped = next();
                    switch (escaped) {
                        case 'n': out.append('\n'); break;
                        case 'r': out.append('\r'); break;
                        case 't': out.append('\t'); break;
                        case 'b': out.append('\b'); break;
                        case 'f': out.append('\f'); break;
                        case 'u':
                            if (mPos + 4 > mText.length()) {
                                throw fail("bad escape");
                            }
                            out.append((char) Integer.parseInt(mText.substring(mPos, mPos + 4), 16));
                            mPos += 4;
                            break;
                        // An unknown escape such as \x keeps its character here, where standard
                        // JSON rejects it; the same branch handles the standard \", \\ and \/.
                        default: out.append(escaped);
                    }
                } else {
                    out.append(c);
                }
            }
        }

        private Object number() {
            int start = mPos;
            // Any run of these characters is taken as a number, so forms standard JSON rejects,
            // such as +1 or 01, are accepted. A whole number beyond the long range fails here,
            // while JSON itself sets no size limit.
            while (mPos < mText.length() && "+-0123456789.eE".indexOf(mText.charAt(mPos)) >= 0) {
                mPos++;
            }
            String token = mText.substring(start, mPos);
            if (token.isEmpty()) {
                throw fail("unexpected character");
            }
            try {
                if (token.contains(".") || token.contains("e") || token.contains("E")) {
                    return Double.valueOf(token);
                }
                return Long.valueOf(token);
            } catch (NumberFormatException e) {
                throw fail("bad number " + token);
            }
        }

        private Object literal(String word, Object value) {
            if (!mText.startsWith(word, mPos)) {
                throw fail("unexpected word");
            }
            mPos += word.length();
            return value;
        }

        private void skipSpace() {
            while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos))) {
                mPos++;
            }
        }

        private char peek() {
            return mPos < mText.length() ? mText.charAt(mPos) : '\0';
        }

        private char next() {
            if (mPos >= mText.length()) {
                throw fail("unexpected end");
            }
            return mText.charAt(mPos++);
        }

        private void expect(char c) {
            if (next() != c) {
                throw fail("expected " + c);
            }
        }

        private IllegalArgumentException fail(String message) {
            return new IllegalArgumentException("JSON: " + message + " at " + mPos);
        }
    }
}
