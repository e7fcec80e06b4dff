package com.cydero.servers;

import com.cydero.analytics.model.BaseResult;
import com.cydero.analytics.model.MessageDto;
import com.cydero.analytics.model.RegistrationResult;
import com.cydero.analytics.util.MsgPackUtil;
import com.cydero.analytics.util.PrimitiveDictionary;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Stand-in for the Titan collector, on 127.0.0.1. POST /register takes a device's properties and
 * hands it a new token; POST /event takes a batch of events, but only for a token it handed out.
 * Both speak msgpack and want the API key in the x-cydero-titan-auth header. What it received is
 * kept for the caller to read.
 */
public class TitanCollectorServer {
    private static final String API_AUTHORIZATION_HEADER_KEY = "x-cydero-titan-auth";

    @NotNull private final String apiKey;
    @NotNull private final HttpServer server;
    private final Map<String, PrimitiveDictionary> devices = new LinkedHashMap<>();
    private final List<MessageDto> batches = new ArrayList<>();

    /**
     * Starts listening at once; port 0 picks a free one.
     */
    public TitanCollectorServer(@NotNull String apiKey, int port) throws IOException {
        this.apiKey = apiKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/register", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (authorized(exchange)) {
                    PrimitiveDictionary properties = MsgPackUtil.deserialize(exchange.getRequestBody(), PrimitiveDictionary.class);
                    RegistrationResult result = new RegistrationResult();
                    result.setToken(UUID.randomUUID().toString());
                    synchronized (TitanCollectorServer.this) {
                        devices.put(result.getToken(), properties);
                    }
                    reply(exchange, 200, result);
                }
            }
        });
        server.createContext("/event", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (authorized(exchange)) {
                    MessageDto message = MsgPackUtil.deserialize(exchange.getRequestBody(), MessageDto.class);
                    synchronized (TitanCollectorServer.this) {
                        if (!devices.containsKey(message.getDeviceToken())) {
                            reply(exchange, 400, failure("Unknown device token " + message.getDeviceToken()));
                            return;
                        }
                        batches.add(message);
                    }
                    BaseResult result = new BaseResult();
                    result.setSuccess(true);
                    reply(exchange, 202, result);
                }
            }
        });
        server.start();
    }

    @NotNull
    public String getEndpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The registered devices' properties by the token each was given, in order of registration.
     */
    public synchronized Map<String, PrimitiveDictionary> getDevices() {
        return new LinkedHashMap<>(devices);
    }

    /**
     * The accepted batches in the order they arrived.
     */
    public synchronized List<MessageDto> getBatches() {
        return new ArrayList<>(batches);
    }

    public void stop() {
        server.stop(0);
    }

    private boolean authorized(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, failure("Method not allowed"));
            return false;
        }
        if (!apiKey.equals(exchange.getRequestHeaders().getFirst(API_AUTHORIZATION_HEADER_KEY))) {
            reply(exchange, 401, failure("Unauthorized"));
            return false;
        }
        return true;
    }

    private static BaseResult failure(String error) {
        BaseResult result = new BaseResult();
        result.setSuccess(false);
        result.setError(error);
        return result;
    }

    private static void reply(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = MsgPackUtil.serialize(body);
        exchange.getResponseHeaders().set("Content-Type", MsgPackUtil.MSGPACK_CONTENT_TYPE);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
