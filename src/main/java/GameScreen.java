/*
 * Drives a full-screen game canvas: the constructor starts a thread whose loop calls update,
 * repaints, then waits out the frame until stop clears the static running flag. Key events become
 * small action codes (1 up, 2 down, 3 left, 4 right, 5 fire, 6 and 7 for two raw codes). These are
 * stored in action, heldAction and releasedAction and passed to the overridable onAction hook;
 * render, update, onPause and onResume are likewise empty hooks here. Hiding the canvas pauses it
 * and the next key resumes it. saveData, allocated elsewhere, is stored as big-endian ints in
 * record 1 of a record store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameScreen extends GameCanvas
    implements Runnable
{

    public GameScreen()
    {
        // false keeps game-action key events flowing to keyPressed and keyReleased instead of
        // suppressing them.
        super(false);
        setFullScreenMode(true);
        // Read after switching to full-screen so the sizes cover the whole display; the fields are
        // final, so later size changes are not picked up.
        width = getWidth();
        height = getHeight();
        running = true;
        (new Thread(this)).start();
    }

    public final void run()
    {
        // Each frame lasts at least frameDelay ms from its start, so 100 gives at most about ten
        // frames a second; a slow frame simply runs late.
        frameDelay = 100;
        long start;
        while(running) 
        {
            start = System.currentTimeMillis();
            // While paused only update is skipped; repaint still runs so the pause screen stays
            // drawn.
            if(!paused)
                update();
            repaint();
            serviceRepaints();
            // busy-wait until the frame time has elapsed
            while(System.currentTimeMillis() - start < frameDelay) ;
        }
        // Reached only after stop clears running, and runs once on this thread: a config table
        // holding an appId entry goes to a VservManager, then showAtEnd is called.
        configHashTable = new Hashtable();
        configHashTable.put("appId", "YOUR_APP_ID");
        VservManager vservManager = new VservManager(GameMIDlet.instance, configHashTable);
        vservManager.showAtEnd();
    }

    protected static void stop()
    {
        // The loop checks this only at the top of each pass, so the current frame finishes first.
        running = false;
    }

    public void update()
    {
    }

    /**
     * Runs after each game tick that a key makes, so that its result shows at once.
     */
    static void afterTick()
    {
        GameScreen screen = getInstance();
        screen.repaint();
        screen.serviceRepaints();
    }

    protected void render(Graphics g)
    {
    }

    protected void onAction()
    {
    }

    public final void paint(Graphics g)
    {
        // Paused is checked before loading; either screen clears to black, draws centred text at
        // mid-screen and skips render.
        if(paused)
        {
            g.setColor(0);
            g.fillRect(0, 0, width, height);
            Drawer.drawText(g, "Press any key.", width >> 1, height >> 1, Graphics.TOP | Graphics.HCENTER, 0xffffff, 0xff0000);
            return;
        }
        if(loading)
        {
            g.setColor(0);
            g.fillRect(0, 0, width, height);
            Drawer.drawText(g, "Loading...", width >> 1, height >> 1, Graphics.TOP | Graphics.HCENTER, 0xffffff, 0xff0000);
            return;
        }
        render(g);
    }

    public final void keyPressed(int keyCode)
    {
        // The key that ends a pause is consumed: it only resumes and is never mapped or
        // dispatched.
        if(paused)
        {
            paused = false;
            onResume();
            return;
        }
        if(loading)
            return;
        // action is non-zero only during this dispatch, so onAction code that reads it sees the
        // key just pressed; heldAction stays set until that same key is released.
        action = mapKey(keyCode);
        heldAction = action;
        dispatchAction();
        action = 0;
    }

    public final void keyReleased(int keyCode)
    {
        releasedAction = mapKey(keyCode);
        // Only releasing the key that set heldAction clears it: pressing 1 then 4 leaves
        // heldAction 4, and releasing 1 keeps it at 4. releasedAction is never reset here, so it
        // keeps the last released code.
        if(heldAction == releasedAction)
            heldAction = 0;
        dispatchAction();
    }

    private final int mapKey(int keyCode)
    {
        // The specific key codes are matched first even though default is listed first; only
        // unmatched codes go through getGameAction, and anything unmapped gives 0.
        switch(keyCode)
        {
        default:
            switch(getGameAction(keyCode))
            {
            default:
                return 0;

            case RIGHT:
                return 4;

            case LEFT:
                return 3;

            case DOWN:
                return 2;

            case UP:
                return 1;

            case FIRE:
                return 5;
            }

        case KEY_NUM5:
            return 5;

        case KEY_NUM8:
            return 2;

        case KEY_NUM4:
            return 3;

        case KEY_NUM6:
            return 4;

        case KEY_NUM2:
            return 1;

        case -7: 
            return 7;

        case -6: 
            return 6;
        }
    }

    private final void dispatchAction()
    {
        if(action != 0 || releasedAction != 0 || heldAction != 0)
            onAction();
    }

    /**
     * Lazily creates the single GameScreen2 kept in GameMIDlet.gameView; every later call returns
     * that same object.
     */
    public static final GameScreen2 getInstance()
    {
        if(GameMIDlet.gameView == null)
            GameMIDlet.gameView = new GameScreen2();
        return GameMIDlet.gameView;
    }

    public final void hideNotify()
    {
        // Called by the platform when the canvas leaves the screen; update stays skipped until a
        // key is pressed.
        paused = true;
        onPause();
    }

    protected void onPause()
    {
    }

    protected void onResume()
    {
    }

    /**
     * Returns false when there is nothing to save or the record store refuses the save.
     */
    public final boolean saveGame()
    {
        if(saveData == null)
        {
            System.out.println("Save erro: No save data.");
            return false;
        }
        // Four bytes per int: a 10-entry saveData becomes a 40-byte record.
        byte data[] = serialize(saveData);
        try
        {
            RecordStore r = RecordStore.openRecordStore("Game0xFF05F0", true);
            // Only record 1 is used: it is overwritten when the store holds any record, otherwise
            // added as the store's first record.
            if(r.getNumRecords() > 0)
                r.setRecord(1, data, 0, data.length);
            else
                r.addRecord(data, 0, data.length);
            r.closeRecordStore();
            return true;
        }
        catch(RecordStoreException e)
        {
            return false;
        }
    }

    public final boolean loadGame()
    {
        if(saveData == null)
        {
            System.out.println("Load erro:saveData == null");
            return false;
        }
        try
        {
            RecordStore r = RecordStore.openRecordStore("Game0xFF05F0", true);
            if(r.getNumRecords() <= 0)
            {
                r.closeRecordStore();
                return false;
            }
            // restore fills saveData in place, so a failed read still leaves the ints read before
            // the failure written.
            boolean restored = restore(r.getRecord(1));
            r.closeRecordStore();
            if(!restored)
                return false;
        }
        catch(RecordStoreException e)
        {
            return false;
        }
        // Echoes the loaded values to the console as a comma-separated list.
        for(int i = 0; i < saveData.length; i++)
            System.out.print((new StringBuffer()).append(saveData[i]).append(",").toString());

        return true;
    }

    private static byte[] serialize(int array[])
    {
        byte bytearray[] = null;
        try
        {
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            for(int i = 0; i < array.length; i++)
                dataoutputstream.writeInt(array[i]);

            bytearray = bytearrayoutputstream.toByteArray();
            bytearrayoutputstream.close();
            dataoutputstream.close();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return bytearray;
    }

    /**
     * Returns false when the record holds fewer ints than saveData.
     */
    private final boolean restore(byte data[])
    {
        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
        DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
        try
        {
            // Reads exactly saveData.length ints; extra bytes in a longer record are ignored,
            // while a shorter record throws and returns false.
            for(int i = 0; i < saveData.length; i++)
                saveData[i] = datainputstream.readInt();

        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return false;
        }
        return true;
    }

    private static boolean running;
    /**
     * Milliseconds per frame; run sets it to 100 when it starts, so only changes made after that
     * take effect.
     */
    protected static int frameDelay;
    public int action;
    public int releasedAction;
    public int heldAction;
    public final int width;
    public final int height;
    private boolean paused;
    public boolean loading;
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Needs allocating at the length to save before saveGame or loadGame; both return false while
     * it is null.
     */
    protected int saveData[];
    static Hashtable configHashTable;

}
