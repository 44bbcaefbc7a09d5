// Stand-in for the chat backend at http://203.0.113.10:8080/chatapp/..., which is not reachable: a
// small in-memory server on this machine, with the PubNub subscribe call for each user's channel.
package chatserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Replies have the shape {"isSuccess":true,"errorMessage":"","data":...}. Errors use an HTTP error
 * status (400 bad request or join code without a room, 401 without a valid X-Auth-Token, 404
 * unknown path). Realtime payloads are the JSON arrays NotificationObject parses, queued on the
 * channels of a room's other members and served as PubNub subscribe replies [[payloads...],"timetoken"].
 */
public class ChatServer {
    private static final String API_PREFIX = "/chatapp/";
    /**
     * A subscribe with nothing to deliver returns an empty batch after one second here, whereas
     * PubNub holds an idle subscribe open for minutes.
     */
    private static final long SUBSCRIBE_WAIT_MS = 1000;
    // The app pings user/notify every 30 s while visible.
    private static final long OFFLINE_AFTER_MS = 70000;

    private static final int TYPE_NEW_MESSAGE = 1;
    private static final int TYPE_NEW_USER_JOINT_ROOM = 2;
    private static final int TYPE_CLOSE_CONNECTION = 3;
    private static final int TYPE_ONLINE = 4;
    private static final int TYPE_OFFLINE = 5;
    private static final int TYPE_READ_MESSAGE = 6;
    private static final int TYPE_DELETE_MESSAGE = 7;

    private final int requestedPort;
    private HttpServer httpServer;
    private ExecutorService requestExecutor;
    private ScheduledExecutorService presenceSweeper;

    private final Object lock = new Object();
    private final Map<String, User> usersByPhoneId = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<Integer, Room> rooms = new LinkedHashMap<>();
    private final Map<Integer, Message> messages = new LinkedHashMap<>();
    private final Map<Integer, Media> medias = new HashMap<>();
    private final Map<String, Channel> channels = new HashMap<>();
    private int nextUserId = 1;
    private int nextRoomId = 1;
    private int nextMessageId = 1;
    private int nextMediaId = 1;

    private static class User {
        int id;
        String phoneId;
        String token;
        String channelName;
        String installationId;
        boolean online;
        long lastSeen;
    }

    private static class Room {
        int id;
        String name;
        String code;
        // Everyone who ever joined; members who left are also in leftMembers.
        final List<User> members = new ArrayList<>();
        final Set<User> leftMembers = new LinkedHashSet<>();
        boolean closed;

        boolean isCurrentMember(User user) {
            return members.contains(user) && !leftMembers.contains(user);
        }
    }

    private static class Message {
        int id;
        Room room;
        User sender;
        int prevMessageId;
        Media media;
        boolean read;
        boolean deleted;
    }

    private static class Media {
        int id;
        User owner;
        String host;
        long createdTs;
        byte[] video;
        byte[] thumb;
    }

    /**
     * Payloads waiting on one PubNub channel. A subscribe with timetoken t (t > 0) asks for the
     * payloads from index t - 1 on, which acknowledges every earlier one.
     */
    private static class Channel {
        final List<String> payloads = new ArrayList<>();
        int acknowledged;
    }

    private static class ApiException extends Exception {
        final int status;

        ApiException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * @param port the port to listen on, 0 for a free one
     */
    public ChatServer(int port) {
        this.requestedPort = port;
    }

    public void start() throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        httpServer.createContext(API_PREFIX, this::handleApi);
        httpServer.createContext("/v2/subscribe/", this::handleSubscribe);
        requestExecutor = Executors.newCachedThreadPool();
        httpServer.setExecutor(requestExecutor);
        httpServer.start();
        presenceSweeper = Executors.newSingleThreadScheduledExecutor();
        presenceSweeper.scheduleWithFixedDelay(this::markSilentUsersOffline, 5, 5, TimeUnit.SECONDS);
    }

    public void stop() {
        presenceSweeper.shutdownNow();
        httpServer.stop(0);
        requestExecutor.shutdownNow();
    }

    public int getPort() {
        return httpServer.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        ChatServer server = new ChatServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.start();
        System.out.println("ChatServer listening on http://127.0.0.1:" + server.getPort());
    }

