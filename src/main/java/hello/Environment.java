/*
 * Holds the slope scene's 3D world and draws it each frame. loadResources fills the shared static
 * assets (overlay image, jumper model, hill mesh), and must run before setup, which places the
 * hill mesh. setup then builds the per-hill fog, sky background, lights and trees, and adds the
 * hill to the object list. update advances skyScroll, which render turns into a horizontal crop of
 * the sky. render draws the 3D scene in a fixed order. renderOverlay draws 2D snow and, in view 3,
 * a centred image with black bars around it.
 */
package hello;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Fog;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;

/**
 * Environment layout and ordered 3D render.
 *
 * Owns scene objects, skybox, fog, lighting, decorations, and overlays.
 */
public final class Environment {
    /**
     * Shared overlay image drawn by renderOverlay in view 3; it stays null when loading fails, and
     * the overlay is then skipped.
     */
    private static Image backgroundImage = null;
    /**
     * Shared by all instances; setup replaces its image with the per-hill one, or loads the
     * fallback only while no image is set.
     */
    private static Background skyBackground = new Background();
    private static JumperModel jumperModel = null;
    private static Mesh hillMesh = null;
    /**
     * Its linear range and colour are set again on each setup from SlopeScene.jumper.
     */
    public static Fog fog = new Fog();
    /**
     * Grows only in views 0 and 6 and resets to zero in the other views, so the sky scrolls only
     * there.
     */
    private float skyScroll;
    /**
     * Set to false when a sky image fails to load, after which render stops updating the crop;
     * nothing here sets it back to true.
     */
    private static boolean backgroundOk = true;
    /**
     * Units of skyScroll per unit of update time: t = 0.25 adds 2.5.
     */
    private static float scrollSpeed = 10.0F;

    /**
     * Both lights are rebuilt on each setup, so their colours follow the current hill; render adds
     * them only when directional lights are on.
     */
    private Light sunLight;
    private Light fillLight;
    /**
     * Created on the first setup only, so the particle count and size from that call are kept for
     * later hills.
     */
    private static Snowfall snowfall = null;

    /**
     * Scratch array filled by CameraController.getPosition on each render.
     */
    private float[] cameraPos;
    /**
     * Set by computeOffsets just before they are passed to SlopeScene.initScene.
     */
    private int offsetX;
    private int offsetZ;
    /**
     * Meshes drawn by renderObjects. Each setup appends the hill mesh again, so clear() between
     * setups keeps it listed once.
     */
    private Vector objects;
    /**
     * Stays null until setup calls createTrees; renderTrees skips drawing while it is null.
     */
    private HistoryList trees;
    /**
     * Handed to the HistoryList and refreshed on every render, so the tree list sees the current
     * camera position.
     */
    private CameraOffset camera;
    /**
     * Reused for every mesh drawn, so no Transform is allocated per mesh.
     */
    private Transform tempTransform;

    /**
     * Moves the jumper model to the given position on the hill's z plane.
     */
    public final void setJumperPosition(float x, float y) {
        // The z always comes from the current hill, so the jumper moves only in the hill's plane.
        jumperModel.setJumperPosition(x, y, SlopeScene.jumper.hillZ);
    }

    /**
     * Holds the current camera position for the tree list.
     */
    private static final class CameraOffset {
        private float[] position = new float[3];

        public final void set(float x, float y, float z) {
            this.position[0] = x;
            this.position[1] = y;
            this.position[2] = z;
        }
    }

    /**
     * Initializes empty scene containers.
     */
    public Environment() {
        new RayIntersection();
        this.skyScroll = 0.0F;
        cameraPos = new float[3];
        this.offsetX = 0;
        this.offsetZ = 0;
        this.objects = new Vector();
        // setup replaces this with the list built by createTrees.
        this.trees = null;
        this.camera = new CameraOffset();
        this.tempTransform = new Transform();
    }

    /**
     * Gives access to the current jumper model in the scene.
     */
    public final JumperModel getJumperModel() {
        return jumperModel;
    }

    /**
     * Loads shared environment assets and initial models.
     */
    public static final boolean loadResources(int width, int height) {
        // A missing overlay image is tolerated: it stays null and the overlay is skipped. Any
        // other failure logs and returns false, possibly after jumperModel was already replaced.
        try {
            try {
                backgroundImage = Image.createImage("/google.png");
            } catch (IOException e) {

            }

            // Each call replaces the shared model that getJumperModel returns.
            jumperModel = new JumperModel();
            jumperModel.loadModels();

            hillMesh = Helpers.loadMesh("/jh_1.m3g", 103);

            hillMesh.getAppearance(0).getMaterial().setColor(1024, 16777215);
            // Without directional lights the normals and material are dropped, so M3G draws the
            // hill unlit.
            if (!Skoki3D.directionalLights) {
                hillMesh.getVertexBuffer().setNormals(null);
                hillMesh.getAppearance(0).setMaterial(null);
            }

            return true;
        } catch (Exception e) {
            Skoki3D.logMessage(1, "Loading environment static resources failed!");
            return false;
        }
    }

