/*
 * Runs the game screen: a repeating timer calls tick, which spawns enemies, meteors and drops into
 * fixed pools, moves them, checks them against the slicer sprite and then repaints. Key and touch
 * handlers move the slicer, set the static slicing flag and switch the static state among idle
 * (playing), paused, over and ad. tick only updates the game while state is idle, and only spawns
 * once started is set. start must run once to load sounds and images before the first tick, while
 * restart later resets the same pooled objects and replaces the timer instead of building new
 * ones.
 */
package unnamed;

import com.torsatec.primary.ImageScaler;
import com.torsatec.primary.Midlet;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

public final class GameCanvas extends Canvas {

   /**
    * Read once in the constructor and then used for all layout, spawn bounds and hit tests.
    */
   public int screenHeight, screenWidth;
   /**
    * Milliseconds between ticks; it starts at 60 and tick lowers it in steps of 5 down to 10. It
    * is also used to turn seconds into tick counts.
    */
   private int tickPeriod = 60;
   /**
    * Counts ticks toward the next small ad and goes back to 0 each time the ad is shown.
    */
   private int adTimer = 0;

   private Midlet midlet;
   private Timer timer;

   public Hud hud;
   private Background[] clouds = new Background[1];
   public SoundPlayer sounds;

   /**
    * Static and shared, so all code sees one mode; it holds one of the four values declared below.
    */
   public static int state;
   public static int stateIdle = 0;
   private static int statePaused = 1;
   private static int stateOver = 2;
   private static int stateAd = 3;

   private Image tutorialImage;
   /**
    * Stays false until the first key press or the first tap above the banner strip. While it is
    * false the tutorial image is drawn and nothing spawns.
    */
   private boolean started;

   /**
    * Moves only on a tap, and is the collision target for enemies, meteors and drops.
    */
   public Sprite slicer;
   private int slicerX, slicerY;
   /**
    * Pools of fixed size reused round-robin, so nothing is allocated during play.
    */
   private Enemy[] enemies = new Enemy[8];
   private Weapon[] meteors = new Weapon[1];
   private Drop[] drops = new Drop[5];
   /**
    * Next pool slot to reuse for each kind; each wraps to 0 after its last slot.
    */
   private int enemyIndex, meteorIndex, dropIndex;
   /**
    * Set by a tap and cleared on release or by the first object sliced, so one tap slices at most
    * one object.
    */
   public static boolean slicing;
   /**
    * Spawn counters in ticks: a drop every 30, an enemy every 40, and a meteor on every third
    * enemy spawn.
    */
   private int enemyTimer, meteorTimer, dropTimer;

   /**
    * Only builds the Hud, the pools and the SoundPlayer; loading happens later in start.
    */
   public GameCanvas(Midlet midlet) {

      // Full screen is switched on before the size is read, so the stored size covers the whole
      // display.
      this.setFullScreenMode(true);
      this.screenWidth = this.getWidth();
      this.screenHeight = this.getHeight();
      this.midlet = midlet;
      this.hud = new Hud(this);
      for (int i = 0; i < this.clouds.length; i++) {
         this.clouds[i] = new Background(this);
      }
      for (int i = 0; i < this.enemies.length; i++) {
         this.enemies[i] = new Enemy(this);
      }
      for (int i = 0; i < this.meteors.length; i++) {
         this.meteors[i] = new Weapon(this);
      }
      for (int i = 0; i < this.drops.length; i++) {
         this.drops[i] = new Drop(this);
      }
      this.sounds = new SoundPlayer(this);
   }

