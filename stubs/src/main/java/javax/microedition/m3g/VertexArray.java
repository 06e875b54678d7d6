// Stands in for the phone's M3G (JSR-184) implementation, which this host lacks; it draws no 3D.
package javax.microedition.m3g;

/** Per-vertex values of 2 to 4 components, each a signed byte or short. */
public class VertexArray extends Object3D
{
	final int vertexCount, componentCount, componentSize;
	final short[] values;

	public VertexArray( int numVertices, int numComponents, int componentSize )
	{
		if( numVertices < 1 || numVertices > 65535 || numComponents < 2 || numComponents > 4 || componentSize < 1 || componentSize > 2 )
		{
			throw new IllegalArgumentException();
		}
		this.vertexCount = numVertices;
		this.componentCount = numComponents;
		this.componentSize = componentSize;
		values = new short[numVertices * numComponents];
	}

	public void set( int firstVertex, int numVertices, short[] values )
	{
		if( componentSize != 2 )
		{
			throw new IllegalStateException( "not a 16-bit array" );
		}
		check( firstVertex, numVertices, values.length );
		System.arraycopy( values, 0, this.values, firstVertex * componentCount, numVertices * componentCount );
	}

	public void set( int firstVertex, int numVertices, byte[] values )
	{
		if( componentSize != 1 )
		{
			throw new IllegalStateException( "not an 8-bit array" );
		}
		check( firstVertex, numVertices, values.length );
		for( int i = 0; i < numVertices * componentCount; i++ )
		{
			this.values[firstVertex * componentCount + i] = values[i];
		}
	}

	private void check( int firstVertex, int numVertices, int length )
	{
		// A first vertex below zero or a range past the vertex count throws
		// IllegalArgumentException here, where JSR-184 throws IndexOutOfBoundsException; only the
		// negative count and short array cases match it.
		if( numVertices < 0 || length < numVertices * componentCount || firstVertex < 0 || firstVertex + numVertices > vertexCount )
		{
			throw new IllegalArgumentException();
		}
	}

	float get( int vertex, int component )
	{
		return values[vertex * componentCount + component];
	}
}
