package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import com.torsatec.primary.Globals;
import com.torsatec.primary.Midlet;

/**
 * The game's jobs and the rules they rest on, with the test ticking in place of the game's timer.
 */
public class GameCanvasTest {

   /**
    * These are the values of GameCanvas.state that the tests expect.
    */
   private static final int IDLE = 0, PAUSED = 1, OVER = 2, AD = 3;

   @Test
   public void theTutorialHoldsTheGameUntilATapThenASlicedEnemyScoresAndIsHidden() throws Exception {

      GameCanvas game = Phone.play(Phone.start());
      Enemy enemy = enemies(game)[0];
      Drop drop = drops(game)[0];

      // While the tutorial holds, no enemy leaves mode 0.
      Phone.ticks(game, 40);
      assertEquals(0, enemy.mode);
      game.pointerPressed(20, 60);
      game.pointerReleased(20, 60);
      assertTrue((Boolean) Phone.get(game, "started"));
      // The tap that starts the run also centres the slicer.
      assertEquals(game.screenWidth / 2, Phone.get(game, "slicerX"));

      Phone.ticks(game, 40);
      assertTrue(drop.active);
      assertEquals(1, enemy.mode);
      // The first enemy has entered and is falling straight, at a row set by its sprite size.
      assertEquals(5 - enemy.sprite.getWidth(), enemy.y);

      // A press on the enemy as it comes in moves the slicer there, and the ticks while it is held
      // slice it.
      int x = enemy.x + enemy.sprite.getWidth() / 2;
      // Pressing near the top edge catches the enemy as it comes in.
      game.pointerPressed(x, 2);
      Phone.ticks(game, 2);
      game.pointerReleased(x, 2);
      assertEquals(x - game.slicer.getWidth() / 2, game.slicer.getX());
      assertTrue(enemy.active);
      // This is the same width/16 that Enemy.destroy adds.
      assertEquals(game.screenWidth / 16, game.hud.score);

      Phone.ticks(game, 10);
      // The hit enemy has been reset off-screen by now.
      assertEquals(-100, enemy.y);
   }

   @Test
   public void enemiesDropsAndMeteorsSpawnAndFallAndAnEscapedEnemyScores() throws Exception {

      GameCanvas game = Phone.play(Phone.start());
      Enemy[] enemies = enemies(game);
      Drop[] drops = drops(game);
      game.keyPressed(-3);
      // Nothing falls through the slicer while it is kept off the screen.
      Phone.set(game, "slicerX", -1000);
      // Painting places the sprites at their kept positions before the ticks check collisions.
      Phone.paint(game);

      Phone.ticks(game, 120);

      // A drop every 30 ticks, each falling off the bottom after 31 more; an enemy every 40; a
      // meteor with every third enemy.
      assertFalse(drops[1].active);
      assertTrue(drops[2].active && drops[3].active);
      assertFalse(drops[4].active);
      assertEquals(0, enemies[0].mode);
      // Enemy 0 escaped and was reset, enemies 1 and 2 are falling, and enemy 3 has not spawned.
      assertTrue(enemies[1].mode != 0 && enemies[2].mode != 0);
      assertEquals(0, enemies[3].mode);
      assertTrue(meteors(game)[0].triggered);
      // The first enemy escaped off the bottom.
      assertEquals(game.screenWidth / 16, game.hud.score);
   }

   @Test
   public void aSlicedMeteorClearsEveryEnemyWithItsEffect() throws Exception {

      GameCanvas game = Phone.play(Phone.start());
      Enemy[] enemies = enemies(game);
      Weapon meteor = meteors(game)[0];
      game.pointerPressed(20, 60);
      for (int i = 0; i < 2; i++) {
         enemies[i].mode = 1;
         enemies[i].x = 40 * i;
         enemies[i].y = 0;
      }
      // The meteor below is centred on this press.
      game.pointerPressed(88, 110);
      meteor.triggered = true;
      meteor.x = 88 - meteor.powerSprite.getWidth() / 2;
      meteor.y = 110 - meteor.powerSprite.getHeight() / 2;
      // The tick turns the meteor's frame before it checks the slice, and the host's pixel-level
      // collision reads every frame of a strip but the first out of the image's bounds.
      meteor.powerSprite.setFrame(1);
      Phone.paint(game);

      // One tick slices the meteor and applies its effect to all enemies.
      game.tick();

      // Active here means the effect is playing; the meteor itself is already hidden.
      assertTrue(meteor.active);
      assertFalse(meteor.triggered);
      assertEquals(-100, meteor.x);
      // Idle enemies are marked too, but they do not score.
      for (int i = 0; i < enemies.length; i++) {
         assertTrue(enemies[i].active);
      }
      // Only the two that were falling score.
      assertEquals(2 * (game.screenWidth / 16), game.hud.score);
      Phone.ticks(game, 10);
      // The effect is over within 10 ticks.
      assertFalse(meteor.active);
   }

   @Test
   public void theGameSpeedsUpAtEveryTwentiethScore() throws Exception {

      GameCanvas game = Phone.play(Phone.start());

      game.tick();
      // The game starts with a 60 ms tick.
      assertEquals(60, Phone.get(game, "tickPeriod"));

      for (int i = 0; i < 19; i++) {
         // Level starts at 1, so 19 scores reach 20.
         game.hud.addScore(1);
      }
      game.tick();
      // Speeding up schedules a new timer, which has to be stopped again.
      Phone.stopTimer(game);
      assertEquals(55, Phone.get(game, "tickPeriod"));

      game.tick();
      // A further tick at the same level does not speed up again.
      assertEquals(55, Phone.get(game, "tickPeriod"));
   }

