// Stand-in for Google Mobile Ads (not the real library): a banner that shows a coloured "Ad" box once loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * Shown at once; real banners load asynchronously.
     */
    public void loadAd(AdRequest request) {
        setBackgroundColor(0xFFFFC107);
        setTextColor(Color.BLACK);
        setText("Ad");
    }
}
