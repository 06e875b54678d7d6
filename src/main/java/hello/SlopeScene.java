/*
 * Builds a jump-slope profile as an M3G scene and answers ray queries against it. All state is
 * held in static fields. initMaterials loads the textures and makes the materials. initScene then
 * creates a JumperState and five fresh groups, and runs buildScene and buildLandingHill, which
 * pass derived points to each other through jumper fields. Small shape helpers return
 * MeshBuilders; the builders either turn these into meshes or append them into one pickable
 * landing surface. The pick methods cast rays at inrunGroup or landingGroup through one shared
 * RayIntersection, and computeLandingDistance steps a flight path against the landing surface
 * until it finds a grid distance.
 */
package hello;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

/**
 * Everything is static, so only one scene exists at a time, and every builder and query reads the
 * same jumper and groups.
 */
public final class SlopeScene
{
    /**
     * Shape values for the current hill, made by JumperState.create in initScene. The builders
     * read its inputs and also write back derived points: landingX and landingY in buildScene, and
     * tipX, tipY, endX and endY in buildLandingHill. The query methods then read those points.
     */
    public static JumperState jumper                                                                         = null;

    /**
     * Stays -1 until initScene sets it. loadTextures uses it as an index into
     * BestResultsMenu.hillKeys to pick the text for the post label.
     */
    public static int hillIndex                                                                              = -1;

    /**
     * Texture for the inrun surfaces. initScene and resetAll set it to null, and buildScene
     * switches to the untextured snow color pair whenever it is null.
     */
    private static Texture2D snowTexture                                                                     = null;

    /**
     * Texture on the post under the end of the inrun curve. loadTextures sets it to either
     * woodTexture or a label rendered by renderLabel.
     */
    private static Texture2D postTexture                                                                     = null;

    /**
     * These decoration textures are loaded by loadTextures only while still null. When the Skoki3D
     * device flag or minGraphics is set, resetAll returns before clearing them, so the next load
     * reuses them.
     */
    private static Texture2D bannerTexture                                                                   = null;

    private static Texture2D startBoardTexture                                                               = null;

    private static Texture2D cheerTexture                                                                    = null;

    private static Texture2D woodTexture                                                                     = null;

    private static Texture2D treeTexture                                                                     = null;

    /**
     * Cache indexed by band ID, with one slot per entry of bandTexturePaths. A slot stays null
     * after a failed load, so loadBandTexture tries that file again on its next call. resetAll
     * does not clear this cache.
     */
    private static Texture2D[] bandTextures                                                                  = new Texture2D[6];

    /**
     * Resource paths indexed by band ID 0 to 5. The jumper's frontBand, sideBand, bottomBand,
     * topBand and edgeBand values select from them.
     */
    public static final String bandTexturePaths[]                                                            = {
        "/speedup_band.png", "/landing_band.png", "/band_grid.png", "/band_stone.png", "/band_wood.png", "/landing_band_steel.png"
    };

    /**
     * Set by initMaterials and nulled by resetAll. poleMaterial and bannerMaterial are white when
     * their texture loaded and a fixed color otherwise. glassMaterial and frameMaterial carry 0x40
     * in their alpha byte.
     */
    private static Material groundMaterial                                                                   = null;

    private static Material sideMaterial                                                                     = null;

    private static Material trackMaterial                                                                    = null;

    private static Material jumpMaterial                                                                     = null;

    private static Material poleMaterial                                                                     = null;

    private static Material bannerMaterial                                                                   = null;

    private static Material glassMaterial                                                                    = null;

    private static Material frameMaterial                                                                    = null;

    /**
     * Visible structure of the hill: side walls, post, boards, banners and track pieces. No method
     * in this class picks against it.
     */
    public static Group slopeGroup                                                                           = null;

    /**
     * Frame and glass strips from addGlassPanels and addWindowPanels, built at ten times the
     * coordinates used everywhere else.
     */
    public static Group frameGroup                                                                           = null;

    /**
     * Inrun surfaces that the upper pickSurface casts against, including one mesh whose rendering
     * is switched off.
     */
    public static Group inrunGroup                                                                           = null;

    /**
     * Holds only the single mesh that buildLandingHill appends from four profile pieces.
     */
    public static Group landingGroup                                                                         = null;

    /**
     * Markers and the two crowd barriers. The markers use layer 63 with depth test off, so they
     * draw over the hill.
     */
    public static Group overlayGroup                                                                         = null;

    /**
     * Flat ground quad at jumper.endY, made by createFloorMesh. It is not added to any group here,
     * so whoever reads it decides how it is rendered.
     */
    public static Mesh floorMesh                                                                             = null;

    /**
     * Collects one triangle per barrier while flashesEnabled is set. buildLandingHill replaces it
     * with a new Flags each time it runs with flashes on.
     */
    public static Flags crowdFlashes                                                                         = null;

    /**
     * Every pick method writes into this one object, so its distance and normal must be read
     * before the next pick call overwrites them.
     */
    private static RayIntersection pickResult                                                                = new RayIntersection();

    /**
     * Scratch arrays for shadeColor that hold the material's diffuse and ambient RGB scaled to
     * 0..1. Every call overwrites them.
     */
    private static float diffuseColor[]                                                                      = new float[3];

    private static float ambientColor[]                                                                      = new float[3];

    /**
     * Light used by shadeColor, in 0..255 units: a white directional light plus a gray ambient of
     * 160 per channel.
     */
    private static float lightColor[]                                                                        =
        {
            255, 255, 255
        };

    private static float ambientLight[]                                                                      =
        {
            160, 160, 160
        };

    /**
     * shadeColor dots this with the surface normal. Its length is about 0.95, so even a normal
     * pointing straight along it gets 0.95 of the light, and an upward normal (0,1,0) gets a
     * factor of 0.4.
     */
    private static float lightDirection[]                                                                    =
        {
            0.7f, 0.4f, 0.5f
        };

    /**
     * Output buffers that computeLandingDistance passes to pickDirection. After a landing they
     * hold the crossing point and the surface normal there.
     */
    protected static float hitPoint[]                                                                        = new float[3];

    protected static float hitNormal[]                                                                       = new float[3];

    /**
     * Returns the band texture for aBandID and loads it on first use. With textures disabled it
     * returns null without touching the cache, which makes bandMaterial pick its untextured
     * colors.
     */
    private static final Texture2D loadBandTexture( int aBandID )
    {
        if( !Skoki3D.texturesEnabled )
        {
            return null;
        }
        if( bandTextures[aBandID] != null )
        {
            return bandTextures[aBandID];
        }
        bandTextures[aBandID] = loadTexture( bandTexturePaths[aBandID] );
        return bandTextures[aBandID];
    }

    /**
     * Makes a new Material on every call, chosen by whether the band texture exists; the
     * loadBandTexture call may load that texture as a side effect. With a texture, both colors are
     * white so the texture's own colors show. Without one, IDs 0 and 1 share one color pair and
     * IDs 2 to 6 share another. An ID outside 0..6 falls through to null.
     */
    private static final Material bandMaterial( int aBandID )
    {
        if( loadBandTexture( aBandID ) == null )
        {
            switch( aBandID )
            {
            case 0:
                return makeMaterial( 0xFF804000, 0xFF804000 );

            case 1:
                return makeMaterial( 0xFF804000, 0xFF804000 );

            case 2:
                return makeMaterial( 0xFFC0C0C0, 0xFFE0E0E0 );

            case 3:
                return makeMaterial( 0xFFC0C0C0, 0xFFE0E0E0 );

            case 4:
                return makeMaterial( 0xFFC0C0C0, 0xFFE0E0E0 );

            case 5:
                return makeMaterial( 0xFFC0C0C0, 0xFFE0E0E0 );

            case 6:
                return makeMaterial( 0xFFC0C0C0, 0xFFE0E0E0 );
            }
        }
        else
        {
            switch( aBandID )
            {
            case 0:
                return makeMaterial( 0xFFFFFFFF, 0xFFFFFFFF );

            case 1:
                return makeMaterial( 0xFFFFFFFF, 0xFFFFFFFF );

            case 2:
                return makeMaterial( 0xFFFFFFFF, 0xFFFFFFFF );

            case 3:
                return makeMaterial( 0xFFFFFFFF, 0xFFFFFFFF );

            case 4:
                return makeMaterial( 0xFFFFFFFF, 0xFFFFFFFF );

            case 5:
                return makeMaterial( 0xFFFFFFFF, 0xFFFFFFFF );

            case 6:
                return makeMaterial( 0xFFFFFFFF, 0xFFFFFFFF );
            }
        }
        return null;
    }

    /**
     * Drops the materials, groups, floor mesh, snow texture and post texture, so initMaterials and
     * initScene rebuild them. With the Skoki3D device flag or minGraphics set it stops there and
     * keeps the banner, start board, cheer, wood and tree textures; otherwise those are cleared as
     * well. jumper, bandTextures and crowdFlashes are left as they are.
     */
    public static final void resetAll()
    {
        SlopeScene.groundMaterial = null;
        SlopeScene.sideMaterial = null;
        SlopeScene.jumpMaterial = null;
        SlopeScene.poleMaterial = null;
        SlopeScene.bannerMaterial = null;
        SlopeScene.trackMaterial = null;
        SlopeScene.glassMaterial = null;
        SlopeScene.frameMaterial = null;
        SlopeScene.frameGroup = null;
        SlopeScene.slopeGroup = null;
        SlopeScene.inrunGroup = null;
        SlopeScene.landingGroup = null;
        SlopeScene.overlayGroup = null;
        SlopeScene.floorMesh = null;
        SlopeScene.snowTexture = null;
        SlopeScene.postTexture = null;
        if( Skoki3D.nokiaDevice || OptionsMenu.minGraphics )
        {
            return;
        }
        SlopeScene.bannerTexture = null;
        SlopeScene.startBoardTexture = null;
        SlopeScene.cheerTexture = null;
        SlopeScene.woodTexture = null;
        SlopeScene.treeTexture = null;
    }

    /**
     * The jumper is created and placed at the given X and Z before any geometry is built, because
     * every builder offsets from jumper.posX, posY and posZ. New groups replace the old ones, so
     * meshes from a previous hill are not carried over.
     */
    public static final void initScene( final Texture2D a_backGround, final int a_hillIndex, final int a_jumperX, final int a_jumperZ )
    {
        // With this null, buildScene uses the untextured snow color pair for the inrun.
        SlopeScene.snowTexture = null;
        SlopeScene.hillIndex = a_hillIndex;
        SlopeScene.jumper = JumperState.create( a_hillIndex );
        SlopeScene.jumper.posX = a_jumperX;
        SlopeScene.jumper.posZ = a_jumperZ;
        SlopeScene.frameGroup = new Group();
        SlopeScene.slopeGroup = new Group();
        SlopeScene.inrunGroup = new Group();
        SlopeScene.landingGroup = new Group();
        SlopeScene.overlayGroup = new Group();
        SlopeScene.buildScene();
        // Order matters. buildScene sets jumper.landingX and landingY, which buildLandingHill starts
        // from. buildLandingHill in turn sets tipX, tipY, endX and endY, which snapToGrid,
        // distanceFromFront and createFloorMesh use. The builders also rely on the materials and
        // textures set up by initMaterials.
        SlopeScene.buildLandingHill();
    }

