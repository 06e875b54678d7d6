// Stands in for the phone's M3G (JSR-184) implementation, which this host lacks; it draws no 3D.
package javax.microedition.m3g;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The renderer, bound to an lcdui Graphics between bindTarget and releaseTarget. It keeps the
 * camera, viewport and lights it is given; render draws nothing, clear fills the viewport with
 * the background colour.
 */
public class Graphics3D
{
	private static Graphics3D instance;

	private Graphics target;
	private int viewX, viewY, viewWidth, viewHeight;
	private Camera camera;
	private final Transform cameraTransform = new Transform();
	private final Vector lights = new Vector();

	private Graphics3D()
	{
	}

	public static Graphics3D getInstance()
	{
		if( instance == null )
		{
			instance = new Graphics3D();
		}
		return instance;
	}

	/** The viewport starts as the target's clip rectangle. */
	public void bindTarget( Object target, boolean depthBuffer, int hints )
	{
		if( target == null )
		{
			throw new NullPointerException();
		}
		if( !( target instanceof Graphics ) )
		{
			throw new IllegalArgumentException( "target is not a Graphics" );
		}
		if( this.target != null )
		{
			throw new IllegalStateException( "a target is already bound" );
		}
		this.target = (Graphics)target;
		setViewport( this.target.getClipX(), this.target.getClipY(), Math.max( 1, this.target.getClipWidth() ), Math.max( 1, this.target.getClipHeight() ) );
	}

	public void releaseTarget()
	{
		target = null;
	}

	public void setViewport( int x, int y, int width, int height )
	{
		if( width <= 0 || height <= 0 )
		{
			throw new IllegalArgumentException();
		}
		viewX = x;
		viewY = y;
		viewWidth = width;
		viewHeight = height;
	}

	public void setCamera( Camera camera, Transform transform )
	{
		this.camera = camera;
		if( transform == null )
		{
			cameraTransform.setIdentity();
		}
		else
		{
			cameraTransform.set( transform );
		}
	}

	public void resetLights()
	{
		lights.removeAllElements();
	}

	public int addLight( Light light, Transform transform )
	{
		if( light == null )
		{
			throw new NullPointerException();
		}
		lights.addElement( light );
		return lights.size() - 1;
	}

	/** Fills the viewport with the background colour (black without a background). */
	public void clear( Background background )
	{
		bound();
		target.setColor( background == null ? 0 : background.color & 0xFFFFFF );
		target.fillRect( viewX, viewY, viewWidth, viewHeight );
	}

	/** Draws nothing: this host has no 3D renderer. */
	public void render( Node node, Transform transform )
	{
		if( node == null )
		{
			throw new NullPointerException();
		}
		bound();
	}

	private void bound()
	{
		if( target == null )
		{
			throw new IllegalStateException( "no target bound" );
		}
	}
}
