/*
 * Edits the player list before a game: the shared static players vector is reset to minPlayerCount
 * default names, listed as menu rows, grown or shrunk with RIGHT and LEFT on the count row, and
 * renamed through a TextBox. Row layout is start, count, separator, one row per player from index
 * 3, separator, back. The TextBox reports back through commandAction, which replaces the name and
 * rebuilds the rows.
 */
package hello;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class PlayerEditMenu extends Menu
	implements CommandListener
	{
	public static Vector players = new Vector < Object > ();
	private int minPlayers; // Минимальное количество игроков
	private Command acceptCommand; // Команда подтверждения
	private Command cancelCommand; // Команда отмены
	private TextBox editBox; // Объект для редактирования имен игроков

	/** Конструктор для создания меню редактирования параметров новой игры
	 * Параметр minPlayerCount => минимальное количество игроков
	 */
	public PlayerEditMenu(int minPlayerCount)
		{
		minPlayers = minPlayerCount;
		players.removeAllElements();
		acceptCommand = new Command(Labels.getLabel("ACCEPT"), Command.OK, 1);
		cancelCommand = new Command(Labels.getLabel("CANCEL"), Command.CANCEL, 1);

		for (int playerIndex = 1; playerIndex <= minPlayers; playerIndex++)
			{
			// Default names are the label followed by a 1-based number.
			players.addElement(Labels.getLabel("EDIT_PLAYERS_DEFAULT_PLAYER") + playerIndex);
			}

		buildMenu();
		setSoftKeys(Labels.getLabel("SOFT_BUTTON_BACK"), Labels.getLabel("SOFT_BUTTON_SELECT"));
		}

	/**
	 * Only appends, so callers other than the constructor clear the items first.
	 */
	private final void buildMenu()
		{
		addItem(Labels.getLabel("EDIT_PLAYERS_START_GAME"), BaseScreen.colorDefault);
		addItem(Labels.getLabel("EDIT_PLAYERS_NUM_PLAYERS") +
			players.size() + "<>", BaseScreen.colorDefault);
		addSeparator();

		for (int playerIndex = 0; playerIndex < players.size(); playerIndex++)
			{
			addItem((String)players.elementAt(playerIndex), BaseScreen.colorDefault);
			}

		addSeparator();
		addItem(Labels.getLabel("EDIT_PLAYERS_BACK"), BaseScreen.colorHighlight);
		}

	/** Перехватчик отпускания клавиш */
	public final void onKeyReleased(int gameAction)
		{
		if (selectedIndex == 1)
			{
			if (gameAction == Canvas.RIGHT)
				{
				// The count stays between minPlayers and 8; a new player gets the next default
				// number, so a fourth player gets suffix 4.
				if (players.size() < 8)
					{
					players.addElement(Labels.getLabel("EDIT_PLAYERS_DEFAULT_PLAYER") + (players.size() + 1));
					}
				}
			else if (gameAction == Canvas.LEFT)
				{
				if (players.size() > minPlayers)
					{
					players.removeElementAt(players.size() - 1);
					}
				}
			else
				{
				// Other keys leave the rows untouched.
				return;
				}

			clearItems();
			buildMenu();
			}
		}

	public final void onItemSelected(int index)
		{
		if (index == 0)
			{
			Skoki3D.getInstance().showGameScreen();
			return;
			}

		if (index == items.size() - 1)
			{
			MainCanvas.instance.setScreen(new HillSelectMenu());
			return;
			}
		// пункты игроков начинаются с индекса 3
		int shifted = index - 3;

		// Selecting index 4 edits players[1]; separators and anything outside the player rows are
		// ignored.
		if ((shifted < 0) || (shifted >= players.size()))
			{
			return;
			}
		// The box holds at most 15 characters, with no input constraint.
		editBox = new TextBox(Labels.getLabel("EDIT_PLAYERS_EDIT_HEADER"),
			(String)players.elementAt(shifted),
			15, 0);
		editBox.setCommandListener(this);
		editBox.addCommand(acceptCommand);
		editBox.addCommand(cancelCommand);
		Display.getDisplay(Skoki3D.getInstance()).setCurrent(editBox);
		}

	public final void commandAction(Command command, Displayable displayable)
		{
		if (command == acceptCommand)
			{
			// Recomputes the player slot from selectedIndex, the same index onItemSelected used to
			// open the box.
			int playerPos = selectedIndex - 3;

			if ((playerPos >= 0) && (playerPos < players.size()))
				{
				// Removing and then inserting replaces the name in place, keeping player order.
				players.removeElementAt(playerPos);
				String playerName = editBox.getString();
				players.insertElementAt(playerName, playerPos);
				}

			clearItems();
			buildMenu();
			Skoki3D.getInstance().showMainMenu();
			}
		else if (command == cancelCommand)
			{
			clearItems();
			buildMenu();
			Skoki3D.getInstance().showMainMenu();
			}
		}

	protected final void onBack()
		{
		MainCanvas.instance.setScreen(new HillSelectMenu());
		}

	protected final void onSelect()
		{
		onItemSelected(selectedIndex);
		}
	}
