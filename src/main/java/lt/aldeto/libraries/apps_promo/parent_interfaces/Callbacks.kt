package lt.aldeto.libraries.apps_promo.parent_interfaces

/** What the promo dialogs report to the app. */
interface Callbacks {
    fun onShow()

    fun onAppOpened(packageName: String)

    /** interestLevel 0-3: how long the dialog stayed open. */
    fun onDismiss(interestLevel: Int)
}
