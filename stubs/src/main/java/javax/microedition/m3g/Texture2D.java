// Stands in for the phone's M3G (JSR-184) implementation, which this host lacks; it draws no 3D.
package javax.microedition.m3g;

import java.util.Vector;

/** An Image2D with power-of-two sides used as a texture, with its filtering and blending. */
public class Texture2D extends Transformable
{
	final Image2D image;
	int levelFilter = 208, imageFilter = 210, blending = 227;

	public Texture2D( Image2D image )
	{
		if( image == null )
		{
			throw new NullPointerException();
		}
		if( !powerOfTwo( image.width ) || !powerOfTwo( image.height ) || image.width > 256 || image.height > 256 )
		{
			throw new IllegalArgumentException( "texture sides must be powers of two up to 256" );
		}
		this.image = image;
	}

	private static boolean powerOfTwo( int n )
	{
		return n > 0 && ( n & ( n - 1 ) ) == 0;
	}

	/** levelFilter FILTER_BASE_LEVEL (208), FILTER_LINEAR (209) or FILTER_NEAREST (210); imageFilter 209 or 210. */
	public void setFiltering( int levelFilter, int imageFilter )
	{
		if( levelFilter < 208 || levelFilter > 210 || imageFilter < 209 || imageFilter > 210 )
		{
			throw new IllegalArgumentException();
		}
		this.levelFilter = levelFilter;
		this.imageFilter = imageFilter;
	}

	/** FUNC_ADD (224), FUNC_BLEND, FUNC_DECAL, FUNC_MODULATE (227) or FUNC_REPLACE (228). */
	public void setBlending( int func )
	{
		if( func < 224 || func > 228 )
		{
			throw new IllegalArgumentException();
		}
		blending = func;
	}

	void references( Vector out )
	{
		out.addElement( image );
	}
}
