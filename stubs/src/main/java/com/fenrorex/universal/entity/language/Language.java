package com.fenrorex.universal.entity.language;

/**
 * Stand-in for the maker's language entity: only the id the engines take.
 */
public class Language {

    private final int id;

    public Language(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
