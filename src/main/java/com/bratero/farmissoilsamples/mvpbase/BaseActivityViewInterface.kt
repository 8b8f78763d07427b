/*
 * Contract that the views of BaseActivityPresenter implement, so a presenter can start an upgrade.
 */
package com.bratero.farmissoilsamples.mvpbase

interface BaseActivityViewInterface {
    fun invokeUpgrade()
}
