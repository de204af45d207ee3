/*
 * Public class with no fields, methods or constructors of its own.
 */
package com.torrivex.android.ljbank;

public class EmptyMarker {
}