   // Loads the sounds and images, shows the canvas and starts the game loop
   public final void start() throws MediaException {

      this.hud.load();
      // Load failures are swallowed, so play goes on without those players, and loaded is set
      // afterwards either way.
      try {
         this.sounds.backgroundPlayer = Manager.createPlayer(
               this.sounds.getClass().getResourceAsStream("/background_Music.mid"), "audio/midi");
         this.sounds.backgroundPlayer.prefetch();
         // A loop count of -1 makes the background music repeat without end.
         this.sounds.backgroundPlayer.setLoopCount(-1);
         this.sounds.smashPlayer = Manager.createPlayer(this.sounds.getClass().getResourceAsStream("/smash.wav"),
               "audio/x-wav");
         this.sounds.smashPlayer.prefetch();
         this.sounds.blastPlayer = Manager.createPlayer(
               this.sounds.getClass().getResourceAsStream("/blast_Music.wav"), "audio/x-wav");
         this.sounds.blastPlayer.prefetch();
         this.sounds.pingPlayer = Manager.createPlayer(this.sounds.getClass().getResourceAsStream("/ping_Music.wav"),
               "audio/x-wav");
         this.sounds.pingPlayer.prefetch();
         this.sounds.thunderPlayer = Manager.createPlayer(this.sounds.getClass().getResourceAsStream("/thunder.wav"),
               "audio/x-wav");
         this.sounds.thunderPlayer.prefetch();
      } catch (IOException e) {
      } catch (MediaException e) {
      }
      SoundPlayer.loaded = true;
      for (int i = 0; i < this.clouds.length; i++) {
         // Each object's size is copied from the canvas it holds before reset, because reset and
         // the spawn bounds in tick use it.
         this.clouds[i].width = this.clouds[i].canvas.getWidth();
         this.clouds[i].height = this.clouds[i].canvas.getHeight();
      }
      for (int i = 0; i < this.enemies.length; i++) {
         this.enemies[i].width = this.enemies[i].canvas.getWidth();
         this.enemies[i].height = this.enemies[i].canvas.getHeight();
         this.enemies[i].reset();
      }
      for (int i = 0; i < this.meteors.length; i++) {
         this.meteors[i].width = this.meteors[i].canvas.getWidth();
         this.meteors[i].height = this.meteors[i].canvas.getHeight();
         this.meteors[i].reset();
      }
      for (int i = 0; i < this.drops.length; i++) {
         this.drops[i].width = this.drops[i].canvas.getWidth();
         this.drops[i].height = this.drops[i].canvas.getHeight();
         this.drops[i].reset();
      }

      GameCanvas.state = GameCanvas.stateIdle;

      this.hud.init();
      for (int i = 0; i < this.clouds.length; i++) {
         this.clouds[i].load();
      }
      // enemy types cycle through 0..3
      for (int i = 0, type = 0; i < this.enemies.length; i++, type++) {
         if (type > 3) {
            type = 0;
         }
         // With 8 enemies, the types go 0,1,2,3,0,1,2,3.
         this.enemies[i].init(type);
      }
      // meteor powers cycle through 0..1
      for (int i = 0, power = 0; i < this.meteors.length; i++, power++) {
         if (power > 1) {
            power = 0;
         }
         // The pool holds one meteor, so only power 0 gets loaded.
         this.meteors[i].loadPower(power);
      }
      for (int i = 0; i < this.drops.length; i++) {
         this.drops[i].init();
      }
      // Scaled to half the screen width across and five sixths of it tall: a 240-pixel-wide screen
      // gives 120 by 200.
      this.tutorialImage = ImageScaler.load("/game/tutorial.png", this.screenWidth / 2,
            this.screenWidth / 2 + this.screenWidth / 3);
      // The slicer is a square one fifteenth of the screen width, so 16 pixels on a 240-pixel-wide
      // screen.
      Image image = ImageScaler.load("/game/slicer.png", this.screenWidth / 15, this.screenWidth / 15);
      this.slicer = new Sprite(image);
      Display.getDisplay(this.midlet).setCurrent(this.midlet.canvas_Game);
      this.sounds.play(1);

      // These resets match the end of restart. scheduleTimer comes last, so the first tick sees
      // the reset values.
      this.started = false;
      this.tickPeriod = 60;
      this.slicerX = this.screenWidth / 2;
      this.slicerY = this.screenHeight / 2;
      this.enemyIndex = 0;
      this.meteorIndex = 0;
      this.dropIndex = 0;
      this.scheduleTimer();
   }