    // ---- /chatapp/...

    private void handleApi(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(API_PREFIX.length());
        try {
            if (path.startsWith("media/") && "GET".equals(exchange.getRequestMethod())) {
                serveMedia(exchange, path);
                return;
            }
            byte[] body = readAll(exchange.getRequestBody());
            JsonElement data;
            synchronized (lock) {
                if (path.equals("user/register")) {
                    data = register(parseBody(body));
                } else {
                    User user = usersByToken.get(exchange.getRequestHeaders().getFirst("X-Auth-Token"));
                    if (user == null) {
                        throw new ApiException(401, "Missing or invalid X-Auth-Token");
                    }
                    data = handleUserCall(exchange, path, user, body);
                }
            }
            sendJson(exchange, 200, envelope(true, "", data));
        } catch (ApiException e) {
            sendJson(exchange, e.status, envelope(false, e.getMessage(), null));
        } catch (RuntimeException e) {
            sendJson(exchange, 400, envelope(false, "Bad request: " + e, null));
        }
    }

    private JsonElement handleUserCall(HttpExchange exchange, String path, User user, byte[] body) throws ApiException {
        switch (path) {
            case "user/parse/installation":
                return updateInstallation(user, parseBody(body));
            case "user/notify":
                return notifyOnline(user);
            case "chatroom/create":
                return createRoom(user, parseBody(body));
            case "chatroom/join":
                return joinRoom(user, parseBody(body));
            case "chatroom/leave":
                return leaveRoom(user, parseBody(body));
            case "chatroom/list":
                return listRooms(user);
            case "chatroom/messages":
                return listMessages(user, parseBody(body));
            case "message/send":
                return sendMessage(user, parseBody(body));
            case "message/mark/read":
                return markRead(user, parseBody(body));
            case "message/delete":
                return deleteMessage(user, parseBody(body));
            case "media/upload":
                return uploadMedia(exchange, user, body);
            default:
                throw new ApiException(404, "Unknown endpoint " + path);
        }
    }

    private JsonElement register(JsonObject request) throws ApiException {
        String phoneId = stringField(request, "phone_id");
        User user = usersByPhoneId.get(phoneId);
        if (user == null) {
            user = new User();
            user.id = nextUserId++;
            user.phoneId = phoneId;
            user.token = UUID.randomUUID().toString();
            user.channelName = "chat_user_" + user.id;
            usersByPhoneId.put(phoneId, user);
            usersByToken.put(user.token, user);
        }
        JsonObject data = new JsonObject();
        data.addProperty("token", user.token);
        data.addProperty("pubnub_channel_name", user.channelName);
        return data;
    }

    private JsonElement updateInstallation(User user, JsonObject request) throws ApiException {
        user.installationId = stringField(request, "installation_id");
        JsonObject data = new JsonObject();
        data.addProperty("installation_id", user.installationId);
        return data;
    }

    private JsonElement notifyOnline(User user) {
        user.lastSeen = System.currentTimeMillis();
        if (!user.online) {
            user.online = true;
            announcePresence(user, TYPE_ONLINE);
        }
        JsonObject data = new JsonObject();
        data.addProperty("is_online", 1);
        return data;
    }

    private void markSilentUsersOffline() {
        synchronized (lock) {
            long now = System.currentTimeMillis();
            for (User user : usersByToken.values()) {
                if (user.online && now - user.lastSeen > OFFLINE_AFTER_MS) {
                    user.online = false;
                    announcePresence(user, TYPE_OFFLINE);
                }
            }
        }
    }

    /**
     * Tells each user sharing open rooms with this one which of those rooms changed state, as
     * [type, user_id, ":room_id:room_id:"].
     */
    private void announcePresence(User user, int type) {
        Map<User, StringBuilder> roomIdsByUser = new LinkedHashMap<>();
        for (Room room : rooms.values()) {
            if (room.closed || !room.isCurrentMember(user)) {
                continue;
            }
            for (User other : room.members) {
                if (other != user && room.isCurrentMember(other)) {
                    StringBuilder ids = roomIdsByUser.get(other);
                    if (ids == null) {
                        ids = new StringBuilder(":");
                        roomIdsByUser.put(other, ids);
                    }
                    ids.append(room.id).append(':');
                }
            }
        }
        for (Map.Entry<User, StringBuilder> entry : roomIdsByUser.entrySet()) {
            publish(entry.getKey(), payload(type, user.id, entry.getValue().toString()));
        }
    }

