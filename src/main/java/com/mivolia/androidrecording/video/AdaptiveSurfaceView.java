package com.mivolia.androidrecording.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface the camera preview is drawn on. Once the preview size is known it keeps the
 * preview's aspect ratio: it takes the largest size of that ratio that fits the space its parent
 * gives it (never less than one pixel a side, so the surface is still made).
 */
public class AdaptiveSurfaceView extends SurfaceView
{
	private int previewWidth;
	private int previewHeight;

	public AdaptiveSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * The size of the preview as it shows on the display (already turned for the display
	 * orientation). Set by VideoRecordingManager when it starts the preview.
	 */
	void setPreviewSize(int width, int height)
	{
		if(width == previewWidth && height == previewHeight)
		{
			return;
		}
		previewWidth = width;
		previewHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		if(previewWidth > 0 && previewHeight > 0 && width > 0 && height > 0)
		{
			if((long) width * previewHeight > (long) height * previewWidth)
			{
				// too wide for the ratio: the height decides
				width = (int) ((long) height * previewWidth / previewHeight);
			}
			else
			{
				height = (int) ((long) width * previewHeight / previewWidth);
			}
			width = Math.max(1, width);
			height = Math.max(1, height);
		}
		setMeasuredDimension(width, height);
	}
}