   /**
    * Reuses every pool rather than reloading. The clouds are shuffled, the hud is reset and the
    * music restarts.
    */
   private void restart() {

      System.out.println("ReInitialize");

      this.hud.reset();
      for (int i = 0; i < this.clouds.length; i++) {
         this.clouds[i].shuffle();
      }
      for (int i = 0; i < this.enemies.length; i++) {
         this.enemies[i].reset();
      }
      for (int i = 0; i < this.meteors.length; i++) {
         this.meteors[i].reset();
      }
      for (int i = 0; i < this.drops.length; i++) {
         this.drops[i].reset();
      }

      GameCanvas.state = GameCanvas.stateIdle;

      try {
         this.sounds.play(1);
      } catch (MediaException e) {
         e.printStackTrace();
      }

      this.started = false;
      // tickPeriod goes back to 60 before scheduleTimer, so the new timer runs at base speed and
      // undoes every difficulty step.
      this.tickPeriod = 60;
      this.slicerX = this.screenWidth / 2;
      this.slicerY = this.screenHeight / 2;
      this.enemyIndex = 0;
      this.meteorIndex = 0;
      this.dropIndex = 0;
      this.scheduleTimer();
   }

   /**
    * Draws back to front: white fill, clouds, enemies, meteors, drops, slicer, hud, tutorial,
    * banner, then the overlay for the current state.
    */
   protected final void paint(Graphics g) {

      g.setColor(255, 255, 255);
      g.fillRect(0, 0, this.screenWidth, this.screenHeight);

      for (int i = 0; i < this.clouds.length; i++) {
         this.clouds[i].paint(g);
      }

      for (int i = 0; i < this.enemies.length; i++) {
         // The frame comes from the enemy's frame field, which tick flips between 0 and 1.
         this.enemies[i].sprite.setFrame(this.enemies[i].frame);
         this.enemies[i].sprite.setPosition(this.enemies[i].x, this.enemies[i].y);
         this.enemies[i].sprite.paint(g);
      }

      for (int i = 0; i < this.meteors.length; i++) {
         // full screen effect while the meteor explodes
         if (this.meteors[i].active) {
            if (this.meteors[i].power == 0) {
               // The explosion is drawn at the left edge, just below the banner height from the
               // top.
               this.meteors[i].thunderSprite.setPosition(0, Midlet.company_Banner.getHeight());
               this.meteors[i].thunderSprite.paint(g);
            } else if (this.meteors[i].power == 1) {
               this.meteors[i].boomSprite.setPosition(0, Midlet.company_Banner.getHeight());
               this.meteors[i].boomSprite.paint(g);
            }
         }
         // The power sprite is drawn every frame. After a slice it sits at -100,-100, off-screen.
         this.meteors[i].powerSprite.setPosition(this.meteors[i].x, this.meteors[i].y);
         this.meteors[i].powerSprite.paint(g);
      }

      for (int i = 0; i < this.drops.length; i++) {
         this.drops[i].sprite.setPosition(this.drops[i].x, this.drops[i].y);
         this.drops[i].sprite.paint(g);
      }

      this.slicer.setFrame(0);
      this.slicer.setPosition(this.slicerX, this.slicerY);
      this.slicer.paint(g);

      this.hud.paint(g);

      // Until the first input, the tutorial covers everything drawn so far.
      if (!this.started) {
         g.drawImage(this.tutorialImage, this.screenWidth / 2, this.screenHeight / 2,
               Graphics.HCENTER | Graphics.VCENTER);
      }

      // The ad flag is true only in the ad state. 1000 / tickPeriod is ticks per second, which is
      // 16 at 60 ms.
      if (GameCanvas.state == GameCanvas.stateAd) {
         this.midlet.paintAdBanner(g, screenWidth / 2, screenHeight - Midlet.company_Banner.getHeight(), true,
               1000 / tickPeriod);
      } else
         this.midlet.paintAdBanner(g, screenWidth / 2, screenHeight - Midlet.company_Banner.getHeight(), false,
               1000 / tickPeriod);

      // While playing, a PAUSE box two font lines tall sits at the bottom left. Its text is drawn
      // 1.5 lines up from the bottom with top-left anchoring.
      if (GameCanvas.state == GameCanvas.stateIdle) {

         Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
         g.setColor(0, 0, 0);
         g.setFont(font);
         String s = " PAUSE ";
         g.fillRoundRect(0, screenHeight - 2 * font.getHeight(), font.stringWidth(s), 2 * font.getHeight(), 10, 10);
         g.setColor(255, 255, 255);
         g.drawString(s, 0, screenHeight - (int) (1.5 * font.getHeight()), 0);

      } else if (GameCanvas.state == GameCanvas.statePaused) {

         // Draws a centred two-line message plus an EXIT box at the bottom right, matching the
         // region pointerReleased tests.
         Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
         g.setColor(255, 255, 255);
         g.setFont(font);
         g.drawString("GAME PAUSED", screenWidth / 2 - font.stringWidth("GAME PAUSED") / 2,
               screenHeight / 2 - font.getHeight(), 0);
         g.drawString("TAP/OK TO CONTINUE", screenWidth / 2 - font.stringWidth("TAP/OK TO CONTINUE") / 2,
               screenHeight / 2 + font.getHeight(), 0);

         String s = "EXIT  ";
         g.setColor(0, 0, 0);
         g.fillRoundRect(screenWidth - font.stringWidth(s), screenHeight - 2 * font.getHeight(), font.stringWidth(s),
               2 * font.getHeight(), 10, 10);
         g.setColor(255, 255, 255);
         g.drawString(" " + s, screenWidth - font.stringWidth(s), screenHeight - (int) (1.5 * font.getHeight()), 0);

      } else if (GameCanvas.state == GameCanvas.stateOver) {

         // Same layout as the pause overlay, but the prompt asks for a restart.
         Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
         g.setColor(255, 255, 255);
         g.setFont(font);
         g.drawString("GAME OVER", screenWidth / 2 - font.stringWidth("GAME OVER") / 2,
               screenHeight / 2 - font.getHeight(), 0);
         g.drawString("TAP/OK TO RESTART", screenWidth / 2 - font.stringWidth("TAP/OK TO RESTART") / 2,
               screenHeight / 2 + font.getHeight(), 0);

         String s = " EXIT ";
         g.setColor(0, 0, 0);
         g.fillRoundRect(screenWidth - font.stringWidth(s), screenHeight - 2 * font.getHeight(), font.stringWidth(s),
               2 * font.getHeight(), 10, 10);
         g.setColor(255, 255, 255);
         g.drawString(" " + s, screenWidth - font.stringWidth(s), screenHeight - (int) (1.5 * font.getHeight()), 0);
      }
   }

