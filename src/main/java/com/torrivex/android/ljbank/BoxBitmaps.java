/*
 * Cuts checkbox and radio images out of two-state sprite sheets and keeps the halves in static
 * fields shared by all callers. It also maps a progress type code to the message shown while work
 * runs.
 */
package com.torrivex.android.ljbank;

import android.graphics.Bitmap;

import com.torrivex.android.bank.color.BitmapUtil;

class BoxBitmaps {
   public static Bitmap radioCheckedImage;
   public static  Bitmap radioUncheckedImage;
   private static Bitmap checkCheckedImage;
   private static Bitmap checkUncheckedImage;

   /**
    * Unlike getRadioBoxImage, it calls loadCheckBoxImages on every call, so the sprite is decoded
    * and split again each time. If loading fails, the fields keep their earlier values, which may
    * be null.
    */
   static Bitmap getCheckBoxImage(boolean checked, BaseView view) {
      loadCheckBoxImages(view);
      return checked?checkCheckedImage:checkUncheckedImage;
   }

   /**
    * Codes 0 to 11 each have a message, and codes 1 and 2 share the same text. Any other code
    * returns null.
    */
   static String getProgressMessage(int type) {
      String message;
      switch(type) {
      case 0:
          message = "正在登录";
          break;
      case 1:
          message = "获取中，请稍候...";
          break;
      case 2:
          message = "获取中，请稍候...";
          break;
      case 3:
          message = "正在载入帮助";
          break;
      case 4:
          message = "设定位置";
          break;
      case 5:
          message = "正在载入";
          break;
      case 6:
          message = "正在发送";
          break;
      case 7:
          message = "正在保存";
          break;
      case 8:
          message = "正在删除";
          break;
      case 9:
          message = "正在切换频道";
          break;
      case 10:
          message = "正在保存数据";
          break;
      case 11:
          message = "初始化界面";
          break;
      default:
         message = null;
      }

      return message;
   }

   // The sprite holds the unchecked image on its left half and the checked image on its right half.
   private static void loadCheckBoxImages(BaseView view) {
      try {
          Bitmap sprite = BitmapUtil.loadBitmap(view.getResources(), R.drawable.ckbox_all);
         if(sprite != null) {
            int width = sprite.getWidth();
            int height = sprite.getHeight();
             // Integer halving drops the last column of an odd-width sprite; for a width of 41,
             // both halves are 20 pixels wide, starting at x 0 and x 20.
             checkUncheckedImage = Bitmap.createBitmap(sprite, 0, 0, width / 2, height);
             checkCheckedImage = Bitmap.createBitmap(sprite, width / 2, 0, width / 2, height);
            // The halves are separate bitmaps, so the sprite can be recycled without losing them.
            if(!sprite.isRecycled()) {
               sprite.recycle();
            }
         }
      } catch (Exception e) {
         AppUtils.logException(e);
      }
   }

   static Bitmap getRadioBoxImage(boolean checked, BaseView view) {
      // Loads only when either image is missing, so a failed load is retried on the next call.
      if(radioUncheckedImage == null || radioCheckedImage == null) {
         loadRadioBoxImages(view);
      }

      return checked?radioCheckedImage:radioUncheckedImage;
   }

   private static void loadRadioBoxImages(BaseView view) {
      try {
          Bitmap sprite = BitmapUtil.loadBitmap(view.getResources(), R.drawable.robox_all);
         if(sprite != null) {
            int width = sprite.getWidth();
            int height = sprite.getHeight();
             radioUncheckedImage = Bitmap.createBitmap(sprite, 0, 0, width / 2, height);
             radioCheckedImage = Bitmap.createBitmap(sprite, width / 2, 0, width / 2, height);
            if(!sprite.isRecycled()) {
               sprite.recycle();
            }
         }
      } catch (Exception e) {
         AppUtils.logException(e);
      } catch (Error error) {
         System.gc();
      }

   }
}
