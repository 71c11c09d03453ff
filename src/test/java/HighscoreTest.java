/*
 * Opens the high score list from a fresh menu and expects zeros. It then ends seven games directly
 * and expects the five best in descending order, with the two equal scores both kept, even once
 * the cached array is cleared.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 9: the five best scores from the record store, zeros while it holds none. */
public class HighscoreTest {
    @Test
    public void theTopFiveComesFromTheStoreInOrder() {
        GameMenu menu = Game.menu();
        // Two Downs from New game reach Highscore, the third item, which Fire opens; the next Fire
        // returns to the menu.
        Game.press(menu, Canvas.DOWN);
        Game.press(menu, Canvas.DOWN);
        Game.press(menu, Canvas.FIRE);
        assertEquals(Arrays.asList("1: 0", "2: 0", "3: 0", "4: 0", "5: 0"), Screen.of(menu).texts);
        Game.press(menu, Canvas.FIRE);
        assertEquals("New game", Screen.of(menu).selected());

        for (int score : new int[] {500, 300, 700, 300, 50, 100, 900}) {
            // endGame runs on the event thread as the game's own calls would; of the seven scores,
            // 50 and 100 drop out.
            Game.onEventThread(() -> Game.app().endGame(score));
        }
        String best = "[900, 700, 500, 300, 300]";
        assertEquals(best, Arrays.toString(SaveData.getHighScores()));
        // With the highScores field nulled, the same five must still come back, so they cannot
        // rest on that field alone.
        Game.set(SaveData.class, "highScores", null);
        assertEquals(best, Arrays.toString(SaveData.getHighScores()));
        Game.press(menu, Canvas.DOWN);
        Game.press(menu, Canvas.DOWN);
        Game.press(menu, Canvas.FIRE);
        assertEquals(Arrays.asList("1: 900", "2: 700", "3: 500", "4: 300", "5: 300"), Screen.of(menu).texts);
    }
}
