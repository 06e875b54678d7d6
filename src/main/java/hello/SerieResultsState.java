/*
 * Shows the standings after a serie and moves the session on. The results table scrolls each frame
 * and can be paged by key. The second soft key either starts the next serie or, after the last
 * one, opens the end-of-competition screen. On a Bluetooth server that key first broadcasts an
 * IntState. onEvent performs the same transition for an event whose save type is 0x43.
 */
package hello;

import javax.microedition.lcdui.Graphics;

public final class SerieResultsState
    implements Screen
{

    ResultsTable view;

    public final String getTitle()
    {
        return "ShowSerieResultsGameState";
    }

    /**
     * Clears GameScreen.active when this is the final serie. The table is built from the session's
     * game at construction.
     */
    public SerieResultsState()
    {
        if( Skoki3D.getGameScreen().gameSession.isLastSerie() )
        {
            GameScreen.active = false;
        }
        view = new ResultsTable( Skoki3D.getGameScreen().gameSession.game );
    }

    public final void onEnter()
    {
    }

    public final void onExit()
    {
    }

    public final void handleKeyUp( int keyCode )
    {
    }

    public final void handleCommand( int command )
    {
    }

    /**
     * Same transition as the non-client key path; events of any other save type are ignored.
     */
    public final void onEvent( Persistable event )
    {
        if( event.getSaveType() == 0x43 )
        {
            if( !Skoki3D.getGameScreen().gameSession.isLastSerie() )
            {
                Skoki3D.getGameScreen().gameSession.nextSerie();
                Skoki3D.getGameScreen().
                    setScene( new SerieGameState() );
            }
            else
            {
                Skoki3D.getGameScreen().
                    setScene( new EndCompetitionState() );
            }
        }
    }

    public final void update( float dt )
    {
        // Scrolling errors are printed and swallowed, so a failure in one frame does not propagate
        // out of update.
        try
        {
            view.scroll( dt );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    public final void paint( Graphics g )
    {
        view.paint( g );
        // Next is offered unless this is a Bluetooth client, or whenever the serie is complete, even
        // on a client. Otherwise null is passed instead of the Next label.
        boolean nextButton = !Skoki3D.isBluetoothClient();
        if( !nextButton )
        {
            nextButton = Skoki3D.getGameScreen().gameSession.isLastSerie();
        }

        HudDraw.drawSoftButtons( g, Labels.getLabel( "SOFT_BUTTON_EXIT" ),
                ( nextButton ) ? Labels.getLabel( "SOFT_BUTTON_NEXT" ) : null );
    }

    /**
     * Advances the serie without changing scene, so the session already points at the next serie
     * when this screen is left by quitting.
     */
    public final void onQuit()
    {
        if( !Skoki3D.getGameScreen().gameSession.isLastSerie() )
        {
            Skoki3D.getGameScreen().gameSession.nextSerie();
        }
    }

    public final void handleKeyDown( int keyCode )
    {
        // The key goes to the table first, so the same press can page and, if it is soft key 2,
        // also advance.
        view.onPageKey( keyCode );
        if( keyCode == Skoki3D.gameScreen.getGameAction( Skoki3D.softButton2Code ) )
        {
            if( Skoki3D.isBluetoothServer() )
            {
                // The broadcast is sent before the local scene change, so it goes out even though
                // this screen is replaced right after.
                Skoki3D.getInstance().getBluetoothManager().broadcast( new IntState() );
            }

            // On a Bluetooth client, an incomplete serie leaves the key with no effect. Only
            // a complete serie jumps to the end screen.
            if( !Skoki3D.isBluetoothClient() )
            {
                if( !Skoki3D.getGameScreen().gameSession.isLastSerie() )
                {
                    Skoki3D.getGameScreen().gameSession.nextSerie();
                    Skoki3D.getGameScreen().
                        setScene( new SerieGameState() );
                }
                else
                {
                    Skoki3D.getGameScreen().
                        setScene( new EndCompetitionState() );
                }
            }
            else
            {
                if( Skoki3D.getGameScreen().gameSession.isLastSerie() )
                {
                    Skoki3D.getGameScreen().
                        setScene( new EndCompetitionState() );
                }
            }
        }
    }
}
