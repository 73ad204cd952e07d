/*
 * Drives a game screen through numbered states: logo (1), sound prompt (8), menu (2), level
 * loading (4), play (3), pause (11), game over (6), score board (7), about (9) and help (10).
 * setState does each state's entry work and records the prior state. update advances timed or
 * per-frame work, onAction reacts to the current key action, and render draws the state. While
 * loadingOverlay is set, render draws only a black "Loading..." screen instead. The level lives in
 * the static LevelManager held by world, and progress is kept as the current level in slot 0 of
 * saveData.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen state machine. setState enters a state, update runs once per frame, onAction handles a
 * key press, and render draws the current state.
 */
public final class GameScreen2 extends GameScreen
{
   /**
    * Static, and set by the constructor from the screen width; initMenu uses it to pick the menu
    * layout row and image.
    */
   public static boolean smallScreen = true;
   /**
    * Current state number, written only at the end of setState, after that state's entry work has
    * run.
    */
   protected int state;
   /**
    * Stamped by loadLogo; the logo state leaves once more than 1000 ms have passed since this
    * time.
    */
   long stateStartTime;

   private Image logoImage;
   /**
    * Static so getWorld can hand it out. It is created in the loading state and set to null on
    * game over and on quitting from pause.
    */
   private static LevelManager world;

   /**
    * Counts update calls in the loading state, from 0 set by setState(4); it also picks the
    * animated dots frame.
    */
   private int loadingFrame;

   SoundManager sound = new SoundManager();
   boolean soundEnabled;

   /**
    * Number of 15-pixel rows the about or help text is scrolled up; it is clamped so it never
    * drops below 0.
    */
   int scrollOffset;
   /**
    * Off-screen 176×208 image that the play and pause states draw the world into before centring
    * it on screen.
    */
   Image buffer;
   Graphics bufferGraphics;
   /**
    * While true, render returns after drawing "Loading..."; callers set it, then repaint and
    * serviceRepaints so the overlay shows before slow work starts.
    */
   boolean loadingOverlay = false;

   /**
    * State that was current before the last setState; about and help return to it on action 7.
    */
   private int previousState;

   OptionMenu menu;
   ScrollText scoreBoard;
   
   /**
    * Points at aboutText or helpText, depending on which of states 9 and 10 setState is entering.
    */
   private String[] aboutLines;
   private final String[] aboutText = 
   {
      "Brightfield is a professional company which deals in mobile games and other mobile products, you can find the best and cheapest games here which can make your game experience much more wonderful, each game is selected carefully by our professional staffs in order to make you satisfied. If you have any questions or suggestions, please login our website www.brightfield.example to find the answers or email us at ",
      "support@brightfield.example, we will be always there and waiting for you!",
      "Published by Redleaf",
      "Mail:contact@redleaf.example",
      "QQ:123456789"
   }; 
   private final String[] helpText = 
   {
      "Help:",
      "Left/Right Key: Turn Left/Right",
      "Key 5: Attack",
      "Key 1/3:Jump aslant",
      "How to pass the game: You have to find the key and open the door for next stage."
   };   
   
   /**
    * aboutLines after wrapping to width - 20; paintAbout centres row 0 and left-aligns the rest at
    * x 10.
    */
   String[] wrappedLines;

   /**
    * Pause menu choice: 0 continues, 1 quits; it wraps around in both directions.
    */
   int selection;
   /**
    * Only its length, 2, is read, as the wrap limit for selection; the labels come from
    * paintPauseMenu.
    */
   int[] options = new int[2];


   public GameScreen2()
   {
      // Screens up to 176 pixels wide use layout 0 and menu0.png, and wider screens use layout 1.
      if (this.width <= 176)
      {
         smallScreen = true;
      }
      else
      {
         smallScreen = false;
      }
      
      // The logo state loads the logo image and starts its one-second timer.
      setState(1);
   }

