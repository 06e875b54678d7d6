// Stands in for the phone's M3G (JSR-184) implementation, which this host lacks; it draws no 3D.
package javax.microedition.m3g;

/** Face culling and related polygon settings. */
public class PolygonMode extends Object3D
{
	public static final int CULL_NONE = 162;

	int culling = 160;

	/** CULL_BACK (160), CULL_FRONT (161) or CULL_NONE. */
	public void setCulling( int mode )
	{
		if( mode < 160 || mode > CULL_NONE )
		{
			throw new IllegalArgumentException();
		}
		culling = mode;
	}
}
