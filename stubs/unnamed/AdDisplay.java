// Stand-in for the ad network's SDK: the full-screen ad at "showAt", which shows no ad and hands
// straight back to the app as the SDK does once its ad is done.
package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public final class AdDisplay 
{
	// The MIDlet whose app was built by a start ad; a later start ad resumes it.
	private static MIDlet started;
	
	public AdDisplay(MIDlet midlet, Hashtable params)
	{
		AdHost host		= (AdHost) midlet;
		Object showAt	= params.get("showAt");
		
		if ("start".equals(showAt))
		{
			if (started != midlet)
			{
				started = midlet;
				host.constructorMainApp();
				host.startMainApp();
			}
			else
			{
				host.resumeMainApp();
			}
		}
		else if ("mid".equals(showAt))
		{
			host.resumeMainApp();
		}
		else if ("end".equals(showAt))
		{
			midlet.notifyDestroyed();
		}
	}
}
