/*
 * Loads one background image scaled to width by height and paints it twice, once at the origin and
 * once a full height above. The caller sets the public width and height before load.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.torsatec.primary.Globals;

public final class Background
{
	private Sprite sprite;
	
	public int width, height;
	
	GameCanvas canvas;
	
	public Background(GameCanvas canvas)
	{
		this.canvas 			= canvas;
	}
	
    public final void load() 
    {
    	try 
    	{    		
    		// If loading fails, sprite stays null and shuffle still runs.
    		Image image 		= Globals.loadImage("/game/bg.png", width, height);
    		sprite				= new Sprite(image, image.getWidth(), image.getHeight());
    	} 
    	
    	catch (Exception e) 
    	{
    		
    	}
    	
    	shuffle();
    }

	// collects 100 distinct random values in [MIN_VALUE, MAX_VALUE)
	public final void shuffle()
  	{
		final int MAX_VALUE = 100;
		final int MIN_VALUE = 0;
		
  		final int MAX_NUMS 	= 100;
  		int count 			= 0;
		int value			= 0;
  		Vector values		= new Vector(MAX_NUMS);
  		
	  	do
	  	{
	  		// A fresh Random each pass; the remainder by 100 is made non-negative, so every value
	  		// is 0 to 99, and the loop ends once all 100 have been seen.
	  		if ((value = new Random().nextInt() % (MAX_VALUE - MIN_VALUE)) < 0)
            {
                value = -value;
            }
            
            value += MIN_VALUE;
	  		
	  		if (!values.contains(new Integer(value)))
	  		{
	  			values.addElement(new Integer(value));
	  			count++;
	  		}
	  		
	  	}while (count < MAX_NUMS);
	}

    protected final void paint (Graphics g) 
    {
    	sprite.setPosition(0, 0);
    	sprite.paint(g);
    	// The second copy spans y from -height to 0, just above the first.
    	sprite.setPosition(0, 0-height);
    	sprite.paint(g);
    }
    
    public final void release() 
    {
    	// After release, load must run again before paint.
    	sprite = null;
    }
}
