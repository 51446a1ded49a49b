/*
 * Draws the menu on a black full screen, with the selected item on a white rounded box and the ad
 * banner along the bottom. Keys move the selection, wrapping at both ends, and SELECT acts on it;
 * a tap acts on the row under it, judged by y alone. PLAY goes to the loading screen with choice
 * 2, on to the game; EXIT ends the MIDlet.
 */
package unnamed;

import com.torsatec.primary.Midlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Main menu: PLAY and EXIT, chosen with UP/DOWN and SELECT or by a tap on the item.
 */
public final class MenuCanvas extends Canvas {

   private static final String[] items = { "PLAY", "EXIT" };

   private Midlet midlet;
   private int selected;
   private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

   public MenuCanvas(Midlet midlet) {

      this.setFullScreenMode(true);
      this.midlet = midlet;
   }

   /**
    * Each showing of the menu starts on PLAY.
    */
   public final void start() {

      this.selected = 0;
      Display.getDisplay(this.midlet).setCurrent(this);
   }

   // Each item is a row two font heights tall; the rows are centred on the screen.
   private int rowHeight() {

      return 2 * this.font.getHeight();
   }

   private int top() {

      // With a height of 320 and a font 20 pixels high, rows are 40 tall and start at 160 - 2*40/2
      // = 120.
      return this.getHeight() / 2 - items.length * this.rowHeight() / 2;
   }

   protected final void paint(Graphics g) {

      g.setColor(0, 0, 0);
      g.fillRect(0, 0, this.getWidth(), this.getHeight());
      g.setFont(this.font);

      for (int i = 0; i < items.length; i++) {
         int y = this.top() + i * this.rowHeight();
         if (i == this.selected) {
            g.setColor(255, 255, 255);
            g.fillRoundRect(this.getWidth() / 4, y, this.getWidth() / 2, this.rowHeight(), 10, 10);
            g.setColor(0, 0, 0);
         } else {
            g.setColor(255, 255, 255);
         }
         g.drawString(items[i], this.getWidth() / 2, y + this.font.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
      }

      this.midlet.paintAdBanner(g, this.getWidth() / 2, this.getHeight() - Midlet.company_Banner.getHeight(), false, 0);
   }

   protected final void keyPressed(int keyCode) {

      switch (keyCode) {
         case -1:
            // Adding items.length - 1 keeps the sum non-negative before the modulo, so moving up
            // from PLAY (0) wraps to EXIT (1).
            this.selected = (this.selected + items.length - 1) % items.length;
            break;

         case -2:
            this.selected = (this.selected + 1) % items.length;
            break;

         case -5:
            this.choose(this.selected);
            break;
      }
      // Any key repaints, including one that changed nothing.
      this.repaint();
   }

   protected final void pointerReleased(int x, int y) {

      if (y >= this.top() && y < this.top() + items.length * this.rowHeight()) {
         // With top 120 and rows 40 tall, a tap at y 170 gives (170 - 120) / 40 = 1, EXIT.
         this.choose((y - this.top()) / this.rowHeight());
      }
   }

   private void choose(int item) {

      // Any item other than 0 exits.
      if (item == 0) {
         this.midlet.callToProcessing(2);
      } else {
         this.midlet.destroyApp(true);
      }
   }
}
