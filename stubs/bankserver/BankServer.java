/*
 * Stand-in for the bank's server (the app's "user/hello" ... "app_s/run" host), which cannot be
 * had here. It speaks the app's own session protocol over plain HTTP on 127.0.0.1: the hello,
 * the key exchange and the resumed handshake, the X-Emp-Cookie session, X-Emp-Signature on
 * requests and replies, the counter prefix and the AES-encrypted bodies. The pages and data it
 * serves come from BankRoutes and the files under stubs/bankserver/data/.
 */
package bankserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torrivex.android.bank.crypto.HexUtils;
import com.torrivex.android.ljbank.AESCipher;
import com.torrivex.android.ljbank.CertUtil;
import com.torrivex.android.ljbank.Constant;
import com.torrivex.android.ljbank.HmacUtil;
import com.torrivex.android.ljbank.Md5Digest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

/**
 * The server: {@link #start()} binds 127.0.0.1 on a free port and serves while the process runs.
 * Point the app at {@link #getBaseUrl()} with the system property ljbank.baseUrl.
 */
public final class BankServer {

    /** Where the data files are, relative to the project root (the working directory of a run). */
    public static final String DEFAULT_DATA_DIR = "stubs/bankserver/data";

    private static final String OCTET = "application/octet-stream";
    private static final String TEXT = "text/plain; charset=UTF-8";

