/*
 * Shows one picture per word for a picture choice. A tap asks the listener whether that word is
 * the right answer and briefly flashes the matching yes or no mark on the row; loadData swaps in a
 * new list.
 */
package com.fenrorex.education.curriculum.ui.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrorex.education.common.util.ImageUtils;
import com.fenrorex.education.common.util.TimeUtils;
import com.fenrorex.education.curriculum.R;
import com.fenrorex.education.curriculum.entity.ClassWordsBean;

import java.util.List;

public class PictureAdapter extends BaseQuickAdapter<ClassWordsBean, BaseViewHolder> {

    private Context mContext;
    private OnChooseItemListener onChooseItemListener;

    public PictureAdapter(Context context, OnChooseItemListener onChooseItemListener, List<ClassWordsBean> list) {
        super(R.layout.item_exam, list);
        this.mContext = context;
        this.onChooseItemListener = onChooseItemListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ClassWordsBean info) {
        //加载图片
        ImageUtils.INSTANCE.loadImage(mContext, info.getWordPicture(), helper.getView(R.id.exam_iv_pic));
        helper.getView(R.id.exam_rl_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped whenever dblClick(2000L) returns true.
                if (TimeUtils.INSTANCE.dblClick(2000L))
                    return;
                // With no listener there is no check and no feedback.
                if (onChooseItemListener != null) {
                    boolean isYes = onChooseItemListener.chooseItem(info);
                    // The mark fades in and out, alpha 0 to 1 to 0, over 2000 ms, slowing as it
                    // goes.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(helper.getView(isYes ? R.id.exam_iv_yes : R.id.exam_iv_no), "alpha", 0f, 1f, 0f);
                    animator.setDuration(2000);
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.start();
                }
            }
        });
    }

    public void loadData(List<ClassWordsBean> list) {
        setNewData(list);
    }

    /**
     * A true result flashes exam_iv_yes, a false one exam_iv_no.
     */
    public interface OnChooseItemListener {
        boolean chooseItem(ClassWordsBean info);
    }
}
