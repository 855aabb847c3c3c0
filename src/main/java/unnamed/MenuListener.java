package unnamed;

/** What a screen that opened a dialog hears from it: select (left soft key), cancel (right soft key), action (centre key). */
public interface MenuListener {

	/**
	 * Only sent while the dialog's left soft-key label is set.
	 */
	void onSubMenuSelect(GameScreen menu);

	void onSubMenuCancel(GameScreen menu);

	void onSubMenuAction(GameScreen menu);
}
