/*
 * The first test leaves play by the Menu command, changes the radar setting and resumes. Score and
 * state must carry over while the minimap is no longer drawn. The second pauses the running game
 * as the host would, and expects the next startApp to show the menu with Resume game selected and
 * the pause flag cleared.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Jobs 7 and 12: leaving a game by the Menu soft key or a pause by the host, and Resume. */
public class ResumeTest {
    @Test
    public void menuDuringPlayOffersResumeWhichReturnsWithChangedSettings() {
        CopManCanvas canvas = Game.play(0);
        canvas.score = 470;
        assertTrue(Screen.of(canvas).images.contains(canvas.minimapImage));
        // Leaving play this way must add Resume game, selected, making seven items against the six
        // of a fresh menu.
        Game.command(Game.app(), "Menu", canvas);
        GameMenu menu = CopMan3D.menuCanvas;
        Game.waitFor("the menu", () -> Game.current() == menu);
        assertEquals("Resume game", Screen.of(menu).selected());
        assertEquals(7, Screen.of(menu).texts.size());

        Game.press(menu, Canvas.DOWN);
        Game.press(menu, Canvas.DOWN);
        Game.press(menu, Canvas.FIRE);
        assertEquals("Sound", Screen.of(menu).texts.get(0));
        Game.press(menu, Canvas.DOWN);
        Game.press(menu, Canvas.DOWN);
        // Two Downs reach Radar, and one Fire on it must leave radar mode 0.
        Game.press(menu, Canvas.FIRE);
        assertEquals(0, SaveData.getRadarMode());
        Game.press(menu, Canvas.DOWN);
        // Down and Fire take Return out of settings; the next Fire picks Resume game.
        Game.press(menu, Canvas.FIRE);

        Game.press(menu, Canvas.FIRE);
        Game.waitFor("the game", () -> Game.current() == canvas);
        assertEquals(GameLoop.STATE_PLAYING, GameLoop.getState());
        assertEquals(470, canvas.score);
        assertEquals(1, Game.get(canvas, "state"));
        Screen screen = Screen.of(canvas);
        // With radar mode 0 neither the minimap image nor any outlined rectangle is drawn.
        assertFalse(screen.images.contains(canvas.minimapImage));
        assertEquals(0, screen.rectangles);
        // After resuming, the menu no longer starts with Resume game; New game heads it again.
        assertEquals("New game", Screen.of(menu).texts.get(0));
    }

    @Test
    public void aPauseDuringPlayEnablesResumeAndTheNextStartShowsTheMenu() throws Exception {
        Game.play(0);
        // play left the loop held, so it is let run before pauseApp is called on the event thread.
        GameLoop.resumeLoop();
        Game.onEventThread(() -> Game.app().pauseApp());
        assertEquals(Boolean.TRUE, Game.get(GameLoop.class, "paused"));
        // startApp is called from the test thread and the menu is awaited rather than checked at
        // once.
        Game.app().startApp();
        Game.waitFor("the menu", () -> Game.current() == CopMan3D.menuCanvas);
        assertEquals(GameLoop.STATE_MENU, GameLoop.getState());
        assertEquals(Boolean.FALSE, Game.get(GameLoop.class, "paused"));
        assertEquals("Resume game", Screen.of(CopMan3D.menuCanvas).selected());
    }
}
