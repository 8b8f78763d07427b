package com.bratero.farmissoilsamples.features.showcase.core.flow;

import com.bratero.farmissoilsamples.features.showcase.core.ModelCase;

import java.util.LinkedList;

/**
 * Description: This class is using single step showcases - one showcase is shown after one action
 */

public class UserCaseFlow extends LinkedList<ModelCase> {
    /**
     * Key under which PrefsManager records that this single-step flow has fired.
     */
    public String mId;
    public int mCurrent = 0;

    public UserCaseFlow(String id) {
        mId = id;
        mCurrent = 0;
    }

}
