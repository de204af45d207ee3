/*
 * Renders bank channel pages in one of four modes held in detailType: 0 lists recent-channel
 * categories, 1 numbers the entries of the current page stack, and 2 and 3 show a single page, a
 * channel's query form or an item's detail. onCreate reads the launch extras and ends in
 * setPreTitle, which calls showResult and then showPage to draw the first screen. Links tapped in
 * rendered content arrive at notifyPageManager, which rewrites "lp:", "channel:" and "showBranch:"
 * links into requests, moving paths to their "_s" form and encrypting the query with the session
 * cipher for some callers. The back key and clearTransientState walk backwards through the poi
 * stack in pageManager.channelState. That stack, the static instance, scrollView and formPanel
 * fields, and detailType are the state the methods share.
 */
package com.torrivex.android.ljbank;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.torrivex.android.bank.color.DrawableResolver;

import java.util.ArrayList;
import java.util.Timer;
import java.util.Vector;

public class BOCDetailView extends BaseView
{
    /**
     * Starts at 0, the same index the phone-number choice dialog in onActivityResult opens with
     * checked.
     */
    int selectedPhoneIndex = 0;
    /**
     * Re-entry guard for the back key: onKeyDown clears it while it handles a press and sets it
     * again afterwards.
     */
    private boolean handlingBack = true;
    /**
     * Launch extra. While set, the title comes from PageXmlHandler.titleText, showPage renders the
     * xmlHandler entry once and then clears it, and updateNavFlags turns logoutPending off unless
     * the value is exactly "to_login".
     */
    String accessory;
    /**
     * Chooses in getTitleText whether a non-detail title comes from pageManager.popAndRestore
     * (false) or from the title bar's current alt text (true).
     */
    private boolean showPreTitle;
    /**
     * Built once in onCreate. showPage appends it to a numbered list, and showPageContent appends
     * it under a detail page.
     */
    LPButton mapButton;

    /**
     * Used by clearTransientState to hide the soft keyboard from the focused view before it
     * navigates back.
     */
    InputMethodManager inputMethodManager2;

    /**
     * clearTransientState queues the reload of the previous page only while this is true.
     */
    static boolean useTransition = true;
    /**
     * While it is non-null, dispatchTouchEvent forwards every move event to this view with a
     * scroll delta; each release clears it.
     */
    static LPLinearLayoutScrollView scrollView;

    /**
     * Rebuilt by showPageContent with one image item per image of the shown poi, in index order.
     */
    protected Vector imageItems;
    /**
     * The live view, set in onCreate. onDestroy clears it only if it still points at the view
     * being destroyed, so a newer view keeps its reference.
     */
    static BOCDetailView instance;
    /**
     * When set, showPage forces detailType 2 and draws the channel's query form with a search menu
     * instead of a page.
     */
    boolean showQueryView;
    /**
     * Display mode read by showPage, updateNavFlags, getTitleText and clearTransientState: 0
     * categories, 1 numbered list, 2 and 3 single page or form.
     */
    int detailType;
    /**
     * Launch extra; when true, onCreate asks the service helper to change to the selected favorite
     * channel.
     */
    boolean isRunChangeChannel;
    /**
     * Set to true by clearTransientState when the poi history stack is found empty.
     */
    boolean isAddChannelHistory;
    /**
     * Read by showPageContent and clearTransientState; the list branch of clearTransientState
     * clears it once it has re-parsed and shown the channel's last response.
     */
    boolean runChangeChannel;
    // Cleared by the QR scanner when it returns to this view (like LPLoginView.needsRefresh).
    boolean needsRefresh;
    // Form views shown on the page; emptied before a form's components are laid out again
    // (as LPLoginView.formPanel).
    static Vector formPanel = new Vector();

    /**
     * Extra-field labels kept between calls so showPageContent can reuse them before creating
     * more.
     */
    private Vector labels = new Vector();
    /**
     * Poi last shown by showPageContent. showBranch links pass it on, and clearTransientState
     * compares the selected entry's parent with it.
     */
    PoiInfo currentPage2;
    /**
     * Y position of the last ACTION_DOWN, used to compute the scroll delta on later moves.
     */
    int touchStartY;
    /**
     * Static and true at start. While it is false, showPage sets both nav flags once, handles the
     * "ebank_uuid" case, and then sets it back to true.
     */
    static boolean initialized = true;

    /**
     * Appends one form component for a BankItem, chosen by its groupName, preceded by a caption
     * label for every type except "label". Returns 1 when an input component (text, date,
     * checkbox, radio, select) was added and 0 otherwise. That count is what showChannelForm sums.
     */
    private final int addFormItem(TextPaint paint, BankItem field)
    {
        int i = 0;
        // A null groupName becomes "", which matches no branch below, so only the caption is
        // appended and 0 is returned.
        String type = field.groupName == null ? "" : field.groupName;
        if(!type.equals("label"))
        {
            // The colon is added only on the name branch. For example, name "Amount" gives
            // "Amount:", while a null name with code "AMT" gives the bare "AMT".
            String labelText = field.name == null ? field.code : field.name
                    + ":";

            // A text field with an empty caption gets the generic input prompt as its caption
            // instead.
            if((labelText == null || labelText.equalsIgnoreCase(""))
                    && type.equals("text"))
                labelText = getString(R.string.pleaseInput);
            if(labelText != null)
            {
                LPLabel label = new LPLabel(this, labelText, false);
                appendAtFixedPosition(label);
            }
        }

        if(type.equals("text"))
        {
            LPTextField field2 = new LPTextField(this,
                    field.name == null ? field.code : field.name, field.label,
                    null, false, 64, 0, 0, null);
            field2.setWidth(Component.innerPadding);
            field2.setTextColor(Color.BLACK);
            field2.setHint(AppConfig.inputPlaceholder);
            if (field.value != null)
            {
                field2.setText(field.value);
            }
            else
            {
                field2.setText("");
            }

            // Links the component to the item's code. fillMobileNumber relies on this to find the
            // field whose code is "MOBILENO".
            field2.fieldName = field.code;

            appendAtFixedPosition(field2);

            i++;
        }
        else if(type.equals("date"))
        {
            LPDateField field3 = new LPDateField(
                    this,
                    field.name == null ? field.code : field.name, field.value,
                    false, 0);
            field3.fieldWidth = Component.innerPadding;
            field3.textColor = Color.WHITE;

            appendAtFixedPosition(field3);

            i++;
        }
        else if(type.equals("checkbox"))
        {
            LPCheckBox cb = new LPCheckBox(this, field.name == null ? field.code
                    : field.name);
            cb.setTextColor(Color.WHITE);
            cb.setChecked(field.selected);

            appendAtFixedPosition(cb);

            i++;
        }
        else if(type.equals("radio"))
        {
            LPRadio radio = new LPRadio(this, field.name == null ? field.code
                    : field.name, paint, field.code, field.hint, field.tag);
            radio.setTextColor(Color.WHITE);

            appendAtFixedPosition(radio);

            // Runs after the radio is appended, so the lookup can see this radio and its group.
            Object checked = findCheckedRadio(this, radio);

            i++;

            // When findCheckedRadio returns null, this radio is checked regardless of
            // field.selected; otherwise it takes the item's own selected flag.
            if(checked == null)
            {
                radio.setChecked(true);
            }
            else
            {
                radio.setChecked(field.selected);
            }
        }
        else if(type.equals("select"))
        {
            // extras holds alternating display text and value. Its first element also becomes the
            // select's initial text.
            int fieldCount2 = field.extras.size();

            LPSelect firstMenu = new LPSelect(this,
                    (String) field.extras.firstElement());
            // Reset before any options are added, so no earlier select's last choice carries into
            // this one.
            LPSelect.lastSelectedIndex = -1;

            // extras holds pairs of display text and value
            int j = 0;
            // Visits pairs at even j only. With 5 extras, j takes the values 0 and 2, and the
            // unpaired fifth element is never read.
            while((j + 1) < fieldCount2)
            {
                String text = (String) field.extras.elementAt(j);
                firstMenu.setDropdownMenuText(text);
                String value = (String) field.extras.elementAt(j + 1);

                if(value.equals(field.value))
                {
                    firstMenu.setText(text);
                    // Halves the extras index to get the option index: the pair at j=4 is option
                    // 2.
                    firstMenu.setCurrentMenu(j >> 1);
                    firstMenu.applySelection();
                }

                j += 2;
            }

            appendAtFixedPosition(firstMenu);

            i++;
        }
        else if(type.equals("label"))
        {
            String labelText = field.name == null ? field.code : field.name;
            if(labelText != null)
                labelText += ":";
            // A label item is shown as a full-width, multi-line label. Its caption gets a colon
            // when one exists.
            LPLabel label = new LPLabel(this, labelText, false, false, false);
            label.minLines = -1;
            label.setWidth(Component.innerPadding);
            // validateForm counts labels marked selected, so the field index there stays in step
            // with getFormFields.
            label.selected = true;

            appendAtFixedPosition(label);
        }
        return i;
    }

