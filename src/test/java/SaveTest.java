/*
 * Checks that a game stands still under the pause menu, and that quitting with command 38 saves
 * it. Continuing through command 28 and menu 18 must then bring back board, score, level and
 * special tiles. Also checks that the two modes save apart beside the shared settings, and that
 * hideNotify and showNotify pause and resume. One MIDlet runs with both tutorials done and every
 * tip marked shown.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

// The pause menu, saving and continuing a game, and interruptions.
public class SaveTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.startPlaying();
		GameScreen.shownTipMask = -1L;
	}

	@Test
	public void pauseQuitAndContinueGiveBackTheSameGame() {
		GameScreen.enterScene(-1, false);
		GameScreen.setScene(0);
		GameScreen.handleCommand(47);
		Phone.frames(2);
		GameScreen.totalScore = 1234;
		GameScreen.cellMasks[2] = 1L << 5; // a bonus tile
		GameScreen.cellMasks[6] = 1L << 3; // a fire tile
		String board = Board.show();
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(14, GameScreen.currentMenu);
		// stateTicks must not move while menu 14 is open.
		int ticks = GameScreen.stateTicks;
		Phone.frames(10);
		assertEquals(ticks, GameScreen.stateTicks); // the game stands still
		Phone.press(Phone.RIGHT_SOFT); // continue
		assertEquals(-1, GameScreen.currentMenu);
		assertEquals(board, Board.show());
		Phone.press(Phone.RIGHT_SOFT);
		// Four DOWNs reach item 4 of the pause menu; its command 20 asks whether to quit to the
		// main menu.
		for (int i = 0; i < 4; i++) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE); // main menu
		Phone.press(Phone.LEFT_SOFT); // yes: command 38 saves and quits
		assertEquals(0, GameScreen.currentMenu);
		assertTrue(GameScreen.playedModeZero);
		// The score and board are wiped so that continuing has to restore them from the save.
		GameScreen.totalScore = 0;
		GameScreen.refillTiles(GameScreen.fullBoardMask, 0, false, 0);
		GameScreen.handleCommand(28);
		assertEquals(18, GameScreen.currentMenu); // continue or new game
		// FIRE on item 0 runs command 45, continue classic.
		Phone.press(Phone.FIRE);
		assertEquals(3, GameScreen.gameState);
		assertEquals(board, Board.show());
		assertEquals(1234, GameScreen.totalScore);
		assertEquals(1234, GameScreen.displayedScore); // the score shown starts at the saved score
		assertEquals(1, GameScreen.level);
		assertEquals(1L << 5, GameScreen.cellMasks[2]);
		assertEquals(1L << 3, GameScreen.cellMasks[6]);
	}

	// each mode keeps its own saved game in the one record, beside the settings
	@Test
	public void theTwoModesSaveIntoTheirOwnPartOfTheRecord() {
		GameScreen.gameMode = 0;
		GameScreen.refillTiles(GameScreen.fullBoardMask, 0, false, 0);
		GameScreen.level = 3;
		GameScreen.saveState(0, false);
		String classic = Board.show();
		GameScreen.gameMode = 1;
		GameScreen.refillTiles(GameScreen.fullBoardMask, 0, false, 1);
		GameScreen.level = 5;
		GameScreen.inputMode = 2;
		GameScreen.saveState(1, false);
		// Set to something else after saving, so only loadState can bring back 2.
		GameScreen.inputMode = 0;
		GameScreen.loadState(0);
		assertEquals(classic, Board.show());
		assertEquals(3, GameScreen.level);
		// Saved with mode 1 but read when loading mode 0: the control setting is shared by both
		// modes.
		assertEquals(2, GameScreen.inputMode);
		GameScreen.loadState(1);
		assertEquals(5, GameScreen.level);
	}

	@Test
	public void anInterruptionPausesTheGameUntilItIsResumed() {
		GameScreen.enterScene(-1, false);
		GameScreen.setState(3);
		// The phone calls hideNotify when the canvas is hidden; the game shows menu 27, the paused
		// screen.
		GameScreen.instance.hideNotify();
		assertTrue(GameScreen.appPaused);
		assertEquals(27, GameScreen.currentMenu);
		GameScreen.instance.showNotify();
		assertFalse(GameScreen.appPaused);
		// Menu 27's right soft key is command 50.
		Phone.press(Phone.RIGHT_SOFT); // command 50: back to the game
		assertEquals(-1, GameScreen.currentMenu);
	}
}