   /**
    * The first press only sets started, which dismisses the tutorial. Later presses of code -1 or
    * -2 toggle the ad screen unless the game is over.
    */
   protected final void keyPressed(int keyCode) {

      if (this.started) {
         switch (keyCode) {
            case -2:
               if (GameCanvas.state != GameCanvas.stateOver) {
                  GameCanvas.toggleAdScreen();
               }
               break;

            case -1:
               if (GameCanvas.state != GameCanvas.stateOver) {
                  GameCanvas.toggleAdScreen();
               }
               break;
         }
      }
      this.started = true;

   }

   /**
    * Code -7 exits from the pause screen, -6 pauses while playing, and -5 acts according to state.
    * The other listed codes do nothing.
    */
   protected final void keyReleased(int keyCode) {

      switch (keyCode) {
         case -7:
            if (GameCanvas.state == GameCanvas.statePaused) {
               this.releaseResources();
            }
            break;

         case -6:
            if (GameCanvas.state == GameCanvas.stateIdle) {
               this.togglePause();
            }
            break;

         case -5:
            // These ifs run one after another, so each sees the state left by the one before.
            // togglePause and restart both leave idle, so at most one branch acts.
            if (GameCanvas.state == GameCanvas.statePaused) {
               this.togglePause();
            }
            if (GameCanvas.state == GameCanvas.stateOver) {
               this.restart();
            }
            if (GameCanvas.state == GameCanvas.stateAd) {
               midlet.AdAction();
            }
            break;

         case -4:
            break;

         case -3:
            break;

         case -2:
            break;

         case -1:
            break;
      }
   }

