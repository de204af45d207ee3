package com.torrivex.android.ljbank;

/**
 * Type of the field BaseView.sequenceGroup. No code of the app reads or writes that field, so the
 * class has no members.
 */
class LPSequenceGroup {
}
