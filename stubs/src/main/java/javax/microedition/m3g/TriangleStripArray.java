// Stands in for the phone's M3G (JSR-184) implementation, which this host lacks; it draws no 3D.
package javax.microedition.m3g;

/** Triangle strips over consecutive vertices from a start index, or over an explicit index list. */
public class TriangleStripArray extends IndexBuffer
{
	public TriangleStripArray( int firstIndex, int[] stripLengths )
	{
		this( null, firstIndex, stripLengths );
	}

	/**
	 * Strip k of length n gives the n - 2 triangles (i, i+1, i+2) over its stretch of the index
	 * sequence; indices null means firstIndex, firstIndex + 1, ... (the Loader passes a list).
	 */
	TriangleStripArray( int[] indices, int firstIndex, int[] stripLengths )
	{
		int total = 0, count = 0;
		for( int i = 0; i < stripLengths.length; i++ )
		{
			if( stripLengths[i] < 3 )
			{
				throw new IllegalArgumentException( "strip shorter than 3" );
			}
			total += stripLengths[i];
			count += stripLengths[i] - 2;
		}
		if( stripLengths.length == 0 || firstIndex < 0 || ( indices == null && firstIndex + total > 65535 )
			|| ( indices != null && indices.length < total ) )
		{
			throw new IllegalArgumentException();
		}
		triangles = new int[count * 3];
		int start = 0, k = 0;
		for( int i = 0; i < stripLengths.length; i++ )
		{
			for( int j = start; j < start + stripLengths[i] - 2; j++ )
			{
				for( int c = 0; c < 3; c++ )
				{
					triangles[k++] = indices == null ? firstIndex + j + c : indices[j + c];
				}
			}
			start += stripLengths[i];
		}
	}
}
