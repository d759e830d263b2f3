/*
 * Plays words on the fixed tutorial board with cursor or keypad keys and checks what follows from
 * them: bonus tiles, burning tiles, scramble, level change and game over. Each test starts a fresh
 * classic game in newGame. The MIDlet and GameScreen's statics are shared by all the tests, so
 * each test sets the fields it relies on, such as level, cellMasks and scores.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// Bonus tiles, fire tiles, scramble, level complete and game over.
public class GameFlowTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.startPlaying();
	}

	@Before
	public void newGame() {
		Phone.newGameOnTutorialBoard();
		// Mode 2 is the cursor, which playTile relies on.
		GameScreen.inputMode = 2;
		GameScreen.shownTipMask = -1L; // every tip counts as shown: none stops the play
	}

	// plays "tile" down column 0 of the tutorial board with the cursor
	static void playTile() {
		// The cursor starts on cell 0, so the first DOWN reaches cell 7 (t); three more DOWN and
		// FIRE pairs add cells 14, 21 and 28.
		Phone.press(Phone.DOWN);
		for (int i = 0; i < 4; i++) {
			if (i > 0) {
				Phone.press(Phone.DOWN);
			}
			Phone.press(Phone.FIRE);
		}
		Phone.frames(40); // no word is played while particles fly
		// This FIRE lands on the highlighted word and so plays it.
		Phone.press(Phone.FIRE);
	}

	// dismisses the tips until the game is back in play
	static void play(int frames) {
		for (int i = 0; i < frames; i++) {
			// State 7 with promptMode 5 is a tip; its left soft key closes it.
			if (GameScreen.gameState == 7 && GameScreen.promptMode == 5) {
				Phone.press(Phone.LEFT_SOFT);
			}
			Phone.frames(1);
		}
	}

	@Test
	public void longWordsPlaceBonusTilesThatAWordThroughThemScores() {
		GameScreen.inputMode = 0;
		for (char key : "3327470".toCharArray()) {
			Phone.press(key); // "debris" with the keypad, then submit
		}
		play(60);
		assertEquals(1, Long.bitCount(GameScreen.cellMasks[3])); // a 6-letter word leaves an x4 tile
		GameScreen.awardBonusTiles(8, 1L << 7);
		assertEquals(1, Long.bitCount(GameScreen.cellMasks[5]));
		// Only an x2 tile on cell 14, the i of "tile", is left, so the word below meets just that
		// one.
		GameScreen.cellMasks[2] = 1L << 14;
		GameScreen.cellMasks[3] = 0;
		GameScreen.cellMasks[5] = 0;
		GameScreen.inputMode = 2;
		int before = GameScreen.totalScore;
		Phone.frames(60);
		playTile();
		play(60);
		// The same play scores 200 without the tile, as PlayTest shows.
		assertEquals(300, GameScreen.totalScore - before); // "tile" through the x2 tile
		for (int i = 0; i < 50; i++) {
			GameScreen.refillTiles(GameScreen.fullBoardMask, 0, false, 3); // the letter draw still fits its weights
		}
	}

	@Test
	public void fromLevelThreeTheBonusWordEarnsItsBonus() {
		GameScreen.level = 3;
		GameScreen.bonusCount = 1;
		GameScreen.targetLength = 4;
		"tile".getChars(0, 4, GameScreen.targetWord, 0);
		playTile();
		play(60);
		assertEquals((4 + 3) * 4 * 10 + 1000, GameScreen.totalScore); // (letter values + level) * length * 10 + the bonus
		assertEquals(2, GameScreen.bonusCount); // and the next bonus word is drawn
	}

	@Test
	public void fromLevelTwoABurningTileDropsInWithTheRefillEveryEightWords() {
		GameScreen.level = 2;
		// The count starts from zero, so the eighth word of the loop is the one that brings the
		// fire tile.
		GameScreen.resetSpecialCountdown();
		for (int word = 0; word < 8; word++) {
			assertEquals(0L, GameScreen.cellMasks[6]);
			// Restores the tutorial board each round, as Phone.newGameOnTutorialBoard does, so
			// playTile finds "tile" again.
			GameScreen.refillTiles(GameScreen.fullBoardMask, 0, false, 0);
			GameScreen.cursorCell = 0;
			playTile();
			play(60);
		}
		assertEquals(1, Long.bitCount(GameScreen.cellMasks[6]));
	}

	@Test
	public void fireTilesBurnTheTileBelowAndTheBottomRowEndsTheGame() {
		GameScreen.cellMasks[6] = 1L << 2; // fire on row 0, column 2
		// Cell 9 is directly below cell 2, one row of 7 cells further on.
		GameScreen.cellLevels[9] = 1;
		playTile();
		play(60);
		assertEquals(1L << 9, GameScreen.cellMasks[6]); // it burned the tile below and fell into its place
		// Cell 49 is outside the board, so 42 (row 6) is the lowest cell of column 0.
		GameScreen.cellMasks[6] = 1L << 42; // fire on the bottom cell of column 0
		GameScreen.refillTiles(GameScreen.fullBoardMask & ~(1L << 42), 0, false, 0);
		GameScreen.cellMasks[6] = 1L << 42;
		GameScreen.cursorCell = 0;
		playTile();
		play(80);
		assertTrue(GameScreen.gameOver);
		assertEquals(6, GameScreen.gameState);
	}

	@Test
	public void scrambleAsksAndYesGivesNewLettersAndAFireTile() {
		GameScreen.shownTipMask = 0;
		String before = Board.show();
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(6, GameScreen.promptMode); // the yes/no question
		assertEquals(before, Board.show());
		Phone.press(Phone.LEFT_SOFT);
		assertFalse(before.equals(Board.show()));
		assertEquals(1, Long.bitCount(GameScreen.cellMasks[6]));
	}

	@Test
	public void reachingTheTargetShowsTheLevelScreenThenTheNextLevel() {
		// 1950 plus the 200 of "tile" passes level 1's target of 2000.
		GameScreen.score = 1950;
		playTile();
		play(300);
		assertEquals(2, GameScreen.gameState);
		Phone.frames(12);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		assertEquals(2, GameScreen.level);
		assertEquals(3000, GameScreen.targetScore);
		assertFalse(GameScreen.levelComplete);
		play(100);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.LEFT_SOFT); // the left soft key still takes back the last letter
		// selectionStack[0] counts the chosen letters: two were chosen and one was taken back.
		assertEquals(1, GameScreen.selectionStack[0]);
	}

	@Test
	public void gameOverRecordsTheScoreDropsTheSaveAndFireReturnsToTheMenu() {
		GameScreen.cellMasks[6] = 1L << 42;
		GameScreen.totalScore = 4000;
		// Set while a classic game is saved; game over is expected to clear it below.
		assertTrue(GameScreen.playedModeZero);
		playTile();
		play(80);
		assertEquals(6, GameScreen.gameState);
		boolean recorded = false;
		for (int i = 0; i < 6; i++) {
			recorded |= GameScreen.mainRecords[i] == GameScreen.totalScore;
		}
		assertTrue(recorded); // score and level in the classic table
		// 400 frames carry the game-over screen to phase 3, where FIRE goes back to the main menu.
		Phone.frames(400);
		assertEquals(3, GameScreen.gameOverPhase);
		Phone.press(Phone.FIRE);
		assertEquals(0, GameScreen.currentMenu);
		assertFalse(GameScreen.playedModeZero);
	}
}
