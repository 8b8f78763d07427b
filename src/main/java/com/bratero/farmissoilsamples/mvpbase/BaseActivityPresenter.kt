/*
 * Base presenter that holds its view, offers empty lifecycle hooks for subclasses to override, and
 * forwards an upgrade click to the view.
 */
package com.bratero.farmissoilsamples.mvpbase

open class BaseActivityPresenter<T: BaseActivityViewInterface>(protected var mView:T) {
    open fun onLayoutReady(){}
    open fun onPause(){}
    open fun onResume(){}
    open fun onCreate(){}
    open fun onDestroy(){}

    fun upgradeNowClicked() {
        mView.invokeUpgrade()
    }
}
