/*
 * Moves the selection with single presses across both ends of the list, then holds Down while
 * ticking the menu by hand to time the repeat. It then opens Instructions by Fire and Settings by
 * the Select command.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 2: the main menu's selection moves, wraps and repeats; Fire or Select opens the item. */
public class MenuTest {
    @Test
    public void upAndDownWrapAHeldKeyRepeatsAndFireOrSelectOpens() {
        GameMenu menu = Game.menu();
        // Holding the loop leaves the test's own menu.tick calls as the only ticks that drive the
        // repeat.
        Game.hold();
        assertEquals("New game", Screen.of(menu).selected());
        Game.press(menu, Canvas.UP);
        assertEquals("Exit", Screen.of(menu).selected());
        Game.press(menu, Canvas.DOWN);
        assertEquals("New game", Screen.of(menu).selected());

        Game.key(menu, "keyPressed", Canvas.DOWN);
        assertEquals("Settings", Screen.of(menu).selected());
        // Three ticks with Down held leave Settings; the fourth moves to Highscore and the fifth,
        // before the release, to Instructions, and the tick after the release moves nothing.
        for (int tick = 0; tick < 3; tick++) {
            menu.tick();
        }
        assertEquals("Settings", Screen.of(menu).selected());
        menu.tick();
        assertEquals("Highscore", Screen.of(menu).selected());
        menu.tick();
        Game.key(menu, "keyReleased", Canvas.DOWN);
        menu.tick();
        assertEquals("Instructions", Screen.of(menu).selected());

        Game.press(menu, Canvas.FIRE);
        assertEquals("Use ", Screen.of(menu).texts.get(0));
        Game.press(menu, Canvas.FIRE);
        Game.press(menu, Canvas.DOWN);
        // Select must open whichever item is selected at this point, here Settings.
        Game.command(menu, "Select", menu);
        assertEquals("Sound", Screen.of(menu).texts.get(0));
    }
}
