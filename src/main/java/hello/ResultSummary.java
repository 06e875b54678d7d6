package hello;

import java.util.Vector;

/**
 * The series of one hill: results holds the ResultList of the qualification (or of the training),
 * the first serie and the final serie; index is the serie being jumped.
 */
public final class ResultSummary
{
	public int index = 0;
	public Vector results = new Vector();

	public ResultSummary()
	{
		for (int i = 0; i < 3; i++)
			results.addElement(new ResultList());
	}

	/** Empties the three lists and goes back to the first, for the next hill. */
	public final void reset()
	{
		index = 0;

		for (int i = 0; i < results.size(); i++)
		{
			ResultList list = (ResultList) results.elementAt(i);
			list.index = 0;
			list.entries.removeAllElements();
		}
	}
}
