/*
 * Named holder for a width and height; both stay 0 until setSize is called.
 */
package com.torrivex.android.ljbank;

final class Size {
   private final String name;
   int width;
   int height;

   public Size(String name) {
      this.name = name;
   }

   public void setSize(int width, int height) {
      this.width = width;
      this.height = height;
   }
}
