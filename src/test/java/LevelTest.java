/*
 * Drives one game through its levels with a single screen that toMenu reaches once for the class.
 * Each test starts a level, either through START GAME or through play at a chosen index. leave
 * then brings the game back to the menu, so every test begins there. The tests check pixels of the
 * rendered course, moving the ball on the tee, aiming, the power bar, wall bounces, holing out and
 * the final score board. They also check that all 16 map files hold a tee start, one hole and one
 * marker.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class LevelTest
{
    /**
     * Shared by every test in the class. The game starts only once per JVM, so each test must
     * leave it back at the menu for the next.
     */
    static GameScreen2 screen;

    @BeforeClass
    public static void toMenu()
    {
        // SOFT_RIGHT declines sound, so no track plays while the levels run.
        screen = Emulator.startToMenu(Emulator.SOFT_RIGHT);
    }

    /** Back to the menu through the pause menu's Quit Game, which saves level 1 for the next test. */
    @After
    public void leave()
    {
        // Reset before quitting so that Quit Game stores the first level.
        // startGameDrawsTheFirstLevel needs that saved level whatever test ran before it.
        LevelManager.currentLevel = 0;
        // Only a running game needs the pause menu. A test that already ended on the menu goes
        // straight to the wait.
        if (screen.state == 3)
        {
            // SOFT_LEFT opens the pause menu on Continue, RIGHT moves to Quit Game, and FIRE picks
            // it.
            Emulator.press(Emulator.SOFT_LEFT);
            Emulator.press(Emulator.code(Canvas.RIGHT));
            Emulator.fire();
        }
        Emulator.waitUntil("the menu", () -> screen.state == 2);
    }

    /** Loads a level as START GAME does, but at the given level rather than the saved one. */
    static GolfHole play(int level)
    {
        // Levels are indexed 0 to 15, one for each entry of MapLoader.startPositions, and the
        // index fits the byte field.
        LevelManager.currentLevel = (byte)level;
        // State 4 loads currentLevel and turns into state 3 once the level is ready. START GAME
        // takes the same path in startGameDrawsTheFirstLevel.
        screen.setState(4);
        Emulator.waitUntil("the level", () -> screen.state == 3);
        // The ball of the newly built world. Tests read and write its fields directly.
        return GameScreen2.getWorld().player;
    }

    /**
     * Puts the ball at x, y, aims at the angle and shoots when the power bar shows the given power,
     * as a player times Enter.
     */
    static void shoot(GolfHole player, int x, int y, int angle, int power)
    {
        // Writing the fields moves the ball without walking it on the tee. They are pixel
        // positions: 88 is the centre of column 5 (5 * 16 + 8).
        player.ballX = x;
        player.ballY = y;
        // The first FIRE enters aiming (state 1), and the angle is written only after it.
        Emulator.fire();
        player.angle = angle;
        // The second FIRE starts the power bar (state 2), which sweeps powerLevel over time.
        Emulator.fire();
        assertEquals("power bar", 2, player.state);
        // Polling every 5 ms catches the bar at the exact power, and the next FIRE shoots with it.
        Emulator.waitUntil("the power bar at " + power, () -> player.powerLevel == power);
        Emulator.fire();
        // A shot ends either back in aiming (state 1) or holed (state 11).
        Emulator.waitUntil("the ball to stop", () -> player.state == 1 || player.state == 11);
    }

    @Test
    public void startGameDrawsTheFirstLevel()
    {
        // FIRE on the first menu entry, START GAME, switches to loading (state 4) before press
        // returns.
        Emulator.fire();
        assertEquals("loading", 4, screen.state);
        Emulator.waitUntil("the level", () -> screen.state == 3);
        GolfHole player = GameScreen2.getWorld().player;
        // The first level's start cell is column 5, row 10, so the ball sits at its centre: 5 * 16
        // + 8 = 88 and 10 * 16 + 8 = 168.
        assertEquals("ball on the start cell", 5 * 16 + 8, player.ballX);
        assertEquals(10 * 16 + 8, player.ballY);
        // The world is rendered into an off-screen 176 x 208 image so single pixels can be read
        // back; Emulator.pixel drops the alpha byte.
        Image level = Image.createImage(176, 208);
        GameScreen2.getWorld().render(level.getGraphics());
        // 88,168 is the ball's centre and 88,72 is the centre of column 5, row 4, where the hole
        // lies. The other points fall on wall, fairway and tee cells.
        assertEquals("ball", 0xffffff, Emulator.pixel(level, 88, 168));
        assertEquals("hole", 0x000000, Emulator.pixel(level, 88, 72));
        assertEquals("wall", 0x7a5230, Emulator.pixel(level, 24, 88));
        assertEquals("fairway", 0x4cbb4c, Emulator.pixel(level, 130, 150));
        assertEquals("tee", 0xb8e070, Emulator.pixel(level, 72, 168));
        // 88,16 lies in column 5 at the top of row 1, where the marker carries the level number.
        assertEquals("digit 1 over the marker", 0x400000, Emulator.pixel(level, 88, 16));
    }

    @Test
    public void ballMovesOnlyOnTheTeeUnderABlinkingHint()
    {
        GolfHole player = play(0);
        // The key is held only until the first change, so exactly one step is seen: 88 - 5 = 83.
        Emulator.hold(Emulator.code(Canvas.LEFT), "the ball to move", () -> player.ballX != 88);
        assertEquals("5 px a step", 83, player.ballX);
        // UP is held until ballY is 161. That is inside the tee row, which starts at pixel 160,
        // because the fairway row above refuses the ball.
        Emulator.down(Emulator.code(Canvas.UP));
        Emulator.waitUntil("the ball to reach the tee's edge", () -> player.ballY == 161);
        // The 300 ms pause gives the still-held key time to move the ball further if it could.
        Emulator.sleep(300);
        assertEquals("the fairway above stops it", 161, player.ballY);
        Emulator.up(Emulator.code(Canvas.UP));

        boolean yellow = false;
        boolean red = false;
        // The hint blinks, so four separate renders are taken, and across them both pure yellow
        // and pure red must appear somewhere.
        for (int frame = 0; frame < 4; frame++)
        {
            Image level = Image.createImage(176, 208);
            GameScreen2.getWorld().render(level.getGraphics());
            int[] rgb = new int[176 * 208];
            level.getRGB(rgb, 0, 176, 0, 0, 176, 208);
            for (int i = 0; i < rgb.length; i++)
            {
                yellow |= (rgb[i] & 0xffffff) == 0xffff00;
                red |= (rgb[i] & 0xffffff) == 0xff0000;
            }
        }
        assertTrue("the hint blinks yellow and red", yellow && red);
    }

    @Test
    public void aimTurnsAndTheShotRollsAndStops()
    {
        GolfHole player = play(0);
        // FIRE on the tee starts aiming at angle 0.
        Emulator.fire();
        assertEquals("aiming", 1, player.state);
        // RIGHT raises the angle by 5. UP lowers it, wrapping below 0 through 355 down to 270,
        // which points up the screen because y grows downward.
        Emulator.hold(Emulator.code(Canvas.RIGHT), "the aim to turn", () -> player.angle != 0);
        assertEquals(5, player.angle);
        Emulator.hold(Emulator.code(Canvas.UP), "the aim to turn back", () -> player.angle == 0);
        Emulator.hold(Emulator.code(Canvas.UP), "the aim to point up", () -> player.angle == 270);
        Emulator.fire();
        // The starting value is kept so the first wait proves the bar moves before the wait for
        // 10.
        int start = player.powerLevel;
        Emulator.waitUntil("the power bar to sweep", () -> player.powerLevel != start);
        Emulator.waitUntil("the power bar to reach 10", () -> player.powerLevel == 10);
        Emulator.fire();
        // State 10 is the swing. The ball then rolls until it stops and aiming (state 1) returns.
        Emulator.waitUntil("the swing", () -> player.state == 10);
        Emulator.waitUntil("the ball to stop", () -> player.state == 1);
        assertEquals("one stroke", 1, player.strokes);
        assertEquals("straight up", 88, player.ballX);
        // Power 10 should roll about 10 * 10 / 2 = 50 px. The check accepts a stop strictly
        // between 40 and 80 px above 168.
        assertTrue("rolled about power squared / 2", player.ballY < 168 - 40 && player.ballY > 168 - 80);
    }

    @Test
    public void wallsTurnTheBallBack()
    {
        GolfHole player = play(0);
        // A power-8 shot to the right (angle 0) from 120,120 meets the right wall. The angle must
        // flip to 180, x stay below 143 and y stay at 120.
        shoot(player, 120, 120, 0, 8);
        assertEquals("the right wall sends it back", 180, player.angle);
        assertTrue("it stays on the course", player.ballX < 143);
        assertEquals(120, player.ballY);
    }

    @Test
    public void ballOnlyDropsWhenItStopsOnTheHole()
    {
        GolfHole player = play(0);
        // Power 30 straight up from the start crosses the hole at 88,72 too fast to drop, so the
        // shot ends in aiming rather than holed.
        shoot(player, 88, 168, 270, 30);
        assertEquals("rolled over the hole at speed", 1, player.state);
    }

    @Test
    public void holeOutShowsTheScoreAndLoadsTheNextLevel()
    {
        GolfHole player = play(0);
        holeOut(player);
        Image shot = Image.createImage(176, 208);
        // The ball's own paint draws the score box after a hole; a black pixel at 88,100 shows it.
        player.paint(shot.getGraphics());
        assertEquals("score box", 0x000000, Emulator.pixel(shot, 88, 100));
        // FIRE closes the box and loads level index 1, keeping this hole's single stroke in
        // levelScores[0].
        Emulator.fire();
        assertEquals("loading the next level", 4, screen.state);
        Emulator.waitUntil("level 2", () -> screen.state == 3);
        assertEquals(1, LevelManager.currentLevel);
        assertEquals("strokes kept", 1, LevelManager.levelScores[0]);
    }

    /** Puts the ball 16 px below the first level's hole and taps it in. */
    static void holeOut(GolfHole player)
    {
        // Tile 14 on the overlay layer marks the hole, and findTiles gives its centre in pixels.
        int[][] hole = MapLoader.findTiles(GameScreen2.getWorld().overlayMap, new int[] { 14 });
        // Start one cell (16 px) below the hole and tap it upward at power 6, a short roll that
        // ends on the hole.
        shoot(player, hole[0][1], hole[0][2] + 16, 270, 6);
        assertEquals("holed", 11, player.state);
    }

    @Test
    public void lastHoleShowsTheScoreBoardUntilEnterClearsIt()
    {
        // Index 15 is the last of the 16 levels, so holing out here leads to the score board.
        GolfHole player = play(15);
        // Earlier scores are forced to 0 except index 3 at 4. With this hole's single stroke the
        // total becomes 4 + 1 = 5.
        for (int i = 0; i < 16; i++)
        {
            LevelManager.levelScores[i] = (byte)(i == 3 ? 4 : 0);
        }
        holeOut(player);
        Emulator.fire();
        assertEquals("score board", 7, screen.state);
        // The board numbers levels from one, so index 3 shows as LEVEL 4. After the 16 level
        // lines, lines[16] holds the total.
        assertEquals("LEVEL 4 : 4", screen.scoreBoard.lines[3]);
        assertEquals("TOTAL:5", screen.scoreBoard.lines[16]);
        Emulator.press(Emulator.code(Canvas.DOWN));
        // One DOWN press scrolls the board by 10, and one UP press returns it to 0.
        assertEquals("down scrolls", 10, screen.scoreBoard.scrollOffset);
        Emulator.press(Emulator.code(Canvas.UP));
        assertEquals("up scrolls back", 0, screen.scoreBoard.scrollOffset);
        // Leaving the board clears the level and the scores in memory and in the save. The
        // following START GAME therefore begins at the first level again.
        Emulator.fire();
        assertEquals("menu", 2, screen.state);
        assertEquals("progress cleared", 0, LevelManager.currentLevel);
        assertEquals("scores cleared", 0, LevelManager.levelScores[3] + LevelManager.levelScores[15]);
        Emulator.fire();
        Emulator.waitUntil("the level", () -> screen.state == 3);
        assertEquals("the saved level is cleared too", 0, LevelManager.currentLevel);
    }

    @Test
    public void pauseMenuContinuesOrQuits()
    {
        GolfHole player = play(0);
        Emulator.press(Emulator.SOFT_LEFT);
        assertEquals("pause", 11, screen.state);
        // The pause menu has two entries, so LEFT from Continue (0) wraps to Quit Game (1) and
        // RIGHT wraps back.
        Emulator.press(Emulator.code(Canvas.LEFT));
        assertEquals("wraps to Quit Game", 1, screen.selection);
        Emulator.press(Emulator.code(Canvas.RIGHT));
        assertEquals("Continue", 0, screen.selection);
        Emulator.fire();
        assertEquals("back to the shot", 3, screen.state);
        // Continue keeps the same GolfHole, so the shot in progress is not rebuilt.
        assertSame(player, GameScreen2.getWorld().player);

        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.press(Emulator.code(Canvas.RIGHT));
        // A second SOFT_LEFT while on Quit Game picks it, as FIRE would.
        Emulator.press(Emulator.SOFT_LEFT);
        assertEquals("Quit Game", 2, screen.state);
    }

    @Test
    public void everyMapHasATeeStartAHoleAndAMarker()
    {
        // Each of the 16 maps must hold 3 layers of 13 rows by 11 columns.
        for (int level = 0; level < 16; level++)
        {
            int[][][] map = MapLoader.loadMap("/output/" + level + ".map");
            assertEquals(3, map.length);
            assertEquals(13, map[0].length);
            assertEquals(11, map[0][0].length);
            int[] start = MapLoader.startPositions[level];
            // startPositions store column then row, so the cell is map[0][row][column], and its
            // tile type must be 2, the tee.
            assertEquals("level " + level + " starts on the tee", 2, MapLoader.tileTypes[map[0][start[1]][start[0]]]);
            int[][] holes = MapLoader.findTiles(map[2], new int[] { 14 });
            assertEquals("level " + level + " has one hole", 1, holes.length);
            // Dividing the hole's pixel centre by 16 gives back its row and column on the base
            // layer, whose tile there must be type 1, fairway.
            assertEquals("on the fairway", 1, MapLoader.tileTypes[map[0][holes[0][2] / 16][holes[0][1] / 16]]);
            // Tile 17 on the top layer is the marker, and there must be exactly one.
            assertEquals("level " + level + " has a marker", 1, MapLoader.findTiles(map[2], new int[] { 17 }).length);
        }
    }

    @Test
    public void findTilesListsMatchesInRowOrderAsCellCentres()
    {
        // A layer of 2 rows by 3 columns, with -1 in the empty cells.
        int[][] layer = { { -1, 17, -1 }, { 14, -1, 17 } };
        int[][] found = MapLoader.findTiles(layer, new int[] { 14, 17 });
        // Matches come row by row as id, x, y. 17 at row 0, column 1 gives 24,8; 14 at row 1,
        // column 0 gives 8,24; 17 at row 1, column 2 gives 40,24.
        assertArrayEquals(new int[] { 17, 24, 8 }, found[0]);
        assertArrayEquals(new int[] { 14, 8, 24 }, found[1]);
        assertArrayEquals(new int[] { 17, 40, 24 }, found[2]);
        assertEquals(3, found.length);
    }
}