    /**
     * Clears objects and trees.
     */
    public final void clear() {
        // This also removes the hill mesh; the next setup adds it back.
        this.objects.removeAllElements();
        this.trees.removeAllElements();
    }

    /**
     * Initializes slope, fog, lighting, and decorations.
     */
    public final void setup(int hillIndex) {
        Texture2D texture = null;

        // texture stays null when textures are off or the image fails to load, and initScene then
        // gets null.
        if (Skoki3D.texturesEnabled) {
            try {
                Image2D img = new Image2D(Image2D.RGB, Image.createImage("/tailSnow.png"));
                texture = new Texture2D(img);
                texture.setFiltering(209, 209);
                texture.setBlending(227);
            } catch (IOException e) {

            }
        }

        // The offsets have to be ready before initScene receives them.
        computeOffsets();
        SlopeScene.initScene(texture, hillIndex, this.offsetX, this.offsetZ);
        fog.setLinear(SlopeScene.jumper.fogNear, SlopeScene.jumper.fogFar);
        fog.setColor(SlopeScene.jumper.fogColor);

        try {
            // The per-hill image is chosen by backgroundId. Otherwise the fallback image is loaded
            // once and kept for later hills.
            if (Skoki3D.backgroundChangeEnabled && !OptionsMenu.minGraphics) {
                skyBackground.setImage(null);
                Image image = Image.createImage("/background_" + SlopeScene.jumper.backgroundId + ".png");
                Image2D backgroundTexture = new Image2D(Image2D.RGB, image);
                skyBackground.setImage(backgroundTexture);
                skyBackground.setImageMode(33, 32);
            } else if (skyBackground.getImage() == null) {
                Image image = Image.createImage("/background_1.png");
                Image2D backgroundTexture = new Image2D(Image2D.RGB, image);
                skyBackground.setImage(backgroundTexture);
                skyBackground.setImageMode(33, 32);
            }
        } catch (IOException e) {
            // A failed load only disables the crop updates in render; the rest of setup still
            // runs.
            backgroundOk = false;
        }

        this.sunLight = new Light();
        this.sunLight.setColor(SlopeScene.jumper.sunLightColor);
        this.sunLight.setIntensity(1.25F);
        this.fillLight = new Light();
        this.fillLight.setMode(128);
        this.fillLight.setColor(SlopeScene.jumper.fillLightColor);
        this.fillLight.setIntensity(1.0F);

        if (Skoki3D.backgroundChangeEnabled && !OptionsMenu.minGraphics) {
            skyBackground.setColor(SlopeScene.jumper.skyColor);
        } else {
            skyBackground.setColor(-3552823);
        }

        this.createTrees();

        // The hill is placed 5 units in x short of hillX, at the hill's y and z.
        hillMesh.setTranslation(SlopeScene.jumper.hillX - 5.0F, SlopeScene.jumper.hillY,
                SlopeScene.jumper.hillZ);
        this.objects.addElement(hillMesh);
        if (snowfall == null) {
            snowfall = new Snowfall();
            snowfall.init(Skoki3D.snowNumParticles, Skoki3D.snowParticleSize);
        }

    }

    /**
     * Advances time-based effects.
     */
    public final void update(float t) {
        // Example: with scrollSpeed 10 and t = 0.1, views 0 and 6 add 1.0 per call.
        switch (CameraController.getView()) {
            case 0:
            case 6:
                this.skyScroll += t * scrollSpeed;
                break;
            default:
                this.skyScroll = 0.0F;
        }
    }

