/*
 * Groups the ModelCases that MixedFlowController shows together as one showcase sequence. Its
 * condition string is compared with the reported state to decide when this group appears.
 */
package com.bratero.farmissoilsamples.features.showcase.core;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Description: Wrapper for one step (iteration) in Flow, where are multiple showcases
 */

public class ModelMultiCase extends ArrayList<ModelCase>{

    private String condition;


    public ModelMultiCase(int initialCapacity, String condition) {
        super(initialCapacity);
        this.condition = condition;
    }

    public ModelMultiCase(String condition) {
        this.condition = condition;
    }

    public ModelMultiCase(Collection<? extends ModelCase> c, String condition) {
        super(c);
        this.condition = condition;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }
}
