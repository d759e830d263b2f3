import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

// 游戏的核心画布，直接操作图形。
public class GameScreen extends GameCanvas implements CanvasHandler, GameInputListener {
	static GameScreen instance;
	static int screenWidth2;
	static int screenWidth;
	static boolean paused = false;
	static String titleText = "";
	static String[] labels = new String[182];
	static int[] slotValues = new int[10];
	static int screenWidth3;
	static int screenHeight3;
	static String errorText = null;
	static char[] nameChars = new char[9];
	static byte[] resourceData = new byte[152709];
	static int[] resourceIndex = new int[881];
	static int[] baseValueCopy = new int[baseValues.length];
	static final int[] LEVEL_STEPS = {0, 1, 2, 4};
	static String[] textLines;
	static int[] textParams;
	static int selection;
	static int mode = 0;
	static int layoutMode = 2;
	static int delayCounter;
	static int state = -1;
	static int phase = -1;
	static int highlightIndex;
	static final int[] slotLimits = new int[6];
	static int[] slotDelays = {200, 200, 200, 200, 200, 200};
	static StringBuffer inputBuffer = new StringBuffer(16);
	static boolean hasSaveData = false;
	static boolean musicOn = false;
	static boolean basicTutorialDone = false;
	static boolean canContinue = false;
	static boolean flagL = false;
	static boolean flagT = false;
	static boolean loaded = false;
	static int idleTimer2 = 0;
	static int cameraX;
	static int cameraY;
	static long frameStartTime = 0L;
	static final long[] timers = new long[9];
	static final long[] bitmasks = new long[17];
	static final int[] cellScores = new int[56];
	static int[] cellFlags = new int[56];
	static boolean dirty2 = false;
	static int flashTimer = 0;
	static int slotCursor;
	static int hintsUsed;
	static char[] inputChars = new char[9];
	static char[] savedChars = new char[9];
	static int rowIndex = 0;
	static Image backgroundImage = null;
	static Image overlayImage = null;
	static Image bufferImage = null;
	static Graphics backGraphics;
	static Image titleImage = null;
	/** 加载进度的最短显示时间(毫秒) **/
	static int bufferMax = defaultLoadDelay;
	static long sceneStartTime = 0L;
	static int speedLevel = 2;
	static int bonusScore = 0;
	static int pendingAction;
	static boolean autoFire2;
	static int blinkTimer = 0;
	static int bitIndex = 0;
	static boolean changed = false;
	static int busy2 = 0;
	static int refreshCount = 0;
	static int loadPercent = -1;
	static long lastRepaintTime = 0L;
	static long mapStart;

	/** 已打开的记录存储 **/
	static Hashtable cache = new Hashtable(5);
	//--------------------------------------------- 音频组件 ---------------------------------------------
	/** 声音开关 **/
	private static boolean cacheOn = true;
	/** 流播放器 **/
	private static Player currentPlayer = null;
	/** 声音列表 **/
	private static String[] soundNames = new String[3];
	/** 声音数据 **/
	private static Object[] pendingArgs = new Object[3];
	/** 声音索引资源路径 **/
	private static String musicPath = "";
	/** 类型 **/
	private static final String[] mimeTypes = {"", "", "", "", "", "", ""};
	/** 是否循环播放 **/
	private static boolean soundFlag;
	/** 播放的声音编号 **/
	private static int currentSound = -1;
	/** 待恢复的声音 **/
	private static int resumeSound = -1;
	/** 音量控制器 **/
	private static VolumeControl volumeControl;
	/** 音量值 **/
	private static int loopCount = 1;
	/** 音量级别 **/
	private static int[] EMPTY = {};

	/** 重播信息：操作类型 **/
	static int lastErrorType = -1;
	/** 重播信息：声音编号 **/
	static int lastErrorSound = -1;
	/** 重播信息：标志 **/
	static int lastErrorFlags = -1;
	/** 重播信息：重复播放次数 **/
	static int lastErrorLoop = -1;

	/** 暂存的待播放声音 **/
	static int queuedSound = -1;
	/** 待播放声音 **/
	static int pendingSound = -1;
	/** 是否标记了待播放声音 **/
	static boolean soundPending = false;

