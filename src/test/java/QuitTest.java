/*
 * With sound on, the menu plays track 0. UP wraps to the last menu entry, and choosing it stops
 * the music and closes the MIDlet.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest
{
    @Test
    public void quitStopsMusicAndClosesTheMidlet()
    {
        GameScreen2 screen = Emulator.startToMenu(Emulator.SOFT_LEFT);
        assertEquals("menu track", 0, screen.sound.current);

        Emulator.press(Emulator.code(Canvas.UP));
        Emulator.fire();
        assertEquals("music stops", -1, screen.sound.current);
        Emulator.waitUntil("the MIDlet to close", () -> MIDletBridge.getCurrentMIDlet() != GameMIDlet.instance);
    }
}
