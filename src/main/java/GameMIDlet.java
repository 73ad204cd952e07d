/*
 * Gates startup behind a manager object. The first startApp builds a config table and hands the
 * MIDlet to that manager's start screen. Later startApp calls go to startMainApp once the
 * manager's static startMainApp flag is set, and that shows the GameScreen singleton. The instance
 * field must be set through constructorMainApp before startGame runs.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMIDlet extends MIDlet {

    /**
     * Set only by constructorMainApp. startGame needs it to find this MIDlet's Display.
     */
    protected static GameMIDlet instance;
    protected static GameScreen2 gameView = null;
    static Hashtable configHashTable;
    static boolean isStartInstanceRunning;

    protected final void pauseMainApp() {
    }

    protected final void startMainApp() throws MIDletStateChangeException {
        startGame();
    }

    protected final void destroyMainApp(boolean flag) throws MIDletStateChangeException {
    }

    /**
     * Uses instance, so constructorMainApp must have run before the game starts. A later startApp,
     * such as the host's resume after pauseApp, shows the same screen again.
     */
    private static final void startGame() {
        Display.getDisplay(instance).setCurrent(GameScreen.getInstance());
    }

    protected final void pauseApp() {
        // The pause hook runs only once the manager has let the game start.
        if (VservManager.startMainApp) {
            pauseMainApp();
        }
    }

    protected final void destroyApp(boolean flag) throws MIDletStateChangeException {
        destroyMainApp(flag);
    }

    public void constructorMainApp() {
        instance = this;
    }

    protected void startApp() throws MIDletStateChangeException {
        if (VservManager.startMainApp) {
            startMainApp();
            return;
        }
        // Stops a second manager and config table from being created if the host calls startApp
        // again before the flag is set.
        if (isStartInstanceRunning)
        {
            return;
        }
        isStartInstanceRunning = true;
        configHashTable = new Hashtable();
        configHashTable.put("appId", "YOUR_APP_ID");
        VservManager vservmanager = new VservManager(this, configHashTable);
        vservmanager.showAtStart();
       
    }
}
