/**
 * Picks a sound backend once in init and forwards events to it as ids 1 to 6. Every play method
 * does nothing while soundEnabled is false. createPlayer tries NokiaMediaPlayer when the Nokia
 * Sound class exists, then MediaPlayer when the MMAPI Manager exists, and otherwise keeps a plain
 * EventHandler. It loads them by name, so SoundManager never refers to those classes directly.
 */
public class SoundManager {
    private static  EventHandler player;
    private static boolean nokiaAvailable;
    private static boolean midiAvailable;
  public static boolean soundEnabled;
public static void init() {
    player=createPlayer();
}

//prefers the Nokia sound API, then MMAPI, else a silent handler
private static EventHandler createPlayer() {
    EventHandler player = new EventHandler();

    try {
        Class.forName("com.nokia.mid.sound.Sound");
        // newInstance runs the no-argument constructor, which for NokiaMediaPlayer builds all six
        // Sounds. Any failure there falls back to a silent EventHandler.
        player = (EventHandler) Class.forName("NokiaMediaPlayer").newInstance();
        nokiaAvailable = true;
    } catch (Exception e) {
        player = new EventHandler();
    }
    if (!nokiaAvailable) {
        try {
            Class.forName("javax.microedition.media.Manager");
            player = (EventHandler) Class.forName("MediaPlayer").newInstance();
            midiAvailable = true;
        } catch (Exception e) {
            player = new EventHandler();
        }
    }

    return player;
}

public static void playSplash() {
    if (soundEnabled)
        player.handle(1);

}
public static void playGameOver() {
    if (soundEnabled)
        player.handle(2);

}
public static void playDead() {
    if (soundEnabled)
        player.handle(3);

}
public static void playPowerUp() {
    if (soundEnabled)
        player.handle(4);


}
public static void playTakeGhost() {
    if (soundEnabled)
        player.handle(5);


}
public static void playWin() {
    if (soundEnabled)
        player.handle(6);


}


}
