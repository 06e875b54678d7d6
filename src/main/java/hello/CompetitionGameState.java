package hello;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Opens the game on a hill and hands over to its first serie (a replay to ReplayScreen).
 * CompetitionGameState(hill) builds the game of GameTypeMenu.selectedGameType, or the next hill of
 * the World Cup being played; CompetitionGameState() goes on with the game read back from the save
 * where it stopped.
 */
public final class CompetitionGameState implements Screen
{
	private JumpData game;

	public CompetitionGameState()
	{
		game = Skoki3D.getGameScreen().gameSession.game;
	}

	public CompetitionGameState(int hill)
	{
		JumpStatusHelper session = Skoki3D.getGameScreen().gameSession;

		if (session.game == null)
		{
			session.game = new JumpData();
			session.game.gameType = GameTypeMenu.selectedGameType;

			// the World Cup goes over every hill from the first, the other games stay on theirs
			if (session.game.gameType == 3)
			{
				session.game.route.steps = new int[BestResultsMenu.hillKeys.length];

				for (int i = 0; i < session.game.route.steps.length; i++)
					session.game.route.steps[i] = i;
			}
			else
			{
				session.game.route.steps = new int[] { hill };
			}

			JumpData.players = new Vector();

			if (session.game.gameType == 1)
				JumpData.players.addElement(Labels.getLabel("TRAINEE_NAME"));
			else if (session.game.gameType == 5)
				JumpData.players = MainMenu.playerNames;
			else
				for (int i = 0; i < PlayerEditMenu.players.size(); i++)
					JumpData.players.addElement(PlayerEditMenu.players.elementAt(i));
		}
		else
		{
			// the next hill of the World Cup
			Skoki3D.getGameScreen().changeHill(hill);
			session.resetCounter();
		}

		game = session.game;
		game.settings.hill = hill;

		ResultList qualification = (ResultList) game.rounds.results.elementAt(0);

		if (game.gameType == 1)
		{
			// five training jumps
			for (int i = 0; i < 5; i++)
				qualification.entries.addElement(new ResultEntry(-1));

			return;
		}

		// the first 15 of the World Cup standings skip the qualification and start the first
		// serie last, the leader at the end
		ResultList first = (ResultList) game.rounds.results.elementAt(1);

		for (int i = Math.min(15, game.championship.results.size()) - 1; i >= 0; i--)
			first.entries.addElement(new ResultEntry(((ChampResultsPanel.Row) game.championship.results.elementAt(i)).jumperId));

		// the players first, then the computer jumpers (competition and World Cup), weakest first
		int humans = JumpData.players.size();
		int computers = (game.gameType == 2 || game.gameType == 3) ? JumpData.skillLevels.length : 0;

		for (int n = 0; n < humans + computers; n++)
		{
			int jumper = n < humans ? -1 - n : computers - 1 - (n - humans);
			boolean seeded = false;

			for (int i = 0; i < first.entries.size(); i++)
				seeded |= ((ResultEntry) first.entries.elementAt(i)).jumperId == jumper;

			if (!seeded)
				qualification.entries.addElement(new ResultEntry(jumper));
		}
	}

	public final String getTitle()
	{
		return "StartCompetitionGameState";
	}

	public final void onEnter()
	{
	}

	public final void onExit()
	{
	}

	public final void update(float deltaTime)
	{
		if (game.gameType == 6)
			Skoki3D.getGameScreen().setScene(new ReplayScreen());
		else
			Skoki3D.getGameScreen().setScene(new SerieGameState());
	}

	public final void paint(Graphics g)
	{
		HudDraw.drawSoftButtons(g, Labels.getLabel("SOFT_BUTTON_EXIT"), null);
	}

	public final void handleKeyDown(int key)
	{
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
