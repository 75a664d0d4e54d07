/*
 * FloatingActionButton.a_2 callback bound to a BottomAppBar and an int offset. When a is called
 * with a button, it sets the button's horizontal translation to the value bar.t returns for
 * offset. It then calls the button's k with a new anonymous a_2 and true.
 */
package app.bottomappbar;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class BarFabTranslator extends FloatingActionButton.a_2 {

    public final BottomAppBar bar;
    public final int offset;

    public BarFabTranslator(BottomAppBar bar, int offset) {
        this.bar = bar;
        this.offset = offset;
    }

    @Override
    public final void a(FloatingActionButton fab) {
        fab.setTranslationX(bar.t(offset));
        fab.k(new FloatingActionButton.a_2() {
            @Override
            public final void b() {
                BottomAppBar target = bar;
                int constant = BottomAppBar.k0_3;
                target.getClass();
            }
        }, true);
    }
}
