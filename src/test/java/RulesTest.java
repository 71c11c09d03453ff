import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The rules that play rests on, on the first floor from the spawn on row 23, column 13, with pellets
 * to its left and an opening up at columns 12 and 6.
 */
public class RulesTest {
    @Test
    public void pillGhostAndPelletScoreByHardSkill() {
        CopManCanvas canvas = Game.play(2);
        // 20000 − 500 × 16 = 12000: Hard's base of 15 plus level 1.
        assertEquals(12000, canvas.powerDuration);
        Game.Sounds sounds = Game.Sounds.install();
        SaveData.setSoundEnabled(1);
        // A 20 on the tile left of the spawn powers the player when it is eaten.
        CopManCanvas.mapData[23][12] = 20;
        // nextDir 1 takes the player left, to column 12.
        CopManCanvas.nextDir = 1;
        Game.tickUntil(canvas, () -> Game.player(canvas).column == 12);
        assertEquals(150, canvas.score);
        assertTrue(canvas.powered);
        // While powered, ghosts use frame 4 of the up images.
        assertSame(canvas.ghostUpFrames[4], Game.ghost(canvas, 1).upImage);

        Ghost ghost = Game.ghost(canvas, 0);
        Game.touch(canvas, ghost);
        canvas.tick();
        // Eating a ghost on Hard adds 600 (750 − 150). The ghost goes back to row 15, column 13 as
        // eyes.
        assertEquals(750, canvas.score);
        assertEquals(15, ghost.row);
        assertEquals(13, ghost.column);
        assertEquals(CopManCanvas.screenX[15][13], ghost.x);
        assertEquals(CopManCanvas.screenY[15][13], ghost.y);
        assertSame(canvas.eyesRight, ghost.rightImage);

        Game.tickUntil(canvas, () -> Game.player(canvas).column == 11);
        // The pellet at column 11 adds 30 on Hard (780 − 750).
        assertEquals(780, canvas.score);
        assertEquals(Arrays.asList(4, 5), sounds.ids);
    }

    /** 20 s less half a second a difficulty point, which is skill's base plus the level; 5 s least. */
    @Test
    public void powerUpTimeShrinksWithDifficultyAndEnds() {
        // Skill 1 on level 1: 11 points, 20000 − 5500 = 14500.
        assertEquals(14500, Game.play(1).powerDuration);
        CopManCanvas canvas = Game.play(0);
        // Skill 0 on level 1: 2 points, 19000.
        assertEquals(19000, canvas.powerDuration);
        canvas.level = 40;
        canvas.startLevel();
        // Level 40 makes 41 points, which is below zero seconds, so the time is held at the 5000
        // ms least.
        assertEquals(5000, canvas.powerDuration);

        CopManCanvas.mapData[23][12] = 20;
        CopManCanvas.nextDir = 1;
        Game.tickUntil(canvas, () -> canvas.powered);
        // 4000 ms of the 5000 ms have now passed, so the power lasts.
        canvas.powerStartTime -= 4000;
        Game.tick(canvas, 3);
        assertTrue(canvas.powered);
        // 5100 ms have now passed, past the 5000 ms, so the power ends and ghosts show frame 1
        // again.
        canvas.powerStartTime -= 1100;
        Game.tick(canvas, 3);
        assertFalse(canvas.powered);
        assertSame(canvas.ghostDownFrames[1], Game.ghost(canvas, 1).downImage);
    }

    @Test
    public void aGhostTouchCostsALife() {
        CopManCanvas canvas = Game.play(0);
        Game.touch(canvas, Game.ghost(canvas, 2));
        // One tick on the same tile starts the dying.
        canvas.tick();
        assertTrue(canvas.dying);
        Game.tickUntil(canvas, () -> !canvas.dying);
        // The life lost takes 3 to 2; the player goes back to the spawn and the ghost to row 15.
        assertEquals(2, canvas.lives);
        assertEquals(23, Game.player(canvas).row);
        assertEquals(13, Game.player(canvas).column);
        assertEquals(15, Game.ghost(canvas, 2).row);
    }

