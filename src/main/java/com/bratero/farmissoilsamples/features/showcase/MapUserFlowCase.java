/*
 * Builds the full in-app tutorial as one chain of highlighted hints and hands it to the app's
 * showcase controller, which starts it only if it was not shown before.
 * showFullTransitionFromStart posts the work 50 ms later on a Handler. The runnable creates a
 * MultiUserCaseFlow named full_tutorial and adds ModelMultiCase groups in order, each labelled
 * with a string and holding one or more ModelCase hints. Each hint names a target view id and a
 * text from string resources, sets flags through chained setters, and uses the showcase id
 * full_tutorial_part.
 */
package com.bratero.farmissoilsamples.features.showcase;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.features.showcase.core.ModelCase;
import com.bratero.farmissoilsamples.features.showcase.core.ModelMultiCase;
import com.bratero.farmissoilsamples.features.showcase.core.flow.MultiUserCaseFlow;

public class MapUserFlowCase {

    public void showFullTransitionFromStart(final Activity activity) {
        // Handler() with no arguments binds to the calling thread's Looper, so this method must be
        // called on a thread that has one, normally the main thread; the runnable then runs on
        // that thread.
        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                // The tutorial is assembled only inside the runnable, so every getString call
                // happens when it runs, 50 ms after the method returns.
                ModelMultiCase mmcase;
                MultiUserCaseFlow flow = new MultiUserCaseFlow("full_tutorial");
                View v = new View(activity);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0);
                lp.setMargins(-100, -100, 100, 100);
                v.setLayoutParams(lp);

                // The first group has an empty label and holds a single hint on bar_area with
                // setShowDissmiss(false).
                mmcase = new ModelMultiCase("");
                String showcase_id = "full_tutorial_part";

                mmcase.add(new ModelCase().setTarget(R.id.bar_area).setContentText(activity.getString(R.string.tut_start_creating_field)).setShowDissmiss(false).setShowCase_id(showcase_id));
                flow.add(mmcase);

                // Each later group gets a label such as manual_measuring_started, and the groups
                // enter the flow in the order of these add calls.
                mmcase = new ModelMultiCase("manual_measuring_started");
                showcase_id = "full_tutorial_part";

                mmcase.add(new ModelCase().setContentText(activity.getString(R.string.tut_points_on_map)).setShowCase_id(showcase_id).setDispachClick(false));
                flow.add(mmcase);

                mmcase = new ModelMultiCase("manual_measuring_reached_3pts");
                showcase_id = "full_tutorial_part";

                // This hint sets no target view and uses setHighlightMarker(1) instead, as does
                // the hint in the next group.
                mmcase.add(new ModelCase().setContentText(activity.getString(R.string.tut_map_pointbtn)).setShowCase_id(showcase_id).setShowDissmiss(false).setHighlightMarker(1));
                flow.add(mmcase);

                mmcase = new ModelMultiCase("manual_measuring_marker_selected");
                showcase_id = "full_tutorial_part";

                mmcase.add(new ModelCase().setContentText(activity.getString(R.string.tut_map_cursorbtn)).setShowCase_id(showcase_id).setHighlightMarker(1).setShowDissmiss(false));
                flow.add(mmcase);

                mmcase = new ModelMultiCase("manual_measuring_marker_finish_draging");
                showcase_id = "full_tutorial_part";

                mmcase.add(new ModelCase().setTarget(R.id.bar_save).setContentText(activity.getString(R.string.tut_save_btn_on_map)).setShowCase_id(showcase_id).setShowDissmiss(false));
                flow.add(mmcase);

                mmcase = new ModelMultiCase("save_window_opened");
                showcase_id = "full_tutorial_part";

                // The save-window group holds four hints. The three form fields use
                // setShapeType(2), and the last, on bar_save, carries a condition equal to the
                // group's own label, save_window_opened.
                mmcase.add(new ModelCase().setTarget(R.id.measure_name).setDispachClick(false).setContentText(activity.getString(R.string.tut_save_form_name)).setShowCase_id(showcase_id).setShapeType(2));
                mmcase.add(new ModelCase().setTarget(R.id.measure_group).setDispachClick(false).setContentText(activity.getString(R.string.tut_save_form_group)).setShowCase_id(showcase_id).setShapeType(2));
                mmcase.add(new ModelCase().setTarget(R.id.measure_id).setDispachClick(false).setContentText(activity.getString(R.string.tut_save_form_lot)).setShowCase_id(showcase_id).setShapeType(2));
                mmcase.add(new ModelCase().setTarget(R.id.bar_save).setDispachClick(false).setContentText(activity.getString(R.string.tut_save_form_savebtn)).setShowCase_id(showcase_id).setCondition("save_window_opened"));
                flow.add(mmcase);


