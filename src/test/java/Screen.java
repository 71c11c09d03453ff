/*
 * Records what one paint of a canvas draws instead of putting pixels anywhere: each string with
 * the colour set before it, each image with its anchor, and a count of outlined rectangles. Filled
 * rectangles, lines and font changes are dropped. Screen.of calls the canvas's protected paint on
 * a new instance, and the tests then read its public lists.
 */
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A Graphics that records what a canvas paints: its strings with their colours, its images with
 * their anchors.
 */
public class Screen extends Graphics {
    /**
     * texts and textColors grow together in drawString, so one index pairs a string with its
     * colour.
     */
    public final List<String> texts = new ArrayList<>();
    public final List<Integer> textColors = new ArrayList<>();
    public final List<Image> images = new ArrayList<>();
    public final List<Integer> anchors = new ArrayList<>();
    /**
     * Counts drawRect calls only; fillRect adds nothing.
     */
    public int rectangles;
    /**
     * Packed RGB of the last setColor, stamped onto each later string.
     */
    private int color;

    /** Paints the canvas once into a new Screen. */
    public static Screen of(Canvas canvas) {
        Screen screen = new Screen();
        try {
            // paint is protected, so it is looked up on Canvas and opened by reflection; invoke
            // still runs the canvas's own override.
            Method paint = Canvas.class.getDeclaredMethod("paint", Graphics.class);
            paint.setAccessible(true);
            paint.invoke(canvas, screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return screen;
    }

    /** The menu item drawn in the selection's red. */
    public String selected() {
        // indexOf gives the first string drawn in 0xff1414; if none was drawn it is -1 and get
        // throws.
        return texts.get(textColors.indexOf(0xff1414));
    }

    public void setColor(int red, int green, int blue) {
        // For example setColor(255, 20, 20) packs to 0xff1414, the colour selected() looks for.
        color = (red << 16) | (green << 8) | blue;
    }

    public void setFont(Font font) {
    }

    public void fillRect(int x, int y, int width, int height) {
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
    }

    public void drawRect(int x, int y, int width, int height) {
        rectangles++;
    }

    public void drawImage(Image image, int x, int y, int anchor) {
        images.add(image);
        anchors.add(anchor);
    }

    public void drawString(String text, int x, int y, int anchor) {
        texts.add(text);
        textColors.add(color);
    }
}
