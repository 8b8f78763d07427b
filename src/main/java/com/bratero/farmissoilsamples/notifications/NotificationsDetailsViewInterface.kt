/*
 * View contract for the notification details screen, adding nothing to the base view.
 */
package com.bratero.farmissoilsamples.notifications

import com.bratero.farmissoilsamples.mvpbase.BaseActivityViewInterface

interface NotificationsDetailsViewInterface :BaseActivityViewInterface {
}
