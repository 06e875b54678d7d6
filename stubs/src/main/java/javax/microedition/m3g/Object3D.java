// Stands in for the phone's M3G (JSR-184) implementation, which this host lacks; it draws no 3D.
package javax.microedition.m3g;

import java.util.Vector;

/** Base of every scene object: a user ID and the search over the objects it references. */
public abstract class Object3D
{
	int userID;

	/** Adds the objects this one references; subclasses add theirs. */
	void references( Vector out )
	{
	}

	public Object3D find( int userID )
	{
		if( this.userID == userID )
		{
			return this;
		}
		Vector refs = new Vector();
		references( refs );
		for( int i = 0; i < refs.size(); i++ )
		{
			Object3D found = refs.elementAt( i ) == null ? null : ( (Object3D)refs.elementAt( i ) ).find( userID );
			if( found != null )
			{
				return found;
			}
		}
		return null;
	}
}
