/*
 * Tests drive the game's menu through the shared Game helpers, pressing keys and reading what the
 * current Screen shows. The first test opens one text screen and scrolls it down and back up,
 * leaves by the "Go back" command, then opens another text screen and leaves it with Left. The
 * second test reads the menu's wrapped instruction lines by reflection, checks each against the
 * screen width and joins them to compare with the full text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.Test;

/** Job 10: Instructions and Credits wrap their text, scroll with Up and Down, and leave. */
public class TextScreensTest {
    @Test
    public void textScrollsAndFireAnotherKeyOrGoBackReturns() {
        GameMenu menu = Game.menu();
        Game.hold();
        Screen.of(menu);
        // Four Downs move the selection four items below the first before Fire opens that item's
        // screen.
        for (int item = 0; item < 4; item++) {
            Game.press(menu, Canvas.DOWN);
        }
        Game.press(menu, Canvas.FIRE);
        List<String> first = Screen.of(menu).texts;
        assertEquals("Game Engine", first.get(0));
        Game.press(menu, Canvas.DOWN);
        // One Down shifts the view by a single line, so the old view from its second line matches
        // the new view from its first line.
        assertEquals(first.subList(1, first.size()), Screen.of(menu).texts.subList(0, first.size() - 1));
        Game.press(menu, Canvas.UP);
        // Two Ups after one Down: the first returns to the top and the second must leave the view
        // unchanged there.
        Game.press(menu, Canvas.UP);
        assertEquals(first, Screen.of(menu).texts);
        Game.command(menu, "Go back", menu);
        assertEquals("New game", Screen.of(menu).selected());

        // Three Downs select the item just above the one opened before.
        for (int item = 0; item < 3; item++) {
            Game.press(menu, Canvas.DOWN);
        }
        Game.press(menu, Canvas.FIRE);
        assertEquals("Use ", Screen.of(menu).texts.get(0));
        Game.press(menu, Canvas.LEFT);
        assertEquals("New game", Screen.of(menu).selected());
    }

    /** Lines break at a newline or at the last space that fits the screen; nothing is lost. */
    @Test
    public void wrappingKeepsEveryLineInsideTheScreen() {
        GameMenu menu = Game.menu();
        Object instructions = Game.get(menu, "instructionsScroll");
        Font font = (Font) Game.get(menu, "font");
        StringBuffer joined = new StringBuffer();
        int size = (Integer) call(instructions, "size");
        for (int line = 0; line < size; line++) {
            String text = (String) call(instructions, "get", line);
            // Trimming lets a trailing space such as the one in "Use " overhang the limit of width
            // less 4.
            assertTrue(text, font.stringWidth(text.trim()) <= menu.getWidth() - 4);
            joined.append(text);
        }
        // Lines are joined with nothing between them, so "CopMan.Collect" shows that a break at a
        // newline keeps no newline in either line and that no character is lost.
        assertEquals("Use left/right/up/down to steer CopMan.Collect all bricks to advance to the next "
                + "difficulty.Watch out for the police, or pick up powerups to eat them !", joined.toString());
        assertEquals("Use ", call(instructions, "get", 0));
    }

    /**
     * Picks the first method declared on the target's own class with a matching name and argument
     * count, ignoring parameter types, so an int argument reaches get(int) through unboxing. A
     * failed call or a missing method both end the test with an AssertionError.
     */
    private static Object call(Object target, String name, Object... args) {
        try {
            for (java.lang.reflect.Method method : target.getClass().getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    method.setAccessible(true);
                    return method.invoke(target, args);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError(name);
    }
}
