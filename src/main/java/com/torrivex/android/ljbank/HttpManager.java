/*
 * Sends the app's HTTP requests and returns each response body as a String, or as a byte[] when
 * the request content type is application/octet-stream. The request entry points add the app query
 * parameters, set noRetry and call performRequest, which opens a connection through
 * openSecureConnection, writes the body, reads the reply with readBody, then unzips it, checks its
 * signature, rewrites it and scans it for an error element. downloadTo takes the simpler
 * openConnection path and streams raw bytes into a caller buffer. The static cookie is shared by
 * every instance, while nonceCounter, noRetry and the error fields belong to each instance.
 */
package com.torrivex.android.ljbank;

import android.os.Build;

import com.torrivex.android.bank.color.PreferenceHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Performs the app's HTTP requests and returns the response bodies.
 */
public final class HttpManager {

    static {
        // Build.VERSION.SDK holds the API level as a string, so API level 8 or lower turns
        // keep-alive off for the whole process.
        if (Integer.parseInt(Build.VERSION.SDK) <= 8)
            System.setProperty("http.keepAlive", "false");
    }

    /**
     * Raised once per prependCounter call, so successive signed payloads carry nonces 1, 2, 3 and
     * so on.
     */
    public long nonceCounter = 0;

    /**
     * 0 opens the target URL directly; 1 opens AppConfig.baseUrl plus the target path and names
     * the real host in X-Online-Host.
     */
    int connectionMode;

    /**
     * These three fields are filled from the attributes of an error element in the response and
     * cleared at the start of each performRequest, so after a failed call they describe that call
     * only.
     */
    String errorMessage;
    String errorType;
    String errorContent;
    /**
     * When true, a WML response is accepted on the first attempt instead of causing a second
     * request.
     */
    boolean noRetry = false;

    final String cancelText = "取消";

    private final AppContext appState;
    /**
     * Static, so setCookie and the constructor reset affect every instance; it is sent as
     * X-Emp-Cookie when it is not null.
     */
    static String cookie;
    BaseView view;

    public HttpManager(AppContext appContext, BaseView currentView) {
        this.appState = appContext;
        // Creating a manager drops any cookie held by earlier managers.
        HttpManager.cookie = null;
        this.view = currentView;
    }

