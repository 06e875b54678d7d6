/*
 * Builds a scrollable championship standings table. fillColumns turns each Row of
 * jumpData.championship.results, in stored order, into a rank-and-name string, a points string and
 * a colour, held in three parallel Vectors. The constructor sizes rows, margins and title from the
 * results font. paint draws a header bar and visibleRows striped rows starting at the whole-number
 * part of scrollOffset. handleKey jumps to the top or bottom and updateScroll moves while up or
 * down is held; both do nothing when every row fits.
 */
package hello;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ChampResultsPanel {
	
	static final class Row {
		int jumperId;
		int points;
	}
	
	
	
	/**
	 * Column 0 holds rank-and-name strings, column 1 points strings, column 2 Integer colours; all
	 * three grow together, so one row index reads all of them.
	 */
	private Vector [] columns = null;
	
	private final void allocateColumns(int columnsCount) {
		columns = new Vector[columnsCount];
		for (int i = 0; i < columnsCount; i++) {
			
			columns[i] = new Vector();
		}
	}
	
	private int width;
	private int height;
	private String title = null;
	
	
	private final void fillColumns(JumpData jumpData) {
		allocateColumns(3);
		int rankncol = 0;
		int pointscol = 1;
		int colorcol = 2;
		
		// The rank is the position in the results Vector, starting at 1; no sorting happens here.
		int n = 1;
		
		Vector r = jumpData.championship.results;
		for (int i = 0; i < r.size(); i++) {
			Row result = (Row)r.elementAt(i);
			
			columns[rankncol].addElement(n + ". " + HudDraw.truncateName(JumpData.getName(result.jumperId), 13));
			columns[pointscol].addElement("" + result.points + "  ");
			
			// negative ids (the players) are drawn in yellow, the rest in white
			columns[colorcol].addElement(new Integer(result.jumperId < 0 ? 0xffffff00 : 0xffffffff));
			
			n++;
		}
	}
	
	
	private int visibleRows = 0;
	
	
	
	
	
	public ChampResultsPanel(JumpData jumpData, int w, int h) {
		width = w;
		height = h;
		height -= Font.getDefaultFont().getHeight();
		
		rowHeight = FontSizes.getResultsFont().getHeight();
		
		
		// Two row heights are kept back: one as the top gap and one for the header, since data
		// rows begin at twice rowHeight; for example a height of 200 and rowHeight 16 give 12 - 2
		// = 10 rows.
		visibleRows = (height / rowHeight)-2;
		
	
		marginX = rowHeight;
		
		// The side margin equals rowHeight on each side, so the content width is width minus two
		// row heights.
		contentWidth = width - (marginX<<1);
		
		fillColumns(jumpData);
		
		rankWidth = FontSizes.getResultsFont().stringWidth("  111  ");
		
		int p = contentWidth - rankWidth;
		
		// The full title is used only if it fits in the content width minus the space of a
		// rank-sized sample string; otherwise the short label is used.
		if (FontSizes.getResultsFont().stringWidth(Labels.getLabel("CHAMP_RESULTS")) < p) {
			title = Labels.getLabel("CHAMP_RESULTS");
		} else {
			title = Labels.getLabel("CHAMP_RESULTS_SHORT");
		}
		
		
		
	}
	
	
	int rowHeight;
	int marginX;
	int contentWidth;
	int rankWidth;
	
	private float scrollOffset = 0;
	
	public final void handleKey(int key) {
		
		// When every row fits there is nothing to scroll, so the offset stays at 0.
		if (visibleRows >= columns[0].size())
			return;
		
		if (key == Canvas.LEFT) {
			scrollOffset = 0;
		} else if (key == Canvas.RIGHT) {
			// This is the largest offset, which puts the last row in the last visible slot; for
			// example 25 rows and 10 visible give 15.
			scrollOffset = columns[0].size()-visibleRows;
		}
		
	}
	
	
	/**
	 * The first two colours alternate as row stripes and the last fills the header bar.
	 */
	private int [] rowColors = new int [] { 0xff202060,
	0xff202080,
	0xffff3040};
	 
	 
	
	 
	
	/**
	 * Scrolls 20 rows per second while UP or DOWN is held, kept within 0 and rows minus
	 * visibleRows. For example, dt 0.05 moves one row.
	 */
	public final void updateScroll(float dt) {

		if (visibleRows >= columns[0].size())
			return;
		if (Skoki3D.isUpHeld()) {
			scrollOffset -= dt*20f;
			if (scrollOffset < 0) {
				scrollOffset = 0;
				return;
			}
		} else
		if (Skoki3D.isDownHeld()) {
			scrollOffset += dt*20f;
			if (scrollOffset >= columns[0].size()-visibleRows)
				scrollOffset = columns[0].size()-visibleRows;
		} 
	}
	
	
	public final void paint(Graphics g) {
		g.translate(Skoki3D.viewX, Skoki3D.viewY);
		g.setFont(FontSizes.getResultsFont());
		
		//header
		{
			g.setColor(rowColors[rowColors.length-1]);
			g.fillRect(marginX, rowHeight, contentWidth, rowHeight); 
			
			g.setColor(0xffffffff);
			
			
			
			g.drawString(title, marginX, rowHeight, Graphics.TOP | Graphics.LEFT);
			
			
			g.drawString(Labels.getLabel("RESULTS_POINTS"), contentWidth+marginX, rowHeight
					, Graphics.TOP | Graphics.RIGHT);
			
		}
		// y starts at the header row and is increased before each stripe, so the first data row is
		// drawn at twice rowHeight.
		int y = rowHeight;
		
		for (int r = 0; r < visibleRows; r++) {
			
			g.setColor(rowColors[r % 2]);
			
			// The float offset is cut to a whole number, so the rows move a whole row at a time.
			int row = (int)scrollOffset + r;
			
			y += rowHeight;
			g.fillRect(marginX, y, contentWidth, rowHeight);
			
			// Past the last result the stripe is still filled and only the text is skipped.
			if (row >= columns[0].size())
				continue;
			
			
			g.setColor(((Integer)columns[2].elementAt(row)).intValue());
			
			
			
			g.drawString((String)columns[0].elementAt(row), marginX, 
					y, Graphics.LEFT | Graphics.TOP);
			
			g.drawString((String)columns[1].elementAt(row), contentWidth+marginX, 
					y, Graphics.TOP | Graphics.RIGHT);
			
			
		}
	
		// The translation is undone so that later drawing on the same Graphics is not shifted.
		g.translate(-Skoki3D.viewX, -Skoki3D.viewY);
	
	}
	

	
}