    /**
     * Adds a flat piece of track 1 unit long in X and jumper.width wide in Z. It sits 2 units
     * above the point at armLength along jumper.angle from the jumper position, uses trackMaterial
     * with no texture and is added to slopeGroup.
     */
    private static final void addTrackSegment()
    {
        MeshBuilder builder = null;
        Mesh mesh = null;
        final float height = 0;
        final float length = 0;
        // The angle is measured from straight down: X takes the sine and Y subtracts the cosine.
        // Angle 0 puts the point directly below posY, and an angle of pi/2 puts it at posX +
        // armLength with posY unchanged.
        float x = SlopeScene.jumper.posX + SlopeScene.jumper.armLength * (float)Math.sin( SlopeScene.jumper.angle );
        float y = (SlopeScene.jumper.posY - SlopeScene.jumper.armLength * (float)Math.cos( SlopeScene.jumper.angle )) + 2.0f;

        builder = SlopeScene.makeSweptStrip( new float[]
            {
                x, y, SlopeScene.jumper.posZ
            }, new float[]
            {
                x + 1, y, SlopeScene.jumper.posZ
            }, new float[]
            {
                0, 0, 1
            }, new float[]
            {
                0, 1, 0
            }, SlopeScene.jumper.width, SlopeScene.jumper.width, 1, 1, 1 );
        mesh = builder.buildMesh( SlopeScene.trackMaterial, null, false, false );
        SlopeScene.slopeGroup.addChild( mesh );
    }

    /**
     * Returns an 800 by 320 quad in the XZ plane at height jumper.endY, centered on X 0 and Z 0.
     * It has no material or per-vertex color, so it shows the buffer's default color.
     */
    public static final Mesh createFloorMesh()
    {
        int texWidth = 0;
        int texHeight = 0;
        final int[] stripLengths = new int[1];
        // The cast truncates toward zero, so an endY of -120.7 puts the floor at -120. endY must
        // also fit in a short for the cast to keep its value.
        final short y = (short)SlopeScene.jumper.endY;
        final VertexBuffer buffer = new VertexBuffer();
        buffer.setDefaultColor( 0xFFC9C9C9 );
        short[] coords = new short[12];
        coords[0] = -400;
        coords[1] = y;
        coords[2] = -160;
        coords[3] = -400;
        coords[4] = y;
        coords[5] = 160;
        coords[6] = 400;
        coords[7] = y;
        coords[8] = -160;
        coords[9] = 400;
        coords[10] = y;
        coords[11] = 160;
        // Four vertices of three 2-byte components each. Scale 1 with no bias keeps the short
        // values as world units.
        VertexArray vertices = new VertexArray( coords.length / 3, 3, 2 );
        vertices.set( 0, coords.length / 3, coords );
        buffer.setPositions( vertices, 1, null );
        coords = null;
        stripLengths[0] = 4;
        // One four-vertex strip draws the quad as two triangles. Culling is off, so the quad shows
        // from above and below.
        final TriangleStripArray triangles = new TriangleStripArray( 0, stripLengths );
        final Appearance defaultAppearance = new Appearance();
        final PolygonMode pmDefaultTexture = new PolygonMode();
        pmDefaultTexture.setCulling( PolygonMode.CULL_NONE );
        defaultAppearance.setPolygonMode( pmDefaultTexture );
        final CompositingMode cmDefaultTexture = new CompositingMode();
        // With depth test and depth write both off, the floor neither hides nor is hidden by
        // depth; what covers it depends only on draw order.
        cmDefaultTexture.setDepthTestEnable( false );
        cmDefaultTexture.setDepthWriteEnable( false );
        defaultAppearance.setCompositingMode( cmDefaultTexture );
        final Mesh mesh = new Mesh( buffer, new IndexBuffer[]
            {
                triangles
            }, new Appearance[]
            {
                defaultAppearance
            } );
        mesh.setScope( 1 );
        return mesh;
    }

    /**
     * Returns a flat quad 2*a_width by 2*a_height lying in the XZ plane at Y 0 and centered on the
     * origin, with a_texture mapped once over it. Alpha blending with depth test and write off
     * draws it over whatever is already on screen without changing depth.
     */
    public static final Mesh createBillboard( final short a_width, final short a_height, final Texture2D a_texture )
    {
        final int[] stripLengths = new int[1];
        final VertexBuffer buffer = new VertexBuffer();
        buffer.setDefaultColor( 0xFF606060 );
        short[] coords = new short[12];
        // The X,Z vertex order (-w,+h), (-w,-h), (+w,+h), (+w,-h) zigzags so the four-vertex strip
        // covers the whole quad. The texture coordinates follow the same order from (0,0) to
        // (1,1).
        coords[0] = (short)-a_width;
        coords[2] = a_height;
        coords[1] = 0;

        coords[3] = (short)-a_width;
        coords[5] = (short)-a_height;
        coords[4] = 0;

        coords[6] = a_width;
        coords[8] = a_height;
        coords[7] = 0;

        coords[9] = a_width;
        coords[11] = (short)-a_height;
        coords[10] = 0;

        VertexArray vertices = new VertexArray( coords.length / 3, 3, 2 );
        vertices.set( 0, coords.length / 3, coords );

        buffer.setPositions( vertices, 1, null );
        coords = null;

        byte[] textures = new byte[8];
        textures[0] = 0;
        textures[1] = 0;

        textures[2] = 0;
        textures[3] = 1;

        textures[4] = 1;
        textures[5] = 0;

        textures[6] = 1;
        textures[7] = 1;

        // Byte texture coordinates with scale 1.0 put 0 and 1 exactly at the texture edges.
        vertices = new VertexArray( textures.length / 2, 2, 1 );
        vertices.set( 0, textures.length / 2, textures );
        buffer.setTexCoords( 0, vertices, 1.0f, null );
        textures = null;

        stripLengths[0] = 4;
        final TriangleStripArray triangles = new TriangleStripArray( 0, stripLengths );
        final Appearance defaultAppearance = new Appearance();

        final PolygonMode pmDefaultTexture = new PolygonMode();
        pmDefaultTexture.setCulling( PolygonMode.CULL_NONE );

        final CompositingMode cmDefaultTexture = new CompositingMode();
        cmDefaultTexture.setBlending( CompositingMode.ALPHA );
        cmDefaultTexture.setDepthWriteEnable( false );
        cmDefaultTexture.setDepthTestEnable( false );

        defaultAppearance.setCompositingMode( cmDefaultTexture );
        defaultAppearance.setPolygonMode( pmDefaultTexture );
        defaultAppearance.setTexture( 0, a_texture );

        final Mesh mesh = new Mesh( buffer, new IndexBuffer[]
            {
                triangles
            }, new Appearance[]
            {
                defaultAppearance
            } );
        mesh.setScope( 1 );
        return mesh;
    }

    /**
     * Returns two crossed upright quads, one in the XY plane and one in the YZ plane. Each is
     * 12*a_size wide and 15*a_size tall and stands on Y 0, so for a_size 2 a quad spans -12 to 12
     * across and 0 to 30 up. The products fit in a short only while a_size is at most 2184.
     */
    public static final Mesh createTreeMesh( final short a_size )
    {
        final short top = (short)(15 * a_size);
        final short hi = (short)(6 * a_size);
        final VertexBuffer buffer = new VertexBuffer();
        short[] coords = new short[24];
        coords[0] = (short)-hi;
        coords[1] = top;
        coords[2] = 0;

        coords[3] = (short)-hi;
        coords[4] = 0;
        coords[5] = 0;

        coords[6] = hi;
        coords[7] = top;
        coords[8] = 0;

        coords[9] = hi;
        coords[10] = 0;
        coords[11] = 0;

        coords[12] = 0;
        coords[13] = top;
        coords[14] = (short)-hi;

        coords[15] = 0;
        coords[16] = 0;
        coords[17] = (short)-hi;

        coords[18] = 0;
        coords[19] = top;
        coords[20] = hi;

        coords[21] = 0;
        coords[22] = 0;
        coords[23] = hi;

        VertexArray vertices = new VertexArray( coords.length / 3, 3, 2 );
        vertices.set( 0, coords.length / 3, coords );

        buffer.setPositions( vertices, 1, null );
        coords = null;

        // Both quads map the whole texture once, with the vertices in the same zigzag order as
        // their positions.
        byte[] textures = new byte[16];
        textures[0] = 0;
        textures[1] = 0;

        textures[2] = 0;
        textures[3] = 1;

        textures[4] = 1;
        textures[5] = 0;

        textures[6] = 1;
        textures[7] = 1;

        /* another side */
        textures[8] = 0;
        textures[9] = 0;

        textures[10] = 0;
        textures[11] = 1;

        textures[12] = 1;
        textures[13] = 0;

        textures[14] = 1;
        textures[15] = 1;

        vertices = new VertexArray( textures.length / 2, 2, 1 );
        vertices.set( 0, textures.length / 2, textures );

        buffer.setTexCoords( 0, vertices, 1.0f, null );
        textures = null;

        final int[] stripLengths = new int[1];
        stripLengths[0] = 4;

        final TriangleStripArray triangles = new TriangleStripArray( 0, stripLengths );
        // The second strip starts at vertex 4, which makes each quad its own submesh; the two
        // submeshes share one Appearance.
        final TriangleStripArray back = new TriangleStripArray( 4, stripLengths );

        final Appearance defaultAppearance = new Appearance();

        final PolygonMode pmDefaultTexture = new PolygonMode();
        pmDefaultTexture.setCulling( PolygonMode.CULL_NONE );

        final CompositingMode cmDefaultTexture = new CompositingMode();
        // REPLACE with an alpha threshold of 0.5 discards texels whose alpha is below 0.5, cutting
        // the outline out of the quad. Depth write is off, but depth test stays at its default of
        // on.
        cmDefaultTexture.setBlending( CompositingMode.REPLACE );
        cmDefaultTexture.setAlphaThreshold( 0.5f );
        cmDefaultTexture.setDepthWriteEnable( false );

        defaultAppearance.setCompositingMode( cmDefaultTexture );
        defaultAppearance.setPolygonMode( pmDefaultTexture );
        // Uses treeTexture as it stands; if that texture never loaded, the quads carry no texture.
        defaultAppearance.setTexture( 0, SlopeScene.treeTexture );

        final Mesh mesh = new Mesh( buffer, new IndexBuffer[]
            {
                triangles, back
            }, new Appearance[]
            {
                defaultAppearance, defaultAppearance
            } );
        mesh.setScope( 1 );
        return mesh;
    }

