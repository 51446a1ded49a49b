// Stand-in for the ad network's SDK: the callbacks through which an ad request is answered.
package unnamed;

public interface AdListener 
{
	void vservAdReceived(Object ad);
	
	void vservAdFailed(Object ad);
}
