/*
 * A navigable channel that holds its metadata, a list of form fields that buildQueryString turns
 * into a URL-encoded query, a list of PoiInfo items sorted by a key chosen from sortType, and up
 * to four recent queries kept newest first. sortType drives the type code, the default sort key
 * and isAllowed, and each setter of sortType also copies the new type code into counter. Equality
 * and hashing use only the shortcut field, so collections match channels by shortcut. No method
 * synchronizes its state.
 */
package com.torrivex.android.ljbank;

import android.graphics.Bitmap;

import com.torrivex.android.bank.color.BitmapUtil;

import java.util.Vector;

public final class Channel {
    /**
     * Set only by decodeImage from raw bytes.
     */
    Bitmap image;
    private int depth;
    /**
     * Stays -1 until setNumber parses a valid integer.
     */
    private int number;
    private int flags;
    private int sortType;
    /**
     * When null, getSortKey falls back to the key chosen by sortType.
     */
    private String sortKey;
    private String extraInfo;
    private String url;
    private String subtitle;
    private String channelId;
    private String tagline;
    private String tag;
    private String name;
    private String summary;
    private String section;
    String label;
    private String detail;
    private String param;
    private String parentId;
    private String subchannel;
    private boolean selected;
    private boolean collapsed;
    private boolean loaded;
    public String description;
    public String shortcut;
    public String title;
    /** Short name of the channel, kept with the home grid's saved shortcuts. */
    public String shortName;
    public String note;
    public boolean secure;
    /**
     * Created in the constructor; addFormField also creates it if it is null, and
     * getFormFieldCount treats null as zero.
     */
    private Vector formFields;
    Bitmap thumbnail;
    /**
     * Holds the query from buildQueryString, or the entry that promoteHistory moves to the front.
     */
    String queryString;
    /** The meta text of the channel's last entry list (PageXmlHandler mode 5). */
    String meta;
    Vector sortedItems;
    /**
     * Filled from index 0 with no gaps and newest first, so the first null marks the count.
     */
    private final String[] recentQueries;
    /**
     * Its type must always equal getTypeCode(); the constructor and both sortType setters reassign
     * it.
     */
    final ChannelQueue counter;
    private final ChannelRepository repository;
    SessionInfo group;
    boolean pinned;

    /**
     * sortType starts at 0, which maps to type code 1, so counter.type begins as 1.
     */
    public Channel(ChannelRepository repository) {
        this.tagline = "";
        this.repository = repository;
        this.formFields = new Vector();
        this.depth = 0;
        this.parentId = null;
        this.number = -1;
        this.note = null;
        this.flags = 0;
        this.loaded = false;
        this.collapsed = false;
        this.sortedItems = new Vector();
        this.recentQueries = new String[4];
        this.counter = new ChannelQueue();
        this.counter.type = getTypeCode();
    }

