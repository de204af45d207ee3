/*
 * Click handler that opens a date picker for one date field, seeded with the field's current text,
 * its title and its format.
 */
package com.torrivex.android.ljbank;

import android.view.View;

class DateFieldClickListener
  implements View.OnClickListener
{
  final PageXmlHandler pageXmlHandler;
  final BaseView view;
  final String tag;
  final LPDateField dateField;
  final String title;
  final String format;

  DateFieldClickListener(PageXmlHandler pageXmlHandler, BaseView view, String tag, LPDateField dateField, String title, String format)
  {
    this.pageXmlHandler = pageXmlHandler;
    this.view = view;
    this.tag = tag;
    this.dateField = dateField;
    this.title = title;
    this.format = format;
  }
  
  @Override
  public void onClick(View clicked)
  {
    // The tag goes into the view's shared dateFieldTag before the picker opens, so code reading it
    // afterwards sees the field that was clicked last.
    this.view.dateFieldTag = this.tag;
    this.view.showDatePicker(this.dateField.getContentText(), this.dateField, this.title, this.format);
  }
}
