/*
 * Builds a QR code bitmap with the app logo scaled to 50 by 50 and drawn at its centre. It also
 * starts the scan activity, passing a title and a link as extras. The single instance is created
 * on the first getInstance call.
 */
package com.torrivex.android.ljbank;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.google.zxing.WriterException;
import com.torrivex.android.bank.qrcode.encoding.QrCodeEncoder;

public class QrCodeHelper {
    public static QrCodeHelper instance = null;

    public static QrCodeHelper getInstance() {
        if (instance == null) {
            instance = new QrCodeHelper();
        }
        return instance;
    }


    /**
     * 生成二维码
     */
    public Bitmap createQrBitmap(String link) {
        // Stays null when encoding throws WriterException, which is caught; other exceptions are
        // not caught here.
        Bitmap bitmap = null;
        try {
        	 // 生成二维码bitmap
            bitmap = QrCodeEncoder
                    .createQrCode(link.trim(), 350);
            
            // 构造logo bitmap
            Bitmap logoBitmap = ((BitmapDrawable) AppConfig.mainView.getResources().getDrawable(R.drawable.logo_qrcode))
					.getBitmap();
			// A mutable ARGB_8888 copy is the one scaled and recycled, so the resource bitmap
			// itself is left untouched.
			Bitmap copy = logoBitmap.copy(Bitmap.Config.ARGB_8888, true);
			Matrix matrix = new Matrix(); // 创建操作图片用的matrix对象
			// Separate factors force 50 by 50 whatever the logo's shape: a 200 by 100 logo scales
			// by 0.25 and 0.5.
			float scaleWidth = (float) 50 / (float) copy.getWidth();
			float scaleHeight = (float) 50 / (float) copy.getHeight();
			matrix.postScale(scaleWidth, scaleHeight);// 缩放
            Bitmap iconBitmap = Bitmap.createBitmap(copy, 0, 0, copy.getWidth(), copy.getHeight(), matrix, true);
			
            // 图片合成
            Canvas canvas = new Canvas(bitmap);
            // The QR bitmap must be mutable for the Canvas. A 350-pixel code puts the 50-pixel
            // logo at (350 - 50) / 2 = 150 on each axis.
            canvas.drawBitmap(iconBitmap, (bitmap.getWidth() - iconBitmap.getWidth()) / 2, (bitmap.getHeight() - iconBitmap.getHeight()) / 2,
					new Paint());
			copy.recycle();
			iconBitmap.recycle();
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

	/**
	 * The scan activity receives the cached title as title_ and the error argument as linkAddr_.
	 * Request code 1 identifies its result in the view's onActivityResult.
	 */
	public void startCapture(BaseView baseView, String error) {
		Intent intent = new Intent();// 创建Intent对象
        intent.setClass(baseView, MipcaActivityCapture.class);// 指定Activity
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清空已打开的Activity
        // 将title信息传递给扫描页面以供显示
        Bundle bundle = new Bundle();
        bundle.putString("title_", AppUtils.cachedText);
        bundle.putString("linkAddr_", error);
        intent.putExtras(bundle);
        baseView.startActivityForResult(intent, 1);// 打开Activity
	}

}
