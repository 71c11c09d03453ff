import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 5: play on the first floor, from the spawn on row 23, column 13, with pellets to its left. */
public class PlayTest {
    @Test
    public void steeringLeftEatsAPellet() {
        GameMenu menu = Game.menu();
        Game.press(menu, Canvas.FIRE);
        Game.press(menu, Canvas.FIRE);
        CopManCanvas canvas = Game.canvas();
        Game.hold();
        Game.press(canvas, Canvas.FIRE);
        assertEquals(1, Game.get(canvas, "state"));
        Game.press(canvas, Canvas.LEFT);
        Game.tick(canvas, 4);
        assertEquals(12, Game.player(canvas).column);
        assertEquals(10, canvas.score);
        assertEquals(21, CopManCanvas.mapData[23][12]);
    }
}
