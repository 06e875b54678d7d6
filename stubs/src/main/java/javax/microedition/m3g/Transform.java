// Stands in for the phone's M3G (JSR-184) implementation, which this host lacks; it draws no 3D.
package javax.microedition.m3g;

/** A 4x4 matrix in row-major order; every post* call multiplies from the right (M = M * X). */
public class Transform
{
	final float[] m = new float[16];

	public Transform()
	{
		setIdentity();
	}

	public Transform( Transform transform )
	{
		set( transform );
	}

	public void setIdentity()
	{
		for( int i = 0; i < 16; i++ )
		{
			m[i] = i % 5 == 0 ? 1 : 0;
		}
	}

	public void set( Transform transform )
	{
		System.arraycopy( transform.m, 0, m, 0, 16 );
	}

	public void set( float[] matrix )
	{
		if( matrix.length < 16 )
		{
			throw new IllegalArgumentException();
		}
		System.arraycopy( matrix, 0, m, 0, 16 );
	}

	public void get( float[] matrix )
	{
		if( matrix.length < 16 )
		{
			throw new IllegalArgumentException();
		}
		System.arraycopy( m, 0, matrix, 0, 16 );
	}

	/** Gauss-Jordan elimination with partial pivoting; a singular matrix throws ArithmeticException. */
	public void invert()
	{
		double[] a = new double[16];
		double[] r = new double[16];
		for( int i = 0; i < 16; i++ )
		{
			a[i] = m[i];
			r[i] = i % 5 == 0 ? 1 : 0;
		}
		for( int c = 0; c < 4; c++ )
		{
			int p = c;
			for( int i = c + 1; i < 4; i++ )
			{
				if( Math.abs( a[i * 4 + c] ) > Math.abs( a[p * 4 + c] ) )
				{
					p = i;
				}
			}
			if( a[p * 4 + c] == 0 )
			{
				throw new ArithmeticException( "singular matrix" );
			}
			for( int j = 0; j < 4; j++ )
			{
				double t = a[c * 4 + j]; a[c * 4 + j] = a[p * 4 + j]; a[p * 4 + j] = t;
				t = r[c * 4 + j]; r[c * 4 + j] = r[p * 4 + j]; r[p * 4 + j] = t;
			}
			double d = a[c * 4 + c];
			for( int j = 0; j < 4; j++ )
			{
				a[c * 4 + j] /= d;
				r[c * 4 + j] /= d;
			}
			for( int i = 0; i < 4; i++ )
			{
				double f = a[i * 4 + c];
				if( i != c && f != 0 )
				{
					for( int j = 0; j < 4; j++ )
					{
						a[i * 4 + j] -= f * a[c * 4 + j];
						r[i * 4 + j] -= f * r[c * 4 + j];
					}
				}
			}
		}
		for( int i = 0; i < 16; i++ )
		{
			m[i] = (float)r[i];
		}
	}

	public void postMultiply( Transform transform )
	{
		multiply( transform.m );
	}

	public void postScale( float sx, float sy, float sz )
	{
		multiply( new float[] { sx, 0, 0, 0, 0, sy, 0, 0, 0, 0, sz, 0, 0, 0, 0, 1 } );
	}

	public void postTranslate( float tx, float ty, float tz )
	{
		multiply( new float[] { 1, 0, 0, tx, 0, 1, 0, ty, 0, 0, 1, tz, 0, 0, 0, 1 } );
	}

	/** Rotation by angle degrees, counter-clockwise about the axis (ax ay az), which need not be unit length. */
	public void postRotate( float angle, float ax, float ay, float az )
	{
		float len = (float)Math.sqrt( ax * ax + ay * ay + az * az );
		if( angle == 0 )
		{
			return;
		}
		if( len == 0 )
		{
			throw new IllegalArgumentException( "zero rotation axis" );
		}
		ax /= len;
		ay /= len;
		az /= len;
		double rad = Math.toRadians( angle );
		float c = (float)Math.cos( rad );
		float s = (float)Math.sin( rad );
		float t = 1 - c;
		multiply( new float[] {
			t * ax * ax + c, t * ax * ay - s * az, t * ax * az + s * ay, 0,
			t * ax * ay + s * az, t * ay * ay + c, t * ay * az - s * ax, 0,
			t * ax * az - s * ay, t * ay * az + s * ax, t * az * az + c, 0,
			0, 0, 0, 1 } );
	}

	/** Multiplies each 4-vector (x y z w) packed in vectors by this matrix, in place. */
	public void transform( float[] vectors )
	{
		if( vectors.length % 4 != 0 )
		{
			throw new IllegalArgumentException();
		}
		float[] v = new float[4];
		for( int k = 0; k < vectors.length; k += 4 )
		{
			for( int i = 0; i < 4; i++ )
			{
				v[i] = m[i * 4] * vectors[k] + m[i * 4 + 1] * vectors[k + 1] + m[i * 4 + 2] * vectors[k + 2] + m[i * 4 + 3] * vectors[k + 3];
			}
			System.arraycopy( v, 0, vectors, k, 4 );
		}
	}

	private void multiply( float[] b )
	{
		float[] r = new float[16];
		for( int i = 0; i < 4; i++ )
		{
			for( int j = 0; j < 4; j++ )
			{
				r[i * 4 + j] = m[i * 4] * b[j] + m[i * 4 + 1] * b[4 + j] + m[i * 4 + 2] * b[8 + j] + m[i * 4 + 3] * b[12 + j];
			}
		}
		System.arraycopy( r, 0, m, 0, 16 );
	}
}
