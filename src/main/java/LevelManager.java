/*
 * Holds the current level's tile grid, overlay grid and player, along with the static level number
 * and 16 per-level scores. loadLevel builds all of these on loading frame 1 from a map file.
 * render draws the tiles, the overlay sprites, the level number and then the player. update and
 * tick pass through to the player, and loadResources reads the shared tile and NPC tables only
 * once.
 */
import javax.microedition.lcdui.Graphics;

public final class LevelManager
{
   /**
    * Selects the map file and start position, and is what GameScreen2 saves and restores.
    */
   static byte currentLevel = 0;

   /**
    * One score per level; the score board lists and sums all 16.
    */
   static byte[] levelScores = new byte[16];

   /**
    * Layers 0 and 2 of the loaded map, indexed row then column; negative cells are skipped when
    * drawing.
    */
   int[][] tileMap, overlayMap;

   GolfHole player;
   
   /**
    * Taken from the first overlay cell holding 17; the level number is drawn 8 pixels above it.
    */
   int hudX, hudY;
   
   final void loadLevel(int frame)
   {
      // The level is only built on the first loading frame
      if (frame == 1)
      {
            // Example: level 2 reads "/output/2.map".
            int[][][] maps = MapLoader.loadMap("/output/" + currentLevel + ".map");
            tileMap = maps[0];
            overlayMap = maps[2];
            
            loadResources();
            MapLoader.prepare(MapLoader.tileDefs);
            // Cell times 16 plus 8 gives the centre of a 16-pixel cell; start cell (3, 5) becomes
            // (56, 88).
            int px = MapLoader.startPositions[currentLevel][0] * 16 + 8;
            int py = MapLoader.startPositions[currentLevel][1] * 16 + 8;
            // The old player is released and garbage collected before the new one is allocated.
            player = null;
            System.gc();
            player = new GolfHole(px, py, 0);
            
            int[][] finds = MapLoader.findTiles(overlayMap, new int[] { 17 });
            // Entries 1 and 2 of the first match are used as the HUD x and y.
            hudX = finds[0][1];
            hudY = finds[0][2];
      }
   }

   final void render(Graphics g)
   {
      drawTiles(g);
      
      player.paint(g);      
   }

   final void update()
   {
      player.step();
   }

   final void tick()
   {
      player.update();
      GameScreen.afterTick();
   }
   
   private void drawTiles(Graphics g)
   {
      int maxRows = (tileMap.length - 1);
      int maxCols = (tileMap[0].length - 1);
      short frame;

      for (int r = 0; r <= maxRows; r++)
      {
         for (int c = 0; c <= maxCols; c++)
         {
            if (tileMap[r][c] >= 0)
            {
               int index = tileMap[r][c];
               // Definitions with at least 6 entries carry a frame in entry 5; shorter ones draw
               // frame 0.
               if (MapLoader.tileDefs[index].length >= 6)
               {
                  frame = MapLoader.tileDefs[index][5];
               }
               else
               {
                  frame = 0;
               }
               Drawer.drawTile(g, MapLoader.tileImages[MapLoader.tileDefs[index][0]], MapLoader.tileDefs[index][1], MapLoader.tileDefs[index][2], MapLoader.tileDefs[index][3], MapLoader.tileDefs[index][4], c * 16, r * 16, 0, frame);
            }
            
            if (overlayMap[r][c] >= 0)
            {
               // Overlay sprites are centred in their cell by the +8 offsets.
               Drawer.drawSprite(g, overlayMap[r][c], 0, 0, (c * 16) + 8, (r * 16) + 8, true);
            }
         }
      }
      
      g.setColor(0x000000);
      // Shown 1-based, so level 0 displays as 1.
      drawDigits(g, currentLevel + 1, hudX, hudY - 8);
   }
   
   private static void drawDigits(Graphics g, int number, int x, int y)
   {
      // Two-digit numbers are split into two sprites 4 pixels apart; 12 draws sprite 20 at x - 2
      // and sprite 21 at x + 2.
      if (number > 9)
      {
         int tens = number / 10;
         int ones = number % 10;
         
         Drawer.drawSprite(g, 19 + tens, 0, 0, x - 2, y, true);
         Drawer.drawSprite(g, 19 + ones, 0, 0, x + 2, y, true);
      }
      else
      {
         Drawer.drawSprite(g, 19 + number, 0, 0, x, y, true);
      }
   }
   
   static final void loadResources()
   {
      // The null checks load each table only once, while MapLoader.init runs on every call.
      if (MapLoader.tileDefs == null)
         MapLoader.tileDefs = MapLoader.readDrawPos("/output/nDrawPos.bin");
      if (MapLoader.npcs == null)
         MapLoader.npcs = MapLoader.readNpc("/output/npc.bin");
      MapLoader.init();
   }
}
