package promotion

import androidx.fragment.app.FragmentActivity
import app.promotion.LoadingDialogFragment
import app.promotion.RewardTask
import callback.RemoveAdListener
import promo.PreferenceUtils

/**
 * The remove-ads dialog: shows the coins the user holds ("ads_coins") and offers to spend them, or
 * to watch a rewarded ad, to remove the ads.
 */
object PromotionDialog {
    const val TAG = "PromotionDialog"

    @JvmStatic
    fun show(activity: FragmentActivity, placementKey: String, isVip: Boolean, listener: RemoveAdListener?) {
        val coins = PreferenceUtils.get(activity, "ads_coins", 0) as Int
        val builder = LoadingDialogFragment.Builder(LoadingDialogFragment.TYPE_COINS)
        builder.task = RewardTask(activity, placementKey, isVip, listener, coins)
        LoadingDialogFragment(builder).show(activity.supportFragmentManager, TAG)
    }
}