    /**
     * Draws the current channel's form: one component per form field, in list order, with caption
     * text measured in bold at a scaled size.
     */
    private void showChannelForm()
    {
        mainTabBar.refreshTabs();

        Vector fields = pageManager.channelState.currentChannel.getFormFields();
        TextPaint paint = new TextPaint();
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(AppUtils.scaleWidth(AppConfig.gridRows));
        int fieldCount = -1;
        for(int y = 0; y < fields.size(); y++)
        {
            fieldCount += addFormItem(paint, (BankItem) fields.elementAt(y));
        }
        isRefreshing = false;
        // Called after the loop, once every form component of the channel is on the page.
        pageManager.serviceHelper.fillFieldsFromDb(this);
    }

    /**
     * Shows a poi's detail: an optional header, image items, paired key and value labels from its
     * extra fields, the components parsed from its description, and the map button.
     */
    private void showPageContent(PageEntry selected, PoiInfo poi)
    {
        // With no poi given, the selected entry's parent is shown; when both are null nothing is
        // drawn, and currentPage2 becomes null.
        if(poi == null && selected != null)
        {
            poi = selected.parent;
        }
        currentPage2 = poi;
        if(poi != null)
        {
            StringBuffer head = new StringBuffer();
            // The header gets a list number except in mode 2. For example, entry 3 named "Central"
            // gives "3. Central".
            if(selected != null && detailType != 2)
            {
                head.append(selected.getCount());
                head.append(". ");
            }
            if(poi.getName() != null)
            {
                head.append(poi.getName());
            }

            if(poi.imageTotal > 0)
            {
                poi.chooseImageCount();
                imageItems = new Vector();
                for(int imageIndex = 0; imageIndex < poi.imageTotal; imageIndex++)
                {
                    LPImageItem img = new LPImageItem(this);

                    // A non-null URL whose index is at or beyond the number of loaded bitmaps has
                    // no bitmap yet, so a placeholder image is shown; otherwise the loaded bitmap
                    // is used.
                    if ((poi.imageUrls.elementAt(imageIndex) != null)
                            && (imageIndex >= poi.bitmaps.size()))
                    {
                        Bitmap bm = AppUtils.loadPlaceholderBitmap(pageManager, (String) null);
                        img.setImage(bm);
                    }
                    else
                    {
                        img.setImage((Bitmap) poi.bitmaps.elementAt(imageIndex));
                    }

                    // The first label is the unusedUrls entry when present, falling back to the
                    // image URL; the second comes from pendingUrls.
                    String fileName = (String) poi.unusedUrls
                            .elementAt(imageIndex);

                    img.setLabels(
                            (fileName == null) ? ((String) poi.imageUrls.elementAt(imageIndex)) : fileName,
                            (String) poi.pendingUrls.elementAt(imageIndex));
                    imageItems.insertElementAt(img, imageIndex);
                }
            }

            int fieldCount = poi.extraKeys.size();
            if(fieldCount > 0)
            {
                int fieldCount2 = labels.size();
                // Labels kept from earlier calls are refilled first: even positions take
                // extraKeys.elementAt(i), odd positions take extraValues.elementAt(i).
                for(int i = 0; i < fieldCount2; i++)
                {
                    LPLabel label = (LPLabel) labels.elementAt(i);

                    if(i % 2 == 0)
                    {
                        label.setText((String) poi.extraKeys.elementAt(i));
                    }
                    else
                    {
                        label.setText((String) poi.extraValues.elementAt(i));
                    }
                    label.setWidth(Component.innerPadding);

                    appendAtFixedPosition(label);

                }

                // Labels are created only for indexes past the kept ones, alternating from the
                // first new index. With 3 kept labels and 6 keys, indexes 3, 4 and 5 become key,
                // value and key labels.
                for(int i = fieldCount2; i < fieldCount; i++)
                {
                    LPLabel label;
                    if((i - fieldCount2) % 2 == 0)
                    {
                        label = new LPLabel(this,
                                (String) poi.extraKeys.elementAt(i), false,
                                false, false);
                    }
                    else
                    {
                        label = new LPLabel(this,
                                (String) poi.extraValues.elementAt(i), false,
                                false, false);
                    }
                    label.setWidth(Component.innerPadding);

                    appendAtFixedPosition(label);

                    labels.addElement(label);
                }
            }

            // The poi's description markup is parsed into components on this view, after the
            // labels.
            AppUtils.parseXmlResponse(poi.description, this);

            final SessionInfo channel;
            // Reads the current channel's group only when both channelState and currentChannel
            // exist; otherwise channel stays null.
            if(pageManager.channelState != null
                    && pageManager.channelState.currentChannel != null)
            {
                channel = pageManager.channelState.currentChannel.group;
            }
            else
                channel = null;
            // The map button is shown when the poi is valid, or during a channel change whose
            // group session is valid.
            if (poi.isValid() || (runChangeChannel && channel != null && channel.isValid()))
            {
                mapButton.focused = false;
                appendAtFixedPosition(mapButton);
            }
        }
    }

    /**
     * Copies the user's entries from the components on the page back into the channel's BankItems,
     * in page order. Returns a message naming the first required field left empty or unselected,
     * or null when all pass. Form components must appear in the same order as getFormFields, since
     * each one advances fieldIndex by exactly one.
     */
    String validateForm(Channel channel)
    {
        ArrayList<View> views = new ArrayList<View>();
        // Gathers the views under the tab content into a flat list, and the loop below reads it in
        // order.
        collectViews(mainTabBar.getContentLayout(), views);
        int fieldIndex = 0;
        for(View view : views)
        {
            if(view instanceof LPTextField)
            {
                String text = ((LPTextField) view).getText().toString().trim();
                // Text equal to the touch-input prompt counts as empty, so a field that still
                // shows its prompt fails a "required" check.
                if(text.equals(getString(R.string.touchinput)))
                    text = "";
                BankItem field = (BankItem) channel.getFormFields().elementAt(fieldIndex);
                if(field.constraint != null && field.constraint.equals("required")
                        && text.trim().equals(""))
                {
                    return getString(R.string.pleaseInput1)
                            + (field.name == null ? field.code : field.name);
                }
                // Written back even when the value is optional; later fields are not read once a
                // required one fails.
                field.value = text;
                fieldIndex++;
            }
            else if(view instanceof LPDateField)
            {
                String text = ((LPDateField) view).getString().trim();
                if(text.equals(getString(R.string.touchinput)))
                    text = "";
                BankItem field = (BankItem) channel.getFormFields().elementAt(fieldIndex);
                if(field.constraint != null && field.constraint.equals("required")
                        && text.trim().equals(""))
                {
                    return getString(R.string.pleaseInput1)
                            + (field.name == null ? field.code : field.name);
                }
                field.value = text;
                fieldIndex++;
            }
            else if(view instanceof LPCheckBox)
            {
                BankItem field = (BankItem) channel.getFormFields().elementAt(fieldIndex);
                field.selected = ((LPCheckBox) view).isChecked();
                if(field.constraint != null && field.constraint.equals("required")
                        && !field.selected)
                {
                    return getString(R.string.pleaseSelect)
                            + (field.name == null ? field.code : field.name);
                }
                fieldIndex++;
            }
            else if(view instanceof LPRadio)
            {
                LPRadio radio = (LPRadio) view;
                BankItem field = (BankItem) channel.getFormFields().elementAt(fieldIndex);
                // Each radio stores its own checked state, but the required check asks whether any
                // radio of its group is checked.
                field.selected = radio.isChecked();
                if(field.constraint != null && field.constraint.equals("required")
                        && findCheckedRadio(this, radio) == null)
                {
                    // This message names the field by code alone, even when the field has a name.
                    return getString(R.string.pleaseSelect) + field.code;
                }
                fieldIndex++;
            }
            else if(view instanceof LPSelect)
            {
                BankItem field = (BankItem) channel.getFormFields().elementAt(fieldIndex);
                LPSelect select = (LPSelect) view;
                // Reads the value half of the chosen pair. With extras ["A","1","B","2"] and
                // selectedIndex 1, the value is element 3, "2".
                field.value = (String) field.extras.elementAt(select.selectedIndex * 2 + 1);
                if(field.constraint != null && field.constraint.equals("required")
                        && field.value.trim().equals(""))
                {
                    return getString(R.string.pleaseSelect)
                            + (field.name == null ? field.code : field.name);
                }
                fieldIndex++;
            }
            else if(view instanceof LPLabel && ((LPLabel) view).selected)
            {
                fieldIndex++;
            }
        }
        return null;
    }

