package com.torrivex.android.ljbank.visitor;

/**
 * An element a Visitor can be applied to.
 */
public interface Visitable {
    void accept(Visitor visitor);
}
