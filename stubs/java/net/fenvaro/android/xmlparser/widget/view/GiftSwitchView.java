package net.fenvaro.android.xmlparser.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import gift.GiftItem;

import java.util.ArrayList;

/**
 * Stand-in for the vendor's cross-promotion gift button: shown only while it holds gifts, which
 * the no-promotion stand-in never gives.
 */
public class GiftSwitchView extends View {

    public GiftSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setGift(ArrayList<GiftItem> gifts) {
        setVisibility(gifts.isEmpty() ? GONE : VISIBLE);
    }
}
