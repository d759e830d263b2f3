/*
 * Walks both tutorials with real key presses and checks the step counter textIndex, the saved done
 * flags and the tips. Each press is followed by ten frames so step changes can finish. The MIDlet
 * starts once with sound enabled. The tutorials are not marked done, so a new classic game,
 * command 47, opens the first tutorial.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

// The two tutorials, step by step, and the tips shown during play.
public class TutorialTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		Phone.press(Phone.LEFT_SOFT);
	}

	/**
	 * Ten frames after each key let the step change and its animation finish.
	 */
	static void press(int key) {
		Phone.press(key);
		Phone.frames(10);
	}

	@Test
	public void theFirstGameTeachesTheCursorAndThenGoesOn() {
		GameScreen.handleCommand(47);
		Phone.frames(10);
		assertEquals(7, GameScreen.gameState);
		// Step 0 waits for the left soft key only.
		press(Phone.FIRE); // a wrong key is a miss
		assertEquals(0, GameScreen.textIndex);
		for (int i = 0; i < 3; i++) {
			press(Phone.LEFT_SOFT);
		}
		assertEquals(2, GameScreen.promptMode); // select TILE with the cursor
		for (int i = 0; i < 4; i++) {
			press(Phone.DOWN);
			press(Phone.FIRE);
		}
		assertEquals(7, GameScreen.textIndex);
		press(Phone.LEFT_SOFT);
		press(Phone.FIRE); // play the word
		Phone.frames(30);
		assertEquals(9, GameScreen.textIndex);
		press(Phone.LEFT_SOFT);
		assertTrue(GameScreen.introShown);
		while (GameScreen.gameState == 7) {
			press(Phone.LEFT_SOFT); // the tips that follow
		}
		assertEquals(3, GameScreen.gameState);
	}

	@Test
	public void anInterruptionKeepsTheTutorialOnItsStep() {
		// Command 51, Help's first tutorial, starts it afresh.
		GameScreen.handleCommand(51); // Help > the first tutorial
		Phone.frames(10);
		for (int i = 0; i < 3; i++) {
			press(Phone.LEFT_SOFT);
		}
		GameScreen.instance.hideNotify(); // the phone hides the MIDlet
		GameScreen.instance.showNotify();
		// During a tutorial step pauseApp opens the pause menu, menu 14, whose right soft key,
		// command 40, returns without moving the step on.
		press(Phone.RIGHT_SOFT); // back to the game
		assertEquals(-1, GameScreen.currentMenu);
		assertEquals(3, GameScreen.textIndex); // select TILE, still
	}

	@Test
	public void theKeypadTutorialFromTheHelpMenuReturnsThere() {
		GameScreen.enterScene(-1, false);
		GameScreen.setScene(4);
		for (int i = 0; i < 4; i++) {
			// Four DOWNs reach Help item 4, tutorial 2, which runs command 52.
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE); // tutorial 2: command 52
		Phone.frames(10);
		for (int i = 0; i < 3; i++) {
			press(Phone.LEFT_SOFT);
		}
		for (char key : "9673".toCharArray()) {
			press(key); // WORD
		}
		press(Phone.LEFT_SOFT);
		press(Phone.FIRE);
		Phone.frames(30);
		press(Phone.LEFT_SOFT);
		for (char key : "4663".toCharArray()) {
			press(key); // GOOD
		}
		// * and # switch to the other matching path and back.
		press('*');
		press('#');
		press(Phone.FIRE);
		Phone.frames(30);
		press(Phone.LEFT_SOFT);
		assertTrue(GameScreen.secondIntroShown);
		// A tutorial started from Help returns to the Help menu, menu 4.
		assertEquals(4, GameScreen.currentMenu);
		GameScreen.secondIntroShown = false;
		GameScreen.loadState(0);
		assertTrue(GameScreen.secondIntroShown); // marked done in the record store
	}

	@Test
	public void tipsShowOnceAndResetTutorialsBringsThemBack() {
		GameScreen.shownTipMask = 0;
		assertTrue(GameScreen.queueTip(5)); // the idle tip
		// The idle tip queues once; after that it is refused until the tutorials are reset.
		assertFalse(GameScreen.queueTip(5));
		GameScreen.setState(3);
		GameScreen.enterScene(-1, false);
		Phone.frames(2);
		// State 7 shows the queued tip, tip 5.
		assertEquals(7, GameScreen.gameState);
		assertEquals(5, GameScreen.lastTipId);
		press(Phone.LEFT_SOFT);
		assertFalse(GameScreen.queueTip(5)); // shown once
		assertTrue(GameScreen.queueTip(18)); // too short: repeatable
		GameScreen.setScene(16);
		Phone.press(Phone.LEFT_SOFT); // reset tutorials and tips
		assertFalse(GameScreen.introShown);
		assertTrue(GameScreen.queueTip(5));
	}
}
