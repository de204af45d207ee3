/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.torrivex.android.bank.adapter;

class ShortcutPlaceholder {

}
