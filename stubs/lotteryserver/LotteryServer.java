//Stand-in for the lottery server: GET /draws?after=N from a file {"info":"..","draws":[..]}, POST /token
package lotteryserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LotteryServer {
    public final List<String> tokens = new CopyOnWriteArrayList<>();
    public final HttpServer server;

    public LotteryServer(final File drawsFile, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/draws", exchange -> {
            int after = Integer.parseInt(exchange.getRequestURI().getQuery().replace("after=", ""));
            try {
                JSONObject answer = new JSONObject(new String(Files.readAllBytes(drawsFile.toPath())));
                JSONArray draws = answer.getJSONArray("draws");
                for (int i = draws.length() - 1; i >= 0; i--) {
                    if (draws.getJSONObject(i).getInt("drawID") <= after) {
                        draws.remove(i);
                    }
                }
                answer(exchange, answer.toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        server.createContext("/token", exchange -> {
            tokens.add(new String(exchange.getRequestBody().readAllBytes()));
            System.out.println("tokens: " + tokens);
            answer(exchange, "ok");
        });
        server.start();
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes();
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        LotteryServer lotteryServer = new LotteryServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Lottery server on port " + lotteryServer.server.getAddress().getPort());
    }
}
