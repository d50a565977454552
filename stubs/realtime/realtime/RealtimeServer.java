/*
 * Stand-in for the Firebase realtime database server, for local runs and tests. The app's legacy
 * realtime client (firebase-client-android 2.5.2) reaches it as it would the real service. Own
 * code: a small WebSocket server on a plain ServerSocket that keeps one JSON tree in memory and
 * speaks the client's wire protocol (version 5). A client listens on a path and gets its value,
 * sets or merges a value at a path, and every listener on that path, above it or below it gets the
 * new value. Other requests (stats, auth) are answered "ok".
 *
 * The client turns an address with a port and the scheme "http" into an unencrypted ws:// link
 * to that port, so url() ("http://127.0.0.1:PORT/") is the address to hand to new Firebase(...).
 */
package realtime;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealtimeServer {
    private static final String WEBSOCKET_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    /** Longer messages go out in pieces of this size, after a frame that holds their count. */
    private static final int MAX_FRAME = 16384;

    private final ServerSocket serverSocket;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    /** The whole database, JsonNull while empty. Guarded by this, as is every send of a change. */
    private JsonElement root = JsonNull.INSTANCE;
    private int sessions;

    private RealtimeServer(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    /** Starts the server on the loopback address; port 0 takes a free port. */
    public static RealtimeServer start(int port) throws IOException {
        RealtimeServer server = new RealtimeServer(
                new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
        Thread thread = new Thread(server::acceptConnections, "realtime-server");
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/";
    }

    public void stop() {
        try {
            serverSocket.close();
            for (Client client : clients) {
                client.socket.close();
            }
        } catch (IOException ignored) {
        }
    }

    /** Runs the server on its own until the process is stopped; the argument is the port. */
    public static void main(String[] args) throws IOException, InterruptedException {
        RealtimeServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Realtime server at " + server.url());
        Thread.currentThread().join();
    }

    private void acceptConnections() {
        try {
            while (true) {
                Socket socket = serverSocket.accept();
                Thread thread = new Thread(() -> serve(socket), "realtime-client");
                thread.setDaemon(true);
                thread.start();
            }
        } catch (IOException e) {
            // stop() closed the server socket
        }
    }

    private void serve(Socket socket) {
        Client client = new Client(socket);
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            String key = null;
            String host = null;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String name = line.substring(0, colon).trim();
                if (name.equalsIgnoreCase("Sec-WebSocket-Key")) key = line.substring(colon + 1).trim();
                if (name.equalsIgnoreCase("Host")) host = line.substring(colon + 1).trim();
            }
            OutputStream out = socket.getOutputStream();
            if (key == null) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\n"
                    + "Connection: Upgrade\r\nSec-WebSocket-Accept: " + accept(key) + "\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            clients.add(client);
            // The handshake: server time, protocol version, the host to reconnect to, a session id.
            JsonObject hello = new JsonObject();
            hello.addProperty("ts", System.currentTimeMillis());
            hello.addProperty("v", "5");
            hello.addProperty("h", host);
            synchronized (this) {
                hello.addProperty("s", "session" + (++sessions));
            }
            client.send(envelope("c", envelope("h", hello)));
            readFrames(in, client);
        } catch (IOException e) {
            // the client went away
        } finally {
            clients.remove(client);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Reads WebSocket frames, answering pings and closes, and hands on each text message. */
    private void readFrames(DataInputStream in, Client client) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        while (true) {
            int first = in.readUnsignedByte();
            int second = in.readUnsignedByte();
            int opcode = first & 0x0f;
            long length = second & 0x7f;
            if (length == 126) length = in.readUnsignedShort();
            else if (length == 127) length = in.readLong();
            byte[] mask = new byte[4];
            if ((second & 0x80) != 0) in.readFully(mask);
            byte[] payload = new byte[(int) length];
            in.readFully(payload);
            for (int i = 0; i < payload.length; i++) {
                payload[i] ^= mask[i % 4];
            }
            if (opcode == 8) {
                client.sendFrame(8, payload);
                return;
            } else if (opcode == 9) {
                client.sendFrame(10, payload);
            } else if (opcode == 0 || opcode == 1) {
                text.write(payload);
                if ((first & 0x80) != 0) {
                    onText(client, new String(text.toByteArray(), StandardCharsets.UTF_8));
                    text.reset();
                }
            }
        }
    }

    /**
     * A short number announces a message sent in that many pieces; "0" is the client's keepalive.
     */
    private void onText(Client client, String text) {
        if (client.pieces > 0) {
            client.buffer.append(text);
            if (--client.pieces > 0) return;
            text = client.buffer.toString();
            client.buffer.setLength(0);
        } else if (text.length() <= 6 && text.matches("\\d+")) {
            client.pieces = Integer.parseInt(text);
            return;
        }
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        if ("d".equals(message.get("t").getAsString())) {
            handle(client, message.getAsJsonObject("d"));
        }
    }

    private synchronized void handle(Client client, JsonObject request) {
        String action = request.get("a").getAsString();
        JsonObject body = request.getAsJsonObject("b");
        List<String> path = body != null && body.has("p") ? split(body.get("p").getAsString())
                : new ArrayList<>();
        switch (action) {
            case "q":
                client.listens.add(path);
                client.send(envelope("d", message("d", update(path))));
                break;
            case "n":
                client.listens.remove(path);
                break;
            case "p":
                root = put(root, path, 0, body.get("d"));
                changed(path);
                break;
            case "m":
                for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject("d").entrySet()) {
                    List<String> child = new ArrayList<>(path);
                    child.addAll(split(entry.getKey()));
                    root = put(root, child, 0, entry.getValue());
                }
                changed(path);
                break;
        }
        // Changes go out before the answer, so the writer never sees its write undone meanwhile.
        if (request.has("r")) {
            JsonObject status = new JsonObject();
            status.addProperty("s", "ok");
            status.add("d", new JsonObject());
            JsonObject answer = new JsonObject();
            answer.add("r", request.get("r"));
            answer.add("b", status);
            client.send(envelope("d", answer));
        }
    }

    /** Sends the new value to each listen on, above or below the changed path. */
    private void changed(List<String> path) {
        for (Client client : clients) {
            for (List<String> listen : client.listens) {
                if (startsWith(listen, path)) {
                    client.send(envelope("d", message("d", update(listen))));
                } else if (startsWith(path, listen)) {
                    client.send(envelope("d", message("d", update(path))));
                }
            }
        }
    }

    private JsonObject update(List<String> path) {
        JsonElement value = root;
        for (String key : path) {
            value = value.isJsonObject() && value.getAsJsonObject().has(key)
                    ? value.getAsJsonObject().get(key) : JsonNull.INSTANCE;
        }
        JsonObject update = new JsonObject();
        update.addProperty("p", String.join("/", path));
        update.add("d", value);
        return update;
    }

    /** Returns node with value set at path[from..]; null and empty objects remove what was there. */
    private static JsonElement put(JsonElement node, List<String> path, int from, JsonElement value) {
        if (from == path.size()) return prune(value);
        JsonObject object = node.isJsonObject() ? node.getAsJsonObject() : new JsonObject();
        String key = path.get(from);
        JsonElement child = put(object.has(key) ? object.get(key) : JsonNull.INSTANCE, path,
                from + 1, value);
        if (child.isJsonNull()) object.remove(key);
        else object.add(key, child);
        return object.size() == 0 ? JsonNull.INSTANCE : object;
    }

    private static JsonElement prune(JsonElement value) {
        if (value == null || !value.isJsonObject()) return value == null ? JsonNull.INSTANCE : value;
        JsonObject object = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
            JsonElement child = prune(entry.getValue());
            if (!child.isJsonNull()) object.add(entry.getKey(), child);
        }
        return object.size() == 0 ? JsonNull.INSTANCE : object;
    }

    private static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) keys.add(key);
        }
        return keys;
    }

    private static boolean startsWith(List<String> path, List<String> prefix) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    private static JsonObject message(String action, JsonObject body) {
        JsonObject message = new JsonObject();
        message.addProperty("a", action);
        message.add("b", body);
        return message;
    }

    /** {"t":type,"d":data}: "d" data and "c" control messages, and the control message inside. */
    private static JsonObject envelope(String type, JsonObject data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("t", type);
        envelope.add("d", data);
        return envelope;
    }

    private static String accept(String key) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + WEBSOCKET_GUID).getBytes(StandardCharsets.US_ASCII)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new EOFException();
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }

    /** One connected client: its socket, its listens and a message arriving in pieces. */
    private static class Client {
        final Socket socket;
        final List<List<String>> listens = new CopyOnWriteArrayList<>();
        final StringBuilder buffer = new StringBuilder();
        int pieces;

        Client(Socket socket) {
            this.socket = socket;
        }

        /** A failed send closes the socket, so that the client's own thread ends it. */
        void send(JsonObject message) {
            String text = message.toString();
            try {
                if (text.length() > MAX_FRAME) {
                    sendFrame(1, String.valueOf((text.length() + MAX_FRAME - 1) / MAX_FRAME)
                            .getBytes(StandardCharsets.UTF_8));
                }
                for (int start = 0; start < text.length(); start += MAX_FRAME) {
                    sendFrame(1, text.substring(start, Math.min(text.length(), start + MAX_FRAME))
                            .getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }

        /** Writes one unmasked, final frame, as a server does. */
        synchronized void sendFrame(int opcode, byte[] payload) throws IOException {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(0x80 | opcode);
            if (payload.length < 126) {
                frame.write(payload.length);
            } else if (payload.length < 65536) {
                frame.write(126);
                frame.write(payload.length >> 8);
                frame.write(payload.length);
            } else {
                frame.write(127);
                for (int shift = 56; shift >= 0; shift -= 8) {
                    frame.write((int) ((long) payload.length >> shift));
                }
            }
            frame.write(payload);
            socket.getOutputStream().write(frame.toByteArray());
            socket.getOutputStream().flush();
        }
    }
}
