package extensions

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import transaction.FragmentTransactions

/** Adds fragments in one transaction built by block. */
fun FragmentManager.addFragment(allowStateLoss: Boolean, block: FragmentTransaction.() -> Unit) =
    FragmentTransactions.transact(this, allowStateLoss) { it.block() }
