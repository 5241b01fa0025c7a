// The replacement server: a stand-in for the app's own servers, which can't be had. A small HTTP
// server on 127.0.0.1 that answers the app's requests from the in-memory State (seeded from
// stubs/server/seed.json). Tests and the launch command start it in-process:
//   ReplacementServer server = ReplacementServer.start(0);  ...  server.url();  server.stop();
package com.caldevel.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Routes (paths under url()):
 * POST /api/service and /api/dmt: form field "Request" = JSON with "MethodName" (urlencoded, or
 * multipart with file parts for uploadkyc); GET /images/company/&lt;file&gt; (the logo),
 * /images/kyc/&lt;file&gt; (uploads), /DMTRecipt.aspx?GUID=, /AepsReceipt.aspx?ID= (HTML receipts); /aeps/...
 * the AEPS library's server (AepsServer).
 */
public final class ReplacementServer {
    /** One MethodName's handler. */
    interface Method {
        JsonObject handle(Call call);
    }

    /** Methods answered without UserID and Password. */
    private static final Set<String> PUBLIC = Set.of("getcompanydetails", "getlogindetails", "verifyuserinotherphone");

    private final HttpServer http;
    private final State state;
    private final Map<String, Method> service = new HashMap<>(), dmt = new HashMap<>();
    /** Path prefix to handler; the longest matching prefix answers. */
    private final Map<String, HttpHandler> routes = new ConcurrentHashMap<>();

