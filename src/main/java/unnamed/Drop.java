package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;

import com.torsatec.primary.Globals;

/**
 * A falling bomb: slicing it ends the run.
 */
public final class Drop 
{
	GameCanvas canvas;
	
	Sprite sprite;
	
	public int width, height;
	
	int x, y;
	boolean active;
	
	public Drop(GameCanvas canvas)
	{
		this.canvas = canvas;
	}
	
	public final void reset()
	{
		active = false;
		x = -100;
		y = -100;
	}
	
	/**
	 * width must be set first; two frames side by side, each a fifth of width square.
	 */
	public final void init()
	{
		try
		{
			// At width 240 the image is 96 by 48, and the next line cuts it into two 48-square
			// frames.
			Image image = Globals.loadImage("/game/drop.png", 2 * width/5, width/5);
			sprite = new Sprite(image, image.getWidth()/2, image.getHeight());
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * gameOver runs before the sound, so a MediaException from the sound still leaves the run
	 * ended.
	 */
	public final void hit() throws MediaException
	{
		active = false;
		canvas.gameOver();
		canvas.sounds.play(3);
	}
}
