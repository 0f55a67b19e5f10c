package com.rallemex.shoot;

/** One text value of a list, such as a news line. */
public class Token {

    /**
     * Null until setValue is called.
     */
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
