/*
 * Turns the widgets of one form into a request and sends it when one of the form's buttons is
 * pressed. handleButton picks a login-screen or detail-screen path by view type. That path either
 * runs a local action (relogin, reset, cancel, panel swap) or checks the fields with validateInput
 * and queues a callback task. The send methods (sendLoginForm, submitLoginForm, submitDetailForm,
 * submitRadioForm, sendLoginBody) walk the components vector in order and build a URL-encoded
 * body, encrypting fields one by one through encryptPayload. They then rewrite the action URL to
 * its secure path variant, AES-encrypt the whole body and pass it to the owner's service helper or
 * request methods. Each send clears sessionKey and sessionIv first, so a submission negotiates at
 * most one field key, and every encrypted field in it shares that key.
 */
package com.torrivex.android.ljbank;

import android.view.View;

import com.torrivex.android.bank.crypto.CipherProvider;
import com.torrivex.android.bank.crypto.CryptoHelper;
import com.torrivex.android.bank.color.PreferenceHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.util.Timer;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.xml.sax.SAXException;

class ButtonHandler {
    /**
     * Filled by parsePasswordKey with the decrypted server value, and set back to null by every
     * send method while it builds its body.
     */
    byte[] passwordKey;
    /**
     * The form's widgets in insertion order, each held as a View. Sends and validation walk it
     * from the start and usually stop at the pressed button, so that order sets both the order of
     * fields in the body and which fields count. It is null until the first addComponent call, and
     * the send methods call size() on it without a null check.
     */
    Vector components;
    /**
     * Gives access to the service helper, session manager, HTTP manager, task queue and channel
     * state that every submission path uses.
     */
    AppContext owner;
    /**
     * The screen the handler works on. handleButton replaces it on each press, and its type
     * decides between the detail and login dispatch paths.
     */
    BaseView baseView;
    /**
     * Shared by all handlers: the last text-field value a send method read, taken after
     * masked-account resolution and before encryption or placeholder blanking.
     */
    static String lastFieldValue;
    static String pendingAccount;
    static boolean debugMode = false;
    /**
     * Target of the form. The send methods can rewrite this field in place, by swapping the scheme
     * prefix or appending '?', so a later send on the same handler sees the rewritten value.
     */
    String actionUrl;
    /**
     * When true, submitDetailForm and submitRadioForm start the body with the output of
     * buildEncryptedParams, which makes its own network requests before any field is read.
     */
    boolean needsSign;
    /**
     * Per-submission AES key and IV. encryptPayload negotiates and caches them on the first field
     * that needs AES, and the send methods reset them so the next submission negotiates again.
     */
    byte[] sessionKey, sessionIv;
    /**
     * Looks up a sibling handler through findListenerByKey. The date fields also use it as the
     * prefix of the keys they store in AppContext.extraMap.
     */
    String formKey;
    /**
     * When true, the button handlers skip the formKey lookup and go straight to validation and
     * submission.
     */
    boolean skipLookup;
    /**
     * Raw text appended to the body without URL encoding. It should already have the key=value
     * form, and a trailing '&' is removed along with the others.
     */
    String extraParams;
    /**
     * Shared by all handlers: jsonText of the last tagged segment radio recorded on the login
     * screen by sendLoginForm or submitLoginForm.
     */
    static String lastRadioValue;
    /**
     * While false, the login send methods scan the main view's segment layouts and record tagged
     * radios into AppContext.extraMap.
     */
    static boolean loginSent = false;
    /**
     * Set to true whenever a checked checkbox is serialized. No code in this class sets it back to
     * false.
     */
    static boolean rememberPassword = false;

    /**
     * components is not created here; it stays null until addComponent runs.
     */
    public ButtonHandler(AppContext owner, BaseView baseView) {
        this.owner = owner;
        this.baseView = baseView;
    }

    /**
     * Returns the path segment after "chform/". The segment ends at the next '/', or if there is
     * none at the first '?', or at the end of the string. For "x/chform/abc/y", ix2 points at the
     * '/' after "abc", and ix3 = indexOf('/', ix2) lands on that same slash, so "abc" is returned.
     * For "x/chform/abc?z=1", ix2 is -1 and the '?' ends the segment, giving "abc".
     */
    private String parseChformId(String url) {
        int ix1 = url.indexOf("chform/");
        int ix2 = url.indexOf('/', ix1 + "chform/".length());
        int ix3 = url.indexOf('/', ix2);
        // There is no slash after the segment, so the segment runs to the query string or to the
        // end of the URL.
        if (ix1 != -1 && ix2 == -1)
            if (url.indexOf("?", ix1 + "chform/".length()) == -1)
                ix3 = url.length();
            else
                ix3 = url.indexOf("?", ix1 + "chform/".length());
        String chform = null;
        // When "chform/" is absent, ix1 is -1, this test fails and null is returned whatever ix3
        // holds.
        if (ix1 != -1 && ix3 > ix1)
            chform = url.substring(ix1 + "chform/".length(), ix3);
        return chform;
    }

    /**
     * Serializes the login form up to the pressed button, normalizes and routes the action URL,
     * and sends the result. On the login screen it uses sendRequest with the unrewritten
     * actionUrl. In other views it uses sendRequest with the rewritten URL. While a find-password
     * flow is pending it uses loadLoginLink instead. kv1 is the task handed on to any key
     * negotiation or network call made for encrypted fields.
     */
    void sendLoginForm(BaseView bv, LPButton btn1, Task kv1)
            throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // Clearing the cached key here makes the first AES-encrypted field of this submission
        // negotiate a fresh key. Later fields reuse it.
        StringBuffer sb = new StringBuffer();
        sessionKey = null;
        sessionIv = null;

        int count = components.size();
        String str = null;
        View component;
        // Fields come out in the order of components. The loop breaks at the pressed button, so
        // widgets after it are never sent, and hidden widgets are skipped.
        for (int i = 0; i < count; i++) {
            component = (View) components.elementAt(i);
            if (component == btn1)
                break;
            if (!component.isShown())
                continue;
            if (component instanceof LPTextField) {
                LPTextField editText = (LPTextField) component;
                sb.append(editText.name);
                sb.append("=");
                String content = editText.getContentText();
                // A value containing '*' is a masked account number. findAccountMatch maps it back
                // to a full number from the comma-separated UserManager.accountNums list.
                if (content.contains("*")) {
                    String[] strBeforeSplit = UserManager.accountNums.split(",");
                    content = UserManager.findAccountMatch(strBeforeSplit,
                            content);
                }
                lastFieldValue = content;
                // The touch-input placeholder string counts as an empty entry. It is sent as an
                // empty value, without encryption, and is not saved as the login name.
                if (content.equals(baseView.getString(R.string.touchinput))) {
                    content = "";
                } else {
                    // The plain login name is saved to preferences under "login_name1" before
                    // encryption changes it.
                    if ("login_name".equals(editText.name)) {
                        PreferenceHelper.putPref(baseView, "login_name1",
                                content);
                    }
                    content = encryptPayload(editText.encrypt, content, kv1);
                }
                // Encryption happens first and URL encoding second, so Base64 output such as '+'
                // and '/' is escaped in the body.
                sb.append(AppUtils.urlEncode(content));
                sb.append("&");
            } else if (component instanceof PasswordTextField) {
                PasswordTextField pe = (PasswordTextField) component;
                sb.append(pe.contentText);
                sb.append("=");
                if ("login_aes".equals(pe.getEncryptModel())) {
                    CryptoHelper aes = new CryptoHelper();
                    str = aes.encrypt(PageXmlHandler.abcText, pe.getContentText());
                    sb.append(str);
                } else {
                    str = (String) CipherProvider.getInstance().rsaEncrypt(
                            pe.getContentText()
                    );
                    sb.append(str);
                }
                sb.append("&");
            } else if (component instanceof LPDateField) {
                LPDateField dt = (LPDateField) component;
                sb.append(dt.targetName);
                sb.append("=");
                String content = dt.getContentText().trim();
                // An empty date still sends its key, as "name=", and skips formatting and
                // encryption.
                if (content == null || content.equals("")) {
                    sb.append(content);
                    sb.append("&");
                    continue;
                }
                // created chooses between the time formatter and the compact date formatter of
                // AppUtils.
                if (dt.created)
                    content = AppUtils.formatTimeString(content);
                else
                    content = AppUtils.formatDateCompact(content);
                sb.append(AppUtils.urlEncode(encryptPayload(dt.encryptValue, content, kv1)));
                sb.append("&");
                // Enabled dates are also remembered in AppContext.extraMap. The key is formKey +
                // actionUrl + targetName, and the value is the formatted text up to its first
                // space, so a formatted "D T" is stored as "D".
                if (dt.enabled && AppContext.extraMap != null && formKey != null
                        && actionUrl != null && dt.targetName != null) {
                    if (content.contains(" "))
                        content = content.substring(0, content.indexOf(" "));
                    AppContext.extraMap.put(
                            formKey.concat(actionUrl).concat(dt.targetName),
                            content);
                }
            } else if (component instanceof LPCheckBox) {
                // Unchecked boxes add nothing. In this login path a checked box whose valueText is
                // "skip_flag" is also left out, and rememberPassword is not set for it.
                if (!((LPCheckBox) component).isChecked())
                    continue;
                LPCheckBox cb = (LPCheckBox) component;
                if (!"skip_flag".equals(cb.valueText)) {
                    AppUtils.logDebug("sendBOCLoginMessage      是否记住："+cb.altText);
                    rememberPassword = true;
                    sb.append(cb.valueText);
                    sb.append("=");
                    sb.append(AppUtils.urlEncode(encryptPayload(cb.encryptValue,
                            cb.altText, kv1)));
                    sb.append("&");
                }
            } else if (component instanceof LPRadio) {
                // Only the checked radio of a group is sent. Its key comes from jsonText and its
                // value from targetUrl.
                if (!((LPRadio) component).isChecked())
                    continue;
                LPRadio radio = (LPRadio) component;
                sb.append(radio.jsonText);
                sb.append("=");
                sb.append(AppUtils.urlEncode(encryptPayload(radio.encryptValue,
                        radio.targetUrl, kv1)));
                sb.append("&");
            } else if (component instanceof LPSelect) {
                // The tag of the selected option is sent, not its display text. selectedIndex must
                // point at an existing option, because elementAt throws otherwise.
                LPSelect dd2 = (LPSelect) component;
                sb.append(dd2.viewKey);
                sb.append("=");
                str = ((SelectOption) dd2.options.elementAt(dd2.selectedIndex)).tag;
                sb.append(AppUtils.urlEncode(encryptPayload(dd2.encrypt, str, kv1)));
                sb.append("&");
            } else if (component instanceof LPLabel) {
                // Labels are sent only when focusable. Their value is fontName, which
                // syncLabelValue fills from the matching input widget.
                LPLabel lab1 = (LPLabel) component;
                if (!lab1.focusable)
                    continue;
                sb.append(lab1.styleName);
                sb.append("=");
                str = encryptPayload(lab1.encryptKey, lab1.fontName, kv1);
                sb.append(AppUtils.urlEncode(str));
                sb.append("&");
            }
        }

