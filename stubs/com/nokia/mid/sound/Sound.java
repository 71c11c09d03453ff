package com.nokia.mid.sound;

/**
 * Stand-in for Nokia's sound API (a phone's sound device), which no registry serves. It holds only
 * what NokiaMediaPlayer calls, and play prints one line naming the tune's length, so a run shows
 * which sound fired.
 */
public class Sound {
    private byte[] data;

    public Sound(byte[] data, int type) {
        this.data = data;
    }

    /**
     * Ignores loop and only prints; Nokia's Sound plays the tune, repeating it.
     */
    public void play(int loop) {
        System.out.println("Sound: tune of " + data.length + " bytes");
    }
}
