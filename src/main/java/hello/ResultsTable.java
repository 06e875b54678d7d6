/*
 * Builds and draws a paged table of jump results: name, points and distance, each row with its own
 * colour. The constructor picks one ResultList by game type and summary index, and loadRows turns
 * it into four parallel column vectors that paint then reads. scroll and onPageKey move a
 * fractional scrollOffset that paint truncates to the first visible row.
 */
package hello;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ResultsTable
{
	/**
	 * Four parallel columns: label, points text, distance text and Integer colour. It stays null
	 * until loadRows runs, and scroll, onPageKey and paint need it loaded.
	 */
	private Vector[] columns = null;
	private String title = null;
	private int pageSize = 0;
	private float scrollOffset = 0;
	/**
	 * Rows below this index are drawn bright and later ones dimmed; the default of 100 applies
	 * whenever showSummary does not set it.
	 */
	private int highlightCount = 100;
	int rowHeight;
	int marginX;
	int contentWidth;
	private int[] rowColors =
	{
		0xFF202060, 0xFF202080, 0xFFFF3040
	};

	public ResultsTable(JumpData jd)
	{
		rowHeight = FontSizes.getResultsFont().getHeight();
		// Rows that fit under the default font, minus the two rows above the data (a blank row and
		// the header). Example: view height 320, font 16 and row 20 give 304/20 = 15, minus 2 =
		// 13.
		pageSize = (Skoki3D.viewHeight - Font.getDefaultFont().getHeight()) / rowHeight - 2;
		marginX = rowHeight / 2;
		contentWidth = Skoki3D.viewWidth - (marginX << 1);

		// Type 1 shows the first list as training results. Types 2 to 5 show the summary. Any
		// other type loads nothing.
		if (jd.gameType == 2)
		{
			showSummary(jd.rounds);
		}
		else if (jd.gameType == 1)
		{
			showRows((ResultList)jd.rounds.results.elementAt(0));
		}

		else if (jd.gameType == 4)
		{
			showSummary(jd.rounds);
		}
		else if (jd.gameType == 3)
		{
			showSummary(jd.rounds);
		}
		else if (jd.gameType == 5)
		{
			showSummary(jd.rounds);
		}
	}

	private final void showSummary(ResultSummary summary)
	{
		// Index 0 brightens the first 50 rows, index 1 the first 30, and index 2 keeps 100; other
		// indices load nothing.
		switch (summary.index)
		{
			case 0:
			{
				highlightCount = 50;
				loadRows((ResultList)summary.results.elementAt(0), Labels.getLabel("SCOMP_RESULTS_0"), Labels.getLabel("SCOMP_RESULTS_0_SHORT"));
				break;
			}

			case 1:
			{
				highlightCount = 30;
				loadRows((ResultList)summary.results.elementAt(1), Labels.getLabel("SCOMP_RESULTS_1"), Labels.getLabel("SCOMP_RESULTS_1_SHORT"));
				break;
			}

			case 2:
			{
				loadRows((ResultList)summary.results.elementAt(2), Labels.getLabel("SCOMP_RESULTS_2"), Labels.getLabel("SCOMP_RESULTS_2_SHORT"));
				break;
			}
		}
	}

	private final void allocateColumns(int recordSize)
	{
		columns = new Vector[recordSize];

		for (int record_j = 0; record_j < recordSize; record_j++)
		{
			columns[record_j] = new Vector < Object > ();
		}
	}

	private final void loadRows(ResultList list, String header1, String header2)
	{
		allocateColumns(4);

		for (int row_i = 0; row_i < list.entries.size(); row_i++)
		{
			ResultEntry entry = (ResultEntry)list.entries.elementAt(row_i);
			columns[0].addElement((row_i + 1) + ". " + HudDraw.truncateName(JumpData.getName(entry.jumperId), 12));
			columns[1].addElement("" + entry.points);
			// Truncates to one decimal: 123.47 becomes 1234, then 123.4.
			columns[2].addElement("" + (int)(entry.distance * 10) / 10.0f);

			// Rows with a negative jumperId use yellow shades instead of white and grey.
			if (entry.jumperId < 0)
			{
				columns[3].addElement(new Integer(row_i < highlightCount ? 0xFFFFFF00 : 0xFFFFFF40));
			}
			else
			{
				columns[3].addElement(new Integer(row_i < highlightCount ? 0xFFFFFFFF : 0xFF909090));
			}
		}

		this.title = header1;
		int maxWidth = FontSizes.getResultsFont().stringWidth(" 111.0 ");
		// Space left for the title once the points and distance columns, each sized for " 111.0 ",
		// are taken out; a wider title falls back to the short header.
		int squeezedWidth = contentWidth - maxWidth * 2;

		if (FontSizes.getResultsFont().stringWidth(title) > squeezedWidth)
		{
			title = header2;
		}
	}

	public final void showRows(ResultList list)
	{
		loadRows(list, Labels.getLabel("TRAINING_RESULTS"), Labels.getLabel("TRAINING_RESULTS_SHORT"));
	}

	public final void onPageKey(int keyCode)
	{
		if (pageSize < columns[0].size())
		{
			if (keyCode == Canvas.LEFT)
			{
				scrollOffset = 0;
			}
			else if (keyCode == Canvas.RIGHT)
			{
				// LEFT jumps to the top and RIGHT to the last full page; lists that fit in one
				// page ignore both keys.
				scrollOffset = columns[0].size() - pageSize;
			}
		}
	}

	/** Для навигации по полному списку участников */
	public final void scroll(float timeStep)
	{
		if (pageSize < columns[0].size())
		{
			/** Скроллинг вверх */
			if (Skoki3D.isUpHeld())
			{
				// Scrolls 20 rows per unit of timeStep, clamped to 0 and to size minus pageSize,
				// so the last page stays full.
				scrollOffset -= timeStep * 20;
				if (scrollOffset < 0)
				{
					scrollOffset = 0;
				}
			}
			/** Скроллинг вниз */
			else if (Skoki3D.isDownHeld())
			{
				scrollOffset += timeStep * 20;

				if (scrollOffset >= columns[0].size() - pageSize)
				{
					scrollOffset = columns[0].size() - pageSize;
				}
			}
		}
	}

	public final void paint(Graphics graphics)
	{
		int column3Width = FontSizes.getResultsFont().stringWidth(" 111.0 ");
		graphics.translate(Skoki3D.viewX, Skoki3D.viewY);
		graphics.setFont(FontSizes.getResultsFont());
		graphics.setColor(rowColors[2]);
		graphics.fillRect(marginX, rowHeight, contentWidth, rowHeight);
		graphics.setColor(0xFFFFFFFF);
		graphics.drawString(title, marginX, rowHeight,
			Graphics.TOP | Graphics.LEFT);
		graphics.drawString(Labels.getLabel("RESULTS_POINTS"), marginX + contentWidth, rowHeight,
			Graphics.TOP | Graphics.RIGHT);
		graphics.drawString(Labels.getLabel("RESULTS_DISTANCE"), marginX + contentWidth - column3Width, rowHeight,
			Graphics.TOP | Graphics.RIGHT);

		for (int row = 0; row < pageSize; row++)
		{
			// scrollOffset is truncated, so a partial scroll still shows whole rows; rows past the
			// end of the list still get their background stripe.
			int listRow = (int)scrollOffset + row;
			int rowY = (row + 2) * rowHeight;
			graphics.setColor(rowColors[row % 2]);
			graphics.fillRect(marginX, rowY, contentWidth, rowHeight);

			if (listRow < columns[0].size())
			{
				graphics.setColor(((Integer)columns[3].elementAt(listRow)).intValue());
				graphics.drawString(((String)columns[1].elementAt(listRow)),
					marginX + contentWidth, rowY,
					Graphics.TOP | Graphics.RIGHT);
				graphics.drawString(((String)columns[2].elementAt(listRow)),
					marginX + contentWidth - column3Width, rowY,
					Graphics.TOP | Graphics.RIGHT);
				// Clips the name so it cannot run under the distance and points columns, then
				// restores the full view clip.
				graphics.setClip(0, 0, marginX + contentWidth - column3Width * 2, Skoki3D.viewHeight);
				graphics.drawString(((String)columns[0].elementAt(listRow)),
					marginX, rowY,
					0);
				graphics.setClip(0, 0, Skoki3D.viewWidth, Skoki3D.viewHeight);
			}
		}

		// Undoes the translate at the top, so callers get the original origin back.
		graphics.translate( -Skoki3D.viewX, -Skoki3D.viewY);
	}
}