    /**
     * Renders the 3D scene.
     */
    public final void render(Graphics3D g3d) {
        Transform idenity;
        if (Skoki3D.flashesEnabled) {
            SlopeScene.crowdFlashes.update();
        }

        // The position is copied into camera so the tree list uses this frame's position.
        CameraController.getPosition(cameraPos);
        this.camera.set(cameraPos[0], cameraPos[1], cameraPos[2]);
        g3d.setViewport(Skoki3D.viewX, Skoki3D.viewY, Skoki3D.viewWidth, Skoki3D.viewHeight);
        // Resetting first stops the two lights from being added again each frame.
        if (Skoki3D.directionalLights) {
            g3d.resetLights();
            g3d.addLight(this.sunLight, null);
            g3d.addLight(this.fillLight, null);
        }

        // The hill is hidden in view 2, and the jumper is hidden in views 0 and 3.
        hillMesh.setRenderingEnable(CameraController.getView() != 2);
        jumperModel.setRendering(CameraController.getView() != 3 && CameraController.getView() != 0);
        if (Skoki3D.snowEnabled && Skoki3D.getGameScreen().snowing) {
            snowfall.update();
        }

        if (backgroundOk) {
            // Crop x is -4 × skyScroll: skyScroll 2.5 shifts the sky by -10 pixels.
            skyBackground.setCrop((int) (-4.0F * this.skyScroll), 0, Skoki3D.viewWidth, Skoki3D.viewHeight);
        }

        // Order matters: clear first, then the far geometry. The shadow goes before the jumper,
        // the slope group after it, and the crowd flashes last, on top.
        g3d.clear(skyBackground);
        switch (CameraController.getView()) {
            case 2:
            case 3:
                // Only views 2 and 3 draw the floor mesh, with an identity transform.
                idenity = new Transform();
                g3d.render(SlopeScene.floorMesh, idenity);
                break;
            default:
        }

        if (OptionsMenu.treesOn) {
            this.renderTrees(g3d);
        }

        if (OptionsMenu.buildingsOn) {
            this.renderObjects(g3d);
        }

        // These groups are drawn with a null transform, so they are drawn as they are, with no
        // extra transform.
        g3d.render(SlopeScene.inrunGroup, null);
        g3d.render(SlopeScene.landingGroup, null);
        g3d.render(SlopeScene.overlayGroup, null);
        g3d.render(SlopeScene.frameGroup, null);
        jumperModel.renderShadow(g3d);
        jumperModel.renderJumper(g3d);
        g3d.render(SlopeScene.slopeGroup, null);

        if (Skoki3D.flashesEnabled) {
            SlopeScene.crowdFlashes.render(g3d);
        }

    }

    /**
     * Renders 2D overlay elements like snow and background image.
     */
    public final void renderOverlay(Graphics graphics) {
        if (Skoki3D.snowEnabled && Skoki3D.getGameScreen().snowing && OptionsMenu.snowOn) {
            snowfall.render(graphics);
        }

        if (backgroundImage != null && CameraController.getView() == 3) {
            // Example: a 240×320 clip and a 200×200 image give 60-pixel bars at y 0 and y 260, and
            // 20-pixel bars at x 0 and x 220, with the image at (20, 60).
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
            int width = backgroundImage.getWidth();
            int height = backgroundImage.getHeight();
            graphics.setColor(0);
            // The bars are drawn only when a side differs, so an image matching the clip covers it
            // with no bars.
            if (clipHeight != height) {
                graphics.fillRect(0, 0, clipWidth, (clipHeight - height) / 2);
                graphics.fillRect(0, (clipHeight - height) / 2 + height, clipWidth, (clipHeight - height) / 2);
            }

            if (clipWidth != width) {
                graphics.fillRect(0, 0, (clipWidth - width) / 2, clipHeight);
                graphics.fillRect((clipWidth - width) / 2 + width, 0, (clipWidth - width) / 2, clipHeight);
            }

            graphics.drawImage(backgroundImage, (clipWidth - width) / 2, (clipHeight - height) / 2, 0);
        }
    }

    /**
     * Renders generic scene objects (buildings, props).
     */
    protected final void renderObjects(Graphics3D g3d) {
        // Each mesh is drawn with its own composite transform, read into the shared tempTransform.
        for (int i = 0; i < this.objects.size(); ++i) {
            Mesh mesh;
            (mesh = (Mesh) this.objects.elementAt(i)).getCompositeTransform(this.tempTransform);
            g3d.render(mesh, this.tempTransform);
        }

    }

    /**
     * Builds and stores a small number of trees beside the hill.
     */
    protected final void createTrees() {
        int startX = 0;
        int startY = 0;
        Random random = new Random();
        // Each call starts a new list, so trees from the last hill are dropped.
        this.trees = new HistoryList(this.camera);
        JumperState data = SlopeScene.jumper;

        // Five trees at z = hillZ - 60, -30, 0, 30 and 60, with x jittered by 30 to 39 past
        // bannerX.
        for (int i = 0; i < 5; ++i) {
            Mesh mesh;
            (mesh = SlopeScene.createTreeMesh((short) 3))
                    .setTranslation(data.bannerX + 30.0F + random.nextInt(10), data.bannerY - 5.0F,
                            data.hillZ + 30 * (i - 2));
            this.trees.addElement(mesh);
        }

    }

    /**
     * Renders decorative trees if enabled.
     */
    protected final void renderTrees(Graphics3D g3d) {
        if (this.trees == null) {
            return;
        }
        for (int i = 0; i < this.trees.size(); ++i) {
            Mesh mesh;
            (mesh = (Mesh) this.trees.elementAt(i)).getCompositeTransform(this.tempTransform);
            g3d.render(mesh, this.tempTransform);
        }

    }

    /**
     * Computes the scene offsets passed to the slope setup.
     */
    private final boolean computeOffsets() {
        // The offsets scale with Constants.limit: a limit of 4 gives offsetX -60 and offsetZ -8.
        // The result is always true.
        this.offsetX = -15 * Constants.limit;
        this.offsetZ = -2 * Constants.limit;
        return true;
    }
}