   public final void update()
   {
      switch (state)
      {
         case 1: // logo

            // After one second the logo moves on to the sound prompt; a key press in onAction does
            // the same sooner.
            if (System.currentTimeMillis() - stateStartTime > 1000L)
            {
               LevelManager.loadResources();
               setState(8);
            }

            break;

         case 2: // menu

            break;

         case 3: // game

            world.update();

            break;

         case 4: // loading the level
            
            // Incremented before loadLevel, so the first call passes 1, which is the only frame on
            // which LevelManager builds the level. Frames 2 to 10 just animate the dots. On the
            // 11th update setState(3) enters play, yet the rest of this case still runs, with
            // frame 11.
            loadingFrame++;
            
            if (loadingFrame > 10)
            {               
               setState(3);
            }
                  
            // The world is kept across levels and only built when it is null, that is, on first
            // play or after game over or quitting.
            if (world == null)
            {
               world = new LevelManager();
            }            
            world.loadLevel(loadingFrame);            
            
            // Created once and reused by the play and pause states.
            if (buffer == null)
            {
               buffer = Image.createImage(176, 208);
               bufferGraphics = buffer.getGraphics();
            }
            break;

         case 5:

            break;

         case 6: // game over

            break;

         case 7: // score board

            break;

         case 9: // about

            // heldAction repeats every frame while a key is held, so the about text keeps
            // scrolling without repeated presses; onAction does the same for single presses.
            if (heldAction == 1)
            {
               // Pre-decrement then clamp: an offset of 0 becomes -1 and then 0 again.
               scrollOffset = (--scrollOffset > 0) ? scrollOffset : 0;
            }
            else if (heldAction == 2 && 50 + wrappedLines.length * 15 - scrollOffset * 15 > this.height)
            {
               // Scrolls only while the text, starting at y 50 in 15-pixel rows, still runs past
               // the screen bottom. Example with 12 lines and height 208: offset 0 gives 230 >
               // 208, so offset becomes 1; 215 > 208, so it becomes 2; 200 stops it.
               scrollOffset++;
            }

            break;
      }
   }

