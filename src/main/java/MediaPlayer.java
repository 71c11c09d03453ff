/*
 * Plays event sounds as MIDI resources through MMAPI, keeping one Player. handle creates a Player
 * when there is none and starts a new one after the previous Player has reached PREFETCHED.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MediaPlayer extends EventHandler {
  public Player player;
  private static String[] trackFiles={"/splash2.mid",
    "/gameover.mid","/dead.mid","/powerup.mid","/takeghost.mid"
   ,"/win.mid"};
  

  public void handle(int eventId) {
      try {

          if (player==null) {
              // Event id 1 maps to index 0, /splash2.mid. An id outside 1..6 throws
              // ArrayIndexOutOfBoundsException, which the catch below logs.
              player = Manager.createPlayer(this.getClass().getResourceAsStream(trackFiles[eventId - 1]),
                      "audio/midi");
              player.start();
          }
          if (player!=null &&player.getState() ==Player.CLOSED)
              player.close();
          // A Player that has played to the end returns to PREFETCHED, so a new sound starts only
          // after the current one stops. While a sound is still STARTED, the call does nothing.
          if (player!=null && player.getState() == Player.PREFETCHED) {
              player.close();
              player = Manager.createPlayer(this.getClass().getResourceAsStream(trackFiles[eventId - 1]),
                          "audio/midi");
              player.start();
          }
      } catch (Exception ex) {
System.out.println("Error while creating midi player..."+ex);
      }

  }
  
}
