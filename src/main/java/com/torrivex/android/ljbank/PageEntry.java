package com.torrivex.android.ljbank;

/**
 * One entry of a PageStack: a page (PoiInfo) and the id it has in the list. PageStack.indexOfId,
 * select and getSelected find entries by that id.
 */
public class PageEntry {
    /** The page this entry stands for. */
    final PoiInfo parent;
    /** Id of the entry in its list; ListPageStack numbers the pending page 0 and the rest 1 to 9. */
    private int count;

    PageEntry(final PoiInfo parent) {
        this.parent = parent;
    }

    /** The id of the entry. */
    public int getCount() {
        return count;
    }

    void setCount(final int count) {
        this.count = count;
    }
}
