package com.fenvaro.cutoutbackgroud.view;

import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/** The background sheet's behaviour: Material's bottom sheet, with the peek height the sheet gives it. */
public class BottomSheetBehavior3 extends BottomSheetBehavior<FrameLayout> {
}
