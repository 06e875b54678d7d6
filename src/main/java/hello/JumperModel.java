/*
 * Holds up to six jumper poses loaded from M3G files and shows one at a time, the pose chosen by
 * jumperIndex, drawn in immediate mode through renderJumper. Every pose shares one texture: either
 * the base PNG or a 128x128 atlas on which setSkin paints five patches from a sheet over the base
 * image. A shared billboard mesh acts as the shadow: pickGround casts a ray down onto the inrun or
 * landing group to place it, and setJumperIndex swaps its texture to match the pose. loadModels
 * must succeed first, since the other methods index the loaded poses and use the shadow mesh.
 */
package hello;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;

public final class JumperModel
{
    /**
     * When false, loadModels builds no shadow textures or mesh, and setRendering, renderShadow and
     * pickGround skip all shadow work.
     */
    public static boolean useShadow = true;
    /**
     * Index into jumpers of the pose that is shown, moved, oriented and rendered.
     */
    private int jumperIndex = 0;
    private Vector jumpers = new Vector();
    public Vector eventQueue = new Vector();
    private static Image jumperTextureImage = null;
    private static Image atlasImage = null;
    private static Image skinPatchesImage = null;
    private static Mesh shadowMesh = null;
    private Texture2D currentTexture = null;
    /**
     * Per-pose shadow textures; loadModels fills slots 0 to 3, which are the only values
     * textureIndexMap holds.
     */
    private Texture2D[] shadowTextures = new Texture2D[6];
    /**
     * Maps a pose index to its shadowTextures slot, so pose 0 uses slot 2 and pose 5 uses slot 3.
     */
    private int[] textureIndexMap = { 2, 2, 0, 1, 1, 3 };
    /**
     * Per-pose shifts added to the shadow's x in renderShadow; pose 3 moves it 7 units.
     */
    private float[] shadowOffsetX = { 0.0F, 0.0F, 0.0F, 7.0F, 0.0F, 0.0F };
    /**
     * Per-pose shifts added to the shadow's z in renderShadow.
     */
    private float[] shadowOffsetZ = { 0.0F, 1.0F, 0.0F, 1.0F, 0.0F, 5.0F };
    /**
     * One row per skin, giving sheet patch indices for head, torso, arms, legs and feet in
     * drawSkinPatches order; setSkin indexes it by skin, so skins run from 0 to 4.
     */
    private static final int[][] patchTable = { { 0, 0, 0, 2, 4 }, { 1, 1, 1, 2, 4 }, { 3, 3, 3, 2, 4 }, { 5, 5, 5, 2, 4 }, { 0, 0, 0, 1, 4 } };
    /**
     * Carries the outgoing pose's transform over to the incoming one in setJumperIndex.
     */
    private Transform jumperTransform = new Transform();
    private float[] translation = new float[3];
    /**
     * Row-major 4x4 matrix that orientJumper fills before Transform.set.
     */
    private float[] matrixBuffer = new float[16];
    private Transform matrixTransform = new Transform();
    Transform compositeTransform = new Transform();

    /**
     * Shared result holder for pickGround's ray casts, overwritten by each pick.
     */
    private static RayIntersection rayHit = new RayIntersection();
    /**
     * Last ground point found by pickGround; renderShadow draws the shadow there until a later hit
     * replaces it.
     */
    float[] shadowPosition = new float[3];

    public JumperModel() {
    }

