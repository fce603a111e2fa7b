/*
 * Edit text that shows errors by swapping in an attribute-supplied background and text color. It
 * reports back-key presses made while the keyboard is up and treats taps on its right compound
 * drawable as icon clicks. init captures the normal background and color that setError(null)
 * restores, and it registers the view as its own touch listener. Password input types get a
 * transformation that shows a filled circle for each character, with extra letter spacing.
 */
package com.garnorex.toolkit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public class PAGEditText extends AppCompatEditText implements View.OnTouchListener {
    /**
     * Null when the attribute is unset, in which case setError falls back to the standard error
     * popup.
     */
    private Drawable errorBackground;
    private Drawable normalBackground;
    private int errorTextColor;
    private int normalTextColor;
    private View.OnClickListener iconClickListener;
    private OnImeBackListener imeBackListener;
    private boolean multiLine;


    public interface OnImeBackListener {
        void onImeBack();
    }


    public PAGEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray attributes =
            context.obtainStyledAttributes(attrs, R.styleable.PAGEditText, defStyle, defStyle);

        errorBackground = attributes.getDrawable(R.styleable.PAGEditText_errorBackground);
        // Green is used when the errorTextColor attribute is missing.
        errorTextColor = attributes.getColor(R.styleable.PAGEditText_errorTextColor, Color.GREEN);

        attributes.recycle(); // Necessary after obtaining the attributes

        setTypeface(PorscheTypefaces.getTypeface(context, 2));
        // Captured once, after the superclass applied XML, so any background or color changes made
        // later are lost when setError(null) restores these.
        normalBackground = getBackground();
        normalTextColor = getCurrentTextColor();
        // Only the multi-line flag bit is tested, so other flags may be set alongside it.
        multiLine = (getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0;
        setOnTouchListener(this);

        // Keeps only the variation bits of the input type, so both password variations can be
        // compared directly.
        final int typeMask = getInputType() & 0x00000FF0;
        if (typeMask == InputType.TYPE_NUMBER_VARIATION_PASSWORD || typeMask == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
            setTransformationMethod(new DotMaskTransformation());
            // Spacing is in ems and widens the gap between the mask circles.
            setLetterSpacing(0.3f);
        }
    }

    @Override public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The event action is not checked, so the listener can fire for both the down and the up
        // of one back press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (imeBackListener != null) {
                imeBackListener.onImeBack();
            }
        }
        // The event still goes on to the superclass, so it is not consumed here.
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // For a multi-line field holding text, this stops the parent from intercepting, so the
        // gesture stays with the field; when the field is empty, the parent may intercept again.
        if(multiLine && !TextUtils.isEmpty(getText().toString())) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        else if(multiLine && TextUtils.isEmpty(getText().toString())) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }

        final Drawable bitmap = getCompoundDrawables()[2];
        if(bitmap == null) {
            return super.onTouchEvent(event);
        }

        Rect bounds = bitmap.getBounds();
        // The hit zone is the right strip, as wide as the drawable plus the right padding: width
        // 400, drawable 48 and padding 16 give x >= 336.
        if(event.getX() >= (getWidth() - bounds.width() - getPaddingRight())) {
            if(event.getAction() == MotionEvent.ACTION_UP && iconClickListener != null) {
                iconClickListener.onClick(this);
            }
            // The event is turned into a cancel and false is returned, so the view's own
            // onTouchEvent then gets a cancel instead of a tap.
            event.setAction(MotionEvent.ACTION_CANCEL);
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override public void setError(CharSequence error) {
        if (error != null) {
            if (errorBackground != null) {
                // No popup is shown in this branch; only the background and color change.
                setBackground(errorBackground);
                setTextColor(errorTextColor);
            } else {
                super.setError(error);
            }
        } else {
            super.setError(null);
            setBackground(normalBackground);
            setTextColor(normalTextColor);
        }
    }

    public void setOnEditTextImeBackListener(OnImeBackListener listener) {
        this.imeBackListener = listener;
    }

    public void setOnIconClickListener(OnClickListener listener) {
        this.iconClickListener = listener;
    }

    private static class DotMaskTransformation extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new DotMaskSequence(source);
        }

        /**
         * Every position of the masked text reads as this circle, so the masked length matches the
         * real text.
         */
        private static final char SECURITY_MASK_CHAR = '\u25CF';

        private class DotMaskSequence implements CharSequence {
            private CharSequence source;

            DotMaskSequence(CharSequence source) {
                this.source = source;
            }

            @Override
            public int length() {
                return source.length();
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                // Slices stay masked because each subsequence is wrapped again.
                return new DotMaskSequence(source.subSequence(start, end));
            }

            @Override
            public char charAt(int index) {
                return SECURITY_MASK_CHAR;
            }
        }
    }
}