                mmcase = new ModelMultiCase("measure_saved");
                showcase_id = "full_tutorial_part";

                // This hint has no target view, and its condition is map_opened rather than a
                // repeat of its group label measure_saved.
                mmcase.add(new ModelCase().setContentText(activity.getString(R.string.tut_map_select_field)).setShowCase_id(showcase_id).setCondition("map_opened").setDispachClick(false));
                flow.add(mmcase);

                mmcase = new ModelMultiCase("saved_measure_selected");
                showcase_id = "full_tutorial_part";

                // The group labelled saved_measure_selected holds ten hints; bar_area and bar_save
                // are reused here with the share and delete texts instead of their earlier ones.
                mmcase.add(new ModelCase().setTarget(R.id.measureCard).setContentText(activity.getString(R.string.tut_map_field_info)).setShowCase_id(showcase_id).setDispachClick(false).setShapeType(2));

                // Only this hint is wrapped in try, so an exception while building or adding it
                // prints a stack trace and skips that hint while the other nine remain in the
                // group.
                try {
                    mmcase.add(new ModelCase().setTarget(-10).setDispachClick(false).setContentText(activity.getString(R.string.tut_map_hamburger)).setShowCase_id(showcase_id));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mmcase.add(new ModelCase().setTarget(R.id.bar_layers).setDispachClick(false).setContentText(activity.getString(R.string.tut_map_layerbtn)).setShowCase_id(showcase_id));
                mmcase.add(new ModelCase().setTarget(R.id.bar_distance).setDispachClick(false).setContentText(activity.getString(R.string.tut_map_editbtn)).setShowCase_id(showcase_id));
                mmcase.add(new ModelCase().setTarget(R.id.bar_area).setDispachClick(false).setContentText(activity.getString(R.string.tut_map_sharebtn)).setShowCase_id(showcase_id));
                mmcase.add(new ModelCase().setTarget(R.id.bar_save).setDispachClick(false).setContentText(activity.getString(R.string.tut_map_deletebtn)).setShowCase_id(showcase_id));

                mmcase.add(new ModelCase().setTarget(R.id.centerFields).setContentText(activity.getString(R.string.tut_map_focusbtn)).setDispachClick(false).setShowCase_id(showcase_id));

                mmcase.add(new ModelCase().setTarget(R.id.soiling_rate).setContentText(activity.getString(R.string.tut_samplesperhabtn)).setDispachClick(false).setShowCase_id(showcase_id));

                mmcase.add(new ModelCase().setTarget(R.id.mode_select).setContentText(activity.getString(R.string.tut_modebtn)).setDispachClick(false).setShowCase_id(showcase_id));
                // start_button is the only hint in the flow given setDispachClick(true); it also
                // sets setShowDissmiss(false).
                mmcase.add(new ModelCase().setTarget(R.id.start_button).setContentText(activity.getString(R.string.tut_soil_setgridbtn)).setDispachClick(true).setShowDissmiss(false).setShowCase_id(showcase_id));

                flow.add(mmcase);


                mmcase = new ModelMultiCase("grid_selection_started");
                showcase_id = "full_tutorial_part";

                mmcase.add(new ModelCase().setTarget(R.id.navigation_arrow).setContentText(activity.getString(R.string.tut_soil_rotatepoints)).setDispachClick(false).setShowCase_id(showcase_id));
                flow.add(mmcase);


                mmcase = new ModelMultiCase("navigation_started");
                showcase_id = "full_tutorial_part";

                // The last group holds two hints, on navigation_arrow and stop_button;
                // navigation_arrow was already the target of the previous group, with a different
                // text.
                mmcase.add(new ModelCase().setTarget(R.id.navigation_arrow).setContentText(activity.getString(R.string.tut_map_navbtn)).setDispachClick(false).setShowCase_id(showcase_id));
                mmcase.add(new ModelCase().setTarget(R.id.stop_button).setContentText(activity.getString(R.string.tut_stop_navigation)).setDispachClick(false).setShowCase_id(showcase_id));
                flow.add(mmcase);

                // The whole flow is passed at once; whether any of it appears depends on the
                // controller's record of flows already shown.
                App.getShowCaseController().startFlowIfNotShownBefore(activity, flow);

            }
        };

        handler.postDelayed(r, 50);
    }


}
