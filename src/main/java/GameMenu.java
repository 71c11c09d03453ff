/*
 * A CopMan3D menu screen drawn on a Canvas: several MenuItem arrays exist, and setMenu makes one
 * of them currentMenu while setting menuState and the soft-key commands that fit it. Key presses
 * and commands either move the selection (or scroll a TextList), or call activate, which switches
 * on menuState to change menus, flip SaveData settings, or call game.startLevel, resumeGame or
 * exitApp. paint computes its layout from the font on the first call, then draws the background,
 * any highscore or scrolling text, and the items of currentMenu. The owner must call tick often
 * for held UP/DOWN to repeat. setResumeEnabled rebuilds mainMenu with a resume entry in front.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameMenu extends Canvas implements CommandListener {

	/**
	 * setResumeEnabled replaces this array; setMenu matches menus by reference to pick commands,
	 * so the current array is the one that counts.
	 */
	private MenuItem[] mainMenu;
	private MenuItem[] settingsMenu;
	private MenuItem[] highscoreMenu;
	private MenuItem[] creditsMenu;
	private MenuItem[] instructionsMenu;
	private MenuItem[] difficultyMenu;
	/**
	 * The menu being drawn and navigated; selectedIndex indexes into it.
	 */
	private MenuItem[] currentMenu;

	private int width; // lcd width
	private int height; // lcd height
	private int selectedIndex;
	private CopMan3D game;
	/**
	 * While true, paint derives lineHeight, visibleLines and menuTop from the font, then clears
	 * the flag.
	 */
	private boolean needsLayout = true;
	/**
	 * Y of the first item row, computed once from the mainMenu length and used for every menu
	 * afterwards.
	 */
	private int menuTop;

	/**
	 * Back uses CANCEL with priority 99, while Select and Change share OK with priority 1; setMenu
	 * shows only the ones each menu needs.
	 */
	private Command backCommand = new Command("Go back", Command.CANCEL, 99);
	private Command changeCommand = new Command("Change", Command.OK, 1);
	private Command selectCommand = new Command("Select", Command.OK, 1);

	private MenuItem resumeItem;
	private MenuItem newGameItem;
	private MenuItem settingsItem;
	private MenuItem highscoreItem;
	private MenuItem instructionsItem;
	private MenuItem creditsItem;
	private MenuItem exitItem;

	private static final int MENUSTATE_MAIN = 1;
	private static final int MENUSTATE_DIFFICULTY = 3;
	private static final int MENUSTATE_SETTINGS = 4;
	private static final int MENUSTATE_HIGHSCORE = 5;
	private static final int MENUSTATE_CREDITS = 6;
	private static final int MENUSTATE_INSTRUCTIONS = 7;

	private int menuState; // menu identifier
	/**
	 * When true, mainMenu starts with resumeItem, which shifts every other main entry down by one
	 * index in activate.
	 */
	private boolean resumeEnabled;

	/**
	 * Stays 0 until the first paint sets it from the font height.
	 */
	public int lineHeight=0;
	private TextList instructionsScroll;
	private TextList creditsScroll;
	/**
	 * These track UP and DOWN being held and drive auto-repeat in tick.
	 */
	private boolean upHeld;
	private boolean downHeld;
	/**
	 * How many text rows fit on screen (height / lineHeight); it bounds scrolling in moveDown and
	 * drawing in drawScroll.
	 */
	private int visibleLines;
	/**
	 * keyPressed sets 3; tick counts 3, 2, 1 down to 0, so the first repeat comes on the fourth
	 * tick and then once every tick while the key stays held.
	 */
	private int repeatDelay; // for auto repeat in menu scrolling

	private MenuItem soundItem;
	private MenuItem performanceItem;
	private MenuItem radarItem;

	// difficulty menu items
	private MenuItem easyItem;
	private MenuItem mediumItem;
	private MenuItem hardItem;

	private MenuItem backItem;


	private Font font;
	/**
	 * wrapText breaks a line as soon as its pixel width exceeds this value.
	 */
	private int textWidth; // to clip text rendering

	private int margin=2;

	// Menu item structure
	private class MenuItem {
		public String label = "";
		public String value = null;
	}

	// scrollable list of text lines
	abstract class TextList {
		public int offset=0;
		public abstract String get(int index);
		public abstract int size();
		public abstract void add(String text);
	}


	public GameMenu(CopMan3D game) {
		this.game = game;

		// Screen size is read only here, so layout does not follow later size changes.
		this.width = getWidth();
		this.height= getHeight();

		textWidth = width-2*margin; // to clip text rendering

		// Pick fonts depending on screen resolution
		if(height > 160) font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		else if(height > 128) font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		else font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		// Define main menu
		resumeItem = new MenuItem();
		resumeItem.label = "Resume game";
		newGameItem = new MenuItem();
		newGameItem.label = "New game";
		settingsItem = new MenuItem();
		settingsItem.label = "Settings";
		highscoreItem = new MenuItem();
		highscoreItem.label = "Highscore";
		instructionsItem = new MenuItem();
		instructionsItem.label = "Instructions";
		creditsItem = new MenuItem();
		creditsItem.label = "Credits";
		exitItem = new MenuItem();
		exitItem.label = "Exit";

		selectedIndex = 0; // select first menu item

		mainMenu = new MenuItem[]{
				newGameItem,
				settingsItem,
				highscoreItem,
				instructionsItem,
				creditsItem,
				exitItem};

		// Only mainMenu needs to exist at this point, because setMenu's first reference check
		// matches it before the still-null menus are compared.
		setMenu(mainMenu, MENUSTATE_MAIN);

		// define highscore menu
		backItem = new MenuItem();
		// This single item ends both the settings and difficulty menus, so activate treats index 3
		// as back in both.
		backItem.label = "<< Return";

		// The highscore, credits and instructions menus have no items; paint draws their content
		// directly, and any key or Back leaves them.
		highscoreMenu = new MenuItem[]{} ;

		// define credits menu
		creditsMenu = new MenuItem[]{} ;

		// define instructions menu
		instructionsMenu = new MenuItem[]{};

		soundItem = new MenuItem();
		soundItem.label = "Sound";
		performanceItem  = new MenuItem();
		performanceItem.label = "Performance";

		// All three branches build the same item; the on-screen value is filled in from SaveData
		// when the settings menu opens.
		int radarSetting = SaveData.getRadarMode();
		if(radarSetting == 0) {

			radarItem = new MenuItem();
			radarItem.label = "Radar";
		}
		else if(radarSetting == 1) {
			radarItem = new MenuItem();
			radarItem.label = "Radar";
		}
		else {
			radarItem = new MenuItem();
			radarItem.label = "Radar";
		}

		// set settings menu
		settingsMenu = new MenuItem[]{
				soundItem,
				performanceItem,
				radarItem,
				backItem,
				};


		// difficulty menu items
		easyItem = new MenuItem();
		easyItem.label = "Easy";
		mediumItem = new MenuItem();
		mediumItem.label = "Medium";
		hardItem = new MenuItem();
		hardItem.label = "Hard";

		difficultyMenu = new MenuItem[] {
				easyItem,
				mediumItem,
				hardItem,
				backItem};




		//wrap credits information text
		creditsScroll = new TextList() {


			// A growable array: count slots are in use out of capacity, which starts at 20.
			private String[] lines;
			private int count=0;
			private int capacity=20;

			{
				lines = new String[capacity];
			}

			public String get(int index) {
				return lines[index];
			}
			public int size() {
				return count;
			}
			public void add(String text) {
				// A full array doubles, e.g. the 21st add copies 20 lines into a new array of 40.
				if(count==capacity) {
					capacity *= 2;
					String[] newArray = new String[capacity];
					for(int i=0;i<count;i++) newArray[i] = lines[i];
					lines = newArray;
				}
				lines[count] = text;
				count++;
			}
		};

		instructionsScroll = new TextList() {

			private String[] lines;
			private int count=0;
			private int capacity=20;

			{
				lines = new String[capacity];
			}

			public String get(int index) {
				return lines[index];
			}
			public int size() {
				return count;
			}
			public void add(String text) {
				if(count==capacity) {
					capacity *= 2;
					String[] newLines = new String[capacity];
					for(int i=0;i<count;i++) newLines[i] = lines[i];
					lines = newLines;
				}
				lines[count] = text;
				count++;
			}
		};


		// Each '\n' adds the current line even when it is empty, so the trailing newlines become
		// blank scroll lines.
		wrapText("Game Engine\nAlex Morgan\n\nEngine Enhancements\nSam Carter\n\nGame Graphics\nJordan Blake\n(C)2004 Sample Studio\n\n\n".toCharArray(), creditsScroll);
		wrapText("Use left/right/up/down to steer CopMan.\nCollect all bricks to advance to the next difficulty.\nWatch out for the police, or pick up powerups to eat them !\n\n".toCharArray(), instructionsScroll);

		// Register for commands
		setCommandListener(this);

		needsLayout = true;
	}

	/**
	 * Repeats UP in preference to DOWN once the delay has run out; keyReleased clears the held
	 * flags to stop it.
	 */
	public void tick() {
		// Auto-repeat
		if(repeatDelay<=0) {
			if(upHeld) moveUp();
			else if(downHeld) moveDown();
		} else repeatDelay--;
	}

	/**
	 * In text states, the list scrolls only while lines remain below the view, e.g. with 12 lines
	 * and 8 visible, offset stops at 4; in menus the selection wraps from the last item to the
	 * first.
	 */
	public void moveDown() {

		if(menuState == MENUSTATE_CREDITS) {
			if(creditsScroll.offset+visibleLines < creditsScroll.size()) {
				creditsScroll.offset++;
			}
		}
		else if(menuState == MENUSTATE_INSTRUCTIONS) {
			if(instructionsScroll.offset+visibleLines < instructionsScroll.size()) {
				instructionsScroll.offset++;
			}
		}
		else {
			selectedIndex++;
			if(selectedIndex > currentMenu.length-1) selectedIndex = 0;
		}
	}

	public void moveUp() {

		if(menuState == MENUSTATE_CREDITS) {
			if(creditsScroll.offset>0) creditsScroll.offset--;
		}
		else if(menuState == MENUSTATE_INSTRUCTIONS) {
			if(instructionsScroll.offset>0) instructionsScroll.offset--;
		}
		else {
			selectedIndex--;
			if(selectedIndex < 0) selectedIndex = currentMenu.length-1;
		}
	}

	/**
	 * getGameAction maps device keys to game actions. UP and DOWN move at once and arm
	 * auto-repeat, FIRE activates, and any other key on the highscore, credits or instructions
	 * screens activates, which goes back to the main menu.
	 */
	public void keyPressed(int keyCode) {

		keyCode = getGameAction(keyCode);

		if(keyCode == Canvas.UP) {
			upHeld = true;
			moveUp();
			repeatDelay=3;
		} else if(keyCode == Canvas.DOWN) {
			downHeld = true;
			moveDown();
			repeatDelay=3;
		} else if(keyCode == Canvas.FIRE) {
			activate();
		} else {
			if(
					(menuState == MENUSTATE_HIGHSCORE) ||
					(menuState == MENUSTATE_CREDITS) ||
					(menuState == MENUSTATE_INSTRUCTIONS)) activate();
		}
	}

	public void keyReleased(int keyCode) {
		keyCode = getGameAction(keyCode);

		if(keyCode == Canvas.UP) {
			upHeld = false;
		} else if(keyCode == Canvas.DOWN) {
			downHeld = false;
		}
	}

	/**
	 * Select and Change both activate the current item, and Back from any non-main state returns
	 * to the main menu.
	 */
	public void commandAction(Command c, Displayable s) {
		if(c == selectCommand || c == changeCommand) {
			activate();
		} else if(c == backCommand) {
			if(menuState == MENUSTATE_HIGHSCORE) {
				setMenu(mainMenu, MENUSTATE_MAIN);
			} else if(menuState == MENUSTATE_CREDITS) {
				setMenu(mainMenu, MENUSTATE_MAIN);
			} else if(menuState == MENUSTATE_INSTRUCTIONS) {
				setMenu(mainMenu, MENUSTATE_MAIN);
			} else if (menuState == MENUSTATE_DIFFICULTY) {
				setMenu(mainMenu, MENUSTATE_MAIN);
			} else if(menuState == MENUSTATE_SETTINGS) {
				setMenu(mainMenu, MENUSTATE_MAIN);
			}
		}
	}

	private void activate() {

		if(menuState == MENUSTATE_MAIN) {

			// With resume shown, every main entry sits one index later, e.g. selectedIndex 1 is
			// New game. Choosing resume calls setResumeEnabled(false), which resets selectedIndex
			// to 0, and since the comparisons below start at 0+1, none of them match.
			int offset=0;
			if(resumeEnabled) {
				offset=1;

				if(selectedIndex == 0) {
					setResumeEnabled(false);
					game.resumeGame();
				}
			}

			if(selectedIndex == 0+offset) {
				setMenu(difficultyMenu, MENUSTATE_DIFFICULTY);
				selectedIndex = 0;
			}
			else if(selectedIndex == 1+offset) {

				// Settings values are reread from SaveData each time the menu opens, so the labels
				// match what is stored.
				soundItem.value = SaveData.getSoundEnabled()==1?"on":"off";
				performanceItem.value = SaveData.getSpeedLevel()==0?"low":"high";

				int radarSetting = SaveData.getRadarMode();
				if(radarSetting == 0) {
					radarItem.value ="off";
				}
				else if(radarSetting == 1) {
					radarItem.value ="all";
				}
				else {
					radarItem.value ="basic";
				}
				setMenu(settingsMenu, MENUSTATE_SETTINGS);
			}
			else if(selectedIndex == 2+offset) {
				setMenu(highscoreMenu, MENUSTATE_HIGHSCORE);
			}
			else if(selectedIndex == 3+offset) {
				instructionsScroll.offset = 0;
				setMenu(instructionsMenu, MENUSTATE_INSTRUCTIONS);
			}
			else if(selectedIndex == 4+offset) {
				creditsScroll.offset = 0;
				setMenu(creditsMenu, MENUSTATE_CREDITS);
			}
			else if(selectedIndex == 5+offset) game.exitApp();

		} else if(menuState == MENUSTATE_DIFFICULTY) {

			// Indexes 0 to 2 (Easy, Medium, Hard) go to game.startLevel as the difficulty, and 3
			// is backItem.
			if(selectedIndex == 3) {
				setMenu(mainMenu, MENUSTATE_MAIN);
			}
			else {
				game.startLevel(selectedIndex);
				setMenu(mainMenu, MENUSTATE_MAIN);
			}

		} else if (menuState == MENUSTATE_HIGHSCORE) {

			setMenu(mainMenu, MENUSTATE_MAIN);

		}  else if(menuState == MENUSTATE_SETTINGS) { // settings menu...

			// Sound becomes 1 only from 0; any other stored value becomes 0.
			if(selectedIndex == 0) { // Sound

				// toggle sound enabled
				if(SaveData.getSoundEnabled()==0) {
					SaveData.setSoundEnabled(1);
				} else {
					SaveData.setSoundEnabled(0);
				}
				// The label is reread from SaveData rather than taken from the value just written.
				soundItem.value = SaveData.getSoundEnabled()==1?"on":"off";

			} else if(selectedIndex == 1) { // Performance

				// toggle high / low performance

				if(SaveData.getSpeedLevel() == 0) {
					SaveData.setSpeedLevel(1);
				} else {
					SaveData.setSpeedLevel(0);
				}

				performanceItem.value = SaveData.getSpeedLevel()==0?"low":"high";


			} else if(selectedIndex == 2) { // Radar


				// toggle basic radar / advanced / off
				int radarSetting = SaveData.getRadarMode();

				if(radarSetting == 0) {
					radarSetting = 2;
				}
				else if(radarSetting == 1) {
					radarSetting = 0;
				}
				else {
					radarSetting = 1;
				}

				SaveData.setRadarMode(radarSetting);

				if(radarSetting == 0) {
					radarItem.value ="off";
				}
				else if(radarSetting == 1) {
					radarItem.value ="all";
				}
				else {
					radarItem.value ="basic";
				}




			} else { // Back
				setMenu(mainMenu, MENUSTATE_MAIN);
			}

		} else if(menuState == MENUSTATE_CREDITS) {

			setMenu(mainMenu, MENUSTATE_MAIN);

		} else if(menuState == MENUSTATE_INSTRUCTIONS) {

			setMenu(mainMenu, MENUSTATE_MAIN);

		}
	}


	/**
	 * Every switch resets the selection to the top. The main menu shows only Select, settings
	 * shows Back and Change, difficulty shows Back and Select, and the text screens show only
	 * Back.
	 */
	private void setMenu(MenuItem[] menu, int stateId) {
		currentMenu = menu;
		selectedIndex = 0;
		menuState = stateId;

		if(menu == mainMenu) {
			addCommand(selectCommand);
			removeCommand(changeCommand);
			removeCommand(backCommand);
		} else if(menu == settingsMenu) {
			addCommand(backCommand);
			addCommand(changeCommand);
			removeCommand(selectCommand);
		} else if(menu == difficultyMenu) {
			addCommand(backCommand);
			removeCommand(changeCommand);
			addCommand(selectCommand);
		} else {
			addCommand(backCommand);
			removeCommand(changeCommand);
			removeCommand(selectCommand);
		}
	}


	public void paint(Graphics g) {

		if(needsLayout) {
			lineHeight = font.getHeight();
			visibleLines = height / lineHeight;
			int menuHeight = mainMenu.length*lineHeight;
			// Centers the main menu vertically, e.g. height 208, lineHeight 16 and 6 items give
			// 104 - 48 = 56.
			menuTop = height/2-menuHeight/2;

			needsLayout = false;
		}

		g.setFont(font);

		// clear
		g.setColor(254,215,0);
		g.fillRect(0,0,width,height);

		// draw text

		if(menuState == MENUSTATE_HIGHSCORE) {

			g.setColor(50,50,200);

			int[] highscores = SaveData.getHighScores();
			for(int i=0;i<5;i++) {
				g.drawString(Integer.toString(i+1) + ": " +  Integer.toString(highscores[i]), margin, 10 + i * lineHeight, 0);
			}

		} else if (menuState == MENUSTATE_CREDITS) {

			g.setColor(50,50,200);
			drawScroll(g, creditsScroll);

		} else if( menuState == MENUSTATE_INSTRUCTIONS) {

			g.setColor(50,50,200);
			drawScroll(g, instructionsScroll);
		}

		int itemY;


		// The empty text-screen menus draw no items, so only their text appears.
		for(int i=0;i<currentMenu.length;i++) {

			MenuItem item = currentMenu[i];
			String text = item.label;
			itemY = menuTop + lineHeight * i;


			// Draw normal menu items
			if(selectedIndex == i) {
				g.setColor(255,20,20);
			} else {
				g.setColor(50,50,200);
			}

			g.drawString(text, margin, itemY, 0);
			// The TOP | RIGHT anchor right-aligns the value against the margin.
			if(item.value != null) g.drawString(item.value, width-margin, itemY, Graphics.TOP | Graphics.RIGHT);
		}
	}

	// splits text into lines at \n,
	// soft breaks at spaces within a line.
	private void wrapText(char[] text, TextList list) {

		// lastSpace is the 1-based position in the current line just past its most recent space,
		// and 0 means the line has no space yet.
		int lastSpace = 0;
		String currentLine = "";
		int lineLength = 0;

		for(int i=0; i<text.length; i++) {

			// add to line
			if(text[i] == '\n') {

				list.add(currentLine);

				currentLine = "";
				lineLength = 0;
				lastSpace = 0; // don't backtrack into previous lines
				continue;

			} else if(text[i] == '\r') {

				continue;
			}

			// don't add spaces first
			if(!(text[i] == ' ' && currentLine == "")) {

				currentLine = currentLine + text[i];
				lineLength++;
				if(text[i] == ' ') {
					lastSpace = lineLength;
				}
				// end of line?
				if(font.stringWidth(currentLine) > textWidth ) {

					// With no space to break at, the line is cut right after the character that
					// made it too wide.
					if(lastSpace == 0) { // no space found, just break
						list.add(currentLine);
						currentLine = "";
						lastSpace = 0;
						lineLength = 0;
					} else {// break at last space
						// Moves i back to the space, so the loop's i++ resumes after it, e.g.
						// lineLength 10 and lastSpace 6 move i back 4; the added line keeps its
						// trailing space.
						i = i - (lineLength-lastSpace);
						list.add(currentLine.substring(0, lastSpace));

						currentLine = "";
						lastSpace = 0;
						lineLength = 0;
					}
				}
			}
		}

		// Adds the text that follows the last newline.
		if(!currentLine.equals("")) {
			list.add(currentLine);
		}
	}


	/**
	 * Draws up to visibleLines lines from offset, starting at y 15. A row at y 10 or less, or at
	 * height - 10 or more, is skipped but still takes up its line, e.g. height 128 with lineHeight
	 * 13 draws rows up to 106 and skips 119.
	 */
	public void drawScroll(Graphics g, TextList list) {

		int textY = 15;

		for(int i=list.offset;i<list.size() && i<list.offset+visibleLines;i++) {

			String text = list.get(i);

			if(textY<=10 || textY>=height-10) {
				textY+=lineHeight;
				continue;
			}

			g.drawString(text, margin, textY, 0 );
			textY+=lineHeight;
		}
	}


	/**
	 * Resets the selection and passes the current menuState on, so currentMenu becomes the new
	 * main array while the state value stays as it was.
	 */
	public void setResumeEnabled(boolean enabled) {

		// refresh main menu if needed
		if(enabled) {
			mainMenu = new MenuItem[]{
					resumeItem,
					newGameItem,
					settingsItem,
					highscoreItem,
					instructionsItem,
					creditsItem,
					exitItem};
		} else {
			mainMenu = new MenuItem[]{
					newGameItem,
					settingsItem,
					highscoreItem,
					instructionsItem,
					creditsItem,
					exitItem};
		}

		resumeEnabled = enabled;
		setMenu(mainMenu, menuState);
	}
}
