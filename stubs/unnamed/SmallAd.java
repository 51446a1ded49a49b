// Stand-in for the ad network's SDK: the small banner ad. With no ad server, every request fails.
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class SmallAd 
{
	public boolean shown;
	
	private MIDlet midlet;
	
	public SmallAd(MIDlet midlet)
	{
		this.midlet = midlet;
	}
	
	public void load()
	{
		((AdListener) midlet).vservAdFailed(this);
	}
	
	public void show()
	{
		shown = true;
	}
	
	public void hide()
	{
		shown = false;
	}
	
	public String getType()
	{
		return null;
	}
	
	public Object getImage()
	{
		return null;
	}
}
