/*
 * Cancel, sent through the application's command listener while the splash shows, must set
 * GameLoop.running to false.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** Job 1: Cancel on the splash ends the MIDlet. */
public class SplashExitTest {
    @Test
    public void cancelOnTheSplashExits() {
        Game.start();
        assertSame(CopMan3D.splashCanvas, Game.current());
        Game.command(Game.app(), "Cancel", CopMan3D.splashCanvas);
        assertEquals(Boolean.FALSE, Game.get(GameLoop.class, "running"));
    }
}
