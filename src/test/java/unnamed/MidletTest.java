/*
 * Each test starts its own MIDlet in the headless host through Phone.start, which resets
 * Globals.screen and returns once the menu is up. The tests then drive it as the phone would
 * (pause and resume, menu keys and taps, PLAY) or call its methods directly and read its fields,
 * some of them private through Phone.get. Static state such as Globals.screen, SoundPlayer.loaded
 * and the banners is shared by every MIDlet in the run, so each assertion reads it only after its
 * own start.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import com.torsatec.primary.Globals;
import com.torsatec.primary.Midlet;

/**
 * The start, the menu and the ad screens, through the MIDlet as the host runs it.
 */
public class MidletTest {

   @Test
   public void startReachesTheMenuThroughTheLoadingScreenWithTheCompanyBanner() throws Exception {

      Midlet midlet = Phone.start();

      assertEquals(1, Globals.screen);
      // The ad network answers no banner, so the canvases paint the company banner.
      assertNull(Midlet.existing_Banner);
      // The banner is expected to span the loading canvas and take an eighth of its height, e.g.
      // 40 pixels on a 320-pixel-tall screen.
      assertEquals(midlet.canvas_Processing.getWidth(), Midlet.company_Banner.getWidth());
      assertEquals(midlet.canvas_Processing.getHeight() / 8, Midlet.company_Banner.getHeight());
   }

   @Test
   public void resumeAfterPauseShowsTheSameCanvasAgain() throws Exception {

      Midlet midlet = Phone.start();
      MenuCanvas menu = midlet.canvas_Menu;
      GameCanvas game = midlet.canvas_Game;
      MIDletAccess phone = MIDletBridge.getMIDletAccess(midlet);

      // The host's access runs the same pause and resume the phone would; neither canvas may be
      // rebuilt, and the menu must stay current.
      phone.pauseApp();
      phone.startApp();

      assertSame(menu, midlet.canvas_Menu);
      assertSame(game, midlet.canvas_Game);
      assertSame(menu, phone.getDisplayAccess().getCurrent());
      assertEquals(1, Globals.screen);
   }

   @Test
   public void adActionHidesAShownSmallAdAndOtherwiseOpensTheDownloadLink() throws Exception {

      Midlet midlet = Phone.start();
      midlet.adSmall.show();
      Phone.messages.clear();

      // The first call finds the small ad shown and only hides it; the second, with none shown,
      // asks the host to open the link, which Phone records as a message.
      midlet.AdAction();
      assertFalse(midlet.adSmall.shown);
      midlet.AdAction();

      // waitFor polls up to 250 times at 20 ms, since the message may arrive after AdAction
      // returns.
      Phone.waitFor(() -> Phone.messages.size() == 1);
      assertTrue(Phone.messages.get(0).endsWith(".jar"));
   }

   @Test
   public void playGoesThroughTheLoadingScreenToTheStartedGame() throws Exception {

      Midlet midlet = Phone.start();

      // Phone.play presses SELECT on the menu and returns once the game's new timer exists,
      // stopped.
      GameCanvas game = Phone.play(midlet);

      assertEquals(2, Globals.screen);
      assertEquals(GameCanvas.stateIdle, GameCanvas.state);
      assertTrue(game.isShown());
      assertTrue(SoundPlayer.loaded);
   }

   @Test
   public void exitChosenWithKeysOrATapEndsTheMidletThroughTheEndAd() throws Exception {

      Midlet byKeys = Phone.start();
      // DOWN moves from PLAY to EXIT and SELECT chooses it; the host is expected to drop the
      // context of a MIDlet that has ended.
      byKeys.canvas_Menu.keyPressed(-2);
      byKeys.canvas_Menu.keyPressed(-5);
      assertNull(MIDletBridge.getMIDletContext(byKeys));

      Midlet byTap = Phone.start();
      MenuCanvas menu = byTap.canvas_Menu;
      // The items are rows two large-font lines tall, centred: EXIT is the lower one.
      int row = 2 * Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE).getHeight();
      // The rows start at height/2 - row, so EXIT spans height/2 to height/2 + row and the tap
      // lands in its middle: height 320 and row 40 give y 180 and row (180 - 120) / 40 = 1.
      menu.pointerReleased(menu.getWidth() / 2, menu.getHeight() / 2 + row / 2);
      assertNull(MIDletBridge.getMIDletContext(byTap));
   }

   @Test
   public void theScrollingBannerWrapsAfterAScreenWidthAndRestartsWhenStill() throws Exception {

      Midlet midlet = Phone.start();
      // A still paint from the menu would restart the scroll, so its pending repaints run before
      // the test counts its own.
      midlet.canvas_Menu.serviceRepaints();
      Graphics g = Image.createImage(1, 1).getGraphics();
      int width = midlet.canvas_Processing.getWidth();

      for (int i = 0; i < width; i++) {
         midlet.paintAdBanner(g, width / 2, 0, true, 16);
      }
      // Each moving paint advances the scroll by one: a screen 240 wide reads 240 after 240
      // paints.
      assertEquals(width, Phone.get(midlet, "bannerScroll"));
      midlet.paintAdBanner(g, width / 2, 0, true, 16);
      assertEquals(0, Phone.get(midlet, "bannerScroll"));

      midlet.paintAdBanner(g, width / 2, 0, true, 16);
      // One still paint after a moving one puts the scroll back to 0.
      midlet.paintAdBanner(g, width / 2, 0, false, 16);
      assertEquals(0, Phone.get(midlet, "bannerScroll"));
   }

   @Test
   public void loadImageScalesToTheAskedSizeAndReportsAMissingImage() throws Exception {

      Phone.start();

      Image image = Globals.loadImage("/static/more.png", 30, 7);
      assertEquals(30, image.getWidth());
      assertEquals(7, image.getHeight());
      int[] pixel = new int[1];
      // The bottom-right pixel of the 30 by 7 copy, sampled from near the source's corner, is
      // expected fully opaque.
      image.getRGB(pixel, 0, 1, 29, 6, 1, 1);
      assertEquals(0xFF, pixel[0] >>> 24);

      try {
         // ImageScaler turns the IOException for a missing resource into a MediaException whose
         // message starts with the path.
         Globals.loadImage("/static/none.png", 30, 7);
         fail();
      } catch (MediaException e) {
         assertNotNull(e.getMessage());
      }
   }
}