    private final HttpServer http;
    private final PrivateKey serverKey;
    private final byte[] serverCert;
    private final byte[] serverSerial;
    private final BankRoutes routes;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private BankServer(final Path dataDir) throws IOException {
        try {
            serverKey = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Files.readAllBytes(dataDir.resolve("server_key.der"))));
            serverCert = Files.readAllBytes(dataDir.resolve("server_cert.der"));
            X509Certificate cert = CertUtil.parseCertificate(new ByteArrayInputStream(serverCert));
            serverSerial = cert.getSerialNumber().toByteArray();
        } catch (GeneralSecurityException e) {
            throw new IOException("server key or certificate unreadable: " + e.getMessage(), e);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        routes = new BankRoutes(dataDir, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        ExecutorService workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "bankserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(workers);
        http.createContext("/", this::handle);
    }

    /** Starts a server on a free port of 127.0.0.1 with the data of stubs/bankserver/data. */
    public static BankServer start() throws IOException {
        return start(Paths.get(DEFAULT_DATA_DIR));
    }

    /** Starts a server on a free port of 127.0.0.1 with the data files of dataDir. */
    public static BankServer start(final Path dataDir) throws IOException {
        BankServer server = new BankServer(dataDir);
        server.http.start();
        return server;
    }

    /** e.g. "http://127.0.0.1:41234/", the value for the system property ljbank.baseUrl. */
    public String getBaseUrl() {
        return routes.baseUrl;
    }

    /**
     * The code shown by the last check-code image this server sent (a test types it in place of
     * reading the picture).
     */
    public String lastCheckCode() {
        return routes.lastCheckCode;
    }

    /** The last location the app uploaded (location/add), "latitude,longitude"; null before. */
    public String lastLocation() {
        return routes.lastLocation;
    }

    /**
     * The values the last form submit (atompub/form) carried, decoded, with the form's id under
     * "form"; null before any (a test reads what the app sent).
     */
    public Map<String, String> lastForm() {
        return routes.lastForm;
    }

    /* ----- sessions ----- */

    /** One X-Emp-Cookie session: the handshake state, then the keys of the key block. */
    static final class Session {
        final String id;
        /** The session whose keys the client still holds until this one is keyed (a new hello). */
        Session previous;
        byte[] clientHello;
        byte[] helloReply;
        byte[] clientRandom;
        byte[] serverRandom;
        byte[] preMasterRandom;
        byte[] verifyKey;
        byte[] clientKey, clientIv, clientMac, serverKey, serverIv, serverMac;
        /** Field keys made by user/dynamickey, newest last. */
        final List<byte[]> fieldKeys = new ArrayList<>();
        /** The login name once a login succeeded, null before and after logout. */
        volatile String user;
        /** The time of the user's login before this session's one. */
        volatile String lastLogin;
        /** The text of the last check-code image sent, null when none. */
        volatile String checkCode;
        /** Set by logout: the session is dropped once the reply is sent. */
        volatile boolean ended;
        /** The ids of the list entries opened in this session (bulletins read). */
        final java.util.Set<String> opened = ConcurrentHashMap.newKeySet();
        /** The random of the key exchange (the client keeps it as rns2 and resumes with it). */
        byte[] keyRandom;

        Session(final String id) {
            this.id = id;
        }

        /** The session whose keys the client uses for this request, or null before any. */
        Session keyed() {
            if (clientMac != null)
                return this;
            if (previous != null && previous.clientMac != null)
                return previous;
            return null;
        }
    }

    private Session newSession(final Session previous) {
        byte[] idBytes = new byte[12];
        random.nextBytes(idBytes);
        Session s = new Session(HexUtils.bytesToHex(idBytes));
        if (previous != null) {
            // A new hello ends the old session; its keys still sign this handshake's replies.
            s.previous = previous.keyed();
            previous.ended = true;
            sessions.remove(previous.id);
        }
        sessions.put(s.id, s);
        return s;
    }

    private Session sessionOf(final String cookie) {
        if (cookie == null)
            return null;
        int at = cookie.indexOf("_session_id=");
        if (at == -1)
            return null;
        String id = cookie.substring(at + "_session_id=".length()).trim();
        int end = id.indexOf(';');
        return sessions.get(end == -1 ? id : id.substring(0, end));
    }

    /* ----- transport ----- */

    /** A reply body; encryptWith is SERVER for Base64(AES) text, else NONE. */
    static final class Reply {
        static final int NONE = 0, SERVER = 1;
        final byte[] body;
        final boolean binary;
        final int encryptWith;

        Reply(final byte[] body, final boolean binary, final int encryptWith) {
            this.body = body;
            this.binary = binary;
            this.encryptWith = encryptWith;
        }

        static Reply text(final String text, final int encryptWith) {
            return new Reply(text.getBytes(StandardCharsets.UTF_8), false, encryptWith);
        }

        static Reply error(final String message, final String type) {
            return text("<error string=\"" + BankRoutes.clean(message) + "\" type=\"" + type
                    + "\" content=\"\"/>", NONE);
        }
    }

    /** A decoded request: its path, its parameters (query and body) and its session. */
    static final class Request {
        final String path;
        final Map<String, String> params;
        final Session session;

        Request(final String path, final Map<String, String> params, final Session session) {
            this.path = path;
            this.params = params;
            this.session = session;
        }

        String get(final String name) {
            return params.get(name);
        }
    }

    private void handle(final HttpExchange ex) throws IOException {
        Reply reply;
        Session signer = null;
        try {
            String path = ex.getRequestURI().getPath();
            byte[] raw = readAll(ex.getRequestBody());
            String sent = new String(raw, StandardCharsets.UTF_8);
            String cookie = ex.getRequestHeaders().getFirst("X-Emp-Cookie");
            String signature = ex.getRequestHeaders().getFirst("X-Emp-Signature");
            Session session = sessionOf(cookie);
            if (session == null && signature != null && raw.length > 0)
                // AppContext.logout drops the cookie but keeps the keys: the signature names the session
                session = sessionSignedBy(sent, signature);
            signer = session == null ? null : session.keyed();

            String body = stripCounter(sent);
            boolean handshake = path.equals("/user/hello") || path.equals("/user/handshake");
            if (path.startsWith("/images/")) {
                reply = routes.route(new Request(path, new LinkedHashMap<>(), session));
            } else if (session == null && (cookie != null || signature != null) && !handshake) {
                // A session that logout or a new hello ended, or one this server never made.
                reply = Reply.error("会话已结束(timeout)，请重新登录。", "timeout");
            } else if (signature != null && signer != null && raw.length > 0
                    && !signature.equals(HmacUtil.computeHmac(sent, signer.clientMac, "HmacSHA1"))) {
                reply = Reply.error("请求签名校验失败。", "signature");
            } else if (path.equals("/user/hello")) {
                reply = hello(session, body);
            } else if (path.equals("/user/exchange")) {
                reply = exchange(session, body);
            } else if (path.equals("/user/handshake")) {
                reply = resume(session, body);
            } else if (path.equals("/user/dynamickey")) {
                reply = dynamicKey(session, formParams(body, null));
            } else {
                Map<String, String> params = queryParams(ex.getRequestURI().getRawQuery());
                params.putAll(formParams(signer == null ? body : unwrap(body, signer), session));
                reply = routes.route(new Request(path, params, session));
                if (session != null && session.ended)
                    sessions.remove(session.id);
            }
        } catch (Exception e) {
            reply = Reply.error("服务器处理出错：" + e, "server");
        }
        send(ex, reply, signer);
    }

    /** The session whose client write key made signature over body, or null. */
    private Session sessionSignedBy(final String body, final String signature) {
        for (Session s : sessions.values()) {
            try {
                if (s.clientMac != null && signature.equals(HmacUtil.computeHmac(body, s.clientMac, "HmacSHA1")))
                    return s;
            } catch (GeneralSecurityException | IOException e) {
                // not this one
            }
        }
        return null;
    }

    private void send(final HttpExchange ex, final Reply reply, final Session signer) throws IOException {
        byte[] body = reply.body;
        try {
            if (reply.encryptWith != Reply.NONE && signer == null) {
                body = Reply.error("请先建立安全会话。", "session").body;
            } else if (reply.encryptWith != Reply.NONE) {
                String text = new String(body, StandardCharsets.UTF_8);
                text = AESCipher.encrypt(text, signer.serverKey, signer.serverIv);
                body = text.getBytes(StandardCharsets.UTF_8);
            }
            if (signer != null)
                ex.getResponseHeaders().set("X-Emp-Signature",
                        Base64.getEncoder().encodeToString(HmacUtil.computeHmac(body, signer.serverMac, "HmacSHA1")));
        } catch (GeneralSecurityException | IOException e) {
            body = Reply.error(e.toString(), "server").body;
        }
        String text = reply.binary ? "" : new String(reply.body, StandardCharsets.UTF_8);
        System.out.println("[bankserver] " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath()
                + (text.startsWith("<error") ? " -> " + text : " -> " + body.length + " bytes"
                + (reply.encryptWith == Reply.SERVER ? ", server key" : "")
                + (signer != null ? ", signed" : "")));
        ex.getResponseHeaders().set("Content-Type", reply.binary ? OCTET : TEXT);
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(final InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * Drops the 12-character Base64 request counter that a client holding session keys puts in
     * front of every posted body (8 bytes, big-endian, so its first four bytes are zero).
     */
    static String stripCounter(final String body) {
        if (body.length() < 12 || body.charAt(11) != '=' || body.charAt(10) == '=')
            return body;
        try {
            byte[] counter = Base64.getDecoder().decode(body.substring(0, 12));
            if (counter.length == 8 && counter[0] == 0 && counter[1] == 0 && counter[2] == 0 && counter[3] == 0)
                return body.substring(12);
        } catch (IllegalArgumentException e) {
            // not a counter
        }
        return body;
    }

    /** Removes the AES layers the client put on a body (the login body can carry two). */
    private static String unwrap(String body, final Session keys) {
        for (int layer = 0; layer < 3 && looksLikeCipherText(body); layer++) {
            try {
                body = AESCipher.decrypt(body, keys.clientKey, keys.clientIv);
            } catch (Exception e) {
                break;
            }
        }
        return body;
    }

    /** Base64 text (line breaks allowed) of a whole number of AES blocks. */
    static boolean looksLikeCipherText(final String text) {
        String s = text.replace("\r", "").replace("\n", "");
        if (s.length() < 24 || s.length() % 4 != 0 || !s.matches("[A-Za-z0-9+/]+={0,2}"))
            return false;
        return Base64.getDecoder().decode(s).length % 16 == 0;
    }

    static Map<String, String> queryParams(final String rawQuery) {
        Map<String, String> params = formParams(rawQuery == null ? "" : rawQuery, null);
        // The transport's own parameters (HttpManager, UserManager) are no page data.
        for (String own : new String[] {"app", "o", "loginTcode", "is_active", "ota_version", "skip_flag"})
            params.remove(own);
        return params;
    }

    /**
     * Splits k=v&amp;... and URL-decodes it; with a session, a value that a field key of
     * user/dynamickey decrypts (fields of type 01 and A1) is replaced by its plain text.
     */
    static Map<String, String> formParams(final String body, final Session session) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String name = decode(eq == -1 ? pair : pair.substring(0, eq));
            String value = eq == -1 ? "" : decode(pair.substring(eq + 1));
            if (session != null && looksLikeCipherText(value)) {
                synchronized (session.fieldKeys) {
                    for (int i = session.fieldKeys.size() - 1; i >= 0; i--) {
                        byte[] kd = session.fieldKeys.get(i);
                        try {
                            value = new String(AESCipher.decryptBytes(Base64.getMimeDecoder().decode(value),
                                    Arrays.copyOfRange(kd, 0, 32), Arrays.copyOfRange(kd, 32, 48)),
                                    StandardCharsets.UTF_8);
                            break;
                        } catch (Exception e) {
                            // another key, or not a field of type 01/A1
                        }
                    }
                }
            }
            params.put(name.trim(), value);
        }
        return params;
    }

    private static String decode(final String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /* ----- handshake records ----- */

    private static byte type(final Constant.htIndex record) {
        return Constant.handshakeTypes[record.ordinal()];
    }

    static byte[] record(final Constant.htIndex record, final byte[] body) {
        byte[] out = new byte[5 + body.length];
        out[0] = type(record);
        out[1] = (byte) (body.length >>> 24);
        out[2] = (byte) (body.length >>> 16);
        out[3] = (byte) (body.length >>> 8);
        out[4] = (byte) body.length;
        System.arraycopy(body, 0, out, 5, body.length);
        return out;
    }

    /** Splits data into whole records (type, 4-byte big-endian length, body). */
    static List<byte[]> records(final byte[] data) throws IOException {
        List<byte[]> list = new ArrayList<>();
        int at = 0;
        while (at < data.length) {
            if (data.length - at < 5)
                throw new IOException("truncated record header");
            int length = ((data[at + 1] & 0xff) << 24) | ((data[at + 2] & 0xff) << 16)
                    | ((data[at + 3] & 0xff) << 8) | (data[at + 4] & 0xff);
            if (length < 0 || length > data.length - at - 5)
                throw new IOException("record length " + length + " exceeds the data");
            list.add(Arrays.copyOfRange(data, at, at + 5 + length));
            at += 5 + length;
        }
        return list;
    }

    private static byte[] bodyOf(final byte[] record, final Constant.htIndex expected) throws IOException {
        if (record[0] != type(expected))
            throw new IOException("expected a " + expected + " record, got type " + record[0]);
        return Arrays.copyOfRange(record, 5, record.length);
    }

    static byte[] concat(final byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts)
            out.write(part, 0, part.length);
        return out.toByteArray();
    }

    /** time[4] (seconds, big-endian) and 28 random bytes, as the client reads a server random. */
    private byte[] timedRandom() {
        byte[] r = new byte[32];
        random.nextBytes(r);
        int now = (int) (System.currentTimeMillis() / 1000);
        r[0] = (byte) (now >>> 24);
        r[1] = (byte) (now >>> 16);
        r[2] = (byte) (now >>> 8);
        r[3] = (byte) now;
        return r;
    }

    private static byte[] finished(final byte[] secret, final byte[] label, final byte[] messages)
            throws GeneralSecurityException {
        return HmacUtil.prf(secret, label, concat(Md5Digest.digest(messages), HmacUtil.sha1(messages)), 12);
    }

    /**
     * Reads a ClientHello record: version, client random, session id, cipher suites (which must
     * offer the suite of Constant) and the certificate serial the client holds.
     */
    private byte[] readClientHello(final byte[] record, final Session s) throws IOException {
        byte[] body = bodyOf(record, Constant.htIndex.client_hello);
        if (body.length < 35)
            throw new IOException("short ClientHello");
        s.clientRandom = Arrays.copyOfRange(body, 2, 34);
        int at = 34;
        at += 1 + (body[at] & 0xff);
        int suites = ((body[at] & 0xff) << 8) | (body[at + 1] & 0xff);
        byte[] offered = Arrays.copyOfRange(body, at + 2, at + 2 + suites);
        byte[] wanted = concat(Constant.cipherTypes, Constant.cipherAlgorithms);
        if (!Arrays.equals(offered, wanted))
            throw new IOException("no common cipher suite");
        at += 2 + suites;
        int serialLength = body[at] & 0xff;
        return Arrays.copyOfRange(body, at + 1, at + 1 + serialLength);
    }

    /** server_hello record: version, server random, session id, the chosen suite. */
    private byte[] serverHelloRecord(final Session s) {
        byte[] sid = s.id.getBytes(StandardCharsets.US_ASCII);
        return record(Constant.htIndex.server_hello, concat(new byte[] {1, 0}, s.serverRandom,
                new byte[] {(byte) sid.length}, sid,
                new byte[] {Constant.cipherTypes[0], Constant.cipherAlgorithms[0]}));
    }

    /** The pre-master secret and the server random the client put into its ClientKeyExchange. */
    private byte[][] readKeyExchange(final byte[] record) throws IOException {
        byte[] plain;
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, serverKey);
            plain = rsa.doFinal(bodyOf(record, Constant.htIndex.client_key_exchange));
        } catch (GeneralSecurityException e) {
            throw new IOException("ClientKeyExchange does not decrypt with the server key", e);
        }
        if (plain.length < 80)
            throw new IOException("short ClientKeyExchange");
        return new byte[][] {Arrays.copyOfRange(plain, 0, 48), Arrays.copyOfRange(plain, 48, 80)};
    }

    /**
     * Makes the server's key exchange (new random, version and pre-master random under the
     * master secret ms) and derives the session keys from it over cr + sr.
     */
    private byte[] serverKeyExchange(final Session s, final byte[] ms) throws GeneralSecurityException {
        byte[] sr2 = timedRandom();
        byte[] version = {1, 0};
        byte[] pmr2 = new byte[46];
        random.nextBytes(pmr2);
        byte[] signed = concat(sr2, version, pmr2);
        byte[] mac = HmacUtil.computeHmac(signed, Arrays.copyOfRange(ms, 48, 68), "HmacSHA1");
        byte[] ske = AESCipher.encryptBytes(concat(signed, mac),
                Arrays.copyOfRange(ms, 0, 32), Arrays.copyOfRange(ms, 32, 48));

        s.preMasterRandom = concat(version, pmr2);
        s.keyRandom = sr2;
        byte[] seed = concat(s.clientRandom, s.serverRandom);
        byte[] verifyKey = HmacUtil.prf(s.preMasterRandom, HmacUtil.masterSecret2Label(), seed, 48);
        s.verifyKey = verifyKey;
        return record(Constant.htIndex.server_key_exchange, ske);
    }

    /** Splits the key block over cr + sr into the session's keys (client half, server half). */
    private static void deriveKeys(final Session s) throws GeneralSecurityException {
        byte[] kb = HmacUtil.prf(s.verifyKey, HmacUtil.keyExpansionLabel(),
                concat(s.clientRandom, s.serverRandom), 136);
        s.clientKey = Arrays.copyOfRange(kb, 0, 32);
        s.clientIv = Arrays.copyOfRange(kb, 32, 48);
        s.clientMac = Arrays.copyOfRange(kb, 48, 68);
        s.serverKey = Arrays.copyOfRange(kb, 68, 100);
        s.serverIv = Arrays.copyOfRange(kb, 100, 116);
        s.serverMac = Arrays.copyOfRange(kb, 116, 136);
        s.previous = null;
    }

    private byte[] initContent(final Session s, final boolean login) throws GeneralSecurityException, IOException {
        byte[] xml = routes.initContent(s, login).getBytes(StandardCharsets.UTF_8);
        return record(Constant.htIndex.InitContent, AESCipher.encryptBytes(xml, s.serverKey, s.serverIv));
    }

    private static byte[] changeCipherSpec() {
        return record(Constant.htIndex.ChangeCipherSpec, new byte[] {0});
    }

    /** user/hello: ServerHello and the certificate for a new session. */
    private Reply hello(final Session current, final String body) throws IOException {
        byte[] clientHello = Base64.getMimeDecoder().decode(body.trim());
        Session s = newSession(current);
        readClientHello(records(clientHello).get(0), s);
        s.clientHello = clientHello;
        s.serverRandom = timedRandom();
        s.helloReply = concat(serverHelloRecord(s), record(Constant.htIndex.certificate, serverCert));
        return new Reply(s.helloReply, true, Reply.NONE);
    }

    /** user/exchange: checks the client's Finished, answers SKE, CCS, Finished, InitContent. */
    private Reply exchange(final Session s, final String body) throws IOException, GeneralSecurityException {
        if (s == null || s.helloReply == null || s.clientMac != null)
            return Reply.error("没有待完成的握手。", "handshake");
        byte[] sent = HexUtils.hexToBytes(body.trim());
        List<byte[]> recs = records(sent);
        if (recs.size() < 3)
            return Reply.error("握手消息不完整。", "handshake");
        byte[][] pms = readKeyExchange(recs.get(0));
        if (!Arrays.equals(pms[1], s.serverRandom))
            return Reply.error("握手随机数不符。", "handshake");
        bodyOf(recs.get(1), Constant.htIndex.ChangeCipherSpec);
        byte[] seed = concat(s.clientRandom, s.serverRandom);
        byte[] ms = HmacUtil.prf(pms[0], HmacUtil.masterSecretLabel(), seed, 68);
        byte[] expected = finished(ms, HmacUtil.clientFinishedLabel(),
                concat(s.clientHello, s.helloReply, recs.get(0), recs.get(1)));
        if (!Arrays.equals(expected, bodyOf(recs.get(2), Constant.htIndex.finished)))
            return Reply.error("握手校验失败。", "handshake");

        byte[] ske = serverKeyExchange(s, ms);
        byte[] ccs = changeCipherSpec();
        byte[] fin = record(Constant.htIndex.finished, finished(s.verifyKey, HmacUtil.serverFinishedLabel(),
                concat(s.clientHello, s.helloReply, sent, ske, ccs)));
        deriveKeys(s);
        // the exchange URL carries skip_flag=1 (11 for the electronic bank): no login at the start
        return new Reply(concat(ske, ccs, fin, initContent(s, false)), true, Reply.NONE);
    }

    /**
     * user/handshake: the one-shot resumed hello (ClientHello, ClientKeyExchange made on the
     * random of the last session, CCS, Finished) answered with a new session in one reply.
     */
    private Reply resume(final Session current, final String body) throws IOException, GeneralSecurityException {
        byte[] sent = Base64.getMimeDecoder().decode(body.trim());
        List<byte[]> recs = records(sent);
        if (recs.size() < 4)
            return Reply.error("握手消息不完整。", "handshake");
        Session s = newSession(current);
        byte[] serial = readClientHello(recs.get(0), s);
        if (!Arrays.equals(new java.math.BigInteger(1, serial).toByteArray(), serverSerial)) {
            sessions.remove(s.id);
            return Reply.error("证书已更新，请重新启动。", "handshake");
        }
        byte[][] pms = readKeyExchange(recs.get(1));
        bodyOf(recs.get(2), Constant.htIndex.ChangeCipherSpec);
        byte[] ms = HmacUtil.prf(pms[0], HmacUtil.masterSecretLabel(), concat(s.clientRandom, pms[1]), 68);
        byte[] expected = finished(ms, HmacUtil.clientFinishedLabel(),
                concat(recs.get(0), recs.get(1), recs.get(2)));
        if (!Arrays.equals(expected, bodyOf(recs.get(3), Constant.htIndex.finished))) {
            sessions.remove(s.id);
            return Reply.error("握手校验失败。", "handshake");
        }
        s.clientHello = sent;
        s.serverRandom = timedRandom();
        byte[] head = concat(serverHelloRecord(s), record(Constant.htIndex.certificate, serverCert),
                serverKeyExchange(s, ms), changeCipherSpec());
        byte[] fin = record(Constant.htIndex.finished,
                finished(s.verifyKey, HmacUtil.serverFinishedLabel(), concat(sent, head)));
        s.helloReply = head;
        deriveKeys(s);
        // The session resumed (the random it gave) had a user logged in: the bank asks for the login again.
        boolean login = false;
        for (Session earlier : sessions.values())
            login |= earlier.user != null && Arrays.equals(earlier.keyRandom, pms[1]);
        return new Reply(concat(head, fin, initContent(s, login)), true, Reply.NONE);
    }

    /** user/dynamickey: a server random for the field key of fields of type 01 and A1. */
    private Reply dynamicKey(final Session s, final Map<String, String> params) throws GeneralSecurityException {
        String clientRandom = params.get("clientrandom");
        if (s == null || clientRandom == null || s.preMasterRandom == null)
            return Reply.error("缺少客户端随机数。", "dynamickey");
        byte[] cr = Base64.getMimeDecoder().decode(clientRandom);
        byte[] sr = new byte[32];
        random.nextBytes(sr);
        byte[] kd = HmacUtil.prf(s.preMasterRandom, HmacUtil.keyLabel(), concat(cr, sr), 48);
        synchronized (s.fieldKeys) {
            s.fieldKeys.add(kd);
            if (s.fieldKeys.size() > 8)
                s.fieldKeys.remove(0);
        }
        return Reply.text("<key serverrandom=\"" + Base64.getEncoder().encodeToString(sr) + "\"/>", Reply.NONE);
    }
}