    /**
     * Returns a String unless contentType is application/octet-stream, in which case it returns
     * the raw byte[]. Checked exceptions escape through rethrowUnchecked, so callers see them even
     * though none is declared.
     */
    private Object performRequest(String url, Object payload, String method, String contentType, String accept, Task task) {
        // Checked exceptions are passed on to the caller without being declared.
        try {
            // At most two connections are made: the first WML-typed reply triggers a second
            // attempt, and on that attempt the counter is 0, so the reply is accepted.
            int attempts = 2;
            Object resultBytes = null;
            String responseText = null;
            HttpURLConnection connection = null;
            OutputStream output = null;
            InputStream input = null;
            ByteArrayOutputStream body = null;

            // Adds loginTcode with login_name when the note_phone preference is "1", and otherwise
            // with an empty value. For example, "...&o=i" becomes "...&o=i&loginTcode=" followed
            // by the name.
            if (!url.contains("loginTcode")) {
                String notePhone = "";
                if ("1".equals(PreferenceHelper.getPref(AppConfig.mainView, "note_phone")))
                    notePhone = PreferenceHelper.getPref(AppConfig.mainView, "login_name");
                if (notePhone == null)
                    notePhone = "";
                url += "&loginTcode=" + notePhone;
            }

            errorMessage = null;
            errorType = null;
            errorContent = null;

            // Only String payloads get the counter prefix, and only while a server key exists.
            // openSecureConnection signs this prefixed form, so the signature covers the nonce.
            Object outboundPayload = payload;
            if (appState.sessionManager.serverWriteKey != null && payload instanceof String)
                outboundPayload = prependCounter((String) payload);

            try {
                if (task != null && task.isCancelled())
                    throw new CancelIOException(cancelText);

                do {
                    attempts--;
                    // On the retry pass, this releases the stream and connection of the first
                    // attempt before a new one is opened.
                    try {
                        if (output != null)
                            output.close();
                        if (connection != null)
                            connection.disconnect();
                    } catch (IOException error) {
                        AppUtils.logException(error);
                    }

                    connection = openSecureConnection(url, method, contentType, accept, outboundPayload);

                    if (task != null && task.isCancelled())
                        throw new CancelIOException(cancelText);

                    // Content-Length counts UTF-8 bytes rather than characters; "a=中" has 3
                    // characters but gives 5 bytes.
                    byte[] postData = null;
                    if (outboundPayload != null) {
                        if (outboundPayload instanceof String)
                            postData = ((String) outboundPayload).getBytes("UTF-8");
                        else
                            postData = (byte[]) outboundPayload;

                        connection.setRequestProperty("Content-Length", "" + postData.length);
                        connection.setDoOutput(true);
                        connection.setDoInput(true);
                        output = connection.getOutputStream();
                        output.write(postData);
                        if (output != null)
                            output.close();
                    } else {
                        connection.setRequestProperty("Content-Length", "0");
                    }

                    if (task != null && task.isCancelled())
                        throw new CancelIOException(cancelText);

                    // Any status other than 200 raises NoGatewayException, which the catch below
                    // passes on unchanged.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                        throw new NoGatewayException("无法连接服务器！");

                    // A WML content type leads to another attempt while attempts remain.
                    String responseType = connection.getHeaderField("Content-Type");
                    // The body is read when no attempts remain, retries are off, the type header
                    // is missing, or the type is neither WML variant.
                    if (attempts <= 0 || noRetry
                            || responseType == null
                            || (responseType.indexOf("text/vnd.wap.wml") == -1 && responseType.indexOf("application/vnd.wap.wmlc") == -1)) {
                        input = connection.getInputStream();
                        // getContentLength gives -1 when the length is unknown; that value is
                        // passed to setMax as it is, and readBody then reads until end of stream.
                        long contentLength = connection.getContentLength();
                        if (task != null)
                            task.setMax((int) contentLength);

                        body = new ByteArrayOutputStream(1024);
                        readBody(input, contentLength, body, task);
                        resultBytes = body.toByteArray();
                        body.close();

                        String encoding = connection.getHeaderField("Content-Encoding");
                        if (encoding == null)
                            encoding = "not gzip";
                        // Only an exact "gzip" value, after trimming, is unzipped; the "not gzip"
                        // placeholder simply fails this test.
                        if (encoding != null && encoding.trim().equals("gzip"))
                            resultBytes = AppUtils.gunzip((byte[]) resultBytes);

                        // Verification runs on the unzipped bytes. It computes HMAC-SHA1 with the
                        // server key, Base64-encodes the result and compares it with
                        // X-Emp-Signature. A body containing "timeout" skips the check: it is
                        // replaced by the local "timeout" asset, and the login flags are reset.
                        if (resultBytes != null && appState.sessionManager.serverWriteKey != null) {
                            String expectedSignature = Base64Coder.encode(HmacUtil.computeHmac((byte[]) resultBytes, appState.sessionManager.serverWriteKey, "HmacSHA1"));
                            String actualSignature = connection.getHeaderField("X-Emp-Signature");

                            responseText = new String((byte[]) resultBytes, "UTF-8");
                            if (responseText.contains("timeout")) {
                                responseText = AppUtils.readAssetFile("timeout", view);
                                TitleBarView.backEnabled = false;
                                BaseView.loggedIn = false;
                                LPLoginView.firstLaunch = true;
                            } else if (actualSignature == null || !actualSignature.equals(expectedSignature)) {
                                resultBytes = "网络异常，请退出稍候再试！";
                                // This generic Exception reaches the catch-all below and leaves as
                                // an IOException carrying the general network message.
                                throw new Exception("网络异常，请退出稍候再试！");
                            }
                        }

                        // Text replies are decoded, passed through the page manager's transform
                        // when the current channel is secure, and compacted between table rows
                        // when a style tag is present. For example, "</tr>\n  <tr>" becomes
                        // "</tr><tr>".
                        if (contentType == null || !contentType.equals("application/octet-stream")) {
                            if (responseText == null && resultBytes != null)
                                responseText = new String((byte[]) resultBytes, "UTF-8");
                            if (BaseView.pageManager.channelState.currentChannel != null
                                    && BaseView.pageManager.channelState.currentChannel.secure) {
                                responseText = BaseView.pageManager.transformString(responseText);
                            }
                            if (responseText.contains("<style>"))
                                responseText = responseText.replaceAll(">\\s+<tr", "><tr").replaceAll(">\\s+</tr", "></tr");
                            resultBytes = responseText;
                        } else {
                            responseText = new String((byte[]) resultBytes, "UTF-8");
                        }

                        if (task != null && task.isCancelled())
                            throw new CancelIOException(cancelText);
                        break;
                    }
                } while (true);
            } catch (CancelIOException error) {
                throw error;
            } catch (SecurityException error) {
                throw new NoGatewayException("通信异常，请检查您的网络设置及通讯情况，同时确认您的手机是否允许使用网络!");
            } catch (ConnectException error) {
                throw new IOException("通信异常，请检查您的网络设置及通讯情况，同时确认您的手机是否允许使用网络!");
            } catch (NoGatewayException error) {
                throw error;
            } catch (Exception error) {
                AppUtils.logException(error);
                String message = error.getMessage();
                if (message != null && message.indexOf("HMAC") != -1)
                    throw new IOException(error.getMessage());
                throw new IOException("通信异常，请检查您的网络设置及通讯情况!");
            } catch (Error error) {
                if (error != null)
                    error.printStackTrace();
                throw error;
            } finally {
                // Closing in this finally runs on success and on failure alike, and close errors
                // are only logged so that they do not hide the real outcome.
                try {
                    if (output != null) {
                        output.flush();
                        output.close();
                    }
                    if (input != null)
                        input.close();
                    if (body != null)
                        body.close();
                    if (connection != null)
                        connection.disconnect();
                } catch (IOException error) {
                    AppUtils.logException(error);
                }
            }

            // Runs after the connection is closed and outside the inner catch, so this Exception
            // is not converted to an IOException. The message comes from the string attribute, and
            // callers can read the type and content fields after catching it.
            if (responseText != null && responseText.indexOf("<error") != -1) {
                String message = AppUtils.substringBetween(responseText, "string=\"", 0, '\"');
                AppUtils.logDebug(responseText);
                errorMessage = message;
                errorType = AppUtils.substringBetween(responseText, "type=\"", 0, '\"');
                errorContent = AppUtils.substringBetween(responseText, "content=\"", 0, '\"');
                throw new Exception(message == null ? "" : message);
            }

            return resultBytes;
        } catch (Throwable error) {
            // The compiler treats the call as throwing a RuntimeException, but the original
            // throwable object is what is actually thrown.
            throw HttpManager.<RuntimeException>rethrowUnchecked(error);
        }
    }

