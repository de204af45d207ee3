/*
 * Runs a custom TLS-like handshake with the bank gateway and keeps the signed-in user's session,
 * identity and locally stored account data. A full handshake builds the client hello
 * (startHandshake), records the server's reply (storeServerHello), sends the key exchange and
 * Finished (requestHandshake), and then handles the server's answer
 * (processServerKeyExchangeResponse). resumeSession instead reuses a saved server random and
 * certificate and sends one combined message built by createFacilityClientHello. The byte-array
 * fields carry state from one step to the next, so each step needs the fields its predecessor set.
 * Derived keys go into AESCipher's static fields, which the login and request methods then use to
 * decrypt replies.
 */
package com.torrivex.android.ljbank;

import android.app.Activity;
import android.content.Intent;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import com.torrivex.android.bank.crypto.HexUtils;

import loadimage.LoadImage;

import org.xml.sax.SAXException;

public class UserManager {

    /**
     * Comma-separated account numbers, most recently added first (see addAccountNum); loadState
     * and addAccountNum fill it with the decrypted stored value. Being static, it is shared by
     * every instance of this class.
     */
    static String accountNums;
    static boolean initialized = false;

    /**
     * The client hello bytes that open the handshake transcript; requestHandshake and
     * buildHandshakeMessage hash it when building and checking Finished messages.
     */
    byte[] ClientHelloBody;
    /**
     * ServerHelloBody is the whole reply passed to storeServerHello. serverKeyExchangeBody is the
     * prefix of a reply up to the end of its change-cipher-spec record, and it is the last part of
     * the transcript checked against the server's Finished.
     */
    private byte[] ServerHelloBody, serverKeyExchangeBody;

    /**
     * Server version bytes followed by the 46 bytes taken from the decrypted server key exchange
     * (48 bytes in all); it is the secret for the second master secret in
     * handleServerKeyExchange2.
     */
    public byte[] preMasterRandom;

    /**
     * Set when a received certificate is checked, or restored from the saved file by
     * resumeSession; its RSA public key encrypts the client key exchange.
     */
    private X509Certificate serverCertificate;
    /**
     * 68 bytes, recomputed each time getVerifyData2 runs. handleServerKeyExchange2 decrypts with
     * bytes 0-31 as the AES key and 32-47 as the IV, and verifyHMacSha12 takes bytes 48-67 as its
     * HMAC key.
     */
    private byte[] masterSecret;

    /**
     * 20-byte MAC key cut from the server half of the key block in deriveSessionKeys.
     */
    byte[] serverWriteKey;

    /**
     * 32 bytes: 4 hour/minute bytes from getTimeStampBytes plus 28 random bytes, replaced on every
     * buildFullClientHello call and mixed into every later key derivation.
     */
    private byte[] clientRandom;

    /**
     * 32 bytes parsed from the server hello, or the saved seed restored by resumeSession.
     */
    private byte[] serverRandom;
    /**
     * Two protocol-version bytes plus 46 derived bytes (48 in all), built fresh by each
     * buildClientKeyExchange call and used as the PRF secret in getVerifyData2.
     */
    private byte[] preMasterSecret;
    /**
     * The 32-byte random from the decrypted server key exchange; it is saved to the "rns2" file so
     * that resumeSession can later use it as both server randoms.
     */
    private byte[] serverRandom2;
    /**
     * clientWriteKey is the 20-byte MAC key from the client half of the key block. sessionKey is
     * the whole 68-byte client half.
     */
    byte[] clientWriteKey;
    byte[] sessionKey;
    /**
     * The 48-byte second master secret from handleServerKeyExchange2; it keys the check of the
     * server's Finished and seeds deriveSessionKeys.
     */
    byte[] verifyKey;
    private HttpManager httpManager;
    AppContext app;
    private boolean loggedIn;
    int lastStatus = -1;

    String defaultChannelView;
    private LocalStorage prefs;
    String cachedNote,mobileNo, deviceId, imageKeys,userRecord,loginFlowKey,accountSession,
        serverName,sessionToken,pendingCode,sessionId,cachedUserCode,userCode,gogoData,userName;
    boolean showLaunchScreen;
    int userId;
    String initialPin;
    Vector activeCodeRecords,mobileRecords,accountRecords,extraRecords;
    String activeCode;
    /** Activation id sent as is_active with every request once set; empty until then. */
    String activeId = "";
    String appVersion;
    /**
     * Default value for initialPin, assigned in the constructor.
     */
    private final String blankPin = "00000000";
    String channelRealId, lastMessage;
    /** From the identity reply (PageXmlHandler mode 1): banner image URLs, comma-separated; the
     * login state ("0" = not logged in); the last and the current login. */
    String bannerImages, loginState, lastUserName, lastLoginTime, currentLoginTime, reservedInfo;
    /** The mobile-bank tag AppConfig.switchBankMode sets. */
    String bankTag;
    /** The tabs of the signed-in menu; dropped on logout (LogoutTask, TitleBarView). */
    String showTabs;
    /** Menus of the main view's tabs (menu text with the channel ids; BOCMainView switches
     * currentMenu between them), and the session info of a signed-in user (null when none). */
    String currentMenu, mobileMenu, myAppMenu, bankMenu, sessionInfo;

    /**
     * Everything requestHandshake sent after the client hello (key exchange, change cipher spec
     * and Finished); buildHandshakeMessage adds it to the full-handshake transcript.
     */
    private byte[] handshakeBody;

    /**
     * Starts logged out with the launch screen shown and the default channel view; the persisted
     * fields stay unset until loadState runs.
     */
    public UserManager(AppContext appInfo, HttpManager h, LocalStorage p,
                       Activity view) {
        this.httpManager = h;
        this.prefs = p;
        this.app = appInfo;
        this.loggedIn = false;
        showLaunchScreen = true;
        defaultChannelView = "POI List First";
        channelRealId = null;
        lastMessage = null;
        cachedNote = null;
        // Must stay after the assignment of app, because loadUserCode reads this.app.appState.
        userCode = loadUserCode();
        initialPin = blankPin;
    }

    /**
     * Reads one record at offset and checks it against the expected server Finished, returning the
     * offset just past the record. Example: a type byte, then length bytes 00 00 00 0C, then 12
     * body bytes, read from offset 0, returns 17.
     */
    private int handleFinish2(byte[] content, int offset, boolean isHandshakeMsg) {
        // Each record: one type byte, a 4-byte length, then the body
        byte type = content[offset];
        offset++;
        byte[] Finish = readLength(content, offset);
        offset += 4;
        // Decodes the 4-byte length as big-endian.
        int Finish1 = AppUtils.readIntBigEndian(Finish, 0);
        byte verifyData[] = null;
        if (type == Constant.handshakeTypes[Constant.htIndex.finished.ordinal()]) {
            // Throws IndexOutOfBoundsException if the declared length runs past the end of the
            // buffer, before any bytes are copied.
            checkLength(content, offset, Finish1);
            verifyData = new byte[Finish1];
            System.arraycopy(content, offset, verifyData, 0, Finish1);
            offset += Finish1;
            AppUtils.logDebug("handleFinish() verifyData ---->");
        }
        // The transcript used for the check depends on isHandshakeMsg; see buildHandshakeMessage.
        verifyFinishData2(verifyData, isHandshakeMsg);

        return offset;
    }

    /**
     * Recomputes the 12-byte verify data as PRF(verifyKey, server-finished label, MD5(transcript)
     * followed by SHA-1(transcript)), a 16 + 20 = 36-byte seed, and compares it byte by byte with
     * what the server sent. Any mismatch, or any exception on the way, reaches the caller
     * unchecked through sneakyThrow, which stops the surrounding reply processing.
     */
    private final void verifyFinishData2(byte[] verifyData,
                                         boolean isHandshakeMsg) {
        try {
            byte label[] = HmacUtil.serverFinishedLabel();
            AppUtils.logDebug("verifyFinishData() label ---->");
            byte handshakeMessage[] = buildHandshakeMessage(isHandshakeMsg);
            byte md5Hash[] = Md5Digest.digest(handshakeMessage);
            AppUtils.logDebug("verifyFinishData() encryptedMd5 ---->");
            byte shaHash[] = HmacUtil.sha1(handshakeMessage);
            AppUtils.logDebug("verifyFinishData() encryptedSha1 ---->");
            byte seed[] = AppUtils.concatBytes(new byte[][] { md5Hash, shaHash });
            AppUtils.logDebug("verifyFinishData() seed ---->");
            // The 12-byte output length matches the verify data that buildFinishMessage sends on
            // the client side.
            byte verify_data[] = HmacUtil.prf(verifyKey, label, seed, 12);
            AppUtils.logDebug("verifyFinishData() verifyData ---->");
            if (verify_data == null) {
                throw new Exception("HMac verify finish failed!");
            }
            for (int i = 0; i < verify_data.length; i++)
                if (verify_data[i] != verifyData[i])
                    throw new Exception("HMac verify finish failed!");

            AppUtils.logDebug("verifyFinishData() verify passed! ---->");
        } catch (Throwable e) {
            // Passes the original exception up without wrapping, so callers see the real cause
            // even though this method declares no checked exceptions.
            throw sneakyThrow(e);
        }
    }

