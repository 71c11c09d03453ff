/*
 * Checks that the game starts with NokiaMediaPlayer as its sound handler. With the recorder
 * installed and sound off, a power pill makes no sound. Sound is then switched on from the menu
 * during a game, and after resuming the next pill is heard.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 13: sounds go through Nokia's Sound when present, and play only while Sound is on. */
public class SoundTest {
    @Test
    public void aPowerPillSoundsOnlyOnceTheSettingIsOn() {
        GameMenu menu = Game.menu();
        assertTrue(Game.get(SoundManager.class, "player") instanceof NokiaMediaPlayer);
        Game.Sounds sounds = Game.Sounds.install();
        CopManCanvas canvas = Game.play(0);
        // Writing 20 into the tile left of the spawn and steering left makes the player take it,
        // which sets powered.
        CopManCanvas.mapData[23][12] = 20;
        CopManCanvas.nextDir = 1;
        Game.tickUntil(canvas, () -> canvas.powered);
        assertEquals(Collections.emptyList(), sounds.ids);

        Game.command(Game.app(), "Menu", canvas);
        // Down twice and Fire open Settings, Fire switches Sound on, Go back returns to the menu
        // and Fire resumes the game.
        Game.press(menu, Canvas.DOWN);
        Game.press(menu, Canvas.DOWN);
        Game.press(menu, Canvas.FIRE);
        Game.press(menu, Canvas.FIRE);
        Game.command(menu, "Go back", menu);
        Game.press(menu, Canvas.FIRE);
        assertEquals(1, Game.get(canvas, "state"));
        // A second pill one tile further left must add exactly one id, 4, after sound was switched
        // on.
        CopManCanvas.mapData[23][11] = 20;
        Game.tickUntil(canvas, () -> Game.player(canvas).column == 11);
        assertEquals(Arrays.asList(4), sounds.ids);
    }
}
