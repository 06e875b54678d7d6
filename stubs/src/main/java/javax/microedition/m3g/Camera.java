// Stands in for the phone's M3G (JSR-184) implementation, which this host lacks; it draws no 3D.
package javax.microedition.m3g;

/** A viewpoint with a perspective projection. */
public class Camera extends Node
{
	float fovy = 60, aspectRatio = 1, near = 0.1f, far = 1000;

	public void setPerspective( float fovy, float aspectRatio, float near, float far )
	{
		if( fovy <= 0 || fovy >= 180 || aspectRatio <= 0 || near <= 0 || far <= 0 || near == far )
		{
			throw new IllegalArgumentException();
		}
		this.fovy = fovy;
		this.aspectRatio = aspectRatio;
		this.near = near;
		this.far = far;
	}
}
