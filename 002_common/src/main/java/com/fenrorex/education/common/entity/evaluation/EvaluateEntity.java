/*
 * Plain data holder for one speech evaluation outcome: an overall score plus pron, integrity,
 * accuracy and fluency sub-scores, a category, and text details or a message, all public and
 * mutable.
 */
package com.fenrorex.education.common.entity.evaluation;

public class EvaluateEntity {
    public float total_score;
    public float pron;
    public float integrity;
    public float accuracy;
    public float fluency;
    public String category ;
    public String details;
    public String message;


    /**
     * Sets only the total score; the other floats stay 0 and the strings stay null.
     */
    public EvaluateEntity(float total_score) {
        this.total_score = total_score;
    }

    public EvaluateEntity(float total_score, float pron, float integrity, float accuracy, float fluency, String category, String details, String message) {
        this.total_score = total_score;
        this.pron = pron;
        this.integrity = integrity;
        this.accuracy = accuracy;
        this.fluency = fluency;
        this.category = category;
        this.details = details;
        this.message = message;
    }
}