    /**
     * With a known length, each read asks for at most the remaining count; 1300 bytes arrive as
     * 512, 512 and 276. A read of -1 stops early. Progress is reported only in this branch.
     */
    private void readBody(InputStream input, long remaining, ByteArrayOutputStream buffer, Task task) throws IOException {
        byte[] chunk = new byte[512];
        int readCount = 0;

        if (remaining != -1) {
            while (remaining > 0) {
                readCount = input.read(chunk, 0, (int) ((remaining < chunk.length) ? remaining : chunk.length));
                if (readCount == -1)
                    break;

                remaining -= readCount;
                if (task != null)
                    task.addProgress(readCount);

                buffer.write(chunk, 0, readCount);
                if (task != null && task.cancelled)
                    throw new CancelIOException(cancelText);
            }
        } else {
            // With an unknown length, chunks are read until end of stream and no progress is
            // reported.
            while ((readCount = input.read(chunk, 0, chunk.length)) != -1) {
                buffer.write(chunk, 0, readCount);
                if (task != null && task.cancelled)
                    throw new CancelIOException(cancelText);
            }
        }
    }

    // Prefixes the text with the Base64 form of an incrementing 8-byte big-endian counter.
    private String prependCounter(String text) {
        // A null text gets no nonce and leaves the counter unchanged.
        if (text == null)
            return null;

        // The counter is raised before encoding, so the first nonce is 1, that is, the bytes 00 00
        // 00 00 00 00 00 01.
        nonceCounter++;
        byte[] nonce = new byte[8];
        // Byte i takes bits 8*(7-i) and up, which puts the most significant byte first.
        for (int i = 0; i < nonce.length; i++)
            nonce[i] = (byte) (nonceCounter >> (8 * (nonce.length - i - 1)));

        return Base64Coder.encode(nonce) + text;
    }