    /**
     * Builds a barrier and a sloped stand running along X from a_posA to a_posB. a_side false puts
     * it on the +Z side, and true negates every Z offset to put it on the -Z side. The first
     * submesh is an eight-vertex strip with woodTexture and the second a four-vertex quad with
     * cheerTexture; neither appearance has a material. Coordinates are cast to short, so fractions
     * are dropped.
     */
    public static final Mesh createBarrierMesh( float a_posA[], float a_posB[], float a_widthA, float a_widthB, boolean a_side )
    {
        int displacement = 10;
        int texEndZ = 30;
        final int segmentDepth = 30;
        int texDepthZ = 0;
        final VertexBuffer buffer = new VertexBuffer();
        buffer.setDefaultColor( 0xFFFFFFFF );

        final short[] coords = new short[36];

        if( a_side )
        {
            a_widthA *= -1;
            a_widthB *= -1;
            displacement *= -1;
            texEndZ *= -1;
        }

        // Vertices 0 to 7 alternate between a far edge (texEndZ further out) and a near edge. At A
        // they run far bottom, far top at Y+36, near bottom, near top at Y+6; at B they run near
        // bottom, near top, far bottom, far top. As one strip this gives an end wall at A, a
        // 6-high rail from A to B, and an end wall at B.
        coords[0] = (short)a_posA[0];
        coords[1] = (short)a_posA[1];
        // Example: with posA z 0 and widthA 20, the near edge is at z 0 + 10 + 10 = 20 and the far
        // edge at 50; with a_side true these become -20 and -50.
        coords[2] = (short)(a_posA[2] + a_widthA / 2 + displacement + texEndZ);

        coords[3] = (short)a_posA[0];
        coords[4] = (short)(a_posA[1] + 6 + segmentDepth);
        coords[5] = (short)(a_posA[2] + a_widthA / 2 + displacement + texEndZ);

        coords[6] = (short)a_posA[0];
        coords[7] = (short)a_posA[1];
        coords[8] = (short)(a_posA[2] + a_widthA / 2 + displacement);

        coords[9] = (short)a_posA[0];
        coords[10] = (short)(a_posA[1] + 6);
        coords[11] = (short)(a_posA[2] + a_widthA / 2 + displacement);

        coords[12] = (short)a_posB[0];
        coords[13] = (short)a_posB[1];
        coords[14] = (short)(a_posB[2] + a_widthB / 2 + displacement);

        coords[15] = (short)a_posB[0];
        coords[16] = (short)(a_posB[1] + 6);
        coords[17] = (short)(a_posB[2] + a_widthB / 2 + displacement);

        coords[18] = (short)a_posB[0];
        coords[19] = (short)(a_posB[1]);
        coords[20] = (short)(a_posB[2] + a_widthB / 2 + displacement + texEndZ);

        coords[21] = (short)a_posB[0];
        coords[22] = (short)(a_posB[1] + 6 + segmentDepth);
        coords[23] = (short)(a_posB[2] + a_widthB / 2 + displacement + texEndZ);

        // Vertices 8 to 11 form the stand. It rises from Y+5 at the near edge to Y+35 at the far
        // edge, one unit below the end walls' top edges.
        coords[24] = (short)a_posA[0];
        coords[25] = (short)(a_posA[1] + 6 - 1.0f);
        coords[26] = (short)(a_posA[2] + a_widthA / 2 + displacement);

        coords[27] = (short)a_posA[0];
        coords[28] = (short)(a_posA[1] + 6 - 1.0f + segmentDepth);
        coords[29] = (short)(a_posA[2] + a_widthA / 2 + displacement + texEndZ);

        coords[30] = (short)a_posB[0];
        coords[31] = (short)(a_posB[1] + 6 - 1.0f);
        coords[32] = (short)(a_posB[2] + a_widthB / 2 + displacement);

        coords[33] = (short)a_posB[0];
        coords[34] = (short)(a_posB[1] + 6 - 1.0f + segmentDepth);
        coords[35] = (short)(a_posB[2] + a_widthB / 2 + displacement + texEndZ);

        VertexArray vertices = new VertexArray( coords.length / 3, 3, 2 );
        vertices.set( 0, coords.length / 3, coords );

        buffer.setPositions( vertices, 1, null );
        final float coords2[] = new float[9];

        /* the three vertices starting at the crowd quad */
        for( int i = 0; i < 9; ++i )
        {
            coords2[i] = coords[9 * 2 + 6 + i];
        }
        if( Skoki3D.flashesEnabled )
        {
            // crowdFlashes must be non-null whenever flashesEnabled is set. buildLandingHill creates
            // it just before calling here.
            crowdFlashes.addTriangle( coords2 );
        }
        vertices = null;

        // The end walls and rail use 0-to-1 pairs. The stand's coordinates reach 2 in U and 4 in
        // V, so under the default repeat wrapping its texture tiles 2 by 4.
        byte[] textures = new byte[24];

        textures[0] = 0;
        textures[1] = 0;

        textures[2] = 0;
        textures[3] = 1;

        textures[4] = 1;
        textures[5] = 0;

        textures[6] = 1;
        textures[7] = 1;

        /* another side */
        textures[8] = 0;
        textures[9] = 0;

        textures[10] = 0;
        textures[11] = 1;

        textures[12] = 1;
        textures[13] = 0;

        textures[14] = 1;
        textures[15] = 1;

        /* another side */
        textures[16] = 0;
        textures[17] = 0;

        textures[18] = 2;
        textures[19] = 0;

        textures[20] = 0;
        textures[21] = 4;

        textures[22] = 2;
        textures[23] = 4;

        vertices = new VertexArray( textures.length / 2, 2, 1 );
        vertices.set( 0, textures.length / 2, textures );
        buffer.setTexCoords( 0, vertices, 1.0f, null );
        textures = null;

        final int[] stripLengths = new int[1];
        // A strip of 8 from vertex 0 gives six triangles for the walls and rail. The strip of 4
        // starting at vertex 8 gives the stand.
        stripLengths[0] = 8;

        final TriangleStripArray triangles = new TriangleStripArray( 0, stripLengths );

        stripLengths[0] = 4;

        final TriangleStripArray back = new TriangleStripArray( 8, stripLengths );

        final Appearance defaultAppearance = new Appearance();
        final PolygonMode pmDefaultTexture = new PolygonMode();

        final Appearance textureAppearance = new Appearance();
        final PolygonMode pmTexture = new PolygonMode();

        pmDefaultTexture.setCulling( PolygonMode.CULL_NONE );
        pmTexture.setCulling( PolygonMode.CULL_NONE );

        defaultAppearance.setPolygonMode( pmDefaultTexture );
        textureAppearance.setPolygonMode( pmTexture );

        defaultAppearance.setTexture( 0, SlopeScene.woodTexture );
        textureAppearance.setTexture( 0, SlopeScene.cheerTexture );

        final Mesh mesh = new Mesh( buffer,
            new IndexBuffer[]
            {
                triangles, back
            },
            new Appearance[]
            {
                defaultAppearance, textureAppearance
            } );
        mesh.setScope( 1 );
        return mesh;
    }

    /**
     * Adds three upright boards textured with startBoardTexture at armLength - 4 along
     * jumper.angle from the jumper position. Each board sweeps along Z at height y+5 with its
     * 10-unit width spread along Y, so it covers y to y+10. The middle board spans posZ -2.5 to
     * +2.5. The two side boards run from its edges out to posZ -5 and +5 while stepping 2 units
     * toward +X.
     */
    private static final void addSupportPoles()
    {
        MeshBuilder builder = null;
        Mesh mesh = null;
        final float height = 0;
        final float length = 0;
        float separation = SlopeScene.jumper.armLength - 4;

        final float displacement = 0;

        float x = SlopeScene.jumper.posX + separation * (float)Math.sin( SlopeScene.jumper.angle );
        float y = SlopeScene.jumper.posY - separation * (float)Math.cos( SlopeScene.jumper.angle );

        // 10 / 2 is integer division here and gives exactly 5.
        builder = SlopeScene.makeSweptStrip( new float[]
            {
                x, y + 10 / 2, SlopeScene.jumper.posZ - 2.5f
            }, new float[]
            {
                x, y + 10 / 2, SlopeScene.jumper.posZ + 2.5f
            }, new float[]
            {
                0, 1, 0
            }, new float[]
            {
                0, 0, 1
            }, 10, 10, 1, 1, 1 );
        mesh = builder.buildMesh( SlopeScene.poleMaterial, SlopeScene.startBoardTexture, true, false );
        SlopeScene.slopeGroup.addChild( mesh );

        final float[] from3 =
            {
                x, y + 10 / 2, SlopeScene.jumper.posZ - 2.5f
            };

        builder = SlopeScene.makeSweptStrip( new float[]
            {
                x + 2, y + 10 / 2, SlopeScene.jumper.posZ - 5
            }, from3, new float[]
            {
                0, 1, 0
            }, new float[]
            {
                0, 0, 1
            }, 10, 10, 1, 1, 1 );
        mesh = builder.buildMesh( SlopeScene.poleMaterial, SlopeScene.startBoardTexture, true, false );
        SlopeScene.slopeGroup.addChild( mesh );

        builder = SlopeScene.makeSweptStrip( new float[]
            {
                x, y + 10 / 2, SlopeScene.jumper.posZ + 2.5f
            }, new float[]
            {
                x + 2, y + 10 / 2, SlopeScene.jumper.posZ + 5
            }, new float[]
            {
                0, 1, 0
            }, new float[]
            {
                0, 0, 1
            }, 10, 10, 1, 1, 1 );
        mesh = builder.buildMesh( SlopeScene.poleMaterial, SlopeScene.startBoardTexture, true, false );
        SlopeScene.slopeGroup.addChild( mesh );
    }

    /**
     * Adds four thin arc strips on the same circle as the inrun curve. Every position, the hub and
     * the radius are multiplied by ten, so the arc keeps its shape at ten times the size. Z
     * offsets from ten times the original Z are +2 and -10 with frameMaterial, and +10 and -2 with
     * glassMaterial. The caller's from and to arrays are changed in place and end up scaled, with
     * Z lowered by 10.
     */
    private static final void addGlassPanels( final float from[], final float to[], final float hubX, final float hubY, final float hubZ,
        final float length, final int a_depth )
    {
        from[0] *= 10;
        from[1] *= 10;
        from[2] *= 10;

        to[0] *= 10;
        to[1] *= 10;
        to[2] *= 10;

        final float a_hubX = hubX * 10;
        final float a_hubY = hubY * 10;
        final float a_hubZ = hubZ * 10;

        final float a_length = length * 10;
        MeshBuilder builder = null;
        Mesh mesh;
        from[2] += 2.0f;
        to[2] += 2.0f;
        builder = SlopeScene.makeRampStrip( from, to, 1.0f, 1.0f, a_hubX, a_hubY, a_hubZ, a_length, a_depth, 1, 1, 10.0f );
        mesh = builder.buildMeshWithOptions( SlopeScene.frameMaterial, null, true, true, false, 0.1f );
        SlopeScene.frameGroup.addChild( mesh );

        from[2] += 8.0f;
        to[2] += 8.0f;
        builder = SlopeScene.makeRampStrip( from, to, 1.0f, 1.0f, a_hubX, a_hubY, a_hubZ, a_length, a_depth, 1, 1, 10.0f );
        mesh = builder.buildMeshWithOptions( SlopeScene.glassMaterial, null, true, true, false, 0.1f );
        SlopeScene.frameGroup.addChild( mesh );

        from[2] -= 12.0f;
        to[2] -= 12.0f;
        builder = SlopeScene.makeRampStrip( from, to, 1.0f, 1.0f, a_hubX, a_hubY, a_hubZ, a_length, a_depth, 1, 1, 10.0f );
        mesh = builder.buildMeshWithOptions( SlopeScene.glassMaterial, null, true, true, false, 0.1f );
        SlopeScene.frameGroup.addChild( mesh );

        from[2] -= 8.0f;
        to[2] -= 8.0f;
        builder = SlopeScene.makeRampStrip( from, to, 1.0f, 1.0f, a_hubX, a_hubY, a_hubZ, a_length, a_depth, 1, 1, 10.0f );
        mesh = builder.buildMeshWithOptions( SlopeScene.frameMaterial, null, true, true, false, 0.1f );
        SlopeScene.frameGroup.addChild( mesh );
    }

    /**
     * Follows the same four-strip pattern as addGlassPanels but with straight slabs facing dir.
     * from is first moved armLength along jumper.angle, then both ends are scaled by ten. The
     * caller's arrays are changed in place, and buildScene does not read its from and to after
     * this call.
     */
    private static final void addWindowPanels( final float from[], final float to[], final float dir[] )
    {

        from[0] += SlopeScene.jumper.armLength * (float)Math.sin( SlopeScene.jumper.angle );
        from[1] -= SlopeScene.jumper.armLength * (float)Math.cos( SlopeScene.jumper.angle );

        from[0] *= 10;
        from[1] *= 10;
        from[2] *= 10;

        to[0] *= 10;
        to[1] *= 10;
        to[2] *= 10;

        MeshBuilder builder = null;
        Mesh mesh;
        from[2] += 2.0f;
        to[2] += 2.0f;
        builder = SlopeScene.makeSlab( from, to, dir, 1.0f, 1.0f, 1.0f, 1.0f );
        mesh = builder.buildMeshWithOptions( SlopeScene.frameMaterial, null, true, true, false, 0.1f );
        SlopeScene.frameGroup.addChild( mesh );

        from[2] += 8.0f;
        to[2] += 8.0f;
        builder = SlopeScene.makeSlab( from, to, dir, 1.0f, 1.0f, 1.0f, 1.0f );
        mesh = builder.buildMeshWithOptions( SlopeScene.glassMaterial, null, true, true, false, 0.1f );
        SlopeScene.frameGroup.addChild( mesh );

        from[2] -= 12.0f;
        to[2] -= 12.0f;
        builder = SlopeScene.makeSlab( from, to, dir, 1.0f, 1.0f, 1.0f, 1.0f );
        mesh = builder.buildMeshWithOptions( SlopeScene.glassMaterial, null, true, true, false, 0.1f );
        SlopeScene.frameGroup.addChild( mesh );

        from[2] -= 8.0f;
        to[2] -= 8.0f;

        builder = SlopeScene.makeSlab( from, to, dir, 1.0f, 1.0f, 1.0f, 1.0f );
        mesh = builder.buildMeshWithOptions( SlopeScene.frameMaterial, null, true, true, false, 0.1f );
        SlopeScene.frameGroup.addChild( mesh );
    }

