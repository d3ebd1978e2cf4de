/*
 * An unchecked exception carrying a message and, optionally, a cause, so callers need not declare
 * it.
 */
package com.ralsanex.proference.storage;

public final class CacheException extends RuntimeException {

    public CacheException(String detailMessage) {
        super(detailMessage);
    }

    public CacheException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
