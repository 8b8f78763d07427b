/*
 * Contract for a component that exposes its Toolbar to callers.
 */
package com.bratero.farmissoilsamples.views;

import androidx.appcompat.widget.Toolbar;

public interface GetToolbar {
	
	public Toolbar getToolbar();

}
