import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs GameMIDlet on MicroEmulator's headless device, once per test JVM (each test class gets its
 * own JVM), and presses keys through the host's display, as the emulator's keypad does.
 */
final class Emulator
{
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;

    private Emulator()
    {
    }

    /** Starts the game and waits for the first screen. */
    static GameScreen2 start()
    {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] { "--appclassloader", "system", "GameMIDlet" });
        waitUntil("the game screen", () -> GameMIDlet.gameView != null);
        return GameMIDlet.gameView;
    }

    /** Starts the game, answers the sound prompt with the given soft key and waits for the menu. */
    static GameScreen2 startToMenu(int soundKey)
    {
        GameScreen2 screen = start();
        waitUntil("the sound prompt", () -> screen.state == 8);
        press(soundKey);
        waitUntil("the main menu", () -> screen.state == 2);
        return screen;
    }

    static int code(int gameAction)
    {
        return GameMIDlet.gameView.getKeyCode(gameAction);
    }

    /** Presses and releases a key; the press is handled before this returns. */
    static void press(int keyCode)
    {
        down(keyCode);
        up(keyCode);
    }

    static void down(int keyCode)
    {
        MIDletBridge.getMIDletAccess(GameMIDlet.instance).getDisplayAccess().keyPressed(keyCode);
        settle();
    }

    static void up(int keyCode)
    {
        MIDletBridge.getMIDletAccess(GameMIDlet.instance).getDisplayAccess().keyReleased(keyCode);
        settle();
    }

    /** Holds a key until the condition holds, as a player holds an arrow until the ball moves. */
    static void hold(int keyCode, String what, Condition until)
    {
        down(keyCode);
        waitUntil(what, until);
        up(keyCode);
    }

    /** Presses FIRE, selecting a menu entry. */
    static void fire()
    {
        press(code(Canvas.FIRE));
    }

    interface Condition
    {
        boolean holds();
    }

    static void waitUntil(String what, Condition condition)
    {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds())
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(5);
        }
    }

    /** Waits until the display's event thread has handled what was posted to it before. */
    private static void settle()
    {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(GameMIDlet.instance).callSerially(done::countDown);
        waitUntil("the display's events", () -> done.getCount() == 0);
    }

    static int pixel(Image image, int x, int y)
    {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    static void sleep(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException e)
        {
            throw new AssertionError(e);
        }
    }
}
