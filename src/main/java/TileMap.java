/**
 * The five floors that CopManCanvas plays on, 31 rows by 28 columns, indexed [row][col]. Each row
 * is stored as its left half, 14 characters, and mirrored into the right half: '#' a wall, '.' a
 * pellet (19), 'o' a power pill (20), ' ' empty floor (21), '=' the ghost pen's door (15) and 'P' a
 * portal (17). Walkable tiles on the edge lie only beyond a portal, and no tile that a ghost reaches
 * is a dead end.
 */
public class TileMap {
    /**
     * The player's start, row 23, column 13. CopManCanvas.resetActors puts spawnRow into the
     * player's column and spawnCol into its row, so each field holds the other's value.
     */
    public int spawnRow = 13;
    public int spawnCol = 23;

    private static final String TILES = "#.o =P";
    private static final byte[] CODES = {0, 19, 20, 21, 15, 17};

    /**
     * Rows 9 to 19 of floors 1, 2 and 4: the ghost pen, rows 14 and 15 from column 11 to 16 with
     * its door above on row 13, and the portals on row 14.
     */
    private static final String MIDDLE = "######.##### #"
        + "######.##### #"
        + "######.##### #"
        + "######.##     "
        + "######.## ###="
        + " P    .   #   "
        + "######.## #   "
        + "######.## ####"
        + "######.##     "
        + "######.## ####"
        + "######.## ####";

    private static final String[] FLOORS = {
        // 1: Lobby of Plenty
        "##############"
        + "#............#"
        + "#.####.#####.#"
        + "#o####.#####.#"
        + "#.####.#####.#"
        + "#............."
        + "#.####.##.####"
        + "#.####.##.####"
        + "#......##....#"
        + MIDDLE
        + "#............#"
        + "#.####.#####.#"
        + "#.####.#####.#"
        + "#o..##....... "
        + "###.##.##.####"
        + "###.##.##.####"
        + "#......##....#"
        + "#.##########.#"
        + "#.##########.#"
        + "#............."
        + "##############",
        // 2: Security Central
        "##############"
        + "#o....#......#"
        + "#.###.#.####.#"
        + "#.###...####.#"
        + "#.###.#.####.#"
        + "#............."
        + "#.##.####.##.#"
        + "#.##.####.##.#"
        + "#............#"
        + MIDDLE
        + "#......#.....#"
        + "#.####.#.###.#"
        + "#.####...###.#"
        + "#o........... "
        + "###.##.##.####"
        + "###.##.##.####"
        + "#......##....#"
        + "#.####.##.##.#"
        + "#.####.##.##.#"
        + "#............."
        + "##############",
        // 3: Corridors of Doom
        "##############"
        + "#............."
        + "#.##.######.##"
        + "#o##.######.##"
        + "#............."
        + "###.###.###.##"
        + "###.###.###.##"
        + "###..........."
        + "######.#####.#"
        + "######.##### #"
        + "######.##### #"
        + "######.##### #"
        + "######.##     "
        + "######.## ###="
        + "######.## #   "
        + "######.## #   "
        + "######.## ####"
        + " P    .       "
        + "######.## ####"
        + "######.## ####"
        + "#............#"
        + "#.###.####.#.#"
        + "#.###.####.#.#"
        + "#o........... "
        + "#.#.###.####.#"
        + "#.#.###.####.#"
        + "#............#"
        + "#.####.####.##"
        + "#.####.####.##"
        + "#............."
        + "##############",
        // 4: Haunted Office
        "##############"
        + "#o..#........#"
        + "#.#.#.######.#"
        + "#.#...######.#"
        + "#.#.#.######.#"
        + "#............."
        + "#.###.##.#####"
        + "#.###.##.#####"
        + "#............#"
        + MIDDLE
        + "#............#"
        + "#.##.####.##.#"
        + "#.##.####.##.#"
        + "#o........... "
        + "##.##.##.##.##"
        + "##.##.##.##.##"
        + "#............#"
        + "#.####.##.##.#"
        + "#.####.##.##.#"
        + "#............."
        + "##############",
        // 5: The Vault
        "##############"
        + "#.....##.....#"
        + "#.###.##.###.#"
        + "#o###....###.#"
        + "#.###.##.###.#"
        + "#............."
        + "#.##.#####.#.#"
        + "#.##.#####.#.#"
        + "#............#"
        + "######.##### #"
        + "######.##### #"
        + " P    .##### #"
        + "######.##     "
        + "######.## ###="
        + "######.## #   "
        + "######.## #   "
        + "######.## ####"
        + "######.##     "
        + "######.## ####"
        + "######.## ####"
        + "#......##....#"
        + "#.###.###.##.#"
        + "#.###.###.##.#"
        + "#o........... "
        + "#.#.#####.#.##"
        + "#.#.#####.#.##"
        + "#............#"
        + "#.###.##.###.#"
        + "#.###.##.###.#"
        + "#............."
        + "##############"};

    /**
     * Returns a new map of floor 1 to 5 each call, since the game writes eaten pellets into it.
     * Each floor draws its walls with its own wall code, 0 to 4.
     */
    public byte[][] loadLevel(int floor) {
        String tiles = FLOORS[floor - 1];
        byte[][] map = new byte[31][28];
        for (int row = 0; row < 31; row++) {
            for (int col = 0; col < 14; col++) {
                int index = TILES.indexOf(tiles.charAt(row * 14 + col));
                byte code = index == 0 ? (byte) (floor - 1) : CODES[index];
                map[row][col] = code;
                map[row][27 - col] = code;
            }
        }
        return map;
    }
}
