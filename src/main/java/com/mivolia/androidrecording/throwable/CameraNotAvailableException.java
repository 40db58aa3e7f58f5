/*
 * Checked exception for an unavailable camera. It extends AresBaseException, so handlers for that
 * base type also catch it, and mirrors its four constructors.
 */
package com.mivolia.androidrecording.throwable;

public class CameraNotAvailableException extends AresBaseException
{
	public CameraNotAvailableException()
	{
		super();
	}

	public CameraNotAvailableException(String detailMessage)
	{
		super(detailMessage);
	}

	public CameraNotAvailableException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}

	public CameraNotAvailableException(Throwable throwable)
	{
		super(throwable);
	}
}
