/*
 * Controls the bottom sampling bar: a row of statistics plus start, stop and finish controls. The
 * int state (not started, running, paused, selecting) decides which controls show. stopClick and
 * resumeClick switch between running and paused with animations, while setState and setView
 * rebuild the layout for a given state. The stat setters take raw metres or milliseconds and
 * format them in units read from Preferences at construction. The finish button ends the session
 * by resetting the top bar, the GUI and the map state together.
 */
package com.bratero.farmissoilsamples.views.widgets.BottomNavigationBar;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.states.map_states.FreeMapState;
import com.bratero.farmissoilsamples.utils.AnimatedViewSwitch;
import com.bratero.farmissoilsamples.utils.Animations;
import com.bratero.farmissoilsamples.utils.Preferences;
import com.bratero.farmissoilsamples.utils.units.Unit;
import com.bratero.farmissoilsamples.utils.units.UnitVariable;
import com.bratero.farmissoilsamples.utils.units.Units;
import com.bratero.farmissoilsamples.views.widgets.AutofitTextView;

public class BottomBar
{
	private Button finish_button;

	private View view;
	private TextView stat_accuracy;
	private TextView stat_soils_taken;
	private TextView stat_path;
	private TextView stat_time;

	private LinearLayout start_button;
	private LinearLayout stop_button;

	private LinearLayout finish_layout;
	private Context ctx;

	public static final int STATE_NOT_STARTED = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_PAUSED = 2;
	public static final int STATE_SELECTING = 3;
	private LinearLayout stats_bar;
	private RelativeLayout stop_layout;

	Unit distanceUnit;
	Unit accuracyUnit;
	Unit areaUnit;

	/**
	 * Holds one of the STATE_ codes; only the constructor, setState, stopClick, resumeClick and
	 * the finish listener change it.
	 */
	int state = STATE_NOT_STARTED;

	public BottomBar(Context ctx, View view, int state)
	{
		this.ctx = ctx;
		this.view = view;

		stats_bar = (LinearLayout) view.findViewById(R.id.stats_bar);

		stat_accuracy = (TextView) view.findViewById(R.id.stat_accuracy);
		stat_soils_taken = (TextView) view.findViewById(R.id.stat_soils_taken);
		stat_path = (TextView) view.findViewById(R.id.stat_path);
		stat_time = (TextView) view.findViewById(R.id.stat_time);
		stop_layout = (RelativeLayout) view.findViewById(R.id.stop_layout);
		finish_layout = (LinearLayout) view.findViewById(R.id.finish_layout);
		finish_button = (Button) view.findViewById(R.id.finish_button);
		start_button = (LinearLayout) view.findViewById(R.id.start_button);
		stop_button = (LinearLayout) view.findViewById(R.id.stop_button);


		// The start button is reused: here it reads as resume, and setState relabels it as start
		// while selecting.
		AutofitTextView title = (AutofitTextView) start_button.findViewById(R.id.title);
		title.setText(ctx.getString(R.string.resume));
		AutofitTextView text = (AutofitTextView) start_button.findViewById(R.id.text);
		text.setText(ctx.getString(R.string.sampling));
		start_button.setVisibility(View.GONE);
		finish_layout.setVisibility(View.GONE);
		stop_button.setOnClickListener(onStopClicked);
		finish_button.setOnClickListener(onFinishButtonClicked);
		start_button.setOnClickListener(onStartButtonClicked);

		// Units are read once, so a later preference change shows only in a newly built BottomBar.
		distanceUnit = Preferences.Companion.getPreferences().getDistanceUnit();
		accuracyUnit = Preferences.Companion.getPreferences().getAccuracyUnit();
		areaUnit = Preferences.Companion.getPreferences().getAreaUnit();
		this.state = state;
		setDefaultValues();
	}

	public void setDefaultValues()
	{
		// Placeholder text shown until the stat setters are first called.
		stat_accuracy.setText("+--" + accuracyUnit.getName());
		stat_soils_taken.setText("-/- ");
		stat_path.setText("- " + distanceUnit.getName());
		stat_time.setText("-:-:-");
	}

