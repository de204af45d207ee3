/*
 * Reads and writes whole byte files in the app's private storage under names prefixed by the bank
 * type. Both methods catch their own exceptions, so callers never get one thrown back.
 */
package com.torrivex.android.ljbank;

import android.app.Activity;
import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {
	/**
	 * Writes data to a private app file named with AppUtils.getBankType(); errors go to
	 * AppUtils.logException and are not thrown to the caller.
	 */
	public static final void writeFile(Activity act, String filename,byte[] data) {
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE truncates any existing file, so each call replaces the contents rather
			// than appending.
			fos = act.openFileOutput(AppUtils.getBankType() + filename,
					Context.MODE_PRIVATE);
			fos.write(new byte[] {});
			fos.write(data);
		} catch (FileNotFoundException e) {
			AppUtils.logException(e);
		} catch (IOException e) {
			AppUtils.logException(e);
		} catch (Exception e) {
			AppUtils.logException(e);
		} finally {
			if (fos != null)
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	public static byte[] readFile(Activity act, String filename) {
		FileInputStream fis = null;
		byte[] buffer = null;
		try {
                    fis = act.openFileInput(AppUtils.getBankType() + filename);
                    // The buffer is sized from available() and filled by one read. For an empty
                    // file, available() is 0 and read on a zero-length buffer returns 0, so an
                    // empty array comes back rather than null.
                    int len = fis.available();
                    buffer = new byte[len];
                    len = fis.read(buffer);
                    if (len == -1) {
                        return null;
                    }
                    return buffer;
		} catch (FileNotFoundException e) {
                    // A missing file is logged only at debug level and leaves buffer null, so the
                    // method ends by returning null.
                    AppUtils.logDebug(e.toString());
		} catch (Exception e) {
                    AppUtils.logException(e);
		} finally {
                    if (fis != null)
                        try {
                            fis.close();
                        } catch (IOException e) {
                                e.printStackTrace();
                        }
		}
		return buffer;
	}
}
