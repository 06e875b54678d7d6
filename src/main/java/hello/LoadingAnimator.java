package hello;

/**
 * Repaints a LoadingCanvas, moving its spinner on a frame each time, until stopAnimation clears
 * the canvas's animating flag.
 */
public final class LoadingAnimator extends Thread {

	private LoadingCanvas canvas;

	public LoadingAnimator(LoadingCanvas canvas, Object unused) {
		this.canvas = canvas;
	}

	/**
	 * The first repaint runs before the flag is tested, as the canvas sets it only after start.
	 */
	public final void run() {
		do {
			canvas.refresh();
			try {
				Thread.sleep(100);
			}
			catch (InterruptedException e) {
				return;
			}
		} while (LoadingCanvas.isAnimating(canvas));
	}
}
