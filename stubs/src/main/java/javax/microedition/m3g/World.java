// Stands in for the phone's M3G (JSR-184) implementation, which this host lacks; it draws no 3D.
package javax.microedition.m3g;

/** The top-level group of a scene; it is never the child of another node. */
public class World extends Group
{
}