   public final void render(Graphics g)
   {
      g.setFont(GameScreen.font);

      // Checked before the state switch, so the overlay hides every state while it is set.
      if (loadingOverlay)
      {
         g.setColor(0x000000);
         g.fillRect(0, 0, width, height);
         g.setColor(0xffffff);
         // Centred horizontally, with its top edge at the screen's middle.
         g.drawString("Loading...", this.width >> 1, this.height >> 1, Graphics.HCENTER | Graphics.TOP);

         return;
      }
      else
      {
         switch (state)
         {
            case 1: // logo
               g.drawImage(logoImage, this.width >> 1, this.height >> 1, Graphics.VCENTER | Graphics.HCENTER);
               break;

            case 2: // menu

               g.setColor(0x000000);
               g.fillRect(0, 0, width, height);
               // The menu is drawn first so the frame border paints over its edges.
               menu.paint(g);
               GameScreen2.drawFrame(g, 0, 0, width, height);

               break;

            case 5:

               break;

            case 8: // sound prompt

               g.setColor(0x000000);
               g.fillRect(0, 0, width, height);
               Drawer.drawText(g, "Enable sound?", width >> 1, height >> 1, Graphics.BOTTOM | Graphics.HCENTER, 0x0fffff, 0xff0000);
               // "yes" sits at the bottom-left and "no" at the bottom-right; in onAction, action 6
               // turns sound on and action 7 turns it off.
               Drawer.drawText(g, "yes", 1, height, Graphics.BOTTOM | Graphics.LEFT, 0x0fffff, 0xff0000);
               Drawer.drawText(g, "no", width - 1, height - 2, Graphics.BOTTOM | Graphics.RIGHT, 0x0fffff, 0xff0000);

               break;

            case 4: // loading the level
               
               g.setColor(0);
               g.fillRect(0, 0, width, height);
               g.setColor(0xffffff);               
               String[] dots = { "Loading   ", "Loading.  ", "Loading.. ", "Loading..." };
               // The x position comes from the width of dots[0], which is the same length as the
               // others when padded, so the text start stays fixed as the dots change.
               // loadingFrame % 4 cycles through the four frames.
               g.drawString(dots[loadingFrame % 4], (width - GameScreen.font.stringWidth(dots[0])) >> 1, height >> 1, 0);
               
               break;

            case 3: // game

               // The world is drawn into the cleared off-screen buffer. The screen is filled with
               // the same colour and the buffer is centred on it, so any margin around 176×208
               // matches the background.
               bufferGraphics.setColor(0x5080a0);
               bufferGraphics.fillRect(0, 0, width, height);
               world.render(bufferGraphics);
               g.setColor(0x5080a0);
               g.fillRect(0, 0, width, height);
               g.drawImage(buffer, width >> 1, height >> 1, Graphics.VCENTER | Graphics.HCENTER);

               break;

            case 6: // game over

               g.setColor(0x000000);
               g.fillRect(0, 0, width, height);
               // Game over draws the world straight onto the screen rather than through the
               // buffer, then writes the message over it.
               world.render(g);
               Drawer.drawText(g, "Game over!", width >> 1, height >> 1, Graphics.HCENTER | Graphics.TOP, 0xffffff, 0xff0000);

               break;

            case 7: // score board

               scoreBoard.paint(g);
               break;

            case 9: // about

               paintAbout(g);

               break;
               
            case 10: // help
               
               // Shares the about painter; wrappedLines holds the help text because setState(10)
               // built it from helpText.
               paintAbout(g); 
               
               break;

            case 11: // pause

               // Same drawing as the play state, followed by the pause choice on top.
               bufferGraphics.setColor(0x5080a0);
               bufferGraphics.fillRect(0, 0, width, height);
               world.render(bufferGraphics);
               g.setColor(0x5080a0);
               g.fillRect(0, 0, width, height);
               g.drawImage(buffer, width >> 1, height >> 1, Graphics.VCENTER | Graphics.HCENTER);
               paintPauseMenu(g);
               break;
         }
      }
   }

