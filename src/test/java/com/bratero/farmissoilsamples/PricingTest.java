/*
 * Tests the pricing screen reached from the navigation drawer: it lists a free plan and one paid
 * plan. Tapping the owned free plan, then the paid one, each shows a snackbar message. The feature
 * limits stay those of the free plan afterwards, since nothing was bought.
 */
package com.bratero.farmissoilsamples;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.bratero.farmissoilsamples.models.ModelPricing;
import com.bratero.farmissoilsamples.pay_in.FeaturesPreference;
import com.bratero.farmissoilsamples.views.ActivityDrawer;
import com.bratero.farmissoilsamples.views.FragmentPricing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pricing screen lists the plans; the free plan is owned and buying finds billing unavailable. */
@RunWith(RobolectricTestRunner.class)
public class PricingTest {

    @Test
    public void plansListedFreeOwnedAndBuyingUnavailable() {
        // Play Services are installed before the activity starts.
        AppRunner.installPlayServices();
        ActivityDrawer activity = (ActivityDrawer) AppRunner.start();
        ListView drawer = activity.findViewById(R.id.navigation_drawer);
        // Clicks drawer item 4, passing position and id 4, which the test expects to open the
        // pricing fragment.
        drawer.performItemClick(drawer.getAdapter().getView(4, null, drawer), 4, 4);
        AppRunner.idle(1000);
        assertTrue(activity.getCurrentFragment() instanceof FragmentPricing);
        ListView plans = activity.findViewById(R.id.list);
        // The free plan sits at position 0 and the paid plan at 1.
        assertEquals(2, plans.getCount());
        ModelPricing free = (ModelPricing) plans.getItemAtPosition(0);
        assertEquals(activity.getString(R.string.free_plan_title), free.getTitle());
        assertTrue(free.isOwned());
        assertEquals("4.99 EUR", ((ModelPricing) plans.getItemAtPosition(1)).getPrice());

        // Tapping the owned plan answers with a snackbar instead of starting a purchase.
        plans.performItemClick(plans.getAdapter().getView(0, null, plans), 0, 0);
        AppRunner.idle(500);
        assertEquals(activity.getString(R.string.plan_is_owned), snackbarText(activity));
        // The paid plan tries billing, which this environment reports as not available.
        plans.performItemClick(plans.getAdapter().getView(1, null, plans), 1, 1);
        AppRunner.idle(500);
        assertEquals(activity.getString(R.string.billing_not_available), snackbarText(activity));
        // Still the free plan's limits.
        assertArrayEquals(new double[]{50000, 200000}, FeaturesPreference.getAvailableCount(false), 0);
    }

    /**
     * Reads the text of the Material snackbar now shown; a NullPointerException results if no
     * snackbar is on screen.
     */
    private static String snackbarText(ActivityDrawer activity) {
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }
}
