/*
 * Plays back the jump from queued events and then hands over to the results scene. Each tick looks
 * at the head of the jumper's eventQueue: a type-64 JumpEvent poses and places the jumper, and a
 * type-65 ResultStats fills JumpScoring, switches the scene to JumpResultsState and stores the
 * result. paint only draws the header strip and the soft keys.
 */
package hello;

import javax.microedition.lcdui.Graphics;

public final class JumpResultState
	implements Screen2
	{
	private String headerText;

	public JumpResultState(JumpGameState jumpGameState)
		{
		JumperModel jumper = Skoki3D.getGameScreen().getWorld().getJumperModel();
		// Clears events left in the queue from earlier, so playback starts with this jump's
		// events.
		jumper.eventQueue.removeAllElements();
		}

	public final void onEnter()
		{
		// Progress counts finished jumps, so a progress of 2 shows start number 3 in the header.
		int startNumber = Skoki3D.getGameScreen().gameSession.getProgress() + 1;
		headerText = startNumber + ". " + HudDraw.truncateName(JumpScoring.jumperName, 15);

		CameraController.applyView();
		Flags.enabled = true;
		}

	public final void tick(float timeStep)
		{
		JumperModel jumper = Skoki3D.getGameScreen().getWorld().getJumperModel();

		if (jumper.eventQueue.size() > 0)
			{
			Persistable event = (Persistable)jumper.eventQueue.elementAt(0);

			if (event.getSaveType() == 64)
				{
				JumpEvent jumpEvent = (JumpEvent)event;
				jumper.eventQueue.removeElementAt(0);
				jumper.setJumperIndex(jumpEvent.type);

				if (2 == jumpEvent.type)
					{
					Skoki3D.getGameScreen().getWorld().setJumperPosition(jumpEvent.x, jumpEvent.y);
					}
				else
					if (4 == jumpEvent.type)
					{
					jumper.orientJumper(jumpEvent.x, jumpEvent.y, jumpEvent.toX, jumpEvent.toY);
					}
				else
					{
					jumper.orientJumper(jumpEvent.x, jumpEvent.y, jumpEvent.toX, jumpEvent.toY);
					}

				Skoki3D.getGameScreen().getWorld().getJumperModel().pickGround(jumpEvent.x, jumpEvent.y,
					jumpEvent.type == 1);

				// Lets playback catch up: while more than four events wait and the head is another
				// JumpEvent, heads are dropped. Example: seven queued JumpEvents leave six after
				// the one applied above, then this loop removes two more, leaving four.
				while ((jumper.eventQueue.size() > 4) && ((event = (Persistable)jumper.eventQueue.elementAt(0))).getSaveType() ==
					64)
					{
					jumper.eventQueue.removeElementAt(0);
					}

				// At most one JumpEvent is applied per tick.
				return;
				}

			if (event.getSaveType() == 65)
				{
				ResultStats stats = (ResultStats)event;
				JumpScoring.jumpLength = stats.bestDistance;
				JumpScoring.jumpPlace = stats.bestPlace;
				JumpScoring.jumpPoints = stats.points;

				// Copies the five style scores element by element into JumpScoring.styleScores.
				for (int jumpInd = 0; jumpInd < 5; jumpInd++)
					{
					JumpScoring.styleScores[jumpInd] = stats.styleScores[jumpInd];
					}

				jumper = Skoki3D.getGameScreen().getWorld().getJumperModel();
				jumper.setJumperIndex(3);
				Skoki3D.getGameScreen().setScene(new JumpResultsState(false));
				Skoki3D.getGameScreen().gameSession.storeResult();
				Skoki3D.getGameScreen().gameSession.incrementCount();
				}
			}
		}

	public final void handleCommand(int keyCode) {}

	public final void keyPressed(int keyCode) {}

	public final void keyReleased(int keyCode) {}

	public final void paint(Graphics graphics)
		{
		graphics.setFont(FontSizes.getNameFont());
		int offsetX = 0;
		int header_h = FontSizes.getNameFont().getHeight();
		int offsetY = header_h >> 1;
		// The header bar starts 2 px below the top and is one name-font line tall; the flag is
		// centred in it for an image 8 px high.
		HudDraw.drawBar(graphics, offsetX, 0 + 2, Skoki3D.viewWidth, header_h);
		// Номер и имя прыгуна
		HudDraw.drawColoredText(graphics, headerText, 0xFFFFFFFF, offsetX + offsetY, 0 + 2, 0);
		// нарисовать вымпел
		HudDraw.drawImage(graphics, HudDraw.flagImages[JumpScoring.jumperCountry],
			Skoki3D.viewWidth * 3 / 4, 0 + 2 + (header_h - 8) / 2);
		HudDraw.drawColoredText(graphics, Labels.getLabel("COUNTRY_SHORT_" + JumpData.countryCodes[JumpScoring.jumperCountry]),
			0xFFFFE0A0,
			Skoki3D.viewWidth * 5 / 6, 0 + 2, 0);
		String button1 = Labels.getLabel("SOFT_BUTTON_EXIT");
		String button2 = null;

		HudDraw.drawSoftButtons(graphics, button1, button2);
		}
	}
