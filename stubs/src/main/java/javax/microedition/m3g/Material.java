// Stands in for the phone's M3G (JSR-184) implementation, which this host lacks; it draws no 3D.
package javax.microedition.m3g;

/** Lighting colours: AMBIENT (1024), DIFFUSE (2048), EMISSIVE (4096) and SPECULAR (8192). */
public class Material extends Object3D
{
	static final int AMBIENT = 1024, DIFFUSE = 2048, EMISSIVE = 4096, SPECULAR = 8192;

	int ambient = 0x00333333, diffuse = 0xFFCCCCCC, emissive, specular;
	float shininess;
	boolean vertexColorTracking;

	/** target is one or more of the colour bits OR-ed together; alpha is kept for DIFFUSE only. */
	public void setColor( int target, int argb )
	{
		if( target == 0 || ( target & ~( AMBIENT | DIFFUSE | EMISSIVE | SPECULAR ) ) != 0 )
		{
			throw new IllegalArgumentException();
		}
		if( ( target & AMBIENT ) != 0 )
		{
			ambient = argb & 0xFFFFFF;
		}
		if( ( target & DIFFUSE ) != 0 )
		{
			diffuse = argb;
		}
		if( ( target & EMISSIVE ) != 0 )
		{
			emissive = argb & 0xFFFFFF;
		}
		if( ( target & SPECULAR ) != 0 )
		{
			specular = argb & 0xFFFFFF;
		}
	}

	/** target is exactly one of the colour bits. */
	public int getColor( int target )
	{
		switch( target )
		{
			case AMBIENT:
				return ambient;
			case DIFFUSE:
				return diffuse;
			case EMISSIVE:
				return emissive;
			case SPECULAR:
				return specular;
			default:
				throw new IllegalArgumentException();
		}
	}
}
