package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for the vending backend (the real one also commands the cabinets over GPRS).
 * A small HTTP server on 127.0.0.1 with its state in memory, seeded from stubs/backend.json.
 * It routes by the "action" param on the AjaxService and ajaxWS paths (ajaxWS also by "cls/action"),
 * and by the last path segment under the goods interface. Each area registers its actions in its
 * own class (PurchaseActions, UserActions, ManageActions, NoticeActions); a handler that answers
 * null passes the request on to the next handler of the same name.
 * A run calls start() and then pointApp() so that OkHttpConfig's URL fields point here.
 */
public class VendingBackend {
    public static final String DATA_FILE = "stubs/backend.json";

    /** One request: its params from the query, a form body or a JSON body. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public JsonObject json;

        Request(String path) {
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int otherwise) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return otherwise;
            }
        }
    }

    public interface Action {
        /** The JSON answer, or null to leave the request to the next handler. */
        Object answer(VendingBackend backend, Request request);
    }

    public final JsonObject data;
    public final List<Request> requests = new ArrayList<>();
    private final Map<String, List<Action>> actions = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer server;

    public VendingBackend() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)).getAsJsonObject();
        SharedActions.register(this);
        PurchaseActions.register(this);
        UserActions.register(this);
        ManageActions.register(this);
        NoticeActions.register(this);
    }

    public void on(String name, Action action) {
        actions.computeIfAbsent(name, k -> new ArrayList<>()).add(action);
    }

    public VendingBackend start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Points the app's backend addresses at this stand-in. */
    public VendingBackend pointApp() {
        OkHttpConfig.URL = baseUrl() + "PMSWebService/AjaxService.jsp";
        OkHttpConfig.URLNEW = baseUrl() + "TTSService/ajaxWS.jsp";
        OkHttpConfig.GOODSURL = baseUrl() + "ykw-website/vender/interface/";
        OkHttpConfig.IMGURL = baseUrl();
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    /** The last request made to the named action, or null. */
    public synchronized Request last(String name) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (name.equals(nameOf(requests.get(i)))) return requests.get(i);
        }
        return null;
    }

    /** An answer with rspCode 0 and the given data (null for none). */
    public static JsonObject ok(Object data) {
        JsonObject answer = answer(0, "成功");
        if (data != null) answer.add("data", new Gson().toJsonTree(data));
        return answer;
    }

    public static JsonObject answer(int rspCode, String rspMsg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("rspCode", rspCode);
        answer.addProperty("rspMsg", rspMsg);
        return answer;
    }

    private static String nameOf(Request request) {
        if (request.path.endsWith(".jsp")) {
            String action = request.param("action");
            return request.param("cls") != null ? request.param("cls") + "/" + action : action;
        }
        return request.path.substring(request.path.lastIndexOf('/') + 1);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestURI().getPath());
        parse(exchange.getRequestURI().getRawQuery(), request.params);
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json")) {
            request.json = JsonParser.parseString(body).getAsJsonObject();
        } else {
            parse(body, request.params);
        }
        Object answer = null;
        synchronized (this) {
            requests.add(request);
            String name = nameOf(request);
            List<Action> handlers = new ArrayList<>(actions.getOrDefault(name, new ArrayList<>()));
            if (request.param("cls") != null) handlers.addAll(actions.getOrDefault(request.param("action"), new ArrayList<>()));
            for (Action action : handlers) {
                answer = action.answer(this, request);
                if (answer != null) break;
            }
        }
        byte[] out = (answer == null ? "" : answer instanceof JsonElement ? answer.toString() : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private static void parse(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int at = pair.indexOf('=');
            if (at < 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, at), "UTF-8"), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
