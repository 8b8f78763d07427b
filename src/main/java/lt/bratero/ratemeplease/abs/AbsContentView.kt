package lt.bratero.ratemeplease.abs

import android.content.Context
import android.widget.LinearLayout
import lt.bratero.ratemeplease.Conf
import lt.bratero.ratemeplease.java_interfaces.RateMePlsTranslationInterface

/** Base of the dialog contents; subclasses inflate their layout into it. */
abstract class AbsContentView(context: Context) : LinearLayout(context) {
    val strings: RateMePlsTranslationInterface = Conf.ins.stringInterface
}
