// Stand-in for com.warkiz.widget.IndicatorSeekBar (the IndicatorSeekBar library), which no
// registry serves here: a plain View that keeps the progress the app sets. It draws no bar.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorSeekBar extends View {
    private float progress;

    public IndicatorSeekBar(Context context) {
        super(context);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
