/* Stand-in for the native ad templates that go with Google Mobile Ads, which no registry here serves: a plain "Sponsored" panel. */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends TextView {
    private NativeTemplateStyle styles;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeTemplateStyle styles) {
        this.styles = styles;
    }

    public void setNativeAd(NativeAd nativeAd) {
        setBackground(styles.mainBackgroundColor);
        setGravity(Gravity.CENTER);
        setMinHeight((int) (80 * getResources().getDisplayMetrics().density));
        setText("Sponsored");
    }
}