    @Test
    public void eatingTheLastPelletLeadsToTheNextLevelsIntro() {
        CopManCanvas canvas = Game.play(0);
        // One pellet left, and the left move eats it.
        canvas.pelletsEaten = canvas.totalPellets - 1;
        CopManCanvas.nextDir = 1;
        Game.Sounds sounds = Game.Sounds.install();
        SaveData.setSoundEnabled(1);
        Game.tickUntil(canvas, () -> canvas.level == 2);
        assertEquals(2, Game.get(canvas, "state"));
        assertEquals("Next Level : 2", Screen.of(canvas).texts.get(0));
        // Only one sound plays: the level's end.
        assertEquals(Arrays.asList(6), sounds.ids);
        Game.command(Game.app(), "Go", canvas);
        assertEquals(1, Game.get(canvas, "state"));
    }

    /** A turn waits for a tile where the player lines up and the way is open. */
    @Test
    public void aTurnIsQueuedUntilThePlayerLinesUp() {
        CopManCanvas canvas = Game.play(0);
        CopManCanvas.nextDir = 1;
        Game.tickUntil(canvas, () -> Game.player(canvas).column == 12);
        // One more tick takes the player past column 12's lined-up spot, so Up is only queued
        // (turnDir 1).
        canvas.tick();
        Game.press(canvas, Canvas.UP);
        canvas.tick();
        assertEquals(1, CopManCanvas.turnDir);
        // The turn is taken at column 6, the next opening up, and then the player reaches row 22.
        Game.tickUntil(canvas, () -> CopManCanvas.turnDir == 3);
        assertEquals(6, Game.player(canvas).column);
        Game.tickUntil(canvas, () -> Game.player(canvas).row == 22);
    }

    /** The left portal lets out right of the right one, and the other way round. */
    @Test
    public void portalsCarryPlayerAndGhostsAcross() {
        CopManCanvas canvas = Game.play(0);
        PacmanSprite player = Game.player(canvas);
        player.row = canvas.portalRow[0];
        player.column = canvas.portalCol[0];
        Ghost ghost = Game.ghost(canvas, 3);
        ghost.row = canvas.portalRow[1];
        ghost.column = canvas.portalCol[1];
        // The ghost heads one column right of the right portal, into it.
        ghost.lastDirection = 1;
        ghost.targetColumn = ghost.column + 1;
        canvas.tick();
        // Each comes out one tile inside the other portal, and the ghost keeps its direction.
        assertEquals(canvas.portalCol[1] - 1, player.column);
        assertEquals(canvas.portalRow[1], player.row);
        assertEquals(canvas.portalCol[0] + 1, ghost.column);
        assertEquals(1, ghost.lastDirection);
    }

    /** In a dead end, where the only open way is the one it came by, a ghost turns back. */
    @Test
    public void aGhostTurnsBackOutOfADeadEnd() {
        CopManCanvas canvas = Game.play(0);
        Ghost ghost = Game.ghost(canvas, 0);
        // With this tile set to 0, the only way open from row 1, column 1 is the one the ghost
        // came by.
        CopManCanvas.mapData[1][2] = 0;
        ghost.row = 1;
        ghost.column = 1;
        ghost.lastDirection = 0;
        ghost.chooseDirection();
        assertEquals(2, ghost.lastDirection);
        assertEquals(2, ghost.targetRow);
    }

    /**
     * Drawn on the level intro: the highest threshold first, one a frame, only while under three
     * lives, each once a game. The test draws the intro itself, so no other paint takes a frame.
     */
    @Test
    public void bonusLivesOnTheIntro() {
        CopManCanvas canvas = Game.play(0);
        canvas.score = 60000;
        // 60000 passes three thresholds; each draw gives at most one life.
        canvas.lives = 1;
        canvas.bonusFrame = 0;
        Screen screen = new Screen();
        canvas.drawLevelIntro(screen);
        assertTrue(screen.texts.contains("Bonus Life"));
        assertEquals(2, canvas.lives);
        // At three lives this draw gives none, though a threshold is left.
        canvas.drawLevelIntro(screen);
        canvas.drawLevelIntro(screen);
        assertEquals(3, canvas.lives);
        canvas.lives = 2;
        // Back under three lives, the last threshold gives its life.
        canvas.drawLevelIntro(screen);
        assertEquals(3, canvas.lives);
        canvas.lives = 1;
        // All three are used up, so no life is added.
        canvas.drawLevelIntro(screen);
        assertEquals(1, canvas.lives);
    }
}
