/*
 * Receives the connected players, or a connection-failure reason code.
 */
package hello;

public interface Listener
{
	abstract void setPlayers(BtConnection[] jumpers);

	abstract void connectionFailed(int reason);

}
