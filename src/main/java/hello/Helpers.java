/*
 * Static helpers: cutting an image into equal tiles, taking one mesh out of an M3G file, an
 * integer minimum, a spinning delay, parsing '$'-delimited name and value pairs, and
 * percent-encoding text. The static initializer creates two Transform objects and keeps neither.
 */
package hello;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;

public final class Helpers
{

    static
    {
        new Transform();
        new Transform();
    }

    /**
     * If loading fails, img stays null and is still passed to splitImage.
     */
    public static final Image[] loadImageGrid(String fileName, int tilesX, int tilesY)
    {
        Image aimg[] = null;
        Image img = null;
        try
        {
            img = Image.createImage(fileName);
        } catch(Exception _ex) { }
        aimg = splitImage(img, tilesX, tilesY);
        return aimg;
    }

    /**
     * Tile size comes from integer division, so a 100x40 image split 3x2 gives 33x20 tiles and the
     * last pixel column is unused; tiles are stored row-major at x + y * tilesX.
     */
    public static final Image[] splitImage(Image img, int tilesX, int tilesY)
    {
        Image aimg[] = new Image[tilesX * tilesY];
        int tileWidth = img.getWidth() / tilesX;
        int tileHeight = img.getHeight() / tilesY;
        for(int y = 0; y < tilesY; y++)
        {
            for(int x = 0; x < tilesX; x++)
                aimg[x + y * tilesX] = Image.createImage(img, x * tileWidth, y * tileHeight, tileWidth, tileHeight, Sprite.TRANS_NONE);

        }

        return aimg;
    }

    /**
     * Takes the first loaded root as a World, finds the node by user id and detaches it, because
     * an M3G node can have only one parent. A failed search is logged; it and any exception return
     * null.
     */
    public static final Mesh loadMesh(String filePath, int id)
    {
        Object3D aobj3d[];
        Group world;
        Mesh mesh;
        try
        {
            aobj3d = Loader.load(filePath);


            world = (World)aobj3d[0];
            if((mesh = (Mesh)world.find(id)) != null)
            {
                world.removeChild(mesh);
                return mesh;
            }
            else
            {
                Skoki3D.logMessage(1, "Searching object ID=" + id + " in " + filePath + " failed!");
            }
        }
        catch (Exception _ex) { }
        return null;
    }

    public static final int min(int a1, int a2)
    {
        return a1 >= a2 ? a2 : a1;
    }

    /**
     * Spins on the clock until more than delay ms have passed, keeping the calling thread busy the
     * whole time.
     */
    public static final void sleep(long delay)
    {
        long time = System.currentTimeMillis();

        do{
            if(System.currentTimeMillis() - time > delay)
                return;
        } while(true);

    }

    /**
     * For "a$1$b$2$" it adds names a and b and values 1 and 2, then returns true; text after the
     * last '$' is ignored. For "a$1" it adds name a, finds no closing '$' for the value and
     * returns false, leaving the name in place.
     */
    public static final boolean parseDelimited(Vector names, Vector values, String line)
    {
        int a;
        int b;
        int prev = 0;
        while((a = line.indexOf('$', prev)) != -1)
        {
            names.addElement(line.substring(prev, a));

            prev = a + 1;
            if((b = line.indexOf('$', prev)) == -1)
                return false;

            values.addElement(line.substring(prev, b));

            prev = b + 1;
        }

        return true;
    }

    /**
     * Space becomes '+' and '&' becomes %26. Letters, '_', '?' and the range ',' to ';' (digits,
     * '-', '.', '/', ':') are kept. Anything else becomes '%' plus lowercase hex, zero-padded
     * below 16: a tab becomes %09 and '!' becomes %21.
     */
    public static final String urlEncode(String s)
    {
        if(s == null)
            return s;

        StringBuffer tmp = new StringBuffer(s.length() * 3);
        try
        {
            for(int i = 0; i < s.length(); i++)
            {
                char c = s.charAt(i);

                      if(c == '&')  tmp.append("%26");
                 else if(c == ' ')  tmp.append('+');
                 else if((c >= ',' && c <= ';') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c == '_') || (c == '?'))
                    tmp.append(c);
                 else
                 {
                    tmp.append('%');
                         if(c <= 15) tmp.append("0" + Integer.toHexString(c));
                    else             tmp.append(Integer.toHexString(c));
                }
            }

        }
        catch(Exception ex)
        {
            return null;
        }

        return tmp.toString();
    }
}
