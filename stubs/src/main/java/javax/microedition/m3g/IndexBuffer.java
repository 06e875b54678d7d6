// Stands in for the phone's M3G (JSR-184) implementation, which this host lacks; it draws no 3D.
package javax.microedition.m3g;

/** The triangles of a submesh, three vertex indices each. */
public abstract class IndexBuffer extends Object3D
{
	int[] triangles;
}
