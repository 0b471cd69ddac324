/*
 * Binds one syllabus row per lesson: lesson and unit labels, a core-word line, and a nested
 * three-column grid with one label per exercise kind the lesson includes. Tapping a grid label
 * passes the label text and an adjusted row position to the listener given to setListener. Taps on
 * rl_lesson go through the outer adapter's child-click handling. The CHANNEL_T3 channel changes
 * how words are separated and caps the word text height.
 */
package com.fenrorex.education.curriculum.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrorex.education.common.util.UIUtils;
import com.fenrorex.education.curriculum.R;
import com.fenrorex.education.curriculum.entity.ClassSyllabusDatasBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumScheduleContract;
import com.fenrorex.education.curriculum.util.CurriculumUtils;

import java.util.ArrayList;
import java.util.List;

public class CurriculumScheduleAdapter extends BaseQuickAdapter<ClassSyllabusDatasBean, BaseViewHolder> {
    /**
     * Used only to build each row's GridLayoutManager.
     */
    private Context context;

    public void setListener(CurriculumScheduleContract.OnItemChooseListener listener) {
        mListener = listener;
    }

    private CurriculumScheduleContract.OnItemChooseListener mListener;

    public CurriculumScheduleAdapter(Context context, int layout, @Nullable List<ClassSyllabusDatasBean> datas) {
        super(layout, datas);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, ClassSyllabusDatasBean info) {
        // A numeric lessonValue is shown as "Lesson" plus the parsed number with no space, so "07"
        // becomes "Lesson7"; a null or non-numeric value throws and lessonName is shown instead.
        try {
            int lesson = Integer.parseInt(info.getLessonValue());
            holder.setText(R.id.tv_lesson, "Lesson" + lesson);
        } catch (Exception e) {
            holder.setText(R.id.tv_lesson, info.getLessonName());
        }
        // Same fallback for units, but with a space: "03" becomes "Unit 3".
        try {
            int unit = Integer.parseInt(info.getUnitValue());
            holder.setText(R.id.tv_unit, "Unit " + unit);
        } catch (Exception e) {
            holder.setText(R.id.tv_unit, info.getUnitName());
        }
        StringBuilder stringBuilder = new StringBuilder();
        List<String> words = info.getWords();
        if (words != null && !words.isEmpty()) {
            // On CHANNEL_T3 each word is preceded by a newline, giving one word per line,
            // otherwise by a space, so ["cat", "dog"] becomes "\ncat\ndog" or " cat dog"; the
            // leading separator is kept.
            for (String word : words) {
                if (CurriculumUtils.CHANNEL_T3.equals(CurriculumUtils.INSTANCE.getChannelName())) {
                    stringBuilder.append("\n").append(word);
                } else {
                    stringBuilder.append(" ").append(word);
                }
            }
        }
        String core_words = "";
        if (stringBuilder.length() > 0) {
            core_words = stringBuilder.toString();
        }

        // No words sets the text to "" rather than leaving a recycled row's old words; otherwise
        // the words fill the schedule_core_word format.
        holder.setText(R.id.schedule_tv_words, TextUtils.isEmpty(core_words) ? "" : UIUtils.INSTANCE.getString(R.string.schedule_core_word, core_words)).addOnClickListener(R.id.rl_lesson);
        final List<String> itemList = new ArrayList<>();
        // Labels follow a fixed order, one per nonzero flag, so a row has zero to five labels and
        // the three-column grid needs at most two rows.
        if (info.getPronunciation() != 0)
            itemList.add(UIUtils.INSTANCE.getString(R.string.schedule_voice));
        if (info.getVocabulary() != 0)
            itemList.add(UIUtils.INSTANCE.getString(R.string.schedule_word));
        if (info.getSentence() != 0)
            itemList.add(UIUtils.INSTANCE.getString(R.string.schedule_sentence));
        if (info.getDialogue() != 0)
            itemList.add(UIUtils.INSTANCE.getString(R.string.schedule_dialogue));
        if (info.getReadPart() != 0)
            itemList.add(UIUtils.INSTANCE.getString(R.string.schedule_read));
        RecyclerView itemRecyclerView = holder.getView(R.id.item_recyclerView);
        itemRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // A fresh layout manager, adapter and label list are built on every bind, so the click
        // handler below reads the list belonging to this bind.
        BaseQuickAdapter<String, BaseViewHolder> mItemAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_curriculum_schedule_layout, itemList) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_schedule_item, item);
            }
        };
        mItemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String s = itemList.get(position);

                // The listener gets the row's layout position minus one, so layout position 2
                // reports 1; nothing happens when no listener is set.
                if (mListener != null)
                    mListener.itemClick(s, holder.getLayoutPosition() - 1);
            }
        });
        itemRecyclerView.setAdapter(mItemAdapter);
        // On CHANNEL_T3, more than three labels need a second grid row, so the word text is capped
        // at 4 lines; a recycled view of such a row gets its cap lifted again.
        TextView mTvWords = holder.getView(R.id.schedule_tv_words);
        if (CurriculumUtils.CHANNEL_T3.equals(CurriculumUtils.INSTANCE.getChannelName()) && itemList.size() > 3) {
            mTvWords.setMaxLines(4);
        } else {
            mTvWords.setMaxLines(Integer.MAX_VALUE);
        }
    }
}
