// Stands in for the phone's M3G (JSR-184) implementation, which this host lacks; it draws no 3D.
package javax.microedition.m3g;

import java.util.Vector;

/** The rendering attributes of a submesh or sprite. */
public class Appearance extends Object3D
{
	CompositingMode compositingMode;
	PolygonMode polygonMode;
	Material material;
	Fog fog;
	final Texture2D[] textures = new Texture2D[2];
	int layer;

	/** The rendering layer, -63..63; lower layers are drawn first. */
	public void setLayer( int layer )
	{
		if( layer < -63 || layer > 63 )
		{
			throw new IllegalArgumentException();
		}
		this.layer = layer;
	}

	public void setCompositingMode( CompositingMode compositingMode )
	{
		this.compositingMode = compositingMode;
	}

	public CompositingMode getCompositingMode()
	{
		return compositingMode;
	}

	public void setPolygonMode( PolygonMode polygonMode )
	{
		this.polygonMode = polygonMode;
	}

	public void setMaterial( Material material )
	{
		this.material = material;
	}

	public Material getMaterial()
	{
		return material;
	}

	public void setFog( Fog fog )
	{
		this.fog = fog;
	}

	public void setTexture( int index, Texture2D texture )
	{
		textures[index] = texture;
	}

	void references( Vector out )
	{
		out.addElement( compositingMode );
		out.addElement( polygonMode );
		out.addElement( material );
		out.addElement( fog );
		out.addElement( textures[0] );
		out.addElement( textures[1] );
	}
}
