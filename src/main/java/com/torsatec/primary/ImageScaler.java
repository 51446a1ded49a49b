package com.torsatec.primary;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;

/**
 * Loads a resource image scaled to a given size.
 */
public final class ImageScaler 
{
	/**
	 * Nearest-neighbour scaling that keeps the alpha; a missing or unreadable image is reported as
	 * a MediaException, the one exception the game's loading lets out.
	 */
	public static Image load(String path, int width, int height) throws MediaException
	{
		Image source;
		try
		{
			source = Image.createImage(path);
		}
		catch(IOException e)
		{
			throw new MediaException(path + ": " + e.getMessage());
		}
		
		int sourceWidth		= source.getWidth();
		int sourceHeight	= source.getHeight();
		int[] pixels		= new int[sourceWidth * sourceHeight];
		source.getRGB(pixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
		
		int[] scaled		= new int[width * height];
		for (int y = 0; y < height; y++)
		{
			// Integer division picks the source row. Scaling 10 rows to 5 reads rows 0, 2, 4, 6
			// and 8, so each index stays below sourceHeight.
			int row = (y * sourceHeight / height) * sourceWidth;
			for (int x = 0; x < width; x++)
			{
				// The column is picked the same way.
				scaled[y * width + x] = pixels[row + x * sourceWidth / width];
			}
		}
		// true keeps each pixel's alpha.
		return Image.createRGBImage(scaled, width, height, true);
	}
}
