// Stand-in for the vendor promotion library's gift button (it cycles through cross-promoted apps).
// With no gift service it never holds a gift, and then it stays hidden.
package net.fenvaro.android.xmlparser.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.DefaultLifecycleObserver;

import java.util.List;

public class GiftSwitchView extends FrameLayout implements DefaultLifecycleObserver {

    public GiftSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setGift(List<?> gifts) {
        setVisibility(gifts == null || gifts.isEmpty() ? GONE : VISIBLE);
    }
}
