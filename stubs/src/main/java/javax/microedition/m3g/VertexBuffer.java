// Stands in for the phone's M3G (JSR-184) implementation, which this host lacks; it draws no 3D.
package javax.microedition.m3g;

import java.util.Vector;

/** Positions (value * scale + bias), normals, colours and texture coordinates of a set of vertices. */
public class VertexBuffer extends Object3D
{
	VertexArray positions, normals, colors;
	float positionScale = 1;
	final float[] positionBias = new float[3];
	final VertexArray[] texCoords = new VertexArray[2];
	int defaultColor = 0xFFFFFFFF;

	public void setPositions( VertexArray positions, float scale, float[] bias )
	{
		if( positions != null )
		{
			check( positions, 3, 3 );
			if( bias != null && bias.length < 3 )
			{
				throw new IllegalArgumentException();
			}
		}
		this.positions = positions;
		positionScale = scale;
		for( int i = 0; i < 3; i++ )
		{
			positionBias[i] = bias == null ? 0 : bias[i];
		}
	}

	public void setNormals( VertexArray normals )
	{
		if( normals != null )
		{
			check( normals, 3, 3 );
		}
		this.normals = normals;
	}

	public void setColors( VertexArray colors )
	{
		if( colors != null )
		{
			check( colors, 3, 4 );
			if( colors.componentSize != 1 )
			{
				throw new IllegalArgumentException();
			}
		}
		this.colors = colors;
	}

	public void setTexCoords( int index, VertexArray texCoords, float scale, float[] bias )
	{
		if( texCoords != null )
		{
			check( texCoords, 2, 3 );
		}
		this.texCoords[index] = texCoords;
	}

	public void setDefaultColor( int argb )
	{
		defaultColor = argb;
	}

	/** Every array of one buffer has the same vertex count and an allowed component count. */
	private void check( VertexArray array, int minComponents, int maxComponents )
	{
		if( array.componentCount < minComponents || array.componentCount > maxComponents )
		{
			throw new IllegalArgumentException( "component count" );
		}
		VertexArray[] all = { positions, normals, colors, texCoords[0], texCoords[1] };
		for( int i = 0; i < all.length; i++ )
		{
			if( all[i] != null && all[i] != array && all[i].vertexCount != array.vertexCount )
			{
				throw new IllegalArgumentException( "vertex count differs" );
			}
		}
	}

	void position( int vertex, float[] xyz )
	{
		for( int i = 0; i < 3; i++ )
		{
			xyz[i] = positions.get( vertex, i ) * positionScale + positionBias[i];
		}
	}

	void references( Vector out )
	{
		out.addElement( positions );
		out.addElement( normals );
		out.addElement( colors );
		out.addElement( texCoords[0] );
		out.addElement( texCoords[1] );
	}
}
