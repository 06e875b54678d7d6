// Stands in for the phone's M3G (JSR-184) implementation, which this host lacks; it draws no 3D.
package javax.microedition.m3g;

/** A scene graph node: parent link, scope and the rendering flag. */
public abstract class Node extends Transformable
{
	Node parent;
	int scope = -1;
	boolean renderingEnabled = true;

	/** A node's general matrix must keep the bottom row (0 0 0 1). */
	public void setTransform( Transform transform )
	{
		if( transform != null && ( transform.m[12] != 0 || transform.m[13] != 0 || transform.m[14] != 0 || transform.m[15] != 1 ) )
		{
			throw new IllegalArgumentException( "bottom row must be 0 0 0 1" );
		}
		super.setTransform( transform );
	}

	public void setScope( int scope )
	{
		this.scope = scope;
	}

	public void setRenderingEnable( boolean enable )
	{
		renderingEnabled = enable;
	}
}
