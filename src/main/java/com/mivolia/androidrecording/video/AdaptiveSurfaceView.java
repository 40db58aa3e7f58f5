package com.mivolia.androidrecording.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface the camera preview is drawn on (the layout's record view).
 */
public class AdaptiveSurfaceView extends SurfaceView
{
	public AdaptiveSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
