/*
 * Drives the splash, menu and game canvases from a single thread,
 * depending on the current state.
 */
public class GameLoop extends Thread {

public static int STATE_MENU=2;
public static int STATE_SPLASH=3;
public static int STATE_PLAYING=4;
public static int STATE_PAUSED=5;
/**
 * These fields are volatile because the MIDlet calls write them from other threads while the loop
 * thread reads them on every pass.
 */
private static volatile int state;
private static CopMan3D app;
private static SplashCanvas splashScreen;
private static CopManCanvas gameCanvas;
private static GameMenu menuCanvas;
private long sleepTime;
private static volatile boolean running, paused;
private static long frameStartTime;
/**
 * Flips between 0 and 1 on each playing tick, so outside render-only mode the game repaints on
 * every second tick, about every 100 ms at 50 ms ticks.
 */
private static int blinkPhase;
private static volatile boolean renderOnly;

private static GameLoop instance;


public GameLoop() {


}

public static void init(CopMan3D copManInst,
                 SplashCanvas splashC,
                 CopManCanvas gameCanv, GameMenu menuCanv ) {

    app=copManInst;
    splashScreen=splashC;
    gameCanvas=gameCanv;
    menuCanvas=menuCanv;

    // The one Thread object. Calling start on it a second time would throw
    // IllegalThreadStateException.
    instance=new GameLoop();

}

public static void startLoop() {
    running=true;
    paused=false;//paused only through pauseLoop()
    instance.start();//rely on run()

}

public static void stopLoop() {
    running=false;
}
public static void pauseLoop() {
    paused=true;
}
public static void resumeLoop() {
    paused=false;
}
public static void setState(int newState) {
    state=newState;
}
public static int getState() {

    return state;
}
public static void setRenderOnly(boolean value) {
    renderOnly=value;
}

//thread run method
public void run() {
    try {
            // running is checked only once per pass, so after stopLoop the current tick and its
            // sleep still finish.
            while (running) {

                frameStartTime=System.currentTimeMillis();

                if (!paused) {

                    // The splash and menu use fixed sleeps of 500 and 200 ms that do not subtract
                    // the time spent in tick.
                    if (state==STATE_SPLASH) {
                        splashScreen.tick();

                        splashScreen.repaint();

                        Thread.sleep(500);
                    }
                    else if (state==STATE_MENU) {
                        menuCanvas.tick();
                        menuCanvas.repaint();
                        Thread.sleep(200);
                    }

                    else
                    if (state==STATE_PLAYING) {
                        gameCanvas.tick();

                        //repaint every tick in render-only mode, else every second tick
                        if (renderOnly)
                            (gameCanvas).repaint();
                        else if (blinkPhase==1) {
                            blinkPhase=0;
                            gameCanvas.repaint();
                        }
                        else {
                            blinkPhase=1;
                        }

                        //a tick that finished faster sleeps the rest of the 50 ms
                        sleepTime=50L-(System.currentTimeMillis()-frameStartTime);

                        // Example: a tick plus repaint that takes 30 ms sleeps 20 ms. One that
                        // takes 60 ms gives -10, so the next frame starts at once.
                        if (sleepTime>0) {
                            Thread.sleep(sleepTime);
                        }

                    }
                } else {
                    Thread.sleep(200);
                }

            }
    } catch (InterruptedException ex) {
        // Any exception ends run, and the loop thread is not restarted.
        System.err.print("Failed to sleep");
    }catch (Exception e) {
        e.printStackTrace(); 
    
    }

    }
}
