/*
 * Declares one callback that receives a status text and a fractional progress value.
 */
package net.ixbetra.util;

public interface ProgressNotifier {
    void setProgress(String text, float fraction);
    }
