import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends GameCanvas implements CanvasHandler, GameInputListener {

	// -------------------- Layout and canvas geometry --------------------
	static int screenWidth2;
	static int screenWidth;
	static int screenHeight2;

	// -------------------- Flags, buffers and assorted state --------------------
	static boolean running = true;
	static String statusText = "";
	static String[] labels = new String[182];
	static StringBuffer textBuffer = new StringBuffer(2800);
	static int maxLineWidth;
	static int cursor;
	static int[] dirX = new int[4];
	static int[] counters2 = new int[4];
	static int[] dirFlags = new int[4];
	static int[] dirTimer = new int[4];
	static String errorText = null;
	static final int[] digitValues = new int["0123456789abcdefghijklmnopqrstuvwxyz".length()];
	static final int[] flagOffsets = {0, 32, 64};
	static String[] labels2;
	static String[] hints;
	static int[] extraTable;
	static boolean dirty = false;
	static int state = -1;
	static int currentColumn;
	static int health;
	static int animPhase;
	static char[] charBuffer = new char[40];
	static char[] charBuffer2 = new char[40];
	static StringBuffer inputBuffer = new StringBuffer(16);
	static boolean flagL = false;
	static int bossPhase;
	static long frameStartTime = 0;
	static StringBuffer messageBuffer = new StringBuffer(60);
	static final long[] timers = new long[9];
	static int cellIndex;
	static long pendingMask2 = 0;
	static final long[] bitmasks = new long[17];

	// -------------------- Grid / board state --------------------

	static final int[] cellScores = new int[56];
	static int[] cellFlags = new int[56];
	static boolean busy = false;
	static int bannerNumber = 0;
	static boolean dirty2 = false;
	static int[] colIndex = new int[""
			.length()];

	static char[] bestGroupSizes = new char[9];
	static int[] chTable = new int[9];
	static int cellHeight = 0;
	static int offsetX = 0;
	static int offsetY = 0;
	static Image background = null;

	static StringBuffer infoBuf = new StringBuffer(32);
	static Image[] layerImages = new Image[7];
	static int firstPanelType = 1;
	static int difficulty = 2;
	static int barX = 0;
	static final int[] cellValues = new int[56];
	static int layerCount = 0;
	static int layerIndex = 0;
	static int counter = 0;
	static int blinkPhase = 0;
	static boolean cursorOn = false;
	static int cursorY2 = 0;
	static int cursorBlink = 0;
	static int panelWidth;
	static int rowHeight;
	static int columnCount;
	static int panelX2;
	static int panelY2;
	static boolean autoFire2;
	static int dragOffset = 0;
	static int missCount2 = 0;
	static int lastHit = -1;
	static int comboCount = 0;
	static int comboMax = 0;
	static int idleTimer = 0;
	static int cooldown = 0;
	static int speedLevel = 0;
	static int flashPhase = 0;
	static int ammo2 = 0;
	static int cursorY = 0;
	static int blinkTimer = 0;

	static int enemyMax;
	static int enemyTimer = 0;
	static int hintTimer;
	static int itemIndex;
	static int dialogPage = 0;
	static int itemType = 0;
	static int fadeStep = -1;
	static boolean alarmSet = false;
	static int bitIndex = 0;
	static boolean changed = false;
	static int maxHealth;
	static int cursor2 = -1;
	static int actionDelay = -1;
	static int captionIndex = -1;
	static StringBuffer caption = new StringBuffer(4);
	static int activeMenu = -1;
	static long lastKeyCode = 0;

	static void drawBorder(Graphics graphics, int x, int y, int reserved) {
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipW = graphics.getClipWidth();
		int clipH = graphics.getClipHeight();
		int halfW = imageWidth(101);
		int halfH = imageHeight(101) / 6;
		int animX = x + offsetX;
		int animY = y + cellHeight - halfH / 2;
		graphics.setClip(animX - halfW / 2, animY, halfW, halfH);
		drawSpriteAt(graphics, 101, animX, animY - halfH * counter, 17);
		graphics.setClip(clipX, clipY, clipW, clipH);
	}

	static int drawRows(Graphics graphics, int column, int firstRow, int lastRow, int scrollY, int layers, int bottomLimit) {
		int baseX = column * 7 * 2 + 15;
		int baseY = 15 - scrollY;
		int min = 0;
		int max = bottomLimit - 11;
		if (column % 2 == 0) {
			baseY += offsetY;
		}

		int deltaY = -1;
		int rowY = firstRow * 11 + baseY;
		int startY = firstRow * 11 + baseY;
		if (startY < 15) {
			startY = 15;
		}

		if (startY > max && bottomLimit != -1) {
			baseY -= startY - max;
			startY = Math.max(max, 15);
			int clampedMax = max;
		}

		int visibleHeight = (lastRow - firstRow) * 11 - (startY - (firstRow * 11 + baseY));
		if ((layers & firstPanelType) != 0 && visibleHeight > 0) {
			graphics.setClip(baseX, startY, 14, visibleHeight);
			graphics.drawImage(layerImages[column], baseX, baseY, 20);
		}

		if ((layers & difficulty) != 0) {
			int drawY = baseY + firstRow * 11;
			for (int idx = firstRow; idx < lastRow; idx++) {
				paintHighlightedCell(graphics, idx * 7 + column, baseX, drawY);
				drawY += 11;
			}
		}

		return startY;
	}

	static void drawPanels(Graphics graphics) {
		for (int idx = 0; idx < dirX.length; idx++) {
			if (dirX[idx] != -1) {
				drawNumber2(graphics, dirTimer[idx], dirX[idx], counters2[idx], dirFlags[idx]);
			}
		}
	}

	static void drawNumber2(Graphics graphics, int number, int aX, int aY, int aType) {
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipW = graphics.getClipWidth();
		int clipH = graphics.getClipHeight();
		infoBuf.setLength(0);
		infoBuf.append(number);
		infoBuf.append('+');
		int len = infoBuf.length();
		errorText = "";
		int drawSprite = 105;
		int spriteH = imageHeight(drawSprite) / 4;
		int threshold = 31;
		if (number >= 1000) {
			if ("".indexOf(aType) != -1) {
				errorText = "";
				drawSprite = 114;
				spriteH = imageHeight(drawSprite);
			} else if ("".indexOf(aType) != -1) {
				errorText = "";
				drawSprite = 294;
				spriteH = imageHeight(drawSprite);
			}

			threshold = 41;
		} else if (number >= 500 && "".indexOf(aType) != -1) {
			errorText = "";
			drawSprite = 294;
			spriteH = imageHeight(drawSprite);
			threshold = 36;
		}

		int extraX = 0;
		int extraY = 0;
		int frameRow = 0;
		if (aType > threshold) {
			frameRow = Math.max(1, Math.min(aType - threshold, 3));
		}

		int glyphWidth = 0;

		// the glyph table holds an (offset, width) pair per digit, with '+' at index 10
		for (int idx = len - 1; idx >= 0; idx--) {
			int value;
			if (infoBuf.charAt(idx) == '+') {
				value = 10;
			} else {
				value = infoBuf.charAt(idx) - '0';
			}

			glyphWidth = (char) errorText.charAt(value * 2 + 1);
		}

		int cursor = aX + glyphWidth / 2;

		for (int idx = len - 1; idx >= 0; idx--) {
			int value;
			if (infoBuf.charAt(idx) == '+') {
				value = 10;
			} else {
				value = infoBuf.charAt(idx) - '0';
			}

			glyphWidth = (char) errorText.charAt(value * 2 + 1);
			if (idx != len - 1) {
				cursor -= glyphWidth;
			}

			graphics.setClip(cursor, aY, glyphWidth, spriteH);
			drawSpriteAt(graphics, drawSprite, cursor - (char) errorText.charAt(value * 2), aY - frameRow * spriteH, 20);
		}

		graphics.setClip(clipX, clipY, clipW, clipH);
	}

	static void drawFrame(Graphics graphics, int rows, int cols, int inset) {
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipW = graphics.getClipWidth();
		int clipH = graphics.getClipHeight();
		graphics.setClip(0, 0, screenWidth, screenHeight2);
		int baseY = screenHeight2 - 40;
		int baseX = 22;
		int spriteId = 0;
		int extraX = 0;
		int extraY = 0;
		int extraW = 0;
		int topH = imageHeight(274);
		int sideW = imageWidth(274);
		int fillH = imageHeight(38);
		int fillW = imageWidth(38);
		int gridH = imageHeight(48);
		int bottomH = imageHeight(29);
		int gridW = imageWidth(48);
		int horizTotal = cols - (sideW * 2 - (2 * inset));
		int horizSegments = horizTotal / gridW;
		int horizRemain = horizTotal % gridW;
		int vertTotal = rows * (getFontHeight(rowHeight) + cursor) - (topH * 2 - (2 * inset));
		int vertSegments = vertTotal / fillH;
		int vertRemain = vertTotal % fillH;
		graphics.setColor(16777215);
		drawSpriteAt(graphics, 138, baseX, baseY, 36);
		baseY -= imageHeight(138) - 3;
		drawSpriteAt(graphics, 274, baseX, baseY, 40);
		int fillX = baseX;
		int fillHeight = topH - gridH + fillH * vertSegments + (topH - bottomH) + vertRemain + 1;
		graphics.fillRect(fillX, baseY - fillHeight - gridH, imageWidth(48) * horizSegments + horizRemain, fillHeight);
		fillX -= sideW;
		int fillY = baseY - topH;

		for (int idx = 0; idx < vertSegments; idx++) {
			drawSpriteAt(graphics, 38, fillX, fillY, 36);
			fillY -= fillH;
		}

		if (vertRemain > 0) {
			fillY -= vertRemain;
			graphics.setClip(fillX, fillY, fillW, vertRemain);
			drawSpriteAt(graphics, 38, fillX, fillY, 20);
			graphics.setClip(0, 0, screenWidth, screenHeight2);
		}

		int leftX = fillX;
		fillX += fillW;
		graphics.fillRect(fillX, fillY, sideW - fillW, fillH * vertSegments + vertRemain);
		fillX += sideW - fillW;
		fillX += gridW * horizSegments + horizRemain;
		graphics.fillRect(fillX, fillY, sideW - fillW, fillH * vertSegments + vertRemain);
		drawSpriteAt(graphics, 126, leftX, fillY, 36);
		panelX2 = leftX + inset;
		panelY2 = fillY - topH + inset;
		fillX = leftX + imageWidth(126);
		fillY -= imageHeight(126);

		for (int idx = 0; idx < horizSegments; idx++) {
			drawSpriteAt(graphics, 29, fillX, fillY, 20);
			fillX += gridW;
		}

		if (horizRemain > 0) {
			graphics.setClip(fillX, fillY, horizRemain, bottomH);
			drawSpriteAt(graphics, 29, fillX, fillY, 20);
			fillX += horizRemain;
			graphics.setClip(0, 0, screenWidth, screenHeight2);
		}

		drawSpriteAt(graphics, 127, fillX, fillY, 20);
		fillX += imageWidth(127);
		fillY += imageHeight(127);

		for (int idx = 0; idx < vertSegments; idx++) {
			drawSpriteAt(graphics, 39, fillX, fillY, 24);
			fillY += fillH;
		}

		if (vertRemain > 0) {
			graphics.setClip(fillX - fillW, fillY, fillW, vertRemain);
			drawSpriteAt(graphics, 39, fillX, fillY, 24);
			fillY += vertRemain;
			graphics.setClip(0, 0, screenWidth, screenHeight2);
		}

		drawSpriteAt(graphics, 275, fillX, fillY, 24);
		fillY += imageHeight(275);
		fillX -= imageWidth(275);

		for (int idx = 0; idx < horizSegments - 1; idx++) {
			drawSpriteAt(graphics, 48, fillX, fillY, 40);
			fillX -= imageWidth(48);
		}

		if (horizRemain > 0) {
			fillX -= horizRemain;
			fillY -= gridH;
			graphics.setClip(fillX, fillY, horizRemain, gridH);
			drawSpriteAt(graphics, 48, fillX, fillY, 20);
		}

		graphics.setClip(clipX, clipY, clipW, clipH);
	}

	static void drawScore(Graphics graphics) {
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipW = graphics.getClipWidth();
		int clipH = graphics.getClipHeight();
		int textDy = 0;
		int textDx = 0;
		if (columnCount == 1) {
			textDy = getFontHeight(rowHeight) / 2;
		}

		if (panelWidth < 10) {
			textDx = (10 - panelWidth) / 2;
		}

		drawFrame(graphics, Math.max(columnCount, 2), Math.max(10, maxLineWidth), 4);
		graphics.setColor(0);
		graphics.setClip(panelX2 + textDx, panelY2 + textDy, panelWidth, 80);
		drawWrapped(graphics, panelX2 + textDx, panelY2 + textDy, 2, false);
		graphics.setClip(clipX, clipY, clipW, clipH);
	}

	static void drawLabel(Graphics graphics) {
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipW = graphics.getClipWidth();
		int clipH = graphics.getClipHeight();
		int barH = getFontHeight(2);
		int barY = screenHeight2 - 2 - barH;
		int barW = getStringWidth(labels[173], 2, false);
		barW += getCharWidth(' ', 2, false);
		char selected = 0;
		int digit = -1;
		if (activeMenu == 2) {
			digit = labels[172].charAt(captionIndex) - 48;
		}

		if (activeMenu != 4 && digit == -1) {
			if (activeMenu == 3) {
				barW += getBufferWidth(caption, 2, false);
			} else {
				selected = caption.charAt(captionIndex);
				barW += getCharWidth(selected, 2, false);
			}
		} else {
			barW += imageWidth(94) * 3 + 4;
		}

		int barX = 64 - barW / 2;
		drawBar(graphics, barX, barY, barW);
		graphics.setClip(barX, barY, barW, barH);
		drawString(graphics, labels[173], barX, barY, 2, false);
		barX += getStringWidth(labels[173], 2, false);
		barX += getCharWidth(' ', 2, false);
		if (activeMenu != 4 && digit == -1) {
			if (activeMenu == 3) {
				drawSubBuffer(graphics, caption, 0, caption.length(), barX, barY, 2, false);
			} else {
				drawChar(graphics, selected, barX, barY, 2, false);
			}
		} else {
			drawArrows(graphics, barX + 2, barY + 3);
		}

		graphics.setClip(clipX, clipY, clipW, clipH);
	}

	static int drawArrows(Graphics graphics, int aX, int aY) {
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipW = graphics.getClipWidth();
		int clipH = graphics.getClipHeight();
		int arrowW = imageWidth(94);
		int arrowH = imageHeight(107);
		int animW = imageWidth(190) / 2;
		int animH = imageHeight(190);
		int result = 0;
		int animCode = dialogPage;
		if (animCode >= 1) {
			animCode = 2 - animCode;
		}

		int leftSprite = 94;
		int rightSprite = 95;
		int gap = 0;
		int animCol = 0;
		if (activeMenu == 4 || activeMenu == 2) {
			animCol = animCode;
		}

		int x = aX;
		int y = aY;
		graphics.setClip(x, y, animW, animH);
		x -= animCol * animW;
		drawSpriteAt(graphics, 190, x, y, 20);
		graphics.setClip(0, 0, screenWidth, screenHeight2);
		drawSpriteAt(graphics, leftSprite, aX - arrowW - 1 - gap, y, 20);
		drawSpriteAt(graphics, rightSprite, aX + animW + 1 + gap, y, 20);
		drawSpriteAt(graphics, 248, aX, aY + animH, 20);
		drawSpriteAt(graphics, 107, aX, aY - arrowH, 20);
		graphics.setClip(clipX, clipY, clipW, clipH);
		return result;
	}

	static void drawBar(Graphics graphics, int x, int y, int aWidth) {
		int barY = y + 1;
		int origClipX = graphics.getClipX();
		int origClipY = graphics.getClipY();
		int origClipW = graphics.getClipWidth();
		int origClipH = graphics.getClipHeight();
		int capW = imageWidth(35);
		int segW = imageWidth(76);
		int frameH = imageHeight(35) / 3;
		int segments = 0;
		int remainder = 0;
		int drawX = x;
		int endX = 0;
		int innerW = aWidth - capW;
		if (innerW <= 0) {
			endX = x + aWidth;
		} else {
			segments = innerW / segW;
			if (segments > 0) {
				remainder = innerW % (segments * segW);
			} else {
				remainder = innerW;
			}
		}

		int frame = blinkPhase;
		if (frame >= 2) {
			frame = 4 - frame;
		}

		int spriteY = barY - frame * frameH;
		graphics.setClip(drawX - capW / 2, barY, capW, frameH);
		drawSpriteAt(graphics, 35, drawX, spriteY, 17);
		drawX += capW / 2;
		if (segments > 0) {
			for (int seg = 1; seg <= segments; seg++) {
				graphics.setClip(drawX, barY, segW, frameH);
				drawSpriteAt(graphics, 76, drawX, spriteY, 20);
				drawX += segW;
			}

			endX = drawX;
		}

		if (remainder > 0) {
			graphics.setClip(drawX, barY, remainder, frameH);
			drawSpriteAt(graphics, 76, drawX, spriteY, 20);
			endX = drawX + remainder + capW / 2;
		}

		graphics.setClip(endX - capW / 2, barY, capW, frameH);
		drawSpriteAt(graphics, 36, endX, spriteY, 17);
		graphics.setClip(origClipX, origClipY, origClipW, origClipH);
	}

	static void drawProgress(Graphics graphics) {
		int percent = 0;
		int fillW = 0;
		int barWidth = imageWidth(125);
		int barHeight = imageHeight(125);
		if (health > 0) {
			percent = health * 100 / maxHealth;
			if (percent > 100) {
				percent = 100;
			}

			fillW = barWidth * percent / 100;
		}

		int barY = 1;
		int x = barX;
		graphics.setClip(x, barY, fillW, barHeight);
		drawSpriteAt(graphics, 125, x, barY, 20);
		graphics.setClip(0, 0, screenWidth, screenHeight2);
		int iconX = screenWidth;
		int iconY = 1;
		// shake the icon when the bar is nearly full
		if (percent >= 80) {
			int shake = randomInt(2);
			if (shake == 0) {
				iconX += randomInt(3) - 1;
			}

			if (percent >= 90 && shake == 1) {
				iconY += randomInt(3) - 1;
			}
		}

		drawSpriteAt(graphics, 269, iconX, iconY, 24);
	}

	static void resetSelection() {
		lastHit = -1;
		comboCount = 0;
		comboMax = 0;
		for (int idx = 0; idx < cellValues.length; idx++) {
			cellValues[idx] = 0;
		}
	}

	static void updateAll() {
		updateBoss();
		clearSlots(false);
		updateSlots();
		updateCells();
		clearCells(false);
		clearCharBuffer();
		refreshKeys();
		updateEffects();
		if (ammo2 != 0) {
			updateLayers();
		}

		updateScene();
		if (itemIndex > 30) {
			updatePanels();
		}

		if (fadeStep >= 0) {
			fadeStep++;
			if (fadeStep >= 4) {
				int mode = state != 2 && !dirty2 ? 0 : 1;
				fadeStep = -1;
			}
		}

	}

	static void updateTimers() {
		if (cellIndex > 0 && currentColumn % 2 == 0) {
			layerCount--;
			if (layerCount < 0) {
				layerCount = 6;
			}
		}

		if (currentColumn % 3 == 0) {
			layerIndex++;
			if (layerIndex >= 0) {
				layerIndex = 0;
			}
		}

		if (!cursorOn && bitmasks[11] != 0L) {
			counter++;
			if (counter >= 6) {
				counter = 1;
			}
		}

		if (cursorBlink > -1) {
			cursorY2++;
			if (cursorY2 >= 8) {
				cursorY2 = 0;
			}

			cursorBlink++;
			if (cursorBlink > 40 && lastKeyCode != 12L) {
				cursorBlink = -1;
				cursorY2 = 0;
			}
		}

		if (actionDelay > 0) {
			actionDelay--;
		}

		if (actionDelay == 0 && !applyInput(inputBuffer)) {
			cursor2 = -1;
		}

		if (autoFire2) {
			if (!alarmSet) {
				missCount2--;
				if (missCount2 == 0) {
					applyRules(-1, 0L);
				}
			}

			if (dragOffset > 0) {
				dragOffset--;
				if (dragOffset == 0) {
					autoFire2 = false;
				}
			}
		}

		// the increment in the first condition also happens when it falls through to the second
		if (cellIndex > 0 && pendingMask2 != 0L && bannerNumber >= 2 && currentColumn % 3 == 0 && ++blinkPhase >= 4) {
			blinkPhase = 0;
		} else if ((activeMenu == 3 || activeMenu == 1 || activeMenu == 2 || activeMenu == 4) && currentColumn % 3 == 0 && ++blinkPhase >= 4) {
			blinkPhase = 0;
		}

		if (idleTimer > 0) {
			idleTimer++;
			if (idleTimer > 75 && activeMenu == -1) {
				tryKeyPress(5);
				idleTimer = 0;
			}
		}

		if (speedLevel > 0) {
			cooldown++;
			if (cooldown >= speedLevel) {
				cooldown = 0;
			}
		}

		if (messageBuffer.length() >= 2 && timers[0] >= 3L) {
			if (currentColumn % 2 == 0) {
				flashPhase++;
				if (flashPhase >= 6) {
					flashPhase = 0;
				}
			}

			if (ammo2 != 0) {
				flashPhase = 3;
			}
		}

		long flags = bitmasks[6];
		flags &= 0x55540000000000L;
		if (flags != 0L && cursorY == 0) {
			blinkTimer++;
			if (blinkTimer > 25 && state != 6) {
				cursorY = 1;
				blinkTimer = 0;
			}
		}

		if (cursorY > 0) {
			cursorY++;
			if (cursorY > 5) {
				cursorY = 0;
			}
		}

		if ((state == 7 || state == 2) && isSlotEqual(0, 4)) {
			hintTimer++;
			if (hintTimer >= 39) {
				hintTimer = 30;
			}
		}

		if (changed) {
			itemType = 4;
		} else if ((bitmasks[8] & 1L << bitIndex) != 0L) {
			if (currentColumn % 2 == 0) {
				itemType++;
			}

			if (itemType >= 4) {
				itemType = 0;
			}
		} else {
			if (currentColumn % 2 == 0) {
				itemType++;
				if (itemType >= 8) {
					itemType = 0;
				}
			}
		}

		updateOverlay();
	}

	static void resetState() {
		enemyMax = 0;
		enemyTimer = 4;
		animPhase = 0;
	}
}
