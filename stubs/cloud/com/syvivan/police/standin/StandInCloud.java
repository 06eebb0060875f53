// A small working replacement for the cloud platform, which can't be had here: an HTTP server on
// a free loopback port with only the four endpoints the app calls, answering from its data file
// (stubs/cloud/cloud-data.json: its users, vehicles and dispatch list).
package com.syvivan.police.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInCloud {
    public static final File DATA = new File("stubs/cloud/cloud-data.json");
    private static final List<String> IMAGES = List.of("Images", "IDImagesPhoto", "IDImagesValidity");

    private final JsonObject data;
    private final HttpServer server;
    /** How many requests each path has had. */
    public final Map<String, Integer> requests = new ConcurrentHashMap<>();

    public StandInCloud(File dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/User/Login", exchange -> answer(exchange, login(exchange)));
        server.createContext("/api/VehicleDispatch/QueryList", exchange -> answer(exchange, dispatchList()));
        server.createContext("/api/Search/QueryDetailByEPC", exchange -> answer(exchange, vehicle(exchange, false)));
        server.createContext("/api/Search/QueryImageByEPC", exchange -> answer(exchange, vehicle(exchange, true)));
        server.start();
    }

    /** The address the app's IP setting takes: host:port. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static JsonObject result(int result, String description, JsonElement body) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Result", result);
        answer.addProperty("Description", description);
        answer.add("Data", body);
        return answer;
    }

    private JsonObject login(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("Data");
        String account = request.get("account").getAsString();
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("Account").getAsString().equals(account)) {
                if (!user.get("Password").getAsString().equals(request.get("password").getAsString())) {
                    return result(401, "wrong password", new JsonObject());
                }
                JsonObject body = new JsonObject();
                for (String field : List.of("Account", "UserName", "MobilePhone", "UserType")) {
                    body.add(field, user.get(field));
                }
                return result(200, "", body);
            }
        }
        return result(404, "unknown account", new JsonObject());
    }

    private JsonObject dispatchList() {
        JsonArray list = new JsonArray();
        for (JsonElement epc : data.getAsJsonArray("dispatch")) {
            JsonObject vehicle = find(epc.getAsString());
            JsonObject item = new JsonObject();
            item.add("VehicleCode", vehicle.get("VehicleCode"));
            item.add("EPC", vehicle.get("EPC"));
            list.add(item);
        }
        return result(200, "", list);
    }

    private JsonObject vehicle(HttpExchange exchange, boolean images) {
        String query = exchange.getRequestURI().getRawQuery();
        String epc = query == null || !query.startsWith("epc=") ? "" : URLDecoder.decode(query.substring(4), StandardCharsets.UTF_8);
        JsonObject vehicle = find(epc);
        if (vehicle == null) {
            return result(404, "no vehicle has the tag " + epc, new JsonObject());
        }
        JsonObject body = new JsonObject();
        for (Map.Entry<String, JsonElement> field : vehicle.entrySet()) {
            String name = field.getKey();
            boolean image = IMAGES.contains(name) || IMAGES.contains(name.replace("Url", ""));
            if (image == images) {
                // a URL in the data is a path on this server
                body.add(name, name.endsWith("Url") ? new JsonPrimitive("http://" + address() + field.getValue().getAsString())
                        : field.getValue());
            }
        }
        return result(200, "", body);
    }

    private JsonObject find(String epc) {
        for (JsonElement element : data.getAsJsonArray("vehicles")) {
            if (element.getAsJsonObject().get("EPC").getAsString().equals(epc)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private void answer(HttpExchange exchange, JsonObject answer) throws IOException {
        requests.merge(exchange.getRequestURI().getPath(), 1, Integer::sum);
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Serves the data file (or the one named) until stopped, printing the address to set as IP. */
    public static void main(String[] args) throws IOException {
        StandInCloud cloud = new StandInCloud(args.length > 0 ? new File(args[0]) : DATA);
        System.out.println("cloud platform stand-in at " + cloud.address() + " (set it as the IP setting)");
    }
}
