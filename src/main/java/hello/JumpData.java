package hello;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * The game being played: its type (1 training, 2 competition, 3 World Cup, 4 arcade, 5 Bluetooth,
 * 6 replay), the three series of the current hill, the hills still to jump and the World Cup
 * standings. The static part is the roster: ids from 0 are the computer jumpers, strongest first,
 * and negative ids the human players (-1 the first).
 */
public final class JumpData
{
	/** Suffixes of the COUNTRY_SHORT_ labels, in the order of the flags in flagi.png. */
	public static final String[] countryCodes =
	{
		"POL", "NOR", "AUS", "SUI", "NIE", "FIN", "ROS", "CZE", "SLO", "JAP", "WLO", "SZW", "KAZ", "FRA", "KOR", "BIA", "KAN", "EST"
	};

	private static final String[] names =
	{
		"J. Nowicki", "K. Haugen", "M. Gruber", "T. Brunner", "F. Schulze", "A. Laine",
		"I. Volkov", "P. Novotny", "R. Zupan", "H. Tanaka", "L. Rossi", "E. Lind",
		"B. Abenov", "C. Girard", "S. Park", "D. Zhuk", "N. Walsh", "O. Tamm",
		"W. Sadowski", "O. Lunde", "S. Huber", "M. Keller", "J. Becker", "V. Heikkila",
		"G. Orlov", "J. Dvorak", "M. Kranjc", "K. Mori", "A. Bruno", "N. Holm",
		"P. Dahlberg", "T. Egger", "L. Vogel", "E. Salo", "K. Lis", "F. Cerny",
		"A. Hribar", "Y. Ueda", "M. Roux", "D. Kang", "U. Frei", "V. Sokolov",
		"G. Greco", "J. Strand", "T. Serikov", "P. Levchuk", "R. Miller", "A. Saar",
		"B. Wrona", "H. Berge", "C. Moser", "K. Lange", "J. Niemi", "L. Martin",
		"S. Rudnik", "I. Kuzmin", "M. Blaha", "T. Oda", "K. Nyberg", "D. Ferrand"
	};

	private static final int[] countries =
	{
		0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 0, 1,
		2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 1, 2, 4, 5, 0, 7, 8, 9, 13, 14,
		3, 6, 10, 11, 12, 15, 16, 17, 0, 1, 2, 4, 5, 13, 8, 6, 7, 9, 11, 13
	};

	/** Skill of each computer jumper, 80 to 99: the simulated jump and the style notes. */
	public static final int[] skillLevels =
	{
		99, 99, 99, 98, 98, 98, 97, 97, 97, 96, 96, 96, 95, 95, 95, 94, 94, 94, 93, 93,
		93, 92, 92, 92, 91, 91, 91, 90, 90, 90, 89, 89, 89, 88, 88, 88, 87, 87, 87, 86,
		86, 86, 85, 85, 85, 84, 84, 84, 83, 83, 83, 82, 82, 82, 81, 81, 81, 80, 80, 80
	};

	/** Usual jump of each computer jumper shown jumping: 50 is the hill's base speed, 100 one speed step more. */
	public static final int[] distances =
	{
		95, 97, 99, 94, 96, 93, 92, 94, 91, 91, 88, 90, 89, 86, 88, 83, 85, 87, 81, 83,
		80, 80, 82, 79, 78, 75, 77, 77, 74, 76, 70, 72, 74, 69, 71, 68, 67, 69, 66, 66,
		63, 65, 64, 61, 63, 58, 60, 62, 56, 58, 55, 55, 57, 54, 53, 50, 52, 52, 49, 51
	};

	/** Names of the human players, the player with id -1 first. */
	public static Vector players = new Vector();

	public static final class Route
	{
		public int[] steps = new int[0];
		public int position = 0;

		public final void advance()
		{
			position++;
		}
	}

	public static final class Championship
	{
		/** ChampResultsPanel.Row of each jumper with World Cup points, most points first. */
		public Vector results = new Vector();
	}

	public static final class Settings
	{
		public int hill;
	}

