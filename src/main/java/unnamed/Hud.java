package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.torsatec.primary.Globals;
import com.torsatec.primary.Midlet;

/**
 * The bar at the top of the game screen with the score; also counts the scores toward the
 * level that GameCanvas speeds up on.
 */
public final class Hud 
{
	GameCanvas canvas;
	
	private Image image;
	
	public int score;
	/**
	 * One more for every score; GameCanvas speeds up at every multiple of 20.
	 */
	public int level;
	
	public Hud(GameCanvas canvas)
	{
		this.canvas = canvas;
	}
	
	/**
	 * The bar is the screen's width by the banner's height.
	 */
	public final void load()
	{
		try
		{
			image = Globals.loadImage("/game/hud.png", canvas.getWidth(), Midlet.company_Banner.getHeight());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public final void init()
	{
		score = 0;
		// A run starts at level 1, so 19 scores bring it to 20.
		level = 1;
	}
	
	public final void reset()
	{
		init();
	}
	
	public final void addScore(int points)
	{
		score += points;
		// Level counts calls, not points: addScore(5) advances it by one, as addScore(1) does.
		level++;
	}
	
	public final void paint(Graphics g)
	{
		// load must have run and release must not have, or the null image throws here.
		g.drawImage(image, 0, 0, Graphics.TOP|Graphics.LEFT);
		
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
		g.setColor(255, 255, 255);
		g.setFont(font);
		// Centres the text in the bar. A 40-pixel bar with a 16-pixel font puts it at y 12.
		g.drawString("SCORE " + score, 4, (image.getHeight() - font.getHeight()) / 2, Graphics.TOP|Graphics.LEFT);
	}
	
	public final void release()
	{
		image = null;
	}
}
