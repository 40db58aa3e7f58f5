/*
 * Checked exception that always carries a message and cause.
 */
package com.mivolia.androidrecording.throwable;

public class MediaRecorderStopFailedException extends Exception
{
	public MediaRecorderStopFailedException(String msg,Throwable t)
	{
		super(msg, t);		
	}
}
