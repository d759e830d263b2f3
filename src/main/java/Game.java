/*
 * Runs the game as a MIDlet. The first startApp builds the GameScreen canvas, shows it and starts
 * one thread, which runs startUp once and then calls frame about every 60 ms until running is
 * cleared. Later startApp calls only show the canvas again. GameScreen keeps its state in statics,
 * so the loop thread, pauseApp and destroyApp all act on the same fields. started turns true only
 * after startUp has finished.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The MIDlet: creates the game canvas, runs the start-up that GameScreen leaves to it,
// then the frame loop (update, repaint, frame delay).
public class Game extends MIDlet implements Runnable {
	/**
	 * Set by the constructor; onLateResume and the tests reach the MIDlet through it.
	 */
	static Game instance;
	static boolean started = false;
	static boolean canPaint = false;
	static final int FRAME_TIME = 60;
	private Thread thread;
	/**
	 * Written by stop and destroyApp on other threads and read by the loop, so it is volatile.
	 */
	private volatile boolean running;
	/**
	 * Guards destroyApp against running twice, and stops frame from repainting once the MIDlet has
	 * ended.
	 */
	boolean destroyed = false;

	public Game() {
		instance = this;
	}

	protected void startApp() {
		// thread is null only before the first start; a resume after pauseApp takes the else
		// branch and keeps the same loop.
		if (thread == null) {
			new GameScreen();
			Display.getDisplay(this).setCurrent(GameScreen.instance);
			running = true;
			thread = new Thread(this);
			thread.start();
		} else {
			Display.getDisplay(this).setCurrent(GameScreen.instance);
		}
	}

	public void run() {
		startUp();
		while (running) {
			long start = System.currentTimeMillis();
			frame();
			// A 45 ms frame leaves 15 ms of sleep; a 70 ms frame gives -10, so the loop sleeps 1
			// ms and still yields.
			long rest = FRAME_TIME - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(rest > 1 ? rest : 1);
			} catch (InterruptedException e) {
			}
		}
	}

	// the start-up that no GameScreen method calls: strings, loading screen with fonts,
	// sounds and images, word list, defaults and the first menu, saved settings, soft keys
	static void startUp() {
		GameScreen.initStrings();
		GameScreen.bindActionNames(GameScreen.actionLabelIds, GameScreen.arrowDirections);
		GameScreen.init();
		GameScreen.initDigitTable();
		GameScreen.setActionBar(true, 1, 0);
		GameScreen.createGameImages();
		GameScreen.initImages();
		GameScreen.initDirections();
		GameScreen.resetMenuData();
		GameScreen.resetProgress();
		// Loading comes after resetMenuData and resetProgress, so the saved settings overwrite the
		// defaults just set.
		GameScreen.loadState(0);
		GameScreen.syncMenuState(13, true);
		GameScreen.setVolume(GameScreen.savedVolume);
		GameScreen.setProgress(-1);
		canPaint = true;
		started = true;
	}

	static void frame() {
		GameScreen.update();
		if (!instance.destroyed) {
			GameScreen.instance.repaint();
			GameScreen.instance.serviceRepaints();
		}
	}

	// ends the frame loop; the MIDlet stays
	void stop() throws InterruptedException {
		running = false;
		// join returns only after the loop has left its current frame, so no frame runs on that
		// thread afterwards.
		thread.join();
	}

	// an interruption: the sound is parked and a running game shows the "paused" screen; during a
	// tutorial step the pause menu, whose "Continue" keeps the step (the paused screen's
	// command 50 would advance it)
	protected void pauseApp() {
		GameScreen.queueSound();
		// Only a running game with no menu over it is paused; a menu already open stays as it is.
		if (GameScreen.gameState != -1 && GameScreen.currentMenu == -1) {
			GameScreen.setScene(GameScreen.gameState == 7 && GameScreen.promptMode < 5 ? 14 : 27);
		}
	}

	void onResume() {
		GameScreen.restoreQueuedSound();
		GameScreen.resumeMusic();
	}

	static void onLateResume() {
		instance.onResume();
	}

	// command 37, Help > "More games": a stand-in. It would lead to the maker's game portal, a
	// service that is not rebuilt here, so it does nothing and the menu stays open.
	static void runExtraCommand() {
	}

	// command 55 (right soft key on the About page): GameScreen has already gone back; the
	// MIDlet has nothing more to do there.
	void exitMenu() {
	}

	// command 30, or the phone ending the MIDlet: close the record stores and end
	protected void destroyApp(boolean unconditional) {
		// destroyApp can come from command 30 and then from the phone; the flag makes the second
		// call do nothing.
		if (!destroyed) {
			destroyed = true;
			running = false;
			GameScreen.stopSound();
			GameScreen.closeRecordStores();
			notifyDestroyed();
		}
	}
}
