package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.torsatec.primary.Globals;

public final class Weapon 
{
	GameCanvas canvas;
	
	Sprite powerSprite, thunderSprite, boomSprite;
	
	public int width, height;
	/**
	 * -100 places the meteor off-screen until it is spawned.
	 */
	int x = -100, y = -100, delay;
	boolean active, triggered;
	
	int[] frames = { 0, 1 };
	int power;	
			
	public Weapon(GameCanvas canvas)
	{
		this.canvas = canvas;
	}
	
    public final void reset() 
    {
    	active = false;
    	triggered = false;
    	x = -100;
    	y = -100;
    }
    
    /**
     * width must be set first; level is zero-based while image files are numbered from 1, e.g.
     * level 0 loads power_1.png.
     */
    public final void loadPower(int level)
    {
    	power = level;
    	
    	try
    	{
    		// Two frames side by side, each a fifth of width square, so the strip is 2*width/5 wide.
    		Image image = Globals.loadImage("/game/power_" + (level+1) + ".png", frames.length * width/5, width/5);
        	powerSprite = new Sprite(image, image.getWidth()/frames.length, image.getHeight());
        	powerSprite.setFrameSequence(frames);
        	
        	Image image1 = Globals.loadImage("/game/boom.png", width, width/2);
        	boomSprite = new Sprite(image1, image1.getWidth(), image1.getHeight());
        	
        	Image image2 = Globals.loadImage("/game/thunder.png", frames.length * width, width);
        	thunderSprite = new Sprite(image2, image2.getWidth()/frames.length, image2.getHeight());
        	thunderSprite.setFrameSequence(frames);
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    }
}
