// Stand-in for the remote mtop gateway (the shopping backend is not rebuilt; see README "Stand-ins"): an HTTP server on
// 127.0.0.1 that answers each API from <data folder>/<api name>.json inside the mtop envelope, answers an API without a
// file with a failure "ret", and records every request it got, for a test to read.
// The live licence check mtop.taobao.garvotra.tvtaoliveservice.validCheck is always refused, whatever the folder
// holds: it gets the failure "ret" LICENCE_REFUSED, which the program reads as a refusal. Tests and
// tries begin behind the check (see README "Start").
package standin.gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * An answer file holds the answer's "data" object. A file whose top level has "ret" is the whole envelope instead
 * (its "ret" and "data" are sent as given, so a folder can hold failure answers too); there an optional "headers"
 * object gives HTTP headers that the gateway adds, such as mtop-set-asac.
 * <p>
 * {@link #start(File)} points the mtop client at the server: it sets the system property "mtop.domain" to
 * 127.0.0.1:port, which every mtop instance then uses in place of its domain. {@link #stop()} clears it.
 */
public class GatewayServer {
    public static final String DOMAIN_PROPERTY = "mtop.domain";
    public static final String NO_ANSWER = "FAIL_SYS_API_NOT_FOUNDED::API not found";
    public static final String LICENCE_CHECK = "mtop.taobao.garvotra.tvtaoliveservice.validCheck";
    public static final String LICENCE_REFUSED = "FAIL_BIZ_LICENCE_REFUSED::licence check refused";
    private static final JsonParser PARSER = new JsonParser();

    /** One request as the gateway got it. */
    public static class Received {
        public final String api;
        public final String version;
        public final String method;
        /** Header names in lower case. */
        public final Map<String, String> headers;
        /** The top-level members of the request's "data": strings as they are, other values as JSON text. */
        public final Map<String, String> params;

        Received(String api, String version, String method, Map<String, String> headers, Map<String, String> params) {
            this.api = api;
            this.version = version;
            this.method = method;
            this.headers = headers;
            this.params = params;
        }
    }

    private final File dataDir;
    private final HttpServer server;
    private final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());

    private GatewayServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/gw/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "gateway stand-in");
            thread.setDaemon(true);
            return thread;
        }));
    }

    public static GatewayServer start(File dataDir) throws IOException {
        if (!dataDir.isDirectory()) {
            throw new IOException("no data folder " + dataDir);
        }
        GatewayServer gateway = new GatewayServer(dataDir);
        gateway.server.start();
        System.setProperty(DOMAIN_PROPERTY, gateway.address());
        return gateway;
    }

    public void stop() {
        if (address().equals(System.getProperty(DOMAIN_PROPERTY))) {
            System.clearProperty(DOMAIN_PROPERTY);
        }
        server.stop(0);
    }

    /** host:port */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public File dataDir() {
        return dataDir;
    }

    /** Every request so far, oldest first. */
    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The latest request for the API, or null. */
    public Received last(String api) {
        List<Received> all = received();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).api.equals(api)) {
                return all.get(i);
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // /gw/<api>/<version>/
            String[] parts = exchange.getRequestURI().getPath().split("/");
            String api = parts.length > 2 ? parts[2] : "";
            String version = parts.length > 3 ? parts[3] : "";
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey().toLowerCase(), String.join(",", header.getValue()));
            }
            String form = exchange.getRequestURI().getRawQuery();
            if ("POST".equals(exchange.getRequestMethod())) {
                form = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            }
            Map<String, String> params = params(form);
            received.add(new Received(api, version, exchange.getRequestMethod(), headers, params));

            JsonObject envelope = new JsonObject();
            envelope.addProperty("api", api);
            envelope.addProperty("v", version);
            File file = new File(dataDir, api + ".json");
            // an answer for one parameter's value, <api>@<name>=<value>.json, comes before the API's answer
            for (Map.Entry<String, String> param : params.entrySet()) {
                File given = new File(dataDir, api + "@" + param.getKey() + "=" + param.getValue() + ".json");
                if (!param.getValue().contains("/") && given.isFile()) {
                    file = given;
                }
            }
            boolean licence = LICENCE_CHECK.equalsIgnoreCase(api);
            JsonElement answer = file.isFile() && !api.isEmpty() && !api.contains("..") && !licence
                    ? PARSER.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : null;
            if (answer == null) {
                envelope.add("ret", PARSER.parse("[\"" + (licence ? LICENCE_REFUSED : NO_ANSWER) + "\"]"));
                envelope.add("data", new JsonObject());
            } else if (answer.isJsonObject() && answer.getAsJsonObject().has("ret")) {
                JsonObject given = answer.getAsJsonObject();
                envelope.add("ret", given.get("ret"));
                envelope.add("data", given.has("data") ? given.get("data") : new JsonObject());
                if (given.has("headers")) {
                    for (Map.Entry<String, JsonElement> header : given.getAsJsonObject("headers").entrySet()) {
                        exchange.getResponseHeaders().add(header.getKey(), header.getValue().getAsString());
                    }
                }
            } else {
                envelope.add("ret", PARSER.parse("[\"SUCCESS::ok\"]"));
                envelope.add("data", answer);
            }
            byte[] body = envelope.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (RuntimeException e) {
            byte[] body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> params(String form) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && "data".equals(pair.substring(0, eq))) {
                JsonElement data = PARSER.parse(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                if (data.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> member : data.getAsJsonObject().entrySet()) {
                        JsonElement value = member.getValue();
                        params.put(member.getKey(), value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()
                                ? value.getAsString() : value.toString());
                    }
                }
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
