// Stand-in for the ad network's SDK: the calls the SDK makes into the app around its full-screen ads.
package unnamed;

public interface AdHost 
{
	void constructorMainApp();
	
	void startMainApp();
	
	void resumeMainApp();
}
