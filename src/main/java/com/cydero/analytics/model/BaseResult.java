package com.cydero.analytics.model;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * The collector's answer to any call; subclasses add their fields from index 2.
 */
@Message
public class BaseResult {
    @Index(0)
    private boolean success;

    @Index(1)
    private String error;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
