/*
 * Data holder for a point of interest: text fields, tags, extra key/value pairs, sorted occurrence
 * times, and image URLs with their downloaded bitmaps. compareBy orders two POIs by a named field
 * and falls back to distance, using the static sortField and sortDirection. refreshImages queues
 * an ImageLoadTask when URLs outnumber bitmaps; that task calls chooseImageCount and then fills
 * bitmaps.
 */
package com.torrivex.android.ljbank;

import java.util.Locale;
import java.util.Vector;

public class PoiInfo extends SessionInfo {
    String name;
    String query;
    String description;
    String address;
    String phone;
    /**
     * Boxed Long times in milliseconds, kept in ascending order by addOccurrence.
     */
    private Vector occurrences = new Vector();
    String rating;
    String updated;
    String website;
    int distance;
    Vector tags;
    String notes;
    String category;
    String source;
    Vector reviews = new Vector();
    /**
     * extraKeys and extraValues are parallel lists: the same index gives a key and its value.
     */
    Vector extraKeys = new Vector(); /* String */
    Vector extraValues = new Vector(); /* String */
    boolean loaded = false;
    long createdTime = System.currentTimeMillis();
    Vector bitmaps = new Vector();   /* Bitmap */
    Vector imageUrls = new Vector(); /* String */
    Vector unusedUrls = new Vector();
    Vector pendingUrls = new Vector();
    int displayCount = 0;
    int imageTotal = 0;
    /**
     * Shared by all instances; compareBy passes them to distanceSquared for its fallback ordering.
     */
    static int sortField, sortDirection;

    public int compareBy(PoiInfo pi2, String sortBy) {
        // For each named field, null sorts after non-null and two nulls compare equal. Name
        // ignores case by upper-casing in the default locale; Rating and Time are negated so
        // larger strings come first.
        if (sortBy.equals("Phone")) {
            if (phone == null) return (pi2.phone == null) ? 0 : 1;
            return (pi2.phone == null) ? -1 : phone.compareTo(pi2.phone);
        } else if (sortBy.equals("Name")) {
            if (name == null) return (pi2.name == null) ? 0 : 1;
            return (pi2.name == null) ? -1 : name.toUpperCase(Locale.getDefault()).compareTo(pi2.name.toUpperCase(Locale.getDefault()));
        } else if (sortBy.equals("Address")) {
            if (address == null) return (pi2.address == null) ? 0 : 1;
            return (pi2.address == null) ? -1 : address.compareTo(pi2.address);
        } else if (sortBy.equals("Rating")) {
            if (rating == null) return (pi2.rating == null) ? 0 : 1;
            return (pi2.rating == null) ? -1 : -rating.compareTo(pi2.rating);
        } else if (sortBy.equals("Time")) {
            if (updated == null) return (pi2.updated == null) ? 0 : 1;
            return (pi2.updated == null) ? -1 : -updated.compareTo(pi2.updated);
        }
        // Entries that are not valid sort after valid ones and compare equal to each other.
        if (!isValid()) return pi2.isValid() ? 1 : 0;
        if (!pi2.isValid()) return -1;
        int d1 = distanceSquared(sortField, sortDirection);
        int d2 = pi2.distanceSquared(sortField, sortDirection);
        // Explicit comparisons rather than d1 - d2 avoid int overflow on large distances.
        return (d1 < d2)? -1 : (d1 == d2)? 0 : 1;
    }

    public String getName() { return name; }

    void addOccurrence(long vt) {
        int i;
        // Inserts before the first larger time, so equal times go after existing ones; e.g. [10,
        // 30] plus 20 gives [10, 20, 30].
        for (i = 0; i < occurrences.size(); i++) {
            if ((Long)occurrences.elementAt(i) > vt) {
                occurrences.insertElementAt(vt, i);
                break;
            }
        }
        // Reached with i at size only when no larger element was found, including an empty list,
        // so vt is appended at the end.
        if (i >= occurrences.size()) occurrences.addElement(vt);
        StringBuffer buf = new StringBuffer();
        AppUtils.appendDateTime(vt, buf);
        AppUtils.logDebug("added occurrence " + vt + " time " + buf.toString());
    }

    void refreshImages(AppContext ac, BaseView bv) {
        boolean refresh = false;
        // Only a positive imageTotal with fewer bitmaps than URLs triggers a download task, which
        // is given priority 2.
        if ((imageTotal > 0) && (imageUrls.size() > bitmaps.size())) refresh = true;
        if (refresh) ac. taskQueue.queueTask(new ImageLoadTask(this, 2));
    }

    void addTag(String tag) {
        if (tags == null) tags = new Vector();
        tags.addElement(tag);
    }

    void setExtra(String name, String value) {
        // Phone goes to its own field; any other name is appended, so a repeated name keeps every
        // value.
        if (name.equals("Phone")) {
            phone = value;
        } else {
            extraKeys.addElement(name);
            extraValues.addElement(value);
        }
    }

    void chooseImageCount() {
        // E.g. imageTotal 5 on a 240-wide screen gives 3, on a 160-wide screen gives 2; imageTotal
        // 0 or 1 gives 1.
        if ((imageTotal > 2) && (AppUtils.screenWidth > 192)) {
            displayCount = 3;
        } else if ((imageTotal > 1) && (AppUtils.screenWidth > 128)) {
            displayCount = 2;
        } else {
            displayCount = 1;
        }
    }

    public void setName(String n) {
        // A null name leaves the current name unchanged.
        if (n == null) return;
        int idx = n.indexOf("Review Of");
        if (idx >= 0) {
            // idx + 10 skips the nine-character marker and one more character, so "Review Of Cafe"
            // becomes "Cafe".
            this.name = n.substring(idx+10);
        } else {
            this.name = n;
        }
    }

    void setUpdated(String s) {
        // An empty string is ignored and the previous value is kept.
        if (s.length() > 0) {
            try {
                updated = s;
            } catch (Exception e) {
                AppUtils.logDebug("date = " + s);
                AppUtils.logError("POI-setUpdated:", e);
                updated = null;
            }
        }
    }

    void addOccurrenceFromString(String s) {
        try {
            // Input is in seconds; e.g. "60" is stored as 60000 ms. A non-numeric string is logged
            // and adds nothing.
            addOccurrence(Long.parseLong(s) * 1000);
        } catch (Exception e) {
            AppUtils.logError("POI-addOccurrence:", e);
        }
    }
}