    /**
     * Builds the inrun: a straight slab legLength down along jumper.angle from the jumper
     * position, then a circular curve of radius tipRadius that ends at the lowest point of its
     * circle. Side walls, frame strips and a post hanging from that end are added as well. The two
     * snow surfaces and an invisible slab go to inrunGroup; the walls and post go to slopeGroup.
     */
    private static final void buildScene()
    {
        MeshBuilder builder = null;
        Mesh mesh = null;
        Node node;
        // Same angle convention as addTrackSegment, so the straight part runs from (posX, posY) to
        // (x1, y1).
        final float x1 = SlopeScene.jumper.posX + SlopeScene.jumper.legLength * (float)Math.sin( SlopeScene.jumper.angle );
        final float y1 = SlopeScene.jumper.posY - SlopeScene.jumper.legLength * (float)Math.cos( SlopeScene.jumper.angle );
        final float trueWidth = SlopeScene.jumper.width;

        final float[] from =
            {
                SlopeScene.jumper.posX, SlopeScene.jumper.posY, SlopeScene.jumper.posZ
            };
        final float[] to =
            {
                x1, y1, SlopeScene.jumper.posZ
            };

        final float[] dir =
            {
                (float)Math.sin( SlopeScene.jumper.angle ), (float)Math.cos( SlopeScene.jumper.angle ), 0
            };

        // anchorX is the wall height here, and anchorY and anchorZ are the texture extents. Both
        // straight side walls use frontBand.
        builder = SlopeScene.makeFrontFace( from, to, trueWidth, trueWidth, SlopeScene.jumper.anchorX, SlopeScene.jumper.anchorY,
            SlopeScene.jumper.anchorZ );
        mesh = builder.buildMesh( bandMaterial( SlopeScene.jumper.frontBand ), SlopeScene.loadBandTexture( SlopeScene.jumper.frontBand ), true,
            true );
        SlopeScene.slopeGroup.addChild( mesh );

        // The inrun surface is built here but added to inrunGroup further down with the snow
        // material; its texture extents are 20 along and 10 across.
        final MeshBuilder slabBuilder = SlopeScene.makeSlab( from, to, dir, trueWidth, trueWidth, 20.0f, 10.0f );

        builder = SlopeScene.makeBackFace( from, to, trueWidth, trueWidth, SlopeScene.jumper.anchorX, SlopeScene.jumper.anchorY,
            SlopeScene.jumper.anchorZ );
        mesh = builder.buildMesh( bandMaterial( SlopeScene.jumper.frontBand ), SlopeScene.loadBandTexture( SlopeScene.jumper.frontBand ), true,
            true );
        SlopeScene.slopeGroup.addChild( mesh );
        SlopeScene.addWindowPanels( from, to, dir );

        // Rotates the straight part's direction (dx, dy) to (-dy, dx), normalizes it and scales it
        // by tipRadius to find the curve's center (x2, y2). Example: legLength 100 with sin 0.6
        // and cos 0.8 gives (dx, dy) = (60, -80) and unit normal (0.8, 0.6). With tipRadius 50,
        // the center is 40 right of and 30 above the leg end.
        float normalX = x1 - SlopeScene.jumper.posX;
        float normalY = y1 - SlopeScene.jumper.posY;
        float normalZ = -normalY;
        normalY = normalX;
        normalX = normalZ;
        final float oscilatedNormal = (float)Math.sqrt( normalX * normalX + normalY * normalY );

        normalX = normalX / oscilatedNormal;
        normalY = normalY / oscilatedNormal;

        normalX = normalX * SlopeScene.jumper.tipRadius;
        normalY = normalY * SlopeScene.jumper.tipRadius;

        final float x2 = x1 + normalX;
        final float y2 = y1 + normalY;

        // (x3, y3) lies tipRadius straight below the center, at the circle's lowest point. In the
        // example that is 40 right of and 20 below the leg end, which itself lies exactly 50 from
        // the center, so the arc runs from the leg end round to the bottom of the circle.
        final float x3 = x2;
        final float y3 = y2 - SlopeScene.jumper.tipRadius;

        final float[] a1p =
            {
                x1, y1, SlopeScene.jumper.posZ
            };
        final float[] a1p2 =
            {
                x3, y3, SlopeScene.jumper.posZ
            };
        // a_nDir 1 points the normals toward the center, which lies above this concave curve, so
        // they face up. The width goes from jumper.width to jumper.thickness, with texture extents
        // 10 across and 20 along.
        builder = SlopeScene.makeRampStrip( a1p, a1p2, SlopeScene.jumper.width, SlopeScene.jumper.thickness, x2, y2, SlopeScene.jumper.posZ,
            SlopeScene.jumper.tipRadius, SlopeScene.jumper.rampSegments, 1.0f, 10.0f, 20.0f );

        // White lets the snow texture's own colors show. The fallback pair is used when
        // snowTexture is null.
        int snowColor = 0xFFFFFFFF;
        int snowLight = 0xFFFFFFFF;
        if( SlopeScene.snowTexture == null )
        {
            snowColor = 0xFF808090;
            snowLight = 0xFFC0C0D0;
        }

        SlopeScene.inrunGroup.addChild( slabBuilder.buildMesh( SlopeScene.makeMaterial( snowColor, snowLight ), SlopeScene.snowTexture,
            false, false ) );
        SlopeScene.inrunGroup.addChild( builder.buildMesh( SlopeScene.makeMaterial( snowColor, snowLight ), SlopeScene.snowTexture,
            false, false ) );

        // rampTop is the wall height, and rampSpan and rampDepth are the texture extents.
        // makeRampStripBack builds the +Z wall and makeRampStripFront the -Z wall.
        builder = SlopeScene.makeRampStripBack( a1p, a1p2, SlopeScene.jumper.width, SlopeScene.jumper.thickness, x2, y2, SlopeScene.jumper.posZ,
            SlopeScene.jumper.tipRadius, SlopeScene.jumper.rampSegments, SlopeScene.jumper.rampTop, SlopeScene.jumper.rampSpan,
            SlopeScene.jumper.rampDepth );

        mesh = builder.buildMesh( SlopeScene.bandMaterial( SlopeScene.jumper.sideBand ), SlopeScene.loadBandTexture( SlopeScene.jumper.sideBand ),
            true, true );
        SlopeScene.slopeGroup.addChild( mesh );

        builder = SlopeScene.makeRampStripFront( a1p, a1p2, SlopeScene.jumper.width, SlopeScene.jumper.thickness, x2, y2, SlopeScene.jumper.posZ,
            SlopeScene.jumper.tipRadius, SlopeScene.jumper.rampSegments, SlopeScene.jumper.rampTop, SlopeScene.jumper.rampSpan,
            SlopeScene.jumper.rampDepth );
        mesh = builder.buildMesh( SlopeScene.bandMaterial( SlopeScene.jumper.sideBand ), SlopeScene.loadBandTexture( SlopeScene.jumper.sideBand ),
            true, true );
        SlopeScene.slopeGroup.addChild( mesh );

        // Must run after the ramp strips, because it rescales a1p and a1p2 in place.
        SlopeScene.addGlassPanels( a1p, a1p2, x2, y2, SlopeScene.jumper.posZ, SlopeScene.jumper.tipRadius, SlopeScene.jumper.rampSegments );

        float[] postTop =
            {
                x3, y3, SlopeScene.jumper.posZ
            };
        // The post hangs from (x3, y3) down by postHeight, with thickness as its width across Z.
        builder = SlopeScene.makePost( postTop, SlopeScene.jumper.postHeight, SlopeScene.jumper.thickness );
        // The post carries postTexture, which is the rendered hill label or the wood texture.
        mesh = builder.buildMesh( SlopeScene.bandMaterial( SlopeScene.jumper.frontBand ), SlopeScene.postTexture, true, false );
        SlopeScene.slopeGroup.addChild( mesh );

        // The landing point is the foot of the post. buildLandingHill starts the landing slope there,
        // and computeLandingDistance adds postHeight back.
        SlopeScene.jumper.landingX = x3;
        SlopeScene.jumper.landingY = y3 - SlopeScene.jumper.postHeight;

        SlopeScene.addTrackSegment();
        SlopeScene.addSupportPoles();
        postTop =
            new float[]
            {
                x3, y3, SlopeScene.jumper.posZ
            };
        final float[] postTop2 =
            {
                x3 + 10, y3, SlopeScene.jumper.posZ
            };

        node = (builder = SlopeScene.makeSlab( postTop, postTop2, new float[]
            {
                0, 1, 0
            }, SlopeScene.jumper.width, SlopeScene.jumper.width, 20, 10 )).buildMesh( SlopeScene.makeMaterial( snowColor, snowLight ),
            SlopeScene.snowTexture, false, false );
        SlopeScene.inrunGroup.addChild( node );
        // Rendering is switched off but picking stays enabled. This invisible 10-unit slab at the
        // post top therefore still answers the upper pickSurface through inrunGroup.
        node.setRenderingEnable( false );
    }

