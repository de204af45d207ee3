/*
 * Stand-in for the bank server's pages and services (the session protocol is in BankServer):
 * routes each request to the data files under stubs/bankserver/data/ and computes the reply from
 * the request and those files (identity and channel list, pages, form checks and result pages,
 * login, bulletin count, check code, QR payment page, help, location).
 */
package bankserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

final class BankRoutes {

    /** Entries of a channel list per page (the client asks with p=1, 2, ...). */
    private static final int PAGE_SIZE = 10;

    final String baseUrl;
    private final String lpUrl;
    private final Path dataDir;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger serials = new AtomicInteger();
    /** Login name -> the time of that user's latest login in this run. */
    private final Map<String, String> lastLogins = new ConcurrentHashMap<>();
    /** The code of the last check-code image sent. */
    volatile String lastCheckCode;
    /** The last location uploaded (location/add), "latitude,longitude". */
    volatile String lastLocation;
    /** The decoded values of the last form submit, with its form id under "form". */
    volatile Map<String, String> lastForm;

    BankRoutes(final Path dataDir, final String baseUrl) {
        this.dataDir = dataDir;
        this.baseUrl = baseUrl;
        this.lpUrl = "lp" + baseUrl.substring(baseUrl.indexOf(':'));
    }

    /**
     * The InitContent of a new session: the phone identity with the channel list, or with login
     * the login page (the client shows it in its login view).
     */
    String initContent(final BankServer.Session s, final boolean login) throws IOException {
        return login ? loginPage(s) : identity(s, false);
    }

    /** The login page as the session layer sends it (InitContent, get_main, myapp). */
    private String loginPage(final BankServer.Session s) throws IOException {
        return new String(page("pages/login_app.xml", values(s), BankServer.Reply.NONE).body, StandardCharsets.UTF_8);
    }

    BankServer.Reply route(final BankServer.Request r) throws IOException {
        String path = r.path.startsWith("/") ? r.path.substring(1) : r.path;
        if (path.startsWith("images/"))
            return image(path.substring("images/".length()));
        if (path.equals("checkcode"))
            return checkCode(r.session);
        if (path.startsWith("ebank/get_bulletins_num"))
            return BankServer.Reply.text(Integer.toString(unreadBulletins(r.session)), BankServer.Reply.NONE);
        if (path.equals("m_help.xml"))
            return BankServer.Reply.text(fill(read("m_help.xml"), values(r.session)), BankServer.Reply.NONE);
        if (path.equals("app_s/run"))
            return run(r);
        if (path.equals("ebank_s/get_main"))
            // read by UserManager.loginAndParse, which decrypts with the server write key
            return BankServer.Reply.text(loggedIn(r.session) ? identity(r.session, false) : loginPage(r.session),
                    BankServer.Reply.SERVER);
        if (path.startsWith("channel/") || path.startsWith("channel_s/"))
            return channel(path.substring(path.indexOf('/') + 1), r);
        if (path.startsWith("atompub/form") || path.startsWith("atompub_s/form"))
            return form(path.substring(path.indexOf("form") + 4), r);
        if (path.startsWith("qr/"))
            return qrPage(r);
        if (path.startsWith("location/add"))
            return location(r);
        if (path.startsWith("phone_s/logout")) {
            if (r.session != null) {
                r.session.user = null;
                r.session.ended = true;
            }
            return page("pages/logout.xml", values(r.session), BankServer.Reply.NONE);
        }
        return BankServer.Reply.error("暂不支持该交易：" + path, "unknown");
    }

    /* ----- identity and channels ----- */

