/*
 * Moves and draws the Pacman sprite over the tile grid of CopManCanvas. Each move method first
 * checks the neighbouring cell in mapData. It then steps the screen position diagonally toward the
 * target tile given by maxColumn or maxRow, which this class reads but never assigns. Once the
 * position is close enough to that tile's screen coordinates, it snaps there and updates column or
 * row and a net move counter. draw then picks one of eight frames from the direction and a short
 * frame counter.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PacmanSprite {
    //current position and direction of Pacman
    //(direction: 1 left, 2 right, 3 up, 4 down, 0 none)
    public int x,y;
    public int direction;

    /**
     * advanceCycle walks this order: left, up, right, down, then back to left.
     */
    private int[] directionCycle={1,3,2,4};
    private int cycleIndex;
    public int stepX=0,stepY=0;//offset walked since the last tile
    public int column=1,row=1;
    //position in matrix
    
    
    
    public int maxColumn, maxRow;
    //column/row of the tile being moved to

    public byte frameCounter=0;
    /**
     * The image is drawn 5 px left of and 10 px above (x, y).
     */
    public int drawOffsetX=-5,drawOffsetY=-10;

    /**
     * One move call changes x by 4 and y by 2, so on screen a grid step runs two pixels across for
     * each pixel down.
     */
    public byte speedX=4, speedY=2;
    /**
     * These are net counts: moveRight adds 1 to laneChanges and moveLeft subtracts 1; moveDown
     * adds 1 to rowChanges and moveUp subtracts 1.
     */
    public int laneChanges,rowChanges;
    private Image[] frames;

    public PacmanSprite() {
    }

public PacmanSprite(Image[] highResSprites) {
    frames=highResSprites;

}


    public void moveLeft() {
    if (CopManCanvas.mapData[row][column-1]<16 && (direction!=0)) {
      //16 and above refer to a path tile
      direction=0;
      return;
    }
        if (column>maxColumn) {
            x-=speedX;

            y-=speedY;

            stepX-=speedX;

stepY-=speedY;
direction=1;
}
        // Example: if the target's screenX is 100, the move snaps once x lands in 106..108. It
        // then sets x to 108, the same tile offset that the other three moves use.
        if (x>=(CopManCanvas.screenX[row][maxColumn]+6) && x<=(CopManCanvas.screenX[row][maxColumn]+8)) {
            column=maxColumn;
            x =CopManCanvas.screenX[row][column]+8;
            y= CopManCanvas.screenY[row][column];
            stepX=0;
            stepY=0;
            laneChanges--;
             
    }
    }

    public void moveRight() {
    if (CopManCanvas.mapData[row][column+1]<16 ) {
      direction=0;
      return;
    }
        if (column<maxColumn) {
            x+=speedX;

            y+=speedY;

    stepX+=speedX;

stepY+=speedY;
direction=2; //pacman looking for right
}
        // For a target screenX of 100, the move snaps at x 108..110. Since each step moves 4 px,
        // one step always lands inside this 3 px window.
        if (x>=(CopManCanvas.screenX[row][maxColumn]+8) && x<=CopManCanvas.screenX[row][maxColumn]+10) {
            column=maxColumn;
            x=CopManCanvas.screenX[row][column]+8;
            y= CopManCanvas.screenY[row][column];
            stepX=0;
            stepY=0;
            laneChanges++;

    }
    }

    public void moveDown() {
    if (CopManCanvas.mapData[row+1][column]<16) {
      direction=0;
      return;
    }
        if (row<maxRow) {
            x-=speedX;

            y+=speedY;

    stepX-=speedX;
stepY+=speedY;
direction=4; //pacman looking for down
}
        // Snaps when y lands within 1 px above to 2 px below the target row's screenY.
        if (y>=CopManCanvas.screenY[maxRow][column]-1 && y<=CopManCanvas.screenY[maxRow][column]+2) {
        row=maxRow;
        x=CopManCanvas.screenX[row][column]+8;
        y =CopManCanvas.screenY[row][column];
        stepX=0;
        stepY=0;
             rowChanges++;

    }
    }

    public void moveUp() {
    if (CopManCanvas.mapData[row-1][column]<16) {
      direction=0;
      return;
    }
        if (row>maxRow) {
            x+=speedX;

            y-=speedY;

        stepX+=speedX;
        stepY-=speedY;
        direction=3;
        }
        // Both bounds are the same value, so this move snaps only when y lands exactly on the
        // target row's screenY.
        if (y>=CopManCanvas.screenY[maxRow][column] && y<=CopManCanvas.screenY[maxRow][column]) {
        row=maxRow;
        x=CopManCanvas.screenX[row][column]+8;
        y =CopManCanvas.screenY[row][column];
        stepX=0;
        stepY=0;
             rowChanges--;

    }
    }

  public void draw(Graphics g) {

      // The counter runs 1..7 between resets. Values 1 and 2 draw the first frame of the pair and
      // 3 to 7 draw the second, so each seven draws show 2 frames of one and 5 of the other.
      frameCounter++;


    if (direction==2) {
          if (frameCounter < 3){
        g.drawImage(frames[0], x + drawOffsetX, y + drawOffsetY, Graphics.TOP | Graphics.LEFT);

        }
    else{
            g.drawImage(frames[1], x + drawOffsetX, y + drawOffsetY, Graphics.TOP | Graphics.LEFT);

    }
    }
    else if (direction==4) {
        if (frameCounter < 3){
        g.drawImage(frames[4], x + drawOffsetX, y + drawOffsetY, Graphics.TOP | Graphics.LEFT);

        }
    else{
            g.drawImage(frames[5], x + drawOffsetX, y + drawOffsetY, Graphics.TOP | Graphics.LEFT);

    }
}
    else if (direction==1) {
          if (frameCounter < 3){
        g.drawImage(frames[2], x + drawOffsetX, y + drawOffsetY, Graphics.TOP | Graphics.LEFT);

        }
    else{
            g.drawImage(frames[3], x + drawOffsetX, y + drawOffsetY, Graphics.TOP | Graphics.LEFT);

    }
}
    else if (direction==3) {
          if (frameCounter < 3) {
        g.drawImage(frames[6], x + drawOffsetX, y + drawOffsetY, Graphics.TOP | Graphics.LEFT);

        }
    else{
            g.drawImage(frames[7], x + drawOffsetX, y + drawOffsetY, Graphics.TOP | Graphics.LEFT);

    }
}
    else {
          // Direction 0, which a blocked move sets, shows the first right-facing frame.
          g.drawImage(frames[0],x+drawOffsetX, y+drawOffsetY, Graphics.TOP | Graphics.LEFT);
    }


    if (frameCounter >6) {
        frameCounter=0;
    }

  }
public void advanceCycle() {
    cycleIndex++;
    if (cycleIndex>=directionCycle.length) {
        cycleIndex=0;
    }
    direction=directionCycle[cycleIndex];
}

}
