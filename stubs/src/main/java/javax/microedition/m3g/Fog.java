// Stands in for the phone's M3G (JSR-184) implementation, which this host lacks; it draws no 3D.
package javax.microedition.m3g;

/** Linear fog between a near and a far distance, in one colour. */
public class Fog extends Object3D
{
	float near, far = 1;
	int color;

	public void setLinear( float near, float far )
	{
		this.near = near;
		this.far = far;
	}

	public void setColor( int rgb )
	{
		color = rgb & 0xFFFFFF;
	}
}