    private ReplacementServer(int port, State state) throws IOException {
        this.state = state;
        AccountMethods.addTo(service);
        RechargeMethods.addTo(service);
        ReportMethods.addTo(service, dmt);
        AepsMethods.addTo(service);
        DmtMethods.addTo(dmt);
        routes.put("/api/service", ex -> methodCall(ex, service));
        routes.put("/api/dmt", ex -> methodCall(ex, dmt));
        routes.put("/images/company/", this::logo);
        routes.put("/images/kyc/", this::kycImage);
        routes.put("/DMTRecipt.aspx", ex -> html(ex, ReportMethods.dmtReceipt(state, query(ex).get("GUID"))));
        routes.put("/AepsReceipt.aspx", ex -> html(ex, ReportMethods.aepsReceipt(state, query(ex).get("ID"))));
        routes.put("/aeps", new AepsServer(state));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::dispatch);
        http.start();
    }

    /** Starts a server seeded from seed.json on the port (0: any free port). */
    public static ReplacementServer start(int port) {
        try {
            return new ReplacementServer(port, State.load());
        } catch (IOException e) {
            throw new UncheckedIOException("replacement server: " + e.getMessage(), e);
        }
    }

    /** "http://127.0.0.1:PORT", the root the app's setServerUrl takes. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The live state (users' balances, records, uploads). */
    public State state() {
        return state;
    }

    public State.User user(String mobile) {
        return state.user(mobile);
    }

    public String lastOtp() {
        return state.lastOtp();
    }

    public String otpFor(String senderMobile) {
        return state.otpFor(senderMobile);
    }

    /** Adds (or replaces) the handler for a path prefix, e.g. "/aeps". */
    public void route(String prefix, HttpHandler handler) {
        routes.put(prefix, handler);
    }

    /** Runs the server alone: java ... ReplacementServer [port] (default 8080). */
    public static void main(String[] args) {
        ReplacementServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.err.println("Replacement server at " + s.url());
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), best = null;
            for (String p : routes.keySet()) {
                if (path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
            }
            if (best == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            else routes.get(best).handle(ex);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void methodCall(HttpExchange ex, Map<String, Method> methods) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, Call.Part> parts = new LinkedHashMap<>();
        String request;
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && b.find()) {
            parts = multipart(body, b.group(1));
            Call.Part r = parts.remove("Request");
            request = r == null ? null : new String(r.bytes, StandardCharsets.UTF_8);
        } else {
            Map<String, String> form = query(ex);
            form.putAll(form(new String(body, StandardCharsets.UTF_8)));
            request = form.get("Request");
        }
        JsonObject reply;
        synchronized (state) {
            reply = answer(request, parts, methods);
        }
        if (Boolean.getBoolean("stubserver.log")) System.err.println("[server] " + request + " -> " + reply);
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject answer(String request, Map<String, Call.Part> parts, Map<String, Method> methods) {
        JsonObject req;
        try {
            req = JsonParser.parseString(request).getAsJsonObject();
        } catch (RuntimeException e) {
            return both("1", "Invalid Request");
        }
        String name = req.has("MethodName") ? req.get("MethodName").getAsString() : "";
        Method m = methods.get(name);
        if (m == null) return both("1", "Invalid MethodName");
        State.User user = null;
        if (!PUBLIC.contains(name)) {
            Call c = new Call(state, req, parts, null);
            user = state.user(c.str("UserID"));
            if (user == null || !user.password.equals(c.str("Password"))) {
                return both("401", "UnAuthorized Person");
            }
        }
        return m.handle(new Call(state, req, parts, user));
    }

    /** An error in both envelopes, for callers that read either. */
    private static JsonObject both(String responseCode, String message) {
        JsonObject o = Call.err(message);
        o.addProperty("responseCode", responseCode);
        o.addProperty("responseMessage", message);
        return o;
    }

    private void logo(HttpExchange ex) throws IOException {
        String file = ex.getRequestURI().getPath().substring("/images/company/".length());
        if (file.equals(Call.get(state.company, "Logo"))) send(ex, 200, "image/png", png(96, 0x1565C0, true));
        else send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    private void kycImage(HttpExchange ex) throws IOException {
        String file = ex.getRequestURI().getPath().substring("/images/kyc/".length());
        byte[] bytes;
        synchronized (state) {
            bytes = state.kycFiles.get(file);
        }
        if (bytes == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, file.matches("(?i).*\\.jpe?g") ? "image/jpeg" : file.matches("(?i).*\\.png") ? "image/png"
                : "application/octet-stream", bytes);
    }

    private void html(HttpExchange ex, String page) throws IOException {
        send(ex, page == null ? 404 : 200, "text/html; charset=utf-8",
                (page == null ? "<html><body><p>Receipt not found</p></body></html>" : page).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        String q = ex.getRequestURI().getRawQuery();
        return form(q == null ? "" : q);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> out = new HashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    /** The parts of a multipart/form-data body, by name. */
    static Map<String, Call.Part> multipart(byte[] body, String boundary) {
        Map<String, Call.Part> parts = new LinkedHashMap<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int headEnd = indexOf(body, blank, start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String name = attr(head, "name");
            if (name != null) {
                parts.put(name, new Call.Part(name, attr(head, "filename"),
                        Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2))));
            }
            pos = next;
        }
        return parts;
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A small PNG on white: a filled circle of the colour, or for the logo a letter C of it. */
    static byte[] png(int size, int rgb) {
        return png(size, rgb, false);
    }

    static byte[] png(int size, int rgb, boolean letterC) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            double r = size / 2.0;
            for (int y = 0; y < size; y++) {
                raw.write(0);
                for (int x = 0; x < size; x++) {
                    double dx = x + 0.5 - r, dy = y + 0.5 - r;
                    double d = Math.sqrt(dx * dx + dy * dy);
                    boolean in = d <= r - 2 && (!letterC || d >= r * 0.5 && (dx < 0 || Math.abs(dy) > r * 0.35));
                    int c = in ? rgb : 0xFFFFFF;
                    raw.write(c >> 16 & 255);
                    raw.write(c >> 8 & 255);
                    raw.write(c & 255);
                }
            }
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(packed)) {
                z.write(raw.toByteArray());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(ihdr);
            h.writeInt(size);
            h.writeInt(size);
            h.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", packed.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
