/*
 * Carries the inputs of one scoring run: language and category codes, the reference text, the
 * recording's path, whether and where to keep a copy, and a duration. The setters only store
 * values and nothing here checks them, so a null or zero passes on exactly as given.
 */
package com.fenrorex.education.common.entity.evaluation;

/**
 * Evaluation request, copied field by field into the engine's request by EvaluateModel.
 */
public class EvaluateRequest {
    private String language;
    private String category;
    private String text;
    private String audioPath;
    private String savePath;
    /**
     * False unless setSave(true) is called.
     */
    private boolean save;
    private int duration;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public boolean isSave() {
        return save;
    }

    public void setSave(boolean save) {
        this.save = save;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
