import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

/**
 * Starts the MIDlet once in this JVM, headless in MicroEmulator, and reaches into the running game:
 * its canvases, their fields, and key presses as a player makes them.
 */
public class Game {
    private static boolean started;

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        Thread host = new Thread(() -> org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "CopMan3D"}));
        host.setDaemon(true);
        host.start();
        waitFor("the splash", () -> GameLoop.getState() == GameLoop.STATE_SPLASH);
    }

    public static CopMan3D app() {
        return (CopMan3D) get(GameLoop.class, "app");
    }

    public static CopManCanvas canvas() {
        return (CopManCanvas) get(GameLoop.class, "gameCanvas");
    }

    public static Displayable current() {
        return CopMan3D.display.getCurrent();
    }

    /** Presses and releases the key that the canvas maps to a game action. */
    public static void press(Canvas canvas, int gameAction) {
        key(canvas, "keyPressed", gameAction);
        key(canvas, "keyReleased", gameAction);
    }

    /** Calls keyPressed or keyReleased, which Canvas declares protected, with the action's key. */
    public static void key(Canvas canvas, String event, int gameAction) {
        try {
            Method method = Canvas.class.getDeclaredMethod(event, int.class);
            method.setAccessible(true);
            method.invoke(canvas, canvas.getKeyCode(gameAction));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Reads a field, private or inherited; a Class reads a static field. */
    public static Object get(Object target, String name) {
        try {
            Field field = field(target, name);
            return field.get(target instanceof Class ? null : target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target instanceof Class ? null : target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object target, String name) throws NoSuchFieldException {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        for (; type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
