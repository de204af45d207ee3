/*
 * Checked exception that carries only a message and adds no state.
 */
package com.torrivex.android.ljbank;

final class EmptyResultException extends Exception {

    public EmptyResultException(String message) {
        super(message);
    }

}
