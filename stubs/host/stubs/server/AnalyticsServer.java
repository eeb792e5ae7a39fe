/*
 * Stand-in for the analytics server the app uploads its events to: a small HTTP server on
 * 127.0.0.1. It inflates each POSTed upload, checks its frame and CRCs, unwraps the AES key with the
 * private half of the app's RSA key, reads the app table and every item (events, states), keeps
 * what it received, and answers [7][length][CRC32][FlatBuffer] with the config its owner sets.
 */
package stubs.server;

import com.google.flatbuffers.FlatBufferBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AnalyticsServer implements AutoCloseable {
    private static final String PRIVATE_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQC3lsi0JeZrfbxxPgPvcHuH8S9bTkrGtNan0COdlTtf3F0E81T896TiPSJRpo7qQEbeJ6AOUDfcuNlmZ/pf0bf+X6B3YHioFlhVPPA6tTO1kUxeysdEPRkdLTxYlLafDFAzKfx3zbds5VZnGx8o2cVtg+pv3oJzLKjq54/A+ihIyfuLQg7rP+IUv+6mRUJzvWe2OSbnSBMPQqHCMwFPxrDLkTP1pIFpEdM1N5SYOLikQcFY4JTImzKfOjkOPhjIknDWu8BBYPV6vk+aPRoVdbvFIStj/Lb+pOOb4VF1tdSx8MHxWtQhus4GjNQELt9oV+PKp4Z6wryCTukdCFukO5X7AgMBAAECggEACB5AzcaHQ+WReah2YBYnQEGoCG+T2umQPGd1y7gXoguKiXeBIJaK0f5GEDo/Q5iICbbS2w8tCTObWW3romURr8vmuqCndTdXvJ0vOklc+gBs0hxBZ4EUJTgk3P3mfW379ec7ZMjR/Zy+j1yhqhrHIiqdKUk7l4A4D/shXjUxptZEX2oIMb4dXTisMA79O5qPKJMOIhB2f3HKPvmbulpwnWOOAUsbsAV1nxRg3fjPBBz6ckc8tA906AKIRsOQW17OJTdDuUq7SnwR4N16QPcloI2m7nYL0XssMh2BMA3dxBKFBKJNWuoSZJC3grMtWRe5b20AknY1EIn/Aj2fgOM9sQKBgQDy0EBIQF2nVLqq8DbpIN8EUZzFz9qROaBYXNjXd1YZ/PonKtdVglJLrH1v7rERcrZH1c+qGE1KQDQsnsviWwu3i6RQVphaakKG6xsE8302vfKnXYptmu5NxX6J0Xzclg5MJQylawepIGpKFY3qCCmcE4/nmHQJTkbiFa1eno+RlQKBgQDBjyf43NrjWvXE+LwU5g5gShdIFObVDlIar76g7UW/ojrhQW2BIooHZewlg8AZ8y33BBDUfWiAARU3mxk/LdI0yUnh/8R9oQ8Y/O0ohxS8LTrtqn1kdlpj5tfMoJiQwqOlC3Aa0ZrTCvYv4VFGRLOfPmK1A/u0jPsrlEj9gc7FTwKBgQDFAj8F4GOcftyuERUcdjU81dLzlL/sEOuOhlbSC9tqXp3A5butf32yNJPaG7rDQ2WuR0ak5e7gDdPHWFhooiKRm9WH8ZrP0WOFAID9tWmk3t1g+j50y74Kj/EpdTVv7LhRA8aM+JhQmyJiVba9aj4Iir651DJh0ockrR3rpY8rOQKBgCjdHEdB+UQ+k9x91tdiqm5RthCVuRYJ6/OOXuSCs1L94QhlU8ULkbB2KCDTa98OpAmeZh82SrWbhOs0Z2QbPGHAjUSVRtpvAkz4OOlxe0MvGV3LvKVVB0hIGA8vaIZHUV0qyQQgdFtR2R/Kpen73yAjf5tPt/gqO2y75Zz/prOpAoGAAcv3wOC53D6k41fYCpNxqFMk3kZr54jZIR8ieimPM8dDMDgG0HwseZJlxBMjUZOtcjDWk8iKKyuCnfEnI+3k552/JI1d5ZLZqJ0Z9m4RhBjsdeO6EQ5JLPdHwTkwiCHADCBHozBdzolEm6o2YMZmHkA6g20MHZBwAK+hTu9++98=";

    /** One event as the server read it. */
    public static final class Event {
        public int id;
        public String module;
        public JSONObject params;
        public String strategy;

        @Override
        public String toString() {
            return id + "|" + module + "|" + params;
        }
    }

    /** One upload: its payload type (1 events, 2 states), the app's package, events and states. */
    public static final class Upload {
        public int type;
        public String packageName;
        public final List<Event> events = new ArrayList<>();
        public final Map<String, String> states = new LinkedHashMap<>();
    }

    public final List<Upload> uploads = new CopyOnWriteArrayList<>();
    public final List<String> errors = new CopyOnWriteArrayList<>();
    public volatile int status = 200;
    public volatile boolean badCrc;
    public volatile boolean policy = true;
    public volatile int maxEvents = 70;
    public volatile int approachPercent = 100;
    public volatile boolean innerEvent = true;
    public volatile boolean extendedBasic = true;
    public volatile boolean screenOnOffCount = true;
    private final HttpServer server;

    public AnalyticsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/alex";
    }

    public List<Event> events() {
        List<Event> all = new ArrayList<>();
        for (Upload upload : uploads) {
            all.addAll(upload.events);
        }
        return all;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer = new byte[0];
        int code = status;
        try {
            uploads.add(read(readAll(new InflaterInputStream(exchange.getRequestBody(), new Inflater(true)))));
            answer = config();
        } catch (Exception e) {
            errors.add(String.valueOf(e));
            code = 400;
        }
        if (code != 200) {
            answer = new byte[0];
        }
        exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private Upload read(byte[] frame) throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(frame));
        check(in.readUnsignedByte() == 7, "version");
        byte[] body = new byte[in.readInt()];
        int bodyCrc = in.readInt();
        in.readInt(); // CRC32 of the package name
        in.readInt(); // install time
        Upload upload = new Upload();
        upload.type = in.readUnsignedByte();
        in.readFully(new byte[32]); // the upload's name: an MD5 in hex
        in.readInt(); // app id
        in.readFully(body);
        check(crc(body) == bodyCrc, "body CRC");

        DataInputStream parts = new DataInputStream(new ByteArrayInputStream(body));
        Table meta = Table.root(section(parts));
        Table app = Table.root(section(parts));
        byte[] sealed = section(parts);
        byte[] items = readAll(parts);
        upload.packageName = app.string(1);

        Table flags = meta.table(0);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
        byte[] aesKey = rsa.doFinal(Base64.getDecoder().decode(flags.string(2)));
        byte[] iv = Base64.getDecoder().decode(flags.string(4));
        if (sealed.length > 0) {
            decrypt(aesKey, iv, Base64.getDecoder().decode(Table.root(sealed).string(3)));
        }
        for (Table item : meta.vector(1)) {
            byte[] data = new byte[item.i32(2)];
            System.arraycopy(items, item.i32(1), data, 0, data.length);
            data = item.bool(3) ? decrypt(aesKey, iv, data) : inflate(data);
            Table root = Table.root(data);
            if ("ALEX_STATES".equals(item.string(0))) {
                for (Table pair : root.vector(0)) {
                    upload.states.put(pair.string(0), pair.string(1));
                }
                continue;
            }
            for (Table e : root.vector(0)) {
                Event event = new Event();
                event.id = Integer.parseInt(e.string(0));
                event.params = new JSONObject(e.string(1));
                event.module = e.string(9);
                event.strategy = e.string(10);
                upload.events.add(event);
            }
        }
        return upload;
    }

    private byte[] config() throws IOException {
        FlatBufferBuilder b = new FlatBufferBuilder();
        b.startTable(6);
        b.addInt(1, maxEvents, 0);
        b.addInt(2, approachPercent, 0);
        b.addBoolean(0, policy, false);
        b.addBoolean(3, innerEvent, false);
        b.addBoolean(4, extendedBasic, false);
        b.addBoolean(5, screenOnOffCount, false);
        int config = b.endTable();
        b.startTable(5);
        b.addInt(1, 0, 0);
        b.addOffset(4, config, 0);
        b.addByte(3, (byte) 1, (byte) 0);
        b.finish(b.endTable());
        byte[] payload = b.sizedByteArray();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(7);
        out.writeInt(payload.length);
        out.writeInt(crc(payload) + (badCrc ? 1 : 0));
        out.write(payload);
        return bytes.toByteArray();
    }

    private static byte[] section(DataInputStream in) throws IOException {
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return data;
    }

    private static byte[] decrypt(byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return aes.doFinal(data);
    }

    // Items are raw deflate, flushed but not finished: inflate until the input runs out.
    private static byte[] inflate(byte[] data) throws Exception {
        Inflater inflater = new Inflater(true);
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = inflater.inflate(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        inflater.end();
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static int crc(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return (int) crc.getValue();
    }

    private static void check(boolean ok, String what) {
        if (!ok) {
            throw new IllegalStateException("bad " + what);
        }
    }

    /** A FlatBuffers table: its fields by slot number. */
    static final class Table {
        final ByteBuffer bb;
        final int pos;

        Table(ByteBuffer bb, int pos) {
            this.bb = bb;
            this.pos = pos;
        }

        static Table root(byte[] data) {
            ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            return new Table(bb, bb.getInt(0));
        }

        int field(int slot) {
            int vtable = pos - bb.getInt(pos);
            int at = 4 + 2 * slot;
            return at < bb.getShort(vtable) ? bb.getShort(vtable + at) : 0;
        }

        int i32(int slot) {
            int f = field(slot);
            return f == 0 ? 0 : bb.getInt(pos + f);
        }

        boolean bool(int slot) {
            int f = field(slot);
            return f != 0 && bb.get(pos + f) != 0;
        }

        String string(int slot) {
            int f = field(slot);
            if (f == 0) {
                return null;
            }
            int at = pos + f + bb.getInt(pos + f);
            return new String(bb.array(), at + 4, bb.getInt(at), StandardCharsets.UTF_8);
        }

        Table table(int slot) {
            int at = pos + field(slot);
            return new Table(bb, at + bb.getInt(at));
        }

        List<Table> vector(int slot) {
            List<Table> tables = new ArrayList<>();
            int f = field(slot);
            if (f != 0) {
                int at = pos + f + bb.getInt(pos + f);
                for (int i = 0; i < bb.getInt(at); i++) {
                    int element = at + 4 + 4 * i;
                    tables.add(new Table(bb, element + bb.getInt(element)));
                }
            }
            return tables;
        }
    }
}
