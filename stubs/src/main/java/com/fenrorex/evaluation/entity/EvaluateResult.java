package com.fenrorex.evaluation.entity;

/**
 * Stand-in for the maker's evaluation result: scores from 0 to 100, the request's category, the
 * measures the scores came from (details) and a message.
 */
public class EvaluateResult {
    public float total_score;
    public float pron;
    public float integrity;
    public float accuracy;
    public float fluency;
    public String category;
    public String details;
    public String message;

    @Override
    public String toString() {
        return "EvaluateResult{" +
                "total_score=" + total_score +
                ", pron=" + pron +
                ", integrity=" + integrity +
                ", accuracy=" + accuracy +
                ", fluency=" + fluency +
                ", category='" + category + '\'' +
                ", details='" + details + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
