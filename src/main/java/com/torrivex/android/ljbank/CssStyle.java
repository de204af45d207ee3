package com.torrivex.android.ljbank;

import java.util.HashMap;

/**
 * The style of one component, read from the page's style text. Numbers are kept as the page
 * writes them (px, the components scale where they need to); a width or height in percent is
 * taken of the screen width or height. Unset values: -1 for sizes, 0 for colours,
 * Integer.MIN_VALUE for the offsets top/left/right/bottom/leftMargin, null for the strings.
 */
public class CssStyle {
    /** Width and height in px; negative is unset (a layout then wraps its content). */
    int width = -1;
    int height = -1;
    /** Font size in px; -1 is unset. */
    int fontSize = -1;
    /** "bold" or "normal". */
    String fontWeight;
    /** ARGB colours, 0 is unset. */
    int color;
    int backgroundColor;
    /** Text and highlight colour of a select's items. */
    int textColor;
    int highlightColor;
    /** "local:name.png" for a bundled image, else a URL. */
    String backgroundImage;
    /** "left", "center" or "right". */
    String textAlign;
    /** Alignment of the component in its cell: "left", "center" or "right". */
    String align;
    /** Offsets (margins) as the page writes them. */
    int top = Integer.MIN_VALUE;
    int left = Integer.MIN_VALUE;
    int right = Integer.MIN_VALUE;
    int bottom = Integer.MIN_VALUE;
    int leftMargin = Integer.MIN_VALUE;
    /** "none" hides; a container also takes it as the key of its background image. */
    String display;
    /** Row height of a label in a table row; -1 is unset. */
    int trHeight = -1;
    /** Border width; -1 is unset. */
    int borderWidth = -1;
    /** Class name the style was written for (the part after the dot in the style text). */
    private String name;

    public CssStyle() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A new style holding base with every value that is set in over written on top. Either may be
     * null; both null gives null.
     */
    static CssStyle merge(CssStyle base, CssStyle over) {
        if (over == null) {
            return copy(base);
        }
        CssStyle result = base == null ? new CssStyle() : copy(base);
        if (over.width >= 0) result.width = over.width;
        if (over.height >= 0) result.height = over.height;
        if (over.fontSize > 0) result.fontSize = over.fontSize;
        if (over.fontWeight != null) result.fontWeight = over.fontWeight;
        if (over.color != 0) result.color = over.color;
        if (over.backgroundColor != 0) result.backgroundColor = over.backgroundColor;
        if (over.textColor != 0) result.textColor = over.textColor;
        if (over.highlightColor != 0) result.highlightColor = over.highlightColor;
        if (over.backgroundImage != null) result.backgroundImage = over.backgroundImage;
        if (over.textAlign != null) result.textAlign = over.textAlign;
        if (over.align != null) result.align = over.align;
        if (over.top != Integer.MIN_VALUE) result.top = over.top;
        if (over.left != Integer.MIN_VALUE) result.left = over.left;
        if (over.right != Integer.MIN_VALUE) result.right = over.right;
        if (over.bottom != Integer.MIN_VALUE) result.bottom = over.bottom;
        if (over.leftMargin != Integer.MIN_VALUE) result.leftMargin = over.leftMargin;
        if (over.display != null) result.display = over.display;
        if (over.trHeight > 0) result.trHeight = over.trHeight;
        if (over.borderWidth >= 0) result.borderWidth = over.borderWidth;
        if (over.name != null) result.name = over.name;
        return result;
    }

    /** A copy of style, or null for null. */
    static CssStyle copy(CssStyle style) {
        if (style == null) {
            return null;
        }
        CssStyle c = new CssStyle();
        c.width = style.width;
        c.height = style.height;
        c.fontSize = style.fontSize;
        c.fontWeight = style.fontWeight;
        c.color = style.color;
        c.backgroundColor = style.backgroundColor;
        c.textColor = style.textColor;
        c.highlightColor = style.highlightColor;
        c.backgroundImage = style.backgroundImage;
        c.textAlign = style.textAlign;
        c.align = style.align;
        c.top = style.top;
        c.left = style.left;
        c.right = style.right;
        c.bottom = style.bottom;
        c.leftMargin = style.leftMargin;
        c.display = style.display;
        c.trHeight = style.trHeight;
        c.borderWidth = style.borderWidth;
        c.name = style.name;
        return c;
    }

