/*
 * Runs an isometric maze-chase game on a MIDP Canvas. The constructor loads the images, and
 * startNewGame resets the session and calls startLevel. startLevel picks a floor layout from
 * TileMap, fills the static screenX and screenY position tables, paints a one-pixel-per-tile
 * minimap and sets difficulty. The field state selects the phase: 2 is the level intro, 1 is play
 * and 3 is game over. handleFirePress moves from 2 to 1, or ends the game from 3. While state is
 * 1, each tick call runs updateGame to move, score and collide, and paint routes to drawGame; keys
 * only queue nextDir for updateGame to apply.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CopManCanvas extends Canvas {
    /**
     * Allocated only when the device does not double-buffer. In that case paint draws into this
     * image and copies it to the screen; a null value means paint draws straight onto the screen
     * Graphics.
     */
    private Image offscreenBuffer = isDoubleBuffered() ? null : Image.createImage(getWidth(), getHeight());
    /**
     * Phase selector read by tick, paint and handleFirePress: 1 is play, 2 is level intro, 3 is
     * game over. It stays 0 until startNewGame runs, and paint draws nothing in that case.
     */
    private int state = 0;
    public TileMap levelGen = new TileMap();
    /**
     * Map size in tiles, set by startLevel to 31 rows and 28 columns; every table indexed
     * [row][col] is sized from these.
     */
    private static int rows;
    private static int cols;
    /**
     * Horizontal pixel step between neighbouring tiles. The matching vertical step is the fixed 6
     * used in startLevel, so positions move 2 pixels across for each pixel down.
     */
    private int tileSize = 12;
    /**
     * Pixel position of each tile, indexed [row][col]. recenterMap shifts every entry by the same
     * amount to scroll the view, and actors read their positions back from these tables.
     */
    public static int[][] screenY;
    public static int[][] screenX;
    public Font font;
    /**
     * Tile codes from TileMap.loadLevel, indexed [row][col]. updateGame treats codes above 15 as
     * passable, 19 as a pellet, 20 as a power pill and 17 as a portal, and rewrites eaten tiles to
     * 21.
     */
    public static byte[][] mapData;
    private PacmanSprite player;
    private Ghost[] ghosts = new Ghost[5];
    /**
     * Draw order of ghost indexes. resetActors restores it to 0..3, and drawGame swaps neighbours
     * by y so that lower ghosts tend to be drawn later.
     */
    public int[] ghostOrder = new int[5];
    public int skillLevel;
    /**
     * Direction codes shared by both fields: 0 none, 1 left, 2 right, 3 up, 4 down. nextDir holds
     * the last key pressed and turnDir the direction actually being followed.
     */
    public static int turnDir = 0;
    public static int nextDir = 0;
    /**
     * One flag per extra-life threshold (10000, 25000 and 50000 points), so each threshold can
     * award a life at most once per game.
     */
    private boolean[] bonusAwarded = new boolean[]{false, false, false};
    private boolean bonusPending;
    private boolean repositionNeeded;
    public boolean powered;
    public boolean dying;
    public boolean paused = false;
    public long powerStartTime;
    public boolean blink;
    public long powerDuration = 0L;
    public int screenWidth;
    public int screenHeight;
    public int[] ghostScores = new int[4];
    public int frameTick = 0;
    public int bannerX = 0;
    public int bannerY = 0;
    public boolean bannerFlip = false;
    public int comboCount = 0;
    public int score = 0;
    public int totalPellets = 0;
    public int pelletsEaten = 0;
    public int speedBonus = 0;
    public int bonusFrame = 0;
    public boolean repositioned = false;
    /**
     * Recentering box in pixels. When the player's tile position leaves it, updateGame sets
     * repositionNeeded and the map is shifted back around the screen centre.
     */
    public int maxX;
    public int minX;
    public int maxY;
    public int minY;
    private Image[] tileImages;
    private Image[] pacFrames;
    private Image bannerImageA = null;
    private Image bannerImageB = null;
    public Image lifeImage = null;
    public Image dollarImage = null;
    public Image powerImage = null;
    public Image gameOverImage = null;
    public Image brickImage;
    public Image[] ghostDownFrames = new Image[6];
    public Image[] ghostLeftFrames = new Image[6];
    public Image[] ghostUpFrames = new Image[6];
    public Image[] ghostRightFrames = new Image[6];
    public Image eyesDown = null;
    public Image eyesLeft = null;
    public Image eyesUp = null;
    public Image eyesRight = null;
    public Image radarImage = null;
    public Image[] ghostRadarImages = new Image[2];
    public Image[] pillImages = new Image[4];
    public Image minimapImage = null;
    public int[] ghostSlots = new int[4];
    /**
     * Per-tile vertical bob offset and its direction for pellet sprites; drawGame reverses the
     * direction at 3 and -1.
     */
    public int[][] dotJitter;
    public int[][] dotJitterDir;
    /**
     * Each ghost's normal speedClass, kept so updateGhostFrames can restore it after a power-up
     * has forced every ghost to class 1.
     */
    public int[] savedGhostSpeed = new int[4];
    public int tickCount = 0;
    public int tempIndex;
    public int animFrame = 0;
    public int lives;
    public int viewRowStart;
    public int viewRowEnd;
    public int viewColStart;
    public int viewColEnd;
    /**
     * Portal tiles found by startLevel. Only entries 0 and 1 are used as the teleport pair, sorted
     * so that entry 0 has the smaller column.
     */
    public int[] portalCol = new int[3];
    public int[] portalRow = new int[3];
    /**
     * Visible window size in tiles, computed in startLevel and used by drawGame to limit the tile
     * loop.
     */
    public int viewRowCount;
    public int viewColCount;
    /**
     * Horizontal pixel shift added to the player and to ghosts when their pixel position is
     * rebuilt from a tile position.
     */
    public int ghostOffsetX = 8;
    public int cameraCol;
    public int cameraRow;
    /**
     * Counts updateGame calls. When it passes 2 it resets to 0, so animation and power-timeout
     * checks run on every third call.
     */
    public byte moveTick = 0;
    /**
     * Radar style from SaveData: 1 draws the minimap image, 2 draws only an outline, and any other
     * value hides the radar; player and ghost markers appear in both 1 and 2.
     */
    public int radarMode = 2;
    public int spareFlag = 0;
    public int spareTimer = 0;
    /**
     * Floating score icons. Only the diagonal entries [i][i] hold positions, with i cycling 0..3
     * through eventIndex. eventType picks the image: 0 dollar, 1 eyes, 2 power.
     */
    public int[][] eventX = new int[5][5];
    public int[][] eventY = new int[5][5];
    public int[] eventType = new int[5];
    public int lineCount;
    public int scrollOffset;
    public int level = 0;
    public String[] levelNames = new String[]{"Lobby of Plenty", "Security Central", "Corridors of Doom", "Haunted Office", "The Vault"};
    /**
     * How many times each of the five floor layouts has been entered this game; the intro shows it
     * as "Floor n".
     */
    public byte[] floorCounts;
    public int floor;
    public int eventIndex = 0;
    public int difficulty;
    public long spareTime = 0L;
    public int pelletAnimFrame = 0;
    private CopMan3D copMan;

    /**
     * Measures the screen, sets the recentering box 20 pixels in from the top and left edges and
     * 30 in from the right and bottom, then loads every image. A failed load is only printed, so
     * that image and every image after it in the try block stay null.
     */
    public CopManCanvas(CopMan3D copMan) {
        this.copMan = copMan;
        screenWidth = getWidth();
        screenHeight = getHeight();
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // Number of small-font text lines that fit on the screen.
        lineCount = screenHeight / font.getHeight();
        scrollOffset = 0;
        minX = 20;
        maxX = screenWidth - 30;
        minY = 20;
        maxY = screenHeight - 30;
        try {
            tileImages = new Image[ImagePaths.tileImagePaths.length];
            for (int index = 0; index < tileImages.length; index++) {
                tileImages[index] = Image.createImage(ImagePaths.tileImagePaths[index]);
            }
            pacFrames = new Image[ImagePaths.pacmanImagePaths.length];
            for (int index = 0; index < pacFrames.length; index++) {
                pacFrames[index] = Image.createImage(ImagePaths.pacmanImagePaths[index]);
            }
            int ghostNumber = 0;
            // Slots 0 to 3 hold each ghost's own frames, and slot 4 holds the set that
            // updateGhostFrames gives every ghost while powered. Files are numbered from 1, so
            // slot 4 loads ghost5.
            for (int slot = 0; slot < 5; slot++) {
                ++ghostNumber;
                ghostLeftFrames[slot] = Image.createImage("/ghost" + ghostNumber + "_left.png");
                ghostDownFrames[slot] = Image.createImage("/ghost" + ghostNumber + "_down.png");
                ghostRightFrames[slot] = Image.createImage("/ghost" + ghostNumber + "_right.png");
                ghostUpFrames[slot] = Image.createImage("/ghost" + ghostNumber + "_up.png");
            }
            eyesLeft = Image.createImage("/eyes_left.png");
            eyesDown = Image.createImage("/eyes_down.png");
            eyesRight = Image.createImage("/eyes_right.png");
            eyesUp = Image.createImage("/eyes_up.png");
            ghostRadarImages[0] = Image.createImage("/ghost_radar.png");
            ghostRadarImages[1] = Image.createImage("/ghost4_radar.png");
            radarImage = Image.createImage("/copman-radar.png");
            brickImage = Image.createImage("/brick.png");
            dollarImage = Image.createImage("/dollar.png");
            powerImage = Image.createImage("/powerup.png");
            gameOverImage = Image.createImage("/gameover.png");
            lifeImage = Image.createImage("/life.png");
            bannerImageA = Image.createImage("/midimg1.png");
            bannerImageB = Image.createImage("/midimg2.png");
            pillImages[0] = Image.createImage("/ppill1.png");
            pillImages[1] = Image.createImage("/ppill2.png");
            pillImages[2] = Image.createImage("/ppill3.png");
            pillImages[3] = Image.createImage("/ppill4.png");
        } catch (Exception ex) {
            System.err.println("Problem loading LoadGraphics() images " + ex);
        }
    }

    /**
     * Builds the next level. It picks a floor, loads its tiles, derives screen positions, the
     * minimap and the portals, raises level and difficulty, then places the actors and centres the
     * view. floorCounts and skillLevel must already be set by startNewGame.
     */
    public void startLevel() {
        pelletsEaten = 0;
        totalPellets = 0;
        bonusPending = false;
        Random random = new Random();
        // level still counts completed levels here, since it is incremented further down. Levels
        // 2, 4, 6 and 8 introduce floors 2 to 5 in turn, and later levels pick at random among the
        // floors already reached. For example, level 5 gives 1 + |r % 3|, which is floor 1, 2 or
        // 3; levels 0 and 1 give floor 1.
        if (level == 8) {
            floor = 5;
        } else if (level > 8) {
            floor = 1 + Math.abs(random.nextInt() % 5);
        } else if (level == 6) {
            floor = 4;
        } else if (level > 6) {
            floor = 1 + Math.abs(random.nextInt() % 4);
        } else if (level == 4) {
            floor = 3;
        } else if (level > 4) {
            floor = 1 + Math.abs(random.nextInt() % 3);
        } else if (level == 2) {
            floor = 2;
        } else if (level > 2) {
            floor = 1 + Math.abs(random.nextInt() % 2);
        } else {
            floor = 1;
        }
        // floor is 1-based while floorCounts is 0-based.
        floorCounts[floor - 1]++;
        mapData = levelGen.loadLevel(floor);
        // Every loop below indexes mapData with these sizes, so the layout returned for each floor
        // must be at least 31 by 28.
        cols = 28;
        rows = 31;
        // Starts the intro banner just off the left edge; drawLevelIntro slides it right one pixel
        // per frame.
        bannerX = 0 - bannerImageA.getWidth();
        // Each map row steps 6 pixels down, so a 208-pixel screen shows 34 rows.
        viewRowCount = screenHeight / 6;
        // Columns run diagonally in the isometric layout, so the screen diagonal is divided by the
        // tile width. For example, 176 by 208 gives a diagonal of sqrt(74240) = 272, which is 22
        // columns.
        viewColCount = distance(screenWidth, screenHeight) / tileSize;
        screenY = new int[rows][cols];
        screenX = new int[rows][cols];
        int leftX = (screenWidth / 2) - (tileSize / 2);
        int topY = 0;
        int portalIndex = 0;
        // Minimap with one pixel per tile on a green background. Tiles with code 15 or above are
        // marked white.
        Image image = Image.createImage(cols, rows);
        Graphics graphics = image.getGraphics();
        graphics.setColor(9, 127, 20);
        graphics.fillRect(0, 0, cols, rows);
        // Lay out the tiles isometrically while painting the minimap one pixel per tile
        for (int row = 0; row < rows; row++) {
            // Each row starts one tile further left and 6 pixels lower, and each column moves one
            // tile right and 6 down. The result is screenX = W/2 + 5 + 12(col - row) and screenY =
            // 6(row + col + 1); for W = 176, tile (0,0) lands at (93, 6).
            leftX -= tileSize;
            topY += 6;
            int rowLeftX = leftX - 1;
            int rowTopY = topY;
            for (int col = 0; col < cols; col++) {
                if (mapData[row][col] >= 15) {
                    graphics.setColor(255, 255, 255);
                    graphics.drawLine(col, row, col, row);
                }
                rowLeftX += tileSize;
                rowTopY += 6;
                screenY[row][col] = rowTopY - 6;
                screenX[row][col] = rowLeftX + tileSize;
                // Records portal positions in up to three slots and counts pellets; totalPellets
                // is the target that updateGame compares against to finish the level.
                switch (mapData[row][col]) {
                    case 17:
                        portalRow[portalIndex] = row;
                        portalCol[portalIndex] = col;
                        portalIndex++;
                        break;
                    case 19:
                        totalPellets++;
                        break;
                    default:
                        break;
                }
            }
        }
        // Sorts the pair so that portal 0 is on the left. updateGame relies on this when it places
        // travellers at portalCol[1]-1 and portalCol[0]+1, the tiles just inside each portal.
        if (portalCol[0] > portalCol[1]) {
            int tempCol = portalCol[0];
            int tempRow = portalRow[0];
            portalCol[0] = portalCol[1];
            portalRow[0] = portalRow[1];
            portalCol[1] = tempCol;
            portalRow[1] = tempRow;
        }
        graphics.setColor(84, 208, 250);
        // Draws 3 by 3 cyan markers centred on the two portals in the minimap.
        for (int portal = 0; portal < 2; portal++) {
            graphics.fillRect(portalCol[portal] - 1, portalRow[portal] - 1, 3, 3);
        }
        // The actors are created on the first level only; later levels reuse them and only
        // reposition them.
        if (player == null || ghosts == null) {
            initGhosts();
        }
        // Copying the mutable drawing into a new image gives an immutable minimap for drawGame to
        // blit.
        minimapImage = Image.createImage(image);
        level++;
        // Skill 0, 1 and 2 add bases of 1, 10 and 15 to the new level number. For example, skill 1
        // on level 3 gives difficulty 13.
        switch (skillLevel) {
            case 0:
                difficulty = 1 + level;
                break;
            case 1:
                difficulty = 10 + level;
                break;
            case 2:
                difficulty = 15 + level;
                break;
            default:
                break;
        }
        // A power-up lasts 20 seconds minus half a second per difficulty point, with a floor of 5
        // seconds. Difficulty 13 gives 13500 ms, and any difficulty of 30 or more gives 5000.
        powerDuration = 20000 - (500 * difficulty);
        if (powerDuration < 5000L) {
            powerDuration = 5000L;
        }
        // The order matters. resetActors reads the fresh screenX and screenY tables,
        // updateGhostSpeeds reads the new difficulty, and recenterMap then shifts every table so
        // the player's tile is at the screen centre.
        resetActors();
        updateGhostSpeeds();
        recenterMap();
    }

    public void resetTurns() {
        nextDir = 0;
        turnDir = 0;
    }

    /**
     * Clears the power state, places the player at the spawn point from levelGen, and puts the
     * four ghosts in row 15 at columns 13 to 16, each facing up, unscared and in its own colour.
     */
    public void resetActors() {
        powered = false;
        updateGhostFrames();
        player.column = levelGen.spawnRow;
        player.row = levelGen.spawnCol;
        player.x = screenX[player.row][player.column] + ghostOffsetX;
        player.y = screenY[player.row][player.column];
        player.maxColumn = player.column + 1;
        player.maxRow = player.row;
        player.laneChanges = 0;
        player.stepX = 0;
        player.stepY = 0;
        // The player steps 4 pixels across and 2 down, keeping the 12:6 ratio of the tile grid so
        // diagonal movement stays on the tile lines.
        player.speedX = 4;
        player.speedY = 2;
        player.direction = 0;
        for (int index = 0; index < 4; index++) {
            ghosts[index].column = 13 + index;
            ghosts[index].row = 15;
            ghosts[index].drawOffsetX = -8;
            ghosts[index].drawOffsetY = -13;
            ghosts[index].mode = (byte) index;
            ghosts[index].x = screenX[ghosts[index].row][ghosts[index].column];
            ghosts[index].y = screenY[ghosts[index].row][ghosts[index].column];
            ghostOrder[index] = index;
            ghosts[index].lastDirection = 0;
            // Each ghost first aims one row above its start, the same as the target resetGhost
            // sets.
            ghosts[index].targetRow = ghosts[index].row - 1;
            ghosts[index].direction = 0;
            ghosts[index].scared = false;
        }
    }

    /**
     * Gives every tile a random pellet bob offset and direction so pellets move out of step, then
     * creates the four ghosts and the player.
     */
    public void initGhosts() {
        dotJitter = new int[rows][cols];
        dotJitterDir = new int[rows][cols];
        Random random = new Random();
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                dotJitter[row][col] = Math.abs(random.nextInt()) % 5;
                if (dotJitter[row][col] >= 4) {
                    dotJitterDir[row][col] = -1;
                } else {
                    dotJitterDir[row][col] = 1;
                }
            }
        }
        for (int index = 0; index < 4; index++) {
            ghosts[index] = new Ghost(ghostRightFrames[index], ghostDownFrames[index], ghostLeftFrames[index], ghostUpFrames[index]);
        }
        // Difficulty may not be set for the new level yet; startLevel calls updateGhostSpeeds
        // again once it is.
        updateGhostSpeeds();
        player = new PacmanSprite(pacFrames);
    }

    /**
     * Difficulty sets each ghost's speedClass (1 slow, 2 normal, 3 fast). Higher difficulty moves
     * ghost 0 up first, then 1, 2 and 3. For example, difficulty 18 gives 1,2,2,2. The classes are
     * saved so they can be restored after a power-up.
     */
    public void updateGhostSpeeds() {
        if (difficulty > 40) {
            ghosts[0].speedClass = 3;
            ghosts[1].speedClass = 3;
            ghosts[2].speedClass = 3;
            ghosts[3].speedClass = 3;
        } else if (difficulty > 35) {
            ghosts[0].speedClass = 3;
            ghosts[1].speedClass = 3;
            ghosts[2].speedClass = 3;
            ghosts[3].speedClass = 2;
        } else if (difficulty > 30) {
            ghosts[0].speedClass = 3;
            ghosts[1].speedClass = 3;
            ghosts[2].speedClass = 2;
            ghosts[3].speedClass = 2;
        } else if (difficulty > 25) {
            ghosts[0].speedClass = 3;
            ghosts[1].speedClass = 2;
            ghosts[2].speedClass = 2;
            ghosts[3].speedClass = 2;
        } else if (difficulty > 20) {
            ghosts[0].speedClass = 2;
            ghosts[1].speedClass = 2;
            ghosts[2].speedClass = 2;
            ghosts[3].speedClass = 2;
        } else if (difficulty > 15) {
            ghosts[0].speedClass = 1;
            ghosts[1].speedClass = 2;
            ghosts[2].speedClass = 2;
            ghosts[3].speedClass = 2;
        } else if (difficulty > 10) {
            ghosts[0].speedClass = 1;
            ghosts[1].speedClass = 1;
            ghosts[2].speedClass = 2;
            ghosts[3].speedClass = 2;
        } else if (difficulty > 5) {
            ghosts[0].speedClass = 1;
            ghosts[1].speedClass = 1;
            ghosts[2].speedClass = 1;
            ghosts[3].speedClass = 2;
        } else {
            ghosts[0].speedClass = 1;
            ghosts[1].speedClass = 1;
            ghosts[2].speedClass = 1;
            ghosts[3].speedClass = 1;
        }
        for (int index = 0; index < 4; index++) {
            savedGhostSpeed[index] = ghosts[index].speedClass;
        }
        updateGhostSteps();
    }

    /**
     * Turns each ghost's speedClass into pixel steps: class 3 is 6 and 3, class 2 is 4 and 2, and
     * anything else is 2 and 1. Each pair keeps the grid's 2:1 ratio.
     */
    public void updateGhostSteps() {
        for (int index = 0; index < 4; index++) {
            if (ghosts[index].speedClass == 3) {
                ghosts[index].speedX = 6;
                ghosts[index].speedY = 3;
            } else if (ghosts[index].speedClass == 2) {
                ghosts[index].speedX = 4;
                ghosts[index].speedY = 2;
            } else {
                ghosts[index].speedX = 2;
                ghosts[index].speedY = 1;
            }
        }
    }

    /**
     * Sends an eaten ghost back to the pen as eyes, at row 15, column 13.
     */
    public void resetGhost(int ghostIndex) {
        ghosts[ghostIndex].column = 13;
        ghosts[ghostIndex].row = 15;
        ghosts[ghostIndex].x = screenX[15][13];
        ghosts[ghostIndex].y = screenY[15][13];
        // Aims the eyes one row up, the same start as resetActors.
        ghosts[ghostIndex].targetRow = 14;
        ghosts[ghostIndex].targetColumn = 13;
        ghosts[ghostIndex].lastDirection = 0;
        ghosts[ghostIndex].setImages(eyesRight, eyesDown, eyesLeft, eyesUp);
        ghosts[ghostIndex].scared = true;
    }

    /**
     * While powered, every ghost takes the slot 4 frames and keeps the speedClass set by
     * updateGame, which is 1. Otherwise each ghost gets its own frames back and its saved class.
     * Both branches recompute the pixel steps from the classes.
     */
    public void updateGhostFrames() {
        if (powered) {
            for (int index = 0; index < 4; index++) {
                ghosts[index].setImages(ghostRightFrames[4], ghostDownFrames[4], ghostLeftFrames[4], ghostUpFrames[4]);
            }
            updateGhostSteps();
        } else {
            for (int index = 0; index < 4; index++) {
                ghosts[index].setImages(ghostRightFrames[index], ghostDownFrames[index], ghostLeftFrames[index], ghostUpFrames[index]);
                ghosts[index].speedClass = savedGhostSpeed[index];
            }
            updateGhostSteps();
        }
    }

    /**
     * Shifts every tile position so the player's tile sits at the screen centre, then rebuilds the
     * actors' pixel positions from their tiles plus their sub-tile offsets. It also clears
     * laneChanges and rowChanges, which drawGame uses for its camera.
     */
    public void recenterMap() {
        player.laneChanges = 0;
        player.rowChanges = 0;
        int offsetX = (screenWidth / 2) - screenX[player.row][player.column];
        int offsetY = (screenHeight / 2) - screenY[player.row][player.column];
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                screenX[row][col] += offsetX;
                screenY[row][col] += offsetY;
            }
        }
        player.x = screenX[player.row][player.column] + ghostOffsetX + player.stepX;
        player.y = screenY[player.row][player.column] + player.stepY;
        for (int index = 0; index < 4; index++) {
            ghosts[index].x = screenX[ghosts[index].row][ghosts[index].column] + ghostOffsetX + ghosts[index].pixelX;
            ghosts[index].y = screenY[ghosts[index].row][ghosts[index].column] + ghosts[index].pixelY;
            // Moves the score icons with the map so they stay over the tile where they appeared.
            eventX[index][index] += offsetX;
            eventY[index][index] += offsetY;
        }
        repositioned = false;
        repositionNeeded = false;
    }

    /**
     * Integer Euclidean length, used for the screen diagonal in startLevel.
     */
    public static int distance(int dx, int dy) {
        return integerSqrt((dx * dx) + (dy * dy));
    }

    // Newton's method with a fixed number of iterations
    public static int integerSqrt(int value) {
        // Starting at 1, fifteen iterations are enough for screen-sized inputs. For example, 74240
        // reaches 272 and then stays there.
        int guess = 1;
        for (int iteration = 0; iteration < 15; iteration++) {
            guess = ((value / guess) + guess) / 2;
        }
        return guess;
    }

    /**
     * Only state 1 has per-tick work; the intro and game-over screens change only through paint
     * and handleFirePress.
     */
    public void tick() {
        if (state == 1) {
            updateGame();
        } else if (state == 2 || state == 3) {
        }
    }

    public void updateGame() {
        // Landing on one portal moves the player to the tile just inside the other portal. Because
        // it lands beside the portal rather than on it, the next call does not send the player
        // straight back. The jump also forces a recenter.
        if (player.column == portalCol[0] && player.row == portalRow[0]) {
            player.column = portalCol[1] - 1;
            player.row = portalRow[1];
            repositionNeeded = true;
        } else if (player.column == portalCol[1] && player.row == portalRow[1]) {
            player.column = portalCol[0] + 1;
            player.row = portalRow[0];
            repositionNeeded = true;
        }
        // Every third call advances the sprite and pill animation, snaps stray ghosts and checks
        // the power timer.
        moveTick++;
        if (moveTick > 2) {
            animFrame++;
            if (animFrame >= 4) {
                animFrame = 0;
            }
            pelletAnimFrame++;
            if (pelletAnimFrame > 3) {
                pelletAnimFrame = 0;
            }
            for (int index = 0; index < 4; index++) {
                // A ghost whose x and y are both outside -10 to +20 pixels of its tile position is
                // snapped back onto that tile.
                if ((ghosts[index].x < screenX[ghosts[index].row][ghosts[index].column] - 10 || ghosts[index].x > screenX[ghosts[index].row][ghosts[index].column] + 20) && (ghosts[index].y < screenY[ghosts[index].row][ghosts[index].column] - 10 || ghosts[index].y > screenY[ghosts[index].row][ghosts[index].column] + 20)) {
                    ghosts[index].x = screenX[ghosts[index].row][ghosts[index].column];
                    ghosts[index].y = screenY[ghosts[index].row][ghosts[index].column];
                }
            }
            // Power ends powerDuration milliseconds after the last pill eaten. Ghosts lose scared,
            // and updateGhostFrames restores their frames and saved speeds.
            if (powered && powerStartTime + powerDuration < System.currentTimeMillis()) {
                powered = false;
                for (int index = 0; index < 4; index++) {
                    ghosts[index].scared = false;
                }
                updateGhostFrames();
            }
            moveTick = 0;
        }
        for (int index = 0; index < 4; index++) {
            // Score icons rise 5 pixels per call.
            eventY[index][index] -= 5;
            ghosts[index].update();
            // Ghost portal jumps mirror the player's. The ghost is also aimed at the next tile
            // further in, so it keeps moving away from the portal it came out of.
            if (ghosts[index].column == portalCol[0] && ghosts[index].row == portalRow[0]) {
                ghosts[index].column = portalCol[1] - 1;
                ghosts[index].row = portalRow[1];
                ghosts[index].lastDirection = 3;
                ghosts[index].x = screenX[portalRow[1]][portalCol[1] - 1];
                ghosts[index].y = screenY[portalRow[1]][portalCol[1] - 1];
                ghosts[index].targetColumn = portalCol[1] - 2;
                ghosts[index].targetRow = portalRow[1];
            } else if (ghosts[index].column == portalCol[1] && ghosts[index].row == portalRow[1]) {
                ghosts[index].column = portalCol[0] + 1;
                ghosts[index].row = portalRow[0];
                ghosts[index].lastDirection = 1;
                ghosts[index].x = screenX[portalRow[0]][portalCol[0] + 1];
                ghosts[index].y = screenY[portalRow[0]][portalCol[0] + 1];
                ghosts[index].targetColumn = portalCol[0] + 2;
                ghosts[index].targetRow = portalRow[0];
            }
        }
        // Recentering runs before the turn checks so that the screen positions compared below are
        // current.
        if (repositionNeeded) {
            recenterMap();
        }
        // Accept the requested turn only when the player is aligned with the tile
        if (nextDir == 1 && mapData[player.row][player.column - 1] > 15 && player.y >= screenY[player.row][player.column] + 0 && player.y <= screenY[player.row][player.column] + 2) {
            turnDir = 1;
        }
        if (nextDir == 2 && mapData[player.row][player.column + 1] > 15 && player.y >= screenY[player.row][player.column] + 0 && player.y <= screenY[player.row][player.column] + 2) {
            turnDir = 2;
        }
        // Vertical turns need x between 5 and 10 pixels past the tile's x, which brackets the
        // ghostOffsetX of 8 that the player has when resting on a tile. Horizontal turns instead
        // need y within 0 to 2 pixels.
        if (nextDir == 3 && mapData[player.row - 1][player.column] > 15 && player.x >= screenX[player.row][player.column] + 5 && player.x <= screenX[player.row][player.column] + 10) {
            turnDir = 3;
        }
        if (nextDir == 4 && mapData[player.row + 1][player.column] > 15 && player.x >= screenX[player.row][player.column] + 5 && player.x <= screenX[player.row][player.column] + 10) {
            turnDir = 4;
        }
        // While dying, the player does not move. Otherwise turnDir stays set, so the player keeps
        // moving each call until the next tile in that direction is not passable.
        if (!dying) {
            if (turnDir == 1 && mapData[player.row][player.column - 1] > 15) {
                player.maxColumn = player.column - 1;
                player.moveLeft();
            }
            if (turnDir == 2 && mapData[player.row][player.column + 1] > 15) {
                player.maxColumn = player.column + 1;
                player.moveRight();
            }
            if (turnDir == 3 && mapData[player.row - 1][player.column] > 15) {
                player.maxRow = player.row - 1;
                player.moveUp();
            }
            if (turnDir == 4 && mapData[player.row + 1][player.column] > 15) {
                player.maxRow = player.row + 1;
                player.moveDown();
            }
        }
        // Code 21 marks a tile as eaten, so each pellet and pill scores only once.
        switch (mapData[player.row][player.column]) {
            case 19:
                mapData[player.row][player.column] = 21;
                pelletsEaten++;
                // Each pellet scores 10 times (skill + 1); for example, skill 2 gives 30 per
                // pellet.
                score += 10 * (skillLevel + 1);
                eventX[eventIndex][eventIndex] = screenX[player.row][player.column];
                eventY[eventIndex][eventIndex] = screenY[player.row][player.column] - 20;
                eventType[eventIndex] = 0;
                eventIndex++;
                // Score icons cycle through slots 0..3, the ones drawGame shows.
                if (eventIndex > 3) {
                    eventIndex = 0;
                }
                // The last pellet plays the win sound, switches to the intro and builds the next
                // level at once. startLevel zeroes both counters, so this check cannot fire again
                // for the same level.
                if (pelletsEaten == totalPellets) {
                    SoundManager.playWin();
                    copMan.addGoCommand();
                    state = 2;
                    startLevel();
                }
                break;
            case 20:
                SoundManager.playPowerUp();
                mapData[player.row][player.column] = 21;
                eventX[eventIndex][eventIndex] = screenX[player.row][player.column];
                eventY[eventIndex][eventIndex] = screenY[player.row][player.column];
                eventType[eventIndex] = 2;
                // Each pill scores 50 times (skill + 1).
                score += 50 * (skillLevel + 1);
                eventIndex++;
                if (eventIndex > 3) {
                    eventIndex = 0;
                }
                // Ghosts are slowed only on the first pill, because savedGhostSpeed already holds
                // their normal classes. A further pill while powered only restarts the timer.
                if (!powered) {
                    for (int index = 0; index < 4; index++) {
                        ghosts[index].speedClass = 1;
                    }
                }
                powered = true;
                powerStartTime = System.currentTimeMillis();
                updateGhostFrames();
                break;
            default:
                break;
        }
        if (screenX[player.row][player.column] < minX || screenX[player.row][player.column] > maxX || screenY[player.row][player.column] < minY || screenY[player.row][player.column] > maxY) {
            repositionNeeded = true;
        }
        for (int index = 0; index < 4; index++) {
            // A ghost touches the player when it is strictly within -15 to +20 pixels horizontally
            // and -5 to +10 pixels vertically of the player's position.
            if (ghosts[index].x <= player.x - 15 || ghosts[index].x >= player.x + 20 || ghosts[index].y <= player.y - 5 || ghosts[index].y >= player.y + 10) {
                continue;
            }
            // While powered, touching a ghost scores 200 times (skill + 1) and sends the ghost
            // back to the pen as eyes; the loop then moves on to the next ghost.
            if (powered && !dying) {
                SoundManager.playTakeGhost();
                eventX[eventIndex][eventIndex] = screenX[player.row][player.column] + ghostOffsetX;
                eventY[eventIndex][eventIndex] = screenY[player.row][player.column] - 20;
                eventType[eventIndex] = 1;
                eventIndex++;
                if (eventIndex > 3) {
                    eventIndex = 0;
                }
                score += 200 * (skillLevel + 1);
                ghosts[index].scared = true;
                resetGhost(index);
                continue;
            }
            // The first touch while unpowered starts the death sequence. Later touches during it
            // change nothing, so the sound plays only once.
            if (!dying) {
                SoundManager.playDead();
                dying = true;
            }
        }
        // During the death sequence the player rises 3 pixels per call. Once its y is above -10, a
        // life is lost. With no lives left the game moves to state 3; otherwise the actors and
        // turns are reset and the view is recentered.
        if (dying) {
            if (player.y < -10) {
                dying = false;
                lives--;
                if (lives < 1) {
                    SoundManager.playGameOver();
                    state = 3;
                    copMan.addGoCommand();
                } else {
                    resetActors();
                    resetTurns();
                    repositionNeeded = true;
                }
            } else {
                player.y -= 3;
                player.advanceCycle();
            }
        }
    }

    /**
     * Paints one game frame in this order: background, the visible tiles, score icons and ghosts,
     * the radar, score and lives, then the player. The "LOST A LIFE!" band is added while dying.
     */
    public void drawGame(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(237, 245, 46);
        // The camera tile is the player's tile less laneChanges and rowChanges, which recenterMap
        // resets.
        cameraCol = player.column - player.laneChanges;
        cameraRow = player.row - player.rowChanges;
        viewColStart = cameraCol - (viewColCount / 2);
        viewColEnd = cameraCol + (viewColCount / 2);
        viewRowStart = cameraRow - (viewRowCount / 2);
        viewRowEnd = cameraRow + (viewRowCount / 2);
        // Clamps the window to the map while keeping its size where possible. For example, 34
        // visible rows on a 31-row map first gives 0..34, then 31 - 34 = -3, which clamps back to
        // 0, so all rows 0..31 are drawn.
        if (viewRowStart < 0) {
            viewRowStart = 0;
            viewRowEnd = 0 + viewRowCount;
        }
        if (viewRowEnd > rows) {
            viewRowEnd = rows;
            viewRowStart = rows - viewRowCount;
            if (viewRowStart < 0) {
                viewRowStart = 0;
            }
        }
        if (viewColStart <= 0) {
            viewColStart = 0;
            viewColEnd = 0 + viewColCount;
        }
        if (viewColEnd > cols) {
            viewColEnd = cols;
            viewColStart = cols - viewColCount;
            if (viewColStart < 0) {
                viewColStart = 0;
            }
        }
        for (int row = viewRowStart; row < viewRowEnd; row++) {
            for (int col = viewColStart; col < viewColEnd; col++) {
                // Skips tiles that fall outside the screen plus a small margin.
                if (screenX[row][col] <= -20 || screenX[row][col] >= screenWidth + 14 || screenY[row][col] <= -8 || screenY[row][col] >= screenHeight + 8) {
                    continue;
                }
                // Codes 0 to 12 index tileImages directly, and -1 to -10 map to images 17 to 26
                // through 16 - code. Code 15 cycles images 13 to 16 with animFrame.
                if (mapData[row][col] >= 0 && mapData[row][col] <= 12) {
                    graphics.drawImage(tileImages[mapData[row][col]], screenX[row][col], screenY[row][col], 0);
                } else if (mapData[row][col] < 0 && mapData[row][col] >= -10) {
                    graphics.drawImage(tileImages[16 - mapData[row][col]], screenX[row][col], screenY[row][col], 0);
                } else if (mapData[row][col] == 15) {
                    graphics.drawImage(tileImages[13 + animFrame], screenX[row][col], screenY[row][col], 0);
                } else if (mapData[row][col] == 19) {
                    switch (moveTick) {
                        case 0:
                            dotJitter[row][col] += dotJitterDir[row][col];
                            break;
                        case 2:
                            dotJitter[row][col] += dotJitterDir[row][col];
                            break;
                        case 4:
                            dotJitter[row][col] += dotJitterDir[row][col];
                            break;
                        default:
                            break;
                    }
                    // The pellet bob bounces between -1 and 3 pixels, reversing direction at each
                    // end.
                    if (dotJitter[row][col] >= 3) {
                        dotJitterDir[row][col] = -1;
                    } else if (dotJitter[row][col] <= -1) {
                        dotJitterDir[row][col] = 1;
                    }
                    graphics.drawImage(brickImage, screenX[row][col] + 5, screenY[row][col] + dotJitter[row][col], 0);
                } else if (mapData[row][col] == 20) {
                    if (pelletAnimFrame < 4) {
                        graphics.drawImage(pillImages[pelletAnimFrame], screenX[row][col] + 5, screenY[row][col], 0);
                    } else {
                        graphics.drawImage(pillImages[1], screenX[row][col] + 5, screenY[row][col], 0);
                    }
                }
            }
        }
        // Ghosts flicker during the last two seconds of a power-up
        if (powered && powerStartTime + (powerDuration - 2000L) < System.currentTimeMillis()) {
            // Toggling blink on every draw shows the ghosts only on alternate frames.
            if (blink) {
                blink = false;
            } else {
                blink = true;
            }
        } else {
            blink = true;
        }
        tempIndex = 0;
        // Each pass draws one score icon and makes a single swap step over ghostOrder by y before
        // drawing the ghost in that slot. Over successive frames this lets lower ghosts drift
        // later in the draw order.
        for (int index = 0; index < 4; index++) {
            switch (eventType[index]) {
                case 0:
                    graphics.drawImage(dollarImage, eventX[index][index], eventY[index][index], 0);
                    break;
                case 1:
                    graphics.drawImage(eyesRight, eventX[index][index], eventY[index][index], 0);
                    break;
                case 2:
                    graphics.drawImage(powerImage, eventX[index][index], eventY[index][index], 0);
                    break;
                default:
                    break;
            }
            if (ghosts[ghostOrder[index]].y > ghosts[ghostOrder[index + 1]].y && ghosts[index + 1] != null) {
                tempIndex = ghostOrder[index];
                ghostOrder[index] = ghostOrder[index + 1];
                ghostOrder[index + 1] = tempIndex;
            }
            // While powered, the ghosts are drawn only on frames where blink is set.
            if (!powered || blink) {
                ghosts[ghostOrder[index]].draw(graphics);
            }
        }
        // The radar sits at the bottom right. Its 29 by 32 outline frames the 28 by 31 map, and
        // markers are placed by column and row offsets.
        switch (radarMode) {
            case 1:
                graphics.drawImage(minimapImage, screenWidth - 31, screenHeight - 33, 0);
                graphics.drawImage(radarImage, (screenWidth - 32) + player.column, (screenHeight - 34) + player.row, 0);
                break;
            case 2:
                graphics.drawRect(screenWidth - 31, screenHeight - 34, 29, 32);
                graphics.drawImage(radarImage, (screenWidth - 32) + player.column, (screenHeight - 34) + player.row, 0);
                break;
            default:
                break;
        }
        graphics.setFont(font);
        graphics.drawString(Integer.toString(score), 5, 5, 0);
        // One icon per spare life, so 3 lives show 2 icons.
        for (int index = 0; index < lives - 1; index++) {
            graphics.drawImage(lifeImage, 0 + (10 * index), screenHeight - 12, 0);
        }
        if (!dying) {
            player.draw(graphics);
        } else {
            player.draw(graphics);
            String message = "LOST A LIFE!";
            graphics.setFont(font);
            graphics.setColor(255, 255, 0);
            graphics.fillRect(0, (screenHeight / 2) - 2, screenWidth, font.getHeight() + 2);
            graphics.setColor(158, 6, 6);
            graphics.drawLine(0, (screenHeight / 2) - 2, screenWidth, (screenHeight / 2) - 2);
            graphics.drawLine(0, (screenHeight / 2) + font.getHeight(), screenWidth, (screenHeight / 2) + font.getHeight());
            graphics.drawString(message, (screenWidth / 2) - (font.stringWidth(message) / 2), screenHeight / 2, 0);
        }
        for (int index = 0; index < 4; index++) {
            switch (radarMode) {
                case 1:
                    if (powered) {
                        graphics.drawImage(ghostRadarImages[1], (screenWidth - 32) + ghosts[index].column, (screenHeight - 34) + ghosts[index].row, 0);
                    } else {
                        graphics.drawImage(ghostRadarImages[0], (screenWidth - 32) + ghosts[index].column, (screenHeight - 34) + ghosts[index].row, 0);
                    }
                    break;
                case 2:
                    if (powered) {
                        graphics.drawImage(ghostRadarImages[1], (screenWidth - 32) + ghosts[index].column, (screenHeight - 34) + ghosts[index].row, 0);
                    } else {
                        graphics.drawImage(ghostRadarImages[0], (screenWidth - 32) + ghosts[index].column, (screenHeight - 34) + ghosts[index].row, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clears the screen and centres the game-over image.
     */
    public void drawGameOver(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(gameOverImage, (screenWidth / 2) - (gameOverImage.getWidth() / 2), (screenHeight / 2) - (gameOverImage.getHeight() / 2), 0);
    }

    /**
     * Draws the intro: four centred text lines, a blinking fire prompt, a possible bonus-life
     * notice and a sliding banner. Because it runs on every paint, the bonus check below also runs
     * once per frame.
     */
    public void drawLevelIntro(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        String levelText = "Next Level : " + level;
        String readyText = "Get Ready!";
        String levelNameText = levelNames[floor - 1];
        String floorText = "Floor " + floorCounts[floor - 1];
        String fireText = "Press Fire to start";
        graphics.setFont(font);
        int height = font.getHeight();
        int textX = (screenWidth / 2) - (font.stringWidth(levelText) / 2);
        int readyX = (screenWidth / 2) - (font.stringWidth(readyText) / 2);
        int nameX = (screenWidth / 2) - (font.stringWidth(levelNameText) / 2);
        int floorX = (screenWidth / 2) - (font.stringWidth(floorText) / 2);
        int fireX = (screenWidth / 2) - (font.stringWidth(fireText) / 2);
        // Centres the four-line block vertically. For example, a font height of 13 gives 4 * 15 =
        // 60, so the block starts at H/2 - 30.
        int textTop = (screenHeight / 2) - (((height + 2) * 4) / 2);
        graphics.setColor(255, 221, 0);
        graphics.drawString(levelText, textX, textTop, 0);
        graphics.drawString(readyText, readyX, textTop + (3 * (height + 2)), 0);
        graphics.setColor(202, 26, 2);
        graphics.drawString(levelNameText, nameX, textTop + (1 * (height + 2)), 0);
        graphics.drawString(floorText, floorX, textTop + (2 * (height + 2)), 0);
        // Awards at most one life per frame, checking the highest threshold first and only while
        // lives are below 3. For example, with 60000 points and 1 life, one frame awards the 50000
        // bonus and the next frame awards the 25000 bonus, after which lives are 3 and checking
        // stops.
        if (score >= 50000 && !bonusAwarded[2] && lives < 3) {
            bonusAwarded[2] = true;
            bonusPending = true;
            lives++;
        } else if (score >= 25000 && !bonusAwarded[1] && lives < 3) {
            bonusAwarded[1] = true;
            bonusPending = true;
            lives++;
        } else if (score >= 10000 && !bonusAwarded[0] && lives < 3) {
            bonusAwarded[0] = true;
            bonusPending = true;
            lives++;
        }
        // bonusPending stays set until startLevel clears it, so the notice shows on every visible
        // frame of this intro.
        if (bonusPending) {
            int bonusX = (screenWidth / 2) - (font.stringWidth("Bonus Life") / 2) - lifeImage.getWidth();
            int bonusY = (height + lifeImage.getHeight()) / 2;
            if (bonusFrame < 10) {
                graphics.setColor(255, 221, 0);
                graphics.drawImage(lifeImage, bonusX, (bonusY / 2) - (lifeImage.getHeight() / 2) + 2, 0);
                graphics.drawString("Bonus Life", lifeImage.getWidth() + 2 + bonusX, (bonusY / 2) - (height / 2) + 2, 0);
            }
        }
        // bonusFrame cycles through 17 values. The fire prompt shows when the incremented count is
        // 1 to 9, is hidden from 10 to 15, and the count resets at 16.
        bonusFrame++;
        if (bonusFrame < 10) {
            graphics.setColor(255, 221, 0);
            graphics.drawString(fireText, fireX, screenHeight - (height + 2), 0);
        } else if (bonusFrame > 15) {
            bonusFrame = 0;
        }
        // The banner moves one pixel per frame, wraps back to the left after passing the right
        // edge, and alternates between its two images on each frame.
        bannerX++;
        if (bannerX > screenWidth) {
            bannerX = 0 - bannerImageA.getWidth();
        }
        bannerY = textTop - (bannerImageA.getHeight() + 2);
        if (bannerFlip) {
            graphics.drawImage(bannerImageA, bannerX, bannerY, 0);
            bannerFlip = false;
        } else {
            graphics.drawImage(bannerImageB, bannerX, bannerY, 0);
            bannerFlip = true;
        }
    }

    /**
     * Draws into the offscreen image when there is one, then copies it.
     */
    public void paint(Graphics graphics) {
        // States other than 1, 2 and 3 draw nothing.
        Graphics target = offscreenBuffer == null ? graphics : offscreenBuffer.getGraphics();
        if (state == 1) {
            drawGame(target);
        } else if (state == 2) {
            drawLevelIntro(target);
        } else if (state == 3) {
            drawGameOver(target);
        }
        if (offscreenBuffer != null) {
            graphics.drawImage(offscreenBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void keyPressed(int keyCode) {
        // A key only queues nextDir, and updateGame applies it once the player is aligned with the
        // tile.
        int gameAction = getGameAction(keyCode);
        if (gameAction == Canvas.LEFT) {
            nextDir = 1;
        }
        if (gameAction == Canvas.UP) {
            nextDir = 3;
        }
        if (gameAction == Canvas.RIGHT) {
            nextDir = 2;
        }
        if (gameAction == Canvas.DOWN) {
            nextDir = 4;
        }
        // Fire does nothing during play; handleFirePress acts only in states 2 and 3.
        if (gameAction == Canvas.FIRE) {
            handleFirePress();
        }
    }

    /**
     * Starts a fresh game at the given skill: it rereads settings, clears bonuses, score and floor
     * counts, sets 3 lives, builds the first level and waits in the intro state for fire.
     */
    public void startNewGame(int skill) {
        GameLoop.setRenderOnly(SaveData.getSpeedLevel() == 1);
        radarMode = SaveData.getRadarMode();
        dying = false;
        bonusAwarded = new boolean[]{false, false, false};
        skillLevel = skill;
        copMan.addGoCommand();
        state = 2;
        // floorCounts must exist before startLevel, which increments one of its entries.
        floorCounts = new byte[]{0, 0, 0, 0, 0};
        level = 0;
        score = 0;
        lives = 3;
        startLevel();
        // Clears turns after the level is built, so no direction carries over from the previous
        // game.
        resetTurns();
    }

    /**
     * Rereads the same two settings as startNewGame without touching game state.
     */
    public void applySettings() {
        GameLoop.setRenderOnly(SaveData.getSpeedLevel() == 1);
        radarMode = SaveData.getRadarMode();
    }

    /**
     * In game over, fire passes the final score to copMan.endGame. In the intro, it removes the go
     * command and starts play.
     */
    public void handleFirePress() {
        if (state == 3) {
            copMan.endGame(score);
        } else if (state == 2) {
            copMan.removeGoCommand();
            state = 1;
        }
    }
}