    /**
     * Puts the given view into mode 2, the single-page mode.
     */
    void switchToDetail(BOCDetailView view)
    {
        view.detailType = 2;
    }

    /**
     * Leaves the channel pages for the home view, as the title bar's home button does once the
     * channel states are popped (an "ebank_home" link).
     */
    void backToHome()
    {
        pageManager.gotoMainView(this, false, AppUtils.sessionActive);
    }

    @Override
    public void onCreate(Bundle icicle)
    {
        // instance is set before any drawing, so static callers see this view once onCreate has
        // started.
        super.onCreate(icicle);

        instance = this;

        // Clears the select popup flag left over from a previous view.
        LPSelect.selectFlag = false;
        // All setup runs only on a fresh start. A view recreated from a saved Bundle skips it,
        // including reading the extras.
        if(icicle == null)
        {
            AppConfig.mainView = this;

            isAddChannelHistory = false;

            setCurrentPage(new DetailViewEventHandler(this));

            // Stops the location upload service whenever that feature is on, each time this view
            // is created.
            if(AppUtils.uploadLocationEnabled)
            {
                Intent intent = new Intent(this, UploadMyLocationService.class);
                stopService(intent);
            }

            // Every flag below keeps its default when the intent has no extras.
            Bundle i = this.getIntent().getExtras();
            if(i != null)
            {
                this.showPreTitle = i.getBoolean("getPreTitle");
                sessionActive = i.getBoolean("showTab");
                isRunChangeChannel = i.getBoolean("isRunChangeChannel");
                this.isAddChannelHistory = i.getBoolean("isAddChannelHistory");
                showQueryView = i.getBoolean("isShowQueryView");
                detailType = i.getInt("detailType");
                accessory = i.getString("accessory");

            }

            initLayouts(this);

            setBackgroundImage(DrawableResolver.getInstance()
                    .resolveDrawable(
                            getResources().getString(R.string.main_background),
                            this), this);
            // The menu mode is set before the title bar is built; showPage later switches it
            // again.
            setMenuMode(5, (String) null);
            setupTitleBar(null, false, this);

            AppConfig.useAltLayout = false;
            // Reset here and then restored from the extra by setPreTitle below, which also draws
            // the first screen.
            showPreTitle = false;

            mapButton = LPButton.create(this,
                    getString(R.string.lookMap), Color.WHITE, false);
            mapButton.setLPWidth(80);
            mapButton.setLPHeidht(40);
            orientationHint = -16777216;
            // setPreTitle calls showResult with the top of the poi stack, so the page is drawn
            // before the input manager is fetched below.
            setPreTitle(i != null && i.getBoolean("getPreTitle"));

            // Requested after the first draw, using the favorites' current selection.
            if (isRunChangeChannel)
            {
                BaseView.pageManager.serviceHelper.changeChannel(this, pageManager.favoriteChannels.getSelected());
            }

            AppUtils.refreshOnUiThread(this);

            inputMethodManager2 = getInputMethodManager();

            // An accessory launch overrides the title set during the first draw.
            if (accessory != null)
            {
                titleBar.setTitleAltText(PageXmlHandler.titleText);
            }
        }
    }


