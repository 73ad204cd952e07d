/*
 * Checks the main menu and its text pages: wrapping selection, the ABOUT and HELP pages with their
 * wrapped, scrollable text and return by the right soft key, and Drawer.wrapText on its own. Also
 * checks the tile and sprite tables against the sheet image they cut from.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest
{
    static GameScreen2 screen;

    @BeforeClass
    public static void toMenu()
    {
        // Sound is declined, so menu music plays no part here.
        screen = Emulator.startToMenu(Emulator.SOFT_RIGHT);
    }

    @Test
    public void menuWrapsAtBothEndsAndRunsTheEntry()
    {
        // Together with the other tests, the menu has four entries and the selection starts at the
        // first. Five steps down therefore end on index 1, ABOUT.
        for (int i = 0; i < 5; i++)
        {
            Emulator.press(Emulator.code(Canvas.DOWN));
        }
        Emulator.fire();
        assertEquals("five steps down wrap to ABOUT", 9, screen.state);
        // SOFT_RIGHT goes back to the menu with the selection on the first entry. Two UP presses
        // then wrap past the last entry to HELP at index 2.
        Emulator.press(Emulator.SOFT_RIGHT);

        Emulator.press(Emulator.code(Canvas.UP));
        Emulator.press(Emulator.code(Canvas.UP));
        Emulator.fire();
        assertEquals("two steps up wrap to HELP", 10, screen.state);
        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals(2, screen.state);
    }

    @Test
    public void aboutPageIsWrappedAndScrolls()
    {
        Emulator.press(Emulator.code(Canvas.DOWN));
        Emulator.fire();
        assertEquals("about", 9, screen.state);
        assertTrue("the long paragraph is broken", screen.wrappedLines.length > 8);
        for (int i = 0; i < screen.wrappedLines.length; i++)
        {
            // Each wrapped line must fit the screen width minus 20 in the game font.
            assertTrue(screen.wrappedLines[i], GameScreen.font.stringWidth(screen.wrappedLines[i]) <= screen.width - 20);
        }
        Emulator.press(Emulator.code(Canvas.DOWN));
        assertTrue("down scrolls", screen.scrollOffset > 0);
        // Five UP presses after a single DOWN check that scrolling stops at 0 rather than going
        // negative.
        for (int i = 0; i < 5; i++)
        {
            Emulator.press(Emulator.code(Canvas.UP));
        }
        assertEquals("up stops at the first line", 0, screen.scrollOffset);
        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals("F2 returns to the menu", 2, screen.state);
    }

    @Test
    public void helpPageOpensFromTheMenu()
    {
        Emulator.press(Emulator.code(Canvas.DOWN));
        Emulator.press(Emulator.code(Canvas.DOWN));
        Emulator.fire();
        assertEquals("help", 10, screen.state);
        // The first help line is short enough to stay alone on its line.
        assertEquals("Help:", screen.wrappedLines[0]);
        assertTrue("the last help line is wrapped", screen.wrappedLines.length > 5);
        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals("F2 returns to the menu", 2, screen.state);
    }

    @Test
    public void wrapTextBreaksAtSpacesWithinTheWidth()
    {
        String text = "Pay attention to the yellow power bar , when you have gathered the proper power";
        // Rejoining the lines with single spaces must rebuild the text exactly, which proves that
        // no word was split or dropped.
        String[] lines = Drawer.wrapText(text, 100);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++)
        {
            assertTrue(lines[i], GameScreen.font.stringWidth(lines[i]) <= 100);
            joined.append(i == 0 ? "" : " ").append(lines[i]);
        }
        assertEquals("no word lost or split", text, joined.toString());
        // At width 20 the long middle word cannot fit. It still stays whole on its own line, and
        // the short words on either side are not joined to it.
        assertArrayEquals("a word wider than the width stays whole", new String[] { "a", "www.brightfield.example", "b" },
            Drawer.wrapText("a www.brightfield.example b", 20));
    }

    @Test
    public void spriteAndTileTablesFitTheSheet()
    {
        short[][] tiles = MapLoader.readDrawPos("/output/nDrawPos.bin");
        // prepare overwrites MapLoader.tileTypes with column 6 of each row of this tile table.
        MapLoader.prepare(tiles);
        assertArrayEquals("rough, fairway, tee", new int[] { 0, 1, 2 }, MapLoader.tileTypes);
        // The tables were loaded at start, so the images they point into are already there; every
        // check below uses image 0.
        Image sheet = MapLoader.tileImages[0];
        // Columns 1 and 2 of rows 1 and 2 give the top-left pixels of the fairway and tee tiles.
        assertNotEquals("fairway and tee differ in colour", Emulator.pixel(sheet, tiles[1][1], tiles[1][2]),
            Emulator.pixel(sheet, tiles[2][1], tiles[2][2]));

        short[][] sprites = MapLoader.readNpc("/output/npc.bin");
        assertEquals(36, sprites.length);
        for (int id = 0; id < sprites.length; id++)
        {
            short[] s = sprites[id];
            // Columns 1 to 4 are source x, y, width and height, so the source rectangle must end
            // inside the sheet.
            assertTrue("sprite " + id + " lies in the sheet", s[1] + s[3] <= sheet.getWidth() && s[2] + s[4] <= sheet.getHeight());
            // Sprites 0 to 29 are anchored at their centre (half width, half height). Ids 30 to 35
            // have anchor 0,0, so drawSprite puts their top-left corner at x, y whether anchored
            // or not.
            boolean frame = id >= 30;
            assertEquals("sprite " + id + " anchor x", frame ? 0 : s[3] / 2, s[5]);
            assertEquals("sprite " + id + " anchor y", frame ? 0 : s[4] / 2, s[6]);
        }
    }
}