    /**
     * Builds everything from jumper.landingX/Y onward in profile order. First comes a convex arc,
     * then a straight blade to tipX/tipY, then a concave arc down to the bottom of its circle, and
     * finally a flat run-out to endX. Each piece gets side walls in slopeGroup, and the four
     * surfaces are appended into one mesh in landingGroup. Markers and barriers go to
     * overlayGroup, and the end banner to slopeGroup.
     */
    private static final void buildLandingHill()
    {
        MeshBuilder builder = null;
        Mesh mesh = null;
        // The convex arc's center is bandLength straight below the landing point, and its end lies
        // bandAngle round from the top of that circle. 1.570 is just under pi/2, so these terms
        // are very nearly sin and cos of bandAngle. Example: bandLength 100 and bandAngle 0.5 put
        // the end about 47.9 right of and 12.2 below the landing point.
        final float bandEndX = SlopeScene.jumper.landingX + SlopeScene.jumper.bandLength * (float)Math.cos( 1.570 - SlopeScene.jumper.bandAngle );
        final float bandEndY = SlopeScene.jumper.landingY - SlopeScene.jumper.bandLength + SlopeScene.jumper.bandLength
            * (float)Math.sin( 1.570 - SlopeScene.jumper.bandAngle );
        final float bandStartX = SlopeScene.jumper.landingX;
        final float bandStartY = SlopeScene.jumper.landingY - SlopeScene.jumper.bandLength;

        final float[] from =
            {
                SlopeScene.jumper.landingX, SlopeScene.jumper.landingY, SlopeScene.jumper.posZ
            };
        final float[] to =
            {
                bandEndX, bandEndY, SlopeScene.jumper.posZ
            };
        // a_nDir -1 points the normals away from the center; the center lies below this convex
        // arc, so they still face up. The width goes from startWidth to endWidth.
        final MeshBuilder groundBuilder = SlopeScene.makeRampStrip( from, to, SlopeScene.jumper.startWidth, SlopeScene.jumper.endWidth,
            bandStartX, bandStartY, SlopeScene.jumper.posZ, SlopeScene.jumper.bandLength, SlopeScene.jumper.bandSegments, -1, 1, 10.0f );

        Texture2D bandTexture = SlopeScene.loadBandTexture( SlopeScene.jumper.bottomBand );
        // span becomes the side wall height. Without a band texture it is capped at 6, so a
        // bandReach of 9 gives a 6-unit wall.
        float span = SlopeScene.jumper.bandReach;
        if( bandTexture == null && span > 6.0f )
        {
            span = 6.0f;
        }
        /* side */
        builder = SlopeScene.makeRampStripBack( from, to, SlopeScene.jumper.startWidth, SlopeScene.jumper.endWidth, bandStartX, bandStartY,
            SlopeScene.jumper.posZ, SlopeScene.jumper.bandLength, SlopeScene.jumper.bandSegments, span, SlopeScene.jumper.bandHeight,
            SlopeScene.jumper.bandDepth );

        mesh = builder.buildMesh( SlopeScene.bandMaterial( SlopeScene.jumper.bottomBand ), SlopeScene.loadBandTexture( SlopeScene.jumper.bottomBand ),
            true, true );
        SlopeScene.slopeGroup.addChild( mesh );

        builder = SlopeScene.makeRampStripFront( from, to, SlopeScene.jumper.startWidth, SlopeScene.jumper.endWidth, bandStartX, bandStartY,
            SlopeScene.jumper.posZ, SlopeScene.jumper.bandLength, SlopeScene.jumper.bandSegments, span, SlopeScene.jumper.bandHeight,
            SlopeScene.jumper.bandDepth );

        mesh = builder.buildMesh( SlopeScene.bandMaterial( SlopeScene.jumper.bottomBand ), SlopeScene.loadBandTexture( SlopeScene.jumper.bottomBand ),
            true, true );
        SlopeScene.slopeGroup.addChild( mesh );

        // The blade runs bladeLength from the arc's end along bladeAngle, using the same
        // sine-for-X, minus-cosine-for-Y convention as jumper.angle.
        SlopeScene.jumper.tipX = bandEndX + SlopeScene.jumper.bladeLength * (float)Math.sin( SlopeScene.jumper.bladeAngle );
        SlopeScene.jumper.tipY = bandEndY - SlopeScene.jumper.bladeLength * (float)Math.cos( SlopeScene.jumper.bladeAngle );

        final float[] from4 =
            {
                bandEndX, bandEndY, SlopeScene.jumper.posZ
            };
        final float[] to4 =
            {
                SlopeScene.jumper.tipX, SlopeScene.jumper.tipY, SlopeScene.jumper.posZ
            };
        // Blade surface with width going from endWidth to sideWidth. It is kept for the appended
        // landing mesh rather than added on its own.
        final MeshBuilder bladeSlab = SlopeScene.makeSlab( from4, to4, new float[]
            {
                (float)Math.sin( SlopeScene.jumper.bladeAngle ), (float)Math.cos( SlopeScene.jumper.bladeAngle ), 0
            }, SlopeScene.jumper.endWidth, SlopeScene.jumper.sideWidth, 10, 10 );

        bandTexture = SlopeScene.loadBandTexture( SlopeScene.jumper.topBand );
        // Same cap as above, this time on the blade walls' height, skiReach.
        span = SlopeScene.jumper.skiReach;
        if( bandTexture == null && span > 6.0f )
        {
            span = 6.0f;
        }

        // skiWidth and skiDepth are the blade walls' texture extents.
        builder = SlopeScene.makeFrontFace( from4, to4, SlopeScene.jumper.endWidth, SlopeScene.jumper.sideWidth, span, SlopeScene.jumper.skiWidth,
            SlopeScene.jumper.skiDepth );

        mesh = builder.buildMesh( SlopeScene.bandMaterial( SlopeScene.jumper.topBand ), SlopeScene.loadBandTexture( SlopeScene.jumper.topBand ),
            true, true );
        SlopeScene.slopeGroup.addChild( mesh );

        builder = SlopeScene.makeBackFace( from4, to4, SlopeScene.jumper.endWidth, SlopeScene.jumper.sideWidth, span, SlopeScene.jumper.skiWidth,
            SlopeScene.jumper.skiDepth );
        mesh = builder.buildMesh( SlopeScene.bandMaterial( SlopeScene.jumper.topBand ), SlopeScene.loadBandTexture( SlopeScene.jumper.topBand ),
            true, true );
        SlopeScene.slopeGroup.addChild( mesh );

        // Short marker covering the blade's last 2 units before the tip, sideWidth wide across Z.
        builder = SlopeScene.makeSweptStrip( new float[]
            {
                SlopeScene.jumper.tipX - 2 * (float)Math.sin( SlopeScene.jumper.bladeAngle ),
                SlopeScene.jumper.tipY + 2 * (float)Math.cos( SlopeScene.jumper.bladeAngle), SlopeScene.jumper.posZ
            }, new float[]
            {
                SlopeScene.jumper.tipX, SlopeScene.jumper.tipY, SlopeScene.jumper.posZ
            }, new float[]
            {
                0, 0, 1
            }, new float[]
            {
                0, 1, 0
            }, SlopeScene.jumper.sideWidth, SlopeScene.jumper.sideWidth, 1, 10, 10 );
        mesh = builder.buildMesh( SlopeScene.jumpMaterial, null, false, false );
        // With depth test off and layer 63, the highest M3G layer, the marker draws after the hill
        // and stays visible. This needs buildMesh to give the appearance a CompositingMode;
        // otherwise this call throws.
        mesh.getAppearance( 0 ).getCompositingMode().setDepthTestEnable( false );
        mesh.getAppearance( 0 ).setLayer( 63 );
        SlopeScene.overlayGroup.addChild( mesh );

        // Same center construction as the inrun curve: the blade direction turned a quarter turn
        // and scaled to frameDepth gives the center offset from the tip. fenceBase is the circle's
        // lowest point, where this concave curve ends level.
        final float fenceX = SlopeScene.jumper.tipX - bandEndX;
        final float fenceY = SlopeScene.jumper.tipY - bandEndY;
        float fenceNX = -fenceY;
        float fenceNY = fenceX;

        final float fenceLen = (float)Math.sqrt( fenceNX * fenceNX + fenceNY * fenceNY );
        fenceNX /= fenceLen;
        fenceNY /= fenceLen;

        fenceNX *= SlopeScene.jumper.frameDepth;
        fenceNY *= SlopeScene.jumper.frameDepth;

        final float fenceHubX = fenceNX + SlopeScene.jumper.tipX;
        final float fenceHubY = fenceNY + SlopeScene.jumper.tipY;
        final float fenceBaseX = fenceHubX;
        final float fenceBaseY = fenceHubY - SlopeScene.jumper.frameDepth;

        final float[] a3p =
            {
                SlopeScene.jumper.tipX, SlopeScene.jumper.tipY, SlopeScene.jumper.posZ
            };
        final float[] a3p2 =
            {
                fenceBaseX, fenceBaseY, SlopeScene.jumper.posZ
            };
        final float[] a3normal =
            {
                0, 0, 1
            };
        // a_nDir 1, as on the inrun curve, so the normals point toward the center. The width goes
        // from sideWidth to tipWidth.
        final MeshBuilder fenceBuilder = SlopeScene.makeRampStrip( a3p, a3p2, SlopeScene.jumper.sideWidth, SlopeScene.jumper.tipWidth,
            fenceHubX, fenceHubY, SlopeScene.jumper.posZ, SlopeScene.jumper.frameDepth, SlopeScene.jumper.frameSegments, 1, 1, 10.0f );
        builder = SlopeScene.makeRampStripBack( a3p, a3p2, SlopeScene.jumper.sideWidth, SlopeScene.jumper.tipWidth, fenceHubX, fenceHubY,
            SlopeScene.jumper.posZ, SlopeScene.jumper.frameDepth, SlopeScene.jumper.frameSegments, SlopeScene.jumper.tipRampTop,
            SlopeScene.jumper.tipRampSpan, SlopeScene.jumper.tipRampDepth );

        mesh = builder.buildMesh( SlopeScene.bandMaterial( SlopeScene.jumper.edgeBand ), SlopeScene.loadBandTexture( SlopeScene.jumper.edgeBand ),
            true, true );
        SlopeScene.slopeGroup.addChild( mesh );

        builder = SlopeScene.makeRampStripFront( a3p, a3p2, SlopeScene.jumper.sideWidth, SlopeScene.jumper.tipWidth, fenceHubX, fenceHubY,
            SlopeScene.jumper.posZ, SlopeScene.jumper.frameDepth, SlopeScene.jumper.frameSegments, SlopeScene.jumper.tipRampTop,
            SlopeScene.jumper.tipRampSpan, SlopeScene.jumper.tipRampDepth );

        mesh = builder.buildMesh( SlopeScene.bandMaterial( SlopeScene.jumper.edgeBand ), SlopeScene.loadBandTexture( SlopeScene.jumper.edgeBand ),
            true, true );
        SlopeScene.slopeGroup.addChild( mesh );

        // endX and endY are the run-out point read by distanceFromFront and createFloorMesh.
        SlopeScene.jumper.endX = fenceBaseX + SlopeScene.jumper.overhang;
        SlopeScene.jumper.endY = fenceBaseY;
        final float[] from5 =
            {
                fenceBaseX, fenceBaseY, SlopeScene.jumper.posZ
            };
        final float[] to5 =
            {
                SlopeScene.jumper.endX, SlopeScene.jumper.endY, SlopeScene.jumper.posZ
            };
        final float portal[] =
            {
                0, 1, 0
            };
        // Flat run-out surface from fenceBase to endX facing up, with width going from tipWidth to
        // tipHeight.
        final MeshBuilder portalSlab = SlopeScene.makeSlab( from5, to5, portal, SlopeScene.jumper.tipWidth, SlopeScene.jumper.tipHeight, 10, 10 );

        // Banner walls along the run-out, sideSpan high, with texture extents 2 by 1.
        builder = SlopeScene.makeFrontFace( from5, to5, SlopeScene.jumper.tipWidth, SlopeScene.jumper.tipHeight, SlopeScene.jumper.sideSpan, 2.0f,
            1.0f );
        mesh = builder.buildMesh( SlopeScene.bannerMaterial, SlopeScene.bannerTexture, true, false );
        SlopeScene.slopeGroup.addChild( mesh );

        builder = SlopeScene.makeBackFace( from5, to5, SlopeScene.jumper.tipWidth, SlopeScene.jumper.tipHeight, SlopeScene.jumper.sideSpan, 2.0f,
            1.0f );
        mesh = builder.buildMesh( SlopeScene.bannerMaterial, SlopeScene.bannerTexture, true, false );
        SlopeScene.slopeGroup.addChild( mesh );

        if( Skoki3D.flashesEnabled )
        {
            // With flashes disabled, the previous crowdFlashes value is left as it was.
            SlopeScene.crowdFlashes = new Flags();
        }
        // One barrier per side, both spanning the run-out from fenceBase to endX: true puts it on
        // -Z and false on +Z.
        mesh = SlopeScene.createBarrierMesh( from5, to5, SlopeScene.jumper.tipWidth, SlopeScene.jumper.tipHeight, true );
        SlopeScene.overlayGroup.addChild( mesh );

        mesh = SlopeScene.createBarrierMesh( from5, to5, SlopeScene.jumper.tipWidth, SlopeScene.jumper.tipHeight, false );
        SlopeScene.overlayGroup.addChild( mesh );
        // Placed after endY is assigned above, because createFloorMesh reads jumper.endY.
        SlopeScene.floorMesh = SlopeScene.createFloorMesh();

        final float[] from3 =
            {
                fenceBaseX, fenceBaseY, SlopeScene.jumper.posZ
            };
        // Marker across the course where the outrun curve ends, 2 units long in X and drawn over
        // the hill the same way as the blade marker.
        builder = SlopeScene.makeSweptStrip( from3, new float[]
            {
                from3[0] + 2, from3[1], from3[2]
            }, new float[]
            {
                0, 0, 1
            }, new float[]
            {
                0, 1, 0
            }, SlopeScene.jumper.tipWidth, SlopeScene.jumper.tipWidth, 1, 10, 10 );
        mesh = builder.buildMesh( SlopeScene.sideMaterial, null, false, false );
        mesh.getAppearance( 0 ).getCompositingMode().setDepthTestEnable( false );
        mesh.getAppearance( 0 ).setLayer( 63 );
        SlopeScene.overlayGroup.addChild( mesh );

        /* the whole landing profile as one pickable surface */
        groundBuilder.append( bladeSlab );
        groundBuilder.append( fenceBuilder );
        groundBuilder.append( portalSlab );
        // pickDirection, probeDistance and the lower pickSurface query this mesh through
        // landingGroup, so computeLandingDistance lands on it.
        mesh = groundBuilder.buildMesh( SlopeScene.groundMaterial, null, false, false );
        SlopeScene.landingGroup.addChild( mesh );

        // End wall across the course at endX. It sweeps along Z over tipHeight centered on posZ,
        // and is sideSpan tall centered at endY + sideSpan/2, so its base sits on endY. Its normal
        // faces -X, back toward the hill, and it is split into postSegments pieces along Z.
        builder = SlopeScene.makeSweptStrip( new float[]
            {
                SlopeScene.jumper.endX, SlopeScene.jumper.endY + SlopeScene.jumper.sideSpan / 2, SlopeScene.jumper.posZ
                    - SlopeScene.jumper.tipHeight / 2
            }, new float[]
            {
                SlopeScene.jumper.endX, SlopeScene.jumper.endY + SlopeScene.jumper.sideSpan / 2, SlopeScene.jumper.posZ
                    + SlopeScene.jumper.tipHeight / 2
            }, new float[]
            {
                0, 1, 0
            }, new float[]
            {
                -1, 0, 0
            }, SlopeScene.jumper.sideSpan, SlopeScene.jumper.sideSpan, SlopeScene.jumper.postSegments, 1.0f, 1.0f );

        mesh = builder.buildMesh( SlopeScene.bannerMaterial, SlopeScene.bannerTexture, true, false );
        SlopeScene.slopeGroup.addChild( mesh );
    }

