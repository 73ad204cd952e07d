/*
 * Draws a menu box and moves its selection by the action code of the current key press. handleKey
 * reads GameScreen.getInstance().action, which is non-zero only while keyPressed dispatches, so it
 * has to be called from within that dispatch. Type 2 lists every item with a rectangle around the
 * selected one, type 0 shows only the selected item, and other types draw no box. Every type then
 * draws an optional timed message and up to three soft-key labels along the bottom of the screen.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OptionMenu
{

    public OptionMenu(int menuType, int pos_x, int pos_y, int option_width, int option_height, String options[], String title, boolean selectable[], Image icon)
    {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // Adds two pixels of spacing between rows.
        lineHeight = font.getHeight() + 2;
        x = pos_x;
        y = pos_y;
        width = option_width;
        height = option_height;
        items = options;
        type = menuType;
        // A null selectable marks every item enabled; otherwise the array is used as given, and
        // paint indexes it per item, so it needs at least options.length entries.
        if(selectable == null)
        {
            selectable = new boolean[options.length];
            for(int i = 0; i < selectable.length; i++)
                selectable[i] = true;
        }
        enabled = selectable;
        this.title = title;
        this.icon = icon;
        selected = 0;
        softKeys = new String[3];
    }

    public final void paint(Graphics g)
    {
        g.setFont(font);
        switch(type)
        {
        default:
            break;

        case 0:
            g.setColor(0);
            g.fillRect(x, y, width, height);
            g.setColor(0xffffff);
            g.drawRect(x, y, width, height);
            g.drawImage(icon, 0, 0, 0);
            g.setColor(0xffff00);
            if(title != null)
                g.drawString(title, x + (width >> 1), y + 10, Graphics.TOP | Graphics.HCENTER);
            g.setColor(0xffffff);
            // Type 0 shows only the currently selected item, centred at the top edge of the box.
            g.drawString(items[selected], x + (width >> 1), y, Graphics.TOP | Graphics.HCENTER);
            break;

        case 2:
            g.setColor(0);
            g.fillRect(x, y, width, height);
            g.setColor(0xffffff);
            g.drawRect(x, y, width, height);
            g.drawImage(icon, x + (width >> 1), y + (height >> 1), Graphics.VCENTER | Graphics.HCENTER);
            g.setColor(0xffff00);
            int x_pos = x + (width >> 1);
            if(title != null)
                g.drawString(title, x_pos, y + 10, Graphics.TOP | Graphics.HCENTER);
            for(int i = 0; i < items.length; i++)
            {
                // Rows start two line heights below y + 10 to leave room for the title: with
                // lineHeight 14, item 0 sits at y + 38 and item 1 at y + 52.
                int y_pos = y + 10 + lineHeight * (i + 2);
                if(i == selected)
                    g.drawRect(x + 5, y_pos, width - 10, lineHeight);
                if(enabled[i])
                    g.setColor(0xffffff);
                else
                    g.setColor(0xf0f0f0);
                g.drawString(items[i], x_pos, y_pos, Graphics.TOP | Graphics.HCENTER);
            }

            break;
        }
        paintMessage(g);
        paintSoftKeys(g);
    }

    /**
     * Returns the selected index on action 5 and Integer.MAX_VALUE on action 7. Otherwise it
     * returns -1, meaning no choice yet. Actions 1 and 3 move up and actions 2 and 4 move down,
     * wrapping at both ends.
     */
    public final int handleKey()
    {
        switch(type)
        {
        default:
            switch(GameScreen.getInstance().action)
            {
            case 1:
            case 3:
                --selected;
                // Wraps to the last item: with three items, selected 0 and action 1 give 2.
                if(selected < 0)
                    selected = items.length - 1;
                break;

            case 2:
            case 4:
                selected++;
                if(selected > items.length - 1)
                    selected = 0;
                break;

            case 5:
                return selected;

            case 7:
                return Integer.MAX_VALUE;

            default:
                break;
            }
            break;

        case 2:
            switch(GameScreen.getInstance().action)
            {
            case 1:
            case 3:
                --selected;
                if(selected < 0)
                    selected = items.length - 1;
                break;

            case 2:
            case 4:
                selected++;
                if(selected > items.length - 1)
                    selected = 0;
                break;

            case 5:
                // Only type 2 checks for an empty list here, answering fire with -1 as if nothing
                // was chosen.
                if(items.length == 0)
                    return -1;
                else
                    return selected;

            case 7:
                return Integer.MAX_VALUE;

            default:
                break;
            }
            break;
        }
        return -1;
    }

    private final void paintSoftKeys(Graphics g)
    {
        if(softKeys[0] != null)
        {
            // Each label sits in a rounded box 5 px wider than its text and lineHeight + 2 tall,
            // resting on the screen's bottom edge; slot 0 is at the left, 1 centred and 2 at the
            // right.
            int w = font.stringWidth(softKeys[0]) + 5;
            g.setColor(0xffff00);
            g.fillRoundRect(0, GameScreen.getInstance().height - lineHeight - 2, w, lineHeight + 2, 5, 5);
            g.setColor(0);
            g.drawString(softKeys[0], w >> 1, GameScreen.getInstance().height, Graphics.BOTTOM | Graphics.HCENTER);
        }
        if(softKeys[1] != null)
        {
            int w = font.stringWidth(softKeys[1]) + 5;
            g.setColor(0xffff00);
            // Subtraction binds before the shift, so this is (width - w) / 2: a 176 px screen and
            // a 40 px box give 68.
            g.fillRoundRect(GameScreen.getInstance().width - w >> 1, GameScreen.getInstance().height - lineHeight - 2, w, lineHeight + 2, 5, 5);
            g.setColor(0);
            g.drawString(softKeys[1], GameScreen.getInstance().width >> 1, GameScreen.getInstance().height, Graphics.BOTTOM | Graphics.HCENTER);
        }
        if(softKeys[2] != null)
        {
            int w = font.stringWidth(softKeys[2]) + 5;
            g.setColor(0xffff00);
            g.fillRoundRect(GameScreen.getInstance().width - w, GameScreen.getInstance().height - lineHeight - 2, w, lineHeight + 2, 5, 5);
            g.setColor(0);
            g.drawString(softKeys[2], GameScreen.getInstance().width - (w >> 1), GameScreen.getInstance().height, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    private final void paintMessage(Graphics g)
    {
        if(message != null)
        {
            int w = font.stringWidth(message) + 5;
            // Same precedence as the soft keys: centres the message box horizontally within the
            // menu.
            int x_pos = x + (width - w >> 1);
            g.setColor(0);
            g.fillRect(x_pos, y + (width >> 1) - 1, w, font.getHeight() + 2);
            g.setColor(0xffffff);
            g.drawRect(x_pos, y + (width >> 1) - 1, w, font.getHeight() + 2);
            g.drawString(message, x + (width >> 1), y + (width >> 1), Graphics.TOP | Graphics.HCENTER);
            // The post-increment compares the old count, so starting from 0 the message is drawn
            // on 12 paints and cleared during the 12th.
            if(messageTicks++ > 10)
                message = null;
        }
    }

    private String items[];
    private String title;
    private boolean enabled[];
    private Font font;
    private int lineHeight;
    private int selected;
    private Image icon;
    private int type;
    private int x;
    private int y;
    private int width;
    private int height;
    private String softKeys[];
    private String message;
    private int messageTicks;
}
