package com.torsatec.primary;

import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;

/**
 * State shared by the MIDlet and its canvases.
 */
public class Globals 
{
	/**
	 * The active canvas: 0 processing (loading), 1 menu, 2 game.
	 */
	public static int screen = 0;
	
	// The ad network's ids for this app and its ad zone.
	public static String zoneId = "0";
	public static String appId = "0";
	
	/**
	 * Every game image comes through here scaled to the asked size; a missing or unreadable file
	 * arrives as MediaException.
	 */
	public static Image loadImage(String path, int width, int height) throws MediaException
	{
		return ImageScaler.load(path, width, height);
	}
}
