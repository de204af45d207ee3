/*
 * Base for queued background work: a worker calls runSafely, which runs execute and turns a throw
 * into a stored message and/or exception, and the queue then calls onResult when hasError is false
 * or onFinish when it is true. Priority places the task in the queue, max and progress feed the
 * dialog percentage, and cancelled keeps a task from running or reporting.
 */
package com.torrivex.android.ljbank;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.xml.sax.SAXException;

public abstract class Task {
	    protected String tag;
	    protected Exception exception;
	    protected String message;
	    protected int priority;
	    /**
	     * A value of -1 or 0 means there is no known total, so the status text shows no
	     * percentage.
	     */
	    int max;
	    int progress;
	    boolean cancelled;


	    /**
	     * Dismisses only a dialog that exists, is showing and belongs to a view that is not
	     * finishing; a dialog that is not showing is left in the field.
	     */
	    static void dismissDialog(BaseView baseView)
	    {
	    	if(baseView.loadingDialog != null && baseView.loadingDialog.isShowing() && !baseView.isFinishing())
	        {
	    		baseView.loadingDialog.dismiss();
	    		baseView.loadingDialog = null;
	        }	            
	    }

		public Task(int priority) {
			this.exception = null;
			this.message = null;
			this.max = -1;
			this.tag = null;
			this.priority = priority;
			this.cancelled = false;
		}
		
		public Task(String tag, int priority) {
			this.exception = null;
			this.message = null;
			this.max = -1;
			this.tag = tag;
			this.priority = priority;
			this.cancelled = false;
		}

	    /**
	     * Returns the message if set, else the exception's toString, else null; a stored exception
	     * with no message yields its class name.
	     */
	    public String getErrorMessage()
	    {
	    	return message != null ? message : exception == null ? message : exception.toString();
	    }

	    /**
	     * Setting a new total also restarts the count, so the percentage begins at 0.
	     */
	    public void setMax(int max) {
	    	this.max = max;
			progress = 0;
		}
	    public abstract void execute(TaskQueue taskQueue)
            throws EmptyResultException, NoGatewayException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, SAXException, Exception;

		void setException(Exception exception) {
			this.exception = exception;		
		}

		public void setMessage(String message) {
			this.message = message;			
		}
		
	    public void addProgress(int l)
	    {
	    	progress += l;
	    } 

		public void onResult(TaskQueue taskQueue) {
		}

		/**
		 * getMessage may be null, and getErrorMessage then falls back to the exception text.
		 */
		public void setMessageFrom(Exception e) {
			message = e == null ? null : e.getMessage();	
		}

		public boolean hasError() {
			return exception != null || message != null;
		}

		/**
		 * By default this only closes the main view's loading dialog; the subclasses shown call it
		 * after their own handling.
		 */
		public void onFinish(TaskQueue taskQueue) {
			dismissDialog(AppConfig.mainView);
		}

		public boolean isCancelled() {
			return cancelled;
		}

	    void runSafely(TaskQueue taskQueue)
	    {
	        
	        try
	        {
	            execute(taskQueue);
	        }
	        catch(NullPointerException nullpointerexception) {
	        	setMessage("通信异常，请检查您的网络设置及通讯情况！");
	        	setException(nullpointerexception);
	        } catch(Exception exception)
	        {
	            com.torrivex.android.ljbank.AppUtils.logDebug((new StringBuffer()).append("ex:").append(exception.toString()).toString());
	            setMessageFrom(exception);
	            setException(exception);
	        }
	        catch(Throwable throwable)
	        {
	            // Errors keep only their message and no exception, so when that message is null,
	            // hasError stays false and the queue takes the onResult path.
	            setMessage(throwable.getMessage());
	        }
	    }

}