    /**
     * Returns one quad of four vertices: two at from spread a_startWidth across Z, and two at to
     * spread a_endWidth. Every vertex gets the normal dir. U runs 0 to a_texU from from to to and
     * V runs 0 to a_texV across, so extents above 1 tile the texture. Example: from (0,0,0) to
     * (10,0,0) with widths 4 and 2 gives Z ±2 at X 0 and ±1 at X 10.
     */
    private static final MeshBuilder makeSlab( float[] from, float[] to, float[] dir, float a_startWidth, float a_endWidth, float a_texU, float a_texV )
    {
        MeshBuilder builder = new MeshBuilder();
        /* pplus */
        builder.addPosition( from[0], from[1], from[2] + a_startWidth / 2 );
        builder.addPosition( from[0], from[1], from[2] - a_startWidth / 2 );
        builder.addNormal( dir[0], dir[1], dir[2] );
        builder.addNormal( dir[0], dir[1], dir[2] );
        builder.addTexCoord( 0, 0 );
        builder.addTexCoord( 0, a_texV );

        /* minus */
        builder.addPosition( to[0], to[1], to[2] + a_endWidth / 2 );
        builder.addPosition( to[0], to[1], to[2] - a_endWidth / 2 );
        builder.addNormal( dir[0], dir[1], dir[2] );
        builder.addNormal( dir[0], dir[1], dir[2] );
        builder.addTexCoord( a_texU, 0 );
        builder.addTexCoord( a_texU, a_texV );
        return builder;
    }

    /**
     * Returns an upright quad on the +Z side: its bottom edge joins from and to at Z + width/2,
     * and its top edge is a_length higher in Y. The normal is +Z. V goes from a_texV at the bottom
     * to 0 at the top, and U from 0 at from to a_texU at to; a_texU1 holds a_texV and a_texU3
     * holds a_texU.
     */
    private static final MeshBuilder makeFrontFace( final float[] from, final float[] to, final float a_startWidth, final float a_endWidth,
        final float a_length, final float a_texU, final float a_texV )
    {
        MeshBuilder builder = new MeshBuilder();
        float a_texU1 = a_texV;
        float a_texU2 = 0;
        float a_texU3 = a_texU;

        float[] normal =
            {
                0, 0, 1
            };

        /* pplus */
        builder.addPosition( from[0], from[1], from[2] + a_startWidth / 2 );
        builder.addPosition( from[0], from[1] + a_length, from[2] + a_startWidth / 2 );

        builder.addNormal( normal[0], normal[1], normal[2] );
        builder.addNormal( normal[0], normal[1], normal[2] );
        builder.addTexCoord( 0, a_texU1 );
        builder.addTexCoord( 0, a_texU2 );

        /* minus */
        builder.addPosition( to[0], to[1] , to[2] + a_endWidth / 2 );
        builder.addPosition( to[0], to[1] + a_length , to[2] + a_endWidth / 2 );

        builder.addNormal( normal[0], normal[1], normal[2] );
        builder.addNormal( normal[0], normal[1], normal[2] );
        builder.addTexCoord( a_texU3, a_texU1 );
        builder.addTexCoord( a_texU3, a_texU2 );
        return builder;
    }

    /**
     * Mirror of makeFrontFace on the -Z side at Z - width/2, with normal -Z and the same texture
     * layout.
     */
    private static final MeshBuilder makeBackFace( final float[] from, final float[] to, final float a_startWidth, final float a_endWidth,
        final float a_length, final float a_texU, final float a_texV )
    {
        MeshBuilder builder = new MeshBuilder();
        float a_texU1 = a_texV;
        float a_texU2 = 0;
        float a_texU3 = a_texU;

        float[] normal =
            {
                0, 0, -1
            };

        /* pplus */
        builder.addPosition( from[0], from[1], from[2] - a_startWidth / 2 );
        builder.addPosition( from[0], from[1] + a_length, from[2] - a_startWidth / 2 );

        builder.addNormal( normal[0], normal[1], normal[2] );
        builder.addNormal( normal[0], normal[1], normal[2] );
        builder.addTexCoord( 0, a_texU1 );
        builder.addTexCoord( 0, a_texU2 );

        /* minus */
        builder.addPosition( to[0], to[1] , to[2] - a_endWidth / 2 );
        builder.addPosition( to[0], to[1]+ a_length, to[2] - a_endWidth / 2 );

        builder.addNormal( normal[0], normal[1], normal[2] );
        builder.addNormal( normal[0], normal[1], normal[2] );
        builder.addTexCoord( a_texU3, a_texU1 );
        builder.addTexCoord( a_texU3, a_texU2 );
        return builder;
    }

    /**
     * Returns a strip of 2*(a_segments+1) vertices along a circular arc. It steps from from to to
     * in a_segments equal parts along the straight chord, then moves each point along its line
     * from the hub to exactly a_dist, so from and to should already lie on that circle. The width
     * across Z changes linearly from a_startWidth to a_endWidth. a_height and a_w are the V and U
     * texture extents, and a_nDir 1 points the normals toward the hub while -1 points them away.
     * a_segments must be at least 1 and from must differ from to, or the divisions produce NaN or
     * infinity.
     */
    private static final MeshBuilder makeRampStrip( final float[] from, final float[] to, final float a_startWidth, final float a_endWidth,
        final float a_hubX, final float a_hubY, final float a_hubZ, final float a_dist, int a_segments, final float a_nDir, final float a_height,
        final float a_w )
    {
        final MeshBuilder builder = new MeshBuilder();

        float a_curWidth = a_startWidth;
        float a_strideX = to[0] - from[0];
        float a_strideY = to[1] - from[1];

        float a_strideZ = to[2] - from[2];
        final float a_strideL = (float)Math.sqrt( a_strideX * a_strideX + a_strideY * a_strideY + a_strideZ * a_strideZ );

        // Normalizing and then scaling by length over a_segments amounts to dividing the chord by
        // a_segments.
        a_strideX = a_strideX / a_strideL;
        a_strideY = a_strideY / a_strideL;
        a_strideZ = a_strideZ / a_strideL;

        a_strideX = a_strideX * (a_strideL / a_segments);
        a_strideY = a_strideY * (a_strideL / a_segments);
        a_strideZ = a_strideZ * (a_strideL / a_segments);

        float finalX = from[0];
        float finalY = from[1];

        float finalZ = from[2];

        float dX = (a_endWidth - a_startWidth) / a_segments;

        /* points on a circular arc around the hub */
        for( int i = 0; i <= a_segments; ++i )
        {
            // Example: hub (0,0), a_dist 10, from (10,0), to (0,-10) and 2 segments. The middle
            // chord point (5,-5) lies 7.07 from the hub and is pushed out to (7.07,-7.07).
            finalX = from[0] + a_strideX * i;
            finalY = from[1] + a_strideY * i;
            finalZ = from[2] + a_strideZ * i;

            float a_normX = finalX - a_hubX;
            float a_normY = finalY - a_hubY;
            float a_normZ = finalZ - a_hubZ;

            final float a_normL = (float)Math.sqrt( a_normX * a_normX + a_normY * a_normY + a_normZ * a_normZ );

            a_normX = a_normX / a_normL;
            a_normY = a_normY / a_normL;
            a_normZ = a_normZ / a_normL;

            builder.addNormal( -a_normX * a_nDir, -a_normY * a_nDir, -a_normZ * a_nDir );
            builder.addNormal( -a_normX * a_nDir, -a_normY * a_nDir, -a_normZ * a_nDir );

            float a_posX = a_hubX + a_normX * a_dist;
            float a_posY = a_hubY + a_normY * a_dist;
            // Z comes from the chord and not from the hub, so it stays linear between from and to.
            float a_posZ = from[2] + a_strideZ * i;
            builder.addPosition( a_posX, a_posY, a_posZ + a_curWidth / 2 );

            builder.addPosition( a_posX, a_posY, a_posZ - a_curWidth / 2 );

            // U reaches a_w at the last vertex pair.
            float a_texU = a_w / a_segments;

            builder.addTexCoord( a_texU * i, 0 );
            builder.addTexCoord( a_texU * i, a_height );

            a_curWidth += dX;
        }

        return builder;
    }

