/*
 * Image button that dims its image while disabled and casts its shadow from the background outline
 * at full opacity. The enabled state is read from android:enabled during construction and passed
 * through setEnabled, so the image alpha matches from the start.
 */
package com.garnorex.toolkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageButton;

@SuppressLint("AppCompatCustomView") public class PAGImageButton extends ImageButton {
    public PAGImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        ViewOutlineProvider provider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                ViewOutlineProvider.BACKGROUND.getOutline(view, outline);
                // Forces full outline alpha so that a translucent background still casts a full
                // shadow.
                outline.setAlpha(1.0f);
            }
        };
        setOutlineProvider(provider);

        final TypedArray attributes =
            context.obtainStyledAttributes(attrs, R.styleable.PAGImageButton, defStyle, defStyle);
        setEnabled(attributes.getBoolean(R.styleable.PAGImageButton_android_enabled, true));
        attributes.recycle();
    }

    @Override public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        final Drawable drawable = getDrawable();
        if (enabled) {
            if (drawable != null) {
                // An opaque copy replaces the image, undoing any earlier in-place dimming.
                Drawable d = drawable.getConstantState().newDrawable().mutate();
                d.setAlpha(255);
                setImageDrawable(d);
            }
        } else {
            if (drawable != null) {
                // Dims the image in place to alpha 77 of 255.
                drawable.mutate().setAlpha(77);
            }
        }
    }
}
