package hello;

import java.util.Vector;

/**
 * One serie: entries before index have jumped, ranked by points, and the rest wait in their start
 * order; index is the jumper whose turn it is.
 */
public final class ResultList
{
	public int index = 0;
	public Vector entries = new Vector();

	public final void setValue(int value)
	{
		index = value;
	}

	/**
	 * The place (1 the best) that a jump of distance m and points would take among the jumps done.
	 * The points add to those the current entry brings from the first serie; equal points rank the
	 * longer jump first.
	 */
	public final int computePlace(float distance, float points)
	{
		float total = ResultEntry.round(((ResultEntry) entries.elementAt(index)).points + points);
		int place = 1;

		for (int i = 0; i < index; i++)
		{
			ResultEntry entry = (ResultEntry) entries.elementAt(i);

			if (entry.points > total || (entry.points == total && entry.distance >= distance))
				place++;
		}

		return place;
	}
}
