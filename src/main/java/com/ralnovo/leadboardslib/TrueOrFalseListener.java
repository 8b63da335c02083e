/*
 * Callback that reports a sign-in or sign-out outcome as a boolean.
 */
package com.ralnovo.leadboardslib;

public interface TrueOrFalseListener {
    public void finish(boolean result);
}
