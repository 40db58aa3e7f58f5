/*
 * Checked exception that always carries a message and cause.
 */
package com.mivolia.androidrecording.throwable;

public class CannotOpenCameraException extends Exception
{
	public CannotOpenCameraException(String msg, Throwable t)
	{
		super(msg, t);
	}
}
