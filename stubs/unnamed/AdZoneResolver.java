// Stand-in for the ad network's SDK: answers the zone id it was given.
package unnamed;

public final class AdZoneResolver 
{
	public static String resolve(String zoneId)
	{
		return zoneId;
	}
}
