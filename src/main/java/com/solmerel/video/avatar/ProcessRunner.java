package com.solmerel.video.avatar;

import android.content.Context;

import java.io.IOException;

/**
 * Runs ffmpeg for the edit screen's trim.
 */
public class ProcessRunner {

    private static ProcessRunner instance;

    public static synchronized ProcessRunner getInstance(Context context) {
        if (instance == null) {
            instance = new ProcessRunner();
        }
        return instance;
    }

    /**
     * Cuts duration from start of in into out. Each line ffmpeg prints goes to the listener, then
     * its exit code (-1 where it could not run). Returns once ffmpeg has ended.
     */
    public void trimVideo(String in, String out, String start, String duration, OutputListener listener) {
        try {
            Process process = new ProcessBuilder("ffmpeg", "-y", "-ss", start, "-i", in, "-t", duration, out)
                    .redirectErrorStream(true).start();
            StreamGobbler gobbler = new StreamGobbler(this, process.getInputStream(), "ffmpeg", listener);
            gobbler.start();
            int status = process.waitFor();
            gobbler.join();
            listener.onStatus(status);
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            listener.onStatus(-1);
        }
    }
}
