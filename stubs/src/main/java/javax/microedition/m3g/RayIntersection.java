// Stands in for the phone's M3G (JSR-184) implementation, which this host lacks; it draws no 3D.
package javax.microedition.m3g;

/** Filled in by Group.pick: the distance in units of the pick direction and the unit normal there. */
public class RayIntersection
{
	float distance;
	float normalX, normalY;
	float normalZ = 1;

	public float getDistance()
	{
		return distance;
	}

	public float getNormalX()
	{
		return normalX;
	}

	public float getNormalY()
	{
		return normalY;
	}

	public float getNormalZ()
	{
		return normalZ;
	}
}