    private JsonElement createRoom(User user, JsonObject request) throws ApiException {
        String code = stringField(request, "code");
        if (findOpenRoom(code) != null) {
            throw new ApiException(400, "A chat room with this code already exists");
        }
        Room room = new Room();
        room.id = nextRoomId++;
        room.code = code;
        room.name = request.has("name") && !request.get("name").isJsonNull() ? request.get("name").getAsString() : null;
        room.members.add(user);
        rooms.put(room.id, room);
        return roomIdData(room);
    }

    private JsonElement joinRoom(User user, JsonObject request) throws ApiException {
        Room room = findOpenRoom(stringField(request, "code"));
        if (room == null) {
            throw new ApiException(400, "No chat room has this code");
        }
        if (!room.isCurrentMember(user)) {
            room.members.add(user);
            publishToOthers(room, user, payload(TYPE_NEW_USER_JOINT_ROOM, user.id, room.id));
        }
        return roomIdData(room);
    }

    /**
     * The room closes for everyone: its other members get a close payload and see is_leaved 1.
     */
    private JsonElement leaveRoom(User user, JsonObject request) throws ApiException {
        Room room = memberRoom(user, intField(request, "chat_room_id"));
        room.leftMembers.add(user);
        room.closed = true;
        publishToOthers(room, user, payload(TYPE_CLOSE_CONNECTION, user.id, room.id));
        return roomIdData(room);
    }

    private JsonElement listRooms(User user) {
        JsonArray list = new JsonArray();
        for (Room room : rooms.values()) {
            if (!room.isCurrentMember(user)) {
                continue;
            }
            int unread = 0;
            for (Message message : messages.values()) {
                if (message.room == room && message.sender != user && !message.read && !message.deleted) {
                    unread++;
                }
            }
            boolean otherOnline = false;
            for (User other : room.members) {
                otherOnline |= other != user && room.isCurrentMember(other) && other.online;
            }
            JsonObject item = new JsonObject();
            item.addProperty("chat_room_id", room.id);
            item.addProperty("name", room.name);
            item.addProperty("code", room.code);
            item.addProperty("no_member", room.members.size());
            item.addProperty("no_unread_message", unread);
            item.addProperty("is_online", otherOnline ? 1 : 0);
            item.addProperty("is_leaved", room.closed ? 1 : 0);
            list.add(item);
        }
        return list;
    }

    private JsonElement listMessages(User user, JsonObject request) throws ApiException {
        Room room = memberRoom(user, intField(request, "chat_room_id"));
        JsonArray array = new JsonArray();
        for (Message message : messages.values()) {
            if (message.room == room && !message.deleted) {
                array.add(messageJson(message, user));
            }
        }
        return array;
    }

    private JsonElement sendMessage(User user, JsonObject request) throws ApiException {
        Room room = memberRoom(user, intField(request, "chat_room_id"));
        Media media = medias.get(intField(request, "media_id"));
        if (media == null || media.owner != user || media.video == null) {
            throw new ApiException(400, "No uploaded media with this media_id");
        }
        Message message = new Message();
        message.id = nextMessageId++;
        message.room = room;
        message.sender = user;
        message.media = media;
        message.prevMessageId = request.has("prev_message_id") ? request.get("prev_message_id").getAsInt() : 0;
        messages.put(message.id, message);
        publishToOthers(room, user, payload(TYPE_NEW_MESSAGE, message.id, room.id,
                mediaUrl(media, "video"), mediaUrl(media, "thumb"), message.prevMessageId));
        return messageJson(message, user);
    }

    private JsonElement markRead(User user, JsonObject request) throws ApiException {
        Message message = memberMessage(user, intField(request, "message_id"));
        if (message.sender != user && !message.read) {
            message.read = true;
            publishToOthers(message.room, user, payload(TYPE_READ_MESSAGE, message.id, message.room.id));
        }
        return messageIdData(message);
    }

