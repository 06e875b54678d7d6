/*
 * Declares a screen's lifecycle: enter, timed tick, painting, key and command callbacks.
 */
package hello;

import javax.microedition.lcdui.Graphics;

public interface Screen2 {

	void onEnter();
	
	void tick(float dt);
	
	
	
	void paint(Graphics g);
	
	void keyPressed(int gameAction);

	void keyReleased(int gameAction);
	
	void handleCommand(int command);
	
}
