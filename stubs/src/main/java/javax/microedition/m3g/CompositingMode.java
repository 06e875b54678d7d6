// Stands in for the phone's M3G (JSR-184) implementation, which this host lacks; it draws no 3D.
package javax.microedition.m3g;

/** Blending, alpha test and depth buffer settings. */
public class CompositingMode extends Object3D
{
	public static final int ALPHA = 64;
	public static final int REPLACE = 68;

	int blending = REPLACE;
	float alphaThreshold;
	boolean depthTest = true, depthWrite = true;

	/** ALPHA (64), ALPHA_ADD, MODULATE, MODULATE_X2 or REPLACE (68). */
	public void setBlending( int mode )
	{
		if( mode < ALPHA || mode > REPLACE )
		{
			throw new IllegalArgumentException();
		}
		blending = mode;
	}

	public void setAlphaThreshold( float threshold )
	{
		if( threshold < 0 || threshold > 1 )
		{
			throw new IllegalArgumentException();
		}
		alphaThreshold = threshold;
	}

	public void setDepthTestEnable( boolean enable )
	{
		depthTest = enable;
	}

	public void setDepthWriteEnable( boolean enable )
	{
		depthWrite = enable;
	}
}
