/*
 * Renders dialogue lines as left and right chat bubbles, choosing the layout from each bean's item
 * type. The index field marks the one line whose tail icon animates. setAnimIndex moves that mark
 * and rebinds the old and new rows so one stops and the other starts. The last row is drawn in
 * common_color_black and the rest in common_color_black2.
 */
package com.fenrorex.education.curriculum.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrorex.education.curriculum.R;
import com.fenrorex.education.curriculum.entity.ClassDialogueBean;
import com.fenrorex.education.curriculum.ui.widget.TailIconTextView;
import com.fenrorex.education.curriculum.util.CourseHelper;

import java.util.List;

public class DialogueAdapter extends BaseMultiItemQuickAdapter<ClassDialogueBean, BaseViewHolder> {

    /**
     * -1 means no line animates; it is compared with layout positions, so callers must pass
     * positions in those terms.
     */
    private int index = -1;

    private Context context;

    public DialogueAdapter(Context context, List<ClassDialogueBean> data) {
        super(data);
        this.context = context;
        addItemType(ClassDialogueBean.ITEM_LEFT, R.layout.item_dialogue_left);
        addItemType(ClassDialogueBean.ITEM_RIGHT, R.layout.item_dialogue_right);
    }


    @Override
    protected void convert(BaseViewHolder helper, ClassDialogueBean info) {
        int position = helper.getLayoutPosition();

        switch (helper.getItemViewType()) {
            case ClassDialogueBean.ITEM_LEFT:
                Drawable left_drawable = ContextCompat.getDrawable(context, R.drawable.curriculum_anim_play);
                TailIconTextView tailIconTextView = helper.getView(R.id.dialogue_left_text);
                tailIconTextView.setText(info.getElement(), left_drawable);
                if (index == position) {
                    tailIconTextView.startImageAnim();
                } else {
                    tailIconTextView.stopImageAnim();
                }
                // With five items, only the row at position 4 is the last and gets
                // common_color_black.
                helper.setTextColor(R.id.dialogue_left_text, ContextCompat.getColor(context, getItemCount() - 1 == position ? R.color.common_color_black : R.color.common_color_black2))
                        .addOnClickListener(R.id.dialogue_left_text);
                break;
            case ClassDialogueBean.ITEM_RIGHT:
                // A right line with no audio gets plain text, with no icon and no animation calls.
                if (TextUtils.isEmpty(info.getAudio())) {
                    helper.setText(R.id.dialogue_right_text, info.getElement());
                } else {
                    TailIconTextView rightText = helper.getView(R.id.dialogue_right_text);
                    // The icon follows the pass state: PASS_NULL keeps the default play icon,
                    // PASS_YES uses the green one, and any other value the red one.
                    Drawable right_drawable = ContextCompat.getDrawable(context, info.getPassType() == CourseHelper.PASS_NULL ? R.drawable.curriculum_anim_play : info.getPassType() == CourseHelper.PASS_YES ? R.drawable.curriculum_anim_play_green : R.drawable.curriculum_anim_play_red);
                    rightText.setText(info.getElement(), right_drawable);
                    if (index == position) {
                        rightText.startImageAnim();
                    } else {
                        rightText.stopImageAnim();
                    }
                }
                helper.setTextColor(R.id.dialogue_right_text, ContextCompat.getColor(context, getItemCount() - 1 == position ? R.color.common_color_black : R.color.common_color_black2))
                        .addOnClickListener(R.id.dialogue_right_text);
                helper.setImageResource(R.id.dialogue_right_head, R.mipmap.curriculum_ic_user);
                break;
        }
    }

    /**
     * Moving from 2 to 5 rebinds rows 2 and 5, so row 2 calls stopImageAnim and row 5
     * startImageAnim; passing -1 rebinds only the old row, leaving no line animating.
     */
    public void setAnimIndex(int index) {
        int lastIndex = this.index;
        this.index = index;
        notifyItemChanged(lastIndex);
        if (this.index != -1) {
            notifyItemChanged(this.index);
        }
    }
}
