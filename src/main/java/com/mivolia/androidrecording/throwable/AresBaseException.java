/*
 * Base checked exception with the four standard Exception constructors, each passing its message
 * and cause straight to the superclass.
 */
package com.mivolia.androidrecording.throwable;

public class AresBaseException extends Exception
{
	public AresBaseException()
	{
		super();
	}

	public AresBaseException(String detailMessage)
	{
		super(detailMessage);
	}

	public AresBaseException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}

	public AresBaseException(Throwable throwable)
	{
		super(throwable);
	}
}