	View.OnClickListener onStopClicked = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			FirebaseAnalytics.getInstance(ctx).logEvent("BB_onStopClicked", null);
			stopClick();
		}
	};
	View.OnClickListener onFinishButtonClicked = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// 0 is STATE_NOT_STARTED; the top bar is also set to its state 0 with no grid point
			// before the GUI is cleared and the map returns to free browsing.
			state = 0;
			Data.getInstance().getNavigationTop().setState(0, null);
			Data.getInstance().getGui().clearGuiWithMeasure();
			Data.getInstance().getMapStatesController().setCurrentState(new FreeMapState());
			FirebaseAnalytics.getInstance(ctx).logEvent("BB_onFinishButtonClicked", null);
		}
	};
	View.OnClickListener onStartButtonClicked = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			FirebaseAnalytics.getInstance(ctx).logEvent("BB_onStartButtonClicked", null);
			resumeClick();

		}
	};


	public void setAccuracyValue(float accuracy, boolean animate)
	{
		// Accuracy arrives in metres and is converted to the preferred accuracy unit before
		// rounding.
		UnitVariable unitVariable = new UnitVariable(accuracy, Units.getInstance(ctx).METER);
		unitVariable = unitVariable.convertTo(accuracyUnit);
		stat_accuracy.setText("+-" + unitVariable.getRoundedValue() + " " + unitVariable.getUnit().getName());
	}

	public void setState(final int state)
	{
		this.state = state;
		// Selecting hides the stats and the finish row and offers a start button that begins
		// navigation instead of resuming.
		stats_bar.setVisibility(state == STATE_SELECTING ? View.GONE : View.VISIBLE);
		finish_layout.setVisibility(state == STATE_SELECTING ? View.GONE : View.VISIBLE);
		if (state == STATE_SELECTING)
		{
			start_button.setVisibility(View.VISIBLE);
			stop_button.setVisibility(View.GONE);
			AutofitTextView title = (AutofitTextView) start_button.findViewById(R.id.title);
			title.setText(ctx.getString(R.string.start));
			AutofitTextView text = (AutofitTextView) start_button.findViewById(R.id.text);
			text.setText(ctx.getString(R.string.sampling));
			start_button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Data.getInstance().soilControls.startNavigation(null);
				}
			});


		}
		else
		{
			// Any other state restores the resume label and listener, which an earlier selecting
			// state may have replaced, then lays out the controls through setView.
			AutofitTextView title = (AutofitTextView) start_button.findViewById(R.id.title);
			title.setText(ctx.getString(R.string.resume));
			AutofitTextView text = (AutofitTextView) start_button.findViewById(R.id.text);
			text.setText(ctx.getString(R.string.sampling));
			start_button.setOnClickListener(onStartButtonClicked);

			setView();
		}


	}

	public void setTakenSamples(int taken, int overall)
	{
		// Shown as "taken / overall", e.g. 3 and 12 give "3 / 12".
		stat_soils_taken.setText(String.valueOf(taken) + " / " + String.valueOf(overall));
	}


	public void setPathValue(double path)
	{
		// The path arrives in metres and is converted to the preferred distance unit before
		// rounding.
		UnitVariable unitVariable = new UnitVariable(path, Units.getInstance(ctx).METER);
		unitVariable = unitVariable.convertTo(distanceUnit);
		stat_path.setText(unitVariable.getRoundedValue() + " " + unitVariable.getUnit().getName());
	}

	public void setTimeValue(long time)
	{
		// Example: 3,725,000 ms is 3725 s, so second is 5, minute is 62 % 60 = 2 and hour is 1,
		// shown as "01:02:05". 125,000 ms has no hour and shows "02:05". Hours wrap at 24.
		long second = (time / 1000) % 60;
		long minute = (time / (1000 * 60)) % 60;
		long hour = (time / (1000 * 60 * 60)) % 24;
		if (hour > 0)
		{
			stat_time.setText(String.format("%02d:%02d:%02d", hour, minute, second));
		}
		else
		{
			stat_time.setText(String.format("%02d:%02d", minute, second));

		}
	}

	public void stopClick()
	{
		// The visibility check makes repeated stop taps do nothing while the finish row is already
		// showing.
		if (finish_layout.getVisibility() != View.VISIBLE)
		{
			finish_layout.setVisibility(View.VISIBLE);
			AnimatedViewSwitch.popOutToPopIn(ctx, stop_button, start_button, 200);
			Animations.slideInFromRight(ctx, finish_layout, 200);
			state = STATE_PAUSED;
		}
	}

	public void resumeClick()
	{
		// The reverse of stopClick: swaps the stop button back in and slides the finish row out.
		AnimatedViewSwitch.popOutToPopIn(ctx, start_button, stop_button, 200);
		AnimatedViewSwitch.slideOuttoRight(ctx, finish_layout, 200);
		state = STATE_RUNNING;
	}


	public void setView()
	{
		Animations.bottomUp(ctx, stats_bar, 400);

		// Not started and running share one layout with only the stop button visible; the
		// selecting state matches neither branch and keeps the current visibilities.
		if (state == STATE_NOT_STARTED || state == STATE_RUNNING)
		{
			start_button.setVisibility(View.GONE);
			stop_button.setVisibility(View.VISIBLE);
			finish_layout.setVisibility(View.GONE);
		}
		if (state == STATE_PAUSED)
		{
			start_button.setVisibility(View.VISIBLE);
			stop_button.setVisibility(View.GONE);
			finish_layout.setVisibility(View.VISIBLE);
			Animations.slideInFromRight(ctx, finish_layout, 200);
		}
		Animations.bottomUp(ctx, stop_layout, 400);
	}

	public int getState()
	{
		return state;
	}


	public void remove()
	{
		// Finds the bar root under the host view and does nothing if it is already gone; its
		// parent is cast to FrameLayout.
		View toBeRemoved = this.view.findViewById(R.id.bottom_bar);
		if (toBeRemoved != null)
		{
			Animations.bottomDown(ctx, toBeRemoved.findViewById(R.id.bottom_bar), 200);
			((FrameLayout) toBeRemoved.getParent()).removeView(toBeRemoved);
		}
	}
}
