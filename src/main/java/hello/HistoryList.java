package hello;

import java.util.Vector;

/**
 * The tree meshes Environment places beside the hill, kept in the order they were built.
 */
public final class HistoryList extends Vector {

	/**
	 * The trees are drawn with the scene's camera transform, so nothing of the camera is kept.
	 */
	public HistoryList(Object camera) {
		super(5);
	}
}
