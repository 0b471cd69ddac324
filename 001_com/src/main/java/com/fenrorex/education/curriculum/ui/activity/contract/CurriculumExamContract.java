/*
 * Declares the MVP roles for a trial exam screen. The Model loads a list of ClassExamBean and
 * saves a class setting by class id, and each Model call delivers its result through an
 * ApiCallback. The View lists ClassWordsBean words, plays one word and reports connectivity. The
 * Presenter loads the exam and handles a tapped word.
 */
package com.fenrorex.education.curriculum.ui.activity.contract;

import com.fenrorex.education.common.http.ApiCallback;
import com.fenrorex.education.common.ui.mvp.IModel;
import com.fenrorex.education.common.ui.mvp.IPresenter;
import com.fenrorex.education.common.ui.mvp.IView;
import com.fenrorex.education.curriculum.entity.ClassExamBean;
import com.fenrorex.education.curriculum.entity.ClassSettingBean;
import com.fenrorex.education.curriculum.entity.ClassWordsBean;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * CurriculumExamContract
 *
 * 教材体验界面MVP
 *
 */
public interface CurriculumExamContract {


    interface Model extends IModel {

        /**
         * The Presenter's getClassExam takes no arguments, so the presenter supplies the id from
         * its own state.
         */
        Disposable getClassExam(long monoId, ApiCallback<List<ClassExamBean>>callback);

        /**
         * classTId picks the class saved for this monoId, and the result comes back as a
         * ClassSettingBean through the callback, not as the return value.
         */
        Disposable setClassSetting(long monoId, String classTId, ApiCallback<ClassSettingBean>callback);
    }

    interface View extends IView{
        void showWords(List<ClassWordsBean>data);

        /**
         * Connectivity is reported as a plain boolean, so it can be checked before a word is
         * played or a request is made.
         */
        boolean checkNetWorks();

        void playWord(ClassWordsBean bean);
    }

    interface Presenter extends IPresenter{
        void getClassExam();
        /**
         * clickItem returns a boolean to its caller, unlike the void handlers in the other
         * contracts, and the contract does not define what true means.
         */
        boolean clickItem(ClassWordsBean bean);
    }

}
