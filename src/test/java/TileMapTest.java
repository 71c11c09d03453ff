/*
 * For each of the five floors, the tests set the level so that startLevel loads that floor into
 * the static mapData, then check the grid's shape, its portals, the pen and reachability. The
 * reach helper does a breadth-first walk over tiles above 15, lets ghosts step onto 15 only
 * upward, and jumps between the two portals. The second test checks which floors each level may
 * start, repeating because some choices are random.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** The five floors, each loaded by the game's own start of a level, keep what the code relies on. */
public class TileMapTest {
    /**
     * Row and column offsets for up, right, down and left.
     */
    private static final int[][] STEPS = {{-1, 0}, {0, 1}, {1, 0}, {0, -1}};

    @Test
    public void everyFloorHasTwoPortalsAClosedPenNoDeadEndAndReachablePellets() {
        CopManCanvas canvas = Game.play(0);
        for (int floor = 1; floor <= 5; floor++) {
            // Levels 0, 2, 4, 6 and 8 give floors 1 to 5; startLevel then adds one to the level.
            canvas.level = (floor - 1) * 2;
            canvas.startLevel();
            assertEquals(floor, canvas.floor);
            byte[][] map = CopManCanvas.mapData;
            assertEquals(31, map.length);
            assertEquals(28, map[0].length);
            int portals = 0;
            for (int row = 0; row < 31; row++) {
                for (int col = 0; col < 28; col++) {
                    portals += map[row][col] == 17 ? 1 : 0;
                }
            }
            assertEquals(2, portals);
            // The first portal must lie in the left half of the 28 columns and the second in the
            // right half.
            assertTrue(canvas.portalCol[0] < 14 && canvas.portalCol[1] >= 14);
            assertTrue(map[canvas.portalRow[0]][canvas.portalCol[0] + 2] > 17);
            assertTrue(map[canvas.portalRow[1]][canvas.portalCol[1] - 2] > 17);
            // The pen is a 2 by 4 block of 21 that holds the ghost start (15,13).
            for (int col = 13; col <= 16; col++) {
                assertEquals(21, map[14][col]);
                assertEquals(21, map[15][col]);
            }

            Set<Integer> ghosts = reach(canvas, map, 15, 13, true);
            for (int tile : ghosts) {
                int row = tile / 28;
                int col = tile % 28;
                int open = 0;
                for (int[] step : STEPS) {
                    open += map[row + step[0]][col + step[1]] > 15 ? 1 : 0;
                }
                // A tile of 15 needs an open tile above it; any other tile needs at least two
                // neighbours above 15, so no corridor ends blind.
                assertTrue("dead end at " + row + "," + col + " on floor " + floor,
                        map[row][col] == 15 ? map[row - 1][col] > 15 : open >= 2);
            }
            PacmanSprite player = Game.player(canvas);
            assertTrue(map[player.row][player.column] > 15);
            Set<Integer> reached = reach(canvas, map, player.row, player.column, false);
            // Key 15*28+13 = 433 is the pen tile; the player must never reach it.
            assertFalse("the pen is closed", reached.contains(15 * 28 + 13));
            // Ghosts leaving the pen must be able to reach the player's start.
            assertTrue(ghosts.contains(player.row * 28 + player.column));
            for (int row = 0; row < 31; row++) {
                for (int col = 0; col < 28; col++) {
                    // Every tile of 19 or 20 must be reachable by the player.
                    assertTrue(map[row][col] != 19 && map[row][col] != 20 || reached.contains(row * 28 + col));
                }
            }
        }
        // Overwriting a tile of the static map and starting floor 1 again checks that startLevel
        // refills mapData.
        CopManCanvas.mapData[23][12] = 21;
        canvas.level = 0;
        canvas.startLevel();
        assertEquals("a floor played again is whole", 19, CopManCanvas.mapData[23][12]);
    }

    /** Levels 2, 4, 6 and 8 as counted before the intro's bring floors 2 to 5; others pick at random. */
    @Test
    public void theFloorIsChosenByLevel() {
        CopManCanvas canvas = Game.play(0);
        // Per level 0 to 10, the lowest and highest floor allowed: level 3 may give floor 1 or 2,
        // and level 10 any of 1 to 5.
        int[] least = {1, 1, 2, 1, 3, 1, 4, 1, 5, 1, 1};
        int[] most = {1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 5};
        for (int level = 0; level < least.length; level++) {
            for (int tries = 0; tries < 20; tries++) {
                canvas.level = level;
                canvas.startLevel();
                assertTrue(canvas.floor >= least[level] && canvas.floor <= most[level]);
                assertEquals(level + 1, canvas.level);
            }
        }
    }

    /** Tiles that a ghost (up through the door too) or the player (not) reaches; portals carry. */
    private static Set<Integer> reach(CopManCanvas canvas, byte[][] map, int row, int col, boolean ghost) {
        Set<Integer> seen = new HashSet<>();
        Deque<int[]> todo = new ArrayDeque<>();
        todo.add(new int[] {row, col});
        while (!todo.isEmpty()) {
            int[] tile = todo.poll();
            // A tile can be queued more than once, so the key row*28+col skips repeats.
            if (!seen.add(tile[0] * 28 + tile[1])) {
                continue;
            }
            // The walk must never touch the outer rows or columns, which keeps every neighbour
            // lookup inside the grid.
            assertTrue(tile[0] > 0 && tile[0] < 30 && tile[1] > 0 && tile[1] < 27);
            if (map[tile[0]][tile[1]] == 17) {
                // A portal leads to the other portal and one step inward, left portal to the tile
                // before the right one and back, without exploring the portal's own neighbours.
                int other = tile[1] == canvas.portalCol[0] ? 1 : 0;
                todo.add(new int[] {canvas.portalRow[other], canvas.portalCol[other] + (other == 0 ? 1 : -1)});
                continue;
            }
            for (int[] step : STEPS) {
                byte next = map[tile[0] + step[0]][tile[1] + step[1]];
                if (next > 15 || ghost && next == 15 && step[0] == -1) {
                    todo.add(new int[] {tile[0] + step[0], tile[1] + step[1]});
                }
            }
        }
        return seen;
    }
}
