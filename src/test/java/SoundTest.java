/*
 * Follows the music track through menu (0), game (1), pause menu (0) and back to the game. Then
 * checks that hideNotify and a host pause and restart keep the track and bring back the same
 * screen in state 3.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class SoundTest
{
    @Test
    public void tracksFollowMenuGamePauseAndInterruption() throws Exception
    {
        GameScreen2 screen = Emulator.startToMenu(Emulator.SOFT_LEFT);
        assertEquals("menu", 0, screen.sound.current);

        Emulator.fire();
        Emulator.waitUntil("the game", () -> screen.state == 3);
        assertEquals("game", 1, screen.sound.current);
        Emulator.press(Emulator.SOFT_LEFT);
        assertEquals("pause menu", 0, screen.sound.current);
        Emulator.fire();
        assertEquals("continue", 3, screen.state);
        assertEquals("game again", 1, screen.sound.current);

        // hideNotify, as when another window covers the game, pauses it: paint shows black behind
        // a prompt, and the track number is kept.
        screen.hideNotify();
        Image shot = Image.createImage(screen.width, screen.height);
        screen.paint(shot.getGraphics());
        assertEquals("black behind the prompt", 0, Emulator.pixel(shot, 1, 1));
        assertEquals("same track kept while paused", 1, screen.sound.current);
        // The next key only resumes, so LEFT does not reach the game, and paint draws the course
        // again with 0x5080a0 at the corner.
        Emulator.press(Emulator.code(Canvas.LEFT));
        assertEquals("the key only resumes", 3, screen.state);
        screen.paint(shot.getGraphics());
        assertEquals("the game is drawn again", 0x5080a0, Emulator.pixel(shot, 1, 1));
        assertEquals(1, screen.sound.current);

        // A minimised window: the host pauses the MIDlet and then starts it again.
        MIDletAccess host = MIDletBridge.getMIDletAccess(GameMIDlet.instance);
        // pauseApp followed by startApp must keep the same GameScreen2 rather than build a new
        // one.
        host.pauseApp();
        host.startApp();
        assertSame("the same game comes back", screen, GameMIDlet.gameView);
        assertEquals(3, screen.state);
    }
}
