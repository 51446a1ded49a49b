/*
 * Runs one game tick per timer firing and prints any MediaException, so it never leaves run
 * uncaught.
 */
package unnamed;

import java.util.TimerTask;

import javax.microedition.media.MediaException;

final class GameTimerTask extends TimerTask {

   private GameCanvas canvas;

   GameTimerTask(GameCanvas canvas) {

      this.canvas = canvas;
   }

   public final void run() {

      try {
         this.canvas.tick();
      } catch (MediaException e) {
         e.printStackTrace();
      }
   }
}
