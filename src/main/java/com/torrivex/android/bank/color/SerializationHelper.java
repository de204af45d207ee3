/*
 * Java-serialises one object to a file path and reads one back. A read must use the same path and
 * compatible classes as the write. Exceptions from either direction are rethrown to the caller
 * after the streams are closed.
 */
package com.torrivex.android.bank.color;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class SerializationHelper {

	/**
	 * Throws the underlying IOException or ClassNotFoundException. The file stream is closed
	 * before the object stream.
	 */
	public static Object readObjectFromFile(File file)
			throws IOException, ClassNotFoundException{
		InputStream fis = null;
		ObjectInputStream ois = null;
		Object result=null;
		try{
			fis=new FileInputStream(file);
			ois=new ObjectInputStream(fis);
			result=ois.readObject();
		}catch(Exception e){
			throw e;
		}finally{
			if (fis != null)
				fis.close();
			if (ois != null)
				ois.close();
		}
		return result;
	}
	
	/**
	 * Does nothing when the object is null or the path is null or empty. The path names the file
	 * itself, which is deleted and then rewritten.
	 */
	public static void writeObjectToFile(Object object, String persistentDirectory) throws IOException{
		OutputStream os=null;
		ObjectOutputStream oos=null;
		if (object != null && persistentDirectory != null && !"".equals(persistentDirectory)) {
			File file = new File(persistentDirectory);
			if (file.exists()) {
				file.delete();
			}
			try {
				os = new FileOutputStream(file);
				oos = new ObjectOutputStream(os);
				oos.writeObject(object);
			} catch (Exception e) {
				throw e;
			} finally {
				// Nested finally blocks close the file stream even if flushing or closing the
				// object stream throws.
				try {
					if (oos != null) {
						oos.flush();
						oos.close();
					}
				} finally {
					if (os != null) {
						((FileOutputStream) os).flush();
						((FileOutputStream) os).close();
					}
				}
			}
		}
	}
}
