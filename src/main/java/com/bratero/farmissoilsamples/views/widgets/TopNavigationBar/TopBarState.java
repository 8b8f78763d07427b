/*
 * Holds, for one top-bar state, the container view to show, its message, the text view that
 * receives it, an optional image and the state code, so the top bar can animate from one instance
 * to the next.
 */
package com.bratero.farmissoilsamples.views.widgets.TopNavigationBar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class TopBarState
{

	private String message;
	private int state;
	private View view;
	private TextView textView;
	private ImageView image;

	public TopBarState(View view, String message, TextView textView, ImageView image, int state)
	{
		this.view = view;
		this.message = message;
		this.textView = textView;
		this.image = image;
		this.state = state;
	}

	public View getView()
	{
		return view;
	}

	public String getMessage()
	{
		return message;
	}

	public TextView getTextView()
	{
		return textView;
	}

	public ImageView getImageView()
	{
		return image;
	}

	public int getState()
	{
		return state;
	}
}
