package unnamed;

import com.torsatec.primary.Midlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Loading screen shown on the way to the menu or the game; the next screen is built off the
 * caller's thread while this one is shown.
 */
public final class ProcessingCanvas extends Canvas implements Runnable {

   private Midlet midlet;
   /**
    * Where loading goes on to: 1 the menu, 2 the game.
    */
   private int choice;

   public ProcessingCanvas(Midlet midlet) {

      this.setFullScreenMode(true);
      this.midlet = midlet;
   }

   public final void startLoading(int choice) {

      this.choice = choice;
      // The canvas is made current before loading starts, so the loading screen can be shown while
      // the next screen is built.
      Display.getDisplay(this.midlet).setCurrent(this);
      // Each call starts a new thread. The work runs off the caller's thread so the display can
      // keep painting.
      new Thread(this).start();
   }

   public final void run() {

      // Any other choice does nothing and leaves the loading screen up.
      if (this.choice == 1) {
         this.midlet.callToMenu();
      } else if (this.choice == 2) {
         this.midlet.callToGame();
      }
   }

   protected final void paint(Graphics g) {

      g.setColor(0, 0, 0);
      g.fillRect(0, 0, this.getWidth(), this.getHeight());

      Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
      g.setColor(255, 255, 255);
      g.setFont(font);
      g.drawString("LOADING...", this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);

      this.midlet.paintAdBanner(g, this.getWidth() / 2, this.getHeight() - Midlet.company_Banner.getHeight(), false, 0);
   }
}
