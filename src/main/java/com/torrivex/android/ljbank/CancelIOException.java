package com.torrivex.android.ljbank;

import java.io.IOException;

/**
 * Thrown to abort a network operation once its task has been cancelled.
 */
final class CancelIOException extends IOException {

    public CancelIOException(String message) {
        super(message);
    }

}
