/*
 * Checks forming and playing words in each control mode (0 keypad groups, 1 multi-tap typing, 2
 * cursor) on the fixed tutorial board, and how new games of both modes start. TILE and VILE are
 * bit sets of cell indices, row * 7 + column, so 1L << 7 is row 1, column 0. Each test starts its
 * own classic game on that board with the cursor on cell 0; the class starts the MIDlet with both
 * tutorials marked done.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// Starting a game and forming, switching and submitting words in each control mode.
public class PlayTest {
	// column 0, rows 1 to 4 of the tutorial board (labels[165]) spell "tile"; "vile" takes
	// the v of column 1, row 3 instead of the t, and scores more
	static final long TILE = 1L << 7 | 1L << 14 | 1L << 21 | 1L << 28;
	/**
	 * VILE keeps cells 14, 21 and 28 (i, l, e) and takes cell 22, row 3 column 1, in place of cell
	 * 7.
	 */
	static final long VILE = 1L << 22 | 1L << 14 | 1L << 21 | 1L << 28;

	@BeforeClass
	public static void start() throws Exception {
		Phone.startPlaying();
	}

	@Before
	public void newGame() {
		Phone.newGameOnTutorialBoard();
	}

	static void type(String keys) {
		for (int i = 0; i < keys.length(); i++) {
			Phone.press(keys.charAt(i));
		}
	}

	@Test
	public void newGamesOfBothModesStartAtLevelOneOnAFullBoard() {
		for (int mode = 0; mode < 2; mode++) {
			GameScreen.setScene(0);
			Phone.press(Phone.FIRE); // play
			if (mode == 1) {
				Phone.press(Phone.DOWN);
			}
			Phone.press(Phone.FIRE);
			// Menu 18 or 19 shows only when that mode has a saved game; its item 1, new game, runs
			// command 47 or 48.
			if (GameScreen.currentMenu == 18 + mode) {
				Phone.press(Phone.DOWN);
				Phone.press(Phone.FIRE); // new game
			}
			assertEquals(-1, GameScreen.currentMenu);
			assertEquals(3, GameScreen.gameState);
			assertEquals(mode, GameScreen.gameMode);
			assertEquals(1, GameScreen.level);
			assertEquals(2000, GameScreen.targetScore);
			// burning tiles draw from the common letters only: a stays, j (one of the rarest) is cleared
			assertEquals(9, GameScreen.specialWeights[0]);
			assertEquals(0, GameScreen.specialWeights[9]);
			for (int cell = 0; cell < 56; cell++) {
				if ((1L << cell & Board.OUTSIDE) == 0) {
					// Codes 10 to 35 are a to z, so every board cell holds a letter.
					assertTrue(GameScreen.tiles[cell] >= 10 && GameScreen.tiles[cell] <= 35);
				}
			}
		}
		// After the loop the timed game, mode 1, is the one running.
		int clock = GameScreen.fireClock;
		Phone.frames(5);
		assertTrue(GameScreen.fireClock > clock); // the fire clock of mode 1 runs
	}

	@Test
	public void keypadGroupsSelectTheWordAndKeyZeroScoresIt() {
		GameScreen.inputMode = 0;
		// 8 covers t and v, 4 covers i, 5 covers l and 3 covers e, so both words fit the keys.
		type("8453"); // both tile and vile match; the best scoring one is chosen
		assertEquals(VILE, GameScreen.selectedMask);
		type("0");
		assertTrue(GameScreen.gameState == 4 || GameScreen.gameState == 5);
		// For "vile" that is 8 * 4 * 10 = 320.
		assertEquals((4 + 1 + 1 + 1 + 1) * 4 * 10, GameScreen.totalScore); // (letter values + level) * length * 10
		Phone.frames(30);
		assertEquals(0, GameScreen.cellMasks[13]);
		assertEquals("dt", "" + Board.letter(21) + Board.letter(28)); // column 0 fell by three
		assertEquals("tpl", "" + Board.letter(8) + Board.letter(15) + Board.letter(22)); // column 1 by one
	}

	@Test
	public void multiTapCommitsALetterWhenTheKeyChangesOrTimesOut() {
		GameScreen.inputMode = 1;
		// Key 8 pressed once is t, 444 is i and 555 is l; each letter commits only when a
		// different key follows.
		type("8444555"); // t and i are committed by the next key; l waits
		assertEquals(2, GameScreen.selectionStack[0]);
		type("33");
		assertEquals(3, GameScreen.selectionStack[0]);
		// 16 frames outlast the multi-tap wait, so e commits with no key after it.
		Phone.frames(16); // e times out
		assertEquals(4, GameScreen.selectionStack[0]);
		assertEquals(TILE, GameScreen.selectedMask);
	}

	@Test
	public void theCursorMovesAndFireAddsAdjacentTiles() {
		GameScreen.inputMode = 2;
		Phone.press(Phone.DOWN);
		assertEquals(7, GameScreen.cursorCell);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT);
		// Cell 9 is not next to cell 7, so the selection restarts with cell 9 alone.
		Phone.press(Phone.FIRE); // not next to t: starts anew
		// Back on cell 7, the four FIREs start a new selection with t and add cells 14, 21 and 28.
		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT);
		for (int i = 0; i < 4; i++) {
			if (i > 0) {
				Phone.press(Phone.DOWN);
			}
			Phone.press(Phone.FIRE);
		}
		assertEquals(TILE, GameScreen.selectedMask);
		assertFalse(GameScreen.messageTimeLeft > 0 || GameScreen.messageShown); // no message box over the board
		Phone.press(Phone.FIRE); // fire on the highlighted word plays it
		// (4 + 1) * 4 * 10 = 200 for "tile" at level 1.
		assertEquals(200, GameScreen.totalScore);
	}

	@Test
	public void leftSoftRemovesTheLastLetterAndStarHashSwitchWords() {
		GameScreen.inputMode = 0;
		type("8453");
		// Drops e, leaving three letters; adding e again brings back the best-scoring match, vile.
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(3, GameScreen.selectionStack[0]);
		type("3");
		assertEquals(VILE, GameScreen.selectedMask);
		// # and * step forward and back through the paths that match the keys.
		type("#");
		assertEquals(TILE, GameScreen.selectedMask);
		type("*");
		assertEquals(VILE, GameScreen.selectedMask);
	}

	@Test
	public void leftSoftRemovesOnlyTheLastTileOfTheWordSwitchedTo() {
		GameScreen.inputMode = 0;
		for (int i = 0; i < 4; i++) {
			Phone.press(Phone.RIGHT);
		}
		Phone.press(Phone.FIRE); // n of cell 4, by the cursor
		Phone.press(Phone.DOWN);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE); // e of cell 12
		// Cells 5 and 11 both hold a w next to the e of cell 12; # moves to the path through cell
		// 11.
		type("9"); // "new" ends on the w of cell 5 or on that of cell 11
		type("#");
		assertEquals(1L << 4 | 1L << 12 | 1L << 11, GameScreen.selectedMask);
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(2, GameScreen.selectionStack[0]);
		// Only the w of cell 11 is removed; the n and e chosen by the cursor stay.
		assertEquals(1L << 4 | 1L << 12, GameScreen.selectedMask);
	}

	@Test
	public void onlyListedWordsOfThreeOrMoreLettersAreAccepted() {
		GameScreen.inputMode = 2;
		Phone.press(Phone.FIRE);
		Phone.press(Phone.DOWN);
		// Cell 0 holds d and cell 7 holds t; two letters fall below the three-letter minimum, so
		// tip 18 shows.
		Phone.press(Phone.FIRE); // "dt"
		type("0");
		Phone.frames(2);
		assertEquals(7, GameScreen.gameState);
		assertEquals(18, GameScreen.lastTipId); // the tip shown: too short
		// Closes the tip. Adding cell 14 makes "dti", which is not listed, so the game stays in
		// play and scores nothing.
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE); // "dti"
		type("0");
		assertEquals(3, GameScreen.gameState);
		assertEquals(0, GameScreen.totalScore);
	}
}