    /**
     * Draws the page for the current detailType. It first resets the refresh timer, tab bar and
     * back mode, and sets the nav flags from markers in the poi's description: "ewp_Noback" or
     * "ewp_relogin" clears them, "ewp_login_app" sets them, and any other page uses
     * updateNavFlags. It then adds the content for the mode and restarts the countdown tip if one
     * is showing.
     */
    void showPage(PoiInfo poi)
    {
        cancelRefreshTimer();
        resetTabBar();
        setBackMode(3);

        AppUtils.logDebug("setshowdetail ------------- bocdetailView774" + initialized);

        if(!initialized)
        {
            setNavFlags();

            // A page holding an input named "ebank_uuid" gets a fixed alt title and has both nav
            // flags cleared.
            if (titleBar != null && poi != null && poi.description != null &&
                    poi.description.contains("name='ebank_uuid'"))
            {
                AppContext.sdkReady = true;
                titleBar.setTitleAltText("安全提示");
                clearNavFlags();
            }
            initialized = true;
        }
        else if(poi != null && poi.description != null && (poi.description.contains("ewp_Noback")
                || poi.description.contains("ewp_Noback2")
                || poi.description.contains("ewp_relogin")))
            clearNavFlags();
        else if (poi != null && poi.description != null && poi.description.contains("ewp_login_app"))
            setNavFlags();
        else
            updateNavFlags();

        isRefreshing = false;
        // The query form is a mode-2 screen, so showQueryView overrides any mode set earlier.
        if (showQueryView)
            detailType = 2;

        try
        {
            setMenuMode(1, (String) null);
            // A list with at most one entry, under a menu of type 1, is shown directly as a single
            // page.
            if(pageManager.getCurrentPage(false, this) != null
                    && detailType == 1
                    && pageManager.getCurrentPage(false, this).count() <= 1
                    && getCurrentMenu().type == 1)
            {

                detailType = 2;
            }

            // Mode 0: one full-width, multi-line label per recent-channel category, in array
            // order.
            if(detailType == 0)
            {
                String[] categories = pageManager.recentChannels.getCategories();
                int count = categories.length;
                for(int j = 0; j < count; j++)
                {
                    LPLabel label = new LPLabel(this, categories[j], false,
                            true, true);
                    label.setWidth(Component.innerPadding);
                    label.minLines = -1;
                    appendAtFixedPosition(label);
                }

                refreshMenu();
            }
            else if(detailType == 1)
            {
                // Mode 1: one label per poi in the current stack, numbered from 1.
                PageStack cache = pageManager.getCurrentPage(false,
                        this);
                FlowState repository = cache.repository;

                PoiInfo content[] = cache.toArray();
                int count = (content == null) ? 0 : content.length;

                for(int j = 0; j < count; j++)
                {
                    // The list number is j + 1, so the third poi, named "Branch", reads "3.Branch"
                    // with no space.
                    int order = j + 1;
                    LPLabel label = new LPLabel(this, order + "."
                            + content[j].getName(), false, true, true);
                    label.setWidth(Component.innerPadding);

                    appendAtFixedPosition(label);
                }
                // The map button appears only when the stack's repository has a checked poi.
                if(repository != null && repository.hasCheckedPoi())
                {
                    appendAtFixedPosition(mapButton);
                    mapButton
                            .setOnClickListener(new DetailViewClickListener(this));
                }
                refreshMenu();
            }
            else if(detailType == 2 || detailType == 3)
            {
                // Precedence in modes 2 and 3: the query form first, then a pending accessory
                // page, then the given poi, then the stack's selected entry.
                if(showQueryView)
                {
                    showChannelForm();
                    showSearch();
                }
                else if(accessory != null)
                {
                    // Cleared before parsing, so the accessory page is drawn once and the next
                    // showPage falls through to the poi.
                    accessory = null;
                    AppUtils.parseXmlResponse(BaseView.pageManager
                            .xmlHandler.getEntry().description, this);
                }
                else if(poi != null)
                {
                    AppUtils.parseXmlResponse(poi.description, this);
                }
                else
                {
                    PageStack stack = pageManager
                            .getCurrentPage(false, this);
                    // Converts the stack's selected index to a zero-based position and clamps it.
                    // A selected index of 0 gives -1 and becomes 0; in a stack of 3, an index of 5
                    // gives 4, which is beyond 2 and also becomes 0.
                    int pos = stack.getSelectedIndex() - 1;

                    AppUtils.logDebug("BOCDetailView==setShowDetail++814############index ==== " + pos);

                    if (pos < 0 || pos > stack.count() - 1)
                        pos = 0;
                    PageEntry t = stack.getItem(pos);

                    if(t != null)
                    {
                        if (titleBar != null && t.parent != null &&
                                t.parent.description != null && t.parent.description.contains("name='ebank_uuid'"))
                        {
                            AppContext.sdkReady = true;
                            titleBar.setTitleAltText("安全提示");
                            clearNavFlags();
                        }

                        // Reselects the entry by its own count, then has the page manager select
                        // that poi from the current page.
                        stack.select(t.getCount());

                        pageManager.selectPoi(pageManager
                                .getCurrentPage(false, this), this);
                    }
                    PageEntry selected = stack.getSelected();

                    // Only list stacks draw the entry's detail here.
                    if(stack instanceof ListPageStack)
                    {
                        showPageContent(selected, poi);
                    }
                }
                // -1 marks that no field index is recorded for this page.
                pageIndex = -1;

                if(mainTabBar != null)
                    mainTabBar.visible = true;
            }

        }
        catch(Exception e)
        {
            // Any exception while drawing is passed to changeDateViews and logged, and the method
            // goes on to the scrolling and countdown steps below.
            changeDateViews();
            AppUtils.logException(e);
        }

        // The scroll-to-bottom request applies to this draw only; the flag is cleared whether or
        // not it was set.
        if(AppUtils.scrollToBottom)
        {
            runOnUiThread(new ScrollToBottomTask(this));
        }
        AppUtils.scrollToBottom = false;

        // A tip with a countdown gets a fresh one-second timer; any running timer is cancelled
        // first so two never tick together.
        if(tipLabel != null && tipLabel.countdown > 0)
        {
            if(refreshTimer != null)
            {
                refreshTimer.cancel();
                refreshTimer = null;
            }
            StringBuffer sb = new StringBuffer(tipLabel.getText());
            // The countdown is inserted at digitIndex only when no digit is there yet. For "wait
            // s" with digitIndex 5 and countdown 3, the text becomes "wait 3s"; a text that
            // already has a digit there is left as it is.
            char c = sb.charAt(Integer.parseInt(tipLabel.digitIndex));

            if(c > '9' || c < '0')
                sb.insert(Integer.parseInt(tipLabel.digitIndex), tipLabel.countdown);
            tipLabel.setText(sb.toString());

            refreshTimer = new Timer();
            // Runs the refresh task at once and then every 1000 ms.
            refreshTimer.schedule(new DetailRefreshTask(this), 0, 1000);
        }


    }

