/*
 * Plays a held game at skill 0 with one life left, puts the first ghost on the player and ticks
 * until the canvas's state field reads 3. Fire on the canvas must then bring back the main menu,
 * with this game's score first among the high scores.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 6: the last life lost shows game over; Fire stores the score and returns to the menu. */
public class GameOverTest {
    @Test
    public void lastLifeLostShowsGameOverAndFireRecordsTheScore() {
        CopManCanvas canvas = Game.play(0);
        // The recorder replaces the sound handler before sound is switched on, so each id played
        // from here is added to sounds.ids.
        Game.Sounds sounds = Game.Sounds.install();
        SaveData.setSoundEnabled(1);
        canvas.score = 1230;
        canvas.lives = 1;
        Game.touch(canvas, Game.ghost(canvas, 0));
        // tickUntil fails after 200 ticks, so the death and the change of state must both fit
        // within that many.
        Game.tickUntil(canvas, () -> Game.get(canvas, "state").equals(3));
        assertEquals(Arrays.asList(3, 2), sounds.ids);
        assertTrue(Screen.of(canvas).images.contains(canvas.gameOverImage));

        Game.press(canvas, Canvas.FIRE);
        Game.waitFor("the menu", () -> Game.current() == CopMan3D.menuCanvas);
        assertEquals(GameLoop.STATE_MENU, GameLoop.getState());
        assertEquals("New game", Screen.of(CopMan3D.menuCanvas).texts.get(0));
        assertEquals(1230, SaveData.getHighScores()[0]);
    }
}