    /**
     * Because T is inferred as RuntimeException at the call site and the cast is erased, a checked
     * throwable passes through undeclared. The return type lets the caller write "throw" before
     * the call.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /* ----- connection used for downloads ----- */

    HttpURLConnection openConnection(String url, String payload, String method) throws IOException, InvalidKeyException, NoSuchAlgorithmException {
        // The URL is parsed before user info is stripped, so in mode 0 the original text,
        // including any credentials, is what gets opened.
        URL parsedUrl = new URL(url);
        String host = null;
        String remainder = null;
        String authorization = null;
        int atIndex = url.indexOf('@');

        if (atIndex != -1) {
            int schemeSep = url.indexOf("://");
            authorization = "Basic " + Base64Coder.encode(url.substring(schemeSep == -1 ? 0 : schemeSep + 3, atIndex).getBytes());
            url = "http://" + url.substring(atIndex + 1);
        }

        if (connectionMode == 1) {
            int mainStart = url.indexOf("//") + 2;
            int pathStart = url.indexOf('/', mainStart);
            host = (pathStart > 0) ? url.substring(mainStart, pathStart) : url;
            remainder = url.substring(url.indexOf('/', mainStart));
        }

        HttpURLConnection connection;
        if (connectionMode == 0)
            connection = (HttpURLConnection) parsedUrl.openConnection();
        else
            connection = (HttpURLConnection) (new URL(AppConfig.baseUrl.concat(remainder))).openConnection();

        if (authorization != null)
            connection.setRequestProperty("Authorization", authorization);
        if (connectionMode == 1)
            connection.setRequestProperty("X-Online-Host", host);

        connection.setRequestMethod(method);
        // Unlike openSecureConnection, this path always asks for WML, sends Android-Version rather
        // than User-Agent, and sets no timeouts.
        connection.setRequestProperty("Accept", "text/vnd.wap.wml");
        connection.setRequestProperty("Android-Version", AppConfig.cacheKey);
        connection.setRequestProperty("Pragma", "no-cache");
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Proxy-Connection", "Keep-Alive");
        connection.setRequestProperty("Accept-Encoding", "gzip,deflate");
        if (method.equals("POST"))
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (cookie != null)
            connection.setRequestProperty("X-Emp-Cookie", cookie);

        // The String HMAC result is used as it is; downloadTo passes a null payload, so its
        // requests carry no signature.
        if (payload != null && appState.sessionManager.clientWriteKey != null)
            connection.setRequestProperty("X-EMP-Signature", HmacUtil.computeHmac(payload, appState.sessionManager.clientWriteKey, "HmacSHA1"));

        return connection;
    }

