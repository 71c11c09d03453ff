/*
 * An enemy sprite that walks the maze cell by cell on CopManCanvas.mapData and converts cells to
 * screen positions through CopManCanvas.screenX and screenY. update steps the sprite toward
 * targetRow/targetColumn with the move method for lastDirection. When the screen position reaches
 * the target cell, that method snaps to it, updates row or column, and calls chooseDirection,
 * which picks at random among the open neighbours without reversing. draw picks one of four images
 * by direction.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Ghost extends PacmanSprite {
	
	public Image rightImage;
	public Image downImage;
	public Image leftImage;
	public Image upImage;
	public byte mode ;
	public boolean scared = false;
	/**
	 * Offset built up since the last cell was reached; it returns to 0 on arrival.
	 */
	public int pixelX =0;
	public int pixelY =0;
	public int targetColumn ;
	public int targetRow ;
	public int speed = 6; 
	public int frameSize = 4;
	private Random random = new Random();
	
	public int optionCount = 0;
	/**
	 * Bitmask of open neighbours, with up 1, right 2, down 4 and left 8, e.g. up and left give 9.
	 */
	public int openDirections ;
	private int stepCounter;
	/**
	 * 0 up, 1 right, 2 down, 3 left; -1 means no direction has been picked yet, which update
	 * handles.
	 */
	public int lastDirection=-1 ;
	public int previousDirection = 0;
	public int speedClass ;
	/**
	 * Buffer of candidate directions; only the first optionCount entries are valid.
	 */
	public int[] options = new int[]{0, 1, 2, 3, -1}; 
	
	/**
	 * Returns 0 to range - 1; chooseDirection makes sure range is at least 1.
	 */
	private int randomInt(int range) {
		return Math.abs(random.nextInt() % range);
	}

	public void chooseDirection() 
	 {
	 openDirections =0;
	 optionCount =0;
	 
	 // A cell value of exactly 15 counts as open upward only for a ghost that is not scared; every
	 // other direction needs more than 15.
	 if(scared== true) {
			// Test to see if ghost can move up
			if(CopManCanvas.mapData[row-1][column] >15){
				openDirections  ++;
				// Ghosts should not move back and forth
				if(lastDirection!=2) options[optionCount++] = 0;
			}
		} 
		else {
			
			// Test to see if ghost can move up
			if(CopManCanvas.mapData[row-1][column] >14){
				openDirections  ++;
				// Ghosts should not move back and forth
				if(lastDirection!=2) options[optionCount++] = 0;
			}
		} 
	
		// Test to see if ghost can move right
		if(CopManCanvas.mapData[row][column+1] >15){
			openDirections  += 2;
			// Ghosts should not move back and forth
			if(lastDirection!=3) options[optionCount++] = 1;
		}
	
		// Test to see if ghost can move down
		if(CopManCanvas.mapData[row+1][column] >15){
			openDirections  += 4;
			// Ghosts should not move back and forth
			if(lastDirection!=0) options[optionCount++] = 2;
		}
	
		// Test to see if ghost can move left
		if(CopManCanvas.mapData[row][column-1] >15) {
			openDirections  += 8;
			// Ghosts should not move back and forth
			if(lastDirection!=1) options[optionCount++] = 3;
		}
	
	// If the only open way is back, the ghost turns back.
	if (optionCount == 0) options[optionCount++] = (lastDirection + 2) % 4;
	lastDirection=options[randomInt(optionCount)];
	// Only the coordinate that changes gets a new target; the other target keeps its value.
	switch (lastDirection) {
   	case 0:
		 lastDirection = 0;
	targetRow = row-1;
	break;
			case 1:
		lastDirection = 1;
	targetColumn = column+1;
	break;
			case 2:
		lastDirection = 2;
	targetRow = row+1;
	break;
			case 3:
		lastDirection = 3;
	targetColumn = column-1;
	break;
	default:
	 System.out.println ("Ghost XLoc: " + column + " Ghost YLoc: "+ row) ;
	
		if(lastDirection == 1)
	{
		lastDirection = 3;
	targetColumn = column-1;
	}
		if(lastDirection == 3)
	{
		lastDirection = 1;
	targetColumn = column+1;
	}
		if(lastDirection == 0)
	{
		lastDirection = 2;
	targetRow = row+1;
	}
		if(lastDirection == 2)
	{
		lastDirection = 0;
	targetRow = row-1;
	}
	break;
	}
			}							

	public void update() {
	previousDirection = speedClass;
	
	// Setting 0 first means the reverse rule leaves out down on the very first choice.
	if(lastDirection == -1){
		lastDirection = 0;
		chooseDirection (); 
	}
	
	switch (lastDirection){
	case 0:  //UP
		moveUp();
		break;
	case 1:  //RIGHT
		moveRight();
		break;
	case 2:  //DOWN
		moveDown();
		break;
	case 3:  //LEFT
		moveLeft();
		break;
	default:
	break;
	}
	}
	
	/**
	 * Each grid direction is a diagonal step on screen: up adds speedX to x and takes speedY from
	 * y, right adds to both, down takes from x and adds to y, and left takes from both.
	 */
	public void moveUp()
	{
	if (row > targetRow) {
		x += speedX;
		y -= speedY;
		pixelX += speedX;
		pixelY -= speedY;
		direction = 3;
	}
	// Arrival here needs y to equal the target row's screen Y exactly. The sprite then snaps to
	// that cell, with x 8 pixels right of the cell's screen X, and picks the next direction.
	if(y >= CopManCanvas.screenY[targetRow][column] && y <= CopManCanvas.screenY[targetRow][column]) {
		row = targetRow;
		stepCounter=row;
		x = CopManCanvas.screenX[row][column]+8;
		y = CopManCanvas.screenY[row][column];
		pixelX =0; 
		pixelY =0;
		chooseDirection ();					
	}		
	}
	public void moveLeft()
	{
	if (column > targetColumn)
	{
		x -= speedX;
		y -= speedY;
		pixelX -= speedX;
		pixelY -= speedY;
		direction = 1;
	}
	// Horizontal arrival takes any x from 6 to 10 pixels past the target cell's screen X, a window
	// around the +8 snap point.
	if(x >= CopManCanvas.screenX[row][targetColumn] + 6  && x <= CopManCanvas.screenX[row][targetColumn] + 10) {
		column = targetColumn;
		x = CopManCanvas.screenX[row][column]+8;
		y = CopManCanvas.screenY[row][column];			
		pixelX =0;
		pixelY =0;
		chooseDirection ();		
	}
	}
	public void moveRight()
	{
	if (column < targetColumn)
	{
		x += speedX;
		y += speedY;
		pixelX += speedX;
		pixelY += speedY;
		direction = 2;
	}
	if(x >= CopManCanvas.screenX[row][targetColumn] + 6 && x <= CopManCanvas.screenX[row][targetColumn] + 10) {
		column = targetColumn;
		x = CopManCanvas.screenX[row][column]+8;
		y = CopManCanvas.screenY[row][column];	
		pixelX =0;
		pixelY = 0;
		chooseDirection ();				
	}	
	}
	public void moveDown()
	{
	if (row < targetRow)
	{
		x -= speedX;
		y += speedY;
		pixelX -= speedX;
		pixelY += speedY;
		direction = 4;
	}
	// Moving down, arrival takes a y up to 2 pixels past the target row's screen Y.
	if(y >= CopManCanvas.screenY[targetRow][column] && y <= CopManCanvas.screenY[targetRow][column]+2) 
	{
		row = targetRow;
		stepCounter=row;
		x = CopManCanvas.screenX[row][column]+8;
		y = CopManCanvas.screenY[row][column];
		pixelX =0;
		pixelY =0;
		chooseDirection ();					
	}	
	}
	
	
	/**
	 * Starts at row 9, column 9, and draws its image offset 2 pixels left and 7 up from x and y.
	 */
	public Ghost(Image right, Image down, Image left, Image up) {
		rightImage=right;
		downImage=down;
		leftImage=left;
		upImage=up;
		column = 9;
		row = 9;
		
		drawOffsetX = -2;
		drawOffsetY = -7;
	}
	
	/**
	 * Replaces the four direction images and leaves position and movement unchanged.
	 */
	public void setImages(Image right, Image down, Image left, Image up) {
		rightImage=right;
		downImage=down;
		leftImage=left;
		upImage=up;
	}
	
	/**
	 * Direction 2 draws rightImage, 4 downImage, 1 leftImage, and 3 or any other code upImage.
	 */
	public void draw(Graphics g) {
		// frameCounter goes back to 0 once it passes 6; the image chosen below does not depend on
		// it.
		frameCounter++;
		if (direction == 2) {
			g.drawImage(rightImage,x+drawOffsetX,y+drawOffsetY,Graphics.TOP|Graphics.LEFT);
		}
		else if (direction == 4) {
			g.drawImage(downImage,x+drawOffsetX,y+drawOffsetY,Graphics.TOP|Graphics.LEFT);
		}
		else if (direction == 1) {
			g.drawImage(leftImage,x+drawOffsetX,y+drawOffsetY,Graphics.TOP|Graphics.LEFT);
		}
		else if (direction == 3) {
			g.drawImage(upImage,x+drawOffsetX,y+drawOffsetY,Graphics.TOP|Graphics.LEFT);
		}
		else 
		{
			g.drawImage(upImage,x+drawOffsetX,y+drawOffsetY,Graphics.TOP|Graphics.LEFT);
		}
		
		if(frameCounter > 6) frameCounter = 0;
	}
}