        // On the login screen, until loginSent is set, each tagged radio found in the main view's
        // segment layouts clears AppContext.extraMap before storing jsonText -> "true". Only the
        // last such radio therefore survives in the map. The map is used here without a null
        // check.
        if (bv instanceof LPLoginView && !loginSent) {
            for (int j = 0; j < AppConfig.mainView.addedViews.size(); j++) {
                Object addedView = AppConfig.mainView.addedViews.elementAt(j);
                if (addedView instanceof LPWrap)
                    continue;
                View view = (View) addedView;
                if (view instanceof SegmentLinearLayout) {
                    SegmentLinearLayout sdl = (SegmentLinearLayout) view;
                    int childCount = sdl.getChildCount();
                    for (int k = 0; k < childCount; k++) {
                        View segmentChild = sdl.getChildAt(k);
                        if ((segmentChild instanceof LPRadio)
                                && ((LPRadio) segmentChild).tag != null) {
                            AppContext.extraMap.clear();
                            AppContext.extraMap.put(((LPRadio) segmentChild).jsonText,
                                    "true");
                            lastRadioValue = ((LPRadio) segmentChild).jsonText;
                        }
                    }
                }
            }
        }

        AppUtils.saveRadioProperties(bv, components);

        // The pressed button adds its own pair, type=attrValue, with attrValue encrypted according
        // to encryptKey.
        if (btn1.type != null) {
            sb.append(btn1.type);
            sb.append("=");
            str = encryptPayload(btn1.encryptKey, btn1.attrValue, kv1);
            sb.append(AppUtils.urlEncode(str));
            sb.append("&");
        }
        // extraParams is appended as-is, after all widget and button pairs.
        if (extraParams != null) {
            sb.append(extraParams);
        }

