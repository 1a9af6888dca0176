/*
 * Receives an integer status and single text lines; StreamGobbler calls onLine once per line read.
 */
package com.solmerel.video.avatar;

public interface OutputListener {
    void onStatus(int flag);
    void onLine(String str);
}
