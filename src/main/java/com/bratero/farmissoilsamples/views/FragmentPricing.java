/*
 * Links a BillingProcessor to ControlPricingFragment: every billing callback is passed on to the
 * control, and setData is where a plan list enters the list view. Billing starts in onCreateView.
 * Once it is ready, the product listing and then the owned products are written to
 * FeaturesPreference, each before the control is told. On a purchase, the stored owned set is
 * refreshed first and the control is told afterwards.
 */
package com.bratero.farmissoilsamples.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.controls.ControlPricingFragment;
import com.bratero.farmissoilsamples.dialogs.NavigSetDialog;
import com.bratero.farmissoilsamples.models.ModelPricing;
import com.bratero.farmissoilsamples.pay_in.FeaturesPreference;
import com.bratero.farmissoilsamples.pay_in.lib.BillingProcessor;
import com.bratero.farmissoilsamples.pay_in.lib.TransactionDetails;
import com.bratero.farmissoilsamples.views.adapters.ProductsAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The plans. The billing library's listing and owned products are stored in FeaturesPreference,
 * ControlPricingFragment decides what is shown, and a tap on a plan starts its purchase.
 */
public class FragmentPricing extends Fragment implements BillingProcessor.IBillingHandler {

    private ControlPricingFragment control;
    private ProductsAdapter adapter;
    private BillingProcessor billing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The toolbar height is set as top padding on the parent container, not on this fragment's
        // view, so the list starts below the toolbar.
        container.setPadding(0, Data.getInstance().getToolbarheight(getActivity()), 0, 0);
        View rootView = inflater.inflate(R.layout.fragment_pricing, container, false);
        ((ActivityDrawer) getActivity()).getSupportActionBar().setTitle(getString(R.string.pricing));
        control = new ControlPricingFragment(this);
        // Starts with no plans; setData fills it.
        adapter = new ProductsAdapter(getContext(), new ArrayList<ModelPricing>());
        ListView list = rootView.findViewById(R.id.list);
        list.setAdapter(adapter);
        // The control hears every tap. A purchase starts only for a plan not yet owned. The
        // listener reads billing only when tapped, which is after it is assigned below.
        list.setOnItemClickListener((parent, view, position, id) -> {
            ModelPricing plan = adapter.getItem(position);
            control.onProductClicked(plan);
            if (!plan.isOwned()) billing.purchase(getActivity(), plan.getProductId());
        });
        billing = new BillingProcessor(getContext(), NavigSetDialog.getDialogName("pricing"), this);
        billing.initialize();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        control.onResume();
        // Each return to the screen reloads the plans through the control, after the control has
        // resumed.
        control.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        control.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        billing.release();
    }

    /**
     * Replaces the adapter's plans and redraws the list.
     */
    public void setData(List<ModelPricing> plans) {
        adapter.setProducts(plans);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Refreshes the owned set first, so the control's purchase handler sees stored ownership
        // that is already updated.
        onPurchaseHistoryRestored();
        control.onProductPurchased(productId, details);
    }

    @Override
    public void onPurchaseHistoryRestored() {
        // The billing library's owned product ids are stored as a set, so duplicates collapse.
        FeaturesPreference.setOwnedProducts(getContext(), new HashSet<>(billing.listOwnedProducts()));
        control.onPurchaseHistoryRestored();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        control.onBillingError(errorCode, error);
    }

    @Override
    public void onBillingInitialized() {
        // The listing is stored before the control is told and before ownership is loaded, so
        // onPurchaseHistoryRestored comes last in setup.
        FeaturesPreference.setAvailableProducts(getContext(), new HashSet<>(billing.getProductListing()));
        control.onBillingInitialized();
        onPurchaseHistoryRestored();
    }
}
