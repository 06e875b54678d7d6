/*
 * Keeps a fixed pool of alpha-blended sprites, drawn without depth testing and using /flash.png.
 * While the static enabled flag is set, each sprite is placed at a random point on one of the
 * added triangles and placed again once its lifetime runs out. update respawns each sprite that
 * has expired or never started, and render draws only active sprites with their own composite
 * transform. Triangles must be added before update runs while the flag is set, because respawn
 * picks one of them at random.
 */
package hello;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Sprite3D;
import javax.microedition.m3g.Transform;

public final class Flags {

	 public static boolean enabled = false;
	 Vector triangles = new Vector();
	 Random random = new Random();
	private Transform transform = new Transform();
	
	public final void addTriangle(float[] triangle) {		
		triangles.addElement(triangle);	
	}

	Vector sprites = new Vector();
	/**
	 * The lifetime is in milliseconds and is compared with currentTimeMillis, so each sprite moves
	 * about every 100 ms.
	 */
	private static long spriteLifetime = 100;
	
	private static float spriteScale = 4;
	
	private final class Sprite {
		public Sprite3D sprite;
		public long startTime;
		public long lifetime;
		
		public boolean active = false;
		
		{
			sprite = new Sprite3D(true, image, appearance);
		}
	}
	
	Image2D image;
	Appearance appearance;
	
	

	public Flags() {
		appearance = new Appearance();
		{
			CompositingMode cm = new CompositingMode();
			cm.setBlending(CompositingMode.ALPHA);
			cm.setDepthTestEnable(false);
			appearance.setCompositingMode(cm);
		}

		try {

			image = new Image2D(Image2D.RGBA, Image.createImage("/flash.png"));
		} catch (Exception e) {
		}

		for (int i = 0; i < spriteCount; i++) {
			sprites.addElement(new Sprite());
		}

	}
/**
 * Instance field initializers run before the constructor body, so this count is already 30 when
 * the constructor's loop creates the sprites.
 */
int spriteCount = 30;
	private final void respawn(Sprite sprite) {
		// With no triangles added, nextInt(0) throws IllegalArgumentException.
		int i =  random.nextInt(triangles.size()) ;
		float[] t = (float[])triangles.elementAt(i);
		float r1 = random.nextFloat();
		float r2 = random.nextFloat();
		// r2 must not exceed r1, or the first vertex gets a negative weight.
		if (r2 > r1) {
			float r = r1;
			r1 = r2;
			r2 = r;
		}
		
		// Taking the first, second and third vertices as t[0..2], t[3..5] and t[6..8], the point
		// gets weights r1-r2, 1-r1 and r2, which add up to 1; for example r1 0.5 and r2 0.2 give
		// 0.3, 0.5 and 0.2.
		float v1x = (t[3]-t[0])*(-r1);
		float v1y = (t[4]-t[1])*(-r1);
		float v1z = (t[5]-t[2])*(-r1);
		
		float v2x = (t[6]-t[0])*(r2);
		float v2y = (t[7]-t[1])*(r2);
		float v2z = (t[8]-t[2])*(r2);
		
		float x,y,z;
				
		x = t[3] + v1x + v2x;
		y = t[4] + v1y + v2y;
		z = t[5] + v1z + v2z;
		
		sprite.startTime = System.currentTimeMillis();
		sprite.lifetime = spriteLifetime;
		sprite.sprite.setTranslation(x, y, z);
		sprite.sprite.setScale(spriteScale, spriteScale, spriteScale);
		
		
		sprite.active = true;
		
	}
	
	public final void update() {
		
		if (!enabled )
			return;
		
		
			long time = System.currentTimeMillis();
			
			for (int i = 0; i < sprites.size(); i++) {
				Sprite sprite = (Sprite)sprites.elementAt(i);
				
				// Sprites start inactive, so the first enabled update places all of them.
				if (time > sprite.startTime + sprite.lifetime || !sprite.active) {
					respawn(sprite);
					
				} 
				
				
			}
		
		
	}
	
	public final void render(Graphics3D g3d) {
		if (!enabled )
			return;
		for (int i = 0; i < sprites.size(); i++) {
			Sprite sprite = (Sprite)sprites.elementAt(i);
			
			if (sprite.active) {
				 
				 // One Transform field is reused for every sprite, overwritten just before each
				 // render call.
				 sprite.sprite.getCompositeTransform(transform);			
				 g3d.render(sprite.sprite, transform);
	
			}
			
			
		}
		
	}
}
