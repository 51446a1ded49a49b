/*
 * Runs the application's life cycle: startApp and destroyApp each create an AdDisplay with this
 * object as host, and InAppBillboard does the same mid-session after noting which canvas is
 * current. Globals.screen (0 processing, 1 menu, 2 game) is the shared state that picks the
 * canvas; the callTo methods set it, and pauseApp and InAppBillboard read it so that resumeMainApp
 * can show that canvas again. constructorMainApp must run before the other methods that use the
 * canvases. The ad callbacks fill the static existing_Banner, which paintAdBanner draws, with
 * company_Banner as the fallback.
 */
package com.torsatec.primary;

import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.midlet.MIDlet;

import unnamed.AdAppInit;
import unnamed.AdDisplay;
import unnamed.AdHost;
import unnamed.AdListener;
import unnamed.AdZoneResolver;
import unnamed.GameCanvas;
import unnamed.MenuCanvas;
import unnamed.ProcessingCanvas;
import unnamed.SmallAd;

public class Midlet extends MIDlet implements AdListener, AdHost 
{	
	private String adUrl = "http://java.oms.downloads.apps.opera.com/en_us/download_2172922/0/0/xx/spp8093635614fa70bf3ef8_92825520/pixel_terrorist_bomb_killer.jar"; 
	public SmallAd adSmall; 
	private Displayable currentScreen;
    
	/**
	 * Null after a failed ad, in which case paintAdBanner draws company_Banner instead.
	 */
	public static Image existing_Banner;
	public static Image company_Banner;
	
	public ProcessingCanvas canvas_Processing;
	public MenuCanvas canvas_Menu;
	public GameCanvas canvas_Game;
	
	/**
	 * Horizontal pixel offset of the scrolling banner, kept between calls to paintAdBanner.
	 */
	private int bannerScroll = 0;
	
	protected void startApp() 
	{		
		Hashtable params = new Hashtable();
		params.put("zoneId", AdZoneResolver.resolve(Globals.zoneId));
		params.put("showAt","start");
		params.put("viewMandatory", "false");
		new AdDisplay(this, params);
	}
	
	protected void pauseApp() 
	{
		// Values other than 0, 1 or 2 leave the last recorded screen in place.
		if(Globals.screen == 0){
			currentScreen = canvas_Processing;
		}
		else if(Globals.screen == 1){
			currentScreen = canvas_Menu;
		}
		else if(Globals.screen == 2){
			currentScreen = canvas_Game;
		}
	}
	
	public void destroyApp(boolean unconditional) 
	{
		Hashtable params = new Hashtable();
		params.put("zoneId", AdZoneResolver.resolve(Globals.zoneId));
		params.put("showAt","end");
		params.put("viewMandatory", "false");
		new AdDisplay(this, params);
	}	
	
	public void Images_Sprite()
	{
		try{			
			// Full canvas width and an eighth of its height, so a 240x320 canvas gives a 240x40
			// banner; a failure is ignored and leaves company_Banner null.
			company_Banner	= Globals.loadImage ("/static/more.png", canvas_Processing.getWidth(), canvas_Processing.getHeight()/8); 
		} 
		catch(Exception e){};
	}
	
	public void constructorMainApp()
	{
		canvas_Processing	= new ProcessingCanvas (this);
		canvas_Menu			= new MenuCanvas		(this);
		canvas_Game			= new GameCanvas		(this);
		// Comes after the canvases are built because it reads canvas_Processing's size.
		Images_Sprite();
	}

	public void startMainApp()
	{
		// Loading with choice 1 starts only when the processing screen is current.
		if(Globals.screen == 0)
		{
			callToProcessing(1);
		}
		
		Hashtable params = new Hashtable();
		params.put("appId", AdZoneResolver.resolve(Globals.appId));
		new AdAppInit(this, params);
		
		adSmall = new SmallAd(this);
		adSmall.load();		
	}	

	public void resumeMainApp()
	{
		Display.getDisplay(this).setCurrent(currentScreen);
	}
	
	public void vservAdReceived(Object ad)
	{
		// Only an ad of type "image" supplies its own picture; any other type shows
		// company_Banner.
		if(((SmallAd) ad).getType().equals("image"))
		{
			existing_Banner = (Image)((SmallAd) ad).getImage();
		}	
		else
		{
			existing_Banner = company_Banner;
		}
	}
	
	public void vservAdFailed(Object ad)
	{
		existing_Banner = null;
	}
	
	public void InAppBillboard()
	{
		// Records the canvas before the ad is shown, so resumeMainApp returns to it.
		if(Globals.screen == 0){
			currentScreen = canvas_Processing;
		}
		else if(Globals.screen == 1){
			currentScreen = canvas_Menu;
		}
		else if(Globals.screen == 2){
			currentScreen = canvas_Game;
		}
		
		Hashtable params = new Hashtable();
		params.put("zoneId", AdZoneResolver.resolve(Globals.zoneId));
		params.put("showAt","mid");
		// Unlike the start and end ads, this one must be viewed, with a proceedTime of 15.
		params.put("viewMandatory", "true");
		params.put("proceedTime", "15");
		new AdDisplay(this, params);
	}	
	
	public void callToProcessing(int choice)
	{
		// The screen index is set before start so that pauseApp sees the right canvas.
		Globals.screen = 0;		
		canvas_Processing.startLoading(choice);				
	}

	public void callToMenu()
	{
		Globals.screen = 1;
		canvas_Menu.start();
	}
	
	public void callToGame()
	{
		Globals.screen = 2;
		try{
			canvas_Game.start();
		} catch(MediaException e){ e.printStackTrace(); }
	}
	
	public void paintAdBanner(Graphics g, int posX, int posY, boolean moveBanner, int moveSpeed)
	{
		if(!moveBanner)
		{
			if(existing_Banner != null) g.drawImage(existing_Banner, posX, posY, Graphics.TOP|Graphics.HCENTER);
			else						g.drawImage(company_Banner,	 posX, posY, Graphics.TOP|Graphics.HCENTER);
			
			// A static draw restarts the scroll from zero.
			bannerScroll = 0;
		}
		else
		{
			if(existing_Banner != null) 
			{
				g.drawImage(existing_Banner, posX-bannerScroll, posY, Graphics.TOP|Graphics.HCENTER);
				// The second copy sits at 3*posX, so with posX as a centre of 120 on a 240-wide
				// screen it lies one screen width to the right; at an offset of 100 the copies sit
				// at 20 and 260 and tile as they scroll.
				g.drawImage(existing_Banner, (posX*3)-bannerScroll, posY, Graphics.TOP|Graphics.HCENTER);
			}	
			
			else
			{
				g.drawImage(company_Banner,	(posX*3)-bannerScroll, posY, Graphics.TOP|Graphics.HCENTER);
				g.drawImage(company_Banner,	posX-bannerScroll, posY, Graphics.TOP|Graphics.HCENTER);
			}
			
			bannerScroll++;
								
			// With a 240-wide canvas the offset climbs to 241, then wraps to 0.
			if(bannerScroll > canvas_Processing.getWidth())
			{
				bannerScroll = 0;	
			}
		}
	}
	
	public void AdAction() 
	{		
		// The first tap hides a shown small ad; otherwise the platform is asked to open adUrl, and
		// a ConnectionNotFoundException is ignored.
		if(adSmall.shown)
		{
			adSmall.hide();
		}
		else 
		{
			try{
				platformRequest(adUrl);
			} catch(ConnectionNotFoundException e){}		
		}
	}
}