   public final void onAction()
   {
      switch (state)
      {
         case 1: // logo

            // Any non-zero action skips the rest of the one-second logo wait.
            if (action != 0)
            {
               LevelManager.loadResources();
               setState(8);
            }

            break;

         case 2: // menu
            
            // handleKey's result is matched against item indices 0 to 3; any other value leaves
            // the menu showing.
            switch (menu.handleKey())
            {
               case 0: // Start game
                 
                  // Released here; initMenu builds a new menu on the next return to state 2.
                  menu = null;
                  // Runs before the loading state so LevelManager reads the saved currentLevel
                  // when it builds the map.
                  loadProgress();
                  setState(4);
                  
                  break;

               case 1: // About

                  setState(9);

                  break;

               case 2: // Help

                  setState(10);

                  break;

               case 3: // Quit game
                  
                  if (soundEnabled)
                     sound.stop();
                  
                  GameScreen.stop();                  

                  break;
            }

            break;

         case 5:

            break;

         case 8: // sound prompt
            
            // Action 6 enables sound and 7 disables it; any other action keeps the prompt up.
            if (action == 6)
            {
               soundEnabled = true;
               setState(2);
            }
            else if (action == 7)
            {
               soundEnabled = false;
               setState(2);
            }

            break;

         case 3: // game
                       
            // Action 6 pauses; every other action goes to world.tick, which updates the player and
            // then calls GameScreen.afterTick.
            if (action == 6)
            {   
               setState(11);               
            }
            else
            {
               world.tick();
            }

            break;

         case 4: // loading the level

            break;

         case 6: // game over

            if (action != 0)
            {
               // Dropping the world and collecting garbage makes the next start build a fresh
               // LevelManager in the loading state.
               world = null;
               System.gc();
               setState(2);
            }

            break;

         case 7: // score board
            
            // Scrolls on every action, before the clear check.
            scoreBoard.scroll();
            
            if (action == 5)
            {
               // Clear data
               LevelManager.currentLevel = 0;
               // Zeroes all 16 in-memory scores and the level; saveProgress then stores level 0 in
               // slot 0.
               for (int i = 0; i < LevelManager.levelScores.length; i++)
               {
                  LevelManager.levelScores[i] = 0;
               }
               saveProgress();
               setState(2);
            }
            
            break;
            
         case 9: // about

            if (action == 1)
            {
               scrollOffset = (--scrollOffset > 0) ? scrollOffset : 0;
            }
            else if (action == 2)
            {
               if (50 + wrappedLines.length * 15 - scrollOffset * 15 > this.height)
               {
                  scrollOffset++;
               }
            }
            else if (action == 7)
            {
               // Entering from the menu records 2 as previousState, so this normally returns to
               // the menu.
               setState(previousState);
            }
            
            break;

         case 10: // help

            if (action == 7)
            {
               setState(previousState);
            }

            break;

         case 11: // pause
            
            switch (action)
            {
               case 3:
                  
                  // Moving up from 0 wraps to options.length - 1, which is 1.
                  selection = ((selection - 1) < 0) ? options.length - 1 : selection - 1;
                  
                  break;
                  
               case 4:
                  
                  selection = ((selection + 1) < options.length) ? selection + 1 : 0;
                  
                  break;
                  
               case 5:
               // Actions 5 and 6 both confirm the current choice.
               case 6:
                  
                  switch (selection)
                  {
                     case 0: // Continue
                        // Entering play restarts track 1, because pausing with sound switched the
                        // music to track 0.
                        setState(3);
                        break;

                     case 1: // Quit game

                        // saveProgress stores only the static currentLevel, so dropping the world
                        // first does not affect the save.
                        world = null;
                        // Saves progress before returning to the menu, so the next start resumes
                        // at the current level.
                        saveProgress();
                        setState(2);
                        break;
                  }
               
                  break;
            }
            
            break;
      }
   }

   protected final void setState(int newState)
   {
      // Recorded on every call, even when newState equals the current state.
      previousState = state;

      switch (newState)
      {
         case 1: // logo

            loadLogo();
            
            break;

         case 2: // menu

            initMenu();

            break;

         case 3: // game

            // Track 1 is only started, and looped forever, when it is not already current, so
            // re-entering play keeps the music running.
            if (soundEnabled && sound.current != 1)
            {
               sound.play(1);
               sound.loop(-1);
            }
            
            break;

         case 4: // loading the level

            loadingFrame = 0;
            
            break;

         case 7: // score board

            // 16 level rows plus a total row make 17 entries. Example: scores 3 and 5 with all
            // others 0 give "TOTAL:8".
            String[] data = new String[17];
            int total = 0;
            for (int i = 0; i < 16; i++)
            {
               data[i] = "LEVEL " + (i + 1) + " : " + LevelManager.levelScores[i];
               total += LevelManager.levelScores[i];
            }
            data[data.length - 1] = "TOTAL:" + total;
            scoreBoard = new ScrollText(data, 0, 0, this.width, this.height);
            
            break;

         case 9: // about
            
         // State 9 falls through, so about and help share the wrapping code below.
         case 10: // help
            
            // The overlay is painted synchronously before wrapping starts, which may take a while.
            loadingOverlay = true;
            repaint();
            this.serviceRepaints();

            if (newState == 9)
            {
               aboutLines = aboutText;
            }
            else if (newState == 10)
            {
               aboutLines = helpText;
            }

            // Each entry into about or help starts at the top of the text.
            scrollOffset = 0;

            Vector vector = new Vector();

            for (int i = 0; i < aboutLines.length; i++)
            {
               // Lines wider than width - 20, leaving 10 pixels on each side, are split by
               // Drawer.wrapText; shorter lines are kept whole.
               if (GameScreen.font.stringWidth(aboutLines[i]) > this.width - 20)
               {
                  String[] parts = Drawer.wrapText(aboutLines[i], this.width - 20);
                  for (int j = 0; j < parts.length; j++)
                  {
                     vector.addElement(parts[j]);
                  }
               }
               else
               {
                  vector.addElement(aboutLines[i]);
               }
            }

            // Copies the Vector into an array so paintAbout can index it directly.
            wrappedLines = new String[vector.size()];

            for (int i = 0; i < wrappedLines.length; i++)
            {
               wrappedLines[i] = (String)vector.elementAt(i);
            }
            
            break;

         case 11: // pause
            
            selection = 0;
            
            // The music only switches when sound is enabled: stop, collect garbage, then loop
            // track 0 forever while paused.
            if (soundEnabled)
            {
               loadingOverlay = true;
               repaint();
               this.serviceRepaints();
               sound.stop();
               System.gc();
               sound.play(0);
               sound.loop(-1);
            }
            
            break;
      }

      // Cleared for every state, including those that never set it.
      loadingOverlay = false;
      // Assigned after the entry work; any repaint during that work still sees the old state but
      // returns early on the overlay.
      state = newState;
   }

