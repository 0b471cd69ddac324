/*
 * Shows text followed by an inline icon and can cycle that icon through the frames of an
 * AnimationDrawable. setText stores its inputs in fields, puts the icon on a placeholder character
 * after the text and may paint one substring red. startImageAnim copies the frames and posts a
 * runnable. The runnable rebuilds the spannable with the next frame and reposts itself until
 * stopImageAnim runs or the view is detached.
 */
package com.fenrorex.education.curriculum.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.fenrorex.education.curriculum.R;

import java.util.ArrayList;
import java.util.List;

public class TextPlayView extends AppCompatTextView {

    /**
     * Animation state: delay is the gap between frames, index is the frame shown, count is the
     * number of frames, and images holds the frames in order.
     */
    class SpanInfo {
        int delay = 300;
        int index = 0;
        int count = 0;
        List<Drawable> images = new ArrayList<Drawable>();
    }
    private Drawable showImage;
    private String showText;
    private Handler mHandler = new Handler();
    private SpanInfo spanInfo;
    private Rect imgRect;
    private int start;
    private String colorText;

    public TextPlayView(Context context) {
        super(context);
    }

    public TextPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(String text, int width, int start, String colorText) {
        // Uses the play animation drawable as the icon, square at the given width.
        setText(text, ContextCompat.getDrawable(getContext(), R.drawable.curriculum_anim_play_big), width, width, start, colorText);
    }

    /**
     * As above with the icon and its size given; TailIconTextView calls it.
     */
    protected void setText(String text, Drawable image, int width, int height, int start, String colorText) {
        showText = text;
        this.start = start;
        this.colorText = colorText;
        showImage = image;
        if (showImage != null) {
            SpannableStringBuilder span = new SpannableStringBuilder();
            // The trailing "0" is only a placeholder character for the image span to cover.
            span.append(showText).append("0");
            ImageSpan imgSpan = new ImageSpan(showImage);
            // Leaves a 5-pixel gap before the icon. imgRect keeps these bounds so every animation
            // frame is drawn at the same size.
            showImage.setBounds(5, 0, width + 5, height);
            imgRect = showImage.getBounds();
            span.setSpan(imgSpan, showText.length(), showText.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            if (!TextUtils.isEmpty(colorText)) {
                // The red range must lie inside the built text, so start plus the length of
                // colorText can be at most the text length plus one. For "Hello world" with start
                // 6 and "world", characters 6 to 10 turn red.
                span.setSpan(new ForegroundColorSpan(Color.RED), start, start + colorText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setText(span);
        } else {
            setText(showText);
        }
    }

    public void startImageAnim() {
        // Clearing first keeps a single posting chain even if this is called twice.
        stopImageAnim();
        if (showImage != null && showImage instanceof AnimationDrawable) {
            spanInfo = new SpanInfo();
            spanInfo.count = ((AnimationDrawable) showImage).getNumberOfFrames();
            if (spanInfo.count > 0) {
                // Only the first frame's duration is used, so every frame shows for that long.
                spanInfo.delay = ((AnimationDrawable) showImage).getDuration(0);
                spanInfo.index = 0;
                for (int i = 0; i < spanInfo.count; i++) {
                    Drawable drawable = ((AnimationDrawable) showImage).getFrame(i);
                    spanInfo.images.add(drawable);
                }
                mHandler.post(runnable);
            }
        }
    }

    public void stopImageAnim() {
        mHandler.removeCallbacks(runnable);
    }

    private Runnable runnable = new Runnable() {
        public void run() {
            if (spanInfo != null && spanInfo.count > 0) {
                // Advances before drawing and wraps at count. With four frames the shown order is
                // 1, 2, 3, 0, 1, so frame 0 is not shown first.
                int newIndex = spanInfo.index + 1;
                if (newIndex >= spanInfo.count) newIndex = 0;
                spanInfo.index = newIndex;
                Drawable drawable = spanInfo.images.get(newIndex);
                drawable.setBounds(imgRect);
                ImageSpan imgSpan = new ImageSpan(drawable);
                SpannableStringBuilder span = new SpannableStringBuilder();
                span.append(showText).append("0");
                span.setSpan(imgSpan, showText.length(), showText.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                if (!TextUtils.isEmpty(colorText)) {
                    span.setSpan(new ForegroundColorSpan(Color.RED), start, start + colorText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                setText(span);
                mHandler.postDelayed(runnable, spanInfo.delay);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopImageAnim();
    }
}
