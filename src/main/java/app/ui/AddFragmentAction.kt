/*
 * A function object that, when invoked with a FragmentTransaction, adds the given fragment under
 * its tag to the select_container view. addToBackStack is fixed at false, so the add is not placed
 * on the back stack.
 */
package app.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import belbenor.cutout.backgroundchanger.R

class AddFragmentAction(
    @JvmField val fragment: Fragment,
    @JvmField val tag: String,
) : (FragmentTransaction) -> Unit {
    @JvmField
    val containerId = R.id.select_container

    @JvmField
    val addToBackStack = false

    override fun invoke(transaction: FragmentTransaction) {
        transaction.add(containerId, fragment, tag)
        if (addToBackStack) {
            // addToBackStack throws IllegalStateException before any transaction state is changed.
            transaction.addToBackStack(null)
        }
    }
}
