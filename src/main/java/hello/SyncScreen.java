/*
 * Uploads the locally stored best results to the results server as soon as the panel is built, on
 * a thread of its own. joinBestResults serialises the non-empty holder and distance pairs, and
 * uploadRecords sends them with the cup code and login as a form-encoded POST to update.html. The
 * panel text goes from the synchronizing label to a success or failure label, and Back returns to
 * the main menu.
 */
package hello;

import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class SyncScreen extends TextPanel 
{

	public SyncScreen( boolean  scrollable) 
	{
		super(scrollable);
		setText( Labels.getLabel("RECORDS_SYNCHRONIZING") );
		this.setSoftKeys( Labels.getLabel("SOFT_BUTTON_BACK"), "" );
		
		Thread thread = new Thread()
		{
			public void run()
			{
				runUpload( SyncScreen.this );
			}
		};
		
		thread.start();
	}

    protected final void onBack() 
    {
		// Builds a fresh main menu; the upload thread keeps running if it has not finished.
		MainCanvas.instance.setScreen(new MainMenu2());
    }

    private final String joinBestResults()
    {
    	StringBuffer ret = new StringBuffer();
    	
        
    	// Covers 20 slots; a slot with a null holder is skipped, and each kept pair is written as
    	// name$distance$, for example a distance of 120 gives name$120$.
    	for ( int i = 0; i < 10 + 10; ++i )
        {
        	if (BestResultsMenu.bestHolders[i] != null)
        	{
        		ret.append(BestResultsMenu.bestHolders[i]);
        		ret.append('$');
        		ret.append("" + BestResultsMenu.bestDistances[i]);
        		ret.append('$');
            }
        }

    	return ret.toString();
    }
    
	private final void uploadRecords()
	{
		String localBestResults = joinBestResults();
	     // Form data 
	     StringBuffer httpData;
	     HttpConnection c = null;
	     OutputStream os = null;
	     try {
	         String url = null;
	         String contentType = "";

	         url = OptionsMenu.netResultsUrl + "update.html";
	         httpData = new StringBuffer();

	         httpData.append( "localBestResults="); 
	         httpData.append(Helpers.urlEncode(localBestResults));
	         
	         httpData.append( "&cupCode=");
	         httpData.append(Helpers.urlEncode(OptionsMenu.netResultsCode));
		
	         httpData.append( "&login="); 
	         httpData.append(Helpers.urlEncode(OptionsMenu.netResultsLogin));

	         contentType = "application/x-www-form-urlencoded";
	         
	         
	         c = (HttpConnection) Connector.open(url);
	         if( c != null ) {
	             c.setRequestMethod(HttpConnection.POST);
	             c.setRequestProperty( "Content-Type", contentType );

	             // Headers are set before the output stream opens, because an HttpConnection
	             // cannot change request headers once the body is being written.
	             c.setRequestProperty( "Content-Length", "" + httpData.length() );

	             os = c.openOutputStream();
	             if( os != null ) {
	                 os.write( httpData.toString().getBytes() );

	                 // getResponseCode sends the request and reads the status; any status other
	                 // than 200 shows the failure label.
	                 if( c.getResponseCode() != HttpConnection.HTTP_OK ) {
	                	 System.out.println(c.getResponseCode());
	                	setText( Labels.getLabel("RECORDS_SYNCHRONIZATION_FAILED") );
	                 } else {
	                	setText( Labels.getLabel("RECORDS_SYNCHRONIZED") );
	                 }
	                 os.close();
	                 os = null;
	             }
	             c.close();
	             c = null;
	            
	         }else{
                setText( Labels.getLabel("RECORDS_SYNCHRONIZATION_FAILED") );
	         }
     }
     catch( Exception e ) {
    	 // Any exception during the upload also shows the failure label.
    	 setText( Labels.getLabel("RECORDS_SYNCHRONIZATION_FAILED") );
     }
     
     // These closes run on every path; streams already closed after success were nulled and are
     // skipped.
     try {
         if( os != null ) os.close();
     } catch( Exception e2 ) {
     }
     try {
         if( c != null ) c.close();
     } catch( Exception e2 ) {
     }

	}
	
	/**
	 * Static entry point used by the upload thread started in the constructor.
	 */
	static final void runUpload(SyncScreen syncScreen)
	{
		syncScreen.uploadRecords();
	}
	
}
