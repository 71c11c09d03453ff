import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job 5: play on the first floor, from the spawn on row 23, column 13, with pellets to its left. */
public class PlayTest {
    @Test
    public void steeringLeftEatsAPellet() {
        GameMenu menu = Game.menu();
        Game.press(menu, Canvas.FIRE);
        Game.press(menu, Canvas.FIRE);
        CopManCanvas canvas = Game.canvas();
        // Held, so the four ticks below are the only ones that move the player.
        Game.hold();
        Game.press(canvas, Canvas.FIRE);
        assertEquals(1, Game.get(canvas, "state"));
        Game.press(canvas, Canvas.LEFT);
        // Four ticks carry the player one tile left, from column 13 to 12.
        Game.tick(canvas, 4);
        assertEquals(12, Game.player(canvas).column);
        // A pellet on the easiest skill scores 10.
        assertEquals(10, canvas.score);
        assertEquals(21, CopManCanvas.mapData[23][12]);
    }

    /** Where the platform does not double buffer, the frame drawn offscreen is copied top left. */
    @Test
    public void anOffscreenFrameIsCopiedToTheTopLeft() {
        Game.start();
        CopManCanvas canvas = Game.canvas();
        Image buffer = Image.createImage(canvas.getWidth(), canvas.getHeight());
        Game.set(canvas, "offscreenBuffer", buffer);
        Screen screen = Screen.of(canvas);
        // Cleared after this one paint, so later paints do not draw into this buffer.
        Game.set(canvas, "offscreenBuffer", null);
        // The frame itself goes into the buffer's Graphics; the Screen sees only the one copy of
        // the buffer.
        assertEquals(Arrays.asList(buffer), screen.images);
        assertEquals(Arrays.asList(Graphics.TOP | Graphics.LEFT), screen.anchors);
    }
}
