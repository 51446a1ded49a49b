// Stand-in for the ad network's SDK: registers the app with the network; here there is nothing to register.
package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public final class AdAppInit 
{
	public AdAppInit(MIDlet midlet, Hashtable params)
	{
	}
}