    /**
     * The six hex digits of a colour, without '#' or "0x": "#dcdcdc" gives "dcdcdc", "#abc" gives
     * "aabbcc". Colour names go through AppUtils.parseColor. The caller parses the digits with
     * radix 16 and adds the alpha.
     */
    static String normalizeColor(String value) {
        if (value == null) {
            return null;
        }
        String v = value.trim().toLowerCase();
        if (v.startsWith("#")) {
            v = v.substring(1);
        } else if (v.startsWith("0x")) {
            v = v.substring(2);
        }
        if (isHex(v)) {
            if (v.length() == 3) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 3; i++) {
                    sb.append(v.charAt(i)).append(v.charAt(i));
                }
                v = sb.toString();
            } else if (v.length() == 8) {
                // aarrggbb: the alpha is dropped, the caller makes the colour opaque
                v = v.substring(2);
            }
            return v;
        }
        String hex = Integer.toHexString(AppUtils.parseColor(value.trim()) & 0xFFFFFF);
        while (hex.length() < 6) {
            hex = "0" + hex;
        }
        return hex;
    }

    private static boolean isHex(String v) {
        if (v.length() != 3 && v.length() != 6 && v.length() != 8) {
            return false;
        }
        for (int i = 0; i < v.length(); i++) {
            if (Character.digit(v.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opaque ARGB of a colour value, through normalizeColor; 0 (unset) for "transparent", "none"
     * or a value that can't be read.
     */
    static int parseColorValue(String value) {
        if (value.equalsIgnoreCase("transparent") || value.equalsIgnoreCase("none")) {
            return 0;
        }
        try {
            return Integer.parseInt(normalizeColor(value), 16) | 0xFF000000;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Parses the page's style text ("<style>.title{color:#333333;font-size:14px} select{..}
     * a:active{..}</style>", with or without the style tags and a CDATA section) into the
     * renderer's maps: a selector ".name" goes to classStyles under "name", any other selector
     * (a tag, "a:active", "button:active") to tagStyles under its text. A selector met again is
     * merged over its earlier style. Either map may be null to skip that kind.
     */
    static void parseStyleSheet(String text, HashMap tagStyles, HashMap classStyles) {
        if (text == null) {
            return;
        }
        String sheet = text.replace("<![CDATA[", " ").replace("]]>", " ")
                .replace("<style>", " ").replace("</style>", " ");
        // comments
        int c;
        while ((c = sheet.indexOf("/*")) >= 0) {
            int e = sheet.indexOf("*/", c + 2);
            sheet = sheet.substring(0, c) + (e < 0 ? "" : sheet.substring(e + 2));
        }
        int pos = 0;
        while (pos < sheet.length()) {
            int open = sheet.indexOf('{', pos);
            if (open < 0) {
                break;
            }
            int close = sheet.indexOf('}', open + 1);
            if (close < 0) {
                close = sheet.length();
            }
            String selectors = sheet.substring(pos, open);
            CssStyle style = parse(sheet.substring(open + 1, close));
            String[] names = selectors.split(",");
            for (int i = 0; i < names.length; i++) {
                String sel = names[i].trim();
                if (sel.length() == 0) {
                    continue;
                }
                HashMap target = tagStyles;
                if (sel.startsWith(".")) {
                    sel = sel.substring(1);
                    target = classStyles;
                }
                if (target != null) {
                    target.put(sel, merge((CssStyle) target.get(sel), style));
                }
            }
            pos = close + 1;
        }
    }

    /**
     * Parses declarations "color:#ff0000; font-size:14px" (a rule body or a style attribute) into
     * a new style. Unknown properties are skipped.
     */
    static CssStyle parse(String declarations) {
        CssStyle style = new CssStyle();
        if (declarations == null) {
            return style;
        }
        String[] decls = declarations.split(";");
        for (int i = 0; i < decls.length; i++) {
            int colon = decls[i].indexOf(':');
            if (colon > 0) {
                style.setProperty(decls[i].substring(0, colon).trim().toLowerCase(),
                        decls[i].substring(colon + 1).trim());
            }
        }
        return style;
    }

    /** Sets the field a CSS property names; an unreadable value leaves the field unset. */
    void setProperty(String property, String value) {
        if (value.length() == 0) {
            return;
        }
        if (property.equals("width")) {
            width = parseSize(value, AppUtils.screenWidth, width);
        } else if (property.equals("height")) {
            height = parseSize(value, AppUtils.screenHeight, height);
        } else if (property.equals("font-size")) {
            fontSize = parseSize(value, 0, fontSize);
        } else if (property.equals("font-weight")) {
            fontWeight = value.toLowerCase();
        } else if (property.equals("color")) {
            color = parseColorValue(value);
        } else if (property.equals("background-color")) {
            backgroundColor = parseColorValue(value);
        } else if (property.equals("background-image")) {
            backgroundImage = parseUrl(value);
        } else if (property.equals("background")) {
            if (value.startsWith("url(") || value.startsWith("local:")) {
                backgroundImage = parseUrl(value);
            } else {
                backgroundColor = parseColorValue(value);
            }
        } else if (property.equals("text-color")) {
            textColor = parseColorValue(value);
        } else if (property.equals("highlight-color")) {
            highlightColor = parseColorValue(value);
        } else if (property.equals("text-align")) {
            textAlign = value.toLowerCase();
        } else if (property.equals("align")) {
            align = value.toLowerCase();
        } else if (property.equals("top") || property.equals("margin-top")) {
            top = parseSize(value, 0, top);
        } else if (property.equals("left")) {
            left = parseSize(value, 0, left);
        } else if (property.equals("right") || property.equals("margin-right")) {
            right = parseSize(value, 0, right);
        } else if (property.equals("bottom") || property.equals("margin-bottom")) {
            bottom = parseSize(value, 0, bottom);
        } else if (property.equals("margin-left")) {
            leftMargin = parseSize(value, 0, leftMargin);
        } else if (property.equals("display")) {
            display = value;
        } else if (property.equals("tr-height")) {
            trHeight = parseSize(value, AppUtils.screenHeight, trHeight);
        } else if (property.equals("border-width")) {
            borderWidth = parseSize(value, 0, borderWidth);
        }
    }

    /**
     * "12px" or "12" gives 12, "-5px" gives -5, "50%" gives half of whole (whole 0: unchanged).
     * Anything unreadable gives old.
     */
    private static int parseSize(String value, int whole, int old) {
        String v = value.trim().toLowerCase();
        boolean percent = v.endsWith("%");
        int end = 0;
        while (end < v.length() && (Character.isDigit(v.charAt(end)) || v.charAt(end) == '.'
                || (end == 0 && (v.charAt(0) == '-' || v.charAt(0) == '+')))) {
            end++;
        }
        try {
            float f = Float.parseFloat(v.substring(0, end));
            if (percent) {
                return whole > 0 ? (int) (whole * f / 100F) : old;
            }
            return (int) f;
        } catch (Exception e) {
            return old;
        }
    }

    /** url(local:bg.png), url('x') or a bare value: the text inside, without quotes. */
    private static String parseUrl(String value) {
        String v = value.trim();
        if (v.startsWith("url(")) {
            int end = v.indexOf(')');
            v = v.substring(4, end < 0 ? v.length() : end).trim();
        }
        if (v.length() >= 2 && (v.charAt(0) == '\'' || v.charAt(0) == '"')) {
            v = v.substring(1, v.length() - 1);
        }
        return v;
    }
}
