/*
 * Ordered steps for MixedFlowController; iteration order is display order, and mId is the key for
 * the PrefsManager check of whether the flow has already fired.
 */
package com.bratero.farmissoilsamples.features.showcase.core.flow;

import com.bratero.farmissoilsamples.features.showcase.core.ModelMultiCase;

import java.util.LinkedList;

/**
 * Description: Controlling list of ModelCases
 */

public class MultiUserCaseFlow extends LinkedList<ModelMultiCase>{
    public String mId;
    public int mCurrent = 0;

    public MultiUserCaseFlow(String id) {
        mId = id;
        mCurrent = 0;
    }

}
