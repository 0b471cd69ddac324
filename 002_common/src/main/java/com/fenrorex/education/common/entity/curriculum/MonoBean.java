/*
 * Wraps a single monoid, stored here as a String, with a plain getter and setter.
 */
package com.fenrorex.education.common.entity.curriculum;

public class MonoBean {

    private String monoid;

    public String getMonoid() {
        return monoid;
    }

    public void setMonoid(String monoid) {
        this.monoid = monoid;
    }
}
