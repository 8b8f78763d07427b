/*
 * Drives the top navigation bar through indeterminate, rotation-choice, navigating, on-target,
 * finished and error states. The public setState builds a TopBarState naming the container, text
 * and image for the new state and keeps the previous one in lastState. The private setState(int)
 * then writes the message, animates from the old views to the new ones and moves the map controls.
 * setNavigationView feeds distance and heading while navigating, and caches the distance text so
 * re-entering navigation shows it at once. showError and dissmissError step into the error state
 * and back to the one before it.
 */
package com.bratero.farmissoilsamples.views.widgets.TopNavigationBar;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.LocationTracking;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.soilSampler.GridPoint;
import com.bratero.farmissoilsamples.utils.AnimatedViewSwitch;
import com.bratero.farmissoilsamples.utils.Animations;
import com.bratero.farmissoilsamples.utils.Preferences;
import com.bratero.farmissoilsamples.utils.ScreenHelper;
import com.bratero.farmissoilsamples.utils.units.Unit;
import com.bratero.farmissoilsamples.utils.units.UnitVariable;
import com.bratero.farmissoilsamples.utils.units.Units;

import java.text.DecimalFormat;

public class TopRunningNavigationBar
{
	public static final int STATE_INDETERMINATE = 0;
	public static final int STATE_ROTATE_BEST_OPTION = 1;
	public static final int STATE_NAVIGATING = 2;
	public static final int STATE_ON_TARGET = 3;
	public static final int STATE_FINISHED = 4;
	public static final int STATE_ERROR = 5;

	public static final int NAVI_SIDE_NONE = 0;
	public static final int NAVI_SIDE_LEFT = 1;
	public static final int NAVI_SIDE_RIGHT = 2;

	private Context ctx;
	private View view;

	/**
	 * Stored by showError and read when the error state is built.
	 */
	private String errorMessage = "";
	private Unit units;
	private TopBarState state = null;
	private TopBarState lastState = null;
	/**
	 * Last formatted distance, reused whenever the navigating state is built again; "-" until the
	 * first update.
	 */
	private String lastDeflection;

	private ImageView navigation_arrow;
	private RelativeLayout navigation_bar;
	private LinearLayout message_holder;
	private RelativeLayout navigation_holder;
	private TextView deflection;
	private TextView first_text;
	private ImageView take_sample;

	private GridPoint gridpoint;

	public TopRunningNavigationBar(Context ctx, View view)
	{
		this.ctx = ctx;
		this.view = view;
		units = Preferences.Companion.getPreferences().getDistanceUnit();
		initViews(view);

		lastDeflection = "-";
		gridpoint = null;
	}

	private void initViews(View view)
	{
		navigation_bar = (RelativeLayout) view.findViewById(R.id.navigation_bar);
		navigation_holder = (RelativeLayout) view.findViewById(R.id.navigation_holder);
		navigation_arrow = (ImageView) view.findViewById(R.id.navigation_arrow);
		navigation_arrow.setVisibility(View.GONE);
		navigation_arrow.setOnClickListener(onNavigclick);
		take_sample = (ImageView) view.findViewById(R.id.take_sample);
		take_sample.setVisibility(View.GONE);
		take_sample.setOnClickListener(onDigClick);
		deflection = (TextView) view.findViewById(R.id.deflection);
		message_holder = (LinearLayout) view.findViewById(R.id.message_holder);
		first_text = (TextView) view.findViewById(R.id.first_text);
		// Non-null only until the first public setState call, which replaces it with the then-null
		// current state.
		lastState = new TopBarState(null, "", first_text, null, STATE_INDETERMINATE);

	}