        // Removes the one trailing separator, so "a=1&b=2&" becomes "a=1&b=2". An empty body stays
        // empty.
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '&')
            sb.deleteCharAt(sb.length() - 1);
        passwordKey = null;
        String body = sb.toString();


        sb.delete(0, sb.length());
        if (actionUrl != null && !actionUrl.startsWith("channel:")
                && !actionUrl.substring(0, 5).equals(AppConfig.scheme))
            actionUrl = AppConfig.scheme + actionUrl.substring(4, actionUrl.length());
        // actionUrl must be non-null from here on. Each branch below decides how the final URL is
        // built. Form and question URLs on the configured host pass through unchanged.
        if (actionUrl.startsWith(AppConfig.baseUrl + "atompub/form")
                || actionUrl.startsWith(AppConfig.baseHost + "atompub/form")) {
            sb.append(actionUrl);
        } else if (actionUrl.startsWith(AppConfig.baseUrl + "hrb_s/question/")) {
            sb.append(actionUrl);
        } else if (actionUrl.startsWith("channel:")) {
            // Adding '?' when there is none gives parseChformId a delimiter after the chform
            // segment.
            if (actionUrl.indexOf('?') == -1)
                actionUrl = actionUrl + "?";
            String chform = parseChformId(actionUrl);
            // keeps the ':' after "channel" so the scheme prefix forms "scheme://..."
            String channelUrl = AppConfig.scheme + actionUrl.substring(7);
            String x1 = "/channel/";
            String x2 = "/atompub/";
            int ix1 = channelUrl.indexOf(x1);
            int ix2 = channelUrl.indexOf(x2);
            // Only the first "/channel/" is switched to its "_s" form; "/atompub/" is rewritten
            // only when "/channel/" is absent.
            if (ix1 != -1)
                channelUrl = channelUrl.substring(0, ix1) + "/channel_s/"
                        + channelUrl.substring(ix1 + x1.length());
            else if (ix2 != -1)
                channelUrl = channelUrl.substring(0, ix2) + "/atompub_s/"
                        + channelUrl.substring(ix2 + x2.length());

            // Channel targets always get a body encrypted with the shared AESCipher session key.
            // They are loaded through loadLink, and the method returns, skipping the request
            // dispatch at the end.
            String body1 = AESCipher.encrypt(body, AESCipher.sessionKey,
                    AESCipher.sessionIv);
            owner.serviceHelper.loadLink(bv, chform, true, channelUrl, body1,
                    btn1.target);
            return;
        } else if (actionUrl.indexOf("/runc") != -1) {
            if (!actionUrl.startsWith("http://")) {
                sb.append(AppConfig.baseUrl);
            }
            sb.append(actionUrl);
        } else if (actionUrl.contains("getui") || actionUrl.contains("getuc")) {
            sb.append(actionUrl);
        } else if (btn1.type != null && btn1.type.length() > 0
                && btn1.type.endsWith("ewp_login_app")) {
            if (owner.sessionManager.userCode != null) {
                body = body + "&n="
                        + AppUtils.urlEncode(owner.sessionManager.userCode);
            }
            AppConfig.useAltLayout = true;
            sb.append(actionUrl);
        } else {
            // In every other case the URL-encoded action URL itself becomes the request URL.
            sb.append(AppUtils.urlEncode(actionUrl));
        }

        owner.favoriteChannels.getCurrentChannel();
        String url = sb.toString();
        String x1 = "/channel/";
        String x2 = "/atompub/";
        int ix1 = url.indexOf(x1);
        int ix2 = url.indexOf(x2);
        // Same secure-path rewrite as for channel targets: the first "/channel/" becomes
        // "/channel_s/", or failing that the first "/atompub/" becomes "/atompub_s/".
        if (ix1 != -1)
            url = url.substring(0, ix1) + "/channel_s/"
                    + url.substring(ix1 + x1.length());
        else if (ix2 != -1)
            url = url.substring(0, ix2) + "/atompub_s/"
                    + url.substring(ix2 + x2.length());
        // A URL on a secure path gets an AES-encrypted body. The session-key step below runs
        // afterwards, so with a session key present the body is encrypted twice in a row.
        if (url.indexOf("/channel_s/") != -1
                || url.indexOf("/atompub_s/") != -1) {
            body = AESCipher.encrypt(body, AESCipher.sessionKey,
                    AESCipher.sessionIv);
        }
        passwordKey = null;
        try {
            // No session-key encryption while a find-password flow is pending. A failure is only
            // logged, and the body is sent in whatever state it had reached.
            if (!LPLoginView.findPwdPending && owner.sessionManager.sessionKey != null)
                body = AESCipher.encrypt(body, AESCipher.sessionKey, AESCipher.sessionIv);
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
        // The request flags come from the button. A login-app type sets isSignIn and clears
        // owner.firstRun. An attrValue ending in "更新" sends unencrypted and not as a first send.
        // An attrValue containing the enter or register resource text also counts as sign-in.
        // attrValue must be non-null for these checks.
        boolean isSignIn = false;
        boolean bEncrypt = true;
        boolean firstSend = true;
        if (btn1.type != null && btn1.type.length() > 0
                && btn1.type.endsWith("ewp_login_app")) {
            isSignIn = true;
            owner.firstRun = false;
        } else if (btn1.attrValue.endsWith("更新")) {
            bEncrypt = false;
            isSignIn = true;
            firstSend = false;
        } else if (btn1.attrValue.indexOf(bv.getString(R.string.enter)) != -1) {
            isSignIn = true;
        } else if (btn1.attrValue.indexOf(bv.getString(R.string.menuRegister)) != -1) {
            isSignIn = true;
        }
        // The find-password flow and the login screen get their own entry points. Note that the
        // login screen receives actionUrl, not the rewritten url.
        if (LPLoginView.findPwdPending) {
            owner.serviceHelper.loadLoginLink(url, body, btn1.target, bv);
        } else if (bv instanceof LPLoginView) {
            AppUtils.logDebug("FormAction=======593+++++sendBOCLoginMessage:isSignIn的状态" + isSignIn);
            owner.sendRequest(actionUrl, body, isSignIn, bEncrypt, firstSend, bv);
        } else {
            owner.sendRequest(url, body, isSignIn, bEncrypt, firstSend, bv);
        }
    }

    /**
     * Sends a body the caller has already built as a sign-in. It strips the trailing '&', appends
     * the user code as "n" and encrypts the body when the session manager holds a key. runDirect
     * targets go through loginAndParse together with kv1; all others go through sendRequest with
     * every flag set.
     */
    final void sendLoginBody(BaseView bv, StringBuffer sb, String url, Task kv1)
            throws SAXException {
        // Only the "app_s/run" and "ebank_s/get_main" targets are parsed directly instead of being
        // sent through the generic request path.
        boolean runDirect = url.contains("app_s/run") || url.contains("ebank_s/get_main");
        // Records the target on the handler, so later button presses on the same form use this
        // URL.
        actionUrl = url;
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '&')
            sb.deleteCharAt(sb.length() - 1);
        passwordKey = null;
        String body = sb.toString();

        sb.delete(0, sb.length());
        // The user code is added as plain text before encryption, so it ends up inside the
        // encrypted body.
        if (owner.sessionManager.userCode != null) {
            body = body + "&n=" + AppUtils.urlEncode(owner.sessionManager.userCode);
        }
        AppConfig.useAltLayout = true;
        sb.append(actionUrl);
        try {
            // An encryption failure is logged, and the body is then sent as plain text.
            if (owner.sessionManager.sessionKey != null)
                body = AESCipher.encrypt(body, AESCipher.sessionKey, AESCipher.sessionIv);
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
        owner.firstRun = false;
        AppUtils.logDebug("FormAction=======593+++++sendBOCLoginMessage:isSignIn的状态" + true);
        if (runDirect) {
            owner.sessionManager.loginAndParse(actionUrl, body, true, bv, kv1);
        } else {
            owner.sendRequest(actionUrl, body, true, true, true, bv);
        }
    }

    /**
     * Handles a button on the detail screen; handleButton has already checked that label is
     * non-null and that baseView has the matching type. The checks run in a fixed order: relogin
     * type, login-app submit, reset, cancel, then the formKey panel swap, then plain submission.
     * Only the first matching branch runs.
     */
    private void handleDetailButton(LPButton btn1) {
        BOCDetailView bdv = (BOCDetailView) baseView;
        // Relogin drops the server write key and the logged-in flag, then queues
        // LoginProgressCallback under a progress title.
        if (btn1.type != null && btn1.type.equals("ewp_relogin")) {
            owner.sessionManager.serverWriteKey = null;
            BaseView.loggedIn = false;
            BaseView.pageManager.taskQueue.setTitle("登录中..");
            BaseView.pageManager.taskQueue.showTask(baseView, new LoginProgressCallback(this, 0), false);
        } else if (btn1.label != null && btn1.label.equals("submit") && btn1.type != null && btn1.type.equals("ewp_login_app")) {
            BaseView.pageManager.taskQueue.setTitle("获取中，请稍后..");
            BaseView.pageManager.taskQueue.showTask(baseView, new ShowViewCallback(this, 0), false);
        } else if (btn1.label.equals("reset")) {
            // Reset shows the current page again and refreshes the view on the UI thread.
            bdv.showResult(bdv.currentPage2);
            AppUtils.refreshOnUiThread(bdv);
        } else if (btn1.label.equals("cancel")) {
            // Cancel pops one channel position. It then shows the parent of the previous page, or
            // the current page when there is no previous page or it has no parent.
            owner.channelState.popPoi();
            PageEntry pg = owner.getCurrentPage(false, baseView).previous();
            if (pg != null && pg.parent != null)
                bdv.showResult(pg.parent);
            else {
                bdv.showResult(bdv.currentPage2);
            }
            bdv.bodyLayout.postInvalidate();
            AppUtils.refreshOnUiThread(bdv);
        } else if (formKey != null && !skipLookup) {
            // When another handler is registered under formKey and has widgets, its widgets
            // replace formPanel's contents. Each is first passed through syncLabelValue, which
            // copies this handler's entered values into matching labels. With no such handler the
            // form is validated and submitted here instead.
            ButtonHandler dd = bdv.findListenerByKey(formKey);
            if (dd == null || dd.components == null) {
                if (actionUrl != null) {
                    String info = validateInput(btn1);
                    if (info != null) {
                        owner.showErrorPage(bdv, info, false);
                    } else
                        handleBackAction(btn1, baseView);
                }
            } else {
                BOCDetailView.formPanel.clear();
                for (int i = 0; i < dd.components.size(); i++) {
                    View viw = (View) dd.components.elementAt(i);
                    syncLabelValue(viw);
                    bdv.appendAtFixedPosition(viw);
                }
            }
        } else if (actionUrl != null) {
            // A non-null result from validateInput is the error text to show, and nothing is sent.
            // When the owner is in auto-login mode the submission goes through submitAsync;
            // otherwise handleBackAction chooses the task.
            String info = validateInput(btn1);
            if (info != null)
                owner.showErrorPage(baseView, info, false);
            else if (owner.autoLogin)
                submitAsync(btn1, baseView);
            else
                handleBackAction(btn1, baseView);
        }
    }

    /**
     * Static forwarder that starts submitLoginForm on the given handler, for callers that hold
     * only a handler reference.
     */
    static void access$3700(ButtonHandler dd1, BaseView bv, LPButton btn1,
            Task kv1) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        dd1.submitLoginForm(bv, btn1, kv1);
    }

    /**
     * Calls parsePasswordKey on the response first, so an error or empty response throws before
     * any parsing. It then appends the url and params attribute values to the two buffers. A
     * missing attribute leaves its buffer unchanged.
     */
    private void parseUrlAndParams(String xml, StringBuffer urlBuf,
            StringBuffer paramBuf) {
        parsePasswordKey(xml);
        String str = AppUtils.substringBetween(xml, "url=\"", 0, '\"');
        if (str != null) {
            urlBuf.append(str);
        }
        str = AppUtils.substringBetween(xml, "params=\"", 0, '\"');
        if (str != null) {
            paramBuf.append(str);
        }
    }

    /**
     * Posts the user code as "n=...", encrypted with the shared AESCipher session key, to the
     * askPhonePath endpoint. The reply is decrypted with the stored key and IV. A null reply
     * becomes a NullPointerException carrying a maintenance message. A reply containing "<error"
     * throws an Exception built from its string attribute. Every throwable is rethrown unchecked
     * through sneakyThrow.
     */
    private String fetchStatus(Task cb) {
        try {
            String str = AppConfig.baseUrl + AppConfig.askPhonePath;
            String sendData = "n=" + AppUtils.urlEncode(owner.sessionManager.userCode);
            String cipher = AESCipher.encrypt(sendData, AESCipher.sessionKey,
                    AESCipher.sessionIv);

            owner.taskQueue.setTitle("正在请求验证");
            String response = (String) owner.httpManager.sendRequest(str, cipher, cb, null,
                    null);
            if (response == null)
                throw new NullPointerException("系统正在维护中，请稍后重试。");
            else if (response.indexOf("<error") != -1) {
                String t1 = AppUtils.substringBetween(response, "string=\"", 0, '\"');
                throw new Exception(t1);
            }
            String status = AESCipher.decrypt(response, AESCipher.storedKey, AESCipher.storedIv);
            AppUtils.logDebug("status--->" + status);
            return status;
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Encrypts the UTF-8 bytes of plaintext with the RSA public key of the embedded certificate,
     * using RSA/ECB/PKCS1Padding, and returns Base64 text. The certificate is parsed again on each
     * call. PKCS#1 v1.5 padding allows at most the modulus length minus 11 bytes of plaintext per
     * call.
     */
    private String encryptWithCert(String plaintext) throws IOException,
            CertificateException {
        String KEY_RSA = "RSA/ECB/PKCS1Padding";
        String pubCert = "MIIC/TCCAmagAwIBAgIQMDAwMDAwMDUxMDk3Nzk4MDANBgkqhkiG9w0BAQUFADBuMQswCQYDVQQGEwJDTjELMAkGA1UEAxMCY2ExCzAJBgNVBAgTAnNkMQswCQYDVQQHEwJqbjEOMAwGA1UEChMFZGF0Y2gxDDAKBgNVBAsTA3BraTEaMBgGCSqGSIb3DQEJARYLMTIzQDEyMy4xMjMwHhcNMTEwODE5MDIwNzM4WhcNMTIwMjE5MDIwNzM4WjCBgzELMAkGA1UEBhMCQ04xFTATBgNVBAMTDGNoaW5hIHVuaWNvbTENMAsGA1UECB4EUxdOrDEQMA4GA1UEBxMHYmVpamluZzEPMA0GA1UEChMGdW5pY29tMQ8wDQYDVQQLEwZ1bmljb20xGjAYBgkqhkiG9w0BCQEWCzEzMkAxMjMuMTIzMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCmeS/oPghGXqjp3GHLX9a3xt8jidbYc1oYwrIbZEHazR17cBvoIhD8X220jXZzaYRIzCg8MeOjgEP6wwCJ/uK6SWsSb3+1LEorgHTgn/H6Vdh2grgrI/6JZicJWRm61CMD9FiaBtb/5alx8iMZUhgU4CDAZBYrMlZi+tfI2MvciQIDAQABo4GFMIGCMCsGA1UdIAQkMCIwIAYDVR0XMBkwFwYIKwYBBQUHAgEWC3d3dy4xMjMuY29tMAwGA1UdEwQFMAMCAQEwDgYDVR0PAQH/BAQDAgTwMBwGA1UdHwQVMBMwEaAPoA2GC3d3dy4xMjMuY29tMBcGA1UdEQQQMA6BDDAwMDAwMDA1QFZQTjANBgkqhkiG9w0BAQUFAAOBgQDTUeTR9NaHuP4mlD4HRN0VEm1QcVEm+xZcgwduPmMAYnvmUypTp/rUa4DEnCLOujbKae1BVUh9cm9OGcksrJwfZugQjRKqATIgVCK3Gu/K/0M14wfGkbyoBmsDTvkKBv88mCVHongZvIk8nI6FmAAYj0OP8BLXvffHHmiJm43LFA==";
        byte[] tempBase64 = Base64Coder.decode(pubCert);
        InputStream in1 = new ByteArrayInputStream(tempBase64);
        X509Certificate cert = CertUtil.parseCertificate(in1);
        in1.close();
        PublicKey subPubKey = cert.getPublicKey();
        RSAPublicKey pk = (RSAPublicKey) subPubKey;
        byte[] ciphertext = CertUtil.rsaEncrypt(plaintext.getBytes("UTF-8"), pk,
                KEY_RSA);
        return Base64Coder.encode(ciphertext);
    }

    /**
     * Posts the payload to submitUrl, after decoding HTML entities in it, through postChecked. The
     * raw reply is returned. A null reply or one containing "<error" is turned into an exception
     * and rethrown unchecked, as in fetchStatus.
     */
    private String requestVerification(final String submitUrl, String payload,
            Task cb) {
        try {
            String verificationInfo = null;

            owner.taskQueue.setTitle("获取验证信息");
            verificationInfo = owner.httpManager.postChecked(submitUrl,
                    AppUtils.decodeHtmlEntities(payload), cb);
            if (verificationInfo == null) {
                throw new NullPointerException("系统正在维护中，请稍后重试。");
            } else {
                if (verificationInfo.indexOf("<error") != -1) {
                    String t1 = AppUtils.substringBetween(verificationInfo, "string=\"", 0, '\"');
                    throw new Exception(t1);
                } else
                    return verificationInfo;
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Copies the current value of the matching input widget into a focusable label. The label's
     * text gets what the user sees, and fontName gets what a later send puts in the body. The
     * match compares the label's styleName with the widget's key field, which is name, targetName,
     * valueText, jsonText or viewKey depending on type. The first match wins. Checkboxes and
     * radios match only when checked. Labels that are not focusable, non-label views, and handlers
     * with no components are left alone.
     */
    private void syncLabelValue(View dest) {
        if (dest instanceof LPLabel) {
            LPLabel lab1 = (LPLabel) dest;
            if (components == null || !lab1.focusable)
                return;
            for (int i = 0; i < components.size(); i++) {
                Component com = (Component) components.elementAt(i);
                if (com instanceof LPTextField) {
                    LPTextField tf = (LPTextField) com;
                    if (tf.name == null || !tf.name.equals(lab1.styleName))
                        continue;
                    String content = tf.getContentText().trim();
                    // The touch-input placeholder is treated as empty, so the label shows nothing.
                    if (content.equals(baseView.getString(R.string.touchinput))) {
                        content = "";
                    }
                    lab1.setText(content);
                    lab1.fontName = content;
                    break;
                } else if (com instanceof LPDateField) {
                    LPDateField df = (LPDateField) com;
                    if (df.targetName == null
                            || !df.targetName.equals(lab1.styleName))
                        continue;
                    String content = com.getContentText().trim();
                    if (content.equals(baseView.getString(R.string.touchinput))) {
                        content = "";
                    }
                    lab1.setText(content);
                    lab1.fontName = content;
                    break;
                } else if (com instanceof LPCheckBox) {
                    LPCheckBox cb = (LPCheckBox) com;
                    if (cb.valueText == null
                            || !cb.valueText.equals(lab1.styleName)
                            || !cb.isChecked())
                        continue;
                    // A checked box shows its content text but copies altText as the value.
                    lab1.setText(com.getContentText());
                    lab1.fontName = cb.altText;
                    break;
                } else if (com instanceof LPRadio) {
                    LPRadio radio = (LPRadio) com;
                    if (radio.jsonText == null
                            || !radio.jsonText.equals(lab1.styleName)
                            || !radio.isChecked())
                        continue;
                    lab1.setText(com.getContentText());
                    lab1.fontName = radio.targetUrl;
                    break;
                } else {
                    if (!(com instanceof LPSelect))
                        continue;
                    LPSelect dd1 = (LPSelect) com;
                    if (dd1.viewKey == null || !dd1.viewKey.equals(lab1.styleName))
                        continue;
                    // A select shows the option's display text and copies the option's tag as the
                    // value.
                    SelectOption co = (SelectOption) dd1.options
                            .elementAt(dd1.selectedIndex);
                    lab1.setText(co.text);
                    lab1.fontName = co.tag;
                    break;
                }
            }
        }
    }

    /**
     * Builds the body in the same way as sendLoginForm, including the login-screen radio scan and
     * the button pair. Two things differ: actionUrl keeps its scheme, and the result always goes
     * to owner.submitForm with the rewritten URL, whatever the view type or find-password state.
     */
    void submitLoginForm(BaseView bv, LPButton btn1, Task kv1)
            throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // Resetting the key pair makes encryptPayload negotiate a fresh key for this submission
        // only.
        StringBuffer sb = new StringBuffer();
        sessionKey = null;
        sessionIv = null;

        int count = components.size();
        String str = null;
        View component;
        // Stops at the pressed button and skips hidden widgets, exactly as sendLoginForm does.
        for (int i = 0; i < count; i++) {
            component = (View) components.elementAt(i);
            if (component == btn1)
                break;
            if (!component.isShown())
                continue;
            if (component instanceof LPTextField) {
                LPTextField editText = (LPTextField) component;
                sb.append(editText.name);
                sb.append("=");
                String content = editText.getContentText();
                // A masked account is resolved to a full number from UserManager.accountNums
                // before its use, just as in sendLoginForm.
                if (content.contains("*")) {
                    String[] strBeforeSplit = UserManager.accountNums.split(",");
                    content = UserManager.findAccountMatch(strBeforeSplit,
                            content);
                }
                lastFieldValue = content;
                if (content.equals(baseView.getString(R.string.touchinput))) {
                    content = "";
                } else {
                    if ("login_name".equals(editText.name)) {
                        PreferenceHelper.putPref(baseView, "login_name1",
                                content);
                    }
                    content = encryptPayload(editText.encrypt, content, kv1);
                }
                sb.append(AppUtils.urlEncode(content));
                sb.append("&");
            } else if (component instanceof PasswordTextField) {
                PasswordTextField pe = (PasswordTextField) component;
                sb.append(pe.contentText);
                sb.append("=");
                if ("login_aes".equals(pe.getEncryptModel())) {
                    CryptoHelper aes = new CryptoHelper();
                    str = aes.encrypt(PageXmlHandler.abcText, pe.getContentText());
                    sb.append(str);
                } else {
                    str = (String) CipherProvider.getInstance().rsaEncrypt(
                            pe.getContentText()
                    );
                    sb.append(str);
                }
                sb.append("&");
            } else if (component instanceof LPDateField) {
                LPDateField dt = (LPDateField) component;
                sb.append(dt.targetName);
                sb.append("=");
                String content = dt.getContentText().trim();
                if (content == null || content.equals("")) {
                    sb.append(content);
                    sb.append("&");
                    continue;
                }
                if (dt.created)
                    content = AppUtils.formatTimeString(content);
                else
                    content = AppUtils.formatDateCompact(content);
                sb.append(AppUtils.urlEncode(encryptPayload(dt.encryptValue, content, kv1)));
                sb.append("&");
                // Enabled date fields are recorded under formKey + actionUrl + targetName with the
                // date part only, as in sendLoginForm.
                if (dt.enabled && AppContext.extraMap != null && formKey != null
                        && actionUrl != null && dt.targetName != null) {
                    if (content.contains(" "))
                        content = content.substring(0, content.indexOf(" "));
                    AppContext.extraMap.put(
                            formKey.concat(actionUrl).concat(dt.targetName),
                            content);
                }
            } else if (component instanceof LPCheckBox) {
                if (!((LPCheckBox) component).isChecked())
                    continue;
                LPCheckBox cb = (LPCheckBox) component;
                if (!"skip_flag".equals(cb.valueText)) {
                    AppUtils.logDebug("sendBOCLoginMessage      是否记住："+cb.altText);
                    rememberPassword = true;
                    sb.append(cb.valueText);
                    sb.append("=");
                    sb.append(AppUtils.urlEncode(encryptPayload(cb.encryptValue,
                            cb.altText, kv1)));
                    sb.append("&");
                }
            } else if (component instanceof LPRadio) {
                if (!((LPRadio) component).isChecked())
                    continue;
                LPRadio radio = (LPRadio) component;
                sb.append(radio.jsonText);
                sb.append("=");
                sb.append(AppUtils.urlEncode(encryptPayload(radio.encryptValue,
                        radio.targetUrl, kv1)));
                sb.append("&");
            } else if (component instanceof LPSelect) {
                LPSelect dd2 = (LPSelect) component;
                sb.append(dd2.viewKey);
                sb.append("=");
                str = ((SelectOption) dd2.options.elementAt(dd2.selectedIndex)).tag;
                sb.append(AppUtils.urlEncode(encryptPayload(dd2.encrypt, str, kv1)));
                sb.append("&");
            } else if (component instanceof LPLabel) {
                LPLabel lab1 = (LPLabel) component;
                if (!lab1.focusable)
                    continue;
                sb.append(lab1.styleName);
                sb.append("=");
                str = encryptPayload(lab1.encryptKey, lab1.fontName, kv1);
                sb.append(AppUtils.urlEncode(str));
                sb.append("&");
            }
        }

        // Tagged segment radios on the login screen overwrite AppContext.extraMap, so only the
        // last one remains.
        if (bv instanceof LPLoginView && !loginSent) {
            for (int j = 0; j < AppConfig.mainView.addedViews.size(); j++) {
                Object addedView = AppConfig.mainView.addedViews.elementAt(j);
                if (addedView instanceof LPWrap)
                    continue;
                View view = (View) addedView;
                if (view instanceof SegmentLinearLayout) {
                    SegmentLinearLayout sdl = (SegmentLinearLayout) view;
                    int childCount = sdl.getChildCount();
                    for (int k = 0; k < childCount; k++) {
                        View segmentChild = sdl.getChildAt(k);
                        if ((segmentChild instanceof LPRadio)
                                && ((LPRadio) segmentChild).tag != null) {
                            AppContext.extraMap.clear();
                            AppContext.extraMap.put(((LPRadio) segmentChild).jsonText,
                                    "true");
                            lastRadioValue = ((LPRadio) segmentChild).jsonText;
                        }
                    }
                }
            }
        }

        AppUtils.saveRadioProperties(bv, components);

        if (btn1.type != null) {
            sb.append(btn1.type);
            sb.append("=");
            str = encryptPayload(btn1.encryptKey, btn1.attrValue, kv1);
            sb.append(AppUtils.urlEncode(str));
            sb.append("&");
        }
        if (extraParams != null) {
            sb.append(extraParams);
        }

        // Removes the trailing '&' before the body is frozen into a string.
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '&')
            sb.deleteCharAt(sb.length() - 1);
        passwordKey = null;
        String body = sb.toString();


        sb.delete(0, sb.length());
        // Unlike sendLoginForm, the URL is routed with its scheme as given. Channel targets still
        // leave early through loadLink with an encrypted body.
        if (actionUrl.startsWith(AppConfig.baseUrl + "atompub/form")
                || actionUrl.startsWith(AppConfig.baseHost + "atompub/form")) {
            sb.append(actionUrl);
        } else if (actionUrl.startsWith(AppConfig.baseUrl + "hrb_s/question/")) {
            sb.append(actionUrl);
        } else if (actionUrl.startsWith("channel:")) {
            if (actionUrl.indexOf('?') == -1)
                actionUrl = actionUrl + "?";
            String chform = parseChformId(actionUrl);
            // keeps the ':' after "channel" so the scheme prefix forms "scheme://..."
            String channelUrl = AppConfig.scheme + actionUrl.substring(7);
            String x1 = "/channel/";
            String x2 = "/atompub/";
            int ix1 = channelUrl.indexOf(x1);
            int ix2 = channelUrl.indexOf(x2);
            if (ix1 != -1)
                channelUrl = channelUrl.substring(0, ix1) + "/channel_s/"
                        + channelUrl.substring(ix1 + x1.length());
            else if (ix2 != -1)
                channelUrl = channelUrl.substring(0, ix2) + "/atompub_s/"
                        + channelUrl.substring(ix2 + x2.length());

            String body1 = AESCipher.encrypt(body, AESCipher.sessionKey,
                    AESCipher.sessionIv);
            owner.serviceHelper.loadLink(bv, chform, true, channelUrl, body1,
                    btn1.target);
            return;
        } else if (actionUrl.indexOf("/runc") != -1) {
            if (!actionUrl.startsWith("http://")) {
                sb.append(AppConfig.baseUrl);
            }
            sb.append(actionUrl);
        } else if (actionUrl.contains("getui") || actionUrl.contains("getuc")) {
            sb.append(actionUrl);
        } else if (btn1.type != null && btn1.type.length() > 0
                && btn1.type.endsWith("ewp_login_app")) {
            if (owner.sessionManager.userCode != null) {
                body = body + "&n="
                        + AppUtils.urlEncode(owner.sessionManager.userCode);
            }
            AppConfig.useAltLayout = true;
            sb.append(actionUrl);
        } else {
            sb.append(AppUtils.urlEncode(actionUrl));
        }

        owner.favoriteChannels.getCurrentChannel();
        String url = sb.toString();
        String x1 = "/channel/";
        String x2 = "/atompub/";
        int ix1 = url.indexOf(x1);
        int ix2 = url.indexOf(x2);
        // Secure-path rewrite of the routed URL. A URL that ends up on a secure path gets an
        // encrypted body.
        if (ix1 != -1)
            url = url.substring(0, ix1) + "/channel_s/"
                    + url.substring(ix1 + x1.length());
        else if (ix2 != -1)
            url = url.substring(0, ix2) + "/atompub_s/"
                    + url.substring(ix2 + x2.length());
        if (url.indexOf("/channel_s/") != -1
                || url.indexOf("/atompub_s/") != -1) {
            body = AESCipher.encrypt(body, AESCipher.sessionKey,
                    AESCipher.sessionIv);
        }
        passwordKey = null;
        try {
            // Encrypts again with the session key unless a find-password flow is pending. Failures
            // are only logged.
            if (!LPLoginView.findPwdPending && owner.sessionManager.sessionKey != null)
                body = AESCipher.encrypt(body, AESCipher.sessionKey, AESCipher.sessionIv);
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
        // In this path, only login-app buttons change state: they clear owner.firstRun.
        if (btn1.type != null && btn1.type.length() > 0
                && btn1.type.endsWith("ewp_login_app")) {
            owner.firstRun = false;
        } else if (!btn1.attrValue.endsWith("更新")
                && btn1.attrValue.indexOf(bv.getString(R.string.enter)) == -1
                && btn1.attrValue.indexOf(bv.getString(R.string.menuRegister)) != -1) {
        }
       // Every non-channel submission from this method ends here, with the rewritten URL and the
       // prepared body.
       owner.submitForm(bv, url, body);
    }

    /**
     * Login-screen counterpart of handleDetailButton, checking the same branches in the same
     * order. Reset and cancel re-render through handleLoginResponse, and plain submissions go
     * through submitLoginAsync instead of handleBackAction. label must be non-null, which
     * handleButton guarantees.
     */
    private void handleLoginButton(LPButton btn) {
        LPLoginView ldv = (LPLoginView) baseView;
        // Relogin clears the server write key and the logged-in flag, then queues
        // LoginRetryCallback.
        if (btn.type != null && btn.type.equals("ewp_relogin")) {
            owner.sessionManager.serverWriteKey = null;
            BaseView.loggedIn = false;
            BaseView.pageManager.taskQueue.setTitle("登录中..");
            BaseView.pageManager.taskQueue.showTask(baseView,
                    new LoginRetryCallback(this, 0), false);
        } else if (btn.label.equals("reset")) {
            ldv.handleLoginResponse(ldv.detailInfo);
        } else if (btn.label.equals("cancel")) {
            owner.channelState.popPoi();
            // Cancel goes back to the previous page's parent when it exists, and otherwise
            // re-renders the screen's own detail info.
            PageEntry pg = owner.getCurrentPage(false, baseView).previous();
            if (pg != null && pg.parent != null)
                ldv.handleLoginResponse(pg.parent);
            else
                ldv.handleLoginResponse(ldv.detailInfo);
        } else if (formKey != null && !skipLookup) {
            // Same panel swap as on the detail screen: a sibling handler's widgets refill
            // formPanel after syncLabelValue copies the current values into them.
            ButtonHandler dd = ldv.findListenerByKey(formKey);
            if (dd == null || dd.components == null) {
                if (actionUrl != null) {
                    String info = validateInput(btn);
                    if (info != null)
                        owner.showErrorPage(ldv, info, false);
                    else
                        submitLoginAsync(btn, ldv);
                }
            } else {
                LPLoginView.formPanel.clear();
                for (int i = 0; i < dd.components.size(); i++) {
                    View viw = (View) dd.components.elementAt(i);
                    syncLabelValue(viw);
                    ldv.appendAtFixedPosition(viw);
                }
            }
        } else if (actionUrl != null) {
            String info = validateInput(btn);
            // A validation failure also sets UiUtils.enabled to false before the error page
            // appears.
            if (info != null) {
                UiUtils.enabled = false;
                owner.showErrorPage(ldv, info, false);
            } else if (owner.autoLogin)
                submitAsync(btn, ldv);
            else
                submitLoginAsync(btn, ldv);
        }
    }

    /**
     * Queues MenuEntryCallback, which carries the button and view, on the shared page task queue.
     */
    private void submitLoginAsync(LPButton btn, BaseView bv) {
        BaseView.pageManager.taskQueue.showTask(bv,
                new MenuEntryCallback(this, 0, btn, bv), false);
    }

    /**
     * Static forwarder that starts sendLoginForm on the given handler, for callers that hold only
     * a handler reference.
     */
    static void access$3900(ButtonHandler dd1, BaseView bv, LPButton btn1,
            Task kv1) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        dd1.sendLoginForm(bv, btn1, kv1);
    }

    /**
     * Checks the visible widgets before the pressed button in order. It returns the message for
     * the first problem found, after moving focus to that widget, or null when all pass. eType
     * records the kind of problem: 1 empty, 2 too short, 3 message already complete, 4 mark
     * warning, 11 non-alphanumeric. The password locals keep their values across iterations, so
     * old, new and confirm fields, and the numbered credit fields, are compared only when they
     * appear in that order.
     */
    private String validateInput(View btn) {
        String old_pass = null;
        String new_pass = null;
        String new_pass2 = null;
        String new_tran_pass0 = null;
        String new_tran_pass1 = null;
        String new_tran_pass2 = null;
        String new_tran_pass3 = null;
        String new_tran_pass4 = null;
        int inputType = 0;
        int minLength = 0;
        int eType = 0;
        String info = null;
        View viw0;
        int count = components.size();
        for (int i = 0; i < count; i++) {
            View component = (View) components.elementAt(i);
            if (component == btn)
                break;
            if (!component.isShown())
                continue;
            if (component instanceof LPTextField) {
                LPTextField pttf = (LPTextField) component;
                if (pttf.required) {
                    inputType = pttf.getInputType();
                    String content = pttf.getContentText().trim();
                    // Input type 5 must be exactly 11 characters long. Because this check comes
                    // before the empty check, an empty required field of this type gets the length
                    // message, not the "empty" message.
                    if (inputType == 5) {
                        if (content != null && content.length() != 11) {
                            info = "手机号码输入有误，请重新输入!";
                            eType = 3;
                        }
                    } else if (content == null || content.length() == 0
                            || content.equals(baseView.getString(R.string.touchinput))) {
                        // The message text starts as the field's label. When the label is blank or
                        // only a prompt, the text of the widget just before it is used if that
                        // widget is a label. At index 0, elementAt(i - 1) throws.
                        info = pttf.getLabel();
                        if (info == null || info.equals("") || pttf.isPromptLabel()) {
                            viw0 = (View) components.elementAt(i - 1);
                            if (viw0 instanceof LPLabel) {
                                info = ((LPLabel) viw0).getContentText();
                            }
                        }
                        eType = 1;
                    } else if (inputType == 7) {
                        // Input type 7 accepts only ASCII letters and digits. The message text
                        // stays null here and later falls back to the preceding label.
                        String pattern = "^[0-9a-zA-Z]+$";
                        boolean isMatch = Pattern.matches(pattern, content);
                        if (!isMatch) {
                            eType = 11;
                        }
                    } else if (content.length() < pttf.minLength) {
                        eType = 2;
                        try {
                            minLength = pttf.minLength;
                            Object obj = components.elementAt(i - 1);
                            if (obj instanceof LPLabel) {
                                LPLabel lab = (LPLabel) obj;
                                info = lab.getContentText();
                            } else if (obj instanceof LPSelect) {
                                LPSelect dd = (LPSelect) obj;
                                if (dd.selectUrl != null
                                        && dd.selectUrl.startsWith("cusv_select://")) {
                                    viw0 = (View) components.elementAt(i - 2);
                                    if (viw0 instanceof LPLabel) {
                                        info = ((LPLabel) viw0).getContentText();
                                    }
                                }
                            } else if (pttf.getHint() != null) {
                                info = pttf.getHint().toString();
                            }
                        } catch (Exception ex) {
                            if (pttf.getHint() != null) {
                                info = pttf.getHint().toString();
                            }
                        }
                    }
                }
                // A marked input of type 3 whose message contains '-' is reported with the generic
                // warning resource instead.
                if (pttf.getInputType() == 3
                        && pttf.getPasswordMark() && info != null
                        && info.contains("-")) {
                    eType = 4;
                }
            } else if (component instanceof PasswordTextField) {
                PasswordTextField pe = (PasswordTextField) component;
                // Read-only password fields are never checked.
                if (!pe.editable) {
                    info = null;
                } else {
                    inputType = pe.getInputType();
                    int len = pe.length();
                    if (len == 0) {
                        eType = 1;
                        info = pe.getLabel();
                        if (info == null || info.equals("")) {
                            viw0 = (View) components.elementAt(i - 1);
                            if (viw0 instanceof LPLabel) {
                                info = ((LPLabel) viw0).getContentText();
                            }
                        }
                        eType = 1;
                    } else {
                        if (len < pe.minLength) {
                            eType = 2;
                            minLength = pe.minLength;
                        } else {
                            if (pe.hintText != null
                                    && ("old".equals(pe.hintText.trim())
                                            || "new".equals(pe.hintText.trim()) || "confirm"
                                                .equals(pe.hintText.trim()))) {
                                // The old value must come before new, and new before confirm. A
                                // new value equal to the old one, or a confirm value different
                                // from new, produces the field's own errorMessage.
                                if ("old".equals(pe.hintText.trim())) {
                                    old_pass = pe.getContentText().trim();
                                }
                                if ("new".equals(pe.hintText.trim())) {
                                    new_pass = pe.getContentText().trim();
                                    if (old_pass != null
                                            && new_pass.equals(old_pass)) {
                                        info = pe.errorMessage.trim();
                                        eType = 3;
                                    }
                                }
                                if ("confirm".equals(pe.hintText.trim())) {
                                    new_pass2 = pe.getContentText().trim();
                                    if (new_pass != null
                                            && !new_pass2.equals(new_pass)) {
                                        info = pe.errorMessage.trim();
                                        eType = 3;
                                    }
                                }
                            }
                            // For "login_aes" fields other than "login_pwd" that have passed every
                            // earlier check, a non-null getEncryptedText() result is used as the
                            // complete error message.
                            if ("login_aes".equals(pe.getEncryptModel())
                                    && !"login_pwd".equals(pe.contentText)
                                    && eType == 0) {
                                info = pe.getEncryptedText();
                                if (info != null) {
                                    eType = 3;
                                }
                            } else if ("credit_password0".equals(pe.hintText)
                                    || "credit_password1".equals(pe.hintText)
                                    || "credit_password2"
                                            .equals(pe.hintText)
                                    || "credit_password3".equals(pe.hintText)
                                    || "credit_password4"
                                            .equals(pe.hintText)) {
                                if ("credit_password0".equals(pe.hintText)) {
                                    new_tran_pass0 = pe.getContentText1();
                                } else if ("credit_password1".equals(pe.hintText)) {
                                    new_tran_pass1 = pe.getContentText1();
                                } else if ("credit_password2"
                                        .equals(pe.hintText)) {
                                    new_tran_pass2 = pe.getContentText1();
                                } else if ("credit_password3"
                                        .equals(pe.hintText)) {
                                    new_tran_pass3 = pe.getContentText1();
                                } else if ("credit_password4"
                                        .equals(pe.hintText)) {
                                    new_tran_pass4 = pe.getContentText1();
                                }
                                // Rules for the numbered credit fields: 0 and 1 must differ, 1 and
                                // 2 must match, and 3 and 4 must match. After a failure the
                                // compared values are cleared, so a later field of the same group
                                // starts fresh.
                                if (new_tran_pass0 != null
                                        && new_tran_pass1 != null
                                        && new_tran_pass0
                                                .equals(new_tran_pass1)) {
                                    info = "新查询密码与原查询密码不能相同！";
                                    eType = 3;
                                    new_tran_pass0 = null;
                                    new_tran_pass1 = null;
                                    new_tran_pass2 = null;
                                } else if (new_tran_pass1 != null
                                        && new_tran_pass2 != null
                                        && !new_tran_pass1
                                                .equals(new_tran_pass2)) {
                                    info = "查询密码与确认查询密码输入不一致！";
                                    eType = 3;
                                    new_tran_pass0 = null;
                                    new_tran_pass1 = null;
                                    new_tran_pass2 = null;
                                } else if (new_tran_pass3 != null
                                        && new_tran_pass4 != null
                                        && !new_tran_pass3
                                                .equals(new_tran_pass4)) {
                                    info = "交易密码与确认交易密码输入不一致！";
                                    eType = 3;
                                    new_tran_pass3 = null;
                                    new_tran_pass4 = null;
                                }
                            }
                        }
                        // Fills in a message name from the hint or the preceding label even when
                        // no error was found. The end-of-iteration reset discards it in that case.
                        if (info == null && pe.getHint() != null) {
                            info = pe.getHint().toString();
                        } else if (info == null) {
                            viw0 = (View) components.elementAt(i - 1);
                            if (viw0 instanceof LPLabel) {
                                info = ((LPLabel) viw0).getContentText();
                            }
                        }
                    }
                }
                if (pe.getInputType() == 3
                        && pe.getPasswordMark() && info != null
                        && info.contains("-")) {
                    eType = 4;
                }
            } else if (component instanceof LPDateField) {
                LPDateField dte = (LPDateField) component;
                // Date fields are checked only when readOnly is set. They fail when empty or still
                // showing the placeholder.
                if (dte.readOnly) {
                    String content = dte.getContentText().trim();
                    if (content == null || content.length() == 0
                            || content.equals(baseView.getString(R.string.touchinput))) {
                        eType = 1;
                        info = dte.getLabel();
                    } else
                        info = null;
                } else
                    info = null;
            } else
                info = null;
            // An error was found, so the message is finished and returned here; later widgets are
            // not checked.
            if (eType > 0) {
                if (info != null) {
                    // The pattern removes leading runs of spaces or of the characters in its
                    // class, and trailing runs of spaces. The next replace then removes every
                    // full-width space anywhere in the text.
                    String regex = "^( )+|^[/s　]+|( )+$|[/s　]+$/g";
                    info = info.replaceAll(regex, "");
                    info = info.replaceAll("　","");
                    AppUtils.logDebug("info处理后的值是："+info);
                }
                if (info == null && i > 0) {
                    viw0 = (View) components.elementAt(i - 1);
                    if (viw0 instanceof LPLabel) {
                        info = ((LPLabel) viw0).getContentText();
                    }
                }
                // With no usable name, a generic "incomplete" message is used for empty fields and
                // a generic "incorrect" message for all other errors.
                if (info == null || info.trim().length() == 0) {
                    if (eType == 1) {
                        info = "您的输入不完整，请重新输入!";
                    } else
                        info = "您的输入不正确，请重新输入!";
                } else if (eType == 4) {
                    info = AppConfig.mainView.getString(R.string.movie_noselectwarning);
                } else if (eType != 3) {
                    // A trailing ASCII or full-width colon is removed before the suffix is added,
                    // so a label "PIN:" with eType 1 becomes "PIN" followed by the not-empty
                    // suffix.
                    int strLength = info.length();
                    char lastC = info.charAt(strLength - 1);
                    String sub;
                    if (lastC == ':' || lastC == '：') {
                        strLength--;
                        sub = info.substring(0, strLength);
                        info = sub;
                    }
                    if (eType == 1) {
                        info += "不能为空,请重新输入!";
                    } else if (eType == 2) {
                        // For eType 2, input types 0, 2, 3, 6 and 7 get a different wording for
                        // password fields and for text fields. All other types get a general
                        // wording. Each includes minLength, so a minimum of 6 puts "6" before the
                        // final unit.
                        switch (inputType) {
                            case 0:
                            case 2:
                            case 3:
                            case 6:
                            case 7:
                                if (component instanceof PasswordTextField) {
                                    info += "输入的长度不能".concat("小于")
                                            .concat(String.valueOf(minLength)).concat("位。");
                                } else if (component instanceof LPTextField) {
                                    info += "输入的数字长度不能".concat("小于")
                                            .concat(String.valueOf(minLength)).concat("位。");
                                }
                                break;
                            default:
                                info += "输入长度不能小于".concat(String.valueOf(minLength))
                                        .concat("位!");
                                break;
                        }
                    } else if (eType == 5) {
                        info += "不能输入连续字符，请重新输入!";
                    } else if (eType == 11) {
                        info += "不能输入特殊字符,请重新输入!";
                    }
                }
                // Focus moves to the offending widget so the user lands on it after dismissing the
                // message.
                component.requestFocus();
                return info;
            }
            info = null;
        }
        return null;
    }

    /**
     * Serializes a detail-screen form and sends it through loadFormLink, or through loadLink for
     * channel targets. It differs from the login serializers in several ways: the loop can
     * continue past the button, hidden radios and checkboxes are included, several widget types
     * store values in AppContext.extraMap, and the final body is always AES-encrypted. When
     * needsSign is set, the signing pairs from buildEncryptedParams come first in the body.
     */
    final void submitDetailForm(BaseView bv, LPButton btn1, Task kv1)
            throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        passwordKey = null;
        sessionKey = null;
        sessionIv = null;
        String cipher = null;
        StringBuffer sb = new StringBuffer();
        if (needsSign) {
            cipher = buildEncryptedParams(kv1);
            if (cipher != null)
                sb.append(cipher);
        }

        View component;
        int count = components.size();
        for (int i = 0; i < count; i++) {
            component = (View) components.elementAt(i);
            // The loop stops at the pressed button only when the button has a submenuType other
            // than "query". Otherwise widgets after the button are serialized too.
            if (component == btn1 && btn1.submenuType != null
                    && !btn1.submenuType.equals("query"))
                break;
            // Radios and checkboxes count even when hidden; the other widgets must be visible.
            if (component.isShown() || component instanceof LPRadio
                    || component instanceof LPCheckBox) {
                if (component instanceof LPTextField) {
                    LPTextField editText = (LPTextField) component;
                    sb.append(editText.name);
                    sb.append("=");
                    String content;
                    if ("input_show".equals(editText.name)
                            || "input_show".equals(editText.fieldKind)) {
                        // "input_show" fields have their grouping commas removed, so "1,234.50" is
                        // sent as "1234.50".
                        content = editText.getContentText().replace(",", "");
                    } else
                        content = editText.getContentText();
                    lastFieldValue = content;
                    if (content.equals(baseView.getString(R.string.touchinput))) {
                        content = "";
                    } else {
                        if ("login_name".equals(editText.name)) {
                            PreferenceHelper.putPref(baseView, "login_name1", content);
                        }
                        content = encryptPayload(editText.encrypt, content, kv1);
                    }
                    sb.append(AppUtils.urlEncode(content));
                    sb.append("&");
                    // With storeValue set, "input_show" remembers the raw text with its commas.
                    // Other names remember content as it stands at this point, that is after
                    // encryption, or "" for the placeholder.
                    if (editText.storeValue && AppContext.extraMap != null
                            && formKey != null && actionUrl != null
                            && editText.name != null) {
                        if ("input_show".equals(editText.name)) {
                            content = editText.getContentText();
                            AppContext.extraMap.put(editText.name, content);
                        } else {
                            AppContext.extraMap.put(editText.name, content);
                        }
                    }
                } else if (component instanceof PasswordTextField) {
                    PasswordTextField pe = (PasswordTextField) component;
                    sb.append(pe.contentText);
                    sb.append("=");
                    String str = null;
                    if ("login_aes".equals(pe.getEncryptModel())) {
                        CryptoHelper aes = new CryptoHelper();
                        str = aes.encrypt(PageXmlHandler.abcText,
                                pe.getContentText());
                        sb.append(str);
                    } else {
                        str = (String) CipherProvider.getInstance().rsaEncrypt(
                                pe.getContentText()
                        );
                        sb.append(str);
                    }
                    sb.append("&");
                } else if (component.isShown() && component instanceof LPDateField) {
                    LPDateField dt = (LPDateField) component;
                    sb.append(dt.targetName);
                    sb.append("=");
                    String content = dt.getContentText().trim();
                    if (content == null || content.equals("")) {
                        sb.append(content);
                        sb.append("&");
                        continue;
                    }
                    if (dt.created)
                        content = AppUtils.formatTimeString(content);
                    else
                        content = AppUtils.formatDateCompact(content);
                    sb.append(AppUtils.urlEncode(encryptPayload(dt.encryptValue, content, kv1)));
                    sb.append("&");
                    if (dt.enabled && AppContext.extraMap != null
                            && formKey != null && actionUrl != null
                            && dt.targetName != null) {
                        if (content.contains(" "))
                            content = content.substring(0,
                                    content.indexOf(" "));
                        // When the scheme is https, the remembered key uses the "http:" form of
                        // the action URL.
                        String url = actionUrl;
                        if (url.contains("https:")
                                && "https".equalsIgnoreCase(AppConfig.scheme))
                            url = url.replace("https:", "http:");
                        AppContext.extraMap.put(
                                formKey.concat(url).concat(dt.targetName),
                                content);
                    }
                } else if (component instanceof LPCheckBox) {
                    if (!((LPCheckBox) component).isChecked())
                        continue;
                    LPCheckBox cb = (LPCheckBox) component;
                    AppUtils.logDebug("sendBOCDetaiMessage      是否记住："+cb.altText);
                    rememberPassword = true;
                    sb.append(cb.valueText);
                    sb.append("=");
                    sb.append(AppUtils.urlEncode(encryptPayload(cb.encryptValue,
                            cb.altText, kv1)));
                    sb.append("&");
                } else if (component instanceof LPRadio) {
                    if (!((LPRadio) component).isChecked())
                        continue;
                    LPRadio radio = (LPRadio) component;
                    // The radio must sit three parent levels below an LPTable; otherwise this cast
                    // throws.
                    LPTable parentTable = (LPTable) radio.getParent()
                            .getParent().getParent();
                    sb.append(radio.jsonText);
                    sb.append("=");
                    sb.append(AppUtils.urlEncode(encryptPayload(radio.encryptValue,
                            radio.targetUrl, kv1)));
                    sb.append("&");
                    // Selectable radios in a "transBook" table set AppUtils.isPendingTransBook and
                    // save their value to preferences. Other selectable radios store jsonText ->
                    // targetUrl in AppContext.extraMap.
                    if (radio.selectable) {
                        if ("transBook".equals(parentTable.styleName)) {
                            AppUtils.isPendingTransBook = true;
                            PreferenceHelper
                                    .putPref(bv, radio.jsonText, radio.targetUrl);
                        } else {
                            if (AppContext.extraMap != null && formKey != null
                                    && actionUrl != null && radio.jsonText != null) {
                                AppContext.extraMap.put(radio.jsonText,
                                        radio.targetUrl);
                            }
                        }
                    }
                    // Choosing any "recIfon" value other than "1" sets the changed-account flag.
                    if ("recIfon".equals(radio.jsonText)
                            && !"1".equals(radio.targetUrl)) {
                        AppUtils.isRecAccountChanged = true;
                    }
                } else if (component instanceof LPCoverFlow) {
                    LPCoverFlow cf = (LPCoverFlow) component;
                    sb.append("appIconName");
                    sb.append("=");
                    sb.append(cf.descriptionText);
                    sb.append("&");
                } else if (component instanceof SegmentLinearLayout) {
                    // Every child of a segment layout is cast to LPRadio. The checked ones are
                    // sent like ordinary radios.
                    SegmentLinearLayout sdl = (SegmentLinearLayout) component;
                    int childCount = sdl.getChildCount();
                    for (int j = 0; j < childCount; j++) {
                        View segmentChild = sdl.getChildAt(j);
                        LPRadio radio = (LPRadio) segmentChild;
                        if (radio.isChecked()) {
                            sb.append(radio.jsonText);
                            sb.append("=");
                            sb.append(AppUtils.urlEncode(encryptPayload(radio.encryptValue,
                                    radio.targetUrl, kv1)));
                            sb.append("&");
                        }
                    }
                } else if (component instanceof LPSelect) {
                    LPSelect dd2 = (LPSelect) component;
                    sb.append(dd2.viewKey);
                    sb.append("=");
                    // A select with no options sends its key with an empty value.
                    if (!dd2.options.isEmpty()) {
                        String str = ((SelectOption) dd2.options
                                .elementAt(dd2.selectedIndex)).tag;
                        sb.append(AppUtils.urlEncode(encryptPayload(dd2.encrypt, str, kv1)));
                    }
                    sb.append("&");
                    // Remembered selects store the whole SelectOption in AppContext.extraMap, not
                    // just its tag.
                    if (dd2.remember && AppContext.extraMap != null
                            && formKey != null && actionUrl != null
                            && dd2.viewKey != null) {
                        AppContext.extraMap.put(dd2.viewKey,
                                (SelectOption) dd2.options.elementAt(dd2.selectedIndex));
                    }
                    // Closes an open select dialog so it does not stay on screen after submission.
                    if (dd2.isShown() && SelectDialog.instance != null
                            && SelectDialog.instance.dialog != null)
                        SelectDialog.instance.dialog.dismiss();
                } else if (component instanceof LPLabel) {
                    LPLabel lab = (LPLabel) component;
                    // Only focusable labels styled "input_show123" or "recAccountOpenBank" are
                    // sent, with their displayed text unencoded. Enabled ones are also remembered
                    // in AppContext.extraMap.
                    if (lab.focusable && lab.styleName != null
                            && (lab.styleName.equals("input_show123")
                            || lab.styleName.equals("recAccountOpenBank"))) {
                        sb.append(lab.styleName);
                        sb.append("=");
                        sb.append(lab.getContentText());
                        sb.append("&");
                        if (lab.enabled) {
                            if (AppContext.extraMap != null && formKey != null
                                    && actionUrl != null
                                    && lab.styleName != null) {
                                AppContext.extraMap.put(lab.styleName,
                                        lab.getContentText());
                            }
                        }
                    }
                } else if (component instanceof LPImageItem) {
                    LPImageItem ig = (LPImageItem) component;
                    if (ig.imageAction != null && !ig.imageAction.equals("")) {
                        sb.append("appIconName=" + ig.imageAction);
                        sb.append("&");
                    }
                } else if (component instanceof LPFastSelectMoneyView) {
                    LPFastSelectMoneyView fs = (LPFastSelectMoneyView) component;
                    if (fs.getAttrValue_() != null) {
                        sb.append(fs.getAttrName_());
                        sb.append("=");
                        sb.append(fs.getAttrValue_());
                        sb.append("&");
                    }
                }
            }
        }

        if (btn1.type != null) {
            sb.append(btn1.type);
            sb.append("=");
            cipher = encryptPayload(btn1.encryptKey, btn1.attrValue, kv1);
            sb.append(AppUtils.urlEncode(cipher));
            sb.append("&");
            // The ratio fields are sent as "latitude" and "longitude", but only when both are
            // non-zero.
            if (btn1.widthRatio != 0.0 && btn1.heightRatio != 0.0) {
                sb.append("latitude");
                sb.append("=");
                sb.append(btn1.widthRatio);
                sb.append("&");
                sb.append("longitude");
                sb.append("=");
                sb.append(btn1.heightRatio);
                sb.append("&");
            }
        }
        if (extraParams != null) {
            sb.append(extraParams);
        }

        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '&')
            sb.deleteCharAt(sb.length() - 1);
        passwordKey = null;
        sessionKey = null;
        sessionIv = null;
        String body = sb.toString();

        sb.delete(0, sb.length());
        // Same scheme swap as in sendLoginForm. The action URL must be at least five characters
        // long.
        if (actionUrl != null && !actionUrl.startsWith("channel:")
                && !actionUrl.substring(0, 5).equals(AppConfig.scheme))
            actionUrl = AppConfig.scheme + actionUrl.substring(4, actionUrl.length());
        if (actionUrl.startsWith(AppConfig.baseUrl + "atompub/form")
                || actionUrl.startsWith(AppConfig.baseHost + "/atompub/form")) {
            sb.append(actionUrl);
        } else if (actionUrl.startsWith("channel:")) {
            if (actionUrl.indexOf('?') == -1)
                actionUrl = actionUrl + "?";
            String chform = parseChformId(actionUrl);
            // keeps the ':' after "channel" so the scheme prefix forms "scheme://..."
            String channelUrl = AppConfig.scheme + actionUrl.substring(7);
            String x1 = "/channel/";
            String x2 = "/atompub/";
            int ix1 = channelUrl.indexOf(x1);
            int ix2 = channelUrl.indexOf(x2);
            if (ix1 != -1)
                channelUrl = channelUrl.substring(0, ix1) + "/channel_s/"
                        + channelUrl.substring(ix1 + x1.length());
            else if (ix2 != -1)
                channelUrl = channelUrl.substring(0, ix2) + "/atompub_s/"
                        + channelUrl.substring(ix2 + x2.length());

            // Channel targets get the encrypted body and leave through loadLink.
            body = AESCipher.encrypt(body, AESCipher.sessionKey,
                    AESCipher.sessionIv);
            owner.serviceHelper.loadLink(bv, chform, true, channelUrl, body,
                    btn1.target);
            return;
        } else if (actionUrl.indexOf("/runc") != -1) {
            if (!actionUrl.startsWith("http://")) {
                sb.append(AppConfig.baseUrl);
            }
            sb.append(actionUrl);
        } else if (actionUrl.contains("getui") || actionUrl.contains("getuc")) {
            sb.append(actionUrl);
        } else if (btn1.type != null && btn1.type.length() > 0
                && btn1.type.endsWith("ewp_login_app")) {
            if (owner.sessionManager.userCode != null) {
                body = body + "&n="
                        + AppUtils.urlEncode(owner.sessionManager.userCode);
            }
            sb.append(actionUrl);
        } else if (actionUrl.contains("switch_uuid")) {
            sb.append(actionUrl);
        } else {
            // All other targets are sent to the form endpoint with the current channel id, or with
            // no id when there is no current channel.
            sb.append(AppConfig.baseUrl);
            sb.append("atompub/form?c=");
            if (owner.channelState.currentChannel != null)
                sb.append(owner.channelState.currentChannel.getChannelId());
        }

        Channel channel = owner.favoriteChannels.getCurrentChannel();
        String url = sb.toString();
        // The "/atompub/" rewrite always applies; the "/channel/" rewrite applies only when the
        // favorite-channel list's current channel is secure.
        if (url.contains("atompub")) {
            int ix1 = url.indexOf("/atompub/");
            if (ix1 != -1)
                url = url.substring(0, ix1) + "/atompub_s/"
                        + url.substring(ix1 + "/atompub/".length());
        }
        if (channel != null && channel.secure) {
            int ix1 = url.indexOf("/channel/");
            if (ix1 != -1)
                url = url.substring(0, ix1) + "/channel_s/"
                        + url.substring(ix1 + "/channel/".length());
        }
        // Both branches encrypt, so the body always leaves this method encrypted with the shared
        // AESCipher session key.
        if (body == null) {
            sb = new StringBuffer();
            sb.append("app=ebank");
            body = AESCipher
                    .encrypt(sb.toString(), AESCipher.sessionKey, AESCipher.sessionIv);
        } else
            body = AESCipher.encrypt(body, AESCipher.sessionKey, AESCipher.sessionIv);
        // A "denglu" button marks that a login was requested before the form is loaded.
        if (btn1.type != null && btn1.type.equals("denglu")) {
            AppUtils.loginRequested = true;
        }
        owner.serviceHelper
                .loadFormLink(url, body, btn1.target, bv);
    }
    /**
     * A "login_back" submit shows the task display and schedules RefreshTask 500 ms later on a new
     * Timer. Every other button queues SubmitCallback with the standard progress message and keeps
     * btn.target.
     */
    private void handleBackAction(LPButton btn, BaseView bv) {
        if ("submit".equals(btn.label) && "login_back".equals(btn.type)) {
            BaseView.pageManager.taskQueue.displayTask(bv, null, true);
            new Timer().schedule(new RefreshTask(this), 500);
        } else {
           owner.taskQueue.showTaskKeep(bv, new SubmitCallback(this, 0, btn, bv), false, btn.target);
            owner.taskQueue.setTitle(BoxBitmaps.getProgressMessage(2));
        }
    }

    /**
     * Reads the passwordKey attribute, decrypts it with the stored key and IV, and stores the
     * bytes in the platform default charset. A null reply or one containing "<error" becomes an
     * exception, and every throwable is rethrown unchecked.
     */
    private void parsePasswordKey(String response) {
        try {
            if (response == null)
                throw new NullPointerException("系统正在维护中，请稍后重试。");
            else if (response.indexOf("<error") != -1) {
                String t1 = AppUtils.substringBetween(response, "string=\"", 0, '\"');
                throw new Exception(t1);
            }

            String encKey = AppUtils.substringBetween(response, "passwordKey=\"", 0, '\"');
            String str = AESCipher.decrypt(encKey, AESCipher.storedKey, AESCipher.storedIv);
            passwordKey = str.getBytes();
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Reads the value attribute that follows the SIGN, PAYINFO and USERINFO name markers in the
     * reply. For example, name="SIGN" value="s1" gives "sign=s1". The three values are sent as
     * URL-encoded sign, payInfo and userInfo pairs. The result ends with '&', so the widget pairs
     * that follow join on directly.
     */
    private String buildPayParams(String xml) {
        StringBuffer sb = new StringBuffer();
        int pos = xml.indexOf("name=\"SIGN\"");
        String str = AppUtils.substringBetween(xml, "value=\"", pos, '\"');
        sb.append("sign").append("=").append(AppUtils.urlEncode(str));
        pos = xml.indexOf("name=\"PAYINFO\"");
        str = AppUtils.substringBetween(xml, "value=\"", pos, '\"');
        sb.append("&").append("payInfo").append("=").append(AppUtils.urlEncode(str));
        pos = xml.indexOf("name=\"USERINFO\"");
        str = AppUtils.substringBetween(xml, "value=\"", pos, '\"');
        sb.append("&").append("userInfo").append("=").append(AppUtils.urlEncode(str));
        sb.append("&");
        return sb.toString();
    }

    /**
     * Sends only the checked radios before the pressed button, plus the button's own pair with its
     * attrValue unencrypted. Widgets set to INVISIBLE are skipped, but GONE ones are not. Channel
     * targets are rewritten and encrypted only when the current favorite channel is secure. All
     * other targets go to the form endpoint, with the action URL as the URL-encoded "n" parameter,
     * through sendForm.
     */
    final void submitRadioForm(BaseView bv, LPButton btn1, Task kv1)
            throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        passwordKey = null;
        sessionKey = null;
        sessionIv = null;
        String cipher = null;
        StringBuffer sb = new StringBuffer();
        if (needsSign) {
            cipher = buildEncryptedParams(kv1);
            if (cipher != null)
                sb.append(cipher);
        }

        View component;
        int count = components.size();
        for (int i = 0; i < count; i++) {
            component = (View) components.elementAt(i);
            if (component == btn1)
                break;
            if (component.getVisibility() == View.INVISIBLE)
                continue;
            if (component instanceof LPRadio) {
                if (!((LPRadio) component).isChecked())
                    continue;
                LPRadio radio = (LPRadio) component;
                sb.append(radio.jsonText);
                sb.append("=");
                cipher = encryptPayload(radio.encryptValue, radio.targetUrl, kv1);
                sb.append(AppUtils.urlEncode(cipher));
                sb.append("&");
            }
        }

        if (btn1.type != null) {
            sb.append(btn1.type);
            sb.append("=");
            cipher = btn1.attrValue;
            sb.append(AppUtils.urlEncode(cipher));
            sb.append("&");
        }
        if (extraParams != null) {
            sb.append(extraParams);
        }

        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '&')
            sb.deleteCharAt(sb.length() - 1);
        passwordKey = null;
        sessionKey = null;
        sessionIv = null;
        String body = sb.toString();

        sb.delete(0, sb.length());
        if (actionUrl.startsWith(AppConfig.baseUrl + "atompub/form")
                || actionUrl.startsWith(AppConfig.baseHost + "atompub/form")) {
            sb.append(actionUrl);
        } else if (actionUrl.startsWith("channel:")) {
            if (actionUrl.indexOf('?') == -1)
                actionUrl = actionUrl + "?";
            String chform = parseChformId(actionUrl);
            // keeps the ':' after "channel" so the scheme prefix forms "scheme://..."
            String channelUrl = AppConfig.scheme + actionUrl.substring(7);
            Channel channel1 = owner.favoriteChannels
                    .getCurrentChannel();
            // A non-secure channel sends its body unencrypted to the unrewritten channel URL.
            if (channel1.secure) {
                String x1 = "/channel/";
                String x2 = "/atompub/";
                int ix1 = channelUrl.indexOf(x1);
                int ix2 = channelUrl.indexOf(x2);
                if (ix1 != -1)
                    channelUrl = channelUrl.substring(0, ix1) + "/channel_s/"
                            + channelUrl.substring(ix1 + x1.length());
                else if (ix2 != -1)
                    channelUrl = channelUrl.substring(0, ix2) + "/atompub_s/"
                            + channelUrl.substring(ix2 + x2.length());
                body = AESCipher.encrypt(body, AESCipher.sessionKey,
                        AESCipher.sessionIv);
            }
            owner.serviceHelper.loadLink(bv, chform, true, channelUrl, body,
                    btn1.target);
            return;
        } else {
            // The current channel must be non-null here, because its id is read without a check.
            sb.append(AppConfig.baseUrl);
            sb.append("atompub/form?c=");
            sb.append(owner.channelState.currentChannel.getChannelId());
            sb.append("&n=");
            sb.append(AppUtils.urlEncode(actionUrl));
        }

        String url = sb.toString();
        // A secure channel whose URL contains neither marker ends up with a null URL.
        if (owner.channelState.currentChannel.secure) {
            String x1 = "/channel/";
            String x2 = "/atompub/";
            int ix1 = url.indexOf(x1);
            int ix2 = url.indexOf(x2);
            if (ix1 != -1)
                url = url.substring(0, ix1) + "/channel_s/"
                        + url.substring(ix1 + x1.length());
            else if (ix2 != -1)
                url = url.substring(0, ix2) + "/atompub_s/"
                        + url.substring(ix2 + x2.length());
            else
                url = null;
        }
        body = AESCipher.encrypt(body, AESCipher.sessionKey, AESCipher.sessionIv);
        owner.serviceHelper.sendForm(bv, url, body, btn1.target);
    }

    /**
     * Queues ActionCallback with the standard progress message and keeps the button's target.
     */
    private void submitAsync(LPButton btn, BaseView bv) {
       owner.taskQueue.showTaskKeep(bv, new ActionCallback(this, 0, bv, btn), false, btn.target);
        owner.taskQueue.setTitle(BoxBitmaps.getProgressMessage(2));
    }

    /**
     * Produces the leading signing pairs for a detail or radio submission. It first fetches and
     * decrypts the status reply, then branches on owner.sessionManager.lastStatus as it stands at
     * that point. Status 0 follows the url and params in the reply, posts to that url, and builds
     * sign, payInfo and userInfo pairs from the answer. Status 1 decrypts the password key and
     * returns "scode=" with the initial PIN and a trailing '&'. Any other status returns null, and
     * nothing is prepended.
     */
    String buildEncryptedParams(Task cb) {
        String ret = null;

        String response = fetchStatus(cb);
        if (owner.sessionManager.lastStatus == 0) {
            StringBuffer url1 = new StringBuffer();
            StringBuffer params1 = new StringBuffer();
            String str = null;

            // The reply's url and params attributes become the verification request. When either
            // is absent, null is passed in its place.
            parseUrlAndParams(response, url1, params1);
            if (url1.length() > 0)
                str = url1.toString();
            if (params1.length() > 0)
                ret = params1.toString();
            response = requestVerification(str, ret, cb);
            ret = buildPayParams(response);
        } else if (owner.sessionManager.lastStatus == 1) {
            parsePasswordKey(response);
            ret = "scode=" + owner.sessionManager.initialPin + "&";
        }
        owner.taskQueue.setTitle("正在提交数据");
        return ret;
    }

    /**
     * Encrypts a single field value according to encType. A null encType or null value returns the
     * value unchanged. "01" gives AES only; "A0" gives RSA with the embedded certificate only;
     * "A1" gives RSA and then AES; "login_aes" gives CryptoHelper with PageXmlHandler.abcText. Any
     * other code returns an empty string. The AES output is Base64 text under the submission key
     * cached in sessionKey and sessionIv. Failures are rethrown unchecked.
     */
    String encryptPayload(String encType, String plainText, Task cb) {
        try {
            String str = plainText;
            if (plainText != null && encType != null) {
                boolean bAESEncrypt = true;
                // Starts empty, so an unrecognized encType yields "" instead of the original text.
                plainText = "";
                if (encType.equals("01")) {
                    plainText = str;
                } else if (encType.equals("A0")) {
                    plainText = encryptWithCert(str);
                    bAESEncrypt = false;
                } else if (encType.equals("A1")) {
                    plainText = encryptWithCert(str);
                } else if (encType.equals("login_aes")) {
                    CryptoHelper aes = new CryptoHelper();
                    plainText = aes.encrypt(PageXmlHandler.abcText, str);
                    bAESEncrypt = false;
                } else {
                    bAESEncrypt = false;
                }
                // First AES field of a submission: a new key is negotiated before encrypting.
                // Later fields take the else branch and reuse it.
                if (bAESEncrypt && sessionKey == null && sessionIv == null) {
                    byte[] clientRandom;
                    // The client random has 32 bytes: the timestamp bytes followed by 28 random
                    // bytes. getTimeStampBytes must return at most 4 bytes for the copies to fit.
                    byte[] part1 = UserManager.getTimeStampBytes();
                    byte[] part2 = owner.sessionManager.randomBytes(28);
                    clientRandom = new byte[32];
                    System.arraycopy(part1, 0, clientRandom, 0, part1.length);
                    System.arraycopy(part2, 0, clientRandom, part1.length,
                            part2.length);
                    String encClientRandom = Base64Coder.encode(clientRandom);
                    String str2 = AppConfig.baseUrl + AppConfig.dynamicKeyPath;
                    String query2 = "clientrandom="
                            + AppUtils.urlEncode(encClientRandom);
                    String response = (String) owner.httpManager.sendRequest(str2,
                            query2, cb, null, null);
                    // A null or error reply aborts the whole field encryption with an exception,
                    // so the form is not sent.
                    if (response == null)
                        throw new NullPointerException("通讯异常。请咨询55500。");
                    else if (response.indexOf("<error") != -1) {
                        String t1 = AppUtils.substringBetween(response, "string=\"", 0, '\"');
                        throw new Exception(t1);
                    }
                    String serverRandom = AppUtils.substringBetween(response, "serverrandom=\"", 0, '\"');
                    byte[] bytes2 = Base64Coder.decode(serverRandom);
                    // The seed is the client random followed by the decoded server random. With
                    // this seed, a PRF over the session manager's pre-master random yields 48
                    // bytes of key data.
                    byte[] seed = new byte[clientRandom.length + bytes2.length];
                    System.arraycopy(clientRandom, 0, seed, 0, clientRandom.length);
                    System.arraycopy(bytes2, 0, seed, clientRandom.length, bytes2.length);
                    byte[] keyData = HmacUtil.prf(
                            owner.sessionManager.preMasterRandom,
                            HmacUtil.keyLabel(), seed, 48);
                    // The key is the first 32 bytes of the derived data. The IV is the slice that
                    // extractKeySlice takes from the same 48 bytes.
                    byte[] passBytes = UserManager.getFirst32Bytes(keyData);
                    byte[] iv = UserManager.extractKeySlice(keyData);
                    sessionKey = passBytes;
                    sessionIv = iv;
                    byte[] bytes = plainText.getBytes("UTF-8");
                    plainText = Base64Coder.encode(AESCipher.encryptBytes(
                            bytes, passBytes, iv));
                } else if (bAESEncrypt && sessionKey != null
                        && sessionIv != null) {
                    byte[] passBytes = sessionKey;
                    byte[] iv = sessionIv;
                    byte[] bytes = plainText.getBytes("UTF-8");
                    plainText = Base64Coder.encode(AESCipher.encryptBytes(bytes, passBytes, iv));
                }
            }
            return plainText;
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Creates the vector on first use and appends at the end. Order matters to every send, and the
     * same view can be added twice.
     */
    void addComponent(Component cmp) {
        if (components == null)
            components = new Vector();
        components.addElement(cmp);
    }

    /**
     * Entry point for a button press. It first rebinds baseView to the calling view, then
     * dispatches on its type. Buttons without a label, and views that are neither the detail nor
     * the login screen, are ignored. Exceptions are logged instead of propagated.
     */
    void handleButton(LPButton btn1, BaseView bv) {
        baseView = bv;
        try {
            if (btn1.label != null) {
                if (baseView instanceof BOCDetailView) {
                    handleDetailButton(btn1);
                } else if (baseView instanceof LPLoginView) {
                    handleLoginButton(btn1);
                }
            }
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
    }

    /**
     * Queues XmlParseCallback with both strings and the view on the shared page task queue.
     */
    public void postFormAsync(String f1, String f2, BaseView bv) {
        BaseView.pageManager.taskQueue.showTask(bv, new XmlParseCallback(this, 0, bv,
                f1, f2), false);
    }

    /**
     * Queues XmlRequestCallback with the URL buffer, params and view on the shared page task
     * queue.
     */
    public void postBufferAsync(StringBuffer url, String params, BaseView bv) {
        BaseView.pageManager.taskQueue.showTask(bv, new XmlRequestCallback(this, 0,
                bv, url, params), false);
    }

    /**
     * Tests by reference identity, not equals. With no components it returns false.
     */
    boolean containsView(View viw) {
        boolean ret = false;
        if (components != null)
            for (int i = 0; i < components.size(); i++) {
                View component = (View) components.elementAt(i);
                if (viw == component) {
                    ret = true;
                    break;
                }
            }
        return ret;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged. The
        // RuntimeException return type lets callers write "throw sneakyThrow(ex)" so the compiler
        // sees the branch end.
        throw (T) thrown;
    }
}
