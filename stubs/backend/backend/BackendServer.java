// Stand-in of the app's web API for runs and tests on this machine: one small HTTP server that
// answers every endpoint the app's Retrofit interfaces call (all three hosts map to it through the
// system property "healthcare.api.url"), from an in-memory Store of what the app posted and of what
// the runner seeded (see Store). Answers use the ApiResult wrapper
// {"ResultCode","ResultState","ResultDesc","ResultData"}.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Routes each request to the first registered handler whose method matches and whose literal path
 * segments match case-insensitively, binding {name} segments as parameters. For a matched route
 * the Authorization token is looked up in the Store, and auth routes answer 401 without a known
 * one. Handlers then run one at a time under the Store's lock, and a null answer becomes 404.
 */
public class BackendServer {

    /** One request: path parameters, body, and the account its token belongs to. */
    static final class Req {
        final String method, path, body, base;
        final Map<String, String> params = new HashMap<>();
        String cusId;
        int status = 200;

        Req(String method, String path, String body, String base) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.base = base;
        }

        String p(String name) {
            return params.get(name);
        }

        JsonElement json() {
            JsonElement e = body == null || body.isBlank() ? null : new JsonParser().parse(body);
            return e == null || e.isJsonNull() ? new JsonObject() : e;
        }

        JsonObject obj() {
            JsonElement e = json();
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private record Route(String method, String[] parts, boolean auth, Handler handler) {
    }

    private final Store store;
    private final int requestedPort;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    public BackendServer(int port) {
        this.requestedPort = port;
        this.store = new Store();
        AccountApi.register(this, store);
        DashboardApi.register(this, store);
        MeasuringApi.register(this, store);
        DeviceApi.register(this, store);
        RelationshipApi.register(this, store);
        ReportApi.register(this, store);
    }

    public Store getStore() {
        return store;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        executor = Executors.newFixedThreadPool(8);
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        store.url = getUrl();
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Registers a route; "{name}" segments are parameters, matched URL-decoded. */
    void on(String method, String pattern, boolean auth, Handler handler) {
        routes.add(new Route(method, pattern.split("/", -1), auth, handler));
    }

    static JsonObject result(int code, int state, String desc, Object data) {
        return Json.obj("ResultCode", code, "ResultState", state, "ResultDesc", desc, "ResultData", data);
    }

    static JsonObject ok(Object data) {
        return result(1, 1, "Success", data);
    }

    static JsonObject fail(int code, String desc) {
        return result(code, 0, desc, null);
    }

    private void serve(HttpExchange ex) throws IOException {
        int status;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String host = ex.getRequestHeaders().getFirst("Host");
            Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getRawPath(), body,
                    "http://" + (host != null ? host : "127.0.0.1:" + getPort()));
            Route route = match(r);
            Object answer;
            if (route == null) {
                r.status = 404;
                answer = fail(0, "No such endpoint: " + r.method + " " + r.path);
            } else {
                synchronized (store) {
                    r.cusId = store.cusIdOfToken(ex.getRequestHeaders().getFirst("Authorization"));
                    if (route.auth && r.cusId == null) {
                        r.status = 401;
                        answer = fail(0, "Unauthorized");
                    } else {
                        answer = route.handler.handle(r);
                    }
                }
            }
            if (answer == null) {
                r.status = 404;
                answer = fail(0, "Not found");
            }
            status = r.status;
            // Any byte array, such as an uploaded diary photo, is sent as image/jpeg whatever it
            // holds.
            if (answer instanceof byte[] bytes) {
                out = bytes;
                type = "image/jpeg";
            } else {
                out = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JsonParseException e) {
            status = 400;
            out = fail(0, "The body is not JSON: " + e.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = fail(0, "Server error: " + e).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Route match(Req r) {
        String[] parts = r.path.split("/", -1);
        for (Route route : routes) {
            if (!route.method.equals(r.method) || route.parts.length != parts.length) continue;
            Map<String, String> found = new HashMap<>();
            boolean same = true;
            for (int i = 0; i < parts.length && same; i++) {
                String want = route.parts[i], got = decode(parts[i]);
                if (want.startsWith("{") && want.endsWith("}")) found.put(want.substring(1, want.length() - 1), got);
                else same = want.equalsIgnoreCase(got);
            }
            if (same) {
                r.params.putAll(found);
                return route;
            }
        }
        return null;
    }

    // Path segments keep a literal '+'; only %xx escapes are decoded.
    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }
}
