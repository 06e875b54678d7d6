// Stands in for the phone's M3G (JSR-184) implementation, which this host lacks; it draws no 3D.
package javax.microedition.m3g;

import java.util.Vector;

/** A screen-aligned image placed in 3D, scaled with distance when scaled is true. */
public class Sprite3D extends Node
{
	final boolean scaled;
	Image2D image;
	Appearance appearance;

	public Sprite3D( boolean scaled, Image2D image, Appearance appearance )
	{
		if( image == null )
		{
			throw new NullPointerException();
		}
		this.scaled = scaled;
		this.image = image;
		this.appearance = appearance;
	}

	void references( Vector out )
	{
		out.addElement( image );
		out.addElement( appearance );
	}
}