    /**
     * Uses the same arc as makeRampStrip but builds an upright wall on the +Z side. Each arc point
     * gives a bottom vertex and one a_height above it, both at Z + width/2 with normal +Z. V is d
     * at the bottom and 0 at the top, and U goes from 0 to a_w. The same limits on a_segments and
     * from/to apply.
     */
    private static final MeshBuilder makeRampStripBack( final float[] from, final float[] to, final float a_startWidth, final float a_endWidth,
        final float a_hubX, final float a_hubY, final float a_hubZ, final float a_dist, int a_segments, final float a_height, final float a_w,
        final float d )
    {
        final MeshBuilder builder = new MeshBuilder();

        float a_curWidth = a_startWidth;
        float a_strideX = to[0] - from[0];
        float a_strideY = to[1] - from[1];
        float a_strideZ = to[2] - from[2];
        final float a_strideL = (float)Math.sqrt( a_strideX * a_strideX + a_strideY * a_strideY + a_strideZ * a_strideZ );

        a_strideX = a_strideX / a_strideL;
        a_strideY = a_strideY / a_strideL;
        a_strideZ = a_strideZ / a_strideL;

        a_strideX = a_strideX * (a_strideL / a_segments);
        a_strideY = a_strideY * (a_strideL / a_segments);
        a_strideZ = a_strideZ * (a_strideL / a_segments);

        float finalX = from[0];
        float finalY = from[1];
        float finalZ = from[2];

        float dX = (a_endWidth - a_startWidth) / a_segments;

        for( int i = 0; i <= a_segments; ++i )
        {
            finalX = from[0] + a_strideX * i;
            finalY = from[1] + a_strideY * i;
            finalZ = from[2] + a_strideZ * i;

            float a_normX = finalX - a_hubX;
            float a_normY = finalY - a_hubY;
            float a_normZ = finalZ - a_hubZ;
            final float a_normL = (float)Math.sqrt( a_normX * a_normX + a_normY * a_normY + a_normZ * a_normZ );

            a_normX = a_normX / a_normL;
            a_normY = a_normY / a_normL;
            a_normZ = a_normZ / a_normL;

            builder.addNormal( 0, 0, 1 );
            builder.addNormal( 0, 0, 1 );

            float a_posX = a_hubX + a_normX * a_dist;
            float a_posY = a_hubY + a_normY * a_dist;
            float a_posZ = from[2] + a_strideZ * i;
            builder.addPosition( a_posX, a_posY, a_posZ + a_curWidth / 2 );
            builder.addPosition( a_posX, a_posY + a_height, a_posZ + a_curWidth / 2 );

            float a_texU = a_w / a_segments;

            builder.addTexCoord( a_texU * i, d );
            builder.addTexCoord( a_texU * i, 0 );

            a_curWidth += dX;
        }

        return builder;
    }

    /**
     * The -Z counterpart of makeRampStripBack: vertices at Z - width/2 with normal -Z, on the same
     * arc and with the same texture layout.
     */
    private static final MeshBuilder makeRampStripFront( final float[] from, final float[] to, final float a_startWidth, final float a_endWidth,
        final float a_hubX, final float a_hubY, final float a_hubZ, final float a_dist, int a_segments, final float a_height, final float a_w,
        final float a_d )
    {
        final MeshBuilder builder = new MeshBuilder();

        float a_curWidth = a_startWidth;
        float a_strideX = to[0] - from[0];
        float a_strideY = to[1] - from[1];
        float a_strideZ = to[2] - from[2];
        final float a_strideL = (float)Math.sqrt( a_strideX * a_strideX + a_strideY * a_strideY + a_strideZ * a_strideZ );

        a_strideX = a_strideX / a_strideL;
        a_strideY = a_strideY / a_strideL;
        a_strideZ = a_strideZ / a_strideL;

        a_strideX = a_strideX * (a_strideL / a_segments);
        a_strideY = a_strideY * (a_strideL / a_segments);
        a_strideZ = a_strideZ * (a_strideL / a_segments);

        float finalX = from[0];
        float finalY = from[1];
        float finalZ = from[2];

        float dX = (a_endWidth - a_startWidth) / a_segments;

        for( int i = 0; i <= a_segments; ++i )
        {
            finalX = from[0] + a_strideX * i;
            finalY = from[1] + a_strideY * i;
            finalZ = from[2] + a_strideZ * i;

            float a_normX = finalX - a_hubX;
            float a_normY = finalY - a_hubY;
            final float a_normZ = finalZ - a_hubZ;
            final float a_normL = (float)Math.sqrt( a_normX * a_normX + a_normY * a_normY + a_normZ * a_normZ );

            a_normX = a_normX / a_normL;
            a_normY = a_normY / a_normL;

            builder.addNormal( 0, 0, -1 );
            builder.addNormal( 0, 0, -1 );

            float a_posX = a_hubX + a_normX * a_dist;
            float a_posY = a_hubY + a_normY * a_dist;
            float a_posZ = from[2] + a_strideZ * i;
            builder.addPosition( a_posX, a_posY, a_posZ - a_curWidth / 2 );

            builder.addPosition( a_posX, a_posY + a_height, a_posZ - a_curWidth / 2 );

            float a_texU = a_w / a_segments;

            builder.addTexCoord( a_texU * i, a_d );
            builder.addTexCoord( a_texU * i, 0 );

            a_curWidth += dX;
        }
        return builder;
    }

    /**
     * Returns an upright quad hanging down by height from post, width wide across Z, with normal
     * +Z. U is 1 at the -Z edge and 0 at the +Z edge, and V is 0 at the top and 1 at the bottom,
     * so the texture is mapped exactly once.
     */
    private static final MeshBuilder makePost( final float[] post, final float height, final float width )
    {
        final MeshBuilder builder = new MeshBuilder();

        final float[] normal =
            {
                0, 0, 1
            };

        float a_texU = 1;

        /* pplus */
        builder.addPosition( post[0], post[1], post[2] - width / 2 );
        builder.addPosition( post[0], post[1], post[2] + width / 2 );
        builder.addNormal( normal[0], normal[1], normal[2] );
        builder.addNormal( normal[0], normal[1], normal[2] );
        builder.addTexCoord( a_texU, 0 );
        builder.addTexCoord( 0, 0 );

        /* minus */
        builder.addPosition( post[0], post[1] - height, post[2] - width / 2 );
        builder.addPosition( post[0], post[1] - height, post[2] + width / 2 );
        builder.addNormal( normal[0], normal[1], normal[2] );
        builder.addNormal( normal[0], normal[1], normal[2] );
        builder.addTexCoord( a_texU, 1 );
        builder.addTexCoord( 0, 1 );
        return builder;
    }

    /**
     * Returns a strip that steps from from to to in a_segments equal parts. At each step it places
     * two vertices a_curWidth/2 either side along sweepNormal, both with normal rampNormal. The
     * width changes linearly from a_startWidth to a_endWidth; U goes 0 to a_w and V 0 to a_h.
     * sweepNormal must be unit length for the width to come out exact, as it is in every call in
     * this class. Example: from (x,y,z) to (x+1,y,z) with sweepNormal (0,0,1), width 8 and one
     * segment gives (x,y,z±4) and then (x+1,y,z±4).
     */
    private static final MeshBuilder makeSweptStrip( final float[] from, final float[] to, final float[] sweepNormal,
        final float[] rampNormal, final float a_startWidth, final float a_endWidth, int a_segments, final float a_w,
        final float a_h )
    {
        final MeshBuilder builder = new MeshBuilder();

        float a_curWidth = a_startWidth;
        float a_strideX = to[0] - from[0];
        float a_strideY = to[1] - from[1];
        float a_strideZ = to[2] - from[2];
        final float a_strideL = (float)Math.sqrt( a_strideX * a_strideX + a_strideY * a_strideY + a_strideZ * a_strideZ );

        a_strideX = a_strideX / a_segments;
        a_strideY = a_strideY / a_segments;
        a_strideZ = a_strideZ / a_segments;

        float dX = (a_endWidth - a_startWidth) / a_segments;

        float x = from[0];
        float y = from[1];
        float z = from[2];

        for( int i = 0; i <= a_segments; ++i )
        {

            builder.addPosition( x + sweepNormal[0] * a_curWidth / 2, y + sweepNormal[1] * a_curWidth / 2, z + sweepNormal[2] * a_curWidth / 2 );
            builder.addPosition( x - sweepNormal[0] * a_curWidth / 2, y - sweepNormal[1] * a_curWidth / 2, z - sweepNormal[2] * a_curWidth / 2 );

            builder.addNormal( rampNormal[0], rampNormal[1], rampNormal[2] );
            builder.addNormal( rampNormal[0], rampNormal[1], rampNormal[2] );

            float a_texU = a_w / a_segments;

            builder.addTexCoord( a_texU * i, 0 );
            builder.addTexCoord( a_texU * i, a_h );

            x += a_strideX;
            y += a_strideY;
            z += a_strideZ;

            a_curWidth += dX;
        }
        return builder;
    }

    /**
     * Converts an X position into a landing distance on the grid: the fraction of the way from
     * landingX to tipX, times gridCount, reduced to half steps. A fractional part above 0.5 gives
     * the whole part plus 0.5; anything else gives the whole part. Example: gridCount 120 and a
     * point 0.505 of the way give 60.6, returned as 60.5, while exactly 60.5 returns 60. tipX must
     * differ from landingX.
     */
    public static final float snapToGrid( final float x, final float y )
    {
        final float d = ((x - SlopeScene.jumper.landingX) / (SlopeScene.jumper.tipX - SlopeScene.jumper.landingX));
        // The int cast truncates toward zero, so points before landingX give values at or below
        // zero with no half steps: -2.7 returns -2.
        final int ri = (int)(d * SlopeScene.jumper.gridCount);
        if( d * SlopeScene.jumper.gridCount - ri > 0.5f )
        {
            return ri + 0.5f;
        }
        return ri;
    }

    /**
     * Finds the surface straight below the point (a_x, a_y), or above it if nothing is below. It
     * searches inrunGroup when a_Upper is true and landingGroup otherwise. Each ray starts 10
     * above a_y with a 20-unit direction; the code treats the pick distance as a multiple of that
     * direction, so distance*20 converts it to units. Example: a_y 50 with the surface at 45 gives
     * start 60, distance 0.75 and result 60 - 15 = 45. On a miss it returns false and leaves a_out
     * and a_normal unchanged.
     */
    public static final boolean pickSurface( final float[] a_out, final float[] a_normal, final float a_x, final float a_y,
        final boolean a_Upper )
    {
        boolean a_hit = false;
        int i = 0;
        float distance = 0.0f;
        float scale = 1.0f;
        if( a_Upper )
        {
            if( !(a_hit = (SlopeScene.inrunGroup.pick( -1, a_x, a_y + 10, SlopeScene.jumper.posZ, 0.0f, -20.0f, 0.0f, pickResult )) ) )
            {
                // The second cast goes upward from the same start, so it finds only surfaces more
                // than 10 above a_y.
                if( (a_hit = (SlopeScene.inrunGroup.pick( -1, a_x, a_y + 10, SlopeScene.jumper.posZ, 0.0f, -1 * -20.0f, 0.0f, pickResult )) ) )
                {
                    scale *= -1.0f;
                    i = 1;
                }
            }
        }
        else if( !(a_hit = (SlopeScene.landingGroup.pick( -1, a_x, a_y + 10, SlopeScene.jumper.posZ, 0.0f, -20.0f, 0.0f, pickResult )) ) )
        {
            if( (a_hit = (SlopeScene.landingGroup.pick( -1, a_x, a_y + 10, SlopeScene.jumper.posZ, 0.0f, -1 * -20.0f, 0.0f, pickResult )) ) )
            {
                scale *= -1.0f;
                i = 1;
            }
        }
        if( a_hit )
        {
            distance = pickResult.getDistance();
            a_out[0] = a_x;
            if( i == 0 )
            {
                a_out[1] = a_y + 10 - distance * 20f;
            }
            else
            {
                a_out[1] = a_y + 10 + distance * 20;
            }
            a_out[2] = SlopeScene.jumper.posZ;
            a_normal[0] = pickResult.getNormalX();
            a_normal[1] = pickResult.getNormalY();
            a_normal[2] = pickResult.getNormalZ();
            // For an upward hit, only the X component of the normal is negated; Y and Z are kept
            // as picked.
            if( i == 1 )
            {
                a_normal[0] = a_normal[0] * scale;
            }
            return true;
        }
        return false;
    }

