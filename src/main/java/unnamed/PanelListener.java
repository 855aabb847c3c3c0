package unnamed;

/** What a panel of the in-game menu tells its listener, as {@link MenuListener} does for a dialog: select (left soft key), cancel (right soft key), action (centre key). */
public interface PanelListener {

	/**
	 * Used only when the panel has no MenuListener.
	 */
	void handleResult(GameScreen child);

	void onChildClosed(GameScreen child);

	void onChildAction(GameScreen child);
}
