/*
 * Plays the six event sounds with the Nokia Sound API. The constructor builds one Sound from each
 * byte-array tune with format type 1. handle plays the Sound chosen by event ids 1 to 6 once and
 * ignores any other id.
 */
import com.nokia.mid.sound.Sound;

public class NokiaMediaPlayer extends EventHandler{
/**
 * Instance field initializers run before this body, so the tune arrays declared below are already
 * filled when the Sounds are built.
 */
public  NokiaMediaPlayer() {
    winSound=new Sound(winTune,1);

gameOverSound=new Sound(gameOverTune,1);
takeGhostSound=new Sound(takeGhostTune,1);
splashSound=new  Sound(splashTune,1);
powerUpSound=new Sound(powerUpTune,1);
deadSound=new Sound(deadTune,1);
}
    private Sound winSound;

private Sound gameOverSound;
private Sound powerUpSound;
private Sound takeGhostSound;
private Sound deadSound;
private Sound splashSound;
    public void handle(int eventId) {
        try {
// Ids match SoundManager: 1 splash, 2 game over, 3 dead, 4 power-up, 5 take ghost, 6 win.
if (eventId==1) {
splashSound.play(1);
} else  if (eventId==2) {
    gameOverSound.play(1);
}else  if (eventId==3) {
    deadSound.play(1);
}else  if (eventId==4) {
    powerUpSound.play(1);
}else  if (eventId==5) {
    takeGhostSound.play(1);
}else  if (eventId==6) {
    winSound.play(1);
}
        } catch (Exception ex) {
ex.printStackTrace();
        }

    }
    
    
public final byte[] splashTune={2,74,58,64,4,0,65,28,-126,48,37,2,-52,40,-61,48,47,2,-52,36,-62,48,37,2,-52,40,-62,-52,50,-62,12,35,2,80,
        44,-62,-116,51,2,-16,44,-62,76,35,2,80,44,-62,-116,45,2,-112,36,-128,0};


public final byte[] takeGhostTune={2,74,58,64,4,0,9,28,-126,80,35,0,0};



private final byte[] deadTune={2,74,58,64,4,0,31,24,-125,48,49,2,-16,45,3,16,47,2,-48,43,2,-16,45,2,-80,41,2,72,0};



public final byte[] powerUpTune={2,74,58,64,4,0,11,28,-125,48,73,24,0,0};



public final byte[] winTune={2,74,58,64,4,0,19,28,-125,48,55,4,-111,-127,40,17,-127,38,-128,0};


public final byte[] gameOverTune={2,74,58,64,4,0,31,28,-126,-116,41,2,-112,40,-62,-116,40,-62,-20,44,-62,-52,40,-62,-116,38,-62,-116,0};


}
