package com.torrivex.android.ljbank;

import android.os.Looper;
import android.text.InputFilter;
import android.view.View;
import android.widget.LinearLayout;

import com.torrivex.android.bank.view.PieChartView;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;
import java.util.concurrent.FutureTask;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The SAX handler for every XML the server sends (android.util.Xml.parse). The mode set before a
 * parse decides what it builds: 0 the help page, 1 the &lt;phone_identity&gt; reply (user data and
 * channels), 3 a page body (the components, through HtmlRenderer), 4 a reply into one page entry,
 * 5 a channel's entry list. The tags and attributes of each mode are listed in the README.
 */
public class PageXmlHandler extends DefaultHandler {
    /** Row id of a table row already opened -> the image its row shows instead ("local:readed.png"). */
    static HashMap formValues = new HashMap();
    /** Key of the "login_aes" field encryption, given by the password field that asks for it. */
    static String abcText;
    /** Title of the last page body, and "yes" when that page hides the back and logout buttons. */
    static String titleText;
    static String notTitleState;
    /** The table of a page that stays hidden until a check code arrives. */
    static LPTable hiddenTable;
    /** The check-code image of the last page; a refused submit replaces its bitmap. */
    static LPImageItem checkCodeImage;

    /** The view the parse builds for (modes 0, 3, 4). */
    BaseView view;
    /** The builder of the page body (mode 3). */
    HtmlRenderer pageBuilder;

    private final AppContext app;
    private int mode;
    private UserManager user;
    private ChannelRepository channels;
    private Channel channel;
    private Vector entries;
    private PoiInfo entry;
    private PoiInfo currentEntry;
    /** Attributes of the open elements, innermost on top. */
    private final Stack attributeStack = new Stack();
    private final StringBuilder text = new StringBuilder();
    /** The open element that takes the text as its own content, or null. */
    private String textOwner;
    // state of the page body
    private int row;
    private int column;
    private String rowId;
    private LPSelect select;
    private int selectedOption;
    private SegmentLinearLayout segment;
    private Component itemHolder;
    private ArrayList itemValues;
    private ArrayList itemColors;

    public PageXmlHandler(AppContext app) {
        this.app = app;
    }

    /**
     * Prepares a parse in mode 0 (help page), 3 (page body) or 4 (one page entry) for view.
     */
    void setup(int mode, BaseView view) {
        reset(mode);
        this.view = view;
        if (mode == 3) {
            pageBuilder = new HtmlRenderer(view, app);
            pageBuilder.cssStyles = new HashMap();
            pageBuilder.classStyles = new HashMap();
            // the base of the style stack, so every component gets a style to mould from
            pageBuilder.styleStack.push(new CssStyle());
            titleText = null;
            notTitleState = null;
            hiddenTable = null;
            checkCodeImage = null;
        }
    }

    /**
     * Prepares the parse of a &lt;phone_identity&gt; reply (mode 1): the user data go into user, the
     * channels into channels. channel is the channel the reply belongs to, if any.
     */
    void setModel(int mode, UserManager user, ChannelRepository channels, Channel channel) {
        reset(mode);
        this.user = user;
        this.channels = channels;
        this.channel = channel;
    }

    /**
     * Prepares the parse of a channel's entry list (mode 5): the entries are appended to entries.
     */
    void setupEntries(int mode, Vector entries, Channel channel) {
        reset(mode);
        this.entries = entries;
        this.channel = channel;
    }

    private void reset(int mode) {
        this.mode = mode;
        entry = null;
        currentEntry = null;
        attributeStack.clear();
        text.setLength(0);
        textOwner = null;
        select = null;
        segment = null;
        itemHolder = null;
    }

    /** The page entry of the last mode-4 parse. */
    PoiInfo getEntry() {
        return entry;
    }

    /** The entries of the last mode-5 parse (the caller's vector). */
    Vector getEntries() {
        return entries;
    }

    /** The channel of the last mode-5 parse, with what the list said about it. */
    Channel getChannel() {
        return channel;
    }

    /**
     * The message of an &lt;error string=".."&gt; reply, or a general one for a reply that could not
     * be read.
     */
    String extractErrorMessage(String raw) {
        String message = null;
        if (raw != null && raw.indexOf("<error") != -1) {
            message = AppUtils.substringBetween(raw, "string=\"", raw.indexOf("<error"), '"');
        }
        return message == null ? "数据解析出错，请稍后再试！" : message;
    }