   @Test
   public void pauseStopsTheMusicAndExitGoesThroughTheMenuToAFreshRun() throws Exception {

      Midlet midlet = Phone.start();
      GameCanvas game = Phone.play(midlet);
      Player music = game.sounds.backgroundPlayer;
      Enemy enemy = enemies(game)[0];
      game.pointerPressed(20, 60);
      game.pointerReleased(20, 60);
      Phone.ticks(game, 40);

      // The PAUSE button holds the game and its music; a tap resumes both.
      game.pointerReleased(2, game.screenHeight - 2);
      assertEquals(PAUSED, GameCanvas.state);
      assertNotEquals(Player.STARTED, music.getState());
      int y = enemy.y;
      Phone.ticks(game, 5);
      assertEquals(y, enemy.y);
      // In the paused state, a tap anywhere resumes.
      game.pointerReleased(88, 110);
      assertEquals(IDLE, GameCanvas.state);
      assertEquals(Player.STARTED, music.getState());

      // The phone pausing and resuming the MIDlet hides the canvas, which pauses; SELECT resumes.
      MIDletAccess phone = MIDletBridge.getMIDletAccess(midlet);
      phone.pauseApp();
      phone.startApp();
      // hideNotify reaches the canvas asynchronously, so the test waits for it.
      Phone.waitFor(() -> GameCanvas.state == PAUSED);
      game.keyReleased(-5);
      assertEquals(IDLE, GameCanvas.state);

      // The soft keys pause, then EXIT through the loading screen to the menu.
      game.keyReleased(-6);
      game.keyReleased(-7);
      Phone.waitFor(() -> Globals.screen == 1 && midlet.canvas_Menu.isShown());

      // PLAY again reuses the same canvas, which must come back reset with its sprites reloaded.
      Phone.play(midlet);
      assertEquals(IDLE, GameCanvas.state);
      assertFalse((Boolean) Phone.get(game, "started"));
      assertEquals(0, enemy.mode);
      assertNotNull(enemy.sprite);
   }

   @Test
   public void slicingADropEndsTheRunUntilATapOrSelectRestartsIt() throws Exception {

      Midlet midlet = Phone.start();
      GameCanvas game = Phone.play(midlet);
      // A nonzero score shows that the restart clears it.
      game.hud.addScore(5);

      sliceADrop(game);
      assertEquals(OVER, GameCanvas.state);
      assertFalse(drops(game)[0].active);
      assertNotEquals(Player.STARTED, game.sounds.backgroundPlayer.getState());
      // Letting go of the press that sliced it is a tap on the GAME OVER screen.
      game.pointerReleased(88, 110);
      // A restart schedules a new timer, so the test stops it before asserting.
      Phone.stopTimer(game);
      assertEquals(IDLE, GameCanvas.state);
      assertEquals(0, game.hud.score);
      assertFalse((Boolean) Phone.get(game, "started"));

      sliceADrop(game);
      game.keyReleased(-5);
      Phone.stopTimer(game);
      assertEquals(IDLE, GameCanvas.state);

      sliceADrop(game);
      // On the GAME OVER screen, a tap in the bottom-right corner leads to the menu.
      game.pointerReleased(game.screenWidth - 1, game.screenHeight - 1);
      Phone.waitFor(() -> Globals.screen == 1 && midlet.canvas_Menu.isShown());
   }

   @Test
   public void theAdScreenTogglesAndRunsTheAdActionAndTheSmallAdShowsEvery15Seconds() throws Exception {

      Midlet midlet = Phone.start();
      GameCanvas game = Phone.play(midlet);

      // 15 s of play are 250 ticks of 60 ms.
      Phone.ticks(game, 200);
      assertFalse(midlet.adSmall.shown);
      // 251 ticks are one past 15 s.
      Phone.ticks(game, 51);
      assertTrue(midlet.adSmall.shown);

      // Two UP presses open the ad screen.
      game.keyPressed(-1);
      game.keyPressed(-1);
      assertEquals(AD, GameCanvas.state);
      // On the ad screen SELECT runs the ad action, which hides the shown small ad.
      game.keyReleased(-5);
      assertFalse(midlet.adSmall.shown);
      game.keyPressed(-2);
      assertEquals(IDLE, GameCanvas.state);

      // With no small ad shown, a tap on the bottom band right of PAUSE opens the download link.
      Phone.messages.clear();
      game.pointerReleased(game.screenWidth - 1, game.screenHeight - 1);
      assertEquals(AD, GameCanvas.state);
      // The host reports the opened link asynchronously.
      Phone.waitFor(() -> Phone.messages.size() == 1);
      game.pointerReleased(88, 110);
      assertEquals(IDLE, GameCanvas.state);
   }

   /** Presses on a drop under the screen's centre and ticks once: the run is over. */
   private static void sliceADrop(GameCanvas game) throws Exception {

      Drop drop = drops(game)[0];
      // The first press starts the run. The second marks where the drop is centred.
      game.pointerPressed(20, 60);
      game.pointerPressed(88, 110);
      drop.active = true;
      drop.x = 88 - drop.sprite.getWidth() / 2;
      drop.y = 110 - drop.sprite.getHeight() / 2;
      // As for the meteor: the tick turns the drop to its first frame before the slice.
      drop.sprite.setFrame(1);
      Phone.paint(game);
      game.tick();
      // The billboard hands the display back to the game: let the host deliver that first.
      Phone.settle();
   }

   private static Enemy[] enemies(GameCanvas game) {

      return (Enemy[]) Phone.get(game, "enemies");
   }

   private static Drop[] drops(GameCanvas game) {

      return (Drop[]) Phone.get(game, "drops");
   }

   private static Weapon[] meteors(GameCanvas game) {

      return (Weapon[]) Phone.get(game, "meteors");
   }
}
