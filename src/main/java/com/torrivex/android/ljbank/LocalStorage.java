/*
 * Groups twelve PreferenceDb stores, each opened under its own name from one Activity, with
 * helpers that read a key from a chosen store and write only non-null values.
 */
package com.torrivex.android.ljbank;

import android.app.Activity;

public class LocalStorage {

    /**
     * Starts false in the constructor and becomes true once flushAll has run; nothing here clears
     * it again.
     */
    boolean flushed;
    final PreferenceDb lightPoleDb;
    final PreferenceDb messageList;
    final PreferenceDb session;
    final PreferenceDb poiStore;
    final PreferenceDb channelHistory;
    final PreferenceDb userCode;  // 登录号码db
    final PreferenceDb activeCode;// 激活号码db
    final PreferenceDb mobileNo;
    final PreferenceDb autoText;
    final PreferenceDb saveProperty;
    final PreferenceDb accountNum;
    final PreferenceDb appVersion;

    LocalStorage(Activity a) {
        flushed = false;
        lightPoleDb = new PreferenceDb(a, "LightPole_DB");
        messageList = new PreferenceDb(a, "LP_MESSAGE_LIST");
        session = new PreferenceDb(a, "LP_SESSION");
        poiStore = new PreferenceDb(a, "LP_POI");
        channelHistory = new PreferenceDb(a, "LP_CHANNEL_HISTORY");
        userCode = new PreferenceDb(a, "UserCode_DB");
        activeCode = new PreferenceDb(a, "ACTIVE_CODE");
        mobileNo = new PreferenceDb(a, "MOBILE_NO");
        autoText = new PreferenceDb(a, "AutoText_DB");
        saveProperty = new PreferenceDb(a, "SAVEPROPERTY_DB");
        accountNum = new PreferenceDb(a, "ACCOUNTNUM_DB");
        appVersion = new PreferenceDb(a, "APPVERSION_DB");
    }

    public String getValue(PreferenceDb storage, String key) {
        return storage.read(key);
    }

    /**
     * Calls loadAll on only four stores: message list, session, POI and channel history. The light
     * pole, code, mobile, text, property, account and version stores are left alone.
     */
    void flushAll() {
        flushed = true;
        messageList.loadAll();
        session.loadAll();
        poiStore.loadAll();
        channelHistory.loadAll();
    }

    /**
     * A null value is skipped without saving, so any entry already stored under the key stays as
     * it was.
     */
    void putValue(PreferenceDb storage, String key, String value) {
        if (value != null) storage.save(key, value);
    }

}