	static int textIndex;
	static int captionIndex = -1;
	static int menuState2 = -1;
	/** 要输入的正确答案 **/
	static StringBuffer answerBuffer = new StringBuffer(5);
	/** 输入提示文本 **/
	static StringBuffer caption = new StringBuffer(4);
	static int activeMenu = -1;
	static int hitCount = 0;
	static long pendingMask = 0L;
	static long lastActionTime = 0L;
	static long lastKeyCode = 0L;
	static int confirmChoice = -1;
	static int missCount;
	static boolean needsRedraw;
	static int animFrame;
	static int currentScene = -1;
	static final int[] sceneSteps = new int[28];
	static final int[] eventTimes = new int[28];
	public static final boolean[] sceneFlags = new boolean[28];

	public static void init() {
		loadBackground();
		refresh();
		resetState2();
		loadSoundTable(1, true);
		loadDictionary();
		showOption(0, true);
		resetWaitTimer();
		resetCounters();
		resetLayout();
	}

	public static void setOption(int index, boolean value) {
	}

	public static void setProgress(int percent) {
		// 显示进度跳过第一次处理
		if (bufferMax > 0 && loadPercent < 0 && percent >= 0) {
			mapStart = System.currentTimeMillis();
		}
		if (percent >= 0) {
			if (!paused) {
				loadPercent = percent;
				long now = System.currentTimeMillis();
				if (bufferMax > 0) {
					long delay = bufferMax * percent / 100 - (now - mapStart);
					if (delay > 0) {
						// 等待进度同步
						try {
							Thread.sleep(delay);
						} catch (Exception e) {
						}
					}
				}
				if (now - lastRepaintTime > 100) {
					instance.repaint();
					instance.serviceRepaints();
					lastRepaintTime = now;
				}
			}
		} else {
			loadPercent = 100;
			instance.repaint();
			instance.serviceRepaints();
			loadPercent = percent;
			unloadBackground();
		}
	}

	public static boolean saveRecord(String name, byte[] data, int offset, int length) {
		boolean result = false;
		RecordStore recordStore = (RecordStore) cache.get(name);
		try {
			if (recordStore == null) {
				recordStore = RecordStore.openRecordStore(name, true);
				cache.put(name, recordStore);
			}

			if (recordStore.getNumRecords() > 0) {
				recordStore.setRecord(1, data, offset, length);
			} else {
				recordStore.addRecord(data, offset, length);
			}
			result = true;
		} catch (Exception e) {
		}

		return result;
	}

	public static byte[] loadRecord(String name) {
		RecordStore recordStore = (RecordStore) cache.get(name);
		byte[] buffer = null;

		try {
			if (recordStore == null) {
				recordStore = RecordStore.openRecordStore(name, false);
				cache.put(name, recordStore);
			}
			buffer = recordStore.getRecord(1);
		} catch (Exception e) {
		}

		return buffer;
	}

