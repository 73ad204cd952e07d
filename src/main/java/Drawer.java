import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing helpers: outlined text, text wrapping, and the sprites and tiles of the tables that
 * MapLoader reads.
 */
public final class Drawer
{
   /**
    * Draws text in colour over an outline of outlineColour, one pixel wide on every side.
    */
   static final void drawText(Graphics g, String text, int x, int y, int anchor, int colour, int outlineColour)
   {
      g.setColor(outlineColour);
      for (int dx = -1; dx <= 1; dx++)
      {
         for (int dy = -1; dy <= 1; dy++)
         {
            g.drawString(text, x + dx, y + dy, anchor);
         }
      }
      g.setColor(colour);
      g.drawString(text, x, y, anchor);
   }

   /**
    * Breaks text at spaces into lines no wider than width in GameScreen.font. A single word that
    * is wider stays whole on a line of its own.
    */
   static final String[] wrapText(String text, int width)
   {
      Vector lines = new Vector();
      StringBuffer line = new StringBuffer();
      int start = 0;
      while (start < text.length())
      {
         int end = text.indexOf(' ', start);
         if (end < 0)
         {
            end = text.length();
         }
         String word = text.substring(start, end);
         if (line.length() > 0 && GameScreen.font.stringWidth(line.toString() + " " + word) > width)
         {
            lines.addElement(line.toString());
            line.setLength(0);
         }
         if (line.length() > 0)
         {
            line.append(' ');
         }
         line.append(word);
         start = end + 1;
      }
      if (line.length() > 0)
      {
         lines.addElement(line.toString());
      }
      String[] result = new String[lines.size()];
      lines.copyInto(result);
      return result;
   }

   /**
    * Draws sprite id of the sprite table MapLoader.npcs in the given animation frame and Sprite
    * transform. Anchored places the sprite's anchor point from the table at x, y; otherwise its
    * top-left corner goes there.
    */
   static final void drawSprite(Graphics g, int id, int frame, int transform, int x, int y, boolean anchored)
   {
      short[] sprite = MapLoader.npcs[id];
      if (anchored)
      {
         x -= sprite[5];
         y -= sprite[6];
      }
      drawTile(g, MapLoader.tileImages[sprite[0]], sprite[1], sprite[2], sprite[3], sprite[4], x, y, transform, frame);
   }

   /**
    * Draws the width x height part of image at srcX, srcY with its top-left corner at x, y. Frame
    * n takes the part n widths to the right of srcX.
    */
   static final void drawTile(Graphics g, Image image, int srcX, int srcY, int width, int height, int x, int y, int transform, int frame)
   {
      g.drawRegion(image, srcX + frame * width, srcY, width, height, transform, x, y, Graphics.TOP | Graphics.LEFT);
   }
}