    public void markLoaded() {
        this.loaded = true;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    void setDepth(int newDepth) {
        this.depth = newDepth;
    }

    public int getDepth() {
        return this.depth;
    }

    /**
     * Inserts before the first stored item that compares less than or equal under the current sort
     * key, so the new item goes ahead of equal ones.
     */
    public void addSortedItem(PoiInfo item) {
        String sortField = getSortKey();
        if (!this.sortedItems.isEmpty()) {
            int len = this.sortedItems.size();
            int i = 0;
            while (true) {
                if (i >= len) {
                    break;
                } else if (item.compareBy((PoiInfo) this.sortedItems.elementAt(i), sortField) <= 0) {
                    this.sortedItems.insertElementAt(item, i);
                    break;
                } else {
                    i++;
                }
            }
            // An item that would go at the end is appended only while fewer than nine items are
            // stored: with three stored it lands at index 3, with nine or more it is dropped.
            // Insertions earlier in the list are not capped.
            if (i >= len && i < 9) {
                this.sortedItems.addElement(item);
                return;
            } else if (i == 9) {
                return;
            } else {
                return;
            }
        }
        this.sortedItems.addElement(item);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    public void setChannelId(String code) {
        this.channelId = code;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return this.detail;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getSection() {
        return this.section;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentId() {
        return this.parentId;
    }

    /**
     * An unparsable string prints a stack trace and leaves the previous number unchanged.
     */
    public void setNumber(String number) {
        try {
            this.number = Integer.parseInt(number);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public int getNumber() {
        return this.number;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getParam() {
        return this.param;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
        this.counter.type = getTypeCode();
    }

    public int getSortType() {
        return this.sortType;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    public String getTagline() {
        return this.tagline;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return this.tag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    void setExtraInfo(String value) {
        this.extraInfo = value;
    }

    public void setSubchannel(String subchannel) {
        this.subchannel = subchannel;
    }

    public String getSubchannel() {
        return this.subchannel;
    }

    /**
     * sortType 2 or 3 gives 2, 5 gives 3, and every other value, including 0, gives 1.
     */
    public int getTypeCode() {
        switch (this.sortType) {
            case 1:
            case 4:
            default:
                return 1;
            case 2:
            case 3:
                return 2;
            case 5:
                return 3;
        }
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    void resetCounter() {
        this.counter.setCount(1);
    }

    void decodeImage(byte[] data) {
        this.image = BitmapUtil.decodeBytes(data);
    }

    /**
     * True only for type code 1 with at least one form field.
     */
    boolean isSearchable() {
        return getTypeCode() == 1 && getFormFieldCount() > 0;
    }

    public int getFormFieldCount() {
        return this.formFields == null ? 0 : this.formFields.size();
    }

    Vector getFormFields() {
        return this.formFields;
    }

    void addFormField(BankItem item) {
        if (this.formFields == null) {
            this.formFields = new Vector();
        }
        this.formFields.addElement(item);
    }

    /**
     * Builds "code=value" pairs joined by '&'. Label fields are skipped, and radio fields count
     * only when selected. An unselected checkbox keeps its key with an empty value, and other
     * values are trimmed and URL-encoded. For example text a=" x ", an unselected radio r and an
     * unselected checkbox c give "a=x&c=". At least one field must contribute.
     */
    void buildQueryString() {
        StringBuffer buffer = new StringBuffer();
        int size = getFormFieldCount();
        for (int i = 0; i < size; i++) {
            BankItem field = (BankItem) this.formFields.elementAt(i);
            if (!field.groupName.equals("label") && (!field.groupName.equals("radio") || field.selected)) {
                buffer.append("&");
                buffer.append(field.code);
                buffer.append("=");
                if (field.groupName.equals("checkbox") && !field.selected) {
                    continue;
                } else if (field.value != null) {
                    buffer.append(AppUtils.urlEncode(field.value.trim()));
                }
            }
        }
        // Drops the leading '&'; if no field contributed, the buffer is empty and deleteCharAt
        // throws.
        buffer.deleteCharAt(0);
        this.queryString = buffer.toString();
        // Only a channel with exactly one form field records its query in the history.
        if (this.formFields.size() == 1) {
            addHistory(this.queryString);
        }
    }

    /**
     * False only for sortType 5.
     */
    boolean isAllowed() {
        switch (this.sortType) {
            case 5:
                return false;
            default:
                return true;
        }
    }

    /**
     * Two channels are equal when their shortcuts are equal or both null; no other field is
     * compared.
     */
    public boolean equals(Object channel) {
        if (this == channel) {
            return true;
        }
        if (channel == null) {
            return false;
        }
        if (getClass() != channel.getClass()) {
            return false;
        }
        Channel other = (Channel) channel;
        if (this.shortcut == null) {
            if (other.shortcut != null) {
                return false;
            }
        } else if (!this.shortcut.equals(other.shortcut)) {
            return false;
        }
        return true;
    }

    public int getItemCount() {
        return this.sortedItems.size();
    }

    public String getSortKey() {
        return this.sortKey == null ? defaultSortKey() : this.sortKey;
    }

    /**
     * Hashes only the shortcut, matching equals.
     */
    public int hashCode() {
        int result = 31 + (this.shortcut == null ? 0 : this.shortcut.hashCode());
        return result;
    }

    public void clearItems() {
        this.sortedItems.removeAllElements();
    }

    /**
     * Clears the stored items, then insertion-sorts the input: every item after the first goes
     * before the first stored item that is strictly greater. Equal keys therefore keep their input
     * order. Null or empty input throws EmptyChannelException after the clear, leaving the list
     * empty.
     */
    public void loadSortedItems(Vector items) throws EmptyChannelException {
        this.sortedItems.removeAllElements();
        if (items == null || items.isEmpty()) {
            throw new EmptyChannelException("没有相关内容.");
        }
        String sortField = getSortKey();
        this.sortedItems.addElement(items.elementAt(0));
        int count = items.size();
        for (int i = 1; i < count; i++) {
            PoiInfo item = (PoiInfo) items.elementAt(i);
            boolean added = false;
            int stored = this.sortedItems.size();
            int j = 0;
            while (true) {
                if (j >= stored) {
                    break;
                } else if (item.compareBy((PoiInfo) this.sortedItems.elementAt(j), sortField) < 0) {
                    this.sortedItems.insertElementAt(item, j);
                    added = true;
                    AppUtils.logDebug("inserted " + item.getName() + " at " + Integer.toString(j));
                    break;
                } else {
                    j++;
                }
            }
            if (!added) {
                this.sortedItems.addElement(item);
            }
        }
    }

    /**
     * Swaps entry target with entry 0 and makes it the current query; target must be within the
     * four slots.
     */
    void promoteHistory(int target) {
        String tmp = this.queryString = this.recentQueries[target];
        this.recentQueries[target] = this.recentQueries[0];
        this.recentQueries[0] = tmp;
    }

    /**
     * Type 4 sorts by "Time"; any other type sorts by "Distance".
     */
    private String defaultSortKey() {
        return this.sortType == 4 ? "Time" : "Distance";
    }

    /**
     * Counts the entries before the first null, or returns 4 when all slots are full.
     */
    int historyCount() {
        for (int j = 0; j < this.recentQueries.length; j++) {
            if (this.recentQueries[j] == null) {
                return j;
            }
        }
        return this.recentQueries.length;
    }

    /**
     * Moves query to the front. A duplicate is removed first by shifting later entries left. Then
     * each entry moves one slot down, which drops the oldest when all four are full. For example
     * [a,b,c,d] plus c gives [c,a,b,d], and [a,b,c,d] plus e gives [e,a,b,c].
     */
    void addHistory(String query) {
        int len = historyCount();
        int i = 0;
        while (true) {
            if (i >= len) {
                break;
            } else if (!this.recentQueries[i].equals(query)) {
                i++;
            } else {
                while (i < len - 1) {
                    this.recentQueries[i] = this.recentQueries[i + 1];
                    i++;
                }
                this.recentQueries[len - 1] = null;
                break;
            }
        }
        // Working from slot 2 down to 0 keeps each entry from being overwritten before it is
        // copied.
        for (int j = 2; j >= 0; j--) {
            if (this.recentQueries[j] != null) {
                this.recentQueries[j + 1] = this.recentQueries[j];
            }
        }
        this.recentQueries[0] = query;
        AppUtils.logDebug("channel " + this.name + " added history " + query + " size " + historyCount());
    }

    /**
     * Puts query in the first empty slot without checking for duplicates; when all four slots are
     * full nothing happens.
     */
    void appendHistory(String query) {
        for (int j = 0; j < 4; j++) {
            if (this.recentQueries[j] == null) {
                this.recentQueries[j] = query;
                return;
            }
        }
    }

    /**
     * Unlike setNumber, a non-numeric string throws NumberFormatException here.
     */
    void setSortTypeFromString(String bankItem) {
        this.sortType = Integer.parseInt(bankItem);
        this.counter.type = getTypeCode();
    }

    /**
     * Thrown by loadSortedItems when it receives no items.
     */
    static final class EmptyChannelException extends Exception {
        EmptyChannelException(String msg) {
            super(msg);
        }
    }
}
