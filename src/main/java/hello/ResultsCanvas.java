/*
 * Downloads and shows a scrollable table of names and distances for one hill. The constructor
 * works out the layout from the screen and font sizes, starts a background thread that fetches and
 * parses the data, and schedules a timer that repaints every half second so the loading label
 * blinks and fetched rows appear. The fetch thread writes resultRows, resultsLoaded and
 * loadFailed, and the paint and key handlers read them. keyReleased handles exit, retry after a
 * failure, and scrolling through scrollOffset, which paint uses as the index of the first visible
 * row.
 */
package hello;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ResultsCanvas extends Canvas {

	/**
	 * Names (index 0) and distances (index 1) of the downloaded results
	 */
	private Vector[] resultRows = new Vector[2];

	private String titleText = null;
	private int visibleRows = 0;
	private int canvasWidth;
	private int canvasHeight;
	/**
	 * Index of the first visible row, kept by keyReleased between 0 and size minus visibleRows;
	 * paint truncates it to int.
	 */
	private float scrollOffset = 0;
	private boolean resultsLoaded = false;
	private boolean blinkPhase = false;

	/**
	 * Hill whose results are shown
	 */
	private int hillId = -1;

	int rowHeight;
	int rowX;
	int rowWidth;
	int rankColumnWidth;

	Timer myTimer = null;

	private boolean loadFailed = false;
	/**
	 * Indices 0 and 1 alternate for even and odd rows; index 2 fills the title bar.
	 */
	private int[] rowColors = new int[] {0xff202060, 0xff202080, 0xffff3040};


	public ResultsCanvas( int hillId )
	{
		
		this.hillId = hillId;
		this.canvasWidth = Skoki3D.screenWidth;
		this.canvasHeight = Skoki3D.screenHeight;

		// Keeps the soft-button area out of the height used to count rows, so rows do not run
		// under the soft-key labels.
		this.canvasHeight -= Font.getDefaultFont().getHeight(); //reserve this space for softkeys:
		this.setFullScreenMode( true );
		rowHeight = FontSizes.getResultsFont().getHeight();
		// Rows start at 2 * rowHeight, below the title bar, so two rows are subtracted. A height of
		// 300 with a 15 px font gives 18 rows.
		visibleRows = ((canvasHeight / rowHeight) - 2);
		rowX = 0;
		// Subtracts rowX on both sides; with rowX at 0 the rows span the full width.
		rowWidth = canvasWidth - (rowX << 1);
		rankColumnWidth = FontSizes.getResultsFont().stringWidth("  111  "); //3 digits plus some border

		int i = 0;

		// hillId must be a valid index into BestResultsMenu.hillKeys, or construction throws.
		titleText = Labels.getLabel( BestResultsMenu.hillKeys[hillId] );

		startFetchThread();

		TimerTask task = new TimerTask(){
			public void run() {
				repaint();
				serviceRepaints();
			}
		};

		myTimer = new Timer();
		// Starts at once and fires every 500 ms until the exit key cancels the timer.
		myTimer.schedule(task, 0, 500); // 0.5s

	}

	private void startFetchThread()
	{
		Thread thread = new Thread()
		{
			public void run()
			{
				// The HTTP request runs off the event thread, so key handling and painting
				// continue while it is in progress.
				fetchInBackground( ResultsCanvas.this );
			}
		};

		thread.start();
	}

	public void keyReleased( int keyCode )
	{
		if ( keyCode == Skoki3D.softButton1Code )
		{
			if (myTimer != null)
			{
				myTimer.cancel();
				// Cleared so a later exit press skips the cancel.
				myTimer = null;
			}

			Display.getDisplay(Skoki3D.getInstance()).setCurrent(MainCanvas.getInstance());

			return;
		}

		// Retry is accepted only after a failure, which matches the REPEAT label paint shows;
		// fetchResults clears loadFailed first, so the loading label returns.
		if ( (loadFailed) && (keyCode == Skoki3D.softButton2Code) )
		{
			startFetchThread();
			return;
		}

		// Scrolling works only when there are more rows than fit. For example, with 25 rows and 18
		// visible, RIGHT jumps to offset 7.
		if ((resultRows[0] != null) && (visibleRows < resultRows[0].size()))
		{
			if ( getGameAction(keyCode) == Canvas.LEFT )
			{
				scrollOffset = 0;
			} else
			if ( getGameAction(keyCode) == Canvas.RIGHT )
			{
				scrollOffset = resultRows[0].size() - visibleRows;
			} else
			if ( getGameAction(keyCode) == Canvas.UP )
			{
				--scrollOffset;
				if (scrollOffset < 0)
				{
					scrollOffset = 0;
				}
			} else
			if ( getGameAction(keyCode) == Canvas.DOWN )
			{
				++scrollOffset;
				// Clamped so the last row stays at the bottom: with 25 rows and 18 visible, the
				// offset stops at 7 and rows 8 to 25 are shown.
				if (scrollOffset >= resultRows[0].size() - visibleRows)
				{
					scrollOffset = resultRows[0].size() - visibleRows;
				}
			}
		}
	}

    public void paint( Graphics gc ) {
    	int row;

    	gc.setColor(0x000000);
    	gc.fillRect(0, 0,  Skoki3D.screenWidth, Skoki3D.screenHeight);

		// Flips on every paint; with the 500 ms timer, the loading label switches between yellow
		// and white each half second.
		blinkPhase = !blinkPhase;

		gc.setFont(FontSizes.getResultsFont());

		gc.setColor( rowColors[2] );
		// The title bar sits one row down (y = rowHeight), and the table starts at 2 * rowHeight.
		gc.fillRect(rowX, rowHeight, rowWidth, rowHeight);

		gc.setColor(0xffffff);
		if (resultsLoaded )
		{
			gc.drawString( titleText, rowX, rowHeight, Graphics.TOP | Graphics.LEFT);
			gc.drawString(Labels.getLabel("RESULTS_DISTANCE"), rowX + rowWidth, rowHeight, Graphics.TOP | Graphics.RIGHT);
		} else {
			if (!loadFailed)
			{
				gc.setColor( blinkPhase ? 0xa0a000 : 0xffffff );
				gc.drawString( Labels.getLabel("RECORDS_LOADING"), rowX, rowHeight, Graphics.TOP | Graphics.LEFT);
			}
			else
			{
				gc.setColor( 0xffffff );
				gc.drawString( Labels.getLabel("RECORDS_LOADING_FAILED"), rowX, rowHeight, Graphics.TOP | Graphics.LEFT);
			}
		}

		// Striped backgrounds are drawn even before data arrives, so an empty table shows while
		// loading.
		for (row = 0; row < visibleRows; ++row)
		{
			int idx = (int)scrollOffset + row;
			int y = (2 + row) * rowHeight;
			gc.setColor( rowColors[row % 2] );
			gc.fillRect(rowX, y, rowWidth, rowHeight );

			gc.setColor(0xffffff);
			if (resultRows[0] != null )
			{
				if (resultRows[1] != null )
				if (idx < resultRows[0].size())
				{
					// The rank counts from the offset: with offset 7, the first visible row reads
					// "8. ".
					gc.drawString( (int) (row + 1 + scrollOffset) + ". " + resultRows[0].elementAt(idx), rowX, y, 0);
					gc.drawString( (String) resultRows[1].elementAt(idx), rowX + rowWidth, y, Graphics.TOP | Graphics.RIGHT);
				}
			}
		}

		// The second soft button is labelled only after a failure, when keyReleased accepts it as
		// retry.
		if (!loadFailed)
		{
			HudDraw.drawSoftButtons( gc, Labels.getLabel("SOFT_BUTTON_EXIT"), null );
		}
		else
		{
			HudDraw.drawSoftButtons( gc, Labels.getLabel("SOFT_BUTTON_EXIT"), Labels.getLabel("SOFT_BUTTON_REPEAT") );
		}
    }

	private final void fetchResults()
	{
		
		// Clearing this first makes paint show the loading label again during a retry.
		loadFailed = false;
	     HttpConnection c = null;
	     InputStream is = null;
	     try {
	         String url;

	         url = OptionsMenu.netResultsUrl + "hits.html";
	         
	         Vector leaders = new Vector();
	         Vector hits = new Vector();
	         
	         String httpResult;
	         
	         // Builds netResultsUrl + "hits.html?hillID=<id>&cupCode=<code>&login=<login>", with
	         // the code and login URL-encoded.
	         httpResult = url;
	         httpResult += "?hillID=";
	         httpResult += hillId;
	         
	         httpResult += "&cupCode=";
	         httpResult += Helpers.urlEncode(OptionsMenu.netResultsCode);
	         		         
	         httpResult += "&login=";
	         httpResult += Helpers.urlEncode(OptionsMenu.netResultsLogin);
	         
	         
	         c = (HttpConnection) Connector.open(httpResult);
	         
	         if( c != null ) {
	             
	             if( c.getResponseCode() != HttpConnection.HTTP_OK ) {

	            	 // Any status other than 200 counts as a failure; rows from an earlier
	            	 // successful fetch are kept.
	            	 loadFailed = true;
	             } else {
	            	    // Get data
	 	            	is = c.openInputStream();
	 					// getLength gives -1 when the length is unknown, and the loop then reads
	 					// until end of stream. Otherwise each read is trimmed to the bytes left:
	 					// 1300 bytes are read as 512, 512 and 276.
	 					long len = c.getLength();
	 					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	 					byte[] chunk = new byte[512];
	 					while ( len < 0 || buffer.size() < len )
	 					{
	 						int toRead = chunk.length;
	 						if ( len >= 0 && len - buffer.size() < toRead )
	 						{
	 							toRead = (int) (len - buffer.size());
	 						}
	 						int numBytesRead = is.read( chunk, 0, toRead );
	 						if ( numBytesRead == -1 )
	 						{
	 							break;
	 						}
	 						buffer.write( chunk, 0, numBytesRead );
	 					}
	 					byte[] bytes = buffer.toByteArray();
	 					// Decoded with the platform default character encoding.
	 					String result = new String( bytes, 0, bytes.length );
	 					Helpers.parseDelimited(leaders, hits, result );
	 					// The vectors are published only after parsing finishes, so paint never
	 					// sees them half filled.
	 					resultRows[0] = leaders;
	 					resultRows[1] = hits;
	 					// Switches the header from the loading label to the hill title and the
	 					// distance caption.
	 					resultsLoaded = true;
						
	 					is.close();
						is = null;
	             }
	             c.close();
	             c = null;

	         }else{
	        	 loadFailed = true;
             }
	     }
	     catch( Exception e ) {

	    	 // Any exception, from the network or from parsing, shows the failure label and
	    	 // enables retry.
	    	 loadFailed = true;
	     }
	     
	     // These closes run on every path; streams already closed on success were set to null and
	     // are skipped.
	     try {
	         if( is != null ) is.close();
	     } catch( Exception e2 ) {
	     }
	     try {
	         if( c != null ) c.close();
	     } catch( Exception e2 ) {
	     }
	     

	}
	
	/**
	 * Static entry point used by the fetch thread.
	 */
	static final void fetchInBackground(ResultsCanvas canvas)
	{
		canvas.fetchResults();
	}
	
}
