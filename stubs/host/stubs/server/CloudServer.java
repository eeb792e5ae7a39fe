/*
 * Stand-in for the cloud server of the app's cloud SDK: a small HTTP server on 127.0.0.1. It
 * inflates each request ([4][length][CRC32][raw deflate]), checks its CRC, records its action,
 * module records and parameters, and answers [4][length][CRC32][FlatBuffer] with its code and,
 * for a module sync, the catalog of the requested modules that its owner gave it.
 */
package stubs.server;

import com.google.flatbuffers.FlatBufferBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public final class CloudServer implements AutoCloseable {
    /** One request as the server read it. */
    public static final class Request {
        public String action;
        public String packageName;
        public final List<String> modules = new ArrayList<>();
        public final Map<String, String> params = new LinkedHashMap<>();

        @Override
        public String toString() {
            return action + modules + params;
        }
    }

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    public final List<String> errors = new CopyOnWriteArrayList<>();
    /** The values of each module, by module name; a sync answers those it asks for. */
    public final Map<String, Map<String, String>> modules = new ConcurrentHashMap<>();
    public volatile long timestamp = 100L;
    public volatile int interval = 1800;
    /** The answer's code: 0 accepts. */
    public volatile int code;
    private final HttpServer server;

    public CloudServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/neptune";
    }

    public List<Request> requests(String action) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests) {
            if (action.equals(request.action)) {
                found.add(request);
            }
        }
        return found;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        int status = 200;
        try {
            Request request = read(exchange);
            requests.add(request);
            answer = answer(request);
        } catch (Exception e) {
            errors.add(String.valueOf(e));
            answer = new byte[0];
            status = 400;
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static Request read(HttpExchange exchange) throws Exception {
        DataInputStream in = new DataInputStream(exchange.getRequestBody());
        if (in.readUnsignedByte() != 4) {
            throw new IllegalStateException("bad encoding type");
        }
        byte[] compressed = new byte[in.readInt()];
        int crc = in.readInt();
        in.readFully(compressed);
        if (crc(compressed) != crc) {
            throw new IllegalStateException("bad CRC");
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InflaterInputStream inflater = new InflaterInputStream(new ByteArrayInputStream(compressed), new Inflater(true));
        byte[] buffer = new byte[4096];
        int n;
        while ((n = inflater.read(buffer)) > 0) {
            body.write(buffer, 0, n);
        }
        AnalyticsServer.Table root = AnalyticsServer.Table.root(body.toByteArray());
        Request request = new Request();
        request.action = root.string(1);
        request.packageName = root.table(0).table(1).string(3);
        for (AnalyticsServer.Table record : root.vector(2)) {
            request.modules.add(record.string(0));
        }
        for (AnalyticsServer.Table param : root.vector(3)) {
            request.params.put(param.string(0), param.string(1));
        }
        return request;
    }

    private byte[] answer(Request request) throws IOException {
        FlatBufferBuilder b = new FlatBufferBuilder();
        int catalog = 0;
        if ("modules".equals(request.action) && code == 0) {
            List<Integer> folders = new ArrayList<>();
            for (String name : request.modules) {
                Map<String, String> values = modules.get(name);
                if (values == null) {
                    continue;
                }
                List<Integer> tags = new ArrayList<>();
                for (Map.Entry<String, String> value : values.entrySet()) {
                    int tagName = b.createString(value.getKey());
                    int tagValue = b.createString(value.getValue());
                    b.startTable(3);
                    b.addOffset(0, tagName, 0);
                    b.addOffset(1, tagValue, 0);
                    tags.add(b.endTable());
                }
                int tagVector = vector(b, tags);
                int label = b.createString(name);
                b.startTable(4);
                b.addLong(1, timestamp, 0L);
                b.addOffset(0, label, 0);
                b.addInt(2, interval, 0);
                b.addOffset(3, tagVector, 0);
                folders.add(b.endTable());
            }
            int folderVector = vector(b, folders);
            int title = b.createString("modules");
            b.startTable(3);
            b.addOffset(0, title, 0);
            b.addInt(1, 1, 0);
            b.addOffset(2, folderVector, 0);
            catalog = b.endTable();
        }
        b.startTable(3);
        b.addInt(0, code, 0);
        b.addOffset(1, catalog, 0);
        b.finish(b.endTable());
        byte[] payload = b.sizedByteArray();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(4);
        out.writeInt(payload.length);
        out.writeInt(crc(payload));
        out.write(payload);
        return bytes.toByteArray();
    }

    private static int vector(FlatBufferBuilder b, List<Integer> offsets) {
        b.startVector(4, offsets.size(), 4);
        for (int i = offsets.size() - 1; i >= 0; i--) {
            b.addOffset(offsets.get(i));
        }
        return b.endVector();
    }

    private static int crc(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return (int) crc.getValue();
    }
}
