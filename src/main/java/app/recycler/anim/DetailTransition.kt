package app.recycler.anim

import android.transition.Fade

/** The detail pages' fragment transition: a cross-fade, overlapping the shared-element move. */
class DetailTransition : Fade()
