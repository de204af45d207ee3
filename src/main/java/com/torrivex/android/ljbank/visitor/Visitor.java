package com.torrivex.android.ljbank.visitor;

/**
 * Does its work on each element that accepts it (LPButton.accept calls visit(this)).
 */
public interface Visitor {
    void visit(Visitable visitable);
}
