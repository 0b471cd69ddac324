/*
 * Turns a speech evaluation result into a pass decision, a toast with score bars and a score text.
 * A result passes when its total score is at least the standard score of 70. The toast and the
 * text show all four scores for the sentence category and only the total otherwise, and each score
 * is cut to an int.
 */
package com.fenrorex.education.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.fenrorex.education.common.R;
import com.fenrorex.education.common.config.EducationConstant;
import com.fenrorex.education.common.entity.evaluation.EvaluateEntity;

/**
 * 语音评测工具类
 */
public class EvaluateUtils {

    /**
     * 获取语音评测合格分数值
     */
    public static float getEvaluateStandardScore() {
        // Passing is inclusive: a total of 70 passes and 69.9 fails.
        return 70;
    }

    public static void showToast(Context context, EvaluateEntity result) {
        // A null result never passes and is shown with a total of 0.
        boolean isPass = result != null && isPassEvaluation(result);
        Toast toast = new Toast(context);
        // Inflated without a parent; the toast shows it as its custom view.
        View view = LayoutInflater.from(context).inflate(R.layout.common_view_evaluate_toast_layout, null);
        ImageView mIvPass = view.findViewById(R.id.iv_pass);
        mIvPass.setImageResource(isPass ? R.mipmap.common_ic_evaluate_pass : R.mipmap.common_ic_evaluate_no_pass);
        TextView mTvFluency = view.findViewById(R.id.tv_fluency);
        TextView mTvIntegrity = view.findViewById(R.id.tv_integrity);
        TextView mTvAccuracy = view.findViewById(R.id.tv_accuracy);
        ProgressBar mTotalBar = view.findViewById(R.id.progress_total);
        ProgressBar mFluencyBar = view.findViewById(R.id.progress_fluency);
        ProgressBar mIntegrityBar = view.findViewById(R.id.progress_integrity);
        ProgressBar mAccuracyBar = view.findViewById(R.id.progress_accuracy);
        // Green layer drawable for a pass and red for a fail, used by every bar that is shown.
        Drawable drawable = ContextCompat.getDrawable(context, isPass ? R.drawable.common_layer_progress_green_bg : R.drawable.common_layer_progress_red_bg);

        if (result != null && !TextUtils.isEmpty(result.category) && EducationConstant.EVALUATION_CATEGORY_SENTENCE.equals(result.category)) {
            // The cast drops the fraction, so a score of 85.7 fills the bar to 85.
            mTotalBar.setProgress((int) result.total_score);
            mTotalBar.setProgressDrawable(drawable);
            // Each bar gets its own copy: a drawable's level is its bar's progress.
            mFluencyBar.setProgress((int) result.fluency);
            mFluencyBar.setProgressDrawable(drawable.getConstantState().newDrawable());
            mIntegrityBar.setProgress((int) result.integrity);
            mIntegrityBar.setProgressDrawable(drawable.getConstantState().newDrawable());
            mAccuracyBar.setProgress((int) result.accuracy);
            mAccuracyBar.setProgressDrawable(drawable.getConstantState().newDrawable());
        } else {
            // For words, other categories or a null result only the total bar remains; the text
            // and bars for the three detail scores are hidden.
            mTotalBar.setProgress(result == null ? 0 : (int) result.total_score);
            mTotalBar.setProgressDrawable(drawable);
            mTvFluency.setVisibility(View.GONE);
            mTvIntegrity.setVisibility(View.GONE);
            mTvFluency.setVisibility(View.GONE);
            mTvAccuracy.setVisibility(View.GONE);
            mFluencyBar.setVisibility(View.GONE);
            mIntegrityBar.setVisibility(View.GONE);
            mAccuracyBar.setVisibility(View.GONE);
        }
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 获取语音评分显示文案
     */
    public static String getEvaluateMsg(EvaluateEntity result) {
        // result must be non-null because it is read directly. For the sentence category the four
        // scores fill the string resource's format arguments in the order total, fluency,
        // integrity, accuracy.
        if (!TextUtils.isEmpty(result.category) && EducationConstant.EVALUATION_CATEGORY_SENTENCE.equals(result.category)) {
            return UIUtils.INSTANCE.getString(R.string.common_evaluate_total_text,
                    (int) result.total_score,
                    (int) result.fluency,
                    (int) result.integrity,
                    (int) result.accuracy);
        } else if (!TextUtils.isEmpty(result.category) && EducationConstant.EVALUATION_CATEGORY_WORD.equals(result.category)) {
            // Word results show only the total, so 88.6 becomes "总分:88".
            return "总分:" + (int) result.total_score;
        }
        // Any other or empty category gets the score label followed by the truncated total.
        return UIUtils.INSTANCE.getString(R.string.common_evaluate_score) + (int) result.total_score;
    }

    public static boolean isPassEvaluation(float result) {
        return result >= EvaluateUtils.getEvaluateStandardScore();
    }

    public static boolean isPassEvaluation(EvaluateEntity result) {
        // A null result is scored as 0 and so fails.
        return EvaluateUtils.isPassEvaluation(result == null ? 0 : result.total_score);
    }
}
