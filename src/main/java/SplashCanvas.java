/*
 * Shows the splash screen in two phases. While splashActive, it paints the splash image on yellow.
 * From 2 s after the first paint it adds the title and plays the splash sound once, and from 5 s
 * it blinks a fire prompt. After dismissSplash it paints the logo on white. GameLoop calls tick
 * and repaint every 500 ms in splash state. Once the splash is dismissed, tick counts four ticks
 * and then asks the MIDlet for the menu. A key press or the Go command dismisses the splash, and
 * dismissing also removes the splash commands.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends Canvas {
    public static Image splashImage=null;
    private Image titleImage;
    public static Image logoImage;

    
    private CopMan3D app;
    private long splashStartTime;
    private boolean titleDrawn=false;
    private int frameTicks=0;
    public int promptBlink=0;

    private boolean firstPaint=true;
    private boolean splashActive;
    public Font font=Font.getFont(Font.FACE_SYSTEM,
                                  Font.STYLE_PLAIN, Font.SIZE_SMALL)
            ;
    /**
     * Taken once in the constructor; used to centre the prompt text.
     */
    public static int screenWidth;
        public static int screenHeight;
    public SplashCanvas(CopMan3D copMan) {
        super();
        screenWidth=getWidth();
        screenHeight=getHeight();
        app=copMan;
        try {
            splashImage=Image.createImage("/splash_n.png");
            logoImage=Image.createImage("/logo.png");
            titleImage=Image.createImage("/title.png");

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        splashActive=true;//draw the splash
    }
  public void tick() {
frameTicks++;
    // dismissSplash resets frameTicks, so the logo stays up for four 500 ms ticks, about 2 s,
    // before the menu appears.
    if (!splashActive && frameTicks>=4) {
        app.showMenu();
}
    }
    public void paint(Graphics g) {
g.setFont(font);
int labelHeight=font.getHeight();
if (firstPaint) {
    firstPaint=false;
    // Ticks that arrive before the first paint are discarded here.
    frameTicks=0;
}
        if (splashActive) {
            g.setColor(255,216,0);
            g.fillRect(0,0,getWidth(),getHeight());

            g.setColor(189,193,205);
            g.drawImage(SplashCanvas.splashImage, (getWidth()/2)-(splashImage.getWidth()/2),
                                              (getHeight()/2)-(splashImage.getHeight()/2),0);

        //draw the title two seconds after the first paint
        if (splashStartTime <=0)
       splashStartTime=System.currentTimeMillis();
        // The clock starts at the first splash paint, not at construction, so the 2 s and 5 s
        // marks count from when the screen is first drawn.
        if (splashStartTime+2000
<System.currentTimeMillis()) {

       g.drawImage(titleImage, (getWidth()/2)-(titleImage.getWidth()/2),
                        (getHeight()-titleImage.getHeight()-(labelHeight+4))
                        ,0);
       // The title is redrawn on every paint, but titleDrawn lets the splash sound play only once.
       if (!titleDrawn) {
           SoundManager.playSplash();
           titleDrawn=true;
       }

        //after 5 seconds, show a blinking prompt

        if (splashStartTime+5000<System.currentTimeMillis()) {
            String promptText="Press Fire to start";
            int promptX=(screenWidth/2)-(font.stringWidth(promptText)/2);

            promptBlink++;

            // promptBlink goes 1 (drawn) and then 2 (reset to 0, not drawn). Since each paint
            // refills the background, the prompt shows on every second repaint, about once a
            // second.
            if (promptBlink<2) {
                //draw and fill with color
                g.setColor(231,115,1);//deep orange fill
                g.fillRect(0, (getHeight()-(labelHeight+3))
                           , screenWidth,labelHeight+2);
                g.setColor(255,216,0);
                g.drawString(promptText,promptX,getHeight()-(labelHeight+2),0);
            } else if (promptBlink>=2) {
              promptBlink=0;
            }
          }
        }

        }else {
            // The splash image is no longer painted after dismissal, so its static reference is
            // dropped.
            splashImage=null;
            g.setColor(255,255,255);


            g.fillRect(0,0,getWidth(),getHeight());

            g.drawImage(logoImage,(getWidth()/2)-(logoImage.getWidth()/2),
                        (getHeight()/2)-(logoImage.getHeight()/2),0);
        }

    }
 

public void keyPressed(int keyCode) {
    // Any key dismisses. Repeated calls do nothing once splashActive is false.
    dismissSplash();
}
 

public void dismissSplash() {
    if(splashActive) {
        app.removeSplashCommands();
        splashActive=false;
        frameTicks=0;

    }
}
 
}