    @Override
    protected void onDestroy() {

        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    /**
     * Entry point after new data arrives: it refreshes the title, then with an active session
     * rebuilds the channel buttons, otherwise draws a page. A String[] entry from the poi stack is
     * not a page, so showPage gets null.
     */
    void showResult(Object poi)
    {
        adjustTableHeights();

        if(sessionActive)
        {
            resetContentState(this);
            reloadChannel();
            openFirstButton();
        }
        else
        {
            // The scroll position is saved before the page is redrawn.
            saveScrollPosition();
            if(poi instanceof String[])
                showPage(null);
            else
                showPage((PoiInfo) poi);
        }
    }

    void changeDateViews() {

    }


    /**
     * Hides the tab bar and clears its pending tab; the argument is not read.
     */
    private void resetContentState(BaseView instance)
    {
        mainTabBar.hidden = true;
        mainTabBar.pendingTab = -1;
    }

    /**
     * Picks the menu model that matches the mode: the head menu in mode 0, the current page's
     * channel model in mode 1.
     */
    private void refreshMenu()
    {
        MenuModel head = null;
        if(detailType == 0)
        {
            head = getHeadMenu();
        }
        else if(detailType == 1)
        {
            head = getCurrentMenu();
        }
    }

    /**
     * Sends an "lp:" link as a fire-and-forget request with no task. The scheme replaces the
     * two-letter prefix, and the part after the first "?" becomes the body. The path is moved to
     * its "_s" form and the body is encrypted with the session key and IV for a login-view caller,
     * and for a detail-view caller when the current channel is secure. Other callers send the
     * plain URL and body.
     */
    void dealWithLink2(String link, BaseView caller)
    {
        if (link != null)
        {
            if (link.startsWith("lp:"))
            {
                String url = AppConfig.scheme + link.substring(2);
                String body = null;
                int index = url.indexOf("?");
                if(index != -1)
                {
                    body = url.substring(index + 1);
                    url = url.substring(0, index);
                }

                if (caller instanceof BOCDetailView)
                {

                    boolean secure = pageManager.favoriteChannels.getCurrentChannel().secure;
                    if (secure)
                    {
                        String secureUrl = null;
                        // Only the first "/channel/" is rewritten, and "/atompub/" only when there
                        // is no "/channel/": ".../channel/list" becomes ".../channel_s/list".
                        int channelAt = url.indexOf("/channel/");
                        int atompubAt = url.indexOf("/atompub/");
                        if (channelAt != -1)
                        {
                            secureUrl = url.substring(0, channelAt) + "/channel_s/" + url.substring(channelAt + "/channel/".length());
                        }
                        else if (atompubAt != -1)
                        {
                            secureUrl = url.substring(0, atompubAt) + "/atompub_s/" + url.substring(atompubAt + "/atompub/".length());
                        }
                        if (secureUrl != null) url = secureUrl;

                        AppUtils.logDebug("BOCDetailView===1283+++ dealWithLink() +++ url:" + url);

                        try
                        {
                            // When encryption throws, a link with a query is dropped; a link with
                            // no query goes on with a null body.
                            body = AESCipher.encrypt(body, AESCipher.sessionKey, AESCipher.sessionIv);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            if (body != null)
                                return;
                        }
                    }
                }
                else if (caller instanceof LPLoginView)
                {
                    String secureUrl = null;
                    int channelAt = url.indexOf("/channel/");
                    int atompubAt = url.indexOf("/atompub/");
                    if (channelAt != -1)
                    {
                        secureUrl = url.substring(0, channelAt) + "/channel_s/" + url.substring(channelAt + "/channel/".length());
                    }
                    else if (atompubAt != -1)
                    {
                        secureUrl = url.substring(0, atompubAt) + "/atompub_s/" + url.substring(atompubAt + "/atompub/".length());
                    }
                    if (secureUrl != null) url = secureUrl;

                    AppUtils.logDebug("BOCDetailView===1305+++ dealWithLink() +++ url:" + url);

                    try
                    {
                        body = AESCipher.encrypt(body, AESCipher.sessionKey, AESCipher.sessionIv);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        if (body != null)
                            return;
                    }
                }

                AppUtils.logDebug("BOCDetailView===1257+++ dealWithLink() +++ 加密后body:" + body);

                try
                {
                    AppUtils.logDebug("处理营销信息的图片:");
                    // Failures are printed and the link is otherwise ignored.
                    pageManager.httpManager.sendRequest(url, body,
                            (Task) null, (String) null, (String) null);
                }
                // sendRequest declares no exception: a NoGatewayException it passes on lands here.
                catch (Exception ionex)
                {
                    ionex.printStackTrace();
                }
            }
        }
    }

    void setShowTab(boolean showTabBar)
    {
        // Only sets the session flag that showResult checks; nothing is redrawn here.
        sessionActive = showTabBar;
    }

    /**
     * Sets the title bar's alt text from getTitleText, which may pop the title history, and sets
     * the SDK-ready flag; an accessory launch takes PageXmlHandler.titleText instead. Nothing
     * happens without a title bar.
     */
    void adjustTableHeights()
    {
        if (titleBar != null)
        {
            titleBar.setTitleAltText(this.getTitleText(showPreTitle));
            AppContext.sdkReady = true;
            if (accessory != null)
            {
                titleBar.setTitleAltText(PageXmlHandler.titleText);
            }
        }
    }

    /**
     * Mode 2 uses the favorites' title, or "" when that lookup throws. Other modes take the title
     * popped from the page manager's history when preTitle is false, or the current alt text cut
     * at ">>" when it is true. A failure there is logged and null is returned.
     */
    private String getTitleText(boolean preTitle)
    {
        String returnValue = null;
        if(this.detailType == 2)
        {
            returnValue = "";
            try
            {
                returnValue = pageManager.favoriteChannels.getTitle();
            }
            catch(Exception e)
            {
                AppUtils.logException(e);
            }
        }
        else
        {
            try
            {
                if(!preTitle)
                {
                    returnValue = pageManager.popAndRestore();
                }
                else
                {
                    returnValue = titleBar.getTitleAltText();
                    if (returnValue != null)
                    {
                        // For "Accounts>>Detail" the result is "Accounts"; text without ">>" is
                        // kept whole.
                        int i = returnValue.indexOf(">>");
                        if(i >= 0)
                            returnValue = returnValue.substring(0, i);
                    }
                }
            }
            catch(Exception e)
            {
                AppUtils.logException(e);
            }
        }
        return returnValue;
    }

    private void showSearch()
    {
        // Switches the menu to mode 2, captioned with the search string.
        setMenuMode(2, getString(R.string.search));
    }

    /**
     * Routes a link from page content. A "dycode" prefix is dropped first. "lp:" links become
     * requests, "channel:" links open a channel shortcut, "showBranch:/" links list branches, and
     * anything else goes to the base class. Unlike dealWithLink2, "lp:" requests here go through
     * the service helper, which loads a page or submits a form.
     */
    @Override
    void notifyPageManager(String link, BaseView caller)
    {
        String url2 = null;

        if(link != null)
        {
            String unbundleLink = link.trim();

            // 去掉链接前缀
            if (unbundleLink.startsWith("dycode"))
            {
                unbundleLink = unbundleLink.substring(7);
            }

            if(unbundleLink.startsWith("lp:"))
            {
                String url = AppConfig.scheme + unbundleLink.substring(2);
                String body = null;
                int i = url.indexOf("?");
                if(i != -1)
                {
                    body = url.substring(i + 1);
                    url = url.substring(0, i);
                }

                if (caller instanceof BOCDetailView)
                {
                    // For detail-view callers, "/atompub/" is rewritten to "/atompub_s/" whether
                    // or not the channel is secure.
                    i = url.indexOf("/atompub/");
                    if(i != -1)
                    {
                        url = url.substring(0, i) + "/atompub_s/" + url.substring(i + "/atompub/".length());
                    }
                    Channel channel = pageManager.favoriteChannels.getCurrentChannel();
                    // A secure current channel also gets "/channel/" rewritten, and its body
                    // encrypted with the same dropped-on-failure rule as in dealWithLink2. A
                    // missing channel counts as not secure.
                    if (channel != null && channel.secure)
                    {
                        String secureUrl = null;
                        int channelAt = url.indexOf("/channel/");
                        if (channelAt != -1)
                        {
                            secureUrl = url.substring(0, channelAt) + "/channel_s/" + url.substring(channelAt + "/channel/".length());
                        }
                        if (secureUrl != null) url = secureUrl;

                        AppUtils.logDebug("BOCDetailView===1363+++ dealWithLink() +++ url:" + url);

                        try
                        {
                            body = AESCipher.encrypt(body, AESCipher.sessionKey, AESCipher.sessionIv);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            if (body != null)
                                return;
                        }
                    }
                    else if(body != null)
                    {
                        // On a channel that is not secure, only a link that has a body is
                        // encrypted, and a failure always drops the link.
                        try
                        {
                            body = AESCipher.encrypt(body, AESCipher.sessionKey, AESCipher.sessionIv);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
                else if (caller instanceof LPLoginView)
                {
                    // Login-view callers get the same rewrite and encryption as in dealWithLink2.
                    String secureUrl = null;
                    int channelAt = url.indexOf("/channel/");
                    int atompubAt = url.indexOf("/atompub/");
                    if (channelAt != -1)
                    {
                        secureUrl = url.substring(0, channelAt) + "/channel_s/" + url.substring(channelAt + "/channel/".length());
                    }
                    else if (atompubAt != -1)
                    {
                        secureUrl = url.substring(0, atompubAt) + "/atompub_s/" + url.substring(atompubAt + "/atompub/".length());
                    }
                    if (secureUrl != null) url = secureUrl;

                    AppUtils.logDebug("BOCDetailView===1385+++ dealWithLink() +++ url:" + url);

                    try
                    {
                        body = AESCipher.encrypt(body, AESCipher.sessionKey, AESCipher.sessionIv);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        if (body != null)
                            return;
                    }

                }

                AppUtils.logDebug("BOCDetailView===1257+++ dealWithLink() +++ 加密后body:" + body);

                // A detail request goes through loadTargetPage while any of these four static
                // component flags is set, through loadLoginPage for a login-view caller, and as a
                // form submission otherwise.
                if (LPElevator.initialized)
                {
                    pageManager.serviceHelper.loadTargetPage(url, body, caller);
                }
                else if (LPDateView.flag)
                {
                    pageManager.serviceHelper.loadTargetPage(url, body, caller);
                }
                else if (LPCalendarView.pressed)
                {
                    pageManager.serviceHelper.loadTargetPage(url, body, caller);
                }
                else if (LPChart.itemSelected)
                {
                    pageManager.serviceHelper.loadTargetPage(url, body, caller);
                }
                else if (caller instanceof LPLoginView)
                {
                    //采用登录发送方式
                    pageManager.serviceHelper.loadLoginPage(url, body, caller);
                }
                else
                    pageManager.serviceHelper.submitForm(url, body, caller);
            }

            else if(unbundleLink.startsWith("channel:"))
            {
                int i = unbundleLink.indexOf("chlink/");

                int slashAfter = unbundleLink.indexOf('/', i);
                int shortcutEnd = unbundleLink.lastIndexOf('/');
                if(slashAfter == shortcutEnd)
                    shortcutEnd = unbundleLink.indexOf("?", i + "chlink/".length());
                String shortcut = unbundleLink.substring(
                        i + "chlink/".length(), shortcutEnd);
                // substring(7) drops the word "channel" and keeps its colon for the scheme, as
                // substring(2) does for "lp" ("lp://host/x" becomes "https://host/x"). Channel
                // links always get the path rewrite and encryption, whatever the caller is.
                String url = AppConfig.scheme + unbundleLink.substring(7);
                String body = null;
                int index = url.indexOf("?");
                if(index != -1)
                {
                    body = url.substring(index + 1);
                    url = url.substring(0, index);
                }
                // Channel links get the same path rewrite as "lp:" links, but the new path is kept
                // in url2 before it replaces url.
                int channelAt = url.indexOf("/channel/");
                int atompubAt = url.indexOf("/atompub/");
                if (channelAt != -1)
                {
                    url2 = url.substring(0, channelAt) + "/channel_s/" + url.substring(channelAt + "/channel/".length());
                }
                else if (atompubAt != -1)
                {
                    url2 = url.substring(0, atompubAt) + "/atompub_s/" + url.substring(atompubAt + "/atompub/".length());
                }
                if (url2 != null) url = url2;

                try
                {
                    body = AESCipher.encrypt(body, AESCipher.sessionKey, AESCipher.sessionIv);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    if (body != null)
                        return;
                }
                // The shortcut, the rewritten URL and the encrypted body go to the service helper
                // together.
                pageManager.serviceHelper.loadLink(caller, shortcut, false, url, body, false);

            }
            else if(unbundleLink.startsWith("showBranch:/"))
            {
                // The branch list is requested for the poi last shown by showPageContent.
                PoiInfo poi = currentPage2;
                // substring(12) removes exactly "showBranch:/", so "showBranch:/list" adds "list"
                // to the bank's base URL.
                String url = AppConfig.bankBaseUrl + unbundleLink.substring(12);

                pageManager.channelState.branchUrl = url;
                pageManager.serviceHelper.showBranches(poi, caller);
            }
            else
            {
                // The base class gets the link with any "dycode" prefix already removed and the
                // surrounding whitespace trimmed.
                super.notifyPageManager(unbundleLink, caller);
            }
        }
    }

    /**
     * Stores the flag, then redraws at once from the top of the poi stack through showResult.
     */
    void setPreTitle(boolean showPreTitle)
    {
        this.showPreTitle = showPreTitle;
        showResult(pageManager.channelState.peekPoi());
    }

    /**
     * Advances the tip countdown by one step per call. Each call replaces the character at
     * digitIndex with the current count and then decrements it. For "wait 3s" with countdown 3,
     * the calls show 3, 2, 1 and 0. The call made at -1 disables the confirm buttons, restores the
     * original text and cancels the timer. A missing tip only cancels the timer.
     */
    void onSearchTick()
    {
        if(tipLabel == null)
        {
            refreshTimer.cancel();
        }
        else if(tipLabel.countdown >= 0)
        {
            StringBuffer sb = new StringBuffer(tipLabel.getText());
            // One character is removed and then the whole count is inserted at the same position.
            sb.deleteCharAt(Integer.parseInt(tipLabel.digitIndex));
            sb.insert(Integer.parseInt(tipLabel.digitIndex), tipLabel.countdown);
            tipLabel.countdown--;
            tipLabel.setText(sb.toString());
        }
        else
        {
            // Only content buttons whose text equals the confirm string are disabled; other
            // buttons stay usable.
            int formFieldCount = mainTabBar.getContentChildCount();
            for(int j = 0; j < formFieldCount; j++)
            {
                View v = mainTabBar.getContentChildAt(j);
                if(v instanceof LPButton
                        && ((LPButton) v).getText().equals(
                                getString(R.string.sure)))
                {
                    v.setEnabled(false);
                }
            }
            // digitIndex is cleared so a later showPage will not insert a countdown into the
            // restored text.
            tipLabel.digitIndex = null;
            tipLabel.setText(tipLabel.originalText);
            refreshTimer.cancel();
        }
    }

    /**
     * The channel model of the current page stack; it is read without a null check on the stack.
     */
    MenuModel getCurrentMenu()
    {
        return pageManager.getCurrentPage(false, this).getChannelModel();
    }

    /**
     * Watches touches so a registered scroll view can follow the finger, then passes every event
     * on to the normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        int action = ev.getAction();
        int y = (int) ev.getY();

        switch(action)
        {
            case MotionEvent.ACTION_DOWN:
                touchStartY = y;
                try
                {
                    return super.dispatchTouchEvent(ev);
                }
                catch(Exception e)
                {
                    AppUtils.logException(e);
                }
                // a failed dispatch continues as a release
            case MotionEvent.ACTION_UP:
                BOCDetailView.scrollView = null;
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                if(scrollView != null)
                {
                    // Positive when the finger has moved up: a touch that started at y 400 and is
                    // now at 350 gives a delta of 50.
                    scrollView.scrollDelta = touchStartY - y;
                    scrollView.onTouchEvent(ev);
                }
                return super.dispatchTouchEvent(ev);
        }


        return super.dispatchTouchEvent(ev);
    }

    MenuModel getHeadMenu()
    {
        // The menu model of the recent channels, used for mode 0.
        return pageManager.recentChannels.getMenu();
    }

    /**
     * Back navigation. It marks the main view as refreshing, clears the busy flag and the centered
     * label text, closes any select popup and hides the keyboard. It then restores a view saved by
     * popView, or steps back by detailType through the poi stack in channelState. Without a title
     * bar the view is simply closed.
     */
    @Override
    void clearTransientState()
    {
        AppConfig.mainView.isRefreshing = true;
        AppUtils.busy = false;
        LPLabel.centeredText = "";
        if (titleBar == null)
        {
            AppUtils.closeView(this);
        }
        else
        {
            if (LPSelect.popupShowing) {
                LPSelect.popupShowing = false;
            }

            if (getCurrentFocus() != null) {
                inputMethodManager2.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }

            View v = popView();
            if(v != null)
            {
                // A view saved earlier takes priority; the poi stack is left untouched in that
                // case.
                replaceTabContent(v, false);
            }
            else if(detailType == 3)
            {
                // Mode 3: pops one entry and shows it when it is a page; otherwise it returns to
                // the list, or shows the selected entry's parent.
                PoiInfo poi = null;

                if(pageManager != null && pageManager.channelState != null)
                {
                    Object object = pageManager.channelState.popPoi();
                    if(object instanceof PoiInfo)
                        poi = (PoiInfo) object;
                }

                int recordCount = pageManager.channelState.stackSize();
                if(recordCount == 0)
                {
                    isAddChannelHistory = true;
                }

                PageEntry pageEntry = pageManager.getCurrentPage(false, this).getSelected();
                if(poi != null)
                {
                    showPage(poi);
                }
                else if(pageManager.serviceHelper.hasActiveChannel()
                        || pageEntry == null || pageEntry.parent == null || pageEntry.parent == currentPage2)
                {
                    // With an active channel, no selection, no parent, or the parent already
                    // shown, the view drops to list mode. Outside a channel change it stores the
                    // current poi in the channel's sorted items and shows the entry's detail.
                    detailType = 1;
                    if(!runChangeChannel)
                    {
                        pageManager.channelState.currentChannel.addSortedItem(pageManager.channelState.currentPoi);
                        pageManager.serviceHelper.showDetail(pageEntry, this);
                        pageManager.channelState.pending = null;
                    }
                    else
                    {
                        showPage((PoiInfo) null);
                        AppUtils.refreshOnUiThread(this);
                    }
                }
                else
                {
                    // Any other parent is shown again through showResult.
                    showResult(pageEntry.parent);
                    AppUtils.refreshOnUiThread(this);
                }
            }
            else if(detailType == 2)
            {
                // Mode 2: the page being left is remembered before the pop, so the marker checks
                // below can look at both pages.
                Object beforePop = pageManager.channelState.peekPoi();

                // Normally one entry is popped, but never the last one. A pending action of 1 is
                // consumed instead, and pops only when the last action was 1.
                if (pendingAction != 1)
                {
                    if(pageManager.channelState.stackSize() > 1)
                    {
                        pageManager.channelState.popPoi();
                    }
                }
                else
                {
                    pendingAction = 0;

                    if (lastAction == 1)
                    {
                        pageManager.channelState.popPoi();
                    }
                }

                Object topPage = pageManager.channelState.peekPoi();
                if(topPage instanceof PoiInfo)
                {
                    PoiInfo poi = (PoiInfo) topPage;
                    // Pages marked as link steps are skipped together, but only when the page
                    // being left has a "linkStep" marker of its own. Popping stops at an empty
                    // stack or a String[] entry.
                    if (poi.description != null && poi.description.contains("name=\'linkStep\'"))
                    {
                        if (beforePop instanceof PoiInfo)
                        {
                            PoiInfo lastPoi = (PoiInfo) beforePop;
                            if (lastPoi != null && lastPoi.description.contains("iosn=\"linkStep\""))
                            {
                                while (poi.description != null && poi.description.contains("name=\'linkStep\'"))
                                {
                                    pageManager.channelState.popPoi();
                                    topPage = pageManager.channelState.peekPoi();
                                    if (topPage == null)
                                        break;
                                    if (topPage instanceof String[])
                                    {
                                        break;
                                    }
                                    poi = (PoiInfo) topPage;
                                }
                            }
                        }
                    }
                    else if (poi.description != null && poi.description.contains("强制安全控制"))
                    {
                        // Pages containing the forced-security marker are always skipped until
                        // another kind of entry is on top.
                        while (poi.description != null && poi.description.contains("强制安全控制"))
                        {
                            pageManager.channelState.popPoi();
                            topPage = pageManager.channelState.peekPoi();
                            if (topPage == null)
                                break;

                            if (topPage instanceof String[])
                            {
                                break;
                            }
                            poi = (PoiInfo) topPage;
                        }
                    }
                    else if (poi.description != null && poi.description.contains("name=\"登录\"") && !poi.description.contains("name=\'login_success\'"))
                    {
                        if (beforePop instanceof PoiInfo)
                        {
                            PoiInfo poi2 = (PoiInfo) beforePop;
                            if (poi2 != null && poi2.description.contains("name=\'login_success\'"))
                            {
                                // Login pages are skipped only when the page being left shows a
                                // successful login, so back never returns to a login form that is
                                // already done.
                                while (poi.description != null && poi.description.contains("name=\"登录\"") && !poi.description.contains("name=\'login_success\'"))
                                {
                                    pageManager.channelState.popPoi();
                                    topPage = pageManager.channelState.peekPoi();
                                    if (topPage == null)
                                        break;
                                    if (topPage instanceof String[])
                                    {
                                        break;
                                    }
                                    poi = (PoiInfo) topPage;
                                }
                            }
                        }
                    }
                }


                // An empty stack clears the history and, after 600 ms, runs the poll task for this
                // view.
                if(topPage == null)
                {
                    BaseView.pageManager.taskQueue.displayTask(this, null, true);
                    BaseView.pageManager.channelState.clearStack();
                    new Timer().schedule(new DetailPollTask(this), 600);
                }
                else if(topPage instanceof String[])
                {
                    // A String[] on top leads back to the channel list: the timer and tab bar are
                    // reset, the channel buttons are rebuilt, and the view enters mode 0 with the
                    // title refreshed.
                    cancelRefreshTimer();
                    resetTabBar();

                    reloadChannel();
                    detailType = 0;
                    adjustTableHeights();
                    pageManager.channelState.lastResponse = null;
                }
                else
                {
                    // Any other top entry is treated as a page and reloaded through a callback
                    // that is both displayed and queued.
                    PoiInfo poi = (PoiInfo) topPage;

                    if(pageManager.channelState.stackSize() == 0)
                    {
                        isAddChannelHistory = true;
                    }

                    if (useTransition)
                    {
                        DetailRequestCallback callback = new DetailRequestCallback(
                                this, 0, poi);
                        pageManager.taskQueue.displayTask(this, callback,
                                false);
                        pageManager.taskQueue.queueTask(this, callback);
                    }
                }
            }
            else if(detailType == 1)
            {
                // Mode 1 during a channel change re-parses the last response into the channel's
                // pois, attaches the state to the current page, and chooses mode 2 for a one-entry
                // list under a type-1 menu, or mode 3 otherwise.
                if(runChangeChannel)
                {
                    try
                    {
                        pageManager.channelState.parsePois(pageManager.channelState.currentChannel, pageManager.channelState.lastResponse);
                    }
                    catch(Exception e)
                    {
                        AppUtils.logException(e);
                    }

                    pageManager.getCurrentPage(false, this).attach(pageManager.channelState);

                    if(pageManager.getCurrentPage(false, this).count() <= 1
                            && getCurrentMenu().type == 1)
                    {
                        detailType = 2;
                    }
                    else
                    {
                        detailType = 3;
                    }
                    showPage(pageManager.channelState.pending);

                    AppUtils.refreshOnUiThread(this);

                    runChangeChannel = false;
                }
                else if(pageManager.serviceHelper.hasActiveChannel() && !showQueryView)
                {
                    //返回表单
                    detailType = 3;
                    // With an active channel, leaving a list returns to the query form in mode 3.
                    showQueryView = true;

                    showPage((PoiInfo) null);
                    AppUtils.refreshOnUiThread(this);
                }
                else
                    pageManager.serviceHelper.reloadPage(this);
            }
            else
            {
                // Mode 0, and the cases above that match none of their branches, reload the page.
                pageManager.serviceHelper.reloadPage(this);
            }
        }
    }

    /**
     * Resets the channel's counter and selects the channel again, passing the text of the label at
     * pageIndex when the form has exactly one field and pageIndex is at least 2. Any failure
     * reading that label passes null. The form fields are saved afterwards.
     */
    @Override
    void clearCachedState()
    {
        Channel channel = pageManager.channelState.currentChannel;
        channel.resetCounter();
        String lastInputFieldCode = null;
        try
        {
            if(pageIndex - 2 >= 0 && channel.getFormFieldCount() == 1)
            {
                LPLabel label = (LPLabel) mainTabBar.getContentLayout()
                        .getChildAt(pageIndex);
                lastInputFieldCode = label.getText().toString();
            }
        }
        catch(Exception e)
        {
            AppUtils.logException(e);
            lastInputFieldCode = null;
        }
        pageManager.serviceHelper.selectChannel(lastInputFieldCode, this);
        pageManager.serviceHelper.saveFormFields(this);
    }

    private void openFirstButton()
    {
        // A single favorite channel is opened by clicking the first content child, when present.
        // With more channels, the current one is pushed onto the poi stack instead.
        if(pageManager.favoriteChannels.getChannelCount() == 1)
        {
            LPButton childButton = (LPButton) mainTabBar.getContentLayout()
                    .getChildAt(0);
            if(childButton != null)
                childButton.performClick(this);

        }
        else
        {
            pageManager.channelState
                    .pushPoi(pageManager.favoriteChannels
                            .getCurrentChannel());
        }
    }

    /**
     * Adds one button per favorite channel, in list order, with the channel's shortcut as its icon
     * name. An exception is logged and stops the remaining buttons.
     */
    private void addChannelButtons()
    {
        try
        {
            Vector channels = pageManager.favoriteChannels.getChannels();
            int count = channels.size();
            LPButton[] b = new LPButton[count];
            for(int i = 0; i < count; i++)
            {
                String shortcut = ((Channel) channels.elementAt(i)).shortcut;
                b[i] = LPButton.create(this, ((Channel) channels.elementAt(i))
                        .getName(), -1, true);
                b[i].iconName = shortcut;
                CssStyle wide = new CssStyle();
                wide.top = 5;
                // Each button is spaced 5 from the top and 10 at each side.
                wide.left = wide.right = 10;
                b[i].cssStyle = wide;

                appendAtFixedPosition(b[i]);

            }
        }
        catch(Exception e)
        {
            AppUtils.logException(e);
        }
    }

    /**
     * Rebuilds the channel buttons, sets back mode 3, asks the title bar to redraw from any
     * thread, and recomputes the nav flags.
     */
    private void reloadChannel()
    {
        addChannelButtons();
        setBackMode(3);

        if(titleBar != null)
        {
            titleBar.postInvalidate();
        }

        updateNavFlags();
    }

    /**
     * Back is enabled exactly when backText is set; without it, the default title is also cleared.
     * logoutPending is set in modes 0 and 1, and in modes 2 and 3 for a list page outside the
     * query form; otherwise it keeps its earlier value. An accessory other than "to_login" clears
     * it last.
     */
    private void updateNavFlags()
    {
        if(titleBar == null)
            return;
        if(backText != null)
        {

            TitleBarView.backEnabled = true;
        }
        else
        {
            TitleBarView.backEnabled = false;
            titleBar.defaultTitle = "";
        }
        PageStack stack = pageManager
                .getCurrentPage(false, this);

        if(detailType == 0)
        {

            TitleBarView.logoutPending = true;
        }
        else if(detailType == 1)
        {

            TitleBarView.logoutPending = true;
        }
        else if(detailType == 2 || detailType == 3)
        {
            if(!showQueryView)
            {
                if(stack instanceof ListPageStack)
                {

                    TitleBarView.logoutPending = true;
                }
            }
        }
        if (accessory != null)
        {
            if(!"to_login".equals(accessory))
            {
                TitleBarView.logoutPending = false;
            }
        }

    }

    /**
     * Enables both logout and back, but only when a title bar exists.
     */
    private void setNavFlags()
    {
        if(titleBar == null) return;

        TitleBarView.logoutPending = true;
        TitleBarView.backEnabled = true;
    }

    /**
     * Disables both logout and back, but only when a title bar exists.
     */
    private void clearNavFlags()
    {
        if(titleBar == null) return;

        TitleBarView.logoutPending = false;
        TitleBarView.backEnabled = false;
    }

    /**
     * Request 100 returns a picked contact. Its phone numbers are read, cleaned and put into the
     * "MOBILENO" field. A single number is filled in directly; several are offered in a choice
     * dialog; a contact without one gets an error page and an empty field. Results for other
     * request codes only reach the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data)
    {
        if(requestCode == 100)
        {
            Cursor cursor = null;
            if(data != null)
            {
                cursor = getContentResolver().query(data.getData(), null,
                        null, null, null);
            }
            if(cursor != null)
            {
                //此联系人可能有多个号码
                Vector phoneNumbers = new Vector();
                // On an empty result this move fails and the read below throws
                // CursorIndexOutOfBoundsException, which the catch treats as a contact without a
                // number.
                cursor.moveToFirst();

                String contactId = null;
                try
                {   //尝试获取联系人ID
                    contactId = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts._ID));
                }
                catch(CursorIndexOutOfBoundsException e)
                {
                    fillMobileNumber("");
                    pageManager.showErrorPage(this,
                            "该联系人没有存储手机号,请手动输入。", false);
                    cursor.close();
                    return;
                }

                //判断此联系人是否有手机号,1为有,0为没有
                String hasPhoneNumber = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                // The contact's HAS_PHONE_NUMBER column must read exactly "1" for its numbers to
                // be queried.
                if(hasPhoneNumber != null && hasPhoneNumber.compareTo("1") == 0)
                {
                    //获取所有号码
                    Cursor phonesCursor = getContentResolver()
                            .query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                            + " = " + contactId, null,
                                    null);
                    // Reads every phone row whose CONTACT_ID matches the picked contact.
                    while(phonesCursor.moveToNext())
                    {
                        String selectedMobile = phonesCursor
                                .getString(phonesCursor
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                        //去掉号码中的空格和中划线
                        if(selectedMobile != null)
                        {
                            // Spaces and hyphens are removed and only the last 11 characters kept:
                            // "+86 123-4567-8901" becomes "+8612345678901", 14 characters, and
                            // then "12345678901".
                            selectedMobile = selectedMobile.replace(" ", "");
                            if(selectedMobile.contains("-"))
                            {
                                selectedMobile = selectedMobile.replace("-",
                                        "");
                            }
                            //只保留最后11位
                            if(selectedMobile.length() > 11)
                            {
                                selectedMobile = selectedMobile
                                        .substring(selectedMobile.length() - 11);
                            }
                            phoneNumbers.add(selectedMobile);
                        }
                    }
                    //此联系人仅有一个手机号，直接将他的手机号输入输入框。
                    if(phoneNumbers.size() == 1)
                    {
                        fillMobileNumber((String) phoneNumbers.elementAt(0));

                    }
                    else // 多条号码可选
                    {
                        // Several numbers are offered as a single-choice list with the first one
                        // checked; the dialog is not shown while the view is finishing.
                        String[] items = new String[phoneNumbers.size()];
                        for (int i = 0; i < phoneNumbers.size(); i++)
                        {
                            items[i] = (String) phoneNumbers.elementAt(i);
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("请选择")
                                .setIcon(null)
                                .setSingleChoiceItems(items, 0, new DialogSelectionListener(this))
                                .setPositiveButton("确定", new SelectItemDialogListener(this, phoneNumbers)).setNegativeButton(
                                        "取消", new DismissDialogListener(this));
                        if(!isFinishing())
                        {
                            builder.show();
                        }
                    }
                    phonesCursor.close();
                    cursor.close();
                }
                else
                {
                    //此联系人没有电话号码,弹出提示框，由用户手动输入。
                    fillMobileNumber("");
                    pageManager.showErrorPage(this,
                            "该联系人没有存储手机号,请手动输入。", false);
                    if(cursor != null)
                        cursor.close();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Scans the main view's added components for the first text field whose code is "MOBILENO" and
     * sets its text; the other fields are left as they are.
     */
    void fillMobileNumber(String phoneNumber)
    {
        for (int i = 0, len = ((BOCDetailView) AppConfig.mainView).addedViews.size(); i < len; i++)
        {
            Object v = ((BOCDetailView) AppConfig.mainView).addedViews.get(i);

            if (v instanceof LPTextField)
            {
                LPTextField lpText = (LPTextField) v;
                if (lpText.fieldName.equals("MOBILENO"))
                {
                    lpText.setText(phoneNumber);
                    break;
                }
            }
        }
    }

    /**
     * Takes the title bar out of its container, applies the new orientation, resizes the bar to
     * the screen width and puts it back before the base class handles the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        this.titleContainer.removeAllViews();
        handleOrientation(this.getResources()
                .getConfiguration().orientation);
        titleBar.setWidth(AppUtils.screenWidth);

        this.titleContainer.addView(titleBar);

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Only the back key is handled here; every other key goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = true;

        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:

                if (handlingBack)
                {
                    if (BaseView.mainTabBar != null)
                    {
                        // A focused password field is reset and the tab bar scrolled to its top
                        // before navigating.
                        if (PasswordTextField.focusedField != null)
                        {
                            BaseView.mainTabBar.scrollTo(0, 0);
                            PasswordTextField.focusedField.selectedIndex = 0;
                            PasswordTextField.focusedField = null;
                        }
                    }

                    handlingBack = false;
                    BaseView.debugFlag = true;
                    int historySize = BaseView.pageManager.channelState.stackSize();
                    BaseView b = AppConfig.mainView;
                    Object channel = BaseView.pageManager.channelState.peekPoi();

                    // Steps back through clearTransientState when an action is pending, when the
                    // stack holds two or more entries, or when its single entry is a String[]. An
                    // empty stack, or a single page, instead clears the history and, after 600 ms,
                    // runs the home poll task.
                    if ((AppConfig.mainView.pendingAction == 1)
                            || ((historySize >= 1) && ((historySize != 1) || ((channel instanceof String[])))))
                    {
                        clearTransientState();
                    }
                    else
                    {
                        BaseView.pageManager.taskQueue.displayTask(this, null, true);
                        BaseView.pageManager.channelState.clearStack();

                        new Timer().schedule(new HomePollTask(this), 600);
                    }

                    // Reset after either path, so the next back press is handled.
                    handlingBack = true;
                }

                break;

            default:
                handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

}
