/*
 * Runs the game as a MIDlet that owns the splash, menu and game screens and the soft-key commands
 * on them. The constructor shows the splash first, wires the commands, hands the screens to
 * GameLoop and then prepares sound and saved data. startApp starts the loop thread on its first
 * call and reopens the menu on later calls. Each screen switch pairs display.setCurrent with
 * GameLoop.setState so that the loop thread ticks the canvas being shown.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class CopMan3D extends MIDlet  implements CommandListener {
private    Command exitCommand = new Command("Exit", Command.EXIT, 99);
private    Command menuCommand = new Command("Menu", Command.BACK, 2);
private    Command cancelCommand = new Command("Cancel", Command.CANCEL, 99);
private    Command goCommand = new Command("Go", Command.OK, 1);
private    CopManCanvas gameCanvas;
public static    Display display;
public static GameMenu menuCanvas;
public static SplashCanvas splashCanvas;
/**
 * Tells the first startApp call, which must start the loop thread, apart from later calls after
 * pauseApp, which only resume it.
 */
public boolean firstStart;

public CopMan3D() {
    firstStart=true;
    display = Display.getDisplay(this);
    splashCanvas=new SplashCanvas(this);

    display.setCurrent(splashCanvas);

    menuCanvas = new GameMenu(this);


    gameCanvas = new CopManCanvas(this);
    gameCanvas.setCommandListener(this);
    gameCanvas.addCommand(menuCommand);

    splashCanvas.addCommand(goCommand);
    splashCanvas.addCommand(cancelCommand);
    splashCanvas.setCommandListener(this);

    // init creates the thread object that startLoop later starts, so it must run before the first
    // startApp.
    GameLoop.init(this,splashCanvas,gameCanvas,menuCanvas);
    
    SoundManager.init();
    // Loading settings goes through SaveData.setSoundEnabled, which also sets
    // SoundManager.soundEnabled.
    SaveData.loadAll();
}
 
    public void startApp()
    throws MIDletStateChangeException {




        if (firstStart) {
            // startLoop calls Thread.start, which may run only once per thread, so later starts
            // use resumeLoop instead.
            GameLoop.startLoop();
            //first start shows the splash screen
            GameLoop.setState(GameLoop.STATE_SPLASH);
            firstStart=false;

        } else {
            display.setCurrent(menuCanvas);//ensures menu screen is used when the game is resumed
            GameLoop.setState(GameLoop.STATE_MENU);

            GameLoop.resumeLoop();
            //resuming the game's rendering and update

        }

        

        
    }
 

    
    public void pauseApp() {

        // A pause during play enables Resume, so the menu shown by the next startApp can return to
        // the game in progress.
        if (GameLoop.getState()==GameLoop.STATE_PLAYING) {
            menuCanvas.setResumeEnabled(true);

        }
        // This only sets a flag; the thread keeps running and sleeps 200 ms per pass until
        // resumeLoop.
        GameLoop.pauseLoop();
    }
 

    
    public void destroyApp(boolean unconditional)
    throws MIDletStateChangeException {

        // Only clears the running flag; the thread leaves its loop after the current pass and is
        // not waited for.
        GameLoop.stopLoop();
    }
 

    
    //saves the settings and exits
    public void exitApp() {
         SaveData.saveSettings();
    //destroyApp(boolean) throws exception
    try {
        // notifyDestroyed is reached only when destroyApp returns without throwing.
        destroyApp(false);
        notifyDestroyed();

    } catch (MIDletStateChangeException ex1) {

    }
    }
 

 
    public void commandAction(Command c, Displayable s) {

                
         // Go sits on the splash and can also be added to the game canvas through addGoCommand, so
         // the current state picks what it does.
         if(c==goCommand) {
             if (GameLoop.getState() == GameLoop.STATE_SPLASH)  {
                 splashCanvas.dismissSplash();
             }else
             if (display.getCurrent()==gameCanvas) {
                 gameCanvas.handleFirePress();
             }
         } else if (c==menuCommand) {
             // Menu is added only to the game canvas, so a game is in progress and Resume can
             // return to it.
             menuCanvas.setResumeEnabled(true);
             display.setCurrent(menuCanvas);
             GameLoop.setState(GameLoop.STATE_MENU);
         } else if (c==exitCommand) {
             exitApp();
         } else if ((c==cancelCommand)) {
             // Cancel exits only from the splash; on other screens it is ignored.
             if ( display.getCurrent()==splashCanvas) {
                exitApp();
             }
         }
    }
 

    /**
     * Starts a new game at the given level.
     */
    public void startLevel(int level) {
        // The new level is set up before the state becomes PLAYING, because the loop ticks the
        // game canvas only in that state.
        gameCanvas.startNewGame(level);
        display.setCurrent(gameCanvas);
        GameLoop.setState(GameLoop.STATE_PLAYING);
    }
 

    public void resumeGame() {
        GameLoop.setState(GameLoop.STATE_PLAYING);
        display.setCurrent(gameCanvas);
        gameCanvas.applySettings();

    }

 

    public void endGame(int points) {
        // Leaving PLAYING first stops the loop from ticking the finished game while the score is
        // stored.
        GameLoop.setState(GameLoop.STATE_MENU);
        display.setCurrent(menuCanvas);
        // This writes to storage only when the points beat at least one of the five stored scores.
        SaveData.addHighScore(points);
        //resume should be disabled
        menuCanvas.setResumeEnabled(false);

    }
 

    public void showMenu() {
        display.setCurrent(menuCanvas);
        GameLoop.setState(GameLoop.STATE_MENU);
    }
public void removeSplashCommands() {
    // Called by SplashCanvas.dismissSplash, so that Go and Cancel no longer act on the splash once
    // it is gone.
    splashCanvas.removeCommand(goCommand);
    splashCanvas.removeCommand(cancelCommand);
}
public void addGoCommand() {
    gameCanvas.addCommand(goCommand);
}
public void removeGoCommand() {
    gameCanvas.removeCommand(goCommand);
}  
}
