/*
 * Data holder for one form item. The constructor fixes its identifying strings, while the value,
 * selection, description, group and constraint stay mutable; selected always starts false.
 */
package com.torrivex.android.ljbank;

import java.util.Vector;

public class BankItem {
   final  String code;
   final String hint;
   final String label;
   final String name;
   final String tag;
   String description;
   String groupName;
    boolean selected;
    String value;
   // "required": validateForm refuses an empty value
   String constraint;
   /**
    * Null until the first addExtra call. Entries alternate key then value, so the size is always
    * even and pair i sits at 2i and 2i+1.
    */
   Vector extras = null;

   public BankItem(String code, String name, String value, String label, String groupName, String description, String hint, String tag) {
       this.code = code;
      this.name = name;
      this.value = value;
      this.label = label;
      this.hint = hint;
      this.tag = tag;
      this.groupName = groupName;
      this.description = description;
      this.selected = false;
   }

   void addExtra(String key, String extraValue) {
      if(this.extras == null) {
         this.extras = new Vector();
      }

      this.extras.addElement(key);
      this.extras.addElement(extraValue);
   }
}
