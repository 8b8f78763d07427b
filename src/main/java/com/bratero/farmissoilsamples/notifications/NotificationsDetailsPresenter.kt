/*
 * Notification details presenter; it inherits the base lifecycle hooks and upgrade forwarding
 * unchanged.
 */
package com.bratero.farmissoilsamples.notifications

import com.bratero.farmissoilsamples.mvpbase.BaseActivityPresenter

class NotificationsDetailsPresenter(mView: NotificationsDetailsViewInterface) :
    BaseActivityPresenter<NotificationsDetailsViewInterface>(mView) {
}