   /**
    * Taps inside the banner strip at the bottom are ignored here. The first tap above it only sets
    * started; later taps centre the slicer on the tap and arm slicing.
    */
   protected final void pointerPressed(int x, int y) {

      if (y < screenHeight - Midlet.company_Banner.getHeight()) {
         if (started) {
            this.slicerX = x - (this.slicer.getWidth() / 2);
            this.slicerY = y - (this.slicer.getHeight() / 2);
            GameCanvas.slicing = true;
         }
         this.started = true;
      }
   }

   /**
    * Hit regions lie in the bottom strip, one banner height tall, with widths measured in a large
    * bold proportional font.
    */
   protected final void pointerReleased(int x, int y) {

      Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

      if (GameCanvas.state == GameCanvas.stateIdle) {
         // While playing, a release left of the "PAUSE " width pauses, and one to its right opens
         // the ad screen and calls AdAction. A release above the strip does nothing.
         if (x < font.stringWidth("PAUSE ") && y > screenHeight - Midlet.company_Banner.getHeight()) {
            this.togglePause();
         } else if (x > font.stringWidth("PAUSE ") && y > screenHeight - Midlet.company_Banner.getHeight()) {
            GameCanvas.toggleAdScreen();
            midlet.AdAction();
         }
      } else if (GameCanvas.state == GameCanvas.statePaused) {
         // While paused, the EXIT region leaves through releaseResources, and a release anywhere
         // else resumes.
         if (x > (this.screenWidth - font.stringWidth("EXIT "))
               && y > screenHeight - Midlet.company_Banner.getHeight()) {
            this.releaseResources();
         } else {
            this.togglePause();
         }
      } else if (GameCanvas.state == GameCanvas.stateAd) {
         // In the ad screen, any release goes back to playing.
         GameCanvas.toggleAdScreen();
      } else if (GameCanvas.state == GameCanvas.stateOver) {
         if (x > (this.screenWidth - font.stringWidth("EXIT "))
               && y > screenHeight - Midlet.company_Banner.getHeight()) {
            this.releaseResources();
         } else {
            this.restart();
         }
      }
      // Cleared on every release, so slicing is only armed while a finger is down.
      GameCanvas.slicing = false;
   }

   /**
    * Changes no field, so the slicer does not follow drags.
    */
   protected final void pointerDragged(int x, int y) {

      if (GameCanvas.state == GameCanvas.stateIdle) {
         Midlet.company_Banner.getHeight();
      }
   }

   /**
    * Pauses when the screen is hidden, unless it is already paused or over. The ad state also goes
    * straight to paused.
    */
   protected final void hideNotify() {

      super.hideNotify();
      if (GameCanvas.state != GameCanvas.statePaused && GameCanvas.state != GameCanvas.stateOver) {
         this.togglePause();
      }
   }

   protected final void showNotify() {

      super.showNotify();
   }

   /**
    * Sets the over state, so tick stops updating the game, after showing the billboard; then stops
    * the sound.
    */
   public final void gameOver() {

      midlet.InAppBillboard();
      GameCanvas.state = GameCanvas.stateOver;
      try {
         this.sounds.stop();
      } catch (MediaException e) {
         e.printStackTrace();
      }
   }

   /**
    * Ad goes back to idle, and any other state, paused included, becomes ad.
    */
   private static void toggleAdScreen() {

      if (GameCanvas.state == GameCanvas.stateAd) {
         GameCanvas.state = GameCanvas.stateIdle;
      } else
         GameCanvas.state = GameCanvas.stateAd;
   }

