package transaction

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/** Runs one fragment transaction built by block; allowStateLoss commits even after the state was saved. */
object FragmentTransactions {
    @JvmStatic
    fun transact(fragmentManager: FragmentManager, allowStateLoss: Boolean, block: (FragmentTransaction) -> Unit) {
        val transaction = fragmentManager.beginTransaction()
        block(transaction)
        if (allowStateLoss) transaction.commitAllowingStateLoss() else transaction.commit()
    }
}