    /**
     * Checks the HMAC-SHA1 the server attached to its key exchange. The key is bytes 48-67 of rSS
     * (the 68-byte masterSecret), and the comparison covers the length of the computed MAC.
     */
    private final void verifyHMacSha12(byte rSS[], byte serverString[],
                                       byte sha1HashFromServerResponse[]) {
        try {
            byte hmacKey[] = getMacKey(rSS);
            AppUtils.logDebug("verifyHMacSha1() hmacKey ---->");
            byte encrypt[] = HmacUtil.computeHmac(serverString, hmacKey,
                    "HmacSHA1");
            AppUtils.logDebug("verifyHMacSha1() encrypt ---->");
            if (encrypt == null) {
                throw new Exception("HMac verify failed!");
            }
            for (int i = 0; i < encrypt.length; i++)
                if (encrypt[i] != sha1HashFromServerResponse[i])
                    throw new Exception("HMac verify failed!");

            AppUtils.logDebug("verifyHMacSha1() verify passed! ---->");
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Sends the client's key exchange, change cipher spec and Finished after storeServerHello has
     * set serverRandom, serverCertificate and ServerHelloBody, and returns the raw reply bytes.
     * Building Finished also recomputes masterSecret (through getVerifyData2), which
     * handleServerKeyExchange2 later needs to decrypt the reply.
     */
    final byte[] requestHandshake(Task task) throws IOException,
            InvalidKeyException, NoSuchAlgorithmException {
        HttpManager httpManager = AppContext.getInstance().httpManager;

        // Generates a fresh preMasterSecret and encrypts it with the server certificate's key, so
        // this has to run before the Finished message that hashes it.
        byte[] clientKeyExchange = buildClientKeyExchange();

        byte[] clientCertificate = null;
        try {
            clientCertificate = getClientCertificate();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        byte[] changeCipherSpec = buildChangeCipherSpecMessage();
        // Built from the same arguments as the first part of handshakeBody below, so the Finished
        // hash covers exactly the bytes that come before it on the wire.
        byte[] request3Body = AppUtils.concatBytes(clientKeyExchange,
                clientCertificate, null, changeCipherSpec);

        AppUtils.logDebug("getHandshakeMessage() ClientHelloBody ---->");

        AppUtils.logDebug("getHandshakeMessage() ServerHelloBody ---->");

        AppUtils.logDebug("getHandshakeMessage() request3Body ---->");

        // Kept in a field because the server's Finished is later checked over a transcript that
        // includes these bytes.
        handshakeBody = AppUtils.concatBytes(clientKeyExchange,
                clientCertificate, null, changeCipherSpec, buildFinishMessage(concatMessages(ClientHelloBody, ServerHelloBody, request3Body)));

        // The body is sent as a hex string with an octet-stream content type.
        String handshakeMessage = HexUtils.bytesToHex(handshakeBody);
        byte[] handshakeResponse;
        // The query differs only in skip_flag: 11 when AppUtils.bankType is ELECTRONIC_BANK, 1
        // otherwise; both send ota_version as AD-UMP-, the version name and -000000.
        if (AppUtils.bankType == "ELECTRONIC_BANK") {
            String requestUrl = AppConfig.exchangeUrl
                    .concat("ota_version=").concat("AD-UMP-").concat(BaseView.pageManager.versionName)
                    .concat("-000000").concat("&skip_flag=11");
            handshakeResponse = (byte[]) httpManager.sendRequest(
                    requestUrl, handshakeMessage, task,
                    "application/octet-stream", null);
        } else {
            String requestUrl = AppConfig.exchangeUrl
                    .concat("ota_version=").concat("AD-UMP-").concat(BaseView.pageManager.versionName)
                    .concat("-000000").concat("&skip_flag=1");
            handshakeResponse = (byte[]) httpManager.sendRequest(requestUrl,
                    handshakeMessage, task, "application/octet-stream", null);
        }
        return handshakeResponse;

    }

    /**
     * With isHandshakeMsg true the transcript is client hello, server hello, handshakeBody and
     * serverKeyExchangeBody (the full handshake); with false it is only the client hello and
     * serverKeyExchangeBody. serverKeyExchangeBody must already be set for the current reply,
     * which both process methods do before calling handleFinish2.
     */
    private final byte[] buildHandshakeMessage(boolean isHandshakeMsg)
            throws IOException {
        AppUtils.logDebug("getHandshakeMessage2() ClientHelloBody ---->");

        AppUtils.logDebug("getHandshakeMessage2() ServerHelloBody ---->");

        AppUtils.logDebug("getHandshakeMessage2() ClientKeyExchangeBody ---->");

        AppUtils.logDebug("getHandshakeMessage2() ServerKeyExchangeBody_ ---->");

        byte[] result;

        if (isHandshakeMsg) {
            result = AppUtils.concatBytes(ClientHelloBody, ServerHelloBody,
                    handshakeBody, serverKeyExchangeBody);
        } else {
            result = AppUtils.concatBytes(new byte[][] { ClientHelloBody, serverKeyExchangeBody });
        }
        AppUtils.logDebug("getHandshakeMessage2() handshakeMessage 2 ---->");
        return result;
    }

    /**
     * Returns bytes 32-47 (16 bytes), the IV slice of a 68-byte key block whose layout is key
     * 0-31, IV 32-47, MAC 48-67; the input needs at least 48 bytes.
     */
    public static byte[] extractKeySlice(byte[] sessionKey) {
        byte[] key = new byte[16];
        System.arraycopy(sessionKey, 32, key, 0, 16);
        return key;
    }

    /**
     * Copies the 4 length bytes that follow a record's type byte.
     */
    private byte[] readLength(byte[] content, int offset) {
        byte[] Finish = new byte[4];
        System.arraycopy(content, offset, Finish, 0, 4);
        return Finish;
    }

    /**
     * Written as length > content.length - offset so that a large declared length cannot overflow
     * the sum offset + length. Example: 100 bytes, offset 10, length 95 gives 95 > 90, which
     * throws.
     */
    private static int checkLength(byte[] content, int offset, int length) {
        if (length < 0 || offset < 0 || length > content.length - offset) {
            throw new IndexOutOfBoundsException("record length " + length
                    + " exceeds available data");
        }
        return length;
    }

    /**
     * Derives the 48-byte second master secret as PRF(preMasterSecret, second master-secret label,
     * randomSeed, 48).
     */
    private final byte[] createMasterSecret2(byte[] preMasterSecret,
                                             byte[] randomSeed) throws IOException, InvalidKeyException,
            NoSuchAlgorithmException {
        byte[] masterSecretLabel = HmacUtil.masterSecret2Label();

        AppUtils.logDebug("createMS2() client Random ---->");

        AppUtils.logDebug("createMS2() server Random ---->");

        AppUtils.logDebug("createMS2() ms2 pms2 ---->");

        AppUtils.logDebug("createMS2() ms2 Label ---->");

        AppUtils.logDebug("createMS2() ms2 RNC+RNS Seed ---->");

        byte ms[] = computePrf(
                preMasterSecret,
                masterSecretLabel,
                randomSeed, 48);

        AppUtils.logDebug("createMS2() ms2 ---->");

        AppUtils.logDebug("createMS2() ms2 key ---->");

        AppUtils.logDebug("createMS2() ms2 iv ---->");

        return ms;
    }

    /**
     * Passes through to HmacUtil.prf with the requested output length.
     */
    private final byte[] computePrf(byte secret[], byte label[],
                                    byte seed[], int length) throws IOException, InvalidKeyException,
            NoSuchAlgorithmException {
        return HmacUtil.prf(secret,
                label, seed, length);
    }

    /**
     * Joins the messages in order, giving the transcript that buildFinishMessage hashes.
     */
    private static final byte[] concatMessages(byte[]... messages)
            throws IOException {

        byte[] result = AppUtils.concatBytes(messages);

        AppUtils.logDebug("getHandshakeMessage() handshakeMessage ---->");

        return result;
    }

    /**
     * Skips a change-cipher-spec record and returns the offset after it. Callers use that offset
     * as the end of the span copied into serverKeyExchangeBody.
     */
    private int handleChangeCipherSpec2(byte[] content, int offset) {
        byte type = content[offset];
        offset++;
        byte[] ChangeCipherSpec = readLength(content, offset);
        offset += 4;
        int Finish = AppUtils.readIntBigEndian(ChangeCipherSpec, 0);
        if (type == Constant.handshakeTypes[Constant.htIndex.ChangeCipherSpec.ordinal()]) {
            checkLength(content, offset, Finish);
            offset += Finish;
            AppUtils.logDebug("handleChangeCipherSpec() cipherSpec ---->");
        }
        return offset;
    }

    /**
     * Expands the master secret into 136 bytes: PRF(masterSecret, key-expansion label, seed, 68 *
     * 2). Bytes 0-67 are the client half and bytes 68-135 the server half; each half is cut into
     * an AES key (0-31), an IV (32-47) and a MAC key (48-67).
     */
    private final void deriveSessionKeys(byte[] masterSecret,
                                         byte[] seed) throws IOException, InvalidKeyException,
            NoSuchAlgorithmException {
        byte kmBytes[] = HmacUtil.prf(masterSecret,
                HmacUtil.keyExpansionLabel(), seed, 68 * 2);
        byte[] sessionKey_ = new byte[68];
        System.arraycopy(kmBytes, 0, sessionKey_, 0, 68);
        sessionKey = sessionKey_;
        AppUtils.logDebug("getFinalKey() sessionKey_ ---->");

        AppUtils.logDebug("getFinalKey() sessionKey_ key ---->");

        AppUtils.logDebug("getFinalKey() sessionKey_ iv ---->");

        AppUtils.logDebug("getFinalKey() sessionKey_ hmac ---->");

        byte[] serverKey = new byte[68];
        System.arraycopy(kmBytes, 68, serverKey, 0, 68);

        AppUtils.logDebug("getFinalKey() serverKey ---->");

        AppUtils.logDebug("getFinalKey() serverKey key ---->");

        AppUtils.logDebug("getFinalKey() serverKey iv ---->");

        AppUtils.logDebug("getFinalKey() serverKey hmac ---->");

        // The client half becomes AESCipher.sessionKey and sessionIv; the server half becomes
        // storedKey and storedIv, which handleInitContent and the login and request methods use to
        // decrypt replies. These are static, so a new handshake replaces the keys for every user
        // of AESCipher.
        AESCipher.sessionKey = getFirst32Bytes(sessionKey_);
        AESCipher.sessionIv = extractKeySlice(sessionKey_);

        AESCipher.storedKey = getFirst32Bytes(serverKey);
        AESCipher.storedIv = extractKeySlice(serverKey);
        clientWriteKey = getMacKey(sessionKey_);
        serverWriteKey = getMacKey(serverKey);
    }

    public static byte[] getFirst32Bytes(byte[] key_) {
        byte[] key = new byte[32];
        System.arraycopy(key_, 0, key, 0, 32);
        return key;
    }

    /**
     * Decrypts the init-content record with the server key and IV and returns it as a string. It
     * returns an empty string when the type byte differs or when any step throws (the exception is
     * logged).
     */
    private String handleInitContent(byte[] content, int offset) {
        try {
            byte type = content[offset];
            offset++;
            byte[] Finish = readLength(content, offset);
            offset += 4;
            int Finish1 = AppUtils.readIntBigEndian(Finish, 0);
            if (type == Constant.handshakeTypes[Constant.htIndex.InitContent.ordinal()]) {
                checkLength(content, offset, Finish1);
                byte[] cipherSpec3 = new byte[Finish1];
                System.arraycopy(content, offset, cipherSpec3, 0,
                        Finish1);
                offset += Finish1;
                byte[] bitstemp = AESCipher.decryptBytes(cipherSpec3,
                        AESCipher.storedKey, AESCipher.storedIv);
                // The bytes are turned into a String with the platform default charset.
                return new String(bitstemp);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return "";
    }

    /**
     * Returns bytes 48-67 (20 bytes), the MAC slice of a 68-byte key block; shorter inputs throw.
     */
    public static byte[] getMacKey(byte[] key_) {
        byte[] hmacKey = new byte[20];
        System.arraycopy(key_, 48, hmacKey, 0, 20);
        return hmacKey;
    }

    /**
     * Reads the server key exchange record; when the type matches, its encrypted body goes to
     * handleServerKeyExchange2, which sets the session keys. Returns the offset after the record.
     */
    private int handleKeyExchangeRecord(byte[] content, int offset)
            throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        byte type = content[offset];
        offset++;
        byte[] ServerKeyExchange = readLength(content, offset);
        offset += 4;
        int Finish = AppUtils.readIntBigEndian(ServerKeyExchange, 0);
        if (type == Constant.handshakeTypes[Constant.htIndex.server_key_exchange.ordinal()]) {
            checkLength(content, offset, Finish);
            byte[] encryptedServerKeyExchange = new byte[Finish];
            System.arraycopy(content, offset, encryptedServerKeyExchange, 0,
                    Finish);
            offset += Finish;
            AppUtils.logDebug("handlerServerKeyExchange() encryptedServerKeyExchange ---->");
            handleServerKeyExchange2(encryptedServerKeyExchange);
        }
        return offset;
    }

    /**
     * Parses DER or PEM bytes through CertUtil; the stream is only closed when parsing succeeds.
     */
    private static final X509Certificate parseCertificate(byte[] serverCer_)
            throws IOException, CertificateException {
        ByteArrayInputStream in = new ByteArrayInputStream(serverCer_);
        X509Certificate serverCer = CertUtil.parseCertificate(in);
        in.close();
        return serverCer;
    }

    /**
     * Handles an optional certificate record: unless at least two bytes remain at offset, it
     * returns offset unchanged. Example: with 100 bytes, offset 98 is read and offset 99 is
     * skipped. A failed certificate check throws out of this method through sneakyThrow.
     */
    private final int handleCertificate(byte[] serverHello, int offset) {
        if (offset <= serverHello.length - 2) {
            byte type = serverHello[offset];
            offset++;
            byte[] Certificate = readLength(serverHello, offset);
            offset += 4;
            int Finish = AppUtils.readIntBigEndian(Certificate, 0);
            if (type == Constant.handshakeTypes[Constant.htIndex.certificate.ordinal()]) {
                checkLength(serverHello, offset, Finish);
                byte[] serverCer_ = new byte[Finish];
                System.arraycopy(serverHello, offset, serverCer_, 0, Finish);
                offset += Finish;
                verifyServerCertificate(serverCer_);
            }
        }
        return offset;
    }

    /**
     * Stores the accepted certificate under the file name loadCertificate builds for an empty user
     * code, which is what resumeSession and buildCertificateSerialInfo read back. Write errors are
     * only logged.
     */
    private static void saveCertificate(byte[] cer) {
        try {
            FileUtils.writeFile(AppContext.getInstance()
                    .currentView, "cer_" + "", cer);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Steps over a certificate-request header, using the same two-byte guard as handleCertificate.
     * On a matching type only one body byte is consumed, and the length value is read without
     * being used.
     */
    private final int handleCertificateRequest(byte[] serverHello, int offset) {
        if (offset <= serverHello.length - 2) {
            byte type = serverHello[offset];
            offset++;
            byte[] Certificate = readLength(serverHello, offset);
            offset += 4;
            AppUtils.readIntBigEndian(Certificate, 0);
            if (type == Constant.handshakeTypes[Constant.htIndex.certificate_request.ordinal()]) {
                offset++;
            }
        }
        return offset;
    }

    /**
     * Persists the server key-exchange random as "rns2" for resumeSession; write errors are only
     * logged.
     */
    private static final void saveRandomSeed(byte[] seed) {
        try {
            FileUtils.writeFile(AppContext.getInstance()
                    .currentView, "rns2", seed);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Encodes the local hour and minute as two 2-byte big-endian values, for example 14:05 becomes
     * 00 0E 00 05; 65280 is 0xFF00, the high-byte mask.
     */
    static final byte[] getTimeStampBytes() {
        Date date = Calendar.getInstance().getTime();
        int h = date.getHours();
        byte[] hbytes = new byte[4];
        hbytes[0] = (byte) ((h & 65280) >> 8);
        hbytes[1] = (byte) (h & 0xFF);
        int m = date.getMinutes();
        hbytes[2] = (byte) ((m & 65280) >> 8);
        hbytes[3] = (byte) (m & 0xFF);
        return hbytes;
    }

    /**
     * Parses the server hello body: after the 5-byte header come 2 version bytes, 4 time bytes and
     * 28 random bytes (which together form serverRandom), a one-byte session-id length with the id
     * bytes, and 2 cipher-suite bytes. With a 16-byte id the returned offset is 5 + 2 + 4 + 28 + 1
     * + 16 + 2 = 58.
     */
    private final int handleServerHello(byte[] content, int offset)
            throws IOException {
        byte type = content[offset];
        // skip the type byte and the 4-byte length
        offset += 1 + 4;
        if (type == Constant.handshakeTypes[Constant.htIndex.server_hello.ordinal()]) {
            byte[] verssion = new byte[2];
            System.arraycopy(content, offset, verssion, 0, 2);
            offset += 2;
            byte[] gmtUnixTimeBytes = new byte[4];
            System.arraycopy(content, offset, gmtUnixTimeBytes, 0, 4);
            offset += 4;

            byte[] serverRandom_ = new byte[28];
            System.arraycopy(content, offset, serverRandom_, 0, 28);
            offset += 28;
            serverRandom = AppUtils.concatBytes(new byte[][] { gmtUnixTimeBytes,
                    serverRandom_ });

            byte[] sessionIdInfo = new byte[content[offset]];
            offset += 1;
            System.arraycopy(content, offset, sessionIdInfo, 0,
                    sessionIdInfo.length);
            offset += sessionIdInfo.length;
            AppUtils.logDebug("session id ----> " + sessionIdInfo);
            // The session id, decoded as UTF-8, becomes the HTTP cookie for later requests through
            // setSessionId.
            setSessionId("_session_id=" + new String(sessionIdInfo, "UTF-8"));
            AppUtils.logDebug("session id ----> ");
            byte[] cipherSuit = new byte[2];
            cipherSuit[0] = content[offset];
            offset++;
            cipherSuit[1] = content[offset];
            offset++;
        }
        return offset;
    }

    /**
     * Returns the saved server random, or null when the file cannot be read.
     */
    public static byte[] loadRandomSeed() {
        byte[] seed = null;
        try {
            seed = FileUtils.readFile(AppContext.getInstance()
                    .currentView, "rns2");
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return seed;
    }

    /**
     * Builds the client Finished record: the finished type byte, a 4-byte length and the 12-byte
     * verify data, 17 bytes in all.
     */
    private final byte[] buildFinishMessage(byte concatedMessage[])
            throws IOException, InvalidKeyException, NoSuchAlgorithmException {
        byte[] verifyData = getVerifyData2(concatedMessage);
        byte[] FinishBody = AppUtils.concatBytes(
                new byte[][] { { Constant.handshakeTypes[Constant.htIndex.finished.ordinal()] },
                        AppUtils.intToBytesBigEndian(verifyData.length), verifyData });
        AppUtils.logDebug("FinishBody ---> ");
        return FinishBody;
    }

    /**
     * Reads the saved certificate for the given user code; returns null on any read error.
     */
    public static byte[] loadCertificate(String userCode_) {
        byte[] cer = null;
        try {
            cer = FileUtils.readFile(AppContext.getInstance()
                    .currentView, "cer_" + userCode_);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return cer;
    }

    /**
     * Has a side effect: it recomputes masterSecret as a 68-byte PRF of preMasterSecret over
     * clientRandom followed by serverRandom, so buildClientKeyExchange must run first. The return
     * value is PRF(masterSecret, client-finished label, MD5 followed by SHA-1 of the transcript,
     * 12).
     */
    private final byte[] getVerifyData2(byte[] handshakeMessage)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException {
        byte[] label = HmacUtil.clientFinishedLabel();

        AppUtils.logDebug("getVerifyData() label ---->");
        byte[] md5Hash = Md5Digest.digest(handshakeMessage);
        AppUtils.logDebug("getVerifyData() encryptedMd5 ---->");
        byte[] shaHash = HmacUtil.sha1(handshakeMessage);
        AppUtils.logDebug("getVerifyData() encryptedSha1 ---->");
        byte[] ns = AppUtils.concatBytes(new byte[][] { md5Hash, shaHash });

        AppUtils.logDebug("getVerifyData() seed ---->");
        byte[] pms = preMasterSecret;
        byte[] masterSecretLabel = HmacUtil.masterSecretLabel();
        byte[] randomSeed = AppUtils.concatBytes(new byte[][] {
                clientRandom, serverRandom });
        AppUtils.logDebug("createMasterSecret() client Random ---->");

        AppUtils.logDebug("createMasterSecret() server Random ---->");
        // 68 bytes instead of 48, so that handleServerKeyExchange2 can cut a key, an IV and a MAC
        // key from it with the same offsets as a session key block.
        masterSecret = computePrf(pms, masterSecretLabel, randomSeed, 68);
        AppUtils.logDebug("getVerifyData() MasterSecret ---->");

        byte[] verifyData = HmacUtil.prf(masterSecret,
                label, ns, 12);

        AppUtils.logDebug("getVerifyData() verifyData ---->");
        return verifyData;
    }

    /**
     * Returns 0 unless this is a first run. Otherwise it compares the parsed appVersion with a
     * fixed value of 1: a difference of 100 or more gives 2, any larger value gives 1, anything
     * else 0. Example: "0.1.5" parses to 105, and 105 - 1 = 104 gives 2. The login methods map 2
     * to 3 and 1 to 5.
     */
    private int getUpdateLevel() {
        if (!this.app.firstRun)
            return 0;
        if (this.appVersion == null || this.appVersion.length() == 0) {
            // An absent version is stored as "0.0.0" and counts as no update.
            this.appVersion = "0.0.0";
            return 0;
        }
        int v1 = parseVersion(this.appVersion);
        int v2 = 1;
        if (v1 <= 0 || v2 <= 0)
            return 0;
        if (v1 > v2)
            return ((v1 - v2 >= 100) ? 2 : 1);
        return 0;
    }

    /**
     * Turns a.b.c into a * 10000 + b * 100 + c; "2.3.4" gives 20304. With only one dot only the
     * first part counts ("2.3" gives 20000), with no dot the result is 0, and non-numeric parts
     * throw NumberFormatException.
     */
    private final int parseVersion(String str) {
        int version, dotIndex1 = str.indexOf('.');
        int dotIndex2 = str.indexOf('.', dotIndex1 + 1);
        String v1 = "0", v2 = "0", v3 = "0";
        if (dotIndex1 != -1) {
            v1 = str.substring(0, dotIndex1);
            if (dotIndex2 != -1) {
                v2 = str.substring(dotIndex1 + 1, dotIndex2);
                v3 = str.substring(dotIndex2 + 1);
            }
        }
        version = Integer.parseInt(v1) * 10000 + Integer.parseInt(v2) * 100
                + Integer.parseInt(v3);
        return version;
    }

    /**
     * Processes a reply that carries the server hello, certificate, key exchange, change cipher
     * spec, Finished and init content all at once. The key exchange is decrypted with
     * masterSecret, so a client Finished must have been built first (through
     * createFacilityClientHello or requestHandshake). Finished is checked over the short
     * transcript (isHandshakeMsg false).
     */
    String processServerHello(byte[] serverHello) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        AppUtils.logDebug("ServerHelloResponse ---->");
        int offset = 0;
        offset = handleServerHello(serverHello, offset);
        offset = handleCertificate(serverHello, offset);
        offset = handleKeyExchangeRecord(serverHello, offset);
        int maxOffset = handleChangeCipherSpec2(serverHello, offset);
        // The prefix up to the end of the change-cipher-spec record is what the server's Finished
        // covers, so it must be captured before handleFinish2 runs.
        serverKeyExchangeBody = new byte[maxOffset];
        System.arraycopy(serverHello, 0, serverKeyExchangeBody, 0, maxOffset);
        offset = handleFinish2(serverHello, maxOffset, false);
        String initContent_ = handleInitContent(serverHello, offset);
        // Saves the new server random so that the next resumeSession can skip the full handshake.
        saveRandomSeed(serverRandom2);
        return initContent_;

    }

    /**
     * Records a server hello for a full handshake: it keeps the whole reply for the transcript
     * and, while parsing, sets serverRandom, the session cookie and the checked serverCertificate,
     * all of which requestHandshake needs. The final offset is not used.
     */
    final void storeServerHello(byte[] serverHello) throws IOException {
        ServerHelloBody = serverHello;
        AppUtils.logDebug("ServerHelloResponse ---->");
        int offset = 0;
        offset = handleServerHello(serverHello, offset);
        offset = handleCertificate(serverHello, offset);
        offset = handleCertificateRequest(serverHello, offset);

    }

    /**
     * Searches the saved certificate for a fixed six-byte marker. The byte after the marker gives
     * a length n, and the result is that length byte plus the next n bytes. Example: marker at
     * index 10, so idx is 16; with cer[16] = 8 the result has 9 bytes. With no saved certificate
     * or no marker the result is the single byte 0.
     */
    private static final byte[] buildCertificateSerialInfo() {
        byte[] cer = loadCertificate("");
        int idx = 0;
        boolean s = false;
        if (cer != null) {
            int n = cer.length;
            for (int i = 0; i < n; i++) {
                if (cer[i] == -96 && cer[i + 1] == 3 && cer[i + 2] == 2
                        && cer[i + 3] == 1 && cer[i + 4] == 2
                        && cer[i + 5] == 2) {
                    idx = i + 6;
                    s = true;
                    break;
                }
            }
        }
        byte[] certificateSerialInfo = null;
        if (s) {
            int n = cer[idx];
            certificateSerialInfo = new byte[n + 1];
            certificateSerialInfo[0] = (byte) n;
            System
                    .arraycopy(cer, idx + 1, certificateSerialInfo, 1,
                            certificateSerialInfo.length - 1);
        } else {
            certificateSerialInfo = new byte[] { 0x0 };
        }
        return certificateSerialInfo;
    }

    /**
     * Handles the reply to requestHandshake: it decrypts the server key exchange (setting
     * verifyKey and the session keys), captures the prefix for the transcript, checks Finished
     * over the full transcript (isHandshakeMsg true) and returns the decrypted init content.
     */
    final String processServerKeyExchangeResponse(byte[] serverKeyExchangeResponse)
            throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {

        AppUtils.logDebug("ServerKeyExchangeResponse ---->");
        int offset = 0;
        offset = handleKeyExchangeRecord(serverKeyExchangeResponse, offset);
        offset = handleChangeCipherSpec2(serverKeyExchangeResponse, offset);
        int maxOffset = offset;
        serverKeyExchangeBody = new byte[maxOffset];
        System.arraycopy(serverKeyExchangeResponse, 0, serverKeyExchangeBody, 0,
                maxOffset);
        AppUtils.logDebug("handleChangeCipherSpec() serverKeyExchangeBody_ ---->");
        offset = handleFinish2(serverKeyExchangeResponse, maxOffset, true);
        String initContent_ = handleInitContent(serverKeyExchangeResponse,
                offset);
        // Persists serverRandom2 for later resumption, as processServerHello does.
        saveRandomSeed(serverRandom2);
        return initContent_;
    }

    /**
     * A two-byte prefix whose second byte is 4, followed by the constant type and algorithm lists.
     */
    private static final byte[] buildCipherSuiteInfo() throws IOException {
        byte[] cipherSuiteInfo = null;
        byte[] typeSuites = Constant.cipherTypes;
        byte[] algorithemSuites = Constant.cipherAlgorithms;

        byte[] temp = new byte[2];
        temp[1] = 4;
        cipherSuiteInfo = AppUtils.concatBytes(
                new byte[][] { temp, typeSuites, algorithemSuites });
        return cipherSuiteInfo;
    }

    /**
     * Decrypts the server key exchange with masterSecret bytes 0-31 as the key and 32-47 as the
     * IV. The plaintext must hold at least 100 bytes: time 0-3, random 4-31, version 32-33, 46
     * secret bytes 34-79, and the HMAC-SHA1 80-99. The 80 bytes before the MAC are checked with
     * it, and only then are the second master secret and the session keys derived.
     */
    private final void handleServerKeyExchange2(byte[] encryptedServerKeyExchange)
            throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        byte Mastersecret[] = masterSecret;
        byte[] Mastersecret2 = getFirst32Bytes(Mastersecret);
        byte[] Mastersecret3 = extractKeySlice(Mastersecret);
        byte[] decryptedSKE = AESCipher.decryptBytes(encryptedServerKeyExchange,
                Mastersecret2, Mastersecret3);
        AppUtils.logDebug("handleServerKeyExchange() decryptedSKE ---->");
        byte[] gmtUnixTimeByts = new byte[4];
        System.arraycopy(decryptedSKE, 0, gmtUnixTimeByts, 0, 4);
        AppUtils.logDebug("handleServerKeyExchange() gmtUnixTimeByts ---->");
        byte[] serverRandom2_ = new byte[28];
        System.arraycopy(decryptedSKE, 4, serverRandom2_, 0, 28);
        AppUtils.logDebug("handleServerKeyExchange() serverRandom2_ ---->");

        // serverRandom2 is the 4 time bytes plus the 28 random bytes, 32 in all, the same shape as
        // serverRandom.
        serverRandom2 = AppUtils.concatBytes(
                new byte[][] { gmtUnixTimeByts, serverRandom2_ });

        byte[] serverVersion = new byte[2];
        System.arraycopy(decryptedSKE, 32, serverVersion, 0, 2);
        AppUtils.logDebug("handleServerKeyExchange() serverVersion ---->");
        byte[] preMasterRandom2 = new byte[46];
        System.arraycopy(decryptedSKE, 34, preMasterRandom2, 0, 46);
        AppUtils.logDebug("handleServerKeyExchange() preMSRandom 2 ---->");
        byte[] sha1HashFromServerResponse = new byte[20];
        System.arraycopy(decryptedSKE, 80, sha1HashFromServerResponse, 0, 20);
        AppUtils.logDebug("handleServerKeyExchange() hmacSha1 ---->");
        byte[] serverString = AppUtils.concatBytes(
                new byte[][] { serverRandom2, serverVersion, preMasterRandom2 });
        AppUtils.logDebug("handleServerKeyExchange() client hmacsha1 content ---->");
        // Throws, and aborts the key derivation, if the server's MAC does not match.
        verifyHMacSha12(Mastersecret, serverString,
                sha1HashFromServerResponse);
        preMasterRandom = AppUtils.concatBytes(
                new byte[][] { serverVersion, preMasterRandom2 });
        // The key-derivation seed uses the hello randoms (clientRandom, serverRandom), not
        // serverRandom2.
        byte[] randomSeed = AppUtils
                .concatBytes(new byte[][] { clientRandom, serverRandom });
        byte[] randoms = randomSeed;

        createMasterSecret2(preMasterRandom, randoms);
        verifyKey = createMasterSecret2(preMasterRandom, randoms);
        // Session keys come from the 48-byte second master secret, which is also kept as verifyKey
        // for the Finished check.
        deriveSessionKeys(verifyKey, randomSeed);
    }

    /**
     * A single zero length byte: the client hello carries no session id.
     */
    private static final byte[] buildEmptySessionId() {
        return new byte[] { 0 };
    }

    /**
     * Checks the received certificate's signature against the public key of the bundled root
     * certificate asset rootCA/ca_der_lj.crt, throwing on failure. Only a passing certificate is
     * written to storage. The asset stream is closed in the finally block whether or not the check
     * passes.
     */
    private final void verifyServerCertificate(byte[] serverCer_) {
        try {
            InputStream ins = null;
            try {
                X509Certificate serverCer = parseCertificate(serverCer_);
                AppUtils.logDebug("serverCer issuer name ---> "
                        + serverCer.getIssuerDN().getName());
                ins = AppContext.getInstance()
                        .currentView.getAssets()
                        .open("rootCA/" + "ca_der_lj.crt");
                X509Certificate rootCA = CertUtil.parseCertificate(ins);
                AppUtils.logDebug("rootCA issuer name ---> "
                        + rootCA.getIssuerDN().getName());
                PublicKey publicKey = rootCA.getPublicKey();
                serverCertificate = serverCer;
                boolean verified = CertUtil.verifyCertificate(serverCer,
                        publicKey);
                if (!verified) {
                    throw new Exception("证书校验出错，不可信任。");
                }
                serverCertificate = serverCer;
                saveCertificate(serverCer_);

            } finally {
                if (ins != null)
                    ins.close();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Builds a single message holding the client hello, key exchange and change cipher spec,
     * followed by a Finished over those three. The hello has to come first because it replaces
     * clientRandom, which the key exchange and the master secret then use; serverRandom and
     * serverCertificate must already be set, as resumeSession does.
     */
    private final byte[] createFacilityClientHello() throws IOException,
            InvalidKeyException, NoSuchAlgorithmException {

        byte[] clientHello = buildFullClientHello();
        byte[] clientKeyExchange = buildClientKeyExchange();

        byte[] clientCertificate = null;
        try {
            clientCertificate = getClientCertificate();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        byte[] changeCipherSpec = buildChangeCipherSpecMessage();
        byte clientHelloBody[] = AppUtils.concatBytes(clientHello, clientKeyExchange,
                clientCertificate, null, changeCipherSpec);
        AppUtils.logDebug("createFacilityClientHelloBody() handshakeMsg ---->");

        byte[] clientFinish = buildFinishMessage(clientHelloBody);
        AppUtils
                .logDebug("createFacilityClientHelloBody() clientHelloBody ---->");

        byte[] result = AppUtils.concatBytes(
                new byte[][] { clientHelloBody, clientFinish });
        return result;
    }

    /**
     * A change-cipher-spec record: the type byte, a 4-byte length of 1 and a single zero byte, 6
     * bytes in all.
     */
    private final byte[] buildChangeCipherSpecMessage() throws IOException {
        byte[] certificateSerialNumberInfor = new byte[] { 0 };
        byte[] messageLength = AppUtils.intToBytesBigEndian(certificateSerialNumberInfor.length);
        byte[] coreBlob = AppUtils
                .concatBytes(new byte[][] { { Constant.handshakeTypes[Constant.htIndex.ChangeCipherSpec.ordinal()] },
                        messageLength, certificateSerialNumberInfor });
        return coreBlob;
    }

    /**
     * Supplies no client certificate; callers pass the null on to concatBytes.
     */
    private final byte[] getClientCertificate() {
        return null;
    }

    /**
     * Builds the client key exchange record: a new preMasterSecret (48 bytes), serverRandom (32
     * bytes) and one zero byte, encrypted with RSA/ECB/PKCS1Padding under the server certificate's
     * public key. The result is the type byte, a 4-byte length and the ciphertext. It throws if
     * serverCertificate is unset.
     */
    private final byte[] buildClientKeyExchange() throws IOException,
            InvalidKeyException, NoSuchAlgorithmException {

        preMasterSecret = buildPreMasterSecret();
        AppUtils.logDebug("PreMasterSecret ---->");
        byte[] serverRandom_ = serverRandom;
        AppUtils.logDebug("server random ---->");
        byte preFinal[] = AppUtils.concatBytes(new byte[][] {
                preMasterSecret, serverRandom_, { 0 }, null });
        AppUtils.logDebug("ClientKeyExchangeBody BEFORE RSA encrypt ---->");
        byte[] encryptedPre = CertUtil.rsaEncrypt(preFinal,
                (RSAPublicKey) serverCertificate.getPublicKey(),
                "RSA/ECB/PKCS1Padding");
        AppUtils
                .logDebug("ClientKeyExchangeBody AFTER RSA encrypt ---->");
        byte[] messageLength = AppUtils.intToBytesBigEndian(encryptedPre.length);
        byte[] coreBlob = AppUtils.concatBytes(
                new byte[][] { { Constant.handshakeTypes[Constant.htIndex.client_key_exchange.ordinal()] },
                        messageLength, encryptedPre });
        return coreBlob;
    }

    /**
     * Protocol version bytes 1, 0, used in both the client hello and the pre-master secret.
     */
    private byte[] getProtocolVersion() {
        byte[] ProtocolVersion = new byte[]{1, 0};
        return ProtocolVersion;
    }

    /**
     * Draws 46 random bytes and expands them through the PRF, seeded with the clientRandom field
     * followed by serverRandom, to another 46 bytes; prefixing the 2 version bytes gives the
     * 48-byte secret.
     */
    private final byte[] buildPreMasterSecret() throws IOException,
            InvalidKeyException, NoSuchAlgorithmException {
        byte[] ProtocolVersion = getProtocolVersion();
        AppUtils.logDebug("ProtocolVersion ---> ");
        byte[] clientRandom = randomBytes(46);
        AppUtils.logDebug("ClientRandom(46) ---> ");
        // this.clientRandom is the field (the hello random); the local clientRandom holds the
        // fresh random bytes and then the PRF output.
        byte[] serverRandom_ = AppUtils.concatBytes(
                new byte[][] { this.clientRandom, serverRandom });
        byte[] preMasterSecretLabel = HmacUtil.preMasterSecretLabel();
        clientRandom = HmacUtil.prf(clientRandom, preMasterSecretLabel,
                serverRandom_, 46);
        byte[] preMasterSecret_ = AppUtils.concatBytes(
                new byte[][] { ProtocolVersion, clientRandom });
        return preMasterSecret_;
    }

    /**
     * Sends a login request and returns a status: 4 for an error reply, 3 or 5 when getUpdateLevel
     * reports a large or small version gap, 0 otherwise. With eSmart, only the phone_identity
     * element is cut out and parsed into this object and app.allChannels; otherwise the whole
     * reply is parsed as a page.
     */
    public int loginAndSyncIdentity(String url, String content,
                                    boolean eSmart, BaseView postUI, Task task) throws SAXException {
        String reply = null;
        try {
            reply = (String) BaseView.pageManager.httpManager.sendRequest(url,
                    content, task, null, null);
        } catch (Exception e) {
            // After a gateway failure in connection mode 0 it switches to mode 1 and retries once;
            // if already in mode 1 the reply becomes empty. Other exceptions propagate.
            if (e instanceof NoGatewayException) {
                if (httpManager.connectionMode == 0) {
                    httpManager.connectionMode = 1;
                    reply = (String) BaseView.pageManager.httpManager
                            .sendRequest(url, content, task, null,
                                    null);
                } else {
                    reply = "";
                }
            } else {
                throw e;
            }
        }
        int rslt = 0;
        AppUtils.logDebug("reply before des: "+reply);
        // A null reply throws NullPointerException with a message saying no login response could
        // be obtained.
        if (reply == null) {
            throw new NullPointerException("无法获取服务器的登录响应。");
        } else if (reply.indexOf("<error")!=-1){
            // The task message is the text after string=" up to the next quote.
            String errorText = AppUtils.substringBetween(reply, "string=\"", 0, '"');
            if (task != null)
                task.setMessage(errorText);
            rslt = 4;
        } else {
            try {
                // Replies are decrypted with the server key and IV from the last handshake; if
                // decryption fails the error is logged and the undecrypted text is used.
                reply = AESCipher.decrypt(reply,
                        AESCipher.storedKey, AESCipher.storedIv);
            } catch (Exception e) {
                AppUtils.logException(e);
            }
            AppUtils.logDebug("reply after des: "+reply);
            if (reply.indexOf("<error")!=-1){
                String errorText = AppUtils.substringBetween(reply, "string=\"", 0, '"');
                if (task != null)
                    task.setMessage(errorText);
                rslt = 4;
            }else
            {
                if (app.xmlHandler == null) {
                    app.xmlHandler = new PageXmlHandler(
                            BaseView.pageManager);
                }
                // A reply without phone_identity turns off eSmart and sets
                // AppConfig.useSecureMode, so the reply is parsed as a normal page instead.
                if (eSmart
                        && reply.indexOf("<phone_identity ") < 0) {
                    eSmart = false;
                    AppConfig.useSecureMode = true;
                }
                if (eSmart) {
                    if (reply
                            .indexOf("<phone_identity ") < 0) {
                        return -1;
                    }
                    reply = reply
                            .substring(
                                    reply.indexOf("<phone_identity "),
                                    reply.indexOf("</phone_identity>")
                                            + "</phone_identity>"
                                            .length());
                    AppUtils.logDebug("qqqqqqqqqqqqqqqqqqqqqqqqqqqq:" + reply);
                    app.allChannels.reset();
                    app.xmlHandler.setModel(
                            1,
                            this, app.allChannels, null);
                    Xml.parse(reply, app.xmlHandler);

                } else {
                    BaseView.pageManager.parseXmlView(postUI, reply);
                }
                app.allChannels.refresh();
                rslt = getUpdateLevel();
                if (rslt == 2) {
                    rslt = 3;
                } else if (rslt == 1) {
                    rslt = 5;
                } else {
                    rslt = 0;
                }
                // Marked as logged in after any non-error reply, whichever parsing path was taken.
                loggedIn = true;
            }
        }

        return rslt;
    }

    /**
     * Only reads the stored value under key; callers decrypt it afterwards. Returns null when the
     * read throws.
     */
    public String decryptValue(PreferenceDb storage, String key) {
        String value = null;
        try {
            value = storage.read(key);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return value;
    }

    /**
     * Sends a request with the same gateway retry as the login methods and returns the decrypted
     * reply. An error reply only sets the task message; decryption and the returned text do not
     * depend on it.
     */
    public String requestData(String url, String content,
                                     BaseView postUI, Task task) {
        String reply = null;
        try {
            reply = (String) BaseView.pageManager.httpManager.sendRequest(url,
                    content, task, null, null);
        } catch (Exception e) {
            if (e instanceof NoGatewayException) {
                if (httpManager.connectionMode == 0) {
                    httpManager.connectionMode = 1;
                    reply = (String) BaseView.pageManager.httpManager
                            .sendRequest(url, content, task, null,
                                    null);
                } else {
                    reply = "";
                }
            } else {
                throw e;
            }
        }
        AppUtils.logDebug("reply before des: "+reply);
        if (reply == null) {
            throw new NullPointerException("无法获取服务器的登录响应。");
        } else if (reply.indexOf("<error")!=-1){
            String errorText = AppUtils.substringBetween(reply, "string=\"", 0, '"');
            if (task != null)
                task.setMessage(errorText);

        }


            try {
                reply = AESCipher.decrypt(reply,
                        AESCipher.storedKey, AESCipher.storedIv);
            } catch (Exception e) {
                AppUtils.logException(e);
            }
            AppUtils.logDebug("reply after des: "+reply);
            if (reply.indexOf("<error")!=-1){
                String errorText = AppUtils.substringBetween(reply, "string=\"", 0, '"');
                if (task != null)
                    task.setMessage(errorText);
            }

        return reply;
    }

    /**
     * Starts a full handshake by queueing a ByteTask that carries a fresh client hello; building
     * it replaces clientRandom.
     */
    final void startHandshake(BaseView view) throws IOException {
        byte[] coreBlob = buildFullClientHello();
        app.taskQueue.queueTask(view, new ByteTask(this,
                0, coreBlob, view));
    }

    /**
     * Handles the decrypted init content, passed in as sessionId. If it holds phone_identity, it
     * parses the identity into app.sessionManager, prefetches the banner images and rechecks the
     * session. Otherwise, and also after any exception, it opens LPLoginView and finishes the
     * current view unless that view is already finishing.
     */
    final void handleLoginResponse(BaseView base, String sessionId) {
        boolean syncSuccess = true;
        AppUtils.logDebug("lfasdfhrhgirhirhidlnvlnkfnbkfnbhrighrighirgifkdlgj" + sessionId);
        // A pending bank-type switch is saved once under APP_FLAG and the flag is cleared.
        if (AppUtils.bankTypeSwitched) {
            AppUtils.bankTypeSwitched = false;
            com.torrivex.android.bank.color.PreferenceHelper.putPrefWithMode(base, "APP_FLAG", AppUtils.bankType, false);
        }
        try {
            if (sessionId.indexOf("<phone_identity ") > -1) {
                AppUtils.logDebug(sessionId);
                app.allChannels.reset();
                app.xmlHandler.setModel(
                        1,
                        app.sessionManager, app.allChannels, null);
                Xml.parse(sessionId, app.xmlHandler);
                app.allChannels.refresh();
                AppUtils.loadFunctionVersions(base);
                if (app.sessionManager.imageKeys != null && !"".equals(app.sessionManager.imageKeys)) {
                    String[] imageHashKeys = app.sessionManager.imageKeys.split(",");
                    int length = imageHashKeys.length;
                    LoadImage loadImage = LoadImage.getInstance();
                    for (int h = 0; h < length; h++) {
                        String hashKey = imageHashKeys[h];
                        // An image key whose first five characters differ from AppConfig.scheme
                        // keeps everything from index 4 on and gets AppConfig.scheme as its
                        // prefix; keys shorter than five characters throw here and lead to the
                        // login view.
                        if (hashKey != null && !(hashKey.substring(0, 5).equals(AppConfig.scheme))) {
                            hashKey = AppConfig.scheme + hashKey.substring(4, hashKey.length());
                            imageHashKeys[h] = hashKey;
                        }
                        loadImage.getBitmap(imageHashKeys[h]);
                    }
                }
            } else {
                syncSuccess = false;
                AppUtils.logDebug("initcontent    UserManager   396   showloginview");
                AppUtils.identityLoaded = false;
                // Without an identity, the mobile records stand in as the active-code records
                // before the page is parsed.
                app.sessionManager.activeCodeRecords = app.sessionManager.mobileRecords;
                app.parseXmlView(base, sessionId);
            }

            if (syncSuccess) {
                app.recheckSession(base);
            } else {
                if (!base.isFinishing()) {
                    AppUtils.logDebug("initcontent    UserManager   404   showloginview   meiyouguanbi");
                    Intent intent = new Intent();
                    intent.setClass(base, LPLoginView.class);
                    base.startActivity(intent);
                    Task.dismissDialog(base);
                    base.finish();
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            if (!base.isFinishing()) {
                Intent intent = new Intent();
                intent.setClass(base, LPLoginView.class);
                base.startActivity(intent);
                Task.dismissDialog(base);
                base.finish();
            }
        }

    }

    /**
     * Queues a StringTask that posts content to path.
     */
    final void sendLoginRequest(BaseView base, String path, String content,
                                boolean fromPopup) {
        app.taskQueue.queueTask(base, new StringTask(this,
                0, path, content, base));
    }

    /**
     * Builds the combined hello/key-exchange/Finished message and queues a LoginTask with it and
     * the eSmart flag.
     */
    final void startSecureLogin(BaseView base, boolean eSmart)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException {
        byte value[] = createFacilityClientHello();
        app.taskQueue.queueTask(base, new LoginTask(this,
                0, base, value, eSmart));
    }

    boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Each call creates a new SecureRandom to fill the buffer.
     */
    byte[] randomBytes(int numBytes) {
        byte[] buf = new byte[numBytes];
        new SecureRandom().nextBytes(buf);
        return buf;
    }

    /**
     * Builds the client hello record: version (2 bytes), clientRandom (32), an empty session id
     * (1), the cipher-suite info and the certificate serial info, behind a type byte and a 4-byte
     * big-endian length. The clientRandom field is replaced on each call.
     */
    final byte[] buildFullClientHello() throws IOException {
        byte[] protocolVersion = getProtocolVersion();
        AppUtils.logDebug("createFullClientHelloBody() protocolVersion ---->");
        byte[] clientGmtUnixTime = getTimeStampBytes();
        AppUtils.logDebug("createFullClientHelloBody() clientGmtUnixTime ---->");
        byte[] clientRandom_ = randomBytes(28);
        AppUtils.logDebug("createFullClientHelloBody() clientRandom ---->");

        clientRandom = AppUtils.concatBytes(
                new byte[][] { clientGmtUnixTime, clientRandom_ });
        byte[] sessionIdInfo = buildEmptySessionId();
        AppUtils.logDebug("createFullClientHelloBody() sessionIdInfor ---->");
        byte[] cipherSuiteInfo = buildCipherSuiteInfo();
        AppUtils.logDebug("createFullClientHelloBody() cipherSuiteInfor ---->");
        byte[] certificateSerialNumberInfor = buildCertificateSerialInfo();
        AppUtils
                .logDebug("createFullClientHelloBody() certificateSerialNumberInfor ---->");
        byte[] messageBody = AppUtils.concatBytes(new byte[][] { protocolVersion,
                clientRandom, sessionIdInfo, cipherSuiteInfo,
                certificateSerialNumberInfor });
        byte[] messageType = { Constant.handshakeTypes[Constant.htIndex.client_hello.ordinal()] };
        byte[] messageLength = AppUtils.intToBytesBigEndian(messageBody.length);
        AppUtils.logDebug("createFullClientHelloBody() messageLength ---->");
        byte[] clientHelloBody = AppUtils
                .concatBytes(new byte[][] { messageType, messageLength, messageBody });
        AppUtils.logDebug("createFullClientHelloBody() clientHelloBody ---->");
        return clientHelloBody;
    }

    /**
     * Same as loginAndSyncIdentity, with the same status codes and gateway retry, but it also sets
     * the task title, and with eSmart it parses the whole reply rather than only the
     * phone_identity element.
     */
    public int loginAndParse(String url, String content,
                             boolean eSmart, BaseView postUI, Task task) throws SAXException {
        app.taskQueue.setTitle("正在登录");
        String reply = null;
        try {
            reply = (String) BaseView.pageManager.httpManager.sendRequest(url,
                    content, task, null, null);
        } catch (Exception e) {
            if (e instanceof NoGatewayException) {
                if (httpManager.connectionMode == 0) {
                    httpManager.connectionMode = 1;
                    reply = (String) BaseView.pageManager.httpManager
                            .sendRequest(url, content, task, null,
                                    null);
                } else {
                    reply = "";
                }
            } else {
                throw e;
            }
        }
        int rslt = 0;
        AppUtils.logDebug("reply before des: "+reply);
        if (reply == null) {
            throw new NullPointerException("无法获取服务器的登录响应。");
        } else if (reply.indexOf("<error")!=-1){
            String errorText = AppUtils.substringBetween(reply, "string=\"", 0, '"');
            if (task != null)
                task.setMessage(errorText);
            rslt = 4;
        } else {
            try {
                reply = AESCipher.decrypt(reply,
                        AESCipher.storedKey, AESCipher.storedIv);
            } catch (Exception e) {
                AppUtils.logException(e);
            }
            AppUtils.logDebug("reply after des: "+reply);
            if (reply.indexOf("<error")!=-1){
                String errorText = AppUtils.substringBetween(reply, "string=\"", 0, '"');
                if (task != null)
                    task.setMessage(errorText);
                rslt = 4;
            }else
            {
                if (app.xmlHandler == null) {
                    app.xmlHandler = new PageXmlHandler(
                            BaseView.pageManager);
                }
                if (eSmart
                        && reply.indexOf("<phone_identity ") < 0) {
                    eSmart = false;
                    AppConfig.useSecureMode = true;
                }
                if (eSmart) {
                    if (reply
                            .indexOf("<phone_identity ") < 0) {
                        return -1;
                    }
                    app.allChannels.reset();
                    app.xmlHandler.setModel(
                            1,
                            this, app.allChannels, null);
                    Xml.parse(reply, app.xmlHandler);
                } else {
                    BaseView.pageManager.parseXmlView(postUI, reply);
                }
                app.allChannels.refresh();
                rslt = getUpdateLevel();
                if (rslt == 2) {
                    rslt = 3;
                } else if (rslt == 1) {
                    rslt = 5;
                } else {
                    rslt = 0;
                }
                loggedIn = true;
            }
        }

        return rslt;
    }


    /**
     * Restores persisted user state. Each value is read in its own try block, so one failure does
     * not stop the rest from loading. A missing or unparseable user id becomes -1, which clears
     * loggedIn.
     */
    void loadState() {
        try {
            this.channelRealId = prefs.getValue(prefs.lightPoleDb, "channeRealId");
        } catch (Exception e) {
            AppUtils.logError("UserManager-loadState-ex1:", e);
            this.channelRealId = null;
        }
        try {
            this.gogoData = prefs.getValue(prefs.lightPoleDb,
                    "gogo_data");

        } catch (Exception e) {
            AppUtils.logError("UserManager-loadState-ex2:", e);
            this.gogoData = null;
        }

        try {
            String userIdStr = prefs.getValue(prefs.lightPoleDb, "userid");
            if (userIdStr == null){//没有查到数据
                this.userId = -1;
            }else{
                this.userId = Integer.parseInt(userIdStr);
            }
            AppUtils.logDebug("UserManager------186-----------Userid "+this.userId);

        } catch (Exception e) {
            AppUtils.logError("UserManager-loadState-ex3:", e);
            this.userId = -1;
        }
        if (this.userId == -1) {
            this.loggedIn = false;
        }
        try {
            String isShowLSStr = prefs.getValue(prefs.lightPoleDb, "isShowLS");
            if (isShowLSStr != null){
                // Only the exact string "true" enables the launch screen; a missing value keeps
                // the current setting.
                this.showLaunchScreen = isShowLSStr.equals("true");
            }
            AppUtils.logDebug("UserManager------212-----------isShowLaunchS "+isShowLSStr);
        } catch (Exception e) {
            this.showLaunchScreen = true;
        }
        try {
            String str = prefs.getValue(prefs.lightPoleDb, "chDefShows");
            if (str != null)
                this.defaultChannelView = str;
        } catch (Exception e) {
            this.defaultChannelView = "POI List First";
        }

        try {
            // The active code, mobile number and account list are stored encrypted with
            // AESCipher's default key and IV. A failed decryption yields an empty string, while a
            // failed read leaves null.
            this.activeCode = decryptValue(prefs.activeCode,
                    "ACTIVE_CODE");// 激活码
            if (this.activeCode != null)
                this.activeCode = AESCipher.decrypt(this.activeCode,
                        AESCipher.defaultKey, AESCipher.defaultIv);
        } catch (Exception e) {
            this.activeCode = "";
        }
        try {
            this.mobileNo = decryptValue(prefs.mobileNo,
                    "MOBILE_NO");
            if (this.mobileNo != null)
                this.mobileNo = AESCipher.decrypt(this.mobileNo,
                        AESCipher.defaultKey, AESCipher.defaultIv);
        } catch (Exception e) {
            this.mobileNo = "";
        }
        try {
            this.accountNums = decryptValue(prefs.accountNum,
                    "ACCOUNTNUM_DB");
            if (this.accountNums != null)
                this.accountNums = AESCipher.decrypt(this.accountNums,
                        AESCipher.defaultKey, AESCipher.defaultIv);
        } catch (Exception e) {
            this.accountNums = "";
        }
        AppUtils.logDebug("UserManager  260   accountnum:" + this.accountNums);
    }


    /**
     * Resets the HTTP nonce counter, then resumes when both a saved server random and a saved
     * certificate are present and non-empty; otherwise it falls back to a full handshake.
     */
    final void resumeSession(BaseView postUI, boolean eSmart)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException,
            CertificateException {

        app.httpManager.nonceCounter = 0L;
        byte[] serverRandom_ = loadRandomSeed();
        byte[] cer = loadCertificate("");
        if (serverRandom_ == null || serverRandom_.length <= 0 || cer == null
                || cer.length <= 0) {
            startHandshake(postUI);
        } else {
            serverCertificate = parseCertificate(cer);
            // The saved random serves as both server randoms, so the combined login message is
            // keyed without a new server hello.
            serverRandom = serverRandom2 = serverRandom_;
            startSecureLogin(postUI, eSmart);
        }
    }
    /**
     * Ignores null or empty codes; otherwise stores the code unencrypted under UserCode_DB.
     */
    public void setUserCode(String userCode_) {
        if (userCode_ == null || userCode_.equals(""))
            return;
        this.userCode = userCode_;
        try {
            this.app.appState.putValue(this.app.appState.userCode,
                    "UserCode_DB", userCode_);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
    /**
     * Dropping the cookie makes the next request go out without the session id.
     */
    public void clearSession() {
        this.sessionId = null;
        this.cachedUserCode = null;
        this.loggedIn = false;
        httpManager.setCookie(null);

    }
    /**
     * Ignores null or empty codes; otherwise stores the code encrypted with the default key under
     * ACTIVE_CODE, where loadState reads it back.
     */
    public void setActiveCode(String activeCode_) {
        if (activeCode_ == null || activeCode_.equals(""))
            return;
        this.activeCode = activeCode_;
        try {
            String securedValue = AESCipher.encrypt(activeCode_,
                    AESCipher.defaultKey, AESCipher.defaultIv);
            this.app.appState.putValue(this.app.appState.activeCode,
                    "ACTIVE_CODE", securedValue);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
    /**
     * Also resets the server name and channel and shows the launch screen again.
     */
    public void logoutAll() {
        clearSession();
        this.serverName = null;
        this.showLaunchScreen = true;
        this.channelRealId = null;

    }
    /**
     * Ignores null or empty numbers; otherwise stores the number encrypted with the default key
     * under MOBILE_NO.
     */
    public void setMobileNo(String mobileNo_) {
        if (mobileNo_ == null || mobileNo_.equals(""))
            return;
        this.mobileNo = mobileNo_;
        try {
            String securedValue = AESCipher.encrypt(mobileNo_,
                    AESCipher.defaultKey, AESCipher.defaultIv);
            this.app.appState.putValue(this.app.appState.mobileNo,
                    "MOBILE_NO", securedValue);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
    /**
     * Returns null if the read throws.
     */
    public String loadUserCode() {
        String userCode_ = null;
        try {
            userCode_ = this.app.appState.userCode.read(
                    "UserCode_DB");
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return userCode_;
    }
    /**
     * Reloads the stored list, then moves accountNum to the front or prepends it, and saves the
     * list encrypted. Example: "A,B,C" plus B gives "B,A,C", and plus D gives "D,A,B,C". A plain
     * substring hit that is not a whole entry also prepends: "AB" plus B gives "B,AB".
     */
    public void addAccountNum(String accountNum) {
        if (accountNum == null || accountNum.equals(""))
            return;
        try {
            this.accountNums = decryptValue(prefs.accountNum,
                    "ACCOUNTNUM_DB");
            if (this.accountNums != null)
                this.accountNums = AESCipher.decrypt(accountNums,
                        AESCipher.defaultKey, AESCipher.defaultIv);
        } catch (Exception e) {
            this.accountNums = "";
        }
        if (accountNums != null && !accountNums.equals("")) {
            if (accountNums.contains(accountNum)) {
                String[] accountNums_ = accountNums.split(",");
                ArrayList list = new ArrayList<>();
                for (int i = 0; i < accountNums_.length; i++) {
                    list.add(accountNums_[i]);
                }
                // put the entry at the front
                if (list.contains(accountNum)) {
                    int accountIndex = list.indexOf(accountNum);
                    list.remove(accountIndex);
                }
                list.add(0, accountNum);
                accountNums = "";
                int m = list.size();
                for (int i = 0; i < list.size(); i++) {
                    if (i == m - 1) {
                        accountNums += list.get(i);
                    } else {
                        accountNums = accountNums + list.get(i) + ",";
                    }
                }
            } else {// 不存在
                accountNums = accountNum + "," + accountNums;
            }
        } else {
            accountNums = accountNum;
        }
        try {
            String securedValue = AESCipher.encrypt(accountNums,
                    AESCipher.defaultKey, AESCipher.defaultIv);
            this.app.appState.putValue(this.app.appState.accountNum,
                    "ACCOUNTNUM_DB", securedValue);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
    /**
     * Removes an entry from the in-memory list, accepting a masked number (see findAccountMatch),
     * and saves the result encrypted. If nothing matches, indexOf returns -1 and remove throws;
     * the exception is logged and nothing is saved.
     */
    public void removeAccountNum(String accountNum) {
        try {
            String[] accountNums_ = accountNums.split(",");
            ArrayList list = new ArrayList<>();
            for (int j = 0; j < accountNums_.length; j++) {
                list.add(accountNums_[j]);
            }
            accountNum = findAccountMatch(accountNums_, accountNum);
            list.remove(list.indexOf(accountNum));
            accountNums = "";
            int m = list.size();
            for (int i = 0; i < list.size(); i++) {
                if (i == m - 1) {
                    accountNums += list.get(i);
                } else {
                    accountNums = accountNums + list.get(i) + ",";
                }
            }
            String securedValue = AESCipher.encrypt(accountNums,
                    AESCipher.defaultKey, AESCipher.defaultIv);
            this.app.appState.putValue(this.app.appState.accountNum,
                    "ACCOUNTNUM_DB", securedValue);
        } catch (Exception e) {
            AppUtils.logException(e);
        }

    }
    /**
     * Ignores null or empty ids; otherwise the id becomes the HTTP cookie for later requests.
     */
    public void setSessionId(String sessionId_) {
        if (sessionId_ == null || sessionId_.equals(""))
            return;
        this.sessionId = sessionId_;
        // 将session设置到httpmanager中去
        BaseView.pageManager.httpManager.setCookie(sessionId_);
    }

    /**
     * Keeps the first and last four characters and stars the rest: "1234567890123456" gives
     * "1234********3456". Inputs shorter than four characters throw.
     */
    public static String maskMiddle(String account) {
        String account02 = account.substring(0, 4);
        String account03 = account.substring(account.length() - 4, account.length());
        String account04 = "";
        for (int i = 0; i < (account.length() - 8); i++) {
            account04 += "*";
        }
        account = account02 + account04 + account03;
        return account;
    }

    /**
     * Returns the last entry that contains both the first four and the last four characters of
     * account, so a masked number resolves to its stored form; returns account unchanged when
     * nothing matches.
     */
    public static String findAccountMatch(String[] accountNums_, String account) {
        String account02 = account.substring(0, 4);
        String account03 = account.substring(account.length() - 4, account.length());
        for(int i = 0; i < accountNums_.length;i++){
            if(accountNums_[i].contains(account02)){
                if(accountNums_[i].contains(account03)){
                    account = accountNums_[i];
                }
            }
        }
        return account;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is rethrown as it is; the
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
