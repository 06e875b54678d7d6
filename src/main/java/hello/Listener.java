package hello;

public interface Listener
{
	abstract void setPlayers(Player[] jumpers);

	abstract void setTurn(int turn);

}
