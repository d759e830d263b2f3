/*
 * Checks that command 30 ends the MIDlet through destroyApp, and that saveRecord then fails
 * because the record stores are closed.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ExitTest {
	// Exit (command 30) from "Quit the game?" closes the record stores and ends the MIDlet.
	@Test
	public void exitClosesTheRecordStoresAndEndsTheMidlet() throws Exception {
		Phone.start();
		Phone.press(Phone.LEFT_SOFT);
		GameScreen.saveRecords();
		GameScreen.setScene(11);
		Phone.press(Phone.LEFT_SOFT);
		assertTrue(Game.instance.destroyed);
		assertFalse(GameScreen.saveRecord("wordgame", new byte[4], 0, 4));
	}
}