    /**
     * The &lt;phone_identity&gt; of data/identity.xml filled for the session's user; with myApps,
     * the logged-in user's apps (users.xml myapps) are the channels of the home grid.
     */
    private String identity(final BankServer.Session s, final boolean myApps) throws IOException {
        Map<String, String> values = values(s);
        List<Map<String, String>> elements = elements(fill(read("identity.xml"), values));
        Map<String, String> user = s == null ? null : users().get(s.user);
        StringBuilder xml = new StringBuilder();
        for (Map<String, String> e : elements) {
            String tag = e.remove("#tag");
            if (tag.equals("phone_identity")) {
                xml.append("<phone_identity");
            } else if (tag.equals("channel")) {
                if ("true".equals(e.remove("login")) && user == null)
                    continue;
                if (myApps && user != null && user.get("myapps") != null)
                    e.put("defaultFlag", ("," + user.get("myapps") + ",").contains("," + e.get("id") + ",") ? "1" : "0");
                xml.append("\n  <channel");
            } else {
                continue;
            }
            for (Map.Entry<String, String> a : e.entrySet())
                xml.append(' ').append(a.getKey()).append("=\"").append(attr(a.getValue())).append('"');
            xml.append(tag.equals("channel") ? "/>" : ">");
        }
        return xml.append("\n</phone_identity>").toString();
    }

    private static boolean loggedIn(final BankServer.Session s) {
        return s != null && s.user != null;
    }

    private BankServer.Reply run(final BankServer.Request r) throws IOException {
        String id = r.get("id");
        if ("to_login".equals(id))
            return page("pages/login.xml", values(r.session), BankServer.Reply.SERVER);
        if ("myapp".equals(id))
            // read by UserManager.loginAndParse, which decrypts with the server write key; a guest
            // gets the login page
            return BankServer.Reply.text(loggedIn(r.session) ? identity(r.session, true) : loginPage(r.session),
                    BankServer.Reply.SERVER);
        if (id != null && id.matches("[A-Za-z0-9_]+") && Files.exists(dataDir.resolve("pages/" + id + ".xml"))) {
            BankServer.Reply refused = loginRefused(id, r.session);
            return refused != null ? refused : page("pages/" + id + ".xml", values(r.session), BankServer.Reply.SERVER);
        }
        return BankServer.Reply.error("暂不支持该交易：" + id, "unknown");
    }

    /** The channel of identity.xml whose tag opens pages/NAME.xml (the last one), or an empty map. */
    private Map<String, String> channelOf(final String name, final Map<String, String> values) throws IOException {
        Map<String, String> channel = new HashMap<>();
        for (Map<String, String> e : elements(fill(read("identity.xml"), values))) {
            String tag = e.get("tag");
            if ("channel".equals(e.get("#tag")) && tag != null && tag.matches(".*/channel(_s)?/" + name + "([?].*)?"))
                channel = e;
        }
        return channel;
    }

    /**
     * The refusal of pages/NAME.xml to a session that has not logged in, when the page needs a login:
     * its channel in identity.xml has login="true", or it is a gesture page. Null when it may be served.
     */
    private BankServer.Reply loginRefused(final String name, final BankServer.Session s) throws IOException {
        boolean needsLogin = name.startsWith("gesture_") || "true".equals(channelOf(name, values(s)).get("login"));
        return needsLogin && !loggedIn(s) ? BankServer.Reply.error("请先登录手机银行。", "login") : null;
    }

