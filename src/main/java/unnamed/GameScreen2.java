package unnamed;

/** The in-game menu's name for the three callbacks of {@link MenuListener}: select, cancel, action. */
public interface GameScreen2 {

	void handleResult(GameScreen child);

	void onChildClosed(GameScreen child);

	void onChildShown(GameScreen child);
}
