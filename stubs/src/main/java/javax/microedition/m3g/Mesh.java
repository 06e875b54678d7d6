// Stands in for the phone's M3G (JSR-184) implementation, which this host lacks; it draws no 3D.
package javax.microedition.m3g;

import java.util.Vector;

/** Vertices shared by one or more submeshes, each an index buffer with its Appearance. */
public class Mesh extends Node
{
	VertexBuffer vertices;
	IndexBuffer[] submeshes;
	Appearance[] appearances;

	public Mesh( VertexBuffer vertices, IndexBuffer submesh, Appearance appearance )
	{
		this( vertices, new IndexBuffer[] { submesh }, new Appearance[] { appearance } );
	}

	public Mesh( VertexBuffer vertices, IndexBuffer[] submeshes, Appearance[] appearances )
	{
		if( vertices == null || submeshes == null )
		{
			throw new NullPointerException();
		}
		if( submeshes.length == 0 || ( appearances != null && appearances.length < submeshes.length ) )
		{
			throw new IllegalArgumentException();
		}
		for( int i = 0; i < submeshes.length; i++ )
		{
			if( submeshes[i] == null )
			{
				throw new NullPointerException();
			}
		}
		this.vertices = vertices;
		this.submeshes = (IndexBuffer[])submeshes.clone();
		this.appearances = new Appearance[submeshes.length];
		if( appearances != null )
		{
			System.arraycopy( appearances, 0, this.appearances, 0, submeshes.length );
		}
	}

	public Appearance getAppearance( int index )
	{
		return appearances[index];
	}

	public VertexBuffer getVertexBuffer()
	{
		return vertices;
	}

	void references( Vector out )
	{
		out.addElement( vertices );
		for( int i = 0; i < submeshes.length; i++ )
		{
			out.addElement( submeshes[i] );
			out.addElement( appearances[i] );
		}
	}

	/**
	 * Tests the ray (origin and direction as two 4-vectors in the pick group's coordinates)
	 * against every triangle, toGroup being this mesh's transform into those coordinates. Keeps a
	 * nearer hit in best (distance, then the unit normal in the pick group's coordinates).
	 */
	boolean pick( Transform toGroup, float[] ray, float[] best )
	{
		Transform inverse = new Transform( toGroup );
		inverse.invert();
		float[] r = (float[])ray.clone();
		inverse.transform( r );
		float[] a = new float[3], b = new float[3], c = new float[3];
		boolean hit = false;
		for( int s = 0; s < submeshes.length; s++ )
		{
			int[] tris = submeshes[s].triangles;
			for( int k = 0; k < tris.length; k += 3 )
			{
				vertices.position( tris[k], a );
				vertices.position( tris[k + 1], b );
				vertices.position( tris[k + 2], c );
				// Moller-Trumbore: o + t d = a + u (b - a) + v (c - a)
				double e1x = b[0] - a[0], e1y = b[1] - a[1], e1z = b[2] - a[2];
				double e2x = c[0] - a[0], e2y = c[1] - a[1], e2z = c[2] - a[2];
				double px = r[5] * e2z - r[6] * e2y, py = r[6] * e2x - r[4] * e2z, pz = r[4] * e2y - r[5] * e2x;
				double det = e1x * px + e1y * py + e1z * pz;
				if( det == 0 )
				{
					continue;
				}
				double sx = r[0] - a[0], sy = r[1] - a[1], sz = r[2] - a[2];
				double u = ( sx * px + sy * py + sz * pz ) / det;
				if( u < 0 || u > 1 )
				{
					continue;
				}
				double qx = sy * e1z - sz * e1y, qy = sz * e1x - sx * e1z, qz = sx * e1y - sy * e1x;
				double v = ( r[4] * qx + r[5] * qy + r[6] * qz ) / det;
				if( v < 0 || u + v > 1 )
				{
					continue;
				}
				double t = ( e2x * qx + e2y * qy + e2z * qz ) / det;
				if( t < 0 || t >= best[0] )
				{
					continue;
				}
				best[0] = (float)t;
				normal( tris[k], tris[k + 1], tris[k + 2], (float)u, (float)v, inverse, best );
				hit = true;
			}
		}
		return hit;
	}

	/** The vertex normals interpolated at (u, v), taken by the inverse transpose into the pick group; (0 0 1) without normals. */
	private void normal( int ia, int ib, int ic, float u, float v, Transform inverse, float[] best )
	{
		VertexArray na = vertices.normals;
		if( na == null )
		{
			best[1] = 0;
			best[2] = 0;
			best[3] = 1;
			return;
		}
		float w = 1 - u - v;
		float[] n = new float[3];
		for( int i = 0; i < 3; i++ )
		{
			n[i] = w * na.get( ia, i ) + u * na.get( ib, i ) + v * na.get( ic, i );
		}
		float[] m = inverse.m;
		double len = 0;
		for( int j = 0; j < 3; j++ )
		{
			best[1 + j] = m[j] * n[0] + m[4 + j] * n[1] + m[8 + j] * n[2];
			len += best[1 + j] * best[1 + j];
		}
		len = Math.sqrt( len );
		for( int j = 1; j < 4 && len > 0; j++ )
		{
			best[j] /= len;
		}
	}
}
