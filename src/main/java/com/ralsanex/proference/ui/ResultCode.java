package com.ralsanex.proference.ui;

/**
 * Tag holding the request code of a sub-Activity.
 */
public final class ResultCode implements Tag {

    private final int value;

    /**
     * Creates the ResultCode with the given value.
     * @param requestCode number identifying the request
     */
    public ResultCode(int requestCode) {
        this.value = requestCode;
    }

    /**
     * Gets the value of this ResultCode.
     * @return number that identifies a particular request
     */
    public final int getValue() {
        return value;
    }
    
}
