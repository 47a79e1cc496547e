// Stand-in for the Washhouse device API (register, check) on 127.0.0.1, bindings in memory.
package id.belvavan.app;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

final class StubDeviceServer {
    final Map<String, String> bindings = new ConcurrentHashMap<>();

    StubDeviceServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String token = exchange.getRequestHeaders().getFirst("Authorization").replace("Bearer", "").trim();
            JSONObject answer = new JSONObject();
            try {
                JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
                String binding = body.optString("binding");
                if (exchange.getRequestURI().getPath().endsWith("/register")) {
                    answer.put("binding", binding = bindings.getOrDefault(token, UUID.randomUUID().toString()));
                    bindings.put(body.getString("token"), binding);
                } else answer.put("ok", !binding.isEmpty() && binding.equals(bindings.get(token)));
            } catch (Exception e) { throw new RuntimeException(e); }
            byte[] out = answer.toString().getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        DeviceApi.base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/device/";
    }
}