    /**
     * Tests whether the step from (a_fromX, a_fromY) to (a_x, a_y) crosses the landing surface.
     * The pick direction is the whole step, so a distance from 0 to 1 means a crossing within the
     * step, and the hit point is from + distance*step. A hit beyond 1 lies past (a_x, a_y) and is
     * ignored. Returns 0 with a_out and a_normal filled, or -1 with them unchanged.
     */
    public static final int pickDirection( final float[] a_out, final float[] a_normal, final float a_x, final float a_y, final float a_fromX,
        final float a_fromY )
    {
        final float resultX = a_x - a_fromX;
        final float resultY = a_y - a_fromY;
        final float resultL = (float)Math.sqrt( resultX * resultX + resultY * resultY );
        boolean a_hit = false;
        float distance = 0.0f;
        if( (a_hit = (SlopeScene.landingGroup.pick( -1, a_fromX, a_fromY, SlopeScene.jumper.posZ, resultX, resultY, 0.0f, pickResult )) ) )
        {
            distance = pickResult.getDistance();
            if( distance <= 1.0f )
            {
                a_out[0] = a_fromX + distance * resultX;
                a_out[1] = a_fromY + distance * resultY;
                a_out[2] = SlopeScene.jumper.posZ;
                a_normal[0] = pickResult.getNormalX();
                a_normal[1] = pickResult.getNormalY();
                a_normal[2] = pickResult.getNormalZ();
                return 0;
            }
        }
        return -1;
    }

    /**
     * Casts straight down from (a_x, a_y) with a unit direction, so the returned distance is the
     * height above the landing surface in world units. Example: a point at Y 30 over the surface
     * at Y 22 returns 8. Returns -1 when nothing is below.
     */
    public static final float probeDistance( final float a_x, final float a_y )
    {
        final boolean a_hit = SlopeScene.landingGroup.pick( -1, a_x, a_y, SlopeScene.jumper.posZ, 0.0f, -1.0f, 0.0f, pickResult );
        if( a_hit )
        {
            return pickResult.getDistance();
        }
        return -1.0f;
    }

    /**
     * Positive while jumperEndX is short of the run-out end, zero at it and negative past it.
     * Example: endX 300 and jumperEndX 280 give 20.
     */
    public static final float distanceFromFront( final float jumperEndX )
    {
        return SlopeScene.jumper.endX - jumperEndX;
    }

    /**
     * Loads the textures first, because poleMaterial and bannerMaterial depend on whether
     * startBoardTexture and bannerTexture loaded: white if they did, a fixed color pair if not.
     */
    public static final void initMaterials()
    {
        SlopeScene.loadTextures();
        SlopeScene.groundMaterial = makeMaterial( 0xFFFFFFFF, 0xFFFFFFFF );
        SlopeScene.makeMaterial( 0xFFFFFFFF, 0xFFFFFFFF );
        SlopeScene.sideMaterial = SlopeScene.makeMaterial( 0xFF5050FF, 0xFF808080 );
        SlopeScene.jumpMaterial = SlopeScene.makeMaterial( 0xFFFF5050, 0xFF808080 );
        SlopeScene.trackMaterial = SlopeScene.makeMaterial( 0xFF804000, 0xFFFFFFFF );
        // The glass and frame colors carry 0x40 in the alpha byte instead of 0xFF.
        SlopeScene.glassMaterial = SlopeScene.makeMaterial( 0x40FFFFFF, 0x40FFFFFF );
        SlopeScene.frameMaterial = SlopeScene.makeMaterial( 0x40808080, 0x40808080 );
        if( SlopeScene.startBoardTexture != null )
        {
            SlopeScene.poleMaterial = SlopeScene.makeMaterial( 0xFFFFFFFF, 0xFFFFFFFF );
        }
        else
        {
            SlopeScene.poleMaterial = SlopeScene.makeMaterial( 0xFFC0F0C0, 0xFFE0F0E0 );
        }
        if( SlopeScene.bannerTexture != null )
        {
            SlopeScene.bannerMaterial = SlopeScene.makeMaterial( 0xFFFFFFFF, 0xFFFFFFFF );
        }
        else
        {
            SlopeScene.bannerMaterial = SlopeScene.makeMaterial( 0xFF804000, 0xFF804000 );
        }
    }

    /**
     * 1024 and 2048 are the M3G Material.AMBIENT and Material.DIFFUSE selectors, so the first
     * argument becomes the ambient color and the second the diffuse color, both as ARGB.
     * shadeColor reads them back through the same selectors.
     */
    private static final Material makeMaterial( final int a_ambientColor, final int a_diffuseColor )
    {
        final Material material = new Material();
        material.setColor( 1024, a_ambientColor );
        material.setColor( 2048, a_diffuseColor );
        return material;
    }

    /**
     * Returns null instead of throwing when the resource is missing or cannot become a texture.
     * M3G's Texture2D also rejects images whose sides are not powers of two, and that exception is
     * caught the same way.
     */
    public static final Texture2D loadTexture( final String a_path )
    {
        try
        {
            final Image img = Image.createImage( a_path );
            final Texture2D texture = new Texture2D( new Image2D( Image2D.RGBA, img ) );
            return texture;
        }
        catch( final Exception e )
        {
            return null;
        }
    }

    /**
     * Loads only textures that are still null, so those kept by resetAll are reused. With textures
     * disabled nothing is loaded and the fields keep what they held. postTexture is set again on
     * every call.
     */
    private static final void loadTextures()
    {
        if( Skoki3D.texturesEnabled )
        {
            if( SlopeScene.treeTexture == null )
            {
                SlopeScene.treeTexture = SlopeScene.loadTexture( "/tree.png" );
            }
            if( SlopeScene.bannerTexture == null )
            {
                SlopeScene.bannerTexture = SlopeScene.loadTexture( "/bandBanners.png" );
            }
            if( SlopeScene.startBoardTexture == null )
            {
                SlopeScene.startBoardTexture = SlopeScene.loadTexture( "/startBillboard.png" );
            }
            if( SlopeScene.cheerTexture == null )
            {
                SlopeScene.cheerTexture = SlopeScene.loadTexture( "/cheer.png" );
            }
            if( SlopeScene.woodTexture == null )
            {
                SlopeScene.woodTexture = SlopeScene.loadTexture( "/band_wood.png" );
            }
        }
        if( Skoki3D.nokiaDevice || OptionsMenu.minGraphics )
        {
            // postTexture becomes the wood texture here, or null if that never loaded.
            SlopeScene.postTexture = SlopeScene.woodTexture;
            return;
        }
        // Indexes hillKeys with hillIndex, which must already hold a valid index here; the initial
        // -1 would throw.
        SlopeScene.postTexture = SlopeScene.renderLabel( Labels.getLabel( BestResultsMenu.hillKeys[SlopeScene.hillIndex] ), 0xFFE0FFD0 );
    }

    /**
     * Draws str into a 128 by 32 image, a power-of-two size that Texture2D accepts, and returns it
     * as an RGB texture. The background is a fixed fill, and a_bgColor is used as the text color.
     * Anchor 17 is HCENTER | TOP, so the text is centered at x 64 with its top at (32 - height) /
     * 2. Text wider than 128 pixels is cut off at the image edges.
     */
    private static final Texture2D renderLabel( final String str, final int a_bgColor )
    {
        int textPosX = 0;
        int textPosY = 0;
        final int textHeight = FontSizes.getHeaderFont().getHeight();
        final int textLength = FontSizes.getHeaderFont().stringWidth( str );
        final Image img = Image.createImage( 128, 32 );
        final Graphics gc = img.getGraphics();
        // Graphics.setColor ignores the top byte, so only the low 24 bits of these colors count.
        gc.setColor( 0xFF504030 );
        gc.fillRect( 0, 0, 128, 32 );
        gc.setColor( a_bgColor );
        gc.drawString( str, 128 / 2, (32 - textHeight) / 2, 17 );
        return new Texture2D( new Image2D( Image2D.RGB, img ) );
    }

    /**
     * Computes a lit RGB color for a_normal under the fixed light and writes it into
     * a_color[0..2]. Each channel is max(0, normal · lightDirection) * 255 * diffuse + 160 *
     * ambient, capped at 255. A null material gives one fixed color instead.
     */
    public static final void shadeColor( float[] a_normal, Material a_material, byte[] a_color )
    {
        if( a_material == null )
        {
            a_color[0] = (byte)0xFF;
            a_color[1] = (byte)0xC8;
            a_color[2] = (byte)0x00;
            return;
        }
        // The channels come from the ARGB colors set by makeMaterial, scaled to 0..1; the alpha
        // byte is not used.
        diffuseColor[0] = ((a_material.getColor( 2048 ) >> 16) & 0xFF) / 255.0f;
        diffuseColor[1] = ((a_material.getColor( 2048 ) >> 8) & 0xFF) / 255.0f;
        diffuseColor[2] = (a_material.getColor( 2048 ) & 0xFF) / 255.0f;

        ambientColor[0] = ((a_material.getColor( 1024 ) >> 16) & 0xFF) / 255.0f;
        ambientColor[1] = ((a_material.getColor( 1024 ) >> 8) & 0xFF) / 255.0f;
        ambientColor[2] = (a_material.getColor( 1024 ) & 0xFF) / 255.0f;

        float a_dot = (a_normal[0] * lightDirection[0] + a_normal[1] * lightDirection[1] + a_normal[2] * lightDirection[2]);
        if( a_dot < 0 )
        {
            a_dot = 0;
        }
        // Example: for a white material with normal (0,1,0), the dot product is 0.4, so 0.4*255 +
        // 160 = 262, capped to 255. For normal (0,0,-1) the dot product of -0.5 is clamped to 0,
        // leaving 160.
        float red = a_dot * lightColor[0] * diffuseColor[0] + ambientLight[0] * ambientColor[0];
        float green = a_dot * lightColor[1] * diffuseColor[1] + ambientLight[1] * ambientColor[1];
        float blue = a_dot * lightColor[2] * diffuseColor[2] + ambientLight[2] * ambientColor[2];

        if( red > 255 )
        {
            red = 255;
        }
        if( green > 255 )
        {
            green = 255;
        }
        if( blue > 255 )
        {
            blue = 255;
        }
        // The byte cast keeps the low 8 bits, so 160 is stored as -96 and reads back as 160 once
        // masked with 0xFF.
        a_color[0] = (byte)red;
        a_color[1] = (byte)green;
        a_color[2] = (byte)blue;
    }

    /**
     * Simulates the flight and returns the grid distance at which it first meets the landing
     * surface, or -1 if it has not landed within 199 steps. a_theta is the launch angle from
     * horizontal and a_impulse the launch speed. Each step lasts 0.1 time units under a gravity of
     * 9.81.
     */
    protected static final float computeLandingDistance( final float a_theta, final float a_impulse )
    {
        int a_t = 1;
        // The start is 2 units in +X from the post top (x3, y3) that buildScene placed.
        float x = SlopeScene.jumper.landingX + 2.0f;
        float y = SlopeScene.jumper.landingY + SlopeScene.jumper.postHeight;
        float a_xSpeed = a_impulse * (float)Math.cos( a_theta );
        float a_ySpeed = a_impulse * (float)Math.sin( a_theta );
        final float g = 9.81f;
        /* step the ballistic flight until it crosses the landing surface */
        while( a_t < 200 )
        {
            // The position change uses v*dt - g*dt²/2, which is exact for constant gravity over
            // the step. Example: a_impulse 25 and a_theta 0 give a first step of 2.5 in X and
            // -0.049 in Y, after which the Y speed is -0.981.
            float ddX = (a_xSpeed * 0.1f);
            float ddY = (a_ySpeed * 0.1f - (g * 0.1f * 0.1f / 2));
            float prevX = x;
            float prevY = y;
            x = x + ddX;
            y = y + ddY;
            a_ySpeed = a_ySpeed - g * 0.1f;
            // Testing the whole segment from the previous point means a surface crossed between
            // two samples is still found, and hitPoint receives the exact crossing.
            int a_hit = SlopeScene.pickDirection( hitPoint, hitNormal, x, y, prevX, prevY );
            if( a_hit != -1 )
            {
                return SlopeScene.snapToGrid( hitPoint[0], hitPoint[1] );
            }
            ++a_t;
        }
        // Reached after a_t hits 200, that is 199 steps or 19.9 time units without a crossing.
        return -1.0f;
    }

}