    HttpURLConnection openSecureConnection(String urlText, String method, String contentType, String accept, Object payload) throws IOException, InvalidKeyException, KeyManagementException, NoSuchAlgorithmException {
        URL url = null;
        HttpURLConnection connection = null;
        String host = null;
        String remainder = null;
        String authorization = null;

        if (!urlText.substring(0, 5).equals(AppConfig.scheme)) {
            urlText = AppConfig.scheme + urlText.substring(4, urlText.length());
        }

        if (urlText.substring(0, 5).equals("https")) {
            // A new TLS context with the default key and trust managers is installed as the
            // process-wide default factory before each HTTPS connection.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        }

        // Parsed after the scheme change but before credentials are stripped, so mode 0 opens the
        // normalized URL including any user info.
        url = new URL(urlText);
        int atIndex = urlText.indexOf('@');
        if (atIndex != -1) {
            int schemeSep = urlText.indexOf("://");
            String userInfo = schemeSep != -1 ? urlText.substring(schemeSep + 3, atIndex) : urlText.substring(0, atIndex);
            authorization = "Basic " + Base64Coder.encode(userInfo.getBytes());
            urlText = "http://" + urlText.substring(atIndex + 1);
        }

        if (connectionMode == 1) {
            int mainStart = urlText.indexOf("//") + 2;
            int pathStart = urlText.indexOf('/', mainStart);
            host = (pathStart > 0) ? urlText.substring(mainStart, pathStart) : urlText;
            remainder = urlText.substring(urlText.indexOf('/', mainStart));
            // These stderr lines only mark which route was taken.
            System.err.println("~~~~~~~~~~~~~~~~~~CMWAP~~~~~~~~~~~~~~~~~~~~~" + 1);
        }

        if (connectionMode == 0) {
            connection = (HttpURLConnection) url.openConnection();
            System.err.println("~~~~~~~~~~~~~~~~~~CMNET~~~~~~~~~~~~~~~~~~~~~");
        } else {
            connection = (HttpURLConnection) (new URL(AppConfig.baseUrl.concat(remainder))).openConnection();
            System.err.println("~~~~~~~~~~~~~~~~~~CMWAP~~~~~~~~~~~~~~~~~~~~~" + 2);
        }

        if (authorization != null)
            connection.setRequestProperty("Authorization", authorization);
        if (connectionMode == 1)
            connection.setRequestProperty("X-Online-Host", host);

        connection.setRequestMethod(method);
        // A 30-second limit applies separately to connecting and to each read.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        connection.setRequestProperty("Accept", accept != null ? accept : "text/vnd.wap.wml");
        connection.setRequestProperty("User-Agent", AppConfig.cacheKey);
        connection.setRequestProperty("Pragma", "no-cache");
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Proxy-Connection", "Keep-Alive");
        connection.setRequestProperty("Accept-Encoding", "gzip,deflate");

        // Content-Type is sent only for POST, and defaults to form encoding.
        if (method.equals("POST"))
            connection.setRequestProperty("Content-Type", contentType != null ? contentType : "application/x-www-form-urlencoded");
        if (cookie != null)
            connection.setRequestProperty("X-Emp-Cookie", cookie);

        // A String payload uses the String HMAC result as it is, while a byte[] payload is signed
        // over its raw bytes and then Base64-encoded.
        if (payload != null && appState.sessionManager.clientWriteKey != null)
            connection.setRequestProperty("X-Emp-Signature", payload instanceof String
                    ? HmacUtil.computeHmac((String) payload, appState.sessionManager.clientWriteKey, "HmacSHA1")
                    : Base64Coder.encode(HmacUtil.computeHmac((byte[]) payload, appState.sessionManager.clientWriteKey, "HmacSHA1")));

        return connection;
    }

    /* ----- request entry points; each appends the app parameters to the URL ----- */

    Object sendRequest(String url, Object payload, Task task, String contentType, String accept) {
        Object result = null;
        noRetry = false;
        // "x/y" becomes "x/y?app=ebank&o=i", and "x/y?a=1" becomes "x/y?a=1&app=ebank&o=i".
        if (!url.contains("?"))
            url = url.concat("?");
        url = url.endsWith("?") ? url.concat("app=ebank") : url.concat("&app=ebank");
        url = url.concat("&o=i");
        // is_active is added only when an id is set and the URL does not already contain it.
        if (appState.sessionManager.activeId.length() > 0 && !url.contains("is_active"))
            url = url.concat("&is_active=" + appState.sessionManager.activeId);

        // A null payload picks GET with default headers; anything else is sent as POST with the
        // given content and accept types.
        if (payload == null) {
            result = performRequest(url, null, "GET", null, null, task);
        } else {
            result = performRequest(url, payload, "POST", contentType, accept, task);
        }
        return result;
    }

    /**
     * A GET that skips is_active; because contentType is null, performRequest yields text, which
     * is returned as it is.
     */
    String fetchText(String url, Task task) {
        String result = null;
        noRetry = false;
        if (!url.contains("?"))
            url = url.concat("?");
        url = url.endsWith("?") ? url.concat("app=ebank") : url.concat("&app=ebank");
        url = url.concat("&o=i");

        Object response = performRequest(url, null, "GET", null, null, task);
        if (response != null && response instanceof String)
            result = (String) response;
        return result;
    }

    String postChecked(String url, String body, Task task) {
        String result = null;
        // Retries on WML are turned off, and the check below decides instead whether to resend.
        noRetry = true;
        if (!url.contains("?"))
            url = url.concat("?");
        url = url.endsWith("?") ? url.concat("app=ebank") : url.concat("&app=ebank");
        url = url.concat("&o=i");

        Object response = performRequest(url, body, "POST", null, null, task);
        if (response != null && response instanceof String) {
            result = (String) response;
            // A reply without a SIGN field causes one more identical POST; that POST takes a fresh
            // counter prefix, because performRequest prefixes the body again.
            if (!result.contains("name=\"SIGN\"")) {
                response = performRequest(url, body, "POST", null, null, task);
                if (response != null && response instanceof String)
                    result = (String) response;
            }
            // Reset only after a String reply; if performRequest throws, noRetry stays true until
            // the next entry point sets it.
            noRetry = false;
        }
        return result;
    }

    /**
     * Changes the cookie for every instance, because the field is static.
     */
    public void setCookie(String value) {
        cookie = value;
    }

    /**
     * Unlike performRequest, this path does no scheme change, unzipping, signature check or error
     * scan; raw bytes are appended to the caller's buffer.
     */
    void downloadTo(String url, ByteArrayOutputStream output, Task task) throws IOException {
        HttpURLConnection connection = null;
        InputStream input = null;
        int attempts = 2;

        try {
            if (task != null && task.cancelled)
                throw new CancelIOException(cancelText);

            do {
                attempts--;
                if (connection != null)
                    connection.disconnect();

                connection = openConnection(url, null, "GET");
                if (task != null && task.cancelled)
                    throw new CancelIOException(cancelText);

                // Here a non-200 status becomes a plain IOException rather than
                // NoGatewayException.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    throw new IOException("无法连接服务器！");

                String responseType = connection.getHeaderField("Content-Type");
                // Uses the same two-attempt WML rule as performRequest, but without the noRetry
                // override.
                if (attempts <= 0 || responseType == null
                        || (responseType.indexOf("text/vnd.wap.wml") == -1 && responseType.indexOf("application/vnd.wap.wmlc") == -1)) {
                    long contentLength = connection.getContentLength();
                    if (task != null)
                        task.setMax((int) contentLength);
                    if (!connection.getDoInput())
                        connection.setDoInput(true);
                    input = connection.getInputStream();
                    if (task != null && task.cancelled)
                        throw new CancelIOException(cancelText);
                    readBody(input, contentLength, output, task);
                    break;
                }
            } while (true);
        } catch (CancelIOException error) {
            throw error;
        } catch (SecurityException error) {
            throw new IOException("通信异常，请检查您的网络设置及通讯情况，同时确认您的手机是否允许使用网络!");
        } catch (ConnectException error) {
            throw new IOException("网络繁忙，请稍后重试!");
        } catch (Exception error) {
            // Other exceptions, including signing errors from openConnection, become an
            // IOException whose message is the original's toString.
            throw new IOException(error.toString());
        } catch (Error error) {
            // An Error ends the download and is passed on to the caller.
            throw error;
        } finally {
            // Always releases the stream and connection, but leaves the caller's buffer open.
            try {
                if (input != null)
                    input.close();
                if (connection != null)
                    connection.disconnect();
            } catch (IOException error) {
                // Ignored: nothing to do with a failed close on the way out.
            }
        }
    }
}
