package com.fenrorex.education.curriculum.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Text ending in a given icon. An AnimationDrawable icon steps through its frames between
 * startImageAnim and stopImageAnim, which TextPlayView provides.
 */
public class TailIconTextView extends TextPlayView {

    public TailIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The icon takes the text's size.
     */
    public void setText(CharSequence text, Drawable icon) {
        int size = (int) getTextSize();
        setText(text, icon, size, size);
    }

    public void setText(CharSequence text, Drawable icon, int width, int height) {
        setText(String.valueOf(text), icon, width, height, 0, null);
    }
}
