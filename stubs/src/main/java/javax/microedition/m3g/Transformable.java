// Stands in for the phone's M3G (JSR-184) implementation, which this host lacks; it draws no 3D.
package javax.microedition.m3g;

/** Translation T, orientation R, scale S and a general matrix M; the composite is T R S M. */
public abstract class Transformable extends Object3D
{
	float tx, ty, tz;
	float sx = 1, sy = 1, sz = 1;
	final Transform orientation = new Transform();
	final Transform matrix = new Transform();

	public void setTranslation( float tx, float ty, float tz )
	{
		this.tx = tx;
		this.ty = ty;
		this.tz = tz;
	}

	public void getTranslation( float[] xyz )
	{
		if( xyz.length < 3 )
		{
			throw new IllegalArgumentException();
		}
		xyz[0] = tx;
		xyz[1] = ty;
		xyz[2] = tz;
	}

	public void setScale( float sx, float sy, float sz )
	{
		this.sx = sx;
		this.sy = sy;
		this.sz = sz;
	}

	public void setOrientation( float angle, float ax, float ay, float az )
	{
		orientation.setIdentity();
		orientation.postRotate( angle, ax, ay, az );
	}

	public void setTransform( Transform transform )
	{
		if( transform == null )
		{
			matrix.setIdentity();
		}
		else
		{
			matrix.set( transform );
		}
	}

	public void getTransform( Transform transform )
	{
		transform.set( matrix );
	}

	public void getCompositeTransform( Transform transform )
	{
		transform.setIdentity();
		transform.postTranslate( tx, ty, tz );
		transform.postMultiply( orientation );
		transform.postScale( sx, sy, sz );
		transform.postMultiply( matrix );
	}
}