    /** Drops the page builder (and the shared image lists it filled) and the parsed data. */
    void releaseResources() {
        if (pageBuilder != null) {
            pageBuilder.clear();
        }
        pageBuilder = null;
        view = null;
        entry = null;
        entries = null;
        user = null;
        channels = null;
        channel = null;
        reset(mode);
    }

    /**
     * The attribute of the element being handled, or null. "***###" (the form AppUtils gives "&"
     * inside a page body) is turned back into "&".
     */
    String getAttribute(String name) {
        if (attributeStack.isEmpty()) {
            return null;
        }
        return AppUtils.swapEntitySeparator((String) ((HashMap) attributeStack.peek()).get(name), false);
    }

    /**
     * Configures a password field for its encryptMode: a set mode keeps the typed text guarded,
     * and "login_aes" takes the key it encrypts with from the field's key attribute.
     */
    void applyEncryptMode(String encryptMode, PasswordTextField field) {
        field.encrypted = encryptMode != null && encryptMode.length() > 0;
        field.setEncrypt(encryptMode);
        if ("login_aes".equals(encryptMode) && getAttribute("key") != null) {
            abcText = getAttribute("key");
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        String tag = (localName != null && localName.length() > 0 ? localName : qName)
                .toLowerCase(Locale.ENGLISH);
        HashMap attrs = new HashMap();
        for (int i = 0; i < attributes.getLength(); i++) {
            String key = attributes.getLocalName(i);
            if (key == null || key.length() == 0) {
                key = attributes.getQName(i);
            }
            attrs.put(key, attributes.getValue(i));
        }
        if (mode == 3) {
            // the text before the element belongs to the enclosing one
            showText();
        }
        attributeStack.push(attrs);
        if (mode != 3 && tag.equals("error")) {
            throw new SAXException(getAttribute("string"));
        }
        switch (mode) {
            case 0:
                if (tag.equals("help")) {
                    ((LPHelpView) view).helpFile = getAttribute("file");
                }
                break;
            case 1:
                startIdentityElement(tag);
                break;
            case 3:
                startPageElement(tag);
                break;
            case 4:
            case 5:
                startEntryElement(tag);
                break;
            default:
                break;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String tag = (localName != null && localName.length() > 0 ? localName : qName)
                .toLowerCase(Locale.ENGLISH);
        if (mode == 3) {
            endPageElement(tag);
        } else if ((mode == 4 || mode == 5) && tag.equals("entry") && currentEntry != null) {
            currentEntry.description = text.toString();
            if (mode == 5) {
                entries.addElement(currentEntry);
            } else if (entry == null) {
                entry = currentEntry;
            }
            currentEntry = null;
        }
        attributeStack.pop();
    }

    @Override
    public void endDocument() {
        if (mode == 3) {
            // the page's top-level components take their places, then its remote images load
            view.appendComponents(pageBuilder.deferredViews);
            if (pageBuilder.pendingImageSources != null && !pageBuilder.pendingImageSources.isEmpty()) {
                pageBuilder.scheduleImageDownload();
            }
        }
    }

    // ---- mode 4 and 5: <list meta pages><entry name><![CDATA[page]]></entry>...</list>

    private void startEntryElement(String tag) {
        if (tag.equals("entry")) {
            currentEntry = new PoiInfo();
            currentEntry.setName(getAttribute("name"));
            if (getAttribute("location") != null) {
                // "latitude,longitude" of the page's place (a branch): the map shows it
                currentEntry.parseCoordinates(getAttribute("location"));
            }
            text.setLength(0);
        } else if (tag.equals("list") && channel != null) {
            channel.meta = getAttribute("meta");
            if (getAttribute("pages") != null) {
                channel.counter.setSize(Integer.parseInt(getAttribute("pages")));
            }
        }
    }

    // ---- mode 1: <phone_identity ...><channel .../>...</phone_identity>

    private void startIdentityElement(String tag) {
        if (tag.equals("phone_identity")) {
            user.setUserCode(getAttribute("userCode"));
            user.setActiveCode(getAttribute("activeCode"));
            user.setMobileNo(getAttribute("mobileNo"));
            if (getAttribute("activeId") != null) user.activeId = getAttribute("activeId");
            if (getAttribute("userName") != null) user.userName = getAttribute("userName");
            if (getAttribute("imageKeys") != null) user.imageKeys = getAttribute("imageKeys");
            if (getAttribute("bannerImages") != null) user.bannerImages = getAttribute("bannerImages");
            if (getAttribute("loginState") != null) user.loginState = getAttribute("loginState");
            if (getAttribute("lastUserName") != null) user.lastUserName = getAttribute("lastUserName");
            if (getAttribute("lastLoginTime") != null) user.lastLoginTime = getAttribute("lastLoginTime");
            if (getAttribute("currentLoginTime") != null) user.currentLoginTime = getAttribute("currentLoginTime");
            if (getAttribute("reservedInfo") != null) user.reservedInfo = getAttribute("reservedInfo");
        } else if (tag.equals("channel")) {
            Channel c = new Channel(null);
            c.setChannelId(getAttribute("id"));
            c.setName(getAttribute("name"));
            c.setTag(getAttribute("tag"));
            c.setUrl(getAttribute("url"));
            c.setParam(getAttribute("param"));
            c.setLabel(getAttribute("label"));
            c.setSection(getAttribute("section"));
            c.setSubchannel(getAttribute("subchannel"));
            // the grid code reads the type from summary, defaultFlag from detail and signRequired
            // from subtitle (AppUtils.copyChannelsToLocal)
            c.setSummary(getAttribute("type"));
            c.setDetail(getAttribute("defaultFlag"));
            c.setSubtitle(getAttribute("signRequired"));
            if (getAttribute("order") != null) c.setNumber(getAttribute("order"));
            c.shortcut = getAttribute("shortcut");
            c.title = getAttribute("title");
            c.description = getAttribute("description");
            c.secure = "true".equals(getAttribute("secure"));
            channels.addChannel(c);
        }
    }

    // ---- mode 3: the page body

    private void startPageElement(String tag) throws SAXException {
        if (tag.equals("style")) {
            textOwner = tag;
            return;
        }
        pageBuilder.pushStyle(tag, getAttribute("class"));
        String inline = getAttribute("style");
        if (inline != null) {
            Stack styles = pageBuilder.styleStack;
            styles.push(CssStyle.merge((CssStyle) styles.pop(), CssStyle.parse(inline)));
        }
        if ("login_success".equals(getAttribute("name"))) {
            // the page of a completed login resets the login state
            view.runOnUiThread(new ResetLoginStateRunnable(this));
        }
        RenderSettings settings = pageBuilder.settings;
        if (tag.equals("title") || tag.equals("label") || tag.equals("option")) {
            textOwner = tag;
        } else if (tag.equals("div")) {
            LpLinearLayout layout = new LpLinearLayout(view);
            // its rows stack (fillGroup fills it, as a page's content layout, and mould sizes it so)
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.layoutKey = getAttribute("name");
            layout.widthSpec = declaredValue(inline, "width");
            attachForm(layout);
            pageBuilder.pushLayout(layout);
        } else if (tag.equals("form")) {
            LPFormLayout form = new LPFormLayout(view);
            form.name = getAttribute("name");
            ButtonHandler handler = new ButtonHandler(app, view);
            handler.actionUrl = getAttribute("action");
            handler.formKey = getAttribute("name");
            handler.skipLookup = "true".equals(getAttribute("shared"));
            handler.needsSign = "true".equals(getAttribute("sign"));
            view.addListener(handler);
            LpLinearLayout parent = pageBuilder.peekLayout();
            if (parent != null) {
                parent.addComponent(form);
            } else {
                pageBuilder.deferredViews.add(form);
            }
            pageBuilder.formLayout = form;
            settings.flowLayout = handler;
            settings.nested = true;
        } else if (tag.equals("table")) {
            LPTable table = new LPTable(view);
            table.styleName = getAttribute("name");
            table.tableClass = getAttribute("class");
            table.titleText = getAttribute("title");
            table.subtitleText = getAttribute("subtitle");
            table.noteType = getAttribute("note");
            table.borderColor = getAttribute("border");
            attachForm(table);
            if (getAttribute("hidden") != null) {
                table.setVisibility(View.GONE);
                hiddenTable = table;
            }
            pageBuilder.table = table;
            settings.tableMode = true;
            row = -1;
        } else if (tag.equals("tr") && pageBuilder.table != null) {
            LPTable table = pageBuilder.table;
            row++;
            column = 0;
            rowId = getAttribute("id");
            table.rowValues.add(getAttribute("href"));
            table.rowIds.add(rowId);
            if (getAttribute("class") != null) {
                table.rowClass = getAttribute("class");
            }
            table.addRowStyle(pageBuilder.currentStyle());
        } else if (tag.equals("td") && pageBuilder.table != null) {
            LPTable.Cell cell = new LPTable.Cell();
            cell.row = row;
            cell.column = column;
            if (getAttribute("colspan") != null) cell.colSpan = Integer.parseInt(getAttribute("colspan"));
            if (getAttribute("rowspan") != null) cell.rowSpan = Integer.parseInt(getAttribute("rowspan"));
            cell.styleName = getAttribute("class");
            cell.cssStyle = pageBuilder.currentStyle();
            pageBuilder.cell = cell;
            settings.inlineMode = true;
            settings.tableMode = false;
        } else if (tag.equals("a")) {
            settings.linkEnabled = true;
            settings.linkAddress = getAttribute("href");
            settings.linkTarget = getAttribute("target");
            settings.linkTitle = getAttribute("title");
        } else if (tag.equals("select")) {
            select = new LPSelect(view, "");
            select.viewKey = getAttribute("name");
            select.selectUrl = getAttribute("url");
            select.remember = "true".equals(getAttribute("remember"));
            select.filterMode = list(getAttribute("enable"));
            select.filterLevel = list(getAttribute("disable"));
            select.primaryFilter = list(getAttribute("show"));
            select.secondaryFilter = list(getAttribute("hide"));
            if ("wheel_select://json".equals(select.selectUrl)) {
                // the two-wheel select (make and model, with their vin/ein lengths) of a json list;
                // SelectRefresher builds its dialog on the UI thread
                select.parseGroups(getAttribute("json"));
                select.selectType = 1;
            }
            selectedOption = 0;
        } else if (tag.equals("fieldset")) {
            segment = new SegmentLinearLayout(view, getAttribute("name"));
        } else if (tag.equals("chart")) {
            itemHolder = new LPChart(view);
        } else if (tag.equals("piechart")) {
            itemHolder = new PieChartView(view);
            itemValues = new ArrayList();
            itemColors = new ArrayList();
        } else if (tag.equals("codetag")) {
            AppUtils.codeTagPage = getAttribute("href");
            AppUtils.cachedText = getAttribute("title");
        } else if (tag.equals("br")) {
            place(new LPWrap());
        } else if (tag.equals("img")) {
            addImage();
        } else if (tag.equals("input")) {
            addInput();
        } else {
            Component special = createSpecial(tag);
            if (special != null) {
                setProperties(special);
                place(special);
            }
        }
    }

    private void endPageElement(String tag) {
        RenderSettings settings = pageBuilder.settings;
        if (tag.equals("style")) {
            CssStyle.parseStyleSheet(text.toString(), pageBuilder.cssStyles, pageBuilder.classStyles);
            text.setLength(0);
            textOwner = null;
            return;
        }
        if (textOwner == null) {
            showText();
        }
        if (tag.equals("title")) {
            titleText = takeText();
            notTitleState = getAttribute("notitle");
        } else if (tag.equals("label")) {
            String content = takeText();
            String name = getAttribute("name");
            LPLabel label = new LPLabel(view, content, false, false, name != null);
            label.styleName = name;
            label.focusable = name != null;
            label.fontName = getAttribute("value") != null ? getAttribute("value") : content;
            place(label);
        } else if (tag.equals("option")) {
            addOption(takeText());
        } else if (tag.equals("div")) {
            LpLinearLayout layout = pageBuilder.popLayout();
            layout.setCssStyle(pageBuilder.currentStyle());
            LpLinearLayout parent = pageBuilder.peekLayout();
            if (parent != null) {
                parent.addComponent(layout);
            }
            pageBuilder.addLayout(layout);
        } else if (tag.equals("form")) {
            pageBuilder.formLayout = null;
            settings.flowLayout = null;
            settings.nested = false;
        } else if (tag.equals("td") && pageBuilder.cell != null) {
            LPTable.Cell cell = pageBuilder.cell;
            cell.mould();
            pageBuilder.table.addCell(cell);
            column += cell.colSpan;
            pageBuilder.cell = null;
            settings.inlineMode = false;
            settings.tableMode = true;
        } else if (tag.equals("table") && pageBuilder.table != null) {
            LPTable table = pageBuilder.table;
            pageBuilder.table = null;
            settings.tableMode = false;
            rowId = null;
            place(table);
        } else if (tag.equals("a")) {
            settings.linkEnabled = false;
            settings.linkAddress = null;
            settings.linkTarget = null;
            settings.linkTitle = null;
        } else if (tag.equals("select") && select != null) {
            LPSelect done = select;
            select = null;
            done.setCurrentMenu(selectedOption);
            if (done.options != null && selectedOption < done.options.size()) {
                done.setText(((SelectOption) done.options.elementAt(selectedOption)).text);
            }
            place(done);
            view.runOnUiThread(new SelectRefresher(this, done));
        } else if (tag.equals("fieldset") && segment != null) {
            SegmentLinearLayout done = segment;
            segment = null;
            CssStyle style = pageBuilder.currentStyle();
            done.setLPWidth(style != null && style.width > 0 ? style.width : Component.fullWidth);
            int height = 0;
            for (int i = 0; i < done.getChildCount(); i++) {
                height = Math.max(height, ((LPRadio) done.getChildAt(i)).itemHeight);
            }
            done.setLPHeidht(style != null && style.height > 0 ? style.height : height);
            place(done);
        } else if ((tag.equals("chart") || tag.equals("piechart")) && itemHolder != null) {
            Component done = itemHolder;
            itemHolder = null;
            setProperties(done);
            if (done instanceof PieChartView) {
                PieChartView pie = (PieChartView) done;
                float[] scales = new float[itemValues.size()];
                int[] colors = new int[itemColors.size()];
                for (int i = 0; i < scales.length; i++) {
                    scales[i] = ((Float) itemValues.get(i)).floatValue();
                    colors[i] = ((Integer) itemColors.get(i)).intValue();
                }
                pie.setScales(scales);
                pie.setColors(colors);
                pie.contentText = getAttribute("href");
                // an unset size is chosen by the chart's mould
                CssStyle style = pageBuilder.currentStyle();
                if (style != null && style.width > 0) pie.setLPWidth(style.width);
                if (style != null && style.height > 0) pie.setLPHeidht(style.height);
            }
            place(done);
        }
        pageBuilder.styleStack.pop();
    }

    /** An &lt;option&gt;: an entry of the open select, or an item of the open chart. */
    private void addOption(String content) {
        if (select != null) {
            SelectOption option = LPSelect.createOption(view, content, getAttribute("suffix"),
                    getAttribute("align"), getAttribute("text"), getAttribute("key"),
                    getAttribute("level"), getAttribute("parent"), getAttribute("encryptMode"),
                    list(getAttribute("range")), list(getAttribute("pattern")),
                    list(getAttribute("error")), list(getAttribute("poptitle")));
            option.tag = getAttribute("value");
            if (getAttribute("selected") != null) {
                selectedOption = select.options == null ? 0 : select.options.size();
            }
            select.setDropdownMenuText(option);
        } else if (itemHolder instanceof LPChart) {
            ((LPChart) itemHolder).addItem(content, Float.parseFloat(getAttribute("value")), getAttribute("href"));
        } else if (itemHolder instanceof PieChartView) {
            // a sector in state "1" is drawn grey
            String state = getAttribute("state");
            ItemStyle style = new ItemStyle(view, content, state == null ? "" : state,
                    getAttribute("color"), getAttribute("tip"));
            itemValues.add(Float.valueOf(getAttribute("value")));
            itemColors.add(Integer.valueOf(style.color));
        }
    }

    /** &lt;img src alt action&gt;: a bundled ("local:") or downloaded image. */
    private void addImage() {
        String src = getAttribute("src");
        // a row already opened shows the image formValues keeps for it
        if (pageBuilder.table != null && rowId != null && formValues != null
                && formValues.get(rowId) != null && src != null && src.startsWith("local:")) {
            src = (String) formValues.get(rowId);
        }
        pageBuilder.addImage(null, src, getAttribute("alt"), view, true);
        if (pageBuilder.pendingComponent instanceof LPImageItem) {
            LPImageItem image = (LPImageItem) pageBuilder.pendingComponent;
            image.imageAction = getAttribute("action");
            if (src.contains("checkcode")) {
                image.imageName = "checkCode";
                image.labelDetail = src;
                checkCodeImage = image;
            }
            if (pageBuilder.settings.inlineMode && !src.contains("local:")) {
                // addImage has put a downloaded image into the open cell already
                pageBuilder.pendingComponent = null;
                view.addedViews.add(image);
                if (pageBuilder.settings.nested && pageBuilder.settings.flowLayout != null) {
                    pageBuilder.settings.flowLayout.addComponent(image);
                }
            } else {
                place(image);
            }
        }
    }

    /** &lt;input type=..&gt;: the form controls. */
    private void addInput() {
        String type = getAttribute("type");
        String name = getAttribute("name");
        String value = getAttribute("value");
        if (type == null || type.equals("text")) {
            runOnUi(new TextFieldCreator(this, getAttribute("placeholder"), getAttribute("style"), name));
            LPTextField field = (LPTextField) pageBuilder.pendingComponent;
            if (value != null) field.setText(value);
            if (getAttribute("maxlength") != null) {
                field.maxLength = Integer.parseInt(getAttribute("maxlength"));
                field.setFilters(new InputFilter[] { new InputFilter.LengthFilter(field.maxLength) });
            }
            if (getAttribute("minlength") != null) field.minLength = Integer.parseInt(getAttribute("minlength"));
            // the kind of text (input_show = amount, ...); a plain field is of kind "text"
            field.fieldKind = getAttribute("kind") == null ? "text" : getAttribute("kind");
            if ("input_show".equals(field.fieldKind)) {
                // an amount: two decimals and thousands separators while it is typed
                runOnUi(new TextFieldInitializer(field, field.fieldKind, field.fieldSubKind));
            }
            field.storeValue = "true".equals(getAttribute("remember"));
            place(field);
        } else if (type.equals("password")) {
            int max = getAttribute("maxlength") == null ? 1024 : Integer.parseInt(getAttribute("maxlength"));
            int min = getAttribute("minlength") == null ? 0 : Integer.parseInt(getAttribute("minlength"));
            runOnUi(new PasswordFieldSetupTask(this, view, value, getAttribute("placeholder"), true,
                    max, min, 0, name, getAttribute("role"), getAttribute("placeholder"), pageBuilder));
            PasswordTextField field = (PasswordTextField) pageBuilder.pendingComponent;
            if (getAttribute("error") != null) field.errorMessage = getAttribute("error");
            pageBuilder.pendingComponent = null;
            place(field);
        } else if (type.equals("hidden")) {
            ButtonHandler handler = pageBuilder.settings.flowLayout;
            if (handler != null && name != null) {
                handler.extraParams = (handler.extraParams == null ? "" : handler.extraParams)
                        + name + "=" + AppUtils.urlEncode(value == null ? "" : value) + "&";
            }
        } else if (type.equals("checkbox")) {
            LPCheckBox box = getAttribute("label") == null ? new LPCheckBox(view)
                    : LPCheckBox.createWithText(getAttribute("label"), view);
            // its width: the box image and the label text
            box.measureWidth();
            box.valueText = name;
            box.altText = value;
            box.setChecked(getAttribute("checked") != null);
            box.options = list(getAttribute("enable"));
            box.optionValues = list(getAttribute("disable"));
            box.optionLabels = list(getAttribute("show"));
            box.optionHints = list(getAttribute("hide"));
            if ("switch".equals(getAttribute("onchange"))) {
                box.setOnCheckedChangeListener(new SwitchListener(this, view));
            } else if ("store".equals(getAttribute("onchange"))) {
                box.setOnCheckedChangeListener(new CheckBoxListener(this, view, box));
            } else {
                box.setOnCheckedChangeListener(new CheckFlagListener(this, box, view));
            }
            place(box);
        } else if (type.equals("radio")) {
            String sortType = getAttribute("sort");
            LPRadio radio = new LPRadio(view, getAttribute("label"), null, name,
                    getAttribute("sorttable"), sortType == null ? "" : sortType);
            radio.jsonText = name;
            radio.targetUrl = value;
            // "key,text" of an entry of a search list (SearchPopup): drawn as text, filtered by key
            radio.bindText = getAttribute("bind");
            radio.setChecked(getAttribute("checked") != null);
            radio.optionValues = list(getAttribute("enable"));
            radio.optionLabels = list(getAttribute("disable"));
            radio.optionNames = list(getAttribute("show"));
            radio.optionHints = list(getAttribute("hide"));
            radio.setOnCheckedChangeListener(new RadioCheckListener(this, radio, view));
            if (segment != null) {
                radio.segmentKey = segment.key;
                radio.layoutMode = segment.getChildCount() + 1;
                HtmlRenderer.applyStyle(radio, pageBuilder.currentStyle(), pageBuilder.cssStyles);
                radio.setEncrypt(getAttribute("encryptMode"));
                attachForm(radio);
                segment.addView(radio);
            } else {
                place(radio);
            }
        } else if (type.equals("search")) {
            // the filter box of a search list (SearchPopup)
            LPAutoCompleteTextView box = new LPAutoCompleteTextView(view);
            box.setHint(getAttribute("placeholder"));
            place(box);
        } else if (type.equals("time")) {
            // a time of day ("09时30分"), chosen on the hour and minute wheels
            LPDateField field = new LPDateField(view, value);
            field.targetName = name;
            field.setTag(name);
            field.setOnClickListener(new TimeFieldClickListener(view, field));
            place(field);
        } else if (type.equals("date")) {
            LPDateField field = new LPDateField(view, getAttribute("label"), value, false, 0);
            field.targetName = name;
            field.setTag(name);
            field.readOnly = isRequired(getAttribute("style"));
            field.enabled = "true".equals(getAttribute("remember"));
            field.actionName = getAttribute("min");
            field.actionParam = getAttribute("max");
            field.dateLimit = getAttribute("datetype");
            String format = getAttribute("format");
            if (format != null) {
                // the platform date dialog, writing the date in the given pattern
                Calendar calendar = Calendar.getInstance();
                field.setOnClickListener(new DatePickerClickListener(this, new DatePickListener(this,
                        calendar, field, new SimpleDateFormat(format, Locale.getDefault())), calendar));
            } else {
                field.setOnClickListener(new DateFieldClickListener(this, view, name, field,
                        field.actionName, field.actionParam));
            }
            place(field);
        } else {
            // submit, reset, cancel or button
            String submenu = getAttribute("submenu");
            LPButton button = LPButton.create(view, value, 0, submenu != null);
            button.label = type;
            button.type = name;
            button.attrValue = value;
            button.submenuType = submenu;
            button.target = "true".equals(getAttribute("keepdialog"));
            place(button);
        }
    }

    /** The components of the tags no HTML tag stands for. */
    private Component createSpecial(String tag) {
        if (tag.equals("elevator")) {
            LPElevator elevator = new LPElevator(view);
            elevator.name = getAttribute("name");
            elevator.value = getAttribute("value");
            elevator.text = getAttribute("value");
            elevator.dateType = getAttribute("datetype");
            if (getAttribute("label") != null) elevator.label = getAttribute("label");
            elevator.startDate = getAttribute("min");
            elevator.endDate = getAttribute("max");
            return elevator;
        } else if (tag.equals("moneyselect")) {
            LPFastSelectMoneyView money = new LPFastSelectMoneyView(view);
            money.setAttrName_(getAttribute("name"));
            return money;
        } else if (tag.equals("iframe")) {
            return new LPWebView(view, getAttribute("src"));
        } else if (tag.equals("snweb")) {
            return new SNWebView(view, getAttribute("src"));
        } else if (tag.equals("luckyweb")) {
            return new LuckyWebView(view, getAttribute("src"));
        } else if (tag.equals("calendar")) {
            LPCalendarView calendar = new LPCalendarView(view);
            calendar.linkDay = getAttribute("href");
            calendar.extraDay = getAttribute("monthhref");
            view.runOnUiThread(new CalendarUpdater(this));
            return calendar;
        } else if (tag.equals("coverflow")) {
            LPCoverFlow cover = new LPCoverFlow(view);
            if (AppUtils.bannerItems.isEmpty()) {
                AppUtils.initImageItems(view);
            }
            cover.setAdapter(cover.createAdapter(view, cover.items));
            return cover;
        } else if (tag.equals("gesturelock")) {
            return new LPGestureLockView(view);
        } else if (tag.equals("wallet")) {
            return new LPWallet(view);
        } else if (tag.equals("qlf1")) {
            return new QLF1View(view);
        } else if (tag.equals("qlf2")) {
            return new QLF2View(view);
        } else if (tag.equals("rf")) {
            return new RFView(view);
        } else if (tag.equals("wjfund")) {
            return new WJFundView(view, null);
        } else if (tag.equals("recommend")) {
            return new LPRecommend(view);
        } else if (tag.equals("scrollbox")) {
            return new LPLinearLayoutView(view);
        } else if (tag.equals("dateview")) {
            // title is the link the chosen date is appended to, tag the date
            return new LPDateView(view, getAttribute("value"), getAttribute("href"), getAttribute("value"));
        }
        return null;
    }

    /**
     * Gives the remaining attributes of a component tag to the component's own setters: attribute
     * a goes to setA_(..) or setA(..) declared by its class, taking a String, int, float or boolean.
     */
    private void setProperties(Object component) {
        HashMap attrs = (HashMap) attributeStack.peek();
        Method[] methods = component.getClass().getDeclaredMethods();
        for (Object key : attrs.keySet()) {
            String name = (String) key;
            for (Method method : methods) {
                Class[] types = method.getParameterTypes();
                if (types.length == 1 && (method.getName().equalsIgnoreCase("set" + name)
                        || method.getName().equalsIgnoreCase("set" + name + "_"))) {
                    String value = getAttribute(name);
                    try {
                        if (types[0] == String.class) {
                            method.invoke(component, value);
                        } else if (types[0] == int.class) {
                            method.invoke(component, Integer.valueOf(Integer.parseInt(value)));
                        } else if (types[0] == float.class) {
                            method.invoke(component, Float.valueOf(Float.parseFloat(value)));
                        } else if (types[0] == boolean.class) {
                            method.invoke(component, Boolean.valueOf("true".equals(value)));
                        }
                    } catch (Exception e) {
                        AppUtils.logException(e);
                    }
                }
            }
        }
    }

    /**
     * Hands a finished component to the page builder, which styles it and places it (in the open
     * cell, layout or form, or at the top level) and, inside a form, gives it to the form's handler.
     */
    private void place(Component component) {
        component.setEncrypt(getAttribute("encryptMode"));
        // the key the enable/show lists of checkboxes, radios and selects name it by
        if (component instanceof View && ((View) component).getTag() == null && getAttribute("name") != null) {
            ((View) component).setTag(getAttribute("name"));
        }
        attachForm(component);
        pageBuilder.pendingComponent = component;
        pageBuilder.flush(view);
    }

    /** Tells the component the form it belongs to (the form classes have setForm). */
    private void attachForm(Object component) {
        if (pageBuilder.formLayout != null) {
            try {
                component.getClass().getMethod("setForm", LPFormLayout.class)
                        .invoke(component, pageBuilder.formLayout);
            } catch (Exception e) {
                AppUtils.logException(e);
            }
        }
    }

    /** Shows the text collected since the last tag as a text run of the enclosing element. */
    private void showText() {
        if (textOwner != null) {
            return;
        }
        String run = takeText();
        if (run.length() > 0 && !pageBuilder.settings.tableMode) {
            pageBuilder.pendingText = run;
            pageBuilder.flush(view);
        }
    }

    private String takeText() {
        String run = AppUtils.swapEntitySeparator(text.toString().replaceAll("\\s+", " ").trim(), false);
        text.setLength(0);
        textOwner = null;
        return run;
    }

    /** Runs a task that builds a view on the UI thread and waits for it. */
    private void runOnUi(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
            return;
        }
        FutureTask done = new FutureTask(task, null);
        view.runOnUiThread(done);
        try {
            done.get();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /** The value of one declaration of an inline style ("width:100%;..."), or null. */
    private static String declaredValue(String style, String property) {
        if (style != null) {
            String[] declarations = style.split(";");
            for (String declaration : declarations) {
                int colon = declaration.indexOf(':');
                if (colon > 0 && declaration.substring(0, colon).trim().equalsIgnoreCase(property)) {
                    return declaration.substring(colon + 1).trim();
                }
            }
        }
        return null;
    }

    /** A field is required when its style says -wap-input-required:'true' (as TextFieldCreator reads it). */
    private static boolean isRequired(String style) {
        return style != null && style.contains("-wap-input-required") && style.contains("'true'");
    }

    private static String[] list(String value) {
        return value == null ? null : AppUtils.splitByDelimiter(value, ",");
    }
}
