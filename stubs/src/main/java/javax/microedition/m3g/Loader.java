// Stands in for the phone's M3G (JSR-184) implementation, which this host lacks; it draws no 3D.
package javax.microedition.m3g;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.zip.Adler32;

import javax.microedition.lcdui.Image;

/**
 * Loads a PNG as one Image2D, or an M3G file (JSR-184 file format) made of uncompressed sections
 * holding World, Group, Mesh, VertexBuffer, VertexArray, TriangleStripArray, Appearance and
 * Material objects. It returns the root objects: those no other object in the file references.
 * A missing, malformed or unsupported file throws IOException.
 */
public class Loader
{
	private static final byte[] M3G_ID = { (byte)0xAB, 0x4A, 0x53, 0x52, 0x31, 0x38, 0x34, (byte)0xBB, 0x0D, 0x0A, 0x1A, 0x0A };

	private static final byte[] PNG_ID = { (byte)0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A };

	private byte[] data;
	private int pos, end;
	private final Vector objects = new Vector();
	private final Vector referenced = new Vector();

	private Loader()
	{
	}

	public static Object3D[] load( String name ) throws IOException
	{
		if( name == null )
		{
			throw new NullPointerException();
		}
		InputStream in = open( name );
		if( in == null )
		{
			throw new IOException( name + " not found" );
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try
		{
			byte[] buffer = new byte[4096];
			for( int n; ( n = in.read( buffer ) ) > 0; )
			{
				bytes.write( buffer, 0, n );
			}
		}
		finally
		{
			in.close();
		}
		byte[] data = bytes.toByteArray();
		try
		{
			if( startsWith( data, PNG_ID ) )
			{
				return new Object3D[] { png( data ) };
			}
			if( startsWith( data, M3G_ID ) )
			{
				return new Loader().m3g( data );
			}
		}
		catch( RuntimeException e )
		{
			throw new IOException( name + " is malformed: " + e );
		}
		throw new IOException( name + " is neither M3G nor PNG" );
	}

	/** Resources are looked up like the host's lcdui does: through the running MIDlet's class. */
	private static InputStream open( String name )
	{
		Class owner = Loader.class;
		try
		{
			Object midlet = org.microemu.MIDletBridge.getCurrentMIDlet();
			if( midlet != null )
			{
				owner = midlet.getClass();
			}
		}
		catch( Throwable e )
		{
			// no emulator around: look beside this class
		}
		return owner.getResourceAsStream( name );
	}

	private static boolean startsWith( byte[] data, byte[] prefix )
	{
		if( data.length < prefix.length )
		{
			return false;
		}
		for( int i = 0; i < prefix.length; i++ )
		{
			if( data[i] != prefix[i] )
			{
				return false;
			}
		}
		return true;
	}

	/** Grey (0) gives LUMINANCE, grey with alpha (4) LUMINANCE_ALPHA, true colour (2) RGB, with alpha (6) RGBA; palette (3) RGBA when it has a tRNS chunk. */
	private static Image2D png( byte[] data ) throws IOException
	{
		int colourType = data.length > 25 ? data[25] : -1;
		int format;
		switch( colourType )
		{
			case 0:
				format = 97;
				break;
			case 2:
				format = Image2D.RGB;
				break;
			case 3:
				format = new String( data, "ISO-8859-1" ).indexOf( "tRNS" ) >= 0 ? Image2D.RGBA : Image2D.RGB;
				break;
			case 4:
				format = 98;
				break;
			case 6:
				format = Image2D.RGBA;
				break;
			default:
				throw new IOException( "unknown PNG colour type" );
		}
		return new Image2D( format, Image.createImage( data, 0, data.length ) );
	}

	private Object3D[] m3g( byte[] data ) throws IOException
	{
		this.data = data;
		pos = M3G_ID.length;
		objects.addElement( null ); // index 0 is the null reference
		while( pos < data.length )
		{
			int start = pos;
			end = data.length;
			int compression = u8();
			int total = u32();
			int length = u32();
			if( compression != 0 )
			{
				// Compressed sections throw here, unlike the real M3G Loader, which inflates
				// zlib-compressed sections.
				throw new IOException( "compressed sections are not supported" );
			}
			if( total != length + 13 || start + total > data.length )
			{
				throw new IOException( "bad section length" );
			}
			Adler32 adler = new Adler32();
			adler.update( data, start, total - 4 );
			pos = start + total - 4;
			if( u32() != (int)adler.getValue() )
			{
				throw new IOException( "bad section checksum" );
			}
			pos = start + 9;
			end = pos + length;
			while( pos < end )
			{
				int type = u8();
				int size = u32();
				int objectEnd = pos + size;
				if( objectEnd > end )
				{
					throw new IOException( "object runs past its section" );
				}
				if( objects.size() == 1 )
				{
					header( type, data.length );
				}
				else
				{
					objects.addElement( object( type ) );
				}
				if( pos != objectEnd )
				{
					throw new IOException( "object " + ( objects.size() - 1 ) + " has the wrong length" );
				}
			}
			pos += 4;
		}
		if( objects.size() < 2 )
		{
			throw new IOException( "no header object" );
		}
		Vector roots = new Vector();
		for( int i = 2; i < objects.size(); i++ )
		{
			if( !referenced.contains( objects.elementAt( i ) ) )
			{
				roots.addElement( objects.elementAt( i ) );
			}
		}
		Object3D[] result = new Object3D[roots.size()];
		roots.copyInto( result );
		return result;
	}

	/** Version 1.0, no external references, and the total file size. */
	private void header( int type, int fileSize ) throws IOException
	{
		if( type != 0 || u8() != 1 || u8() != 0 )
		{
			throw new IOException( "not an M3G 1.0 header" );
		}
		if( u8() != 0 )
		{
			// External references throw in this stub; the real Loader loads the files they name.
			throw new IOException( "external references are not supported" );
		}
		if( u32() != fileSize )
		{
			throw new IOException( "file size differs from the header" );
		}
		u32(); // approximate content size
		while( u8() != 0 )
		{
			// authoring field
		}
		objects.addElement( null ); // the header takes index 1
	}

	private Object3D object( int type ) throws IOException
	{
		switch( type )
		{
			case 3:
			{
				Appearance a = new Appearance();
				object3D( a );
				a.setLayer( (byte)u8() );
				a.compositingMode = (CompositingMode)ref( CompositingMode.class );
				a.fog = (Fog)ref( Fog.class );
				a.polygonMode = (PolygonMode)ref( PolygonMode.class );
				a.material = (Material)ref( Material.class );
				for( int i = 0, n = u32(); i < n; i++ )
				{
					a.setTexture( i, (Texture2D)ref( Texture2D.class ) );
				}
				return a;
			}
			case 9:
			case 22:
			{
				Group g = type == 9 ? new Group() : new World();
				node( g );
				for( int i = 0, n = u32(); i < n; i++ )
				{
					g.addChild( (Node)ref( Node.class ) );
				}
				if( type == 22 )
				{
					// The World's active camera and background are checked as references and then
					// dropped here, while the real Loader sets them on the World.
					ref( Camera.class ); // active camera
					ref( Background.class );
				}
				return g;
			}
			case 11:
			{
				int userID = object3DHeader();
				int encoding = u8();
				int first = 0;
				int[] indices = null;
				if( encoding < 3 )
				{
					first = encoding == 0 ? u32() : encoding == 1 ? u8() : u16();
				}
				else if( encoding >= 128 && encoding < 131 )
				{
					indices = new int[u32()];
					for( int i = 0; i < indices.length; i++ )
					{
						indices[i] = encoding == 128 ? u32() : encoding == 129 ? u8() : u16();
					}
				}
				else
				{
					throw new IOException( "bad index encoding" );
				}
				int[] lengths = new int[u32()];
				for( int i = 0; i < lengths.length; i++ )
				{
					lengths[i] = u32();
				}
				TriangleStripArray t = new TriangleStripArray( indices, first, lengths );
				t.userID = userID;
				return t;
			}
			case 13:
			{
				Material m = new Material();
				object3D( m );
				m.ambient = rgb();
				m.diffuse = rgb() | u8() << 24;
				m.emissive = rgb();
				m.specular = rgb();
				m.shininess = f32();
				m.vertexColorTracking = u8() != 0;
				return m;
			}
			case 14:
			{
				Group fields = new Group();
				node( fields );
				VertexBuffer vb = (VertexBuffer)ref( VertexBuffer.class );
				int n = u32();
				IndexBuffer[] submeshes = new IndexBuffer[n];
				Appearance[] appearances = new Appearance[n];
				for( int i = 0; i < n; i++ )
				{
					submeshes[i] = (IndexBuffer)ref( IndexBuffer.class );
					appearances[i] = (Appearance)ref( Appearance.class );
				}
				Mesh mesh = new Mesh( vb, submeshes, appearances );
				copyNode( fields, mesh );
				return mesh;
			}
			case 20:
			{
				int userID = object3DHeader();
				int size = u8(), count = u8(), encoding = u8(), vertices = u16();
				VertexArray va = new VertexArray( vertices, count, size );
				va.userID = userID;
				for( int i = 0; i < vertices * count; i++ )
				{
					int v = size == 1 ? (byte)u8() : (short)u16();
					// delta encoding adds each value to the same component of the previous vertex
					va.values[i] = (short)( encoding == 1 && i >= count ? va.values[i - count] + v : v );
				}
				return va;
			}
			case 21:
			{
				VertexBuffer vb = new VertexBuffer();
				object3D( vb );
				vb.defaultColor = rgb() | u8() << 24;
				VertexArray positions = (VertexArray)ref( VertexArray.class );
				float[] bias = { f32(), f32(), f32() };
				vb.setPositions( positions, f32(), bias );
				vb.setNormals( (VertexArray)ref( VertexArray.class ) );
				vb.setColors( (VertexArray)ref( VertexArray.class ) );
				for( int i = 0, n = u32(); i < n; i++ )
				{
					VertexArray tc = (VertexArray)ref( VertexArray.class );
					bias = new float[] { f32(), f32(), f32() };
					vb.setTexCoords( i, tc, f32(), bias );
				}
				return vb;
			}
			default:
				// Types other than the ones above, such as Camera, Light or Texture2D, throw in
				// this stub; the real Loader builds every object type of the file format.
				throw new IOException( "object type " + type + " is not supported" );
		}
	}

	/** User ID, no animation tracks, user parameters skipped. */
	private int object3DHeader() throws IOException
	{
		int userID = u32();
		if( u32() != 0 )
		{
			// Animation tracks throw here; the real Loader attaches them to the object.
			throw new IOException( "animation tracks are not supported" );
		}
		for( int i = 0, n = u32(); i < n; i++ )
		{
			u32();
			// User parameters are skipped in this stub, while the real Loader keeps them in a
			// Hashtable as the object's user object.
			pos += u32();
		}
		return userID;
	}

	private void object3D( Object3D o ) throws IOException
	{
		o.userID = object3DHeader();
	}

	private void node( Node n ) throws IOException
	{
		object3D( n );
		if( u8() != 0 )
		{
			n.setTranslation( f32(), f32(), f32() );
			n.setScale( f32(), f32(), f32() );
			n.setOrientation( f32(), f32(), f32(), f32() );
		}
		if( u8() != 0 )
		{
			float[] m = new float[16];
			for( int i = 0; i < 16; i++ )
			{
				m[i] = f32();
			}
			Transform t = new Transform();
			t.set( m );
			n.setTransform( t );
		}
		n.renderingEnabled = u8() != 0;
		if( u8() == 0 )
		{
			// Nodes with picking disabled throw here; the real Loader loads them with picking
			// turned off.
			throw new IOException( "picking-disabled nodes are not supported" );
		}
		// The alpha factor is read and discarded in this stub, unlike the real Loader, which sets
		// it on the node.
		u8(); // alpha factor
		n.scope = u32();
		if( u8() != 0 )
		{
			// Node alignment throws in this stub, while the real Loader sets up the alignment.
			throw new IOException( "node alignment is not supported" );
		}
	}

	private static void copyNode( Node from, Node to )
	{
		to.userID = from.userID;
		to.tx = from.tx;
		to.ty = from.ty;
		to.tz = from.tz;
		to.sx = from.sx;
		to.sy = from.sy;
		to.sz = from.sz;
		to.orientation.set( from.orientation );
		to.matrix.set( from.matrix );
		to.renderingEnabled = from.renderingEnabled;
		to.scope = from.scope;
	}

	/** An object index: 0 is null, anything else an earlier object of the given type. */
	private Object3D ref( Class type ) throws IOException
	{
		int index = u32();
		if( index == 0 )
		{
			return null;
		}
		if( index < 2 || index >= objects.size() || !type.isInstance( objects.elementAt( index ) ) )
		{
			throw new IOException( "bad reference " + index );
		}
		Object3D o = (Object3D)objects.elementAt( index );
		referenced.addElement( o );
		return o;
	}

	private int u8() throws IOException
	{
		if( pos >= end )
		{
			throw new IOException( "unexpected end of data" );
		}
		return data[pos++] & 0xFF;
	}

	private int u16() throws IOException
	{
		return u8() | u8() << 8;
	}

	private int u32() throws IOException
	{
		return u16() | u16() << 16;
	}

	private float f32() throws IOException
	{
		return Float.intBitsToFloat( u32() );
	}

	private int rgb() throws IOException
	{
		return u8() << 16 | u8() << 8 | u8();
	}
}
