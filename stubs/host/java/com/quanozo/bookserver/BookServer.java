package com.quanozo.bookserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the book server (orders, word translation, subtitle segmentation), for the tests
 * and the example only: a small HTTP server on 127.0.0.1. EllaReaderApi.setCustomDomainUrl(getUrl())
 * points the SDK at it. An order is a purchase: it is answered unpaid unless setPaid(true) was called.
 */
public class BookServer {

    public static final String CODE_OK = "0";
    public static final String CODE_UNPAID = "40001001";
    public static final String CODE_ORDER_EXISTS = "40001005";
    public static final String CODE_WORD_NOT_FOUND = "40002001";

    private final HttpServer server;
    private final JSONObject words;
    private final Set<String> orders = new HashSet<>();
    private volatile boolean paid;

    public BookServer() throws IOException, JSONException {
        try (InputStream in = BookServer.class.getResourceAsStream("/bookserver/words.json")) {
            words = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            switch (exchange.getRequestURI().getPath()) {
                case "/book/order":
                    order(request.optString("sign"), answer);
                    break;
                case "/word/translate":
                    translate(request.optString("word"), answer);
                    break;
                case "/subtitle/segment":
                    answer.put("code", CODE_OK).put("data", segment(request.optString("text")));
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    return;
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
            return;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** the book an order is for: the sign's bookCode, or the whole sign */
    private void order(String sign, JSONObject answer) throws JSONException {
        String book = sign;
        for (String pair : sign.split("&")) {
            if (pair.startsWith("bookCode=")) {
                book = pair.substring("bookCode=".length());
            }
        }
        if (!paid) {
            answer.put("code", CODE_UNPAID).put("message", "order not paid");
        } else if (!orders.add(book)) {
            answer.put("code", CODE_ORDER_EXISTS).put("message", "order already exists");
        } else {
            answer.put("code", CODE_OK).put("data", new JSONObject().put("bookCode", book));
        }
    }

    private void translate(String word, JSONObject answer) throws JSONException {
        JSONObject details = words.optJSONObject(word);
        if (details == null) {
            answer.put("code", CODE_WORD_NOT_FOUND).put("message", "word not found: " + word);
        } else {
            answer.put("code", CODE_OK).put("data", new JSONObject(details.toString()).put("word", word));
        }
    }

    /** sentences each ended by '#', split into single characters with '#' after each sentence */
    private static JSONArray segment(String text) {
        JSONArray spans = new JSONArray();
        for (String sentence : text.split("#")) {
            sentence.codePoints().forEach(c -> spans.put(new String(Character.toChars(c))));
            spans.put("#");
        }
        return spans;
    }
}
