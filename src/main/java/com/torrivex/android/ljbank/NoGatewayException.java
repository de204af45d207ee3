package com.torrivex.android.ljbank;

/**
 * Thrown when the server cannot be reached or does not answer with status 200.
 */
final class NoGatewayException extends Exception {

    public NoGatewayException(String message) {
        super(message);
    }

}
