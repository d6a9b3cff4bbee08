/*
 * Stand-in for the offer wall's ad server, which can't be had here. It is a plain replacement
 * that lets the SDK's code run: a small HTTP server on 127.0.0.1 that speaks the SDK's wire format
 * (a binary header, then a body that is 3DES under the session key the client sent RSA-encrypted).
 * The SDK reaches it through the JVM's http.proxyHost/http.proxyPort, its URL unchanged.
 */
package offerwall;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfferWallServer {
    /** The consume action this server knows. */
    static final int CONSUME_ACTION = 10000;

    private final JSONArray apps;
    private final int sort;
    private float balance;
    private final KeyPair keyPair;
    private final String modulusHex;
    private final Map<String, byte[]> sessionKeys = new HashMap<>();
    private final Set<String> reported = new HashSet<>();
    private final Set<String> rewarded = new HashSet<>();
    private final Set<String> signedIn = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    /**
     * @param dataFile the JSON array of apps the wall lists
     * @param startBalance the device's balance before any reward or consume
     * @param sort the list's sort; 1 puts uninstalled apps first
     */
    public OfferWallServer(String dataFile, float startBalance, int sort) throws Exception {
        this.apps = new JSONArray(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        this.balance = startBalance;
        this.sort = sort;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keyPair = generator.generateKeyPair();
        modulusHex = ((RSAPublicKey) keyPair.getPublic()).getModulus().toString(16).toUpperCase();
    }

    /** Starts serving on 127.0.0.1 at the given port (0 for a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/icon/")) {
                sendFile(exchange, icon(appId(path)));
            } else if (path.startsWith("/apk/")) {
                sendFile(exchange, new byte[app(appId(path)).getInt("app_size")]);
            } else {
                serve(exchange);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private void serve(HttpExchange exchange) throws Exception {
        DataInputStream in = new DataInputStream(exchange.getRequestBody());
        in.readShort(); // version
        in.readByte(); // encryption method
        short act = in.readShort();
        byte[] body = new byte[in.readInt()];
        byte[] session = new byte[32];
        in.readFully(session);
        in.readFully(new byte[23]);
        in.readFully(body);

        if (act == 1) {
            openSession(exchange, new JSONObject(new String(body, StandardCharsets.UTF_8)));
            return;
        }
        String sessionId = new String(session, StandardCharsets.US_ASCII);
        byte[] key = sessionKeys.get(sessionId);
        JSONObject request;
        try {
            request = new JSONObject(new String(des3(key, Base64.getDecoder().decode(body)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // unknown session, or a body not under its key: the client renews its session
            answer(exchange, act, 2, null);
            return;
        }
        String device = request.optString("imei");
        switch (act) {
        case 2:
            int start = request.optInt("start");
            int end = Math.min(apps.length(), start + request.optInt("len"));
            JSONArray list = new JSONArray();
            for (int i = start; i < end; i++) {
                list.put(apps.get(i));
            }
            answer(exchange, act, 0, new JSONObject().put("count", apps.length()).put("sort", sort)
                    .put("list", list).toString());
            break;
        case 3:
            answer(exchange, act, reported.add(device + "/" + request.optInt("app_id")) ? 0 : 3000, null);
            break;
        case 4:
            String pkg = request.optString("key");
            if (!rewarded.add(device + "/" + pkg)) {
                answer(exchange, act, 4000, null);
                break;
            }
            for (int i = 0; i < apps.length(); i++) {
                if (apps.getJSONObject(i).optString("app_key").equals(pkg)) {
                    balance += (float) apps.getJSONObject(i).optDouble("app_money");
                }
            }
            answer(exchange, act, 0, null);
            break;
        case 5:
            answer(exchange, act, 0, new JSONObject().put("balance", String.valueOf(balance)).toString());
            break;
        case 6:
            int action = request.optInt("action");
            float amount = (float) request.optDouble("amount");
            if (action != CONSUME_ACTION) {
                answer(exchange, act, 6006, null);
            } else if (amount > balance) {
                answer(exchange, act, 6002, null);
            } else {
                balance -= amount;
                answer(exchange, act, 0, new JSONObject().put("action", String.valueOf(action)).toString());
            }
            break;
        case 7:
            String day = device + "/" + request.optString("key") + "/" + LocalDate.now();
            answer(exchange, act, signedIn.add(day) ? 0 : 7001, null);
            break;
        default:
            answer(exchange, act, 1, null);
        }
    }

    /** The handshake: the client's 3DES key comes RSA-encrypted under this server's public key. */
    private void openSession(HttpExchange exchange, JSONObject request) throws Exception {
        if (!modulusHex.equalsIgnoreCase(request.optString("publickey"))) {
            answer(exchange, (short) 1, 1001, new JSONObject().put("publickey", modulusHex).toString());
            return;
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        byte[] key = rsa.doFinal(Base64.getDecoder().decode(request.getString("sign")));
        // the device's details must read under that key
        new JSONObject(new String(des3(key, Base64.getDecoder().decode(request.getString("body"))),
                StandardCharsets.UTF_8));
        String sessionId = new BigInteger(160, random).toString(36).toUpperCase();
        sessionId = (sessionId + "00000000000000000000000000000000").substring(0, 32);
        sessionKeys.put(sessionId, key);
        answer(exchange, (short) 1, 0, new JSONObject().put("sessionid", sessionId).toString());
    }

    private static byte[] des3(byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
        return cipher.doFinal(data);
    }

    /** The response header (encryption 0, act, error code, body length, 21 reserved bytes), then the body. */
    private static void answer(HttpExchange exchange, short act, int code, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        ByteBuffer packet = ByteBuffer.allocate(32 + bytes.length);
        packet.put((byte) 0).putShort(act).putInt(code).putInt(bytes.length);
        packet.position(32);
        packet.put(bytes);
        sendFile(exchange, packet.array());
    }

    private static void sendFile(HttpExchange exchange, byte[] data) throws IOException {
        exchange.sendResponseHeaders(200, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    private static int appId(String path) {
        return Integer.parseInt(path.replaceAll("\\D", ""));
    }

    private JSONObject app(int id) throws Exception {
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).optInt("app_id") == id) {
                return apps.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException("no app " + id);
    }

    /** A small icon of one solid colour, a different hue for each app. */
    private static byte[] icon(int id) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(id * 0.13f, 0.7f, 0.9f);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
