// Stands in for the phone's M3G (JSR-184) implementation, which this host lacks; it draws no 3D.
package javax.microedition.m3g;

/** A light: AMBIENT (128), DIRECTIONAL (129, the default), OMNI or SPOT, with colour and intensity. */
public class Light extends Node
{
	int mode = 129;
	int color = 0xFFFFFF;
	float intensity = 1;

	public void setMode( int mode )
	{
		if( mode < 128 || mode > 131 )
		{
			throw new IllegalArgumentException();
		}
		this.mode = mode;
	}

	public void setColor( int rgb )
	{
		color = rgb & 0xFFFFFF;
	}

	public void setIntensity( float intensity )
	{
		this.intensity = intensity;
	}
}
