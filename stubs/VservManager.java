// Stand-in for the ad SDK that GameMIDlet and GameScreen call: the real SDK is not to be had.
// It shows no ad; it only hands over to the game at the start and closes the MIDlet at the end.

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class VservManager
{
    static boolean startMainApp;

    private final MIDlet midlet;

    public VservManager(MIDlet midlet, Hashtable config)
    {
        this.midlet = midlet;
    }

    /**
     * Hands over to the game at once: runs the app's own constructor step, marks the main app as
     * started and starts the app again, so that startApp goes on to startMainApp.
     */
    public void showAtStart()
    {
        GameMIDlet app = (GameMIDlet)midlet;
        app.constructorMainApp();
        startMainApp = true;
        try
        {
            app.startApp();
        }
        catch (MIDletStateChangeException e)
        {
            e.printStackTrace();
        }
    }

    public void showAtEnd()
    {
        midlet.notifyDestroyed();
    }
}
