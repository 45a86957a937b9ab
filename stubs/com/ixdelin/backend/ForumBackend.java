package com.ixdelin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * The forum calls of the backend stand-in (see BackendServer), answered from state kept in memory:
 * boards, posts, and per session token the followed boards and the messages. The calls that act
 * for a user need the token; without one they answer 401.
 */
public class ForumBackend implements HttpHandler {

    private final Map<String, JsonObject> boards = new HashMap<>();
    private final Map<String, JsonObject> posts = new HashMap<>();
    private final Map<String, Set<String>> follows = new HashMap<>();
    private final Map<String, List<JsonObject>> messages = new HashMap<>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> fields = BackendServer.fields(exchange);
        String token = exchange.getRequestHeaders().getFirst(BackendServer.TOKEN_HEADER);
        if (path.equals("/forum/board/get")) {
            JsonObject board = boards.get(fields.get("boardId"));
            reply(exchange, board == null ? 404 : 200, board);
            return;
        }
        if (token == null || token.isEmpty()) {
            BackendServer.reply(exchange, 401, "{\"error\":\"not signed in\"}");
            return;
        }
        JsonObject result = new JsonObject();
        switch (path) {
            case "/forum/board/follow": {
                JsonObject board = boards.get(fields.get("boardId"));
                if (board == null) {
                    break;
                }
                if (followed(token).add(fields.get("boardId"))) {
                    board.addProperty("followNum", board.get("followNum") == null ? 1 : board.get("followNum").getAsInt() + 1);
                }
                result.addProperty("attention", "success");
                reply(exchange, 200, result);
                return;
            }
            case "/forum/board/attention":
                if (!boards.containsKey(fields.get("boardId"))) {
                    break;
                }
                result.addProperty("isAttentionBoard", followed(token).contains(fields.get("boardId")));
                reply(exchange, 200, result);
                return;
            case "/forum/post/update": {
                JsonObject post = posts.get(fields.get("postId"));
                if (post == null) {
                    break;
                }
                for (Entry<String, JsonElement> field : JsonParser.parseString(fields.get("data")).getAsJsonObject().entrySet()) {
                    post.add(field.getKey(), field.getValue());
                }
                reply(exchange, 200, post);
                return;
            }
            case "/forum/post/delete":
                if (posts.remove(fields.get("postId")) == null) {
                    break;
                }
                result.addProperty("success", true);
                reply(exchange, 200, result);
                return;
            case "/forum/message/list": {
                JsonArray list = new JsonArray();
                for (JsonObject message : messages(token)) {
                    list.add(message);
                }
                BackendServer.reply(exchange, 200, list.toString());
                return;
            }
            case "/forum/message/delete":
                for (JsonObject message : messages(token)) {
                    if (message.get("id").getAsString().equals(fields.get("messageId"))) {
                        messages(token).remove(message);
                        result.addProperty("success", true);
                        reply(exchange, 200, result);
                        return;
                    }
                }
                break;
            default:
                BackendServer.reply(exchange, 404, "{\"error\":\"unknown call\"}");
                return;
        }
        BackendServer.reply(exchange, 404, "{\"error\":\"not found\"}");
    }

    private static void reply(HttpExchange exchange, int status, JsonObject json) throws IOException {
        BackendServer.reply(exchange, status, json == null ? "{\"error\":\"not found\"}" : json.toString());
    }

    private Set<String> followed(String token) {
        return follows.computeIfAbsent(token, key -> new HashSet<>());
    }

    private List<JsonObject> messages(String token) {
        return messages.computeIfAbsent(token, key -> new ArrayList<>());
    }

    /** Adds a board (JSON with its "id"). */
    public synchronized void addBoard(String json) {
        JsonObject board = JsonParser.parseString(json).getAsJsonObject();
        boards.put(board.get("id").getAsString(), board);
    }

    /** Adds a post (JSON with its "id"). */
    public synchronized void addPost(String json) {
        JsonObject post = JsonParser.parseString(json).getAsJsonObject();
        posts.put(post.get("id").getAsString(), post);
    }

    /** The post as kept now, null once deleted. */
    public synchronized String getPost(String id) {
        JsonObject post = posts.get(id);
        return post == null ? null : post.toString();
    }

    /** Marks the board followed by the user with this token. */
    public synchronized void follow(String token, String boardId) {
        followed(token).add(boardId);
    }

    public synchronized boolean isFollowing(String token, String boardId) {
        return followed(token).contains(boardId);
    }

    /** Adds a message (JSON with its "id") for the user with this token. */
    public synchronized void addMessage(String token, String json) {
        messages(token).add(JsonParser.parseString(json).getAsJsonObject());
    }

    public synchronized int getMessageCount(String token) {
        return messages(token).size();
    }
}