	public int gameType;
	public ResultSummary rounds = new ResultSummary();
	public Route route = new Route();
	public Championship championship = new Championship();
	public Settings settings = new Settings();

	public static final String getName(int id)
	{
		if (id < 0)
			return (String) players.elementAt(-id - 1);

		return names[id];
	}

	/** The jumper's country, an index into countryCodes. The human players jump for the first. */
	public static final int getCountry(int id)
	{
		if (id < 0)
			return 0;

		return countries[id];
	}

	/**
	 * The game being played, with the pending jumps of the jumper id taken out of the current
	 * serie: a Bluetooth player who left does not hold the serie up.
	 */
	public static final JumpData withoutJumper(int id)
	{
		JumpData game = Skoki3D.getGameScreen().gameSession.game;
		ResultList list = (ResultList) game.rounds.results.elementAt(game.rounds.index);

		for (int i = list.entries.size() - 1; i >= list.index; i--)
			if (((ResultEntry) list.entries.elementAt(i)).jumperId == id)
				list.entries.removeElementAt(i);

		return game;
	}

	/**
	 * Keeps the game in the RMS store "GameState" as its only record.
	 */
	public final void save() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);

		out.writeInt(gameType);
		out.writeInt(settings.hill);
		out.writeInt(route.position);
		out.writeInt(route.steps.length);
		for (int i = 0; i < route.steps.length; i++)
			out.writeInt(route.steps[i]);

		out.writeInt(players.size());
		for (int i = 0; i < players.size(); i++)
			out.writeUTF((String) players.elementAt(i));

		out.writeInt(championship.results.size());
		for (int i = 0; i < championship.results.size(); i++)
		{
			ChampResultsPanel.Row row = (ChampResultsPanel.Row) championship.results.elementAt(i);
			out.writeInt(row.jumperId);
			out.writeInt(row.points);
		}

		out.writeInt(rounds.index);
		for (int l = 0; l < rounds.results.size(); l++)
		{
			ResultList list = (ResultList) rounds.results.elementAt(l);
			out.writeInt(list.index);
			out.writeInt(list.entries.size());
			for (int i = 0; i < list.entries.size(); i++)
			{
				ResultEntry entry = (ResultEntry) list.entries.elementAt(i);
				out.writeInt(entry.jumperId);
				out.writeFloat(entry.points);
				out.writeFloat(entry.distance);
			}
		}

		byte[] data = bytes.toByteArray();
		GameScreen.deleteSavedGame();
		RecordStore rs = RecordStore.openRecordStore("GameState", true);
		rs.addRecord(data, 0, data.length);
		rs.closeRecordStore();
	}

	/**
	 * The game kept by save(). Without a readable save it is an empty game.
	 */
	public static final JumpData loadSaved()
	{
		JumpData game = new JumpData();

		try
		{
			RecordStore rs = RecordStore.openRecordStore("GameState", false);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
			rs.closeRecordStore();

			game.gameType = in.readInt();
			game.settings.hill = in.readInt();
			game.route.position = in.readInt();
			game.route.steps = new int[in.readInt()];
			for (int i = 0; i < game.route.steps.length; i++)
				game.route.steps[i] = in.readInt();

			players = new Vector();
			for (int i = in.readInt(); i > 0; i--)
				players.addElement(in.readUTF());

			for (int i = in.readInt(); i > 0; i--)
			{
				ChampResultsPanel.Row row = new ChampResultsPanel.Row();
				row.jumperId = in.readInt();
				row.points = in.readInt();
				game.championship.results.addElement(row);
			}

			game.rounds.index = in.readInt();
			for (int l = 0; l < game.rounds.results.size(); l++)
			{
				ResultList list = (ResultList) game.rounds.results.elementAt(l);
				list.index = in.readInt();
				for (int i = in.readInt(); i > 0; i--)
				{
					ResultEntry entry = new ResultEntry(in.readInt());
					entry.points = in.readFloat();
					entry.distance = in.readFloat();
					list.entries.addElement(entry);
				}
			}
		} catch (Exception ignored)
		{
		}

		return game;
	}
}
