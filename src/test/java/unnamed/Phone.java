package unnamed;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import com.torsatec.primary.Globals;
import com.torsatec.primary.Midlet;

/**
 * Starts the MIDlet in the headless host as the phone does, and reaches into it for the tests.
 */
final class Phone {

   /** What the host told the user, such as a URL the MIDlet asked it to open. */
   static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

   static {
      // Collects what the host shows the user, such as a URL the MIDlet asked it to open.
      Message.addListener((level, title, text, throwable) -> messages.add(text));
   }

   /** A new phone: the MIDlet starts on the loading screen and goes on to the menu. */
   static Midlet start() throws Exception {

      // Static state outlives a run within one JVM, so each new phone starts from screen 0.
      Globals.screen = 0;
      // The system class loader makes the MIDlet's classes and statics the same ones the tests
      // read.
      Headless.main(new String[] { "--usesystemclassloader", "com.torsatec.primary.Midlet" });
      Midlet midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
      waitFor(() -> Globals.screen == 1 && midlet.canvas_Menu.isShown());
      return midlet;
   }

   /** PLAY from the menu; answers once the game has started, with its timer stopped. */
   static GameCanvas play(Midlet midlet) throws Exception {

      // The old timer is kept so the new one that start() schedules can be recognised.
      Object timer = get(midlet.canvas_Game, "timer");
      midlet.canvas_Menu.keyPressed(-5);
      // start() schedules a new timer as its last step.
      waitFor(() -> get(midlet.canvas_Game, "timer") != timer && get(midlet.canvas_Game, "timer") != null);
      stopTimer(midlet.canvas_Game);
      // Until the host has shown it, the canvas paints nothing, so its sprites stay where they were made.
      waitFor(midlet.canvas_Game::isShown);
      return midlet.canvas_Game;
   }

   /**
    * Ends the game's own timer so that the test alone calls tick. The last task on the timer's
    * thread cancels it, so no tick is running when this returns.
    */
   static void stopTimer(GameCanvas canvas) throws InterruptedException {

      Timer timer = (Timer) get(canvas, "timer");
      CountDownLatch stopped = new CountDownLatch(1);
      // Running on the timer's own thread, this task comes after any tick still in progress.
      timer.schedule(new TimerTask() {
         public void run() {
            timer.cancel();
            stopped.countDown();
         }
      }, 0);
      stopped.await();
   }

   /** Waits until the host has delivered the display events that came before, such as a hideNotify. */
   static void settle() throws InterruptedException {

      CountDownLatch delivered = new CountDownLatch(1);
      // callSerially runs only after the display events already queued.
      Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(delivered::countDown);
      delivered.await();
   }

   static void ticks(GameCanvas canvas, int count) throws Exception {

      for (int i = 0; i < count; i++) {
         canvas.tick();
      }
   }

   static void waitFor(BooleanSupplier condition) throws InterruptedException {

      // Waits up to 250 × 20 ms = 5 s, then fails through the assert.
      for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
         Thread.sleep(20);
      }
      assertTrue(condition.getAsBoolean());
   }

   /** Paints the canvas as the phone's screen does, which places its sprites where it keeps them. */
   static void paint(GameCanvas canvas) {

      // Paints into an off-screen image the size of the canvas.
      canvas.paint(Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics());
   }

   static Object get(Object object, String name) {

      try {
         return field(object, name).get(object);
      } catch (ReflectiveOperationException e) {
         throw new AssertionError(e);
      }
   }

   static void set(Object object, String name, Object value) {

      try {
         field(object, name).set(object, value);
      } catch (ReflectiveOperationException e) {
         throw new AssertionError(e);
      }
   }

   private static Field field(Object object, String name) throws NoSuchFieldException {

      // getDeclaredField finds only fields declared in the object's own class, not inherited ones.
      Field field = object.getClass().getDeclaredField(name);
      field.setAccessible(true);
      return field;
   }
}
