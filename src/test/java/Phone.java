/*
 * Boots the MIDlet once in a headless MicroEmulator with an in-memory record store, waits for
 * Game.startUp, then stops the frame loop. From then on every frame runs on the test thread
 * through frames. The arrow, fire and soft keys have negative codes; digits, '*' and '#' are
 * passed as their character codes. Every test class shares this one MIDlet and GameScreen's
 * statics.
 */
import org.microemu.app.Headless;

// Runs the MIDlet in MicroEmulator without a window, stops its frame loop once it has
// started, and then drives the frames and keys by hand.
final class Phone {
	static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	static synchronized void start() throws Exception {
		if (Game.instance == null) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Game"});
		}
		while (!Game.started) {
			Thread.sleep(20);
		}
		Game.instance.stop();
	}

	// past the first menu, with both tutorials counted as done
	static void startPlaying() throws Exception {
		start();
		press(LEFT_SOFT);
		GameScreen.introShown = true;
		GameScreen.secondIntroShown = true;
	}

	// a new classic game on the tutorial board (labels[165]), cursor in the top left corner
	static void newGameOnTutorialBoard() {
		GameScreen.enterScene(-1, false);
		GameScreen.setScene(0);
		// Command 47 starts a new classic game; the refill then puts the tutorial letters in
		// place.
		GameScreen.handleCommand(47);
		GameScreen.refillTiles(GameScreen.fullBoardMask, 0, false, 0);
		GameScreen.cursorCell = 0;
		frames(2);
	}

	static void frames(int count) {
		for (int i = 0; i < count; i++) {
			Game.frame();
		}
	}

	// a key goes down and up between two frames, as a short press on the phone does
	static void press(int keyCode) {
		GameScreen.instance.keyPressed(keyCode);
		GameScreen.instance.keyReleased(keyCode);
		// Two frames let the game act on the press and the release.
		frames(2);
	}
}
