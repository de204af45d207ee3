/*
 * Shows a list of selectable components in a dialog through one shared static instance. show can
 * regroup the items by letter first. layoutItems then lays out search boxes full width, LPRadio
 * entries in rows of columns, and LPLabel entries as headings that end the current row.
 * filterItems rebuilds the same gridLayout from the stored items by prefix, and reset drops the
 * instance so the next show starts fresh.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchPopup
{
  /**
   * Shared by show, filterItems and reset. It is null until the first show and again after reset.
   */
  static SearchPopup instance;
  /**
   * The list last laid out. In non-alphabetical mode this is the caller's own list, which reset
   * clears in place.
   */
  ArrayList items;
  LPAutoCompleteTextView searchBox;
  GradientLayout container;
  LinearLayout gridLayout;
  /**
   * Radios per row. The static block sets it to 3, and show can change it.
   */
  static int columns;
  static LPSelect selectView = null;
  ScrollView scrollView;
  BackKeyDialog dialog;
  boolean alphabetical = false;

  /**
   * A positive columnCount changes the static columns for this call and all later ones. With
   * alphabetical, items are regrouped by letter first.
   */
  public static SearchPopup show(Context context, ArrayList items, boolean alphabetical, int columnCount)
  {
    if (instance == null)
      instance = new SearchPopup();
    if (columnCount > 0)
      columns = columnCount;
    instance.alphabetical = alphabetical;
    if (alphabetical)
    {
      instance.layoutItems(context, groupByLetter(context, items));
      return instance;
    }
    instance.layoutItems(context, items);
    return instance;
  }

  private void layoutItems(Context context, ArrayList items)
  {
    int k = 0;
    // Because this is set to null before the null check below, a new dialog is created on every
    // layout.
    this.dialog = null;
    this.items = items;
    if (this.scrollView == null)
      this.scrollView = new ScrollView(context);
    if (this.container == null)
      this.container = new GradientLayout(context);
    this.container.setOrientation(1);
    if (this.gridLayout == null)
      this.gridLayout = new LinearLayout(context);
    this.gridLayout.setOrientation(1);
    this.container.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    this.container.setPadding(0, 10, 0, 0);
    // The reused views are emptied so that a second show does not stack old rows.
    this.scrollView.removeAllViews();
    this.container.removeAllViews();
    this.gridLayout.removeAllViews();
    if (!instance.alphabetical)
    {
      TextView hintView = new TextView(context);
      hintView.setText(context.getString(R.string.awokeText));
      hintView.setTextColor(-16777216);
      hintView.setTextSize(AppConfig.gridSpacing);
      this.container.addView(hintView);
    }
    LinearLayout gridLayout = null;
    // i counts radios since the last label. It is -1 before the first radio and returns to -1 at
    // each label, so every heading starts a new row.
    int i = -1;
    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
    rowParams.bottomMargin = 5;
    CssStyle labelStyle = new CssStyle();
    labelStyle.color = -7829368;
    labelStyle.fontSize = AppUtils.scaleWidth(AppConfig.gridSpacing - 1);
    CssStyle radioStyle = new CssStyle();
    // Each radio gets an equal share of the screen width less 50. With width 650 and 3 columns,
    // each gets 200.
    radioStyle.width = ((AppUtils.screenWidth - 50) / columns);
    radioStyle.fontSize = AppUtils.scaleWidth(AppConfig.gridSpacing);
    
    for (int n = 0; n < items.size(); n++)
    {
      View item=null;
      
      try
      {
         // A non-View entry throws ClassCastException here, which leaves item null so the entry is
         // skipped.
         item = (View)items.get(n);
      }    
      catch(Exception e)
      {
       
      }
      
      if (item != null)
      {
    	  
        if ((item instanceof LPAutoCompleteTextView))
        {
          this.container.addView(item);
          this.searchBox = ((LPAutoCompleteTextView)item);
          this.searchBox.setSearchView(this);
        }
        else if ((item instanceof LPRadio))
        {
          LPRadio radio = (LPRadio)item;
          radio.setTextColor(-16777216);
          radio.setCssStyle(radioStyle);
          radio.mould();
          // A radio can have only one parent, so it is first detached from any row left by an
          // earlier layout or filter.
          ViewParent parent = radio.getParent();
          if (parent != null)
            ((LinearLayout)parent).removeView(radio);
          i++;
          // start a new row every "columns" radios
          if (i % columns == 0)
          {
            gridLayout = new LinearLayout(context);
            gridLayout.setOrientation(0);
            gridLayout.addView(radio);
            if (i % columns == columns - 1)
              this.gridLayout.addView(gridLayout, rowParams);
          }
          else
          {
            gridLayout.addView(radio);
            if (i % columns == columns - 1)
              this.gridLayout.addView(gridLayout, rowParams);
          }
          k++;
        }
        else if ((item instanceof LPLabel))
        {
          LPLabel label = (LPLabel)item;
          label.setTextColor(LPSelect.textColor);
          label.setCssStyle(labelStyle);
          label.mould();
          label.setBackgroundResource(R.drawable.city_label_bg);
          // A label first closes a partial row, unless that row was already attached when it
          // filled.
          if (i != -1)
          {
            if ((gridLayout != null) && (gridLayout.getParent() != this.gridLayout))
              this.gridLayout.addView(gridLayout, rowParams);
          }
          this.gridLayout.addView(label, rowParams);
          i = -1;
        }
      }
    }
    // Attaches a trailing partial row; a full row was already added in the loop. With 3 columns
    // and 5 radios, i ends at 4 and the row holding the last two radios is added.
    if ((i > -1) && (i % columns < columns - 1) && (gridLayout != null) && (k > 0))
      this.gridLayout.addView(gridLayout, rowParams);
    this.scrollView.addView(this.gridLayout);
    this.container.addView(this.scrollView);
    // The container may still sit in a previous dialog's view tree and must be released before
    // setContentView.
    ViewGroup oldParent = (ViewGroup)this.container.getParent();
    if (oldParent != null)
      oldParent.removeAllViews();
    if (this.dialog == null)
      this.dialog = new BackKeyDialog(context, R.style.alertdialog);
    this.dialog.setContentView(this.container);
    this.dialog.show();
    WindowManager.LayoutParams windowAttributes = this.dialog.getWindow().getAttributes();
    this.dialog.getWindow().setAttributes(windowAttributes);
  }

  /**
   * Shows only radios whose bindText starts with prefix, one per line and without rows or
   * labels. An empty prefix matches every radio.
   */
  protected static void filterItems(String prefix)
  {
    if ((instance == null) || (instance.gridLayout == null))
      return;
    instance.gridLayout.removeAllViews();
    for(int i = 0; i < instance.items.size(); i++)
    {
      View item =null;
      
      try
      {
         item = (View)instance.items.get(i);
      }    
      catch(Exception e)
      {
       
      }
      
      if ((item instanceof LPRadio))
      {
        LPRadio radio = (LPRadio)item;
        String str = radio.bindText;
        if ((str != null) && (str.startsWith(prefix)))
        {
          ViewParent parent = radio.getParent();
          if (parent != null)
            ((LinearLayout)parent).removeView(radio);
          instance.gridLayout.addView(radio);
          instance.gridLayout.invalidate();
        }
      }
    }

    // When nothing matches, ten blank TextViews built on AppConfig.mainView are added in place of
    // results.
    if (instance.gridLayout.getChildCount() == 0)
    {
      for (int j = 0; j < 10; j++)
      {
        instance.gridLayout.addView(new TextView(AppConfig.mainView));
      }
      instance.gridLayout.invalidate();
    }
  }

  /**
   * Rebuilds the list. The first label, and the radios before the second label, keep their order.
   * From the second label on, labels are dropped and radios are sorted by LabelComparator under
   * range headings. Only radios whose bindText has a comma after its first character are kept, and
   * each entry must be a Component or null.
   */
  private static ArrayList groupByLetter(Context context, ArrayList items)
  {
    ArrayList result = new ArrayList();
    List sortedRadios = new ArrayList();
    boolean empty = (items == null) || (items.size() <= 0);

    if (!empty)
    {
       int labelCount = 0;
       boolean afterSecondLabel = false;
      for(int j = 0; j < items.size(); j++)
      {
    	  Component component = (Component)items.get(j);
    	  
          if (component != null)
          {
          if ((component instanceof LPLabel))
          {
        	 if (labelCount == 0)
              result.add(component);
            else 
            if (labelCount == 1)
                afterSecondLabel = true;
            
            labelCount++;
          }
          if ((component instanceof LPRadio))
          {
            LPRadio radio = (LPRadio)component;
            String bindText = radio.bindText;
            
            if ((bindText != null) && (bindText.length() > 0))
            {
              int k = bindText.indexOf(44);
              
              if (k > 0)
              {
                // entries after the second label are sorted and regrouped below
                if (afterSecondLabel == true)
                  sortedRadios.add(radio);
                else if (afterSecondLabel == false)
                {
                   result.add(component);
                }
              }
            }
          }
        }
      }
      if (!sortedRadios.isEmpty())
      {
        Collections.sort(sortedRadios, new LabelComparator());
        // group holds the char code of the last range start ('0' at first, then 'A', 'H', 'P' or
        // 'W'), so a heading is added only when the range changes. Sorted "Beijing", "Chengdu",
        // "Hangzhou" give "A - G", Beijing, Chengdu, "H - N", Hangzhou. Entries starting with O, V
        // or a non-letter get no heading and follow the last heading added.
        int group = 48;
        for (int m = 0; m < sortedRadios.size(); m++)
        {
          Component component = (Component)sortedRadios.get(m);
          char c1 = ((LPRadio)component).bindText.charAt(0);
          // insert a range label before the first entry of each letter group
          if (((c1 >= 'A') && (c1 <= 'G')) || ((c1 >= 'a') && (c1 <= 'g')))
          {
            if (group != 65)
            {
              LPLabel label = new LPLabel(context, "A - G", false, false, false);
              label.scrollable = true;
              result.add(label);
            }
            group = 65;
          }
          else if (((c1 >= 'H') && (c1 <= 'N')) || ((c1 >= 'h') && (c1 <= 'n')))
          {
            if (group != 72)
            {
              LPLabel label = new LPLabel(context, "H - N", false, false, false);
              label.scrollable = true;
              result.add(label);
            }
            group = 72;
          }
          else if (((c1 >= 'P') && (c1 <= 'U')) || ((c1 >= 'p') && (c1 <= 'u')))
          {
            if (group != 80)
            {
              LPLabel label = new LPLabel(context, "P - U", false, false, false);
              label.scrollable = true;
              result.add(label);
            }
            group = 80;
          }
          else if (((c1 >= 'W') && (c1 <= 'Z')) || ((c1 >= 'w') && (c1 <= 'z')))
          {
            if (group != 87)
            {
              LPLabel label = new LPLabel(context, "W - Z", false, false, false);
              label.scrollable = true;
              result.add(label);
            }
            group = 87;
          }
          result.add(component);
        }
      }
    }
    return result;
  }

  public void reset()
  {
   if (this.items != null)
      this.items.clear();
   if (this.container != null)
   {
      this.container.removeAllViews();
      this.container= null;
    }
   if (this.gridLayout != null)
   {
	   this.gridLayout.removeAllViews();
	   this.gridLayout = null;
   }
    if (selectView != null)
      selectView = null;
    // With instance set to null, the next show builds a new popup with new views.
    instance = null;
  }

  public void setSelectView(LPSelect select)
  {
    // Sets the static field, so the value is shared by every instance until reset clears it.
    selectView = select;
  }

  static
  {
    columns = 3;
  }
}