    /**
     * A channel's entry list (data/pages/NAME.xml), the p-th page of it; encrypted with the
     * server write key when identity.xml marks the channel secure.
     */
    private BankServer.Reply channel(final String name, final BankServer.Request r) throws IOException {
        if (!name.matches("[A-Za-z0-9_]+") || !Files.exists(dataDir.resolve("pages/" + name + ".xml")))
            return BankServer.Reply.error("暂无内容", "unknown");
        Map<String, String> values = values(r.session);
        BankServer.Reply refused = loginRefused(name, r.session);
        if (refused != null)
            return refused;
        List<String[]> entries = entries(fill(read("pages/" + name + ".xml"), values));
        // ?id=ID: the entry of that id (a bulletin's row), which the session has then opened
        entries.removeIf(e -> !Objects.equals(r.get("id"), e[3]));
        if (r.session != null && r.get("id") != null)
            r.session.opened.add(r.get("id"));
        int pages = Math.max(1, (entries.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int p = 1;
        try {
            p = Math.min(pages, Math.max(1, Integer.parseInt(r.get("p"))));
        } catch (RuntimeException e) {
            // first page
        }
        StringBuilder xml = new StringBuilder("<list meta=\"").append(attr(name)).append("\" pages=\"")
                .append(pages).append("\">");
        for (int i = (p - 1) * PAGE_SIZE; i < Math.min(entries.size(), p * PAGE_SIZE); i++)
            xml.append(entry(entries.get(i)));
        xml.append("</list>");
        boolean secure = "true".equals(channelOf(name, values).get("secure"));
        return BankServer.Reply.text(xml.toString(), secure ? BankServer.Reply.SERVER : BankServer.Reply.NONE);
    }

    /** Bulletins (the entries of data/pages/bulletins.xml with an id) not yet opened in this session. */
    private int unreadBulletins(final BankServer.Session s) throws IOException {
        int unread = 0;
        for (String[] e : entries(fill(read("pages/bulletins.xml"), values(s))))
            if (e[3] != null && (s == null || !s.opened.contains(e[3])))
                unread++;
        return unread;
    }

    /* ----- forms ----- */

    /** One control of a page form, as the page's markup declares it. */
    static final class Field {
        String name;
        String type;
        String kind;
        String label;
        String value;
        boolean required;
        int maxLength = -1;
        int minLength;
        String min;
        String max;
        /** A select with a url: its choices come from a search list or wheels, not its options. */
        boolean listed;
        /** value -> text of the options of a select or of the radios of one name. */
        final Map<String, String> options = new LinkedHashMap<>();
    }

    /**
     * A submit to atompub/form/ID (or atompub/form?c=ID): checks the values against the form of
     * that action in data/pages, then answers data/results/ID.xml filled with them, or the error
     * reply. A page of that name without such a form (scan_code, ...) is served as a page.
     */
    private BankServer.Reply form(final String rest, final BankServer.Request r) throws IOException {
        String id = rest.startsWith("/") ? rest.substring(1) : r.get("c");
        Map<String, String> received = new LinkedHashMap<>(r.params);
        received.put("form", id);
        lastForm = received;
        if (id == null || !id.matches("[A-Za-z0-9_]+"))
            return BankServer.Reply.error("暂不支持该交易。", "unknown");
        BankServer.Reply refused = loginRefused(id, r.session);
        if (refused != null)
            return refused;
        Map<String, String> values = values(r.session);
        List<Field> fields = findForm(id, values);
        if (id.matches("gesture_(set|verify)") && (r.get("pattern") == null || r.get("pattern").isEmpty()))
            // the pattern comes encrypted to the bank's own key: here only its presence is checked
            return BankServer.Reply.error("请绘制手势密码。", "form");
        if (fields == null) {
            if (Files.exists(dataDir.resolve("pages/" + id + ".xml")))
                return page("pages/" + id + ".xml", values, BankServer.Reply.NONE);
            return BankServer.Reply.error("暂不支持该交易：" + id, "unknown");
        }
        for (Field f : fields) {
            String problem = check(f, r.get(f.name));
            if (problem != null)
                return BankServer.Reply.error(problem, "form");
            values.put(f.name, clean(shown(f, r.get(f.name))));
            if (!f.options.isEmpty())
                values.put(f.name + ".text", clean(f.options.getOrDefault(r.get(f.name), "")));
            if (f.type.equals("checkbox"))
                values.put(f.name + ".checked", r.get(f.name) == null || r.get(f.name).isEmpty() ? "否" : "是");
        }
        if (id.equals("qrpay")) {
            Map<String, String> merchant = merchant(r.get("merchant"));
            if (merchant == null)
                return BankServer.Reply.error("收款商户不存在。", "form");
            for (Map.Entry<String, String> a : merchant.entrySet())
                values.put("merchant." + a.getKey(), clean(a.getValue()));
        }
        if (id.equals("search")) {
            // the service chosen in the search list: the page of that channel
            String name = r.get("channel");
            if (!name.matches("[A-Za-z0-9_]+") || !Files.exists(dataDir.resolve("pages/" + name + ".xml")))
                return BankServer.Reply.error("选择服务的选项无效", "form");
            refused = loginRefused(name, r.session);
            return refused != null ? refused : page("pages/" + name + ".xml", values(r.session), BankServer.Reply.NONE);
        }
        if (id.equals("login")) {
            refused = login(r, values);
            if (refused != null)
                return refused;
        }
        values.put("serial", new SimpleDateFormat("yyyyMMdd").format(new Date())
                + String.format("%06d", serials.incrementAndGet()));
        if (!Files.exists(dataDir.resolve("results/" + id + ".xml")))
            return BankServer.Reply.error("交易已受理，流水号" + values.get("serial"), "form");
        return page("results/" + id + ".xml", values, BankServer.Reply.NONE);
    }

    /** The fields of the form whose action is atompub/form/ID, from the pages of data/pages. */
    private List<Field> findForm(final String id, final Map<String, String> values) throws IOException {
        List<Path> files = new ArrayList<>();
        try (Stream<Path> list = Files.list(dataDir.resolve("pages"))) {
            list.filter(p -> p.toString().endsWith(".xml")).sorted().forEach(files::add);
        }
        for (Path file : files) {
            for (String[] e : entries(fill(read(dataDir.relativize(file).toString().replace('\\', '/')), values))) {
                Map<String, List<Field>> forms = forms(e[1]);
                if (forms.containsKey(id))
                    return forms.get(id);
            }
        }
        return null;
    }

    /** What is wrong with value for f (the message of the error reply), or null. */
    private static String check(final Field f, final String value) {
        String v = value == null ? "" : value.trim();
        String label = f.label == null ? f.name : f.label;
        if (v.isEmpty()) {
            if (f.required || f.type.equals("password"))
                return (f.type.equals("checkbox") ? "请勾选" : f.type.matches("select|radio") ? "请选择" : "请输入") + label;
            return null;
        }
        switch (f.type) {
            case "select":
                if (f.listed)
                    return null;
            case "radio":
                return f.options.containsKey(v) ? null : label + "的选项无效";
            case "checkbox":
                return f.value == null || f.value.equals(v) ? null : label + "的取值无效";
            case "date":
                Date date = parseDate(v);
                if (date == null)
                    return label + "的日期格式不正确";
                Date min = f.min == null ? null : parseDate(f.min);
                Date max = f.max == null ? null : parseDate(f.max);
                if (min != null && date.before(min))
                    return label + "不能早于" + f.min;
                if (max != null && date.after(max))
                    return label + "不能晚于" + f.max;
                return null;
            case "password":
                // encrypted to the bank's own key on the client: present is all that can be seen
            case "hidden":
                return null;
            default:
                if ("input_show".equals(f.kind)) {
                    BigDecimal amount = amount(v);
                    if (amount == null)
                        return label + "格式不正确";
                    if (amount.signum() <= 0)
                        return label + "必须大于0";
                    return null;
                }
                if (f.maxLength >= 0 && v.length() > f.maxLength)
                    return label + "不能超过" + f.maxLength + "位";
                if (v.length() < f.minLength)
                    return label + "不能少于" + f.minLength + "位";
                return null;
        }
    }

    /** The value as a result page shows it: amounts with two decimals, dates as yyyy-MM-dd. */
    private static String shown(final Field f, final String value) {
        if (value == null)
            return "";
        if ("input_show".equals(f.kind) && amount(value) != null)
            return new DecimalFormat("#,##0.00").format(amount(value));
        if (f.type.equals("date") && parseDate(value) != null)
            return new SimpleDateFormat("yyyy-MM-dd").format(parseDate(value));
        if (f.type.equals("password"))
            return "******";
        return value.trim();
    }

    private static BigDecimal amount(final String text) {
        String v = text.replace(",", "").trim();
        if (!v.matches("\\d{1,13}(\\.\\d{1,2})?"))
            return null;
        return new BigDecimal(v);
    }

    private static Date parseDate(final String text) {
        for (String pattern : new String[] {"yyyyMMdd", "yyyy-MM-dd", "yyyy/MM/dd"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            try {
                if (text.trim().length() == pattern.length())
                    return format.parse(text.trim());
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }

    /**
     * The login form: the login name must be one of users.xml, and the check code the one of the
     * last check-code image when the session was sent one. The password is encrypted to the bank's
     * own public key and can't be read here. Null when the login is accepted.
     */
    private BankServer.Reply login(final BankServer.Request r, final Map<String, String> values) throws IOException {
        BankServer.Session s = r.session;
        if (s == null)
            return BankServer.Reply.error("请先建立安全会话。", "session");
        String name = r.get("login_name") == null ? "" : r.get("login_name").trim();
        Map<String, String> user = users().get(name);
        if (user == null)
            return BankServer.Reply.error("登录名不存在或未开通手机银行，请重新输入。", "login");
        String expected = s.checkCode;
        if (expected != null && !expected.equalsIgnoreCase(r.get("checkCode") == null ? "" : r.get("checkCode").trim())) {
            // the client shows the new image that follows "|" (FormSubmitCallback)
            return BankServer.Reply.error("验证码错误，请重新输入。|" + newCheckCode(s), "checkcode");
        }
        s.checkCode = null;
        // the session shows the login before this one; the next login of the name shows this one
        s.lastLogin = lastLogins.getOrDefault(name, user.getOrDefault("lastLogin", ""));
        lastLogins.put(name, values.get("now"));
        s.user = name;
        values.putAll(values(s));
        return null;
    }

    /* ----- QR link, check code, location, images ----- */

    /**
     * The page a scanned code opens (the CodeTag link + dbcode=TEXT&amp;platform=N): TEXT is
     * a prefix of letters, the bank code of merchants.xml, the merchant code, optionally
     * "*" and an amount.
     */
    private BankServer.Reply qrPage(final BankServer.Request r) throws IOException {
        String code = r.get("dbcode") == null ? "" : r.get("dbcode").trim();
        List<Map<String, String>> data = elements(read("merchants.xml"));
        String bank = data.isEmpty() ? "" : data.get(0).getOrDefault("bank", "");
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("[A-Z]+" + java.util.regex.Pattern.quote(bank) + "([A-Za-z0-9]+)(?:\\*(\\d+(?:\\.\\d{1,2})?))?")
                .matcher(code);
        Map<String, String> merchant = m.matches() ? merchant(m.group(1)) : null;
        if (merchant == null)
            return BankServer.Reply.error("无效二维码！", "qr");
        Map<String, String> values = values(r.session);
        for (Map.Entry<String, String> a : merchant.entrySet())
            values.put("merchant." + a.getKey(), clean(a.getValue()));
        values.put("amount", m.group(2) == null ? "" : m.group(2));
        values.put("platform", clean(r.get("platform") == null ? "" : r.get("platform")));
        return page("pages/qrpay.xml", values, BankServer.Reply.NONE);
    }

    /** The merchant of merchants.xml with that code, or null. */
    private Map<String, String> merchant(final String code) throws IOException {
        for (Map<String, String> e : elements(read("merchants.xml")))
            if ("merchant".equals(e.get("#tag")) && e.get("code") != null && e.get("code").equals(code))
                return e;
        return null;
    }

    private BankServer.Reply checkCode(final BankServer.Session s) throws IOException {
        if (s == null)
            return BankServer.Reply.error("请先建立安全会话。", "session");
        return BankServer.Reply.text(newCheckCode(s), BankServer.Reply.NONE);
    }

    /** Four random digits for the session, as Base64 of a PNG drawn with a 3x5 digit font. */
    private String newCheckCode(final BankServer.Session s) throws IOException {
        String[] font = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001010010010",
            "111101111101111", "111101111001111"};
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++)
            code.append(random.nextInt(10));
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 40; y++)
            for (int x = 0; x < 100; x++)
                image.setRGB(x, y, random.nextInt(12) == 0 ? 0xb0b0b0 : 0xf4f4f4);
        for (int i = 0; i < 4; i++) {
            String glyph = font[code.charAt(i) - '0'];
            int left = 10 + i * 22 + random.nextInt(4);
            int top = 6 + random.nextInt(6);
            for (int g = 0; g < 15; g++)
                if (glyph.charAt(g) == '1')
                    for (int dy = 0; dy < 5; dy++)
                        for (int dx = 0; dx < 5; dx++)
                            image.setRGB(left + (g % 3) * 5 + dx, top + (g / 3) * 5 + dy, 0x1f4e99);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        s.checkCode = code.toString();
        lastCheckCode = s.checkCode;
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    /** A location upload (latitude, longitude): the nearest branch of branches.xml. */
    private BankServer.Reply location(final BankServer.Request r) throws IOException {
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(r.get("latitude"));
            lon = Double.parseDouble(r.get("longitude"));
        } catch (RuntimeException e) {
            return BankServer.Reply.error("位置信息不完整。", "location");
        }
        Map<String, String> best = null;
        double bestKm = Double.MAX_VALUE;
        for (Map<String, String> b : elements(read("branches.xml"))) {
            if (!"branch".equals(b.get("#tag")))
                continue;
            double dLat = Math.toRadians(Double.parseDouble(b.get("lat")) - lat);
            double dLon = Math.toRadians(Double.parseDouble(b.get("lon")) - lon);
            double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(Double.parseDouble(b.get("lat")))) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
            double km = 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
            if (km < bestKm) {
                bestKm = km;
                best = b;
            }
        }
        lastLocation = lat + "," + lon;
        if (best == null)
            return BankServer.Reply.error("附近没有网点。", "location");
        return BankServer.Reply.text("<location latitude=\"" + lat + "\" longitude=\"" + lon + "\" branch=\""
                + attr(best.get("name")) + "\" address=\"" + attr(best.getOrDefault("address", ""))
                + "\" distance=\"" + String.format(Locale.ROOT, "%.1f", bestKm) + "\"/>", BankServer.Reply.NONE);
    }

    private BankServer.Reply image(final String name) throws IOException {
        String file = name.contains("&") ? name.substring(0, name.indexOf('&')) : name;
        if (!file.matches("[A-Za-z0-9_]+\\.png") || !Files.exists(dataDir.resolve("images/" + file)))
            return BankServer.Reply.error("图片不存在。", "image");
        return new BankServer.Reply(Files.readAllBytes(dataDir.resolve("images/" + file)), true, BankServer.Reply.NONE);
    }

    /* ----- data files and templates ----- */

    /** A page reply: a list document of data/ filled with values. */
    private BankServer.Reply page(final String file, final Map<String, String> values, final int encryptWith)
            throws IOException {
        StringBuilder xml = new StringBuilder("<list>");
        for (String[] e : entries(fill(read(file), values)))
            xml.append(entry(e));
        return BankServer.Reply.text(xml.append("</list>").toString(), encryptWith);
    }

    /** An entry of a list reply: {name, page body, location or null} (see entries). */
    private static String entry(final String[] e) {
        return "<entry name=\"" + attr(e[0]) + "\"" + (e[2] == null ? "" : " location=\"" + attr(e[2]) + "\"")
                + "><![CDATA[" + e[1] + "]]></entry>";
    }

    /** The values every template may use: {base}, {lp}, {now}, {today}, {loginState}, {user.*}. */
    private Map<String, String> values(final BankServer.Session s) throws IOException {
        Map<String, String> values = new HashMap<>();
        values.put("base", baseUrl);
        values.put("lp", lpUrl);
        Date now = new Date();
        values.put("now", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        values.put("today", new SimpleDateFormat("yyyy-MM-dd").format(now));
        Map<String, String> user = s == null || s.user == null ? null : users().get(s.user);
        values.put("loginState", user == null ? "0" : "1");
        if (s != null)
            // the key login_aes fields and the gesture lock encrypt with (3DES: 24 characters)
            values.put("loginKey", s.id);
        if (user != null) {
            for (Map.Entry<String, String> a : user.entrySet())
                values.put("user." + a.getKey(), clean(a.getValue()));
            values.put("user.lastLogin", clean(s.lastLogin == null ? user.getOrDefault("lastLogin", "") : s.lastLogin));
        }
        return values;
    }

    /** Replaces {key} by its value; {user.*} and {name} placeholders left without one become "". */
    private static String fill(final String template, final Map<String, String> values) {
        StringBuilder out = new StringBuilder();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{([A-Za-z_][A-Za-z0-9_.]*)\\}").matcher(template);
        int at = 0;
        while (m.find()) {
            out.append(template, at, m.start());
            String value = values.get(m.group(1));
            if (value != null)
                out.append(value);
            else if (!m.group(1).matches("(user|merchant)\\..*|[A-Za-z0-9_]+(\\.text)?"))
                out.append(m.group());
            at = m.end();
        }
        return out.append(template.substring(at)).toString();
    }

    private String read(final String name) throws IOException {
        return new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8);
    }

    /** Login name -> attributes of data/users.xml. */
    private Map<String, Map<String, String>> users() throws IOException {
        Map<String, Map<String, String>> users = new HashMap<>();
        for (Map<String, String> e : elements(read("users.xml")))
            if ("user".equals(e.get("#tag")) && e.get("login") != null)
                users.put(e.get("login"), e);
        return users;
    }

    /** Every element of an XML document as its attributes, with "#tag" = its name. */
    static List<Map<String, String>> elements(final String xml) throws IOException {
        List<Map<String, String>> list = new ArrayList<>();
        parse(xml, new DefaultHandler() {
            @Override
            public void startElement(final String uri, final String local, final String qName, final Attributes a) {
                Map<String, String> e = new LinkedHashMap<>();
                e.put("#tag", qName);
                for (int i = 0; i < a.getLength(); i++)
                    e.put(a.getQName(i), a.getValue(i));
                list.add(e);
            }
        });
        return list;
    }

    /** The entries of a list document: {name, page body, location ("latitude,longitude") or null, id or null}. */
    static List<String[]> entries(final String xml) throws IOException {
        List<String[]> list = new ArrayList<>();
        parse(xml, new DefaultHandler() {
            private final StringBuilder text = new StringBuilder();
            private String name;
            private String location;
            private String id;

            @Override
            public void startElement(final String uri, final String local, final String qName, final Attributes a) {
                if (qName.equals("entry")) {
                    name = a.getValue("name");
                    location = a.getValue("location");
                    id = a.getValue("id");
                    text.setLength(0);
                }
            }

            @Override
            public void characters(final char[] ch, final int start, final int length) {
                text.append(ch, start, length);
            }

            @Override
            public void endElement(final String uri, final String local, final String qName) {
                if (qName.equals("entry"))
                    list.add(new String[] {name == null ? "" : name, text.toString(), location, id});
            }
        });
        return list;
    }

    /**
     * The forms of a page body by the id of their action (atompub/form/ID or ?c=ID), each with
     * its controls in document order; a control's label is the text of the last &lt;label&gt; before
     * it (or its own label or placeholder).
     */
    static Map<String, List<Field>> forms(final String body) throws IOException {
        Map<String, List<Field>> forms = new LinkedHashMap<>();
        // the client turns a raw "&" of a page body into text before parsing (AppUtils)
        parse("<body>" + body.replace("&", "&amp;") + "</body>", new DefaultHandler() {
            private List<Field> form;
            private Field select;
            private String optionValue;
            private final StringBuilder text = new StringBuilder();
            private String label;

            @Override
            public void startElement(final String uri, final String local, final String qName, final Attributes a) {
                String tag = qName.toLowerCase(Locale.ROOT);
                text.setLength(0);
                if (tag.equals("form")) {
                    String action = a.getValue("action") == null ? "" : a.getValue("action");
                    java.util.regex.Matcher m = java.util.regex.Pattern
                            .compile(".*/atompub(?:_s)?/form(?:/([A-Za-z0-9_]+)|[?]c=([A-Za-z0-9_]+)).*").matcher(action);
                    form = new ArrayList<>();
                    if (m.matches())
                        forms.put(m.group(1) != null ? m.group(1) : m.group(2), form);
                } else if (form == null) {
                    return;
                } else if (tag.equals("input") || tag.equals("select")) {
                    String type = tag.equals("select") ? "select"
                            : a.getValue("type") == null ? "text" : a.getValue("type");
                    if (type.matches("submit|reset|cancel|button"))
                        return;
                    String name = a.getValue("name");
                    Field f = null;
                    for (Field old : form)
                        if (type.equals("radio") && old.type.equals("radio") && old.name.equals(name))
                            f = old;
                    if (f == null) {
                        f = new Field();
                        f.name = name;
                        f.type = type;
                        f.kind = a.getValue("kind");
                        f.value = a.getValue("value");
                        String own = a.getValue("label") != null ? a.getValue("label") : a.getValue("placeholder");
                        f.label = type.matches("checkbox|radio") && own != null ? own : label != null ? label : own;
                        String style = a.getValue("style");
                        f.required = style != null && style.contains("-wap-input-required") && style.contains("'true'");
                        if (a.getValue("maxlength") != null)
                            f.maxLength = Integer.parseInt(a.getValue("maxlength"));
                        if (a.getValue("minlength") != null)
                            f.minLength = Integer.parseInt(a.getValue("minlength"));
                        f.min = a.getValue("min");
                        f.max = a.getValue("max");
                        if (name != null)
                            form.add(f);
                        if (type.equals("radio"))
                            f.label = label != null ? label : own;
                    }
                    if (type.equals("radio"))
                        f.options.put(a.getValue("value"), a.getValue("label") == null ? a.getValue("value") : a.getValue("label"));
                    if (type.equals("select")) {
                        select = f;
                        f.listed = a.getValue("url") != null;
                    }
                } else if (tag.equals("option") && select != null) {
                    optionValue = a.getValue("value");
                }
            }

            @Override
            public void characters(final char[] ch, final int start, final int length) {
                text.append(ch, start, length);
            }

            @Override
            public void endElement(final String uri, final String local, final String qName) {
                String tag = qName.toLowerCase(Locale.ROOT);
                if (tag.equals("form")) {
                    form = null;
                    label = null;
                } else if (tag.equals("label")) {
                    label = text.toString().trim();
                } else if (tag.equals("option") && select != null) {
                    select.options.put(optionValue, text.toString().trim());
                } else if (tag.equals("select")) {
                    select = null;
                }
            }
        });
        return forms;
    }

    private static void parse(final String xml, final DefaultHandler handler) throws IOException {
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
        } catch (org.xml.sax.SAXException | javax.xml.parsers.ParserConfigurationException e) {
            throw new IOException("data file does not parse: " + e.getMessage(), e);
        }
    }

    /** XML attribute escaping (for the documents the client parses as they are). */
    static String attr(final String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * A value put into a page: the client decodes entities in a page body before parsing it, so
     * markup characters are replaced by their full-width forms rather than escaped.
     */
    static String clean(final String text) {
        return text.replace('<', '＜').replace('>', '＞').replace('"', '＂').replace('&', '＆').replace('\'', '＇');
    }
}
