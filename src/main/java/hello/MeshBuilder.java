/*
 * Collects per-vertex positions, normals and texture coordinates in parallel lists and turns them
 * into one M3G triangle-strip mesh. Callers fill the lists with the add methods, may splice
 * another builder on with append, then call buildMesh or buildMeshWithOptions. Building packs the
 * lists into fixed-point VertexArrays, derives a per-vertex color from each normal and the
 * material, and wraps everything in a single strip with no culling. The lists are meant to grow in
 * step, one entry per vertex in each.
 */
package hello;

import java.util.Vector;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class MeshBuilder
{
    public Vector positions = null;
    public Vector normals = null;
    public Vector texCoords = null;

    public MeshBuilder()
    {
        positions = new Vector();
        normals = new Vector();
        texCoords = new Vector();

        Skoki3D.collectGarbage();
    }

    /**
     * The short cast drops the fraction and wraps out-of-range values. 2.9f becomes 2, -2.9f
     * becomes -2, and 40000f becomes -25536, because positions are stored as 16-bit components.
     */
    public final void addPosition( float x, float y, float z )
    {
        short[] temp;
        temp = new short[ 3 ];

        temp[ 0 ] = ( short )x;
        temp[ 1 ] = ( short )y;
        temp[ 2 ] = ( short )z;

        positions.addElement( temp );
    }

    public final void addNormal( float x, float y, float z )
    {
        float[] temp;
        temp = new float[ 3 ];

        temp[ 0 ] = x;
        temp[ 1 ] = y;
        temp[ 2 ] = z;

        normals.addElement( temp );
    }

    /**
     * Coordinates become signed bytes the same way. u and v must lie in -128..127, and a fraction
     * such as 0.5 is dropped to 0; building applies them with scale 1.
     */
    public final void addTexCoord( float u, float v )
    {
        byte[] temp;
        temp = new byte[ 2 ];

        temp[ 0 ] = ( byte )u;
        temp[ 1 ] = ( byte )v;

        texCoords.addElement( temp );
    }

    /**
     * Arrays from mb are added by reference, not copied, so later edits to mb's elements show up
     * here. Each list needs at least two entries before the call, since Vector.setSize with a
     * negative size throws ArrayIndexOutOfBoundsException.
     */
    public final void append( MeshBuilder mb )
    {
        int index = 0;

        // drop the last two entries of each list before appending
        positions.setSize( positions.size() - 2 );
        normals.setSize( normals.size() - 2 );
        texCoords.setSize( texCoords.size() - 2 );

        for( index = 0; index < mb.positions.size(); index++ )
        {
            positions.addElement( mb.positions.elementAt( index ) );
        }

        for( index = 0; index < mb.normals.size(); index++ )
        {
            normals.addElement( mb.normals.elementAt( index ) );
        }

        for( index = 0; index < mb.texCoords.size(); index++ )
        {
            texCoords.addElement( mb.texCoords.elementAt( index ) );
        }
    }

    public final Mesh buildMesh( Material material, Texture2D texture,
            boolean useStrips, boolean useTransparency )
    {

        // Defaults to depth testing on and a position scale of 1.
        return buildMeshWithOptions( material, texture, useStrips, useTransparency, true, 1.0f );
    }

    public final Mesh buildMeshWithOptions( Material material, Texture2D texture,
            boolean useStrips,boolean useTransparency, boolean useZBuffer, float meshScaling )
    {

        VertexBuffer vb;
        PolygonMode pm;
        Mesh mesh;
        Appearance ap;

        CompositingMode cm;        

        pm = new PolygonMode();
        cm = new CompositingMode();
        cm.setDepthTestEnable( useZBuffer );

        if( useTransparency )
        {
            cm.setBlending( CompositingMode.ALPHA );
        }

        ap = new Appearance();
        ap.setCompositingMode( cm );

        // Culling is off, so both sides of every triangle are drawn whatever the strip's winding.
        pm.setCulling( PolygonMode.CULL_NONE );

        ap.setPolygonMode( pm );

        if( Skoki3D.fogEnabled )
        {
            ap.setFog( Environment.fog );
        }

        vb = new VertexBuffer();

        short[] tmp;

        tmp = new short[ positions.size() * 3 ];
        int posi;

        for( int i = 0; i < positions.size(); i++ )
        {
            short[] p = ( short[] ) positions.elementAt( i );
            posi = i * 3;
            tmp[ posi++ ] = p[ 0 ];
            tmp[ posi++ ] = p[ 1 ];
            tmp[ posi++ ] = p[ 2 ];
        }

        VertexArray va;
        // Three components of two bytes each, matching the short[] built above. The positions are
        // then scaled by meshScaling with no bias.
        va = new VertexArray( tmp.length / 3, 3, 2 );

        va.set( 0, tmp.length / 3, tmp );
        float posScale = meshScaling;
        vb.setPositions( va, posScale, null );

        if( ( texture ) != null )
        {
            ap.setTexture( 0, texture );
            byte[] tmp2;

            tmp2 = new byte[ texCoords.size() * 2 ];

            for( int i = 0; i < texCoords.size(); i++ )
            {
                byte[] p = ( byte[] ) texCoords.elementAt( i );
                posi = i * 2;

                tmp2[ posi++ ] = p[ 0 ];
                tmp2[ posi++ ] = p[ 1 ];
            }

            VertexArray vta;
            vta = new VertexArray( tmp2.length / 2, 2, 1 );

            vta.set( 0, tmp2.length / 2, tmp2 );

            float texScale = 1.0f;
            vb.setTexCoords( 0, vta, texScale, null );
        }

        byte[] tmpColors;
        byte[] finalColor = new byte[ 3 ];
        byte[] tmpNormals;
        tmpColors = new byte[ normals.size() * 3 ];
        tmpNormals = new byte[ normals.size() * 3 ];

        // The material is used only here to derive colors and is never attached to the Appearance.
        // Normals are scaled by 127 into bytes, so 1.0 becomes 127 and 0.5 becomes 63.
        for( int i = 0; i < normals.size(); i++ )
        {
            float[] n = ( float[] ) normals.elementAt( i );
            posi = i * 3;

            SlopeScene.shadeColor( n, material, finalColor );

            tmpColors[ posi++ ] = finalColor[ 0 ];
            tmpColors[ posi++ ] = finalColor[ 1 ];
            tmpColors[ posi++ ] = finalColor[ 2 ];

            posi = i * 3;

            tmpNormals[ posi++ ] = ( byte )( n[ 0 ] * 127.0f );
            tmpNormals[ posi++ ] = ( byte )( n[ 1 ] * 127.0f );
            tmpNormals[ posi++ ] = ( byte )( n[ 2 ] * 127.0f );
        }

        VertexArray vca;
        vca = new VertexArray( tmpColors.length / 3, 3, 1 );

        vca.set( 0, tmpColors.length / 3, tmpColors );
        vb.setColors( vca );

        VertexArray vna;
        vna = new VertexArray( tmpNormals.length / 3, 3, 1 );

        vna.set( 0, tmpNormals.length / 3, tmpNormals );
        vb.setNormals( vna );

        // One strip over all vertices in order, so n vertices give n-2 triangles; 6 give 4. M3G
        // rejects strips shorter than 3 and arrays with differing vertex counts, so at least three
        // positions are needed. The normal list, and the texture list when a texture is given,
        // must match the position count.
        int[] stripLengthArray =
        {
            tmp.length / 3
        }
        ;

        TriangleStripArray ib = new TriangleStripArray( 0, stripLengthArray );

        mesh = new Mesh( vb, ib, ap );
        // Scope 1 limits the mesh to cameras and lights whose scope mask shares that bit.
        mesh.setScope( 1 );

        Skoki3D.collectGarbage();

        return mesh;
    }
}
