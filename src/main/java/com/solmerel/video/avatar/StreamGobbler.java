/*
 * Thread that reads an input stream line by line until end of stream and hands each line to the
 * OutputListener, if one was given.
 */
package com.solmerel.video.avatar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamGobbler extends Thread
{
    final ProcessRunner owner;
    OutputListener listener;
    InputStream stream;
    String tag;

    StreamGobbler(ProcessRunner owner, InputStream is, String tag, OutputListener listener)
    {
        this.owner = owner;
        this.stream = is;
        this.tag = tag;
        this.listener = listener;
    }

    @Override
    public void run()
    {
        try
        {
            InputStreamReader isr = new InputStreamReader(stream);
            BufferedReader br = new BufferedReader(isr);
            String line=null;
            // readLine blocks until a full line or end of stream arrives, so the thread finishes
            // only once the stream closes. Bytes are decoded with the platform default charset.
            while ( (line = br.readLine()) != null)
            {
                // With a null listener, lines are still read and discarded.
                if(listener != null) {
                    listener.onLine(line);
                }
            }
        } catch (IOException ioe)
        {
            // An IOException ends reading; it is only printed, never reported to the listener.
            ioe.printStackTrace();
        }
    }
}
