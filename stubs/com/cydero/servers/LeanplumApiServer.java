package com.cydero.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Leanplum's API server, on 127.0.0.1. Leanplum posts its requests to /api as a form
 * whose "data" holds a list of them; each gets a success answer that echoes its reqId. A start
 * or getVars is answered with the variable values set on it, as an experiment assigns them; the
 * app's defaults stay in force for the rest. Every request is kept for the caller to read.
 */
public class LeanplumApiServer {
    @NotNull private final HttpServer server;
    private final List<JSONObject> requests = new ArrayList<>();
    private final Map<String, Object> variables = new HashMap<>();

    /**
     * Starts listening at once; port 0 picks a free one.
     */
    public LeanplumApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONArray responses = new JSONArray();
                try {
                    Map<String, String> form = parseForm(read(exchange.getRequestBody()));
                    JSONArray data = form.containsKey("data")
                            ? new JSONObject(form.get("data")).getJSONArray("data") : new JSONArray();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject request = data.getJSONObject(i);
                        synchronized (LeanplumApiServer.this) {
                            requests.add(request);
                        }
                        responses.put(answer(request));
                    }
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                byte[] body = ("{\"response\":" + responses + "}").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    /**
     * host:port, as Leanplum.setApiConnectionSettings takes it.
     */
    @NotNull
    public String getHost() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Every request received, oldest first; each holds its "action" and parameters.
     */
    public synchronized List<JSONObject> getRequests() {
        return new ArrayList<>(requests);
    }

    /**
     * Sets a variable's value as the experiment assigns it; later starts and getVars carry it.
     */
    public synchronized void setVariable(String name, Object value) {
        variables.put(name, value);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized JSONObject answer(JSONObject request) throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("success", true);
        answer.put("reqId", request.optString("reqId"));
        if ("start".equals(request.optString("action")) || "getVars".equals(request.optString("action"))) {
            answer.put("vars", new JSONObject(variables));
            answer.put("variants", new JSONArray());
            answer.put("regions", new JSONObject());
            answer.put("messages", new JSONObject());
            answer.put("variantDebugInfo", new JSONObject());
            answer.put("token", "lp-" + request.optString("deviceId"));
        }
        return answer;
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int count; (count = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, count);
        }
        return bytes.toString("UTF-8");
    }
}
