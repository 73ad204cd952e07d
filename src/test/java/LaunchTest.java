/*
 * Checks the launch: the screen shows the logo in state 1 and reaches the sound prompt (state 8)
 * no sooner than 900 ms after start. Answering with the right soft key leads to the menu and a
 * game where no track plays.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LaunchTest
{
    @Test
    public void logoThenSoundPromptThenSilentGame()
    {
        long start = System.currentTimeMillis();
        GameScreen2 screen = Emulator.start();
        assertTrue("the ad SDK stand-in hands over to the game", VservManager.startMainApp);
        assertEquals("logo", 1, screen.state);
        Emulator.waitUntil("the sound prompt", () -> screen.state == 8);
        assertTrue("the logo stays about a second", System.currentTimeMillis() - start >= 900);

        // The right soft key answers no to sound, and the menu is already showing when press
        // returns, so no wait is needed.
        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals("no: main menu", 2, screen.state);
        Emulator.fire();
        Emulator.waitUntil("the game", () -> screen.state == 3);
        Emulator.press(Emulator.SOFT_LEFT);
        assertEquals("pause menu", 11, screen.state);
        assertEquals("no track anywhere", -1, screen.sound.current);
    }
}
