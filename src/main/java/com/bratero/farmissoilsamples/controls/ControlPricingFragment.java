/*
 * Drives the pricing screen. It loads the stored product set on a background thread, parses it
 * into pricing models, and gives the UI a list that starts with the best plan the user owns,
 * followed by every plan priced above it. Purchase and restore callbacks reload this list. A
 * billing-unavailable error is shown only if the user has just tapped a plan they don't own.
 * App.getContext() must be an ActivityDrawer for the snackbars and the UI-thread switch, and
 * onResume checks this.
 */
package com.bratero.farmissoilsamples.controls;

import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.dialogs.ShowSnacks;
import com.bratero.farmissoilsamples.models.ModelPricing;
import com.bratero.farmissoilsamples.pay_in.FeaturesPreference;
import com.bratero.farmissoilsamples.pay_in.ProductParser;
import com.bratero.farmissoilsamples.pay_in.lib.TransactionDetails;
import com.bratero.farmissoilsamples.views.ActivityDrawer;
import com.bratero.farmissoilsamples.views.FragmentPricing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class ControlPricingFragment {

    /**
     * Set when parsing yields no paid products; while it is true, a refresh does not pass data to
     * the UI.
     */
    private boolean plansLoadingFailed = false;
    /**
     * Armed by a tap on a plan the user doesn't own and cleared by the next billing error, so only
     * an error that follows such a tap shows the snackbar.
     */
    private boolean notifyError = false;

    private FragmentPricing ui;
    private List<ModelPricing> list;
    private ProductParser parser;
    private ShowSnacks snacks;

    public ControlPricingFragment(FragmentPricing ui) {
        this.ui = ui;
        parser = new ProductParser();
        snacks = new ShowSnacks();

    }

    public void onResume() {
        if (!(App.getContext() instanceof ActivityDrawer)) {
            throw new IllegalStateException("This control is being used in not 'ActivityDrawer' activity.");
        }
    }

    public void onProductClicked(ModelPricing plan) {
        try {
            // An owned plan only gets a warning snackbar, and nothing else happens for it here.
            if (plan.isOwned()) {
                snacks.warningSnackBar(App.getContext().getString(R.string.plan_is_owned), (ActivityDrawer) App.getContext(), R.id.container, 0);
            } else {
                notifyError = true;
            }
        } catch (Exception ex) {
            snacks.warningSnackBar(App.getContext().getString(R.string.error_try_again), (ActivityDrawer) App.getContext(), R.id.container, 0);
            ex.printStackTrace();
        }
    }

    /**
     * Returns the owned plan with the highest price in micros, starting from the given plan.
     * Because the comparison is strict, ties keep the earlier plan. For example, with free 0
     * passed in, owned 2,000,000 and owned 5,000,000, the result is the 5,000,000 plan. list must
     * already be loaded by refreshProducts.
     */
    public ModelPricing findBetterOwnedPlan(ModelPricing plan) {
        ModelPricing result = plan;
        for (int i = 0; i < list.size(); i++) {
            if ((list.get(i).isOwned() && list.get(i).getPrice_amount_micros() > result.getPrice_amount_micros())) {
                result = list.get(i);
            }
        }
        return result;
    }

    public void refresh() {
        refreshProducts();
    }

    public void refreshProducts(){
        Thread t = new Thread(){
            @Override
            public void run() {
                super.run();
                // If no product set is stored, the thread returns and the UI keeps its current
                // data.
                Set<String> products = FeaturesPreference.getAvailableProducts(App.getContext());
                if (products != null){
                    list = parser.parseProducts(products);
                    // Sorting uses ModelPricing's natural order; the free plan is then placed
                    // first, ahead of that order.
                    Collections.sort(list);
                    if (list.size() == 0){
                        plansLoadingFailed = true;
                    }
                    list.add(0, FeaturesPreference.getFreePlan());
                }else{
                    return;
                }

                // The search starts from the free plan, so when nothing is owned the free plan
                // counts as the best owned plan.
                ModelPricing betterPlan = findBetterOwnedPlan(list.get(0));
                int betterPosition = list.indexOf(betterPlan);
                List<ModelPricing> betterList = new ArrayList<>();
                betterList.add(betterPlan);



                // Keeps only plans priced strictly above betterPlan. For example, free 0, owned A
                // at 2,000,000 and B at 5,000,000 give betterPlan A and the result [A, B]; the
                // free plan is dropped. Plans equal in price to betterPlan, including betterPlan
                // itself, are not added a second time.
                for (int i = 0; i< list.size(); i++){
                    if (list.get(i).getPrice_amount_micros() > betterPlan.getPrice_amount_micros()){
                        betterList.add(list.get(i));
                    }
                }
                // Empties the old list object before the field is pointed at betterList.
                list.clear();
                list = betterList;

                ((ActivityDrawer)App.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!plansLoadingFailed) ui.setData(list);
                    }
                });
            }
        };t.start();
    }

    public void onPause() {

    }

    /**
     * A purchase changes which plans are owned, so the list is rebuilt around the new best plan.
     */
    public void onProductPurchased(String productId, TransactionDetails details) {
        refresh();
    }

    public void onPurchaseHistoryRestored() {
        refresh();
    }

    public void onProductLongClicked(ModelPricing plan) {

    }

    public void onBillingError(int errorCode, Throwable t) {
        // 3: billing unavailable
        if (errorCode == 3 && notifyError) {
            snacks.warningSnackBar(App.getContext().getString(R.string.billing_not_available), (ActivityDrawer)App.getContext(), R.id.container, 0);
        }
        notifyError = false;
    }

    public void onBillingInitialized() {
    }
}
