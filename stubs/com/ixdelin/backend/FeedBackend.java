package com.ixdelin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The feed calls of the backend stand-in (see BackendServer), answered from state kept in memory:
 * POST /feed/{likePost,unlikePost,likeComment,unlikeComment,deleteComment,followUser,unfollowUser}
 * with the form field "id". A like or a follow is recorded and taken back, a comment deleted; an id
 * the backend does not hold is refused with 404.
 */
public class FeedBackend implements HttpHandler {

    private final Set<String> posts = ConcurrentHashMap.newKeySet();
    private final Set<String> comments = ConcurrentHashMap.newKeySet();
    private final Set<String> users = ConcurrentHashMap.newKeySet();
    private final Set<String> likedPosts = ConcurrentHashMap.newKeySet();
    private final Set<String> likedComments = ConcurrentHashMap.newKeySet();
    private final Set<String> followedUsers = ConcurrentHashMap.newKeySet();

    public void addPost(String id) {
        posts.add(id);
    }

    public void addComment(String id) {
        comments.add(id);
    }

    public void addUser(String id) {
        users.add(id);
    }

    public Set<String> getComments() {
        return comments;
    }

    public Set<String> getLikedPosts() {
        return likedPosts;
    }

    public Set<String> getLikedComments() {
        return likedComments;
    }

    public Set<String> getFollowedUsers() {
        return followedUsers;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/feed/".length());
        String id = BackendServer.fields(exchange).get("id");
        Set<String> known;
        switch (call) {
            case "likePost":
            case "unlikePost":
                known = posts;
                break;
            case "likeComment":
            case "unlikeComment":
            case "deleteComment":
                known = comments;
                break;
            case "followUser":
            case "unfollowUser":
                known = users;
                break;
            default:
                BackendServer.reply(exchange, 404, "{\"error\":\"unknown call\"}");
                return;
        }
        if (id == null || !known.contains(id)) {
            BackendServer.reply(exchange, 404, "{\"error\":\"unknown id\"}");
            return;
        }
        switch (call) {
            case "likePost":
                likedPosts.add(id);
                break;
            case "unlikePost":
                likedPosts.remove(id);
                break;
            case "likeComment":
                likedComments.add(id);
                break;
            case "unlikeComment":
                likedComments.remove(id);
                break;
            case "deleteComment":
                comments.remove(id);
                likedComments.remove(id);
                break;
            case "followUser":
                followedUsers.add(id);
                break;
            default:
                followedUsers.remove(id);
                break;
        }
        BackendServer.reply(exchange, 200, "{\"result\":\"success\"}");
    }
}