   private final void loadLogo()
   {
      if (logoImage == null)
      {
         try
         {
            // An IOException is ignored and leaves logoImage null.
            logoImage = Image.createImage("/logo.png");
         }
         catch (IOException ex)
         {
         }
      }

      // Restamped on each entry into the logo state, restarting the one-second wait.
      stateStartTime = System.currentTimeMillis();
   }

   /**
    * Returns null before the first level load and after game over or quitting from pause.
    */
   public static final LevelManager getWorld()
   {
      return world;
   }

   private final void initMenu()
   {
      loadingOverlay = true;
      repaint();
      this.serviceRepaints();

      System.gc();

      // One row for each layout, indexed 0 for small screens and 1 for larger ones; OptionMenu
      // receives columns 1 to 4, and column 0 is not read here.
      int[][] buttonData = {
         { 176, 57, 173, 73, 11 }, { 208, 90, 262, 73, 11 }
      };

      int index = 0;

      if (smallScreen)
      {
         index = 0;
      }
      else
      {
         index = 1;
      }

      try
      {
         String[] names = { "START GAME", "ABOUT", "HELP", "QUIT" };
         // Loads "/menu0.png" or "/menu1.png" to match the layout row.
         menu = new OptionMenu(0, buttonData[index][1], buttonData[index][2], buttonData[index][3], buttonData[index][4], names, null, null, Image.createImage("/menu" + index + ".png"));
      }
      catch (IOException ioex)
      {
         ioex.printStackTrace();
      }

      // Menu music is track 0, looped forever and only started when it is not already playing.
      if (soundEnabled && sound.current != 0)
      {
         sound.play(0);
         sound.loop(-1);
      }

      loadingOverlay = false;
   }

   private void paintAbout(Graphics g)
   {
      g.setColor(0x000000);
      g.fillRect(0, 0, width, height);
      g.setColor(0xffffff);
      g.drawString("ABOUT", width >> 1, 15, Graphics.TOP | Graphics.HCENTER);

      // One extra tile covers the remainder: a width of 176 gives 12 tiles, spanning 192 pixels.
      int tiles = width / 16 + 1;
      for (int x = 0; x < tiles; x++)
      {
         Drawer.drawSprite(g, 34, 0, 0, x * 16, 40, true);
      }

      // Clips to everything from y 42 down, so scrolled rows never draw over the heading or the
      // separator row at y 40.
      g.setClip(0, 42, width, height - 50 + 10 - 2);

      for (int i = 0; i < wrappedLines.length; i++)
      {
         // Example: row 3 with scrollOffset 1 is drawn at 50 + 45 - 15 = 80.
         int rowY = (50 + i * 15) - (scrollOffset * 15);
         
         if (i == 0)
         {
            g.drawString(wrappedLines[i], width >> 1, rowY, Graphics.TOP | Graphics.HCENTER);            
         }
         else
         {
            g.drawString(wrappedLines[i], 10, rowY, 0);
         }
      }
      
      GameScreen2.drawFrame(g, 0, 0, width, height);
   }

