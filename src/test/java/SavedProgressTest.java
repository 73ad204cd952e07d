/*
 * Checks that Quit Game stores the level reached, so a game screen built afresh starts START GAME
 * there rather than at the first level.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SavedProgressTest
{
    @Test
    public void quitGameSavesTheLevelForTheNextStart() throws Exception
    {
        GameScreen2 screen = Emulator.startToMenu(Emulator.SOFT_RIGHT);
        // Index 2, the third level, is set directly, and START GAME loads it.
        LevelManager.currentLevel = 2;
        Emulator.fire();
        Emulator.waitUntil("level 3", () -> screen.state == 3);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.press(Emulator.code(Canvas.RIGHT));
        Emulator.fire();
        assertEquals("Quit Game returns to the menu", 2, screen.state);

        // A restart: the level and the screen in memory are gone, so the MIDlet builds a new one.
        LevelManager.currentLevel = 0;
        // With the level reset and gameView cleared, only the stored progress can bring back index
        // 2 in the new screen.
        GameMIDlet.gameView = null;
        GameMIDlet.instance.startMainApp();
        GameScreen2 restarted = GameMIDlet.gameView;
        assertNotSame(screen, restarted);
        Emulator.waitUntil("the sound prompt", () -> restarted.state == 8);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.fire();
        Emulator.waitUntil("the game", () -> restarted.state == 3);
        assertEquals("resumes at level 3", 2, LevelManager.currentLevel);
    }
}
