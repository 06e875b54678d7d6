// Stands in for the phone's M3G (JSR-184) implementation, which this host lacks; it draws no 3D.
package javax.microedition.m3g;

import java.util.Vector;

/** An unordered set of child nodes, each with this group as its one parent, and ray picking. */
public class Group extends Node
{
	final Vector children = new Vector();

	public void addChild( Node child )
	{
		if( child == null )
		{
			throw new NullPointerException();
		}
		for( Node n = this; n != null; n = n.parent )
		{
			if( n == child )
			{
				throw new IllegalArgumentException( "cycle" );
			}
		}
		if( child.parent != null || child instanceof World )
		{
			throw new IllegalArgumentException( "child already has a parent or is a World" );
		}
		child.parent = this;
		children.addElement( child );
	}

	public void removeChild( Node child )
	{
		if( child != null && child.parent == this )
		{
			children.removeElement( child );
			child.parent = null;
		}
	}

	public Node getChild( int index )
	{
		return (Node)children.elementAt( index );
	}

	public int getChildCount()
	{
		return children.size();
	}

	void references( Vector out )
	{
		for( int i = 0; i < children.size(); i++ )
		{
			out.addElement( children.elementAt( i ) );
		}
	}

	/**
	 * Finds the nearest triangle of the descendant Meshes whose scope shares a bit with scope that
	 * the ray (origin o, direction d, in this group's coordinates) meets at or in front of its
	 * origin. Both faces count and rendering-disabled meshes still pick. The distance is in units
	 * of d, so o + distance * d is the hit point.
	 */
	public boolean pick( int scope, float ox, float oy, float oz, float dx, float dy, float dz, RayIntersection ri )
	{
		if( dx == 0 && dy == 0 && dz == 0 )
		{
			throw new IllegalArgumentException( "zero direction" );
		}
		// nearest distance so far, then the normal there
		float[] best = { Float.POSITIVE_INFINITY, 0, 0, 1 };
		if( !pickChildren( new Transform(), scope, new float[] { ox, oy, oz, 1, dx, dy, dz, 0 }, best ) )
		{
			return false;
		}
		if( ri != null )
		{
			ri.distance = best[0];
			ri.normalX = best[1];
			ri.normalY = best[2];
			ri.normalZ = best[3];
		}
		return true;
	}

	private boolean pickChildren( Transform toPickGroup, int scope, float[] ray, float[] best )
	{
		boolean hit = false;
		for( int i = 0; i < children.size(); i++ )
		{
			Node child = (Node)children.elementAt( i );
			Transform t = new Transform();
			child.getCompositeTransform( t );
			Transform toGroup = new Transform( toPickGroup );
			toGroup.postMultiply( t );
			if( child instanceof Group )
			{
				hit |= ( (Group)child ).pickChildren( toGroup, scope, ray, best );
			}
			else if( child instanceof Mesh && ( child.scope & scope ) != 0 )
			{
				hit |= ( (Mesh)child ).pick( toGroup, ray, best );
			}
		}
		return hit;
	}
}
