/*
 * Chooses and shows one prompt dialog, either a Play Store rating or a Facebook or Twitter dialog,
 * from configuration and saved state. init stores the reaction listener in the companion and the
 * Conf in Conf.ins, adds a Facebook and a Twitter network to Networks.AVAILABLE when their page
 * ids are set, and records an open through OpenCountTrigger. showIfTriggered and showForced then
 * read that Conf.ins. Each shown dialog replaces any earlier one tagged "dialog", and its network
 * is recorded so later picks skip it.
 */
package lt.bratero.ratemeplease

import android.content.Context
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import lt.bratero.ratemeplease.abs.AbsSocialNetwork
import lt.bratero.ratemeplease.java_interfaces.OnReactionInterface
import lt.bratero.ratemeplease.triggers.OpenCountTrigger
import lt.bratero.ratemeplease.utils.getSet
import lt.bratero.ratemeplease.utils.isPackageExists
import lt.bratero.ratemeplease.utils.sp

class RateMePlsKotlin {

    fun init(context: Context, conf: Conf, parentInterface: OnReactionInterface) {
        RateMePlsKotlin.parentInterface = parentInterface
        Conf.ins = conf

        // Only the page id is tested, so setting it without the description, name and message text
        // makes the !! below throw.
        if(Conf.ins.facebookPageId != null) {
            val facebookPageId = Conf.ins.facebookPageId!!
            val facebookShareDescription = Conf.ins.facebookShareDescription!!
            val facebookPageName = Conf.ins.facebookPageName!!
            val facebookMessageText = Conf.ins.facebookMessageText!!
            Networks.AVAILABLE.add(Networks.FacebookNetwork(FacebookDialogFragment(
                facebookPageId,
                facebookMessageText,
                facebookShareDescription,
                facebookPageName)))
        }

        // As with Facebook, a Twitter page id also needs the hashtag and tweet message, or the !!
        // throws.
        if(Conf.ins.twitterPageId != null)
            Networks.AVAILABLE.add(Networks.TwitterNetwork(TwitterDialogFragment(
                Conf.ins.twitterPageId!!,
                Conf.ins.twitterHashTag!!,
                Conf.ins.twitterTweetMessage!!)))

        OpenCountTrigger.add(context)
    }

    companion object S {
        /**
         * Shared so the dialog fragments can report button and cancel reactions; it stays null
         * until init runs.
         */
        var parentInterface: OnReactionInterface? = null
    }

    fun showIfTriggered(activity: FragmentActivity) : Boolean{

        // When disabled, this returns false without consulting the triggers.
        if (!Conf.ins.isEnabled) {
            Log.w("RateMePlsKotlin", "RateMePlsKotlin is DISABLED.")
            return false
        }

        return runIfTriggered(activity) {

            val fragmentManager = activity.supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()

            val prevDialog = fragmentManager.findFragmentByTag("dialog")
            val socialNetwork = getSocialNetwork(activity)

            if (prevDialog != null)
                fragmentTransaction.remove(prevDialog)

            fragmentTransaction.addToBackStack(null)

            // With no network to show, the transaction is never committed, so the queued removal
            // and back-stack entry are dropped.
            if(socialNetwork == null)
                return@runIfTriggered false

            val newFragment = socialNetwork.dialog as Fragment

            // This commits even after the activity saved its state, so the dialog can be lost if
            // that state is restored.
            fragmentTransaction.
                add(newFragment, "dialog").
                commitAllowingStateLoss()

            // Recording the network keeps getSocialNetwork from picking it again, and clearing the
            // counts restarts the trigger.
            Triggers.addShownDialog(activity, socialNetwork)
            Triggers.clearCounts(activity)
            return@runIfTriggered true
        }
    }

    /**
     * This skips both the isEnabled check and the triggers, but still records the network and
     * clears the counts.
     */
    fun showForced(activity: FragmentActivity, network: AbsSocialNetwork) {
            val fragmentManager = activity.supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()

            val prevDialog = fragmentManager.findFragmentByTag("dialog")
            if (prevDialog != null)
                fragmentTransaction.remove(prevDialog)

            fragmentTransaction.addToBackStack(null)

            val newFragment = network.dialog as Fragment

            fragmentTransaction.
                add(newFragment, "dialog").
                commitAllowingStateLoss()

            Triggers.addShownDialog(activity, network)
            Triggers.clearCounts(activity)
    }

    private fun runIfTriggered(c: Context, f: () -> Boolean) : Boolean{
        if(Triggers.isTriggered(c))
            return f()
        else
            return false
    }

    /**
     * With no saved rating (the -1 default), the Play Store prompt is returned whatever was shown
     * before. Otherwise the first network in AVAILABLE order wins if its app is installed, it was
     * not shown yet and the rating is strictly above the threshold. With threshold 3, a rating of
     * 4 can pick Facebook, while a rating of 3 returns null.
     */
    internal fun getSocialNetwork(c: Context) : AbsSocialNetwork?{
        val shownTriggers = sp(c).getSet(KEY_TRIGGER_SHOWN_SET)
        val rating = sp(c).getFloat(KEY_RATING, -1f)
        val isRated = rating > Conf.ins.ratingThreshold

        if(rating == -1f)
            return Networks.PlayStoreNetwork()

        for (network in Networks.AVAILABLE)
            if(isPackageExists(c, network.packageName) && !shownTriggers.contains(network.key) && isRated)
                return network

        return null
    }
}
