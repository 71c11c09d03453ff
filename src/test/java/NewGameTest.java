/*
 * Opens the difficulty list and leaves it both by its Return item and by the Go back command. It
 * then starts a game at Medium, paints the level intro by hand and leaves it by the Go command for
 * play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Jobs 3 and 4: the difficulty menu starts level 1 at a skill; the level intro, then play. */
public class NewGameTest {
    @Test
    public void difficultyMenuStartsLevelOneAfterItsIntro() {
        GameMenu menu = Game.menu();
        Game.press(menu, Canvas.FIRE);
        assertEquals(Arrays.asList("Easy", "Medium", "Hard", "<< Return"), Screen.of(menu).texts);
        // Three Downs from Easy reach Return, whose Fire shows the main menu again with New game
        // selected.
        for (int item = 0; item < 3; item++) {
            Game.press(menu, Canvas.DOWN);
        }
        Game.press(menu, Canvas.FIRE);
        assertEquals("New game", Screen.of(menu).selected());
        Game.press(menu, Canvas.FIRE);
        Game.command(menu, "Go back", menu);
        // Six strings are drawn on a menu with no game to resume; ResumeTest counts seven once
        // Resume game is offered.
        assertEquals(6, Screen.of(menu).texts.size());

        Game.press(menu, Canvas.FIRE);
        Game.press(menu, Canvas.DOWN);
        // One Down selects Medium, which sets skillLevel 1.
        Game.press(menu, Canvas.FIRE);
        CopManCanvas canvas = Game.canvas();
        Game.waitFor("the game", () -> Game.current() == canvas);
        assertEquals(GameLoop.STATE_PLAYING, GameLoop.getState());
        assertEquals(1, canvas.skillLevel);
        // The loop is held so that from here on only the test paints the canvas, one intro frame
        // per Screen.of.
        Game.hold();
        canvas.bonusFrame = 0;
        List<String> intro = Screen.of(canvas).texts;
        assertEquals(Arrays.asList("Next Level : 1", "Get Ready!", "Lobby of Plenty", "Floor 1",
                "Press Fire to start"), intro);
        // After nine more paints, the tenth frame must leave out the prompt that the first one
        // drew.
        for (int frame = 1; frame < 10; frame++) {
            Screen.of(canvas);
        }
        assertFalse(Screen.of(canvas).texts.contains("Press Fire to start"));
        assertEquals(0, canvas.score);

        // The Go command sent to the application, not a key, ends the intro; state then reads 1
        // and the minimap is drawn.
        Game.command(Game.app(), "Go", canvas);
        assertEquals(1, Game.get(canvas, "state"));
        assertTrue(Screen.of(canvas).images.contains(canvas.minimapImage));
    }
}
