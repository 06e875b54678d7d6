package hello;

/**
 * One jumper in a serie: jumperId as JumpData numbers them, the skin he jumps in, his points
 * (in the final serie those of both series) and the distance of his last jump.
 */
public final class ResultEntry
{
	public int jumperId;
	public int appearance;
	public float points = 0;
	public float distance = 0;

	public ResultEntry(int jumperId)
	{
		this.jumperId = jumperId;
		// every jumper keeps one of the five skins for the whole game
		appearance = (jumperId < 0 ? -jumperId - 1 : jumperId) % 5;
	}

	/** Points to one decimal, as JumpScoring gives them, without the float sum's error. */
	static final float round(float points)
	{
		return (int) (points * 10 + 0.5f) / 10f;
	}
}
