/*
 * Background task that sends a gesture-lock result to the server and feeds the XML reply into the
 * page manager. execute builds the URL, switches it to secure paths, sends it through httpManager,
 * parses the reply with the shared PageXmlHandler and pushes the resulting entry onto
 * channelState. onResult then peeks that entry to refresh detailView. onFinish reports a timeout
 * through the page manager and any other error on the lock view.
 */
package com.torrivex.android.ljbank;

import android.util.Xml;

import com.torrivex.android.bank.crypto.CryptoHelper;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.xml.sax.SAXException;

class SyncRequest extends Task
{
    final LPGestureLockView lockView;
    final String url;
    final String param;
    final BaseView parentView;
    final BOCDetailView detailView;

    SyncRequest(final LPGestureLockView lockView, final int newVersion, final String url, final String param, final BaseView parentView, final BOCDetailView detailView) {
        super(newVersion);
        this.lockView = lockView;
        this.url = url;
        this.param = param;
        this.parentView = parentView;
        this.detailView = detailView;
    }

    @Override
    public void execute(final TaskQueue executingQueue) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, SAXException {
        final String body = "";
        // Drops the first two characters of url and prefixes AppConfig.scheme, so url must be at
        // least two characters long.
        String requestUrl = AppConfig.scheme + this.url.substring(2);
        // With no param, the no-prompt checkbox adds 1 or 0; otherwise param is shift-encoded with
        // encoderRandom and encrypted with CryptoHelper before being appended.
        if ("".equals(this.param)) {
            if (this.lockView.noPromptCheckBox.isChecked()) {
                requestUrl += "1";
            }
            else {
                requestUrl += "0";
            }
        }
        else {
            requestUrl += new CryptoHelper().encrypt(PageXmlHandler.abcText, (String)this.lockView.encoder.encodeShift(this.lockView.encoderRandom.intValue(), this.param));
        }
        // Use the secure variants of the endpoint paths.
        final int index = requestUrl.indexOf("/atompub/");
        String secureUrl = requestUrl;
        // Only the first /atompub/ is replaced, e.g. a/atompub/b becomes a/atompub_s/b; a URL
        // without it is kept as is.
        if (index != -1) {
            secureUrl = requestUrl.substring(0, index) + "/atompub_s/" + requestUrl.substring("/atompub/".length() + index);
        }
        final Channel channel = this.parentView.pageManager.favoriteChannels.getCurrentChannel();
        String channelUrl;
        // The /channel/ rewrite applies only when the favorite channels' current channel is
        // secure, and it follows the same first-match rule.
        if (channel != null && channel.secure) {
            final int channelIndex = secureUrl.indexOf("/channel/");
            String replaced = null;
            if (channelIndex != -1) {
                replaced = secureUrl.substring(0, channelIndex) + "/channel_s/" + secureUrl.substring("/channel/".length() + channelIndex);
            }
            String candidate;
            if ((candidate = replaced) == null) {
                candidate = secureUrl;
            }
            channelUrl = candidate;
        }
        else {
            channelUrl = secureUrl;
        }
        String encryptedBody = body;
        if (body != null) {
            try {
                // A failed encryption is printed, and the request goes out with the unencrypted
                // body.
                encryptedBody = AESCipher.encrypt("", AESCipher.sessionKey, AESCipher.sessionIv);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        String response = (String)this.parentView.pageManager.httpManager.sendRequest(channelUrl, encryptedBody, this, null, null);
        // This check uses channelState.currentChannel, not the channel read above; a secure reply
        // not starting with < is run through transformString before parsing.
        if (this.parentView.pageManager.channelState.currentChannel.secure && !response.startsWith("<")) {
            response = this.parentView.pageManager.transformString(response);
        }
        // The handler is created on first use and shared through the page manager; setup(4,
        // detailView) runs before every parse here.
        if (this.parentView.pageManager.xmlHandler == null) {
            this.parentView.pageManager.xmlHandler = new PageXmlHandler(this.parentView.pageManager);
        }
        this.parentView.pageManager.xmlHandler.setup(4, this.detailView);
        Xml.parse(response, this.parentView.pageManager.xmlHandler);
        // onResult reads this entry back with peekPoi, so it depends on execute having pushed it.
        this.parentView.pageManager.channelState.pushPoi(this.parentView.pageManager.xmlHandler.getEntry());
    }

    @Override
    public void onResult(final TaskQueue executingQueue) {
        this.detailView.refreshUi();
        this.detailView.sessionActive = false;
        this.detailView.showResult(this.parentView.pageManager.channelState.peekPoi());
        AppUtils.refreshOnUiThread(this.detailView);
        super.onResult(executingQueue);
    }

    @Override
    public void onFinish(final TaskQueue taskQueue) {
        // Only an httpManager errorType equal to timeout, ignoring case, goes to the page
        // manager's login-failure path.
        if (this.parentView.pageManager.httpManager != null && this.parentView.pageManager.httpManager.errorType != null && this.parentView.pageManager.httpManager.errorType.equalsIgnoreCase("timeout")) {
            this.parentView.pageManager.parseXmlView(this.detailView, AppUtils.wrapMessage(this.parentView.pageManager.httpManager.errorMessage));
            this.parentView.pageManager.handleLoginFailure(this.detailView);
        }
        else {
            final String errorMessage = this.getErrorMessage();
            String message;
            // Only the part before '|' is shown.
            if (errorMessage != null && errorMessage.contains("|")) {
                // e.g. msg|code yields msg; a message without | is shown whole, and null is passed
                // on as is.
                message = errorMessage.substring(0, errorMessage.indexOf("|"));
            }
            else {
                message = errorMessage;
            }
            // The gesture view is marked failed and blocked before the redraw is posted to the UI
            // thread.
            this.lockView.gestureView.setResult(false);
            this.lockView.gestureView.setCanContinue(false);
            this.parentView.runOnUiThread(new InvalidateTask(this));
            this.lockView.postToActivity(this.parentView, message);
        }
        super.onFinish(taskQueue);
    }
}
