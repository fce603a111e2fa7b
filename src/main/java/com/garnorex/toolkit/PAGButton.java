/*
 * Button whose font comes from an integer attribute and whose left and right compound drawables
 * are placed and dimmed to follow its enabled state. Construction reads the typeface attribute
 * first. It then posts two runnables that run after layout, right-drawable setup before
 * left-drawable setup, so the left setup's padding wins whenever a left drawable exists. Both
 * runnables and every setEnabled call send drawables through applyCompoundDrawable, which swaps in
 * an opaque copy when enabled or dims the drawable in place when disabled.
 */
package com.garnorex.toolkit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class PAGButton extends AppCompatButton {
	 /**
	  * Holds the typeface and text size copied in setupLeftDrawable, so the posted centering does
	  * not see later font or size changes.
	  */
	 private TextPaint textPaint;

	    public PAGButton(Context context, AttributeSet attrs) {
	        super(context, attrs);

	        // Runs after the superclass applied the XML attributes, so the typeface set here is
	        // already in place when setupLeftDrawable copies it into textPaint.
	        readAttributes(context, attrs, 0);
	    }

	    private void setupLeftDrawable() {
	        textPaint = new TextPaint();
	        textPaint.setTypeface(getTypeface());
	        textPaint.setTextSize(getTextSize());

	        // Posted so that getWidth() returns the laid-out width, which is still zero during
	        // construction.
	        post(new Runnable() {
	            @Override
	            public void run() {
	                final Drawable[] drawables = getCompoundDrawables();
	                if (drawables[0] != null) {
	                    applyCompoundDrawable(drawables[0], 0);
	                    final float textLength = textPaint.measureText(getText().toString());

	                    // centers the text together with the left drawable
	                    final float paddingSize =
	                        (getWidth() - textLength - drawables[0].getMinimumWidth() - getCompoundDrawablePadding()) / 2;
	                    // Example: width 300, label 100, drawable 24 and drawable padding 8 give
	                    // (300 - 100 - 24 - 8) / 2 = 84 px on both sides, centering the drawable
	                    // and label as one block.
	                    setPadding(Math.round(paddingSize), getPaddingTop(), Math.round(paddingSize), getPaddingBottom());
	                }
	            }
	        });
	    }

	    private void setupRightDrawable() {
	        post(new Runnable() {
	            @Override
	            public void run() {
	                final Drawable[] drawables = getCompoundDrawables();
	                if (drawables[2] != null) {
	                    applyCompoundDrawable(drawables[2], 2);
	                    // Widens the left padding by the drawable width plus the drawable padding;
	                    // the left-drawable runnable, posted later, overwrites this left padding
	                    // when a left drawable exists.
	                    setPadding(
	                        getPaddingLeft() + drawables[2].getMinimumWidth() + getCompoundDrawablePadding(),
	                        getPaddingTop(), getPaddingRight(), getPaddingBottom());
	                }
	            }
	        });
	    }

	    private void readAttributes(Context context, AttributeSet attrs, int styleId) {
	        final TypedArray attributes =
	            context.obtainStyledAttributes(attrs, R.styleable.PAGTextView, styleId, styleId);
	        // Default 2 maps to helper id 3 outside edit mode, or to bold in edit mode.
	        setCustomTypeface(attributes.getInt(R.styleable.PAGTextView_customTypeface, 2));
	        attributes.recycle();

	        initDrawables();
	    }

	    private void refreshDrawables() {
	        final Drawable[] drawables = getCompoundDrawables();
	        for (int i = 0; i < drawables.length; i++) {
	            if (drawables[i] != null) {
	                // Index i is the compound slot (0 left, 1 top, 2 right, 3 bottom), matching
	                // applyCompoundDrawable's id.
	                applyCompoundDrawable(drawables[i], i);
	            }
	        }
	    }

	    private void initDrawables() {
	        setupRightDrawable();
	        setupLeftDrawable();
	    }

	    private void setCustomTypefaceInNonEditMode(int customTypeface) {
	        // Values 0, 1 and 2 map to helper ids 1, 2 and 3; any other value keeps the current
	        // typeface.
	        switch (customTypeface) {
	            case 0:
	                setTypeface(PorscheTypefaces.getTypeface(getContext(), 1));
	                break;
	            case 1:
	                setTypeface(PorscheTypefaces
	                    .getTypeface(getContext(), 2));
	                break;
	            case 2:
	                setTypeface(PorscheTypefaces.getTypeface(getContext(), 3));
	                break;
	        }
	    }

	    private void setTypefaceInEditMode(int customTypeface) {

	        // In the layout editor, platform faces stand in for the helper's faces: 0 light, 1
	        // regular, 2 bold.
	        switch (customTypeface) {
	            case 0:
	                setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
	                break;
	            case 1:
	                setTypeface(Typeface.DEFAULT);
	                break;
	            case 2:
	                setTypeface(Typeface.DEFAULT_BOLD);
	                break;
	        }
	    }

	    public void applyCompoundDrawable(Drawable drawable, int id) {
	        if (isEnabled()) {
	            // A fresh copy from the constant state, mutated so the alpha change does not reach
	            // other users of the same drawable state.
	            final Drawable enabledDrawable = drawable.getConstantState().newDrawable().mutate();
	            enabledDrawable.setAlpha(255);
	            final Drawable[] drawables = getCompoundDrawables();
	            drawables[id] = enabledDrawable;
	            // Resets all four slots with intrinsic bounds so the replacement gets sized and
	            // drawn.
	            setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
	        } else {
	            // When disabled, the drawable is dimmed in place to alpha 77 of 255 rather than
	            // replaced.
	            drawable.mutate().setAlpha(77);
	        }

	        invalidateDrawable(drawable);
	    }

	    public void setCustomTypeface(int customTypeface) {
	        if (isInEditMode()) {
	            setTypefaceInEditMode(customTypeface);
	        } else {
	            setCustomTypefaceInNonEditMode(customTypeface);
	        }
	    }

	    @Override
	    public void setEnabled(boolean enabled) {
	        super.setEnabled(enabled);
	        // Reapplies alpha to every present compound drawable so each one follows the new
	        // state.
	        refreshDrawables();
	    }
}
