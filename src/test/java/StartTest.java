/*
 * Follows the splash in real time by sleeping: after about two seconds the title and one sound
 * appear, later the prompt comes and goes from frame to frame, and a key brings the logo. The menu
 * must follow no sooner than a second after the loop is resumed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job 1: the host starts the MIDlet; splash, title and tune, prompt, logo, then the menu. */
public class StartTest {
    private static final String PROMPT = "Press Fire to start";

    @Test
    public void splashShowsTitleTunePromptThenAnyKeyLeadsToLogoAndMenu() {
        Game.start();
        SplashCanvas splash = CopMan3D.splashCanvas;
        SaveData.setSoundEnabled(1);
        // Installed after sound is switched on, so the title tune is recorded.
        Game.Sounds sounds = Game.Sounds.install();
        Image title = (Image) Game.get(splash, "titleImage");
        assertSame(splash, Game.current());
        assertFalse(Screen.of(splash).images.contains(title));

        Game.sleep(2200);
        assertTrue(Screen.of(splash).images.contains(title));
        assertEquals(Arrays.asList(1), sounds.ids);

        Game.sleep(3300);
        Game.hold();
        boolean shown = Screen.of(splash).texts.contains(PROMPT);
        // With the loop held, two paints in a row must differ in whether they draw the prompt.
        assertTrue(shown != Screen.of(splash).texts.contains(PROMPT));
        // No further sound is played in the 3.3 s after the title.
        assertEquals(Arrays.asList(1), sounds.ids);

        // Any key, here Left, dismisses the splash and the logo is drawn next.
        Game.press(splash, Canvas.LEFT);
        assertTrue(Screen.of(splash).images.contains(SplashCanvas.logoImage));
        long dismissed = System.currentTimeMillis();
        // The 1000 ms is measured from here, while the loop was held until this call.
        GameLoop.resumeLoop();
        Game.waitFor("the main menu", () -> Game.current() == CopMan3D.menuCanvas);
        assertTrue(System.currentTimeMillis() - dismissed >= 1000);
        assertEquals(GameLoop.STATE_MENU, GameLoop.getState());
    }
}