    private JsonElement deleteMessage(User user, JsonObject request) throws ApiException {
        Message message = memberMessage(user, intField(request, "message_id"));
        if (!message.deleted) {
            message.deleted = true;
            publishToOthers(message.room, user, payload(TYPE_DELETE_MESSAGE, message.id, message.room.id));
        }
        return messageIdData(message);
    }

    // ---- media: POST media/upload?kind=video | ?kind=thumb&media_id=N, GET media/N/video|thumb

    private JsonElement uploadMedia(HttpExchange exchange, User user, byte[] body) throws ApiException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String kind = query.get("kind");
        Media media;
        if ("video".equals(kind)) {
            media = new Media();
            media.id = nextMediaId++;
            media.owner = user;
            media.createdTs = System.currentTimeMillis();
            String host = exchange.getRequestHeaders().getFirst("Host");
            media.host = host != null ? host : "127.0.0.1:" + getPort();
            media.video = body;
            medias.put(media.id, media);
        } else if ("thumb".equals(kind)) {
            try {
                media = medias.get(Integer.parseInt(query.get("media_id")));
            } catch (NumberFormatException e) {
                throw new ApiException(400, "Missing media_id");
            }
            if (media == null || media.owner != user) {
                throw new ApiException(400, "No uploaded media with this media_id");
            }
            media.thumb = body;
        } else {
            throw new ApiException(400, "kind must be video or thumb");
        }
        JsonObject data = new JsonObject();
        data.addProperty("media_id", media.id);
        data.addProperty("media_download_url", mediaUrl(media, "video"));
        data.addProperty("thumb_download_url", mediaUrl(media, "thumb"));
        return data;
    }

    private void serveMedia(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("/");
        byte[] bytes = null;
        String contentType = null;
        if (parts.length == 3) {
            synchronized (lock) {
                Media media;
                try {
                    media = medias.get(Integer.parseInt(parts[1]));
                } catch (NumberFormatException e) {
                    media = null;
                }
                if (media != null && parts[2].equals("video")) {
                    bytes = media.video;
                    contentType = "video/mp4";
                } else if (media != null && parts[2].equals("thumb")) {
                    bytes = media.thumb;
                    contentType = "image/jpeg";
                }
            }
        }
        if (bytes == null) {
            sendJson(exchange, 404, envelope(false, "No such media", null));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        send(exchange, 200, bytes);
    }

    private String mediaUrl(Media media, String kind) {
        return "http://" + media.host + API_PREFIX + "media/" + media.id + "/" + kind;
    }

    // ---- PubNub: GET /v2/subscribe/<sub_key>/<channel>/0?tt=<timetoken>, as SDK 3.7.10 asks by
    // default. The SDK reads the array reply.

    private void handleSubscribe(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        String channelName;
        long timetoken;
        try {
            // Only one channel name is read from the path, and the subscribe key in parts[3] is
            // ignored; PubNub takes a comma-separated list of channels there and rejects an
            // unknown subscribe key.
            channelName = parts[4];
            timetoken = Long.parseLong(parseQuery(exchange.getRequestURI().getRawQuery()).get("tt"));
        } catch (RuntimeException e) {
            send(exchange, 400, "[0,\"Invalid subscribe request\"]".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String reply;
        synchronized (lock) {
            Channel channel = channel(channelName);
            // Timetoken 0 yields the first unacknowledged index plus one, so payloads queued
            // before this subscribe are still delivered; PubNub answers it with the current time
            // and delivers only what is published afterwards.
            if (timetoken == 0) {
                // A first subscribe only learns where the undelivered payloads start.
                reply = "[[],\"" + (channel.acknowledged + 1) + "\"]";
            } else {
                int from = (int) Math.min(timetoken - 1, channel.payloads.size());
                channel.acknowledged = Math.max(channel.acknowledged, from);
                long deadline = System.currentTimeMillis() + SUBSCRIBE_WAIT_MS;
                long remaining = SUBSCRIBE_WAIT_MS;
                while (channel.payloads.size() <= from && remaining > 0) {
                    try {
                        lock.wait(remaining);
                    } catch (InterruptedException e) {
                        return;
                    }
                    remaining = deadline - System.currentTimeMillis();
                }
                List<String> waiting = channel.payloads.subList(from, channel.payloads.size());
                // Timetokens here count payloads (size plus one), unlike PubNub's 17-digit times.
                reply = "[[" + String.join(",", waiting) + "],\"" + (channel.payloads.size() + 1) + "\"]";
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, 200, reply.getBytes(StandardCharsets.UTF_8));
    }

    private Channel channel(String name) {
        Channel channel = channels.get(name);
        if (channel == null) {
            channel = new Channel();
            channels.put(name, channel);
        }
        return channel;
    }

    private void publish(User user, JsonArray payload) {
        channel(user.channelName).payloads.add(payload.toString());
        lock.notifyAll();
    }

    private void publishToOthers(Room room, User from, JsonArray payload) {
        for (User member : room.members) {
            if (member != from && room.isCurrentMember(member)) {
                publish(member, payload);
            }
        }
    }

    private static JsonArray payload(Object... values) {
        JsonArray array = new JsonArray();
        for (Object value : values) {
            if (value instanceof Number) {
                array.add((Number) value);
            } else {
                array.add((String) value);
            }
        }
        return array;
    }

    // ---- lookups and JSON shapes

    private Room findOpenRoom(String code) {
        for (Room room : rooms.values()) {
            if (!room.closed && room.code.equals(code)) {
                return room;
            }
        }
        return null;
    }

    private Room memberRoom(User user, int roomId) throws ApiException {
        Room room = rooms.get(roomId);
        if (room == null || !room.isCurrentMember(user)) {
            throw new ApiException(400, "Not a member of chat room " + roomId);
        }
        return room;
    }

    private Message memberMessage(User user, int messageId) throws ApiException {
        Message message = messages.get(messageId);
        if (message == null || !message.room.isCurrentMember(user)) {
            throw new ApiException(400, "No message " + messageId + " in the user's chat rooms");
        }
        return message;
    }

    private static JsonObject roomIdData(Room room) {
        JsonObject data = new JsonObject();
        data.addProperty("chat_room_id", room.id);
        return data;
    }

    private static JsonObject messageIdData(Message message) {
        JsonObject data = new JsonObject();
        data.addProperty("message_id", message.id);
        return data;
    }

    /**
     * Field names as MessageObj and BaseVideoObj read them; direction is 1 for the viewer's own
     * messages and 0 for the others'.
     */
    private JsonObject messageJson(Message message, User viewer) {
        JsonObject media = new JsonObject();
        media.addProperty("media_id", message.media.id);
        media.addProperty("media_download_url", mediaUrl(message.media, "video"));
        media.addProperty("thumb_download_url", mediaUrl(message.media, "thumb"));
        media.addProperty("size", message.media.video.length / (1024.0 * 1024.0));
        media.addProperty("created_ts", message.media.createdTs);
        media.addProperty("state", 0);
        JsonObject item = new JsonObject();
        item.addProperty("message_id", message.id);
        item.addProperty("chat_room_id", message.room.id);
        item.addProperty("prev_message_id", message.prevMessageId);
        item.addProperty("is_read", message.read ? "Y" : "N");
        item.addProperty("direction", message.sender == viewer ? 1 : 0);
        item.add("mediaObj", media);
        return item;
    }

    private static JsonObject envelope(boolean success, String errorMessage, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("isSuccess", success);
        reply.addProperty("errorMessage", errorMessage);
        reply.add("data", data);
        return reply;
    }

    private static JsonObject parseBody(byte[] body) throws ApiException {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = JsonParser.parseString(text);
        if (!element.isJsonObject()) {
            throw new ApiException(400, "The body must be a JSON object");
        }
        return element.getAsJsonObject();
    }

    private static String stringField(JsonObject request, String name) throws ApiException {
        if (!request.has(name) || request.get(name).isJsonNull()) {
            throw new ApiException(400, "Missing " + name);
        }
        return request.get(name).getAsString();
    }

    private static int intField(JsonObject request, String name) throws ApiException {
        try {
            return Integer.parseInt(stringField(request, name));
        } catch (NumberFormatException e) {
            throw new ApiException(400, name + " must be a number");
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