    /**
     * Returns false on the first exception, such as a missing resource or a file whose first root
     * object is not a World; poses loaded before it stay in the list.
     */
    public final boolean loadModels()
    {
       CompositingMode cm = new CompositingMode();

        Object3D texToDispose = null;

        try
        {
            World world;

            for (int i = 0; i < 6; ++i) {
                String path = "/jumper_" + (i + 1) + ".m3g";
                Object3D[] loaded = Loader.load(path);
                world = (World)loaded[0];
                // Worlds without an object of user ID 101 add no pose, which shifts the indices of
                // all later poses.
                Object3D jumper = world.find(101);
                if(jumper != null) {
                    Node node = (Node) jumper;
                    // The 0.06 scale sits in the node's scale component, which the transforms set
                    // later do not replace.
                    node.setScale(0.06f, 0.06f, 0.06f);
                    // The pose is kept on its own, outside its world, and renderJumper draws it
                    // directly.
                    world.removeChild(node);
                    jumpers.addElement(jumper);
                }
            }

            // Loading the PNG through the M3G Loader yields an Image2D, which becomes the one
            // texture set on all poses.
            Object3D[] texturedObjects = Loader.load("/jumperTexture.png");

            Texture2D texture = new Texture2D((Image2D) texturedObjects[0]);

            applyTexture(texture);

            if (JumperModel.useShadow) {
                shadowTextures[0] = SlopeScene.loadTexture("/shadow.png");
                shadowTextures[1] = SlopeScene.loadTexture("/shadow2.png");
                shadowTextures[2] = SlopeScene.loadTexture("/shadow3.png");
                shadowTextures[3] = SlopeScene.loadTexture("/shadow4.png");

                // One shadow mesh serves all poses; setJumperIndex changes only its texture.
                shadowMesh = SlopeScene.createBillboard((short)8, (short)5, null);
            }

            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * The atlas is made once and repainted on each call: the base texture first, then the five
     * patches over it. A new Texture2D built from the atlas then goes to all poses. Any exception
     * ends the call, and the previous texture stays.
     */
    private final void loadSkinTextures(int[] indices) {
        try
        {
            if(JumperModel.atlasImage == null) {
                JumperModel.atlasImage = Image.createImage(128, 128);
            }

            if(JumperModel.jumperTextureImage == null) {
                jumperTextureImage = Image.createImage("/jumperTexture.png");
            }

            Graphics graphics = atlasImage.getGraphics();
            graphics.drawImage(jumperTextureImage, 0, 0, 0);
            drawSkinPatches(indices, graphics);
            Texture2D texture = new Texture2D(new Image2D(Image2D.RGB, atlasImage));
            applyTexture(texture);
        }
        catch (Exception e) {
            return;
        }
    }

    private final Image createPatchImage(int index, int rotation)
    {
        try
        {
            // Patches are laid out two per row, 28x28 each with a 1 pixel gap
            int cell = index / 2;
            int cellSize = 29;
            int y = cell * cellSize;
            // Reuses cell for the x offset, since index minus twice the row is the column. Index 3
            // gives x 29 and y 29, and index 4 gives x 0 and y 58.
            cell = (index - cell * 2) * cellSize;
            if(JumperModel.skinPatchesImage == null) {
                JumperModel.skinPatchesImage = Image.createImage("/skinPatches.png");
            }

            Image image = Image.createImage(JumperModel.skinPatchesImage, cell, y, 28, 28, rotation);
            return image;
        }
        catch (Exception e) {
            // Returns null on any failure, including a region that lies outside the sheet.
            return null;
        }
    }

    /**
     * Draws the patches at fixed atlas spots, and only the head patch is rotated 270 degrees.
     * indices needs at least five entries.
     */
    private final void drawSkinPatches(int[] indices, Graphics graphics) {
        Image head = createPatchImage(indices[0], Sprite.TRANS_ROT270);
        graphics.drawImage(head, 57, 3, 0);

        Image torso = createPatchImage(indices[1], Sprite.TRANS_NONE);
        graphics.drawImage(torso, 99, 5, 0);

        Image arms = createPatchImage(indices[2], Sprite.TRANS_NONE);
        graphics.drawImage(arms, 99, 34, 0);

        Image legs = createPatchImage(indices[3], Sprite.TRANS_NONE);
        graphics.drawImage(legs, 99, 64, 0);

        Image feet = createPatchImage(indices[4], Sprite.TRANS_NONE);
        graphics.drawImage(feet, 99, 93, 0);
    }

    /**
     * Each pose is a Group whose children are taken as Meshes, and the texture goes on texture
     * unit 0 of appearance 0. Without directional lights, the normals and material are removed so
     * the meshes show only the texture. An exception stops the loop, and the remaining meshes keep
     * their old texture.
     */
    private final void applyTexture(Texture2D texture) {
        try
        {
            for (int i = 0; i < jumpers.size(); ++i) {
                Group group = (Group)jumpers.elementAt(i);

                for(int j = 0; j < group.getChildCount(); j++) {
                    Mesh mesh = (Mesh) group.getChild(j);
                    Appearance appearance = mesh.getAppearance(0);
                    if(!Skoki3D.directionalLights)
                    {
                        mesh.getVertexBuffer().setNormals(null);
                        appearance.setMaterial(null);
                    }
                    appearance.setTexture(0, texture);
                }
            }
        }
        catch (Exception e) {
        }
    }

    public final void setSkin(int skin) {
        loadSkinTextures(patchTable[skin]);
    }

    public final int getJumperIndex()
    {
        return jumperIndex;
    }

    /**
     * Writes the active pose's x, y and z into out, which needs room for three floats.
     */
    public final void readTranslation(float[] out)
    {
        Node node = (Node)jumpers.elementAt(jumperIndex);
        node.getTranslation(out);
    }

    /**
     * Moves the current pose's placement onto the new one, so switching pose keeps the jumper
     * where it was; pose 2 keeps the position but drops the rotation. An index of -1 keeps the
     * current pose and only reapplies the shadow texture.
     */
    public final void setJumperIndex(int index)
    {
        if (jumperIndex != -1) {
            readTranslation(translation);
            Node node = (Node)jumpers.elementAt(jumperIndex);
            node.getTransform(jumperTransform);
        }

        if (index != -1) {
            jumperIndex = index;

            if (jumperIndex == 2) {
                jumperTransform.setIdentity();
            }

            Node node2 = (Node)jumpers.elementAt(jumperIndex);
            node2.setTransform(jumperTransform);

            setJumperPosition(translation[0], translation[1], translation[2]);
        }

        // For example, pose 3 maps to slot 1 and gets the second shadow texture.
        currentTexture = shadowTextures[textureIndexMap[jumperIndex]];
        shadowMesh.getAppearance(0).setTexture(0, currentTexture);
    }

    public final void setJumperPosition(float x, float y, float z)
    {
        Node node = (Node)this.jumpers.elementAt(jumperIndex);
        node.setTranslation(x, y, z);
    }

    /**
     * Toggles every pose at once, not only the active one, and the shadow mesh along with them.
     */
    public final void setRendering(boolean state) {
        for (int i = 0; i < jumpers.size(); ++i) {
            Node node = (Node)jumpers.elementAt(i);
            node.setRenderingEnable(state);
        }
        if(useShadow)
            shadowMesh.setRenderingEnable(state);
    }

    // Rotates the jumper to face along the direction from (x1, y1) to (x2, y2)
    public final void orientJumper(float x1, float y1, float x2, float y2)
    {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float dz = 0.0f;
        // The scale is one over the length of the direction. For (3, 4) it is 0.2, which gives nx
        // 0.6 and ny 0.8.
        float scale = 1.0f / ((float)Math.sqrt(dx * dx + dy * dy + dz * 0.0f));
        float nx = dx * scale;
        float ny = dy * scale;
        float nz = scale * 0.0f;
        dy = -ny;
        scale = nx;
        dx = nx;
        dz = ny;
        // The rows read (0, -ny, nx), (0, nx, ny) and (1, 0, 0). So the model's z axis points
        // along the direction, its y axis lies at right angles to it in the same plane, and its x
        // axis maps to world z. With (0.6, 0.8), the model's z axis becomes (0.6, 0.8, 0).
        matrixBuffer[0] = 0.0f;
        matrixBuffer[1] = dy;
        matrixBuffer[2] = dx;
        matrixBuffer[3] = 0.0f;
        matrixBuffer[4] = 0.0f;
        matrixBuffer[5] = scale;
        matrixBuffer[6] = dz;
        matrixBuffer[7] = 0.0f;
        matrixBuffer[8] = 1.0f;
        matrixBuffer[9] = 0.0f;
        matrixBuffer[10] = nz;
        matrixBuffer[11] = 0.0f;
        matrixBuffer[12] = 0.0f;
        matrixBuffer[13] = 0.0f;
        matrixBuffer[14] = 0.0f;
        matrixBuffer[15] = 1.0f;

        matrixTransform.set(matrixBuffer);

        Node node = (Node)jumpers.elementAt(jumperIndex);
        // Replaces the transform that setJumperIndex copied, and leaves the node's scale component
        // as it was.
        node.setTransform(matrixTransform);

        // The third coordinate comes from SlopeScene.jumper.trackZ, not from the arguments.
        setJumperPosition(x1, y1, SlopeScene.jumper.trackZ);
    }

    /**
     * Only camera views 0, 1 and 6 draw the shadow, shifted by the active pose's offsets; pose 5,
     * for example, adds 5 to z.
     */
    public final void renderShadow(Graphics3D graphics3D) {
        if (JumperModel.useShadow) {
            switch (CameraController.getView())
            {
                case 0:
                case 1:
                case 6: {
                    shadowMesh.setTranslation(shadowPosition[0] + shadowOffsetX[jumperIndex], shadowPosition[1], shadowPosition[2] + shadowOffsetZ[jumperIndex]);
                    shadowMesh.getCompositeTransform(compositeTransform);
                    graphics3D.render(shadowMesh, compositeTransform);
                    break;
                }
            }
        }
    }

    /**
     * Draws only the active pose, placed by its own translation, rotation, scale and matrix.
     */
    public final void renderJumper(Graphics3D graphics3D) {
        Node node = (Node)jumpers.elementAt(jumperIndex);
        node.getCompositeTransform(compositeTransform);
        graphics3D.render(node, compositeTransform);
    }

    // Casts a ray downwards to find the ground point under the jumper for the shadow
    public final void pickGround(float x, float y, boolean onInrun)
    {
        // The y argument is the vertical coordinate. The ray starts 20 above it and spans
        // 50 downwards.
        float originY = y + 20.0f;
        float endY = originY - 50.0f;
        Group group;
        // Picks against the landing group unless the jumper is on the inrun.
        if(!onInrun) {
            group = SlopeScene.landingGroup;
        }
        else {
            group = SlopeScene.inrunGroup;
        }

        if (JumperModel.useShadow) {
            float directionY = endY - originY;
            // Scope -1 matches nodes of any scope. The ray runs straight down with direction (0,
            // -50, 0) at the track's z, and the hit distance is given in multiples of that vector.
            boolean hit = group.pick(-1, x, originY, SlopeScene.jumper.trackZ, 0.0f, directionY, 0.0f, JumperModel.rayHit);
            if(hit) {
                float distance = JumperModel.rayHit.getDistance();
                // Only hits within the 50-unit segment count. For example, y 10 gives origin 30,
                // and a hit at 0.4 gives y 10. A miss leaves shadowPosition unchanged.
                if(distance <= 1.0f) {
                    shadowPosition[0] = x;
                    shadowPosition[1] = originY + distance * directionY;
                    shadowPosition[2] = SlopeScene.jumper.trackZ;
                }
            }
        }
    }

}
