/*
 * Hosts the jump phase as a small state machine: onEnter installs a StartCountdownTask, and
 * update, paint, commands and key events are all forwarded to whichever Screen2 was last passed to
 * setState. Incoming events of save types 64 and 65 are queued on the jumper model for the active
 * state to consume.
 */
package hello;

import javax.microedition.lcdui.Graphics;

public final class JumpGameState
	implements Screen
	{
	public JumpGameState()
		{
		}

	private Screen2 currentState = null;

	public final void onExit() {}

	public final String getTitle()
		{
		return "PerformJumpGameState";
		}

	public final void onEnter()
		{
		setState(new StartCountdownTask(this));
		}

	/**
	 * onEnter() runs as soon as a state is set, before its first tick.
	 */
	public final void setState(Screen2 state)
		{
		currentState = state;
		currentState.onEnter();
		}

	public final void onEvent(Persistable event)
		{
		JumperModel jumper;
		// Events of any other save type are dropped; both accepted types go onto the same queue.
		if (event.getSaveType() == 64) {
			jumper = Skoki3D.getGameScreen().getWorld().getJumperModel();
			jumper.eventQueue.addElement(event); 
		}

		if (event.getSaveType() == 65) {
			jumper = Skoki3D.getGameScreen().getWorld().getJumperModel();
			jumper.eventQueue.addElement(event); 
		}
		}

	public final void update(float deltaTime)
		{
		// currentState is null until onEnter runs, so update, paint and the key methods need
		// onEnter to have been called first.
		currentState.tick(deltaTime);
		}

	public final void onQuit() {}

	public final void paint(Graphics graphics)
		{
		currentState.paint(graphics);
		}

	public final void handleCommand(int command)
		{
		currentState.handleCommand(command);
		}

	public final void handleKeyUp(int keyCode)
		{
		currentState.keyReleased(keyCode);
		}

	public final void handleKeyDown(int keyCode)
		{
		currentState.keyPressed(keyCode);
		}
	}
