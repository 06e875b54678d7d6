package hello;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Shows which serie comes (training, qualification, 1. or 2. serie) over the hill, then starts it
 * at its current jumper: after a short while, or at once with FIRE or the second soft button.
 */
public final class SerieGameState implements Screen
{
	private String title;
	private float shownTime = 0;

	public SerieGameState()
	{
		JumpStatusHelper session = Skoki3D.getGameScreen().gameSession;

		if (session.game.gameType == 1)
			title = Labels.getLabel("GAME_TYPE_TRAINING");
		else if (session.getCurrentIndex() == 0)
			title = Labels.getLabel("QUALIFICATIONS");
		else
			title = session.getCurrentIndex() + ". " + Labels.getLabel("SERIE");
	}

	public final String getTitle()
	{
		return "StartSerieGameState";
	}

	public final void onEnter()
	{
		CameraController.setView(0);
	}

	public final void onExit()
	{
	}

	public final void update(float deltaTime)
	{
		shownTime += deltaTime;

		if (shownTime > 2)
			start();
	}

	/** The jumper whose turn it is jumps; a serie with no jumper left shows its results. */
	private final void start()
	{
		if (Skoki3D.getGameScreen().gameSession.useCurrentItem() == -1)
			Skoki3D.getGameScreen().setScene(new SerieResultsState());
		else
			Skoki3D.getGameScreen().setScene(new JumpGameState());
	}

	public final void paint(Graphics g)
	{
		HudDraw.drawShadowedText(g, title, Skoki3D.viewWidth / 2, Skoki3D.viewHeight / 4, Graphics.TOP | Graphics.HCENTER, FontSizes.getBoldFont());
		HudDraw.drawShadowedText(g, Skoki3D.getGameScreen().gameSession.getHillName(), Skoki3D.viewWidth / 2, Skoki3D.viewHeight / 4 + FontSizes.getBoldFont().getHeight(), Graphics.TOP | Graphics.HCENTER, FontSizes.getBoldFont());
		HudDraw.drawSoftButtons(g, Labels.getLabel("SOFT_BUTTON_EXIT"), Labels.getLabel("SOFT_BUTTON_NEXT"));
	}

	public final void handleKeyDown(int key)
	{
		if (key == Canvas.FIRE || key == Skoki3D.getGameScreen().getGameAction(Skoki3D.softButton2Code))
			start();
	}

	public final void handleKeyUp(int key)
	{
	}

	public final void handleCommand(int cmd)
	{
	}

	public final void onQuit()
	{
	}

	public final void onEvent(Persistable event)
	{
	}
}
