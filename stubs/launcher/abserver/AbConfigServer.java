package abserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the A/B config server, on 127.0.0.1 at a free port. The experiments (name, groups
 * with their params), the data version and the test users come from a JSON data file
 * (stubs/data/stubs/experiments.json by default). Each user is put in a group by a stable hash of
 * the user id in the request; the reply is Base64 of {code (the data's, else 200), updateTime,
 * debug, data}. A request
 * without a user id gets 400. The user id of each request is kept in order.
 */
public class AbConfigServer {

    private static final ObjectMapper mapper = new ObjectMapper();

    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final JsonNode experiments;
    private HttpServer server;

    public AbConfigServer(String dataJson) throws IOException {
        experiments = mapper.readTree(dataJson);
    }

    public static AbConfigServer fromDataFile() throws IOException {
        try (InputStream in = AbConfigServer.class.getResourceAsStream("/stubs/experiments.json")) {
            return new AbConfigServer(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Starts the server; returns its URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/abtest/v1/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/abtest/v1/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String userId = "";
        try (InputStream in = exchange.getRequestBody()) {
            JsonNode body = mapper.readTree(in.readAllBytes());
            userId = body.path("userIdentifier").asText(body.path("userProperties").path("install_id").asText(""));
        } catch (IOException e) {
            // not JSON: no user id
        }
        if (userId.isEmpty() || !"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 400, "bad request");
            return;
        }
        requests.add(userId);
        ArrayNode data = mapper.createArrayNode();
        for (JsonNode experiment : experiments.path("experiments")) {
            JsonNode groups = experiment.path("groups");
            String name = experiment.path("name").asText();
            JsonNode group = groups.get(Math.floorMod((name + "/" + userId).hashCode(), groups.size()));
            data.addObject().put("name", name).put("group", group.path("name").asText()).set("params", group.path("params"));
        }
        boolean testUser = false;
        for (JsonNode user : experiments.path("testUsers")) {
            testUser |= user.asText().equals(userId);
        }
        ObjectNode answer = mapper.createObjectNode().put("code", experiments.path("code").asInt(200))
                .put("updateTime", experiments.path("version").asLong()).put("debug", testUser ? 1 : 0);
        answer.set("data", data);
        reply(exchange, 200, Base64.getEncoder().encodeToString(mapper.writeValueAsBytes(answer)));
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
