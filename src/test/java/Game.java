import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Starts the MIDlet once in this JVM, headless in MicroEmulator, and reaches into the running game:
 * its canvases, their fields, and key presses as a player makes them.
 */
public class Game {
    /**
     * Guarded by the synchronized start, so the host is launched once per JVM and every test
     * shares the same running game and its static state.
     */
    private static boolean started;

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        // The MIDlet is loaded by the system class loader, so the static fields these tests read,
        // such as CopMan3D.menuCanvas, are the ones the running game uses.
        String[] arguments = {"--usesystemclassloader", "CopMan3D"};
        Thread host = new Thread(() -> org.microemu.app.Headless.main(arguments));
        // Daemon, so the host thread does not keep the JVM alive once the tests end.
        host.setDaemon(true);
        host.start();
        waitFor("the splash", () -> GameLoop.getState() == GameLoop.STATE_SPLASH);
    }

    /** Starts the game and leaves the splash by Go, as a player does; the main menu shows. */
    public static GameMenu menu() {
        start();
        // Only the first caller finds the splash; later callers are already past it and only wait
        // for the menu.
        if (GameLoop.getState() == GameLoop.STATE_SPLASH) {
            command(app(), "Go", CopMan3D.splashCanvas);
        }
        waitFor("the main menu", () -> current() == CopMan3D.menuCanvas);
        return CopMan3D.menuCanvas;
    }

    /**
     * Starts a game at the skill as the difficulty menu does, with the loop held so that the test
     * ticks the game itself, and leaves the level intro for play.
     */
    public static CopManCanvas play(int skill) {
        start();
        // From the splash, go through the menu first so that startLevel runs as it would from the
        // difficulty menu.
        if (GameLoop.getState() == GameLoop.STATE_SPLASH) {
            menu();
        }
        // The loop is held before the level starts, so only the test's own ticks move the game.
        hold();
        CopManCanvas canvas = canvas();
        onEventThread(() -> {
            app().startLevel(skill);
            // The Fire press leaves the level intro, so the returned canvas is already in play.
            canvas.handleFirePress();
        });
        return canvas;
    }

    /** Pauses the game loop and lets its current round end. */
    public static void hold() {
        GameLoop.pauseLoop();
        // 250 ms lets a round already under way finish before the test touches the game.
        sleep(250);
    }

    /**
     * Ticks on the calling thread; call hold first, or the loop ticks too.
     */
    public static void tick(CopManCanvas canvas, int times) {
        for (int i = 0; i < times; i++) {
            canvas.tick();
        }
    }

    public static PacmanSprite player(CopManCanvas canvas) {
        return (PacmanSprite) get(canvas, "player");
    }

    public static Ghost ghost(CopManCanvas canvas, int index) {
        return ((Ghost[]) get(canvas, "ghosts"))[index];
    }

    /** Puts the ghost on the player's tile and pixel. */
    public static void touch(CopManCanvas canvas, Ghost ghost) {
        PacmanSprite player = player(canvas);
        ghost.row = player.row;
        ghost.column = player.column;
        ghost.x = player.x;
        ghost.y = player.y;
    }

    public static void tickUntil(CopManCanvas canvas, BooleanSupplier condition) {
        // The cap of 200 ticks turns a condition that never holds into a failure instead of a
        // hang.
        for (int tick = 0; !condition.getAsBoolean(); tick++) {
            if (tick == 200) {
                throw new AssertionError("too many ticks");
            }
            canvas.tick();
        }
    }

    /** Runs a command of the screen's soft keys, found by its label. */
    public static void command(Object owner, String label, Displayable screen) {
        // Superclasses are searched too, and the first Command with the label wins; the owner must
        // be a CommandListener.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == Command.class) {
                    Command command = (Command) get(owner, field.getName());
                    if (command.getLabel().equals(label)) {
                        onEventThread(() -> ((CommandListener) owner).commandAction(command, screen));
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no command " + label);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Takes the place of the game's sound handler and records the ids of the sounds played. */
    public static class Sounds extends EventHandler {
        public final List<Integer> ids = new ArrayList<>();

        public static Sounds install() {
            // Replaces SoundManager's static player; nothing here puts the old one back.
            Sounds sounds = new Sounds();
            set(SoundManager.class, "player", sounds);
            return sounds;
        }

        public void handle(int event) {
            // Ids are kept in the order the sounds are played.
            ids.add(event);
        }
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
        onEventThread(() -> {
            try {
                // Looked up on Canvas, where the method is declared; invoke still runs the
                // canvas's own override.
                Method method = Canvas.class.getDeclaredMethod(event, int.class);
                method.setAccessible(true);
                // The action's key code lets the canvas's getGameAction map it back to the same
                // action.
                method.invoke(canvas, canvas.getKeyCode(gameAction));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Runs the action on the host's event thread and waits for it, as the host delivers keys and
     * commands: there they do not race with its painting and its handling of soft keys.
     */
    public static void onEventThread(Runnable action) {
        CountDownLatch done = new CountDownLatch(1);
        // Arrays, because the lambda can capture only effectively final locals. They carry a
        // failure back so that it is thrown on the test thread.
        RuntimeException[] failure = new RuntimeException[1];
        Error[] error = new Error[1];
        CopMan3D.display.callSerially(() -> {
            try {
                action.run();
            } catch (RuntimeException e) {
                failure[0] = e;
            } catch (Error e) {
                error[0] = e;
            } finally {
                done.countDown();
            }
        });
        // Polled with the 20 s deadline, so a stuck event thread fails the test instead of
        // blocking it.
        waitFor("the event thread", () -> done.getCount() == 0);
        if (failure[0] != null) {
            throw failure[0];
        }
        if (error[0] != null) {
            throw error[0];
        }
    }

    /** Reads a field, private or inherited; a Class reads a static field. */
    public static Object get(Object target, String name) {
        try {
            Field field = field(target, name);
            // A null receiver reads a static field.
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
        // The first declaration found going up wins, so a subclass field hides one of the same
        // name higher up.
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
        // Checked every 20 ms for up to 20 s; a condition already true returns without sleeping.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(20);
        }
    }
}