   private final void paintPauseMenu(Graphics g)
   {
      String[] options = { "<  Continue  >", "<  Quit Game  >" };

      // selection, 0 or 1, picks the label from this method's own two-entry array.
      Drawer.drawText(g, options[selection], width >> 1, height >> 1, Graphics.TOP | Graphics.HCENTER, 0xff0000, 0xffffff);
   }

   private void saveProgress()
   {
      // saveData comes from the base class and is created on demand; slot 0 holds the level, and
      // saveGame persists it.
      if (saveData == null)
      {
         saveData = new int[2];
      }

      saveData[0] = LevelManager.currentLevel;
      saveGame();
   }

   private void loadProgress()
   {
      loadingOverlay = true;
      repaint();
      this.serviceRepaints();
      
      if (saveData == null)
      {
         // Slot 0 holds the level, as saveProgress writes it.
         saveData = new int[2];
      }
      if (loadGame())
      {
         // Cast because currentLevel is a byte; if loadGame returns false, currentLevel keeps its
         // present value.
         LevelManager.currentLevel = (byte)saveData[0];
      }
      
      loadingOverlay = false;
   }

   public final void onPause()
   {
      // Music is only paused when sound was enabled at the prompt; onResume mirrors this.
      if (soundEnabled)
      {
         if (sound != null)
         {
            sound.pause();
         }
      }
   }

   public final void onResume()
   {
      if (soundEnabled)
      {
         if (sound != null)
         {
            sound.resume();
         }
      }
   }
   
   /**
    * Static border painter: it saves the caller's clip, draws inside x, y, w, h and restores the
    * clip at the end. Edge sprites 34 and 35 are drawn first and corner sprites 30 to 33 after
    * them, so the corners sit on top.
    */
   public static final void drawFrame(Graphics g, int x, int y, int w, int h)
   {
      int lastClipX = g.getClipX();
      int lastClipY = g.getClipY();
      int lastClipWidth = g.getClipWidth();
      int lastClipHeight = g.getClipHeight();
      
      g.setClip(x, y, w, h);
      int[] cols = { 30, 31, 32, 33, 34, 35 };
      // Uses the longer side so one loop covers both edges; 176×208 gives 208 / 16 + 1 = 14 tiles.
      int dimension = (h > w) ? h : w;
      int tiles = dimension / 16 + 1;

      for (int t = 0; t < tiles; t++)
      {
         Drawer.drawSprite(g, cols[4], 0, 0, x + t * 16, y, true);
         Drawer.drawSprite(g, cols[4], 0, 0, x + t * 16, y + h - 2, true);
         Drawer.drawSprite(g, cols[5], 0, 0, x, y + t * 16, true);
         Drawer.drawSprite(g, cols[5], 0, 0, x + w - 2, y + t * 16, true);
      }

      Drawer.drawSprite(g, cols[0], 0, 0, x, y, true);
      // Corners on the right and bottom are placed 16 pixels in from those edges.
      Drawer.drawSprite(g, cols[1], 0, 0, x + w - 16, y, true);
      Drawer.drawSprite(g, cols[2], 0, 0, x, y + h - 16, true);
      Drawer.drawSprite(g, cols[3], 0, 0, x + w - 16, y + h - 16, true);
      
      g.setClip(lastClipX, lastClipY, lastClipWidth, lastClipHeight);
   }
}