	View.OnClickListener onNavigclick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			LocationTracking.centerMyPosition(App.getContext(), true, true, true);
			FirebaseAnalytics.getInstance(ctx).logEvent("TRNB_onNavigclick", null);
		}
	};

	View.OnClickListener onDigClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			FirebaseAnalytics.getInstance(ctx).logEvent("TRNB_onDigClick", null);
			Data.getInstance().soilControls.marPointTaken();
		}
	};


	public void setState(final int state, final GridPoint gridpoint)
	{
		// Repeating the current state is ignored; for example, a second showError while the error
		// is shown stores the new text without displaying it.
		if (this.state == null || this.state.getState() != state)
		{
			lastState = this.state;
			// A null grid point keeps the earlier one, so callers can change state without passing
			// it again.
			if (gridpoint != null)
			{
				this.gridpoint = gridpoint;
			}
			switch (state)
			{
				case STATE_INDETERMINATE:
					this.state = new TopBarState(null, "", first_text, null, STATE_INDETERMINATE);
					setStateIndeterminate();
					// Indeterminate shows an empty message row directly, without the animated
					// swap, then lays the map and centre control out around the bar.
					adjustGoogleMap(false);
					break;
				case STATE_ROTATE_BEST_OPTION:
					this.state = new TopBarState(message_holder, ctx.getString(R.string.choose_sampling_rotation), first_text, null, STATE_ROTATE_BEST_OPTION);
					setState(View.GONE);
					break;
				case STATE_NAVIGATING:
					this.state = new TopBarState(navigation_holder, lastDeflection, deflection, navigation_arrow, STATE_NAVIGATING);
					deflection.setText(lastDeflection);
					setState(View.GONE);
					break;
				case STATE_ON_TARGET:
					// Needs a grid point from this or an earlier call; its label becomes the text,
					// and the sample button takes the arrow's place.
					this.state = new TopBarState(navigation_holder, this.gridpoint.getLabel(), deflection, take_sample, STATE_ON_TARGET);
					setState(View.GONE);
					break;
				case STATE_FINISHED:
					this.state = new TopBarState(message_holder, ctx.getString(R.string.finished), first_text, null, STATE_FINISHED);
					// Finished is the only state passed VISIBLE, which moves the zoom-out button
					// down to 60 dp instead of 10 dp.
					setState(View.VISIBLE);
					break;
				case STATE_ERROR:
					this.state = new TopBarState(message_holder, errorMessage, first_text, null, STATE_ERROR);
					setState(View.GONE);
					break;
			}

		}
	}

	public void dissmissError()
	{
		// Returns to the state shown before the error; nothing happens without a recorded earlier
		// state.
		if (lastState != null && lastState.getState() != STATE_ERROR)
		{
			setState(lastState.getState(), null);

		}
	}

	public void showError(String message)
	{
		errorMessage = message;
		setState(STATE_ERROR, null);
	}


	private void setStateIndeterminate()
	{
		navigation_holder.setVisibility(View.GONE);
		message_holder.setVisibility(View.VISIBLE);
		first_text.clearAnimation();
		first_text.setText("");

	}

	private void setState(final int visibilty)
	{
		boolean adjustMap = visibilty == View.VISIBLE;
		adjustGoogleMap(adjustMap);
		int margin = adjustMap ? 60 : 10;
		ScreenHelper.setTopMargins(App.getContext(), Data.getInstance().getMapStatesController().getZoomOutButton(), ScreenHelper.dpToPx(margin, App.getContext()), true);
		// After the first public setState call lastState is null, so that first state gets no text
		// or animation here.
		if (lastState != null && state != null)
		{
			state.getTextView().setText(state.getMessage());
			// Pops the previous container out and the new one in over 400 ms.
			AnimatedViewSwitch.customAnimation(ctx, lastState.getView(), state.getView(), 400, R.anim.pop_in, R.anim.pop_out, new AnimatedViewSwitch.OnfisrtAnimationEndListener()
			{
				@Override
				public boolean onAnimationEnd()
				{
					return false;
				}
			});
			if (state.getState() == STATE_ON_TARGET)
			{
				// Only on target are both images swapped with animation; in every other state the
				// new image, if any, is shown directly and the old one is animated out.
				AnimatedViewSwitch.customAnimation(ctx, lastState.getImageView(), state.getImageView(), 400, R.anim.pop_in, R.anim.pop_out, null);
			}
			else
			{
				if (state != null && state.getImageView() != null)
				{
					state.getImageView().setVisibility(View.VISIBLE);
				}
				AnimatedViewSwitch.customAnimation(ctx, lastState.getImageView(), null, 400, R.anim.pop_in, R.anim.pop_out, null);
			}
			if (state.getState() == STATE_ERROR)
			{
				// The error text keeps pulsing until another state clears its animation.
				Animations.fadeInfinite(ctx, first_text, 300);
			}
			else
			{
				first_text.clearAnimation();
			}
		}
	}

	public void SetView()
	{
		Animations.topDown(ctx, navigation_bar, 200);
	}

	public void setNavigationView(double deflection, double rotationAngle)
	{
		if (lastState != null)
		{
			// Updates are dropped while on target, so the grid-point label in the shared text view
			// is not overwritten.
			if (state != null && state.getState() != STATE_ON_TARGET)
			{
				DecimalFormat df = new DecimalFormat("############0.00####");
				UnitVariable unitVariable = new UnitVariable(deflection, Units.getInstance(ctx).METER);
				unitVariable = unitVariable.convertTo(units);
				lastDeflection = unitVariable.getRoundedValue() + " " + unitVariable.getUnit().getName();
				// Rotates about the arrow's centre from the previous angle, with both angles cut
				// to whole degrees: going from 30.0 to 45.7 turns 30 to 45, while the full 45.7 is
				// kept as the next start. fillAfter leaves the arrow at the end angle.
				RotateAnimation rotateAnimation = new RotateAnimation((int) arrow_current_roation, (int) rotationAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setFillAfter(true);
				rotateAnimation.setDuration(500);
				rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
				navigation_arrow.startAnimation(rotateAnimation);
				arrow_current_roation = rotationAngle;
				this.deflection.setText(lastDeflection);
			}

		}

	}

	/**
	 * Last target angle given to the arrow, in RotateAnimation degrees; 0 before the first update.
	 */
	private double arrow_current_roation;

	public GridPoint getGridpoint()
	{
		return gridpoint;
	}

	public int getState()
	{
		// Requires a prior setState call; until then state is null.
		return state.getState();
	}

	public void adjustGoogleMap(final boolean onboarding)
	{
		// The map gets top padding equal to the bar height. The centre control is placed below the
		// bar, offset by the spray point dimension plus 15 dp in portrait but only 15 dp in
		// landscape.
		int height = (int) App.getContext().getResources().getDimension(R.dimen.navigation_bar_height);
		int topMargin = (int) App.getContext().getResources().getDimension(R.dimen.spray_point_dimen) + ScreenHelper.dpToPx(15, ctx);
		if (ScreenHelper.getScreenOrientation(ctx) == Configuration.ORIENTATION_LANDSCAPE)
		{
			topMargin = ScreenHelper.dpToPx(15, ctx);
		}
		Data data = Data.getInstance();
		ScreenHelper.setTopMargins(ctx, data.getMapStatesController().getCenter(), topMargin + height, false);
		data.getMap().setPadding(0, height, 0, 0);

	}


	public void remove()
	{
		// Finds the bar root under the host view and does nothing if it is already gone; its
		// parent is cast to FrameLayout.
		View toBeRemoved = this.view.findViewById(R.id.top_navi_bar);
		if (toBeRemoved != null)
		{
			Animations.topUp(ctx, toBeRemoved.findViewById(R.id.top_navi_bar), 200);
			((FrameLayout) toBeRemoved.getParent()).removeView(toBeRemoved);
		}
	}


}
