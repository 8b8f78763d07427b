package lt.bratero.ratemeplease.abs

/** A network's dialog, the app that must be installed for it, and its key in the shown set. */
abstract class AbsSocialNetwork(val dialog: AbsDialogFragment, val packageName: String, val key: String)
