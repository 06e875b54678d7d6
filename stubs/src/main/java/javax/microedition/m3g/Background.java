// Stands in for the phone's M3G (JSR-184) implementation, which this host lacks; it draws no 3D.
package javax.microedition.m3g;

import java.util.Vector;

/** What a viewport is cleared to: a colour and an optional image with its crop and repeat modes. */
public class Background extends Object3D
{
	int color;
	Image2D image;
	int modeX = 32, modeY = 32;
	int cropX, cropY, cropWidth, cropHeight;

	public void setColor( int argb )
	{
		color = argb;
	}

	public void setImage( Image2D image )
	{
		if( image != null && image.format != Image2D.RGB && image.format != Image2D.RGBA )
		{
			throw new IllegalArgumentException( "background images are RGB or RGBA" );
		}
		this.image = image;
		if( image != null )
		{
			setCrop( 0, 0, image.width, image.height );
		}
	}

	public Image2D getImage()
	{
		return image;
	}

	/** BORDER (32) or REPEAT (33) for each axis. */
	public void setImageMode( int modeX, int modeY )
	{
		if( modeX < 32 || modeX > 33 || modeY < 32 || modeY > 33 )
		{
			throw new IllegalArgumentException();
		}
		this.modeX = modeX;
		this.modeY = modeY;
	}

	public void setCrop( int cropX, int cropY, int width, int height )
	{
		if( width < 0 || height < 0 )
		{
			throw new IllegalArgumentException();
		}
		this.cropX = cropX;
		this.cropY = cropY;
		cropWidth = width;
		cropHeight = height;
	}

	void references( Vector out )
	{
		out.addElement( image );
	}
}
