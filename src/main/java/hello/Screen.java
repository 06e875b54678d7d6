/*
 * Declares what every screen supplies: entry and exit hooks, a per-frame update and paint, key,
 * command and event handlers, a quit hook and a title.
 */
package hello;

import javax.microedition.lcdui.Graphics;

public abstract interface Screen
{
    public abstract void onEnter();

    public abstract void onExit();

    public abstract void update(float deltaTime);

    public abstract void paint(Graphics g);

    public abstract void handleKeyDown(int key);

    public abstract void handleKeyUp(int key);

    public abstract void handleCommand(int cmd);

    public abstract void onQuit();

    public abstract void onEvent(Persistable event);

    public abstract String getTitle();
}
