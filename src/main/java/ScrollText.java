/*
 * Shows a fixed array of centred text lines inside a clipped, framed box and scrolls them
 * vertically in 10 px steps when the current key action is 1 (up) or 2 (down).
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollText
{

    public ScrollText(String strings[], int pos_x, int pos_y, int option_width, int option_height)
    {
        lineHeight = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight() + 5;
        x = pos_x;
        y = pos_y;
        width = option_width;
        height = option_height;
        lines = strings;
    }

    final void paint(Graphics g)
    {
        // The clip keeps lines scrolled past the box edges from drawing outside it.
        g.setClip(x, y, width, height);
        g.setColor(0);
        g.fillRect(x, y, width, height);
        GameScreen2.drawFrame(g, x, y, width, height);
        g.setColor(0xffffff);
        for(int i = 0; i < lines.length; i++)
            g.drawString(lines[i], x + (width >> 1), y + i * lineHeight - scrollOffset, Graphics.TOP | Graphics.HCENTER);

    }

    final void scroll()
    {
        switch(GameScreen.getInstance().action)
        {
        default:
            break;

        case 1:
            // Offsets move in steps of 10 from 0, so scrolling up stops exactly at 0.
            if(scrollOffset > 0)
                scrollOffset -= 10;
            break;

        case 2:
            // Scrolls down while the text still overflows the box: 10 lines of 17 px in a 100 px
            // box stop at offset 70.
            if(lines.length * lineHeight - scrollOffset > height)
                scrollOffset += 10;
            break;
        }
    }

    int x;
    int y;
    int width;
    int height;
    String lines[];
    final int lineHeight;
    int scrollOffset;
}
