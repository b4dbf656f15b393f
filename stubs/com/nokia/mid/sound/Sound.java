// Stand-in for the Nokia UI API's Sound, the phone's sound device: it keeps the state the game
// reads (getState() 0 while playing, 1 when stopped) and plays nothing.
package com.nokia.mid.sound;

public class Sound {
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;

    private int state = SOUND_STOPPED;

    public Sound(byte[] data, int type) {
        if (data == null) {
            throw new IllegalArgumentException();
        }
    }

    public void play(int loops) {
        // The state stays playing until stop(), unlike Nokia's Sound, which stops when playback
        // ends.
        state = SOUND_PLAYING;
    }

    public void stop() {
        state = SOUND_STOPPED;
    }

    public int getState() {
        return state;
    }
}
