import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Reads the level maps, the tile table and the sprite table, and loads the images that both
 * tables point into.
 */
public final class MapLoader
{
   /** Tile table rows: image index, source x, y, width, height, animation frame, tile type. */
   static short[][] tileDefs;

   /** Sprite table rows: image index, source x, y, width, height, anchor x, anchor y. */
   static short[][] npcs;

   /** Images /output/tiles<n>.png, indexed by the image index of both tables. */
   static Image[] tileImages;

   /** Tile type of each tile id: 1 fairway, 2 tee area, anything else stops the ball. */
   static int[] tileTypes;

   /** The ball's start cell on each level, column then row. */
   static final int[][] startPositions =
   {
      { 5, 10 }, { 1, 7 }, { 8, 10 }, { 2, 2 }, { 5, 11 }, { 1, 3 }, { 9, 10 }, { 1, 10 },
      { 5, 1 }, { 1, 11 }, { 9, 7 }, { 5, 10 }, { 1, 2 }, { 5, 11 }, { 9, 1 }, { 5, 11 }
   };

   /**
    * Reads a map: the byte counts of layers, rows and columns, then each layer's cells row by row,
    * one signed byte each.
    */
   static final int[][][] loadMap(String path)
   {
      try
      {
         DataInputStream in = new DataInputStream(MapLoader.class.getResourceAsStream(path));
         int[][][] layers = new int[in.readByte()][in.readByte()][in.readByte()];
         for (int l = 0; l < layers.length; l++)
         {
            for (int r = 0; r < layers[l].length; r++)
            {
               for (int c = 0; c < layers[l][r].length; c++)
               {
                  layers[l][r][c] = in.readByte();
               }
            }
         }
         in.close();
         return layers;
      }
      catch (IOException e)
      {
         throw new RuntimeException(path + ": " + e);
      }
   }

   /**
    * Reads a table: the row count as a short, then each row as its byte length and its shorts.
    */
   static final short[][] readDrawPos(String path)
   {
      try
      {
         DataInputStream in = new DataInputStream(MapLoader.class.getResourceAsStream(path));
         short[][] rows = new short[in.readShort()][];
         for (int i = 0; i < rows.length; i++)
         {
            rows[i] = new short[in.readByte()];
            for (int j = 0; j < rows[i].length; j++)
            {
               rows[i][j] = in.readShort();
            }
         }
         in.close();
         return rows;
      }
      catch (IOException e)
      {
         throw new RuntimeException(path + ": " + e);
      }
   }

   /** The sprite table has the tile table's layout. */
   static final short[][] readNpc(String path)
   {
      return readDrawPos(path);
   }

   /**
    * Loads the images that the tables point into, once.
    */
   static final void init()
   {
      if (tileImages != null)
      {
         return;
      }
      int count = 0;
      for (int i = 0; i < tileDefs.length; i++)
      {
         count = Math.max(count, tileDefs[i][0] + 1);
      }
      for (int i = 0; i < npcs.length; i++)
      {
         count = Math.max(count, npcs[i][0] + 1);
      }
      Image[] images = new Image[count];
      try
      {
         for (int i = 0; i < count; i++)
         {
            images[i] = Image.createImage("/output/tiles" + i + ".png");
         }
      }
      catch (IOException e)
      {
         throw new RuntimeException(e.toString());
      }
      tileImages = images;
   }

   /**
    * Takes each tile's type from the seventh field of its row; rows without one are type 0.
    */
   static final void prepare(short[][] defs)
   {
      tileTypes = new int[defs.length];
      for (int i = 0; i < defs.length; i++)
      {
         tileTypes[i] = (defs[i].length > 6) ? defs[i][6] : 0;
      }
   }

   /**
    * Each cell of layer whose value is one of ids, in row-major order, as its value and the pixel
    * coordinates of the cell's centre.
    */
   static final int[][] findTiles(int[][] layer, int[] ids)
   {
      Vector found = new Vector();
      for (int r = 0; r < layer.length; r++)
      {
         for (int c = 0; c < layer[r].length; c++)
         {
            for (int k = 0; k < ids.length; k++)
            {
               if (layer[r][c] == ids[k])
               {
                  found.addElement(new int[] { ids[k], c * 16 + 8, r * 16 + 8 });
               }
            }
         }
      }
      int[][] result = new int[found.size()][];
      found.copyInto(result);
      return result;
   }
}