	public static void closeRecordStores() {
		for (Enumeration keys = cache.keys(); keys.hasMoreElements();) {
			RecordStore rs = (RecordStore) cache.get(keys.nextElement());
			try {
				rs.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}

	public static void resetState2() {
	}

	/**
	 * 停止声音并关闭播放器
	 */
	public static void stopSound() {
		playSound(-1, 1);
		if (currentPlayer != null) {
			currentPlayer.close();
			currentPlayer = null;
		}
	}

	/**
	 * 加载声音播放记录数据列表
	 * 
	 * @param progress
	 *            要预读取的数据组在标志中的位下标
	 * @param forceLoad
	 *            是否忽略标志全部预读取
	 */
	public static void loadSoundTable(int progress, boolean forceLoad) {
		try {
			DataInputStream in = new DataInputStream(musicPath.getClass().getResourceAsStream(musicPath));
			int count = in.readUnsignedByte();
			in.readUnsignedShort();

			for (int i = 0; i < count; i++) {
				int flags = in.readInt();
				final int length = in.readUnsignedByte();
				final int[] indexes = new int[length];
				int type = in.readUnsignedByte();
				int reserve = in.readUnsignedByte();
				for (int j = 0; j < length; j++) {
					indexes[j] = in.readUnsignedByte();
					in.skip(reserve); // 不要的字节数
				}
				byte[] buffer = null;
				switch (type) {
					case 2: {
						// 按名称播放的声音
						String s = in.readUTF();
						for (int j = 0; j < indexes.length; j++) {
							soundNames[indexes[j]] = s;
						}
						break;
					}
					default: {
						int size = in.readUnsignedShort();
						if (!forceLoad && (flags & (1 << progress)) == 0) {
							in.skip(size);
						} else {
							buffer = new byte[size];
							readBytes(in, buffer, 0, size);
						}
					}
				}
				for (int j = 0; j < indexes.length; j++) {
					pendingArgs[indexes[j]] = buffer;
				}
			}
			in.close();
		} catch (Exception e) {
		}
	}

	public static void flushSound() {
	}

	/**
	 * 播放标记的声音
	 * 
	 * @return 是否成功播放声音
	 */
	public static boolean playPendingSound() {
		if (soundPending) {
			soundPending = false;
			if (pendingSound != -1) {
				playSoundLoop(pendingSound, 0, 1);
				return true;
			}
		}
		return false;
	}

	/**
	 * 音效入列
	 */
	public static void queueSound() {
		if (loadPercent < 0 && queuedSound < 0) {
			queuedSound = pendingSound;
		}
		soundPending = true;
		playSound(-1, 1);
	}

	/**
	 * 恢复暂存的声音为待播放声音
	 */
	public static void restoreQueuedSound() {
		pendingSound = queuedSound;
		queuedSound = -1;
	}

	public static void playSound(int soundId, int type) {
		playSoundLoop(soundId, type, 0);
	}

	/**
	 * 播放制定编号的声音
	 * 
	 * @param soundId
	 *            编号
	 * @param type
	 *            标记，0=播放，1=停止，2=暂停，3=恢复
	 * @see #stopSound
	 */
	public static void playSoundLoop(int soundId, int type, int flags) {
		playSoundEx(soundId, type, flags, -1);
	}

	/**
	 * 播放制定编号的声音
	 * 
	 * @param soundId
	 *            编号
	 * @param type
	 *            标记，0=播放，1=停止，2=暂停，3=恢复
	 * @see #stopSound
	 */
	public static void playSoundEx(int soundId, int type, int flags, int loopsArg) {
		switch (type) {
			// 播放
			case 0: {
				if (cacheOn && soundId >= 0 && soundId < pendingArgs.length) {
					try {
						char c = "".charAt(soundId);
						if (c != -1) {
							playSound(-1, 1);
							soundFlag = (flags & 1) != 0;
							if (soundFlag) {
								// 连续播放
								if (loopsArg == -1) {
									pendingSound = soundId;
								} else {
									pendingSound = -1;
								}
							}
							if (!soundPending) {
								ByteArrayInputStream bais = null;
								if (pendingArgs[soundId] == null) {
									currentPlayer = Manager.createPlayer(soundNames[soundId]);
								} else {
									bais = new ByteArrayInputStream((byte[]) pendingArgs[soundId]);
									currentPlayer = Manager.createPlayer(bais, mimeTypes[c]);
								}
								if (currentPlayer != null) {
									currentPlayer.realize();
									// 读取需要用到的数据，并获得对系统资源的独占式占用
									currentPlayer.prefetch();
									if (loopCount != -1) {
										volumeControl = (VolumeControl) ((Controllable) currentPlayer).getControl("");
										if (volumeControl != null) {
											volumeControl.setLevel(EMPTY[loopCount]);
										}
									}
									if (soundFlag) {
										currentPlayer.setLoopCount(loopsArg);
									} else {
										pendingSound = -1;
										currentPlayer.setLoopCount(1);
									}
									currentPlayer.start();
								}
								// 关闭流
								if (bais != null) {
									bais.close();
								}
							}
						}
						currentSound = soundId;
						lastErrorSound = lastErrorFlags = lastErrorType = lastErrorLoop = -1;
					} catch (Exception e) {
						lastErrorType = type;
						lastErrorSound = soundId;
						lastErrorFlags = flags;
						lastErrorLoop = loopsArg;
					}
				}
				break;
			}
			// 停止
			case 1:
				currentSound = -1;
				pendingSound = -1;
			case 2:
				try {
					if (currentPlayer != null) {
						currentPlayer.stop();
						// 删除独占占用
						currentPlayer.deallocate();
						// 删除所有对象占用
						currentPlayer.close();
						currentPlayer = null;
					}
					if (soundFlag) {
						resumeSound = currentSound;
					}
					currentSound = -1;
					lastErrorSound = lastErrorFlags = lastErrorType = lastErrorLoop = -1;
				} catch (Exception e) {
					lastErrorType = type;
					lastErrorSound = soundId;
					lastErrorFlags = flags;
					lastErrorLoop = loopsArg;
				}
				break;
			// 恢复
			case 3:
				if (cacheOn) {
					if (resumeSound != -1) {
						if (soundFlag) {
							playSoundLoop(resumeSound, 0, 1);
						}
						resumeSound = -1;
					}
				} else {
					playSound(-1, 1);
				}
				break;
		}
	}

	public static void setVolume(int index) {
		loopCount = index;
		if (index == 0) {
			cacheOn = false;
		} else if (index <= 1) {
			cacheOn = true;
			// 调整音量
			if (currentPlayer != null) {
				volumeControl = (VolumeControl) ((Controllable) currentPlayer).getControl("");
				if (volumeControl != null) {
					volumeControl.setLevel(EMPTY[loopCount]);
				}
			}
		}
	}

	public static int getVolume() {
		return loopCount;
	}

	static boolean handleInput(int keyStates, int keyCode) {
		int game = 0;
		if (autoFire2 && state != 4 && busy2 == 0) {
			game = 1;
		}
		if (activeMenu != 5 && activeMenu != 6) {
			if ((keyStates & 0x800000) != 0) {
				setScene(14);
			}
		}

		boolean error = false;
		if (activeMenu == 1) {
			// 是否按了需要获取的键的编号
			boolean success = false;
			if (game != 0) {
				if (keyCode != 0 && captionIndex != -1) {
					int size = appendLabel(keyCode, inputBuffer);
					for (int k = 0; k < size; k++) {
						if (answerBuffer.charAt(captionIndex) == inputBuffer.charAt(k)) {
							// 按对了
							captionIndex = Math.min(captionIndex + 1, answerBuffer.length());
							handleKey(keyCode);
							advanceText();
							success = true;

							// 全对了
							if (captionIndex == answerBuffer.length()) {
								if (answerBuffer.toString().equals(labels[168].toLowerCase())) {
									activeMenu = 3;
								}
								return false;
							}
						}
					}
				}
			}
			if (keyStates != 0 && !success) {
				return true;
			}
		}

		if (activeMenu == 2) {
			if (game != 0 && (keyStates & 0x10000) == 0 && (keyStates & 0xf000) != 0) {
				bitIndex = advanceBit(bitIndex, keyStates);
			} else if (game != 0 && (keyStates & 0x10000) != 0 && !changed && captionIndex != -1) {
				int num = labels[172].charAt(captionIndex) - '0';
				if ((answerBuffer.charAt(captionIndex) == appendLabelChar(bitIndex) && bitIndex == num)) {
					markSlot(bitIndex);
					captionIndex = Math.min(captionIndex + 1, answerBuffer.length());
					advanceText();
				} else {
					error = true;
				}
			} else if (game != 0 && (keyStates & 0x10000) != 0) {
				error = true;
			}
		} else if (activeMenu == 3) {
			if (game != 0) {
				if ((keyStates & cameraX) != 0) {
					hitCount++;
					pressHintKey(cameraX);
				} else if ((keyStates & cameraY) != 0) {
					hitCount++;
					pressHintKey(cameraY);
				} else if (keyStates != 0) {
					missCount++;
					error = true;
				}
				// 两个都按了才结束
				if (hitCount == 2) {
					hitCount++;
					advanceText();
				}
				if (hitCount >= 2 && (keyStates & 0x10000) != 0) {
					if (canAdvance()) {
						setMode(5);
						activeMenu = 0;
					}
				}
			}
		} else if (activeMenu == 4) {
			if (game != 0) {
				if ((keyStates & 0x10000) != 0) {
					if (textIndex == "".length() - 1) {
						// 最后时需特殊处理
						advanceText();
					} else {
						if (canAdvance()) {
							setMode(5);
						}
					}
				} else if (keyStates != 0 && (keyStates & 0x10000) == 0) {
					missCount++;
					error = true;
				}
			}
		} else if (activeMenu == 0) {
			if (game != 0 && (keyStates & 0x400000) != 0) {
				if (pressKeyCheck(0, 4)) {
					advanceText();
				}
			}
		} else if (activeMenu == 5) {
			if (game != 0 && (keyStates & 0x400000) != 0) {
				if (!processAction()) {
					resetScene();
				}
			}
		} else if (activeMenu == 6) {
			if (game != 0 && (keyStates & 0x400000) != 0) {
				confirmChoice = 1;
			} else if (game != 0 && (keyStates & 0x800000) != 0) {
				confirmChoice = 0;
			}
		}
		return error;
	}

	static void advanceText() {
		if (menuState2 == 1) {
			textIndex++;
			if (textIndex >= "".length()) {
				endScene();
			} else {

				setSceneInternal("".charAt(textIndex), 1, 0, false, 0);
				missCount = 0;
				if (textIndex == 3) {
					answerBuffer.setLength(0);
					answerBuffer.append(labels[166]);
					caption.setLength(0);
					caption.append(labels[169]);
					captionIndex = 0;
					activeMenu = 1;
					skipStep(0);
				} else if (textIndex == 7 || textIndex == 9 || textIndex == 16) {
					activeMenu = 0;
				} else if (textIndex == 8 || textIndex == 15) {
					activeMenu = 4;
					skipStep(0);
				} else if (textIndex == 10) {
					answerBuffer.setLength(0);
					answerBuffer.append(labels[168]);
					caption.setLength(0);
					caption.append(labels[170]);
					captionIndex = 0;
					activeMenu = 1;
					skipStep(0);
				} else if (textIndex == 14) {
					caption.setLength(0);
					caption.append(labels[171]);
					skipStep(0);
				} else if (textIndex == 4 || textIndex == 5 || textIndex == 6 || textIndex == 11 || textIndex == 12
						|| textIndex == 13) {
					skipStep(0);
				}
			}
		} else {
			textIndex++;
			if (textIndex >= "".length()) {
				endScene();
			} else {
				setSceneInternal("".charAt(textIndex), 1, 0, false, 0);
				missCount = 0;
				if (textIndex == 3) {
					answerBuffer.setLength(0);
					answerBuffer.append(labels[167]);
					caption.setLength(0);
					caption.append(labels[172]);
					captionIndex = 0;
					activeMenu = 2;
					skipStep(0);
				} else if (textIndex == 4 || textIndex == 5 || textIndex == 6) {
					skipStep(0);
				} else if (textIndex == 8) {
					// 选择
					activeMenu = 4;
					skipStep(0);
				} else {
					activeMenu = 0;
				}
			}
		}
	}

	static boolean tryKeyPress(int key) {
		if (key == 8) {
			if (errorTextLength() <= 0) {
				key = 13;
			} else if ((bitmasks[6] & 0x55540000000000L) != 0) {
				key = 16;
			}
		}
		// 只记录尚未排队且尚未完成的提示
		if ((((pendingMask & (1L << key)) == 0 && (lastActionTime & (1L << key)) == 0))) {
			pendingMask |= 1L << key;
			return true;
		}
		return false;
	}

	static boolean processAction() {
		// 取编号最小的待处理提示
		int key = findBit(pendingMask, 0);
		if (key != -1) {
			if (key == 8) {
				activeMenu = 6;
				setAction(6);
				slotValues[0] = errorTextLength();
				if (slotValues[0] == 1 && hintsUsed == 0) {
					setSceneInternal(144, 1, 0, false, 1);
				} else {
					setSceneInternal("".charAt(key), 1, 0, false, 1);
				}
			} else {
				if (key == 17) {
					slotValues[0] = 8;
					setSceneInternal("".charAt(key), 1, 0, false, 1);
					activeMenu = 5;
				} else {
					setSceneInternal("".charAt(key), 1, 0, false, 0);
					activeMenu = 5;
				}
			}
			pendingMask &= ~(1L << key);

			if (key != 13 && key != 8 && key != 16 && key != 17 && key != 14 && key != 15) {
				lastActionTime |= 1L << key;
			}
			lastKeyCode = key;
			setMode(7);
			setAction(4);
			return true;
		}
		return false;
	}

	static void startScene(int id) {
		clearAllActions();
		setAction(7);
		setAction(4);
		setDigitsOnly(true);
		setMode(7);
		menuState2 = id;
		activeMenu = 0;
		textIndex = 0;
		captionIndex = 0;
		hitCount = 0;
		missCount = 0;
		answerBuffer.setLength(0);
		pendingMask = 0L;
		if (menuState2 == 1) {
			setSceneInternal("".charAt(textIndex), 1, 0, false, 0);
		} else {
			setSceneInternal("".charAt(textIndex), 1, 0, false, 0);
		}
		sceneStartTime = frameStartTime;
		restartClock();
		bitIndex = 0;
		changed = false;
	}

	static void resetScene() {
		activeMenu = -1;
		autoFire2 = false;
		confirmChoice = -1;

		setTimer(-1, 0);
		setMode(3);
		clearAllActions();
		setAction(7);
		if (timers[0] > 0) {
			setAction(0);
		} else {
			clearAction(9);
			idleTimer2 = 1;
		}
		lastKeyCode = -1;
	}

	/**
	 * 结束当前教学场景
	 */
	static void endScene() {
		if (menuState2 == 0) {
			basicTutorialDone = true;
			flagT = true;
		} else if (menuState2 == 1) {
			canContinue = true;
			flagL = true;
		}
		if (mode == 2) {
			setDigitsOnly(false);
		} else {
			setDigitsOnly(true);
		}

		if (loaded) {
			textIndex = captionIndex = hitCount = missCount = 0;

			resetScene();
			triggerEvent(38);

			setScene(4);
			eventTimes[4] = 0;
			loaded = false;
		} else {
			if (phase == 1) {
				hasSaveData = true;
			} else {
				musicOn = true;
			}
			endTurn(false, false);
			nextTurn(true, false, false);
			if (menuState2 == 0) {
				flashTimer = 0;
				bonusScore = 0;
			}

			textIndex = captionIndex = hitCount = missCount = 0;

			resetScene();
			resetTimers();
		}

		menuState2 = -1;
	}

	static void replayCurrentText() {
		if (activeMenu != -1 && activeMenu != 5) {
			if (menuState2 == 1) {
				setSceneInternal("".charAt(textIndex), 1, 0, false, 0);
			} else {
				setSceneInternal("".charAt(textIndex), 1, 0, false, 0);
			}
		}
	}

	static void resetScenes() {
		for (int i = 0; i < 28; i++) {
			sceneSteps[i] = 0;
			clearSceneState(i, true);
		}
		setScene(15);
		GameInputListener.sceneValues[12] = GameInputListener.DEFAULT_SCENE_VALUE;
		GameInputListener.sceneAltValues[12] = GameInputListener.DEFAULT_SCENE_ALT_VALUE;
		layoutMode = 1;
	}

	static void setScene(int id) {
		if (id != currentScene) {
			enterScene(id, false);
		}
	}

	static void enterScene(int id, boolean resume) {
		if (resume && id != -1) {
			openScene(id, sceneSteps[id], resume);
		} else {
			openScene(id, 0, resume);
		}
		if (id != -1 && (GameInputListener.sceneKinds[id] == 2 || GameInputListener.sceneKinds[id] == 8)) {
			needsRedraw = true;
		}
		if (id == 14 || id == 27) {
			playSound(-1, 1);
		}
	}

	static boolean advanceFrame() {
		boolean idle = true;
		animFrame++;
		if (currentScene != -1) {
			idle = false;
		}
		return idle;
	}
}