   /**
    * Paused goes back to idle and restarts sound 1. Any other state becomes paused and stops
    * sound.
    */
   private void togglePause() {

      if (GameCanvas.state == GameCanvas.statePaused) {
         GameCanvas.state = GameCanvas.stateIdle;
         try {
            this.sounds.play(1);
         } catch (MediaException e) {
            e.printStackTrace();
         }
      } else {
         GameCanvas.state = GameCanvas.statePaused;
         try {
            this.sounds.stop();
         } catch (MediaException e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * One step per timer firing: it updates the game only while idle but repaints in every state.
    */
   public final void tick() throws MediaException {

      if (GameCanvas.state == GameCanvas.stateIdle) {

         if (this.started) {

            // spawn drops

            this.dropTimer++;
            // At 60 ms per tick, a drop spawns every 1.8 seconds.
            if (dropTimer == 30) {
               this.dropTimer = 0;
               this.drops[this.dropIndex].active = true;
               // The range is the drop width minus the sprite width, so the whole sprite stays on
               // screen.
               int xrange = this.drops[this.dropIndex].width - this.drops[this.dropIndex].sprite.getWidth();
               // nextInt() % xrange lies between -xrange and xrange, and negating folds it into
               // 0..xrange-1: -7 % 5 is -2, which becomes 2.
               int randomNo = 0 + new Random().nextInt() % (xrange);
               if (randomNo < 0) {
                  randomNo = -randomNo;
               }
               this.drops[this.dropIndex].x = 0 + randomNo;
               // Starts one sprite width above the top, so it slides into view.
               this.drops[this.dropIndex].y = -this.drops[this.dropIndex].sprite.getWidth();
               this.dropIndex++;
               if (this.dropIndex > this.drops.length - 1) {
                  this.dropIndex = 0;
               }
            }

            // spawn enemies

            this.enemyTimer++;
            if (this.enemyTimer == 40) {
               this.enemyTimer = 0;
               // active false with mode 1 puts the enemy in the moving set; mode 0 marks one that
               // fell off the bottom.
               this.enemies[this.enemyIndex].active = false;
               this.enemies[this.enemyIndex].mode = 1;
               this.enemies[this.enemyIndex].x = Enemy.randomInt(0,
                     this.enemies[this.enemyIndex].width - this.enemies[this.enemyIndex].sprite.getWidth());
               this.enemies[this.enemyIndex].y = -this.enemies[this.enemyIndex].sprite.getWidth();
               this.enemyIndex++;
               if (this.enemyIndex > this.enemies.length - 1) {
                  this.enemyIndex = 0;
               }

               // spawn meteors after every third enemy spawn
               this.meteorTimer++;
               // At 60 ms a meteor comes every 120 ticks, which is 7.2 seconds.
               if (this.meteorTimer == 3) {
                  this.meteorTimer = 0;
                  // triggered starts the fall; clearing active stops any explosion still running
                  // in this slot.
                  this.meteors[this.meteorIndex].active = false;
                  this.meteors[this.meteorIndex].triggered = true;
                  int xrange = this.meteors[this.meteorIndex].width
                        - this.meteors[this.meteorIndex].powerSprite.getWidth();
                  int randomNo = 0 + new Random().nextInt() % (xrange);
                  if (randomNo < 0) {
                     randomNo = -randomNo;
                  }
                  this.meteors[this.meteorIndex].x = 0 + randomNo;

                  this.meteors[this.meteorIndex].y = -this.meteors[this.meteorIndex].powerSprite.getWidth();
                  this.meteorIndex++;
                  if (this.meteorIndex > this.meteors.length - 1) {
                     this.meteorIndex = 0;
                  }
               }
            }
         }

         // ad timer counter
         if (this.adTimer < 15000 / tickPeriod)
            adTimer++;
         else {
            // 15000 / tickPeriod is about 15 seconds in ticks (250 at 60 ms), and the ad shows on
            // the tick after the count is reached.
            midlet.adSmall.show();
            adTimer = 0;
         }

         // difficulty settings
         if (this.hud.level % 20 == 0 && this.tickPeriod > 10) {
            // level % 20 is also 0 at level 0. Bumping the level stops the step from firing again
            // next tick. Steps take 60 to 55 and so on down to 10, ten steps in all, and
            // scheduleTimer applies each new period.
            this.hud.level++;
            this.tickPeriod -= 5;
            this.scheduleTimer();
         }

         // move enemies
         for (int i = 0; i < this.enemies.length; i++) {
            // Only enemies with mode above 0 and active false move; active ones are handled by
            // hideTimer below.
            if (GameCanvas.state == GameCanvas.stateIdle && this.enemies[i].mode != 0 && !this.enemies[i].active) {
               // animate enemy
               this.enemies[i].frame++;
               if (this.enemies[i].frame > 1)
                  this.enemies[i].frame = 0;

               // switch trajectory every 30 ticks
               this.enemies[i].modeTimer++;
               if (this.enemies[i].modeTimer == 30) {
                  this.enemies[i].modeTimer = 0;
                  // An even value picks left, an odd multiple of 3 picks right, and the rest fall
                  // straight. For example, 6 gives mode 3, 9 gives mode 2 and 7 gives mode 1.
                  int choice = Enemy.randomInt(1, 500);
                  if (choice % 2 == 0) {
                     this.enemies[i].mode = 3;
                     // The sideways modes rotate the sprite, and every return to falling resets it
                     // to no transform.
                     this.enemies[i].sprite.setTransform(Sprite.TRANS_ROT90);
                  } else if (choice % 3 == 0) {
                     this.enemies[i].mode = 2;
                     this.enemies[i].sprite.setTransform(Sprite.TRANS_ROT270);
                  } else {
                     this.enemies[i].mode = 1;
                     this.enemies[i].sprite.setTransform(Sprite.TRANS_NONE);
                  }
               }

               // mode 1: always fall downwards
               if (this.enemies[i].mode == 1) {}
               // mode 2: always go right
               else if (this.enemies[i].mode == 2) {
                  // Moves 5 pixels right per tick and falls straight again once past the right
                  // bound.
                  this.enemies[i].x += 5;
                  if (this.enemies[i].x > this.enemies[i].width - this.enemies[i].sprite.getWidth()) {
                     this.enemies[i].mode = 1;
                     this.enemies[i].sprite.setTransform(Sprite.TRANS_NONE);
                  }
               }
               // mode 3: always go left
               else if (this.enemies[i].mode == 3) {
                  // Moves 5 pixels left per tick and falls straight again once x drops below 0.
                  this.enemies[i].x -= 5;
                  if (enemies[i].x < 0) {
                     enemies[i].mode = 1;
                     enemies[i].sprite.setTransform(Sprite.TRANS_NONE);
                  }
               }

               // always move downwards unless it's dead
               if (this.enemies[i].mode != 0) {
                  // Every moving mode also drops 5 pixels per tick. Past the bottom, mode 0 drops
                  // the enemy out of the moving set, so width / 16 is scored once: 15 points when
                  // width is 240.
                  this.enemies[i].y += 5;
                  if (this.enemies[i].y > this.enemies[i].height) {
                     this.enemies[i].mode = 0;
                     this.enemies[i].canvas.hud.addScore(this.enemies[i].width / 16);
                  }
               }

               // slice enemy
               if (this.enemies[i].sprite.collidesWith(this.enemies[i].canvas.slicer, true) && slicing) {
                  // Clearing slicing first stops the same tap from slicing another object later in
                  // this tick.
                  GameCanvas.slicing = false;
                  this.enemies[i].destroy();
               }
            }

            // activation counter
            if (this.enemies[i].active) {
               // Ten ticks after active is set, the enemy is parked off-screen at -100,-100; the
               // count repeats while it stays active.
               this.enemies[i].hideTimer++;
               if (this.enemies[i].hideTimer == 10) {
                  this.enemies[i].hideTimer = 0;
                  this.enemies[i].x = -100;
                  this.enemies[i].y = -100;
               }
            }
         }

         // move meteors
         for (int i = 0; i < this.meteors.length; i++) {
            // falling mechanics
            if (GameCanvas.state == GameCanvas.stateIdle && this.meteors[i].triggered) {
               // Falls 8 pixels per tick with its frame advancing, and stops falling once below
               // height.
               this.meteors[i].powerSprite.nextFrame();
               this.meteors[i].y += 8;
               if (this.meteors[i].y > this.meteors[i].height)
                  this.meteors[i].triggered = false;
               // slice meteor
               if (this.meteors[i].powerSprite.collidesWith(this.meteors[i].canvas.slicer, true) && GameCanvas.slicing) {
                  // A slice turns the fall into the explosion (active) and parks the sprite
                  // off-screen.
                  GameCanvas.slicing = false;
                  this.meteors[i].triggered = false;
                  this.meteors[i].active = true;
                  this.meteors[i].x = -100;
                  this.meteors[i].y = -100;
                  if (this.meteors[i].power == 1) {
                     try {
                        this.meteors[i].canvas.sounds.play(4);
                     } catch (MediaException e) {
                        e.printStackTrace();
                     }
                  } else if (this.meteors[i].power == 0) // is a thunderblast
                  {
                     try {
                        this.meteors[i].canvas.sounds.play(5);
                     } catch (MediaException e) {
                        e.printStackTrace();
                     }
                  }
                  // Slicing any meteor destroys every enemy.
                  this.meteors[i].canvas.removeEnemies();
               }
            }
            // boom animation mechanics
            if (this.meteors[i].active) {
               // The explosion lasts 10 ticks, 600 ms at base speed, and paint draws it full
               // screen while active is set.
               this.meteors[i].thunderSprite.nextFrame();
               this.meteors[i].delay++;
               if (this.meteors[i].delay == 10) {
                  this.meteors[i].delay = 0;
                  this.meteors[i].active = false;
               }
            }
         }

         // move drops
         for (int i = 0; i < this.drops.length; i++) {
            // Drops fall 8 pixels per tick and go inactive once below height.
            if (GameCanvas.state == GameCanvas.stateIdle && this.drops[i].active) {
               this.drops[i].sprite.nextFrame();
               this.drops[i].y += 8;
               if (this.drops[i].y > this.drops[i].height) {
                  this.drops[i].active = false;
               }
               // slice drop
               if (this.drops[i].sprite.collidesWith(this.drops[i].canvas.slicer, true) && GameCanvas.slicing) {
                  GameCanvas.slicing = false;
                  this.drops[i].hit();
               }
            }
         }

      }

      // serviceRepaints waits for paint to finish, so each tick draws one finished frame.
      this.repaint();
      this.serviceRepaints();
   }

   /**
    * Calls destroy on every pooled enemy, whether or not it is on screen.
    */
   public final void removeEnemies() {

      for (int i = 0; i < enemies.length; i++) {
         enemies[i].destroy();
      }
   }

   // Explicitly cancel the timer task before instantiating it.
   private synchronized void scheduleTimer() {

      // Synchronized because start and restart call it from input handling while tick calls it
      // from the timer thread. Without the cancel, two timers would tick the game together.
      if (this.timer != null) {
         this.timer.cancel();
         this.timer = null;
      }
      if (this.timer == null) {
         this.timer = new Timer();
         // The first tick comes after 50 ms and later ones every tickPeriod ms on a fixed delay.
         this.timer.schedule(new GameTimerTask(this), 50, this.tickPeriod);
      }
   }

   /**
    * Exit path: after callToProcessing(1), it releases the clouds and the hud and drops every
    * sprite reference in the pools.
    */
   private void releaseResources() {

      this.midlet.callToProcessing(1);
      // clean up also the clouds
      for (int i = 0; i < this.clouds.length; i++) {
         this.clouds[i].release();
      }
      for (int i = 0; i < this.meteors.length; i++) {
         this.meteors[i].powerSprite = null;
         this.meteors[i].boomSprite = null;
         this.meteors[i].thunderSprite = null;
      }
      for (int i = 0; i < this.enemies.length; i++) {
         this.enemies[i].sprite = null;
      }
      for (int i = 0; i < this.drops.length; i++) {
         this.drops[i].sprite = null;
      }
      this.hud.release();
   }
}
