/*
 * Starts the MIDlet and checks that start-up loaded the strings, finished the loading bar
 * (loadPercent below zero), opened first menu 15 and showed the action bar.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	// Game.startApp runs the start-up: strings, loading screen, images, word list, first menu
	@Test
	public void startUpEndsOnTheFirstMenu() {
		assertNotNull(GameScreen.labels[181]);
		assertTrue(GameScreen.loadPercent < 0);
		assertEquals(15, GameScreen.currentMenu);
		assertTrue(GameScreen.actionBarVisible);
	}
}
