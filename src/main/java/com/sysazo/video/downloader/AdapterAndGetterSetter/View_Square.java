/*
 * A RelativeLayout that is measured as a square based on its width. onMeasure passes the width
 * spec as both specs, so the height is measured under the same constraint; an exact 300-pixel
 * width spec gives a height of 300 as well.
 */
package com.sysazo.video.downloader.AdapterAndGetterSetter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class View_Square  extends RelativeLayout {

    public View_Square(Context context) {
        super(context);
    }

    public View_Square(Context context, AttributeSet attributr) {
        super(context, attributr);
    }

    public View_Square(Context context, AttributeSet attributr, int d_styls) {
        super(context, attributr, d_styls);
    }

    @Override
    public void onMeasure(int messure_width, int messure_height) {
        super.onMeasure(messure_width, messure_width);
    }
}
