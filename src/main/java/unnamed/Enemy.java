package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;

import com.torsatec.primary.Globals;

/**
 * A falling enemy. mode 0 is idle off-screen, 1 falls straight, 2 drifts right, 3 drifts left;
 * active marks one that was hit and waits to be hidden.
 */
public final class Enemy 
{
	private static Random random = new Random();
	
	GameCanvas canvas;
	
	Sprite sprite;
	
	public int width, height;
	
	int x, y, frame, mode, modeTimer, hideTimer;
	boolean active;
	
	public Enemy(GameCanvas canvas)
	{
		this.canvas = canvas;
	}
	
	/**
	 * The sprite is not loaded yet at the first reset, nor after GameCanvas released it.
	 */
	public final void reset()
	{
		mode = 0;
		active = false;
		x = -100;
		y = -100;
		frame = 0;
		modeTimer = 0;
		hideTimer = 0;
		if (sprite != null)
		{
			sprite.setTransform(Sprite.TRANS_NONE);
		}
	}
	
	/**
	 * width must be set first; type is zero-based while image files are numbered from 1, e.g.
	 * type 0 loads enemy_1.png, two frames side by side, each a fifth of width square.
	 */
	public final void init(int type)
	{
		try
		{
			// At width 240 the image is 96 by 48, giving two 48-square frames.
			Image image = Globals.loadImage("/game/enemy_" + (type+1) + ".png", 2 * width/5, width/5);
			sprite = new Sprite(image, image.getWidth()/2, image.getHeight());
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * An enemy still falling when hit scores as an escape does and smashes.
	 */
	public final void destroy()
	{
		// Only a falling enemy not yet hit scores. An idle enemy, or one hit a second time, scores
		// nothing but is still marked active.
		if (mode != 0 && !active)
		{
			// At width 240 this is 15 points, and it also advances the HUD level by one.
			canvas.hud.addScore(width / 16);
			try
			{
				canvas.sounds.play(2);
			}
			catch (MediaException e)
			{
				e.printStackTrace();
			}
		}
		active = true;
	}
	
	/**
	 * Both ends are included, so randomInt(1, 3) gives 1, 2 or 3. max below min makes nextInt
	 * throw IllegalArgumentException.
	 */
	public static int randomInt(int min, int max)
	{
		return min + random.nextInt(max - min + 1);
	}
}
