// Stands in for the phone's M3G (JSR-184) implementation, which this host lacks; it draws no 3D.
package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

/** A 2D image in one of the formats ALPHA (96), LUMINANCE, LUMINANCE_ALPHA, RGB (99) or RGBA (100). */
public class Image2D extends Object3D
{
	public static final int RGB = 99;
	public static final int RGBA = 100;

	final int format, width, height;
	final Image image;

	public Image2D( int format, Object image )
	{
		if( image == null )
		{
			throw new NullPointerException();
		}
		if( format < 96 || format > RGBA || !( image instanceof Image ) )
		{
			throw new IllegalArgumentException();
		}
		this.format = format;
		this.image = (Image)image;
		width = this.image.getWidth();
		height = this.image.getHeight();
	}
}
