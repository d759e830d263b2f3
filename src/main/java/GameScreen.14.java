import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

// Main game canvas.
public class GameScreen extends GameCanvas implements CanvasHandler, GameInputListener
{
	static int screenWidth;

	static int screenHeight2;

	static boolean running = true;

	static String currentText = "";

	static String[] labels = new String[182];

	static int[] scratchValues = new int[10];

	static int bannerWidth;

	static int areaHeight;

	static int[] auxValues = new int[4];

	static char[] inputChars = new char[9];

	static String[] textLines;

	static final int[] highScores = new int[6];
	static final int[] altLabelIds = new int[6];
	static final int[] itemTimes = new int[6];
	static final int[] altLabelValues = new int[6];

	static char[] charBuffer = new char[40];
	static int[] nameIndex = {};
	static char[] charBuffer2 = new char[40];
	static int[] altRowIds = {};
	static int[] bonusTimes = {};

	static boolean busy = false;

	static int pendingValue;

	static char[] editChars = new char[9];

	static boolean flagC = false;

	// Arrow image shown in the lower screen corners; only its size is used here.
	static Image arrowImage = null;

	// Should arrows be shown (true) or not (false).
	static boolean arrowsVisible = false;

	static boolean introDone = false;

	static Image backdrop = null;

	// Codes of the commands bound to the left and right arrows (-1 means no arrow).
	static int[] actionMap = new int[2];

	// Shows loading progress.
	static int loadPercent = -1;

	static int activeMenu = -1;

	// Ticks used to make the selection markers swing.
	static int animTick;

	static int cursorCounter;

	static int selectedIndex = -1;

	// Index of the selected entry for each menu.
	static final int[] eventTable = new int[28];

	static final int[] arrowDirections = {};
	static final int[] arrowIcons = {};

	static int animFrameA = 3;
	static int altHighlightStyle = 3;

	static Image eventImage;
	static Image eventImage2;
	static Image eventImage3;
	static Image eventImage4;

	static int eventA;
	static int panelWidth3;
	static int panelHeight2;
	static int panelX;
	static int panelY;
	static int eventF;
	static int minButtonWidth;

	// Width of the first line measured by the last call to drawWrappedText.
	static int lastTextWidth = 0;

	static Image[] arrowImages = new Image[3];
	static Image[] cursorFrames = new Image[4];
	static Image eventImage5 = null;
	static Image eventImage6 = null;

	static final String[] cornerPaths = {"/l2.png", "/l3.png", "/l4.png"};
	static final String[] cursorFramePaths = {"/l5.png", "/l6.png", "/l7.png", "/l8.png"};

	static int eventL = 0;

	static int animState = 1;
	static int animStep = 0;
	static int animPose = 0;
	static int animTimer = 0;

	static final Random random = new Random();

	static void drawStatRows(Graphics g, int menuId) {
		int width, height, rowHeight, lineHeight;
		int[] itemd, items;
		int i;

		width = panelX + panelWidth3 / 2;

		height = drawCardAndLabel(g, menuId, panelX, panelY, panelWidth3, panelHeight2);
		rowHeight = panelHeight2 - (height - panelY) - 4;
		lineHeight = getFontHeight(1);
		height += 0;
		rowHeight -= 4;
		height += 4;
		g.setColor(0xFCB604);
		if (menuId == 5) {
			items = highScores;
			itemd = itemTimes;
			int gap = (rowHeight - lineHeight * items.length) / items.length;
			for (i = 0; i < items.length; i++) {
				drawStatRow(g, items[i], itemd[i], width, height);
				height += lineHeight + gap;
			}
		}
		if (menuId == 6) {
			items = altLabelIds;
			itemd = altLabelValues;
			int gap = (rowHeight - lineHeight * items.length) / items.length;
			for (i = 0; i < items.length; i++) {
				drawStatRow(g, items[i], itemd[i], width, height);
				height += lineHeight + gap;
			}
		}
	}

	// Draws two numbers centered around `center', separated by the text of label 47.
	static void drawStatRow(Graphics g, int value, int label, int center, int y) {
		int spaceWidth = getStringWidth(labels[47], 1, false) + getCharWidth(' ', 1, false);
		int valueWidth = measureNumber(value, 1);
		int labelWidth = measureNumber(label, 1);
		int x = center - (valueWidth + labelWidth + spaceWidth) / 2;
		drawNumber(g, value, x, y, 1);
		x += valueWidth + getCharWidth(' ', 1, false);
		drawSubString(g, labels[47], 0, labels[47].length() - 1, x, y, 1, false);
		x += spaceWidth - getCharWidth(' ', 1, false);
		drawNumber(g, label, x, y, 1);
		x += labelWidth;
		drawSubString(g, labels[47], labels[47].length() - 1, 1, x, y, 1, false);
	}

	static void drawRowList(Graphics g, int id) {
		char[] ch;
		int[] lens;
		int width, len, textWidth;
		int x, y, height, cursorHeight, gap, gapstep;
		int i;

		ch = charBuffer;
		lens = nameIndex;
		if (id == 7) {
			ch = charBuffer2;
			lens = altRowIds;
		}
		x = panelX;
		y = panelY;
		width = x + panelWidth3 / 2;
		height = drawCardAndLabel(g, id, x, y, panelWidth3, panelHeight2);
		cursorHeight = panelHeight2 - (height - y) - 8;
		int lineHeight = getFontHeight(1);
		gapstep = (cursorHeight - lineHeight * 5) / 5;
		height += gapstep;
		i = 0;
		g.setColor(0xFCB604);
		for (; i < 5; i++) {
			if (selectedIndex == 7) {
				int center = x + panelWidth3 / 2;
				gap = 8;
				len = i * 8;
				textWidth = getCharsWidth(ch, len, bonusTimes[i], 1, true);
				width = center - (textWidth + measureNumber(lens[i], 1) + gap) / 2;
				drawChars(g, ch, len, bonusTimes[i], width, height, 1, true);
				drawNumber(g, lens[i], width + textWidth + gap, height, 1);
				height += lineHeight + gapstep;
			} else {
				len = i * 8;
				textWidth = getCharsWidth(ch, len, nameIndex[i], 1, true);
				drawChars(g, ch, len, nameIndex[i], width - textWidth / 2, height, 1, true);
				height += lineHeight + gapstep;
			}
		}
	}

	// Draws the slot viewer in the lower right corner.
	static void drawSlotGrid(Graphics g, int gc) {
		int i;
		int x, y, width, h, textHeight;

		x = screenWidth - imageWidth(98) - 3;
		y = screenHeight2 - imageHeight(98) - 3;
		drawSpriteAt(g, 98, x, y, 20);
		// for each cell
		for (i = 0; i < GameInputListener.menuItems[gc].length; i++) {
			int v = GameInputListener.menuItems[gc][i];
			width = x + "".charAt(i * 2);
			h = y + "".charAt(i * 2 + 1);
			textHeight = drawWrappedText(null, labels[v], width, h, "".charAt(i), 0, 4);
			if (i == eventTable[selectedIndex]) {
				drawWrappedText(g, labels[v], width, h - textHeight / 2, "".charAt(i), 0, animFrameA);
			} else {
				drawWrappedText(g, labels[v], width, h - textHeight / 2, "".charAt(i), 0, 4);
			}
		}
		// draw current selection
		drawSpriteAt(g, "".charAt(eventTable[selectedIndex]),
				x + "".charAt(eventTable[selectedIndex] * 2),
				y + "".charAt(eventTable[selectedIndex] * 2 + 1), 20);
	}

	static void drawBackdrop(Graphics g) {
		int xpos, ypos;
		drawGradient(g, 0, 0, screenWidth, screenHeight2 - imageHeight(97), 0, 0, 0, 256, 256, 0, true);
		drawSpriteAt(g, 97, 0, screenHeight2, 36);
		drawSpriteAt(g, 220, 0, 0, 0x14);
		ypos = (screenHeight2 - imageWidth(98)) / 2 + 8;
		xpos = screenWidth / 2;
		drawSpriteAt(g, 9, xpos, ypos, 3);
	}

	static void drawSelector(Graphics g, int menuId, int key) {
		int LMargin;
		int itemHeight;
		int itemCout;
		int itemH;
		int yPos, xPos;
		int itemW;
		int linkedMenu;
		boolean bSel;
		boolean blnType;

		int step = 1;
		if (key == -1) {
			int first = 0;
		}
		drawFramePanel(g, panelX, panelY, panelWidth3, panelHeight2, true);
		linkedMenu = 0;
		int spare = 0;
		LMargin = 6;
		itemH = imageHeight("".charAt(1)) - 6;
		itemHeight = imageHeight("".charAt(1)) - 5;

		for (itemCout = GameInputListener.menuItems[menuId].length - 1; itemCout >= 0; itemCout--) {
			if (GameInputListener.menuSlots[menuId][itemCout] < 28 && GameInputListener.slotTypes[GameInputListener.menuSlots[menuId][itemCout]] == 7) {
				LMargin += itemH;
			} else if (getStringWidth(labels[GameInputListener.menuItems[menuId][itemCout]], 4, false) > eventF) {
				LMargin += itemH;
			} else {
				LMargin += itemHeight;
			}
		}

		int center = panelX + panelWidth3 / 2;
		yPos = panelY + (panelHeight2 + LMargin) / 2;
		xPos = panelX + panelWidth3 / 2;
		for (itemCout = GameInputListener.menuItems[menuId].length - 1; itemCout >= 0; itemCout--) {
			// an entry linked to another menu shows that menu's title and its selected value
			blnType = false;
			if (GameInputListener.menuSlots[menuId][itemCout] < 28 && GameInputListener.slotTypes[GameInputListener.menuSlots[menuId][itemCout]] == 7) {
				blnType = true;
				linkedMenu = GameInputListener.menuSlots[menuId][itemCout];
			}

			bSel = false;
			if (eventTable[menuId] == itemCout) {
				bSel = true;
			}
			if (blnType) {
				itemW = drawLabeledOption(g, GameInputListener.menuTitles[linkedMenu], GameInputListener.menuItems[linkedMenu][eventTable[linkedMenu]], 1, xPos, yPos, bSel, itemCout);
			} else {
				itemW = drawOptionButton(g, GameInputListener.menuItems[menuId][itemCout], xPos, yPos, bSel, itemCout);
			}
			yPos += itemW;
			xPos = panelX + panelWidth3 / 2 + (short) "".charAt(itemCout);
		}
	}

	// Draws a horizontal box from three sprites: left end, repeated middle and right end.
	static void drawTextBox(Graphics g, int x, int y, int fillW, String imgSet, boolean border) {
		int fxPos, yPos;
		int mgapx, emgapx;
		x += 0;
		yPos = y + 0;

		mgapx = imageWidth(imgSet.charAt(0));
		drawSpriteAt(g, imgSet.charAt(0), x, yPos, 20);
		emgapx = imageWidth(imgSet.charAt(1));
		for (fxPos = x + mgapx; fxPos - x < fillW - mgapx; fxPos += emgapx) {
			drawSpriteAt(g, imgSet.charAt(1), fxPos, yPos, 0x14);
		}
		drawSpriteAt(g, imgSet.charAt(2), x + fillW, yPos, 0x18);
	}

	static void drawFramePanel(Graphics g, int x, int y, int width, int height, boolean isFrame) {
		int midy;
		if (isFrame) {
			g.setColor(0x2A160C);
			midy = y + imageHeight(53) / 2;
			g.fillRect(x + eventImage.getWidth(), midy, width - eventImage.getWidth() * 2, (y + height) - midy);
		}

		drawSpriteAt(g, 53, x, y, 20);

		drawImage(g, eventImage3, x + imageWidth(53), y, 20);
		drawSpriteAt(g, 54, x + imageWidth(53) + eventImage3.getWidth(), y, 20);
		midy = y + imageHeight(53);
		drawImage(g, eventImage, x, midy, 20);
		drawImage(g, eventImage2, x + width, midy, 24);
		midy += height - imageHeight(53);
		drawSpriteAt(g, 56, x, midy, 36);

		drawImage(g, eventImage4, x + imageWidth(53), midy, 36);

		drawSpriteAt(g, 55, x + width, midy, 40);
	}

	// Draws the panel frame with the menu title; returns the y below the title.
	static int drawCardAndLabel(Graphics g, int menuId, int x, int y, int width, int height) {
		drawFramePanel(g, x, y, width, height, true);
		int textY = y + 4 + 5;
		int center = x + width / 2;
		int wrap = width - eventA * 2;
		g.setColor(0xFFFFFF);
		return textY + drawWrappedText(g, labels[GameInputListener.menuTitles[menuId]], center, textY, wrap, 2, 3);
	}

	// Draws text centered at x, broken into two lines if wider than maxWidth; returns the height used.
	// Nothing is drawn if g is null.
	static int drawWrappedText(Graphics g, String text, int x, int y, int maxWidth, int spacing, int style) {
		int width = getStringWidth(text, style, false);
		int top = 0;
		int length = text.length();
		if (width > maxWidth) {
			for (int i = text.length() - 1; i > 0; i--) {
				if (isBreakChar(text.charAt(i))) {
					width = getSubstringWidth(text, 0, i, style, false);
					if (width < maxWidth) {
						length = i;
						break;
					}
				}
			}
		}
		if (g != null) {
			drawSubString(g, text, 0, length, x - width / 2, y, style, false);
		}
		int height = top + (getFontHeight(style) + spacing);
		lastTextWidth = width;
		if (length != text.length()) {
			length++;
			int restWidth = getSubstringWidth(text, length, text.length() - length, style, false);
			if (g != null) {
				drawSubString(g, text, length, text.length() - length, x - restWidth / 2, y + height, style, false);
			}
			height += getFontHeight(style) + spacing;
		}
		return height;
	}

	static int drawOptionButton(Graphics g, int labelId, int x, int y, boolean selected, int index) {
		int style = 4;
		if (selected) {
			style = altHighlightStyle;
		}
		int textHeight = drawWrappedText(null, labels[labelId], x, y, eventF, 2, style);
		int textWidth = lastTextWidth;
		boolean even = true;
		if (index % 2 == 1) {
			even = false;
		}
		boolean tall = false;
		if (textHeight >= getFontHeight(style) * 2) {
			tall = true;
		}
		String sprites = getFrameSprites(even, tall, selected);
		int boxWidth = textWidth + 8;
		int boxHeight = imageHeight(sprites.charAt(1));
		if (boxWidth < minButtonWidth) {
			int padded = textWidth + (minButtonWidth - boxWidth + "".charAt(index));
			boxWidth = minButtonWidth + "".charAt(index);
		}
		drawTextBox(g, x - boxWidth / 2, y - boxHeight, boxWidth, sprites, tall);
		int textY;
		if (tall) {
			textY = y - (boxHeight - 6) / 2 - textHeight / 2 + 0;
		} else {
			textY = y - (boxHeight - 5) / 2 - textHeight / 2 + 0;
		}
		drawWrappedText(g, labels[labelId], x, textY, eventF, 2, style);
		if (tall) {
			return -imageHeight(sprites.charAt(1)) + 6;
		}
		return -imageHeight(sprites.charAt(1)) + 5;
	}

	// Sprite set of a button frame, chosen by row parity, height and selection.
	static String getFrameSprites(boolean even, boolean tall, boolean selected) {
		String sprites;
		if (tall) {
			if (selected) {
				if (even) {
					sprites = "";
				} else {
					sprites = "";
				}
			} else if (even) {
				sprites = "";
			} else {
				sprites = "";
			}
		} else if (selected) {
			if (even) {
				sprites = "";
			} else {
				sprites = "";
			}
		} else if (even) {
			sprites = "";
		} else {
			sprites = "";
		}
		return sprites;
	}

	// Draws a tall button with a title and a value below it; the selected value gets swinging markers.
	static int drawLabeledOption(Graphics g, int titleId, int valueId, int valueStyle, int x, int y, boolean selected, int index) {
		boolean even = true;
		if (index % 2 == 1) {
			even = false;
		}
		int style = 4;
		if (selected) {
			style = altHighlightStyle;
		}
		String sprites = getFrameSprites(even, true, selected);
		int titleWidth = getStringWidth(labels[titleId], style, false);
		int boxWidth = titleWidth + 8;
		int boxHeight = imageHeight(sprites.charAt(1));
		if (boxWidth < minButtonWidth) {
			boxWidth = minButtonWidth + "".charAt(index);
		}
		drawTextBox(g, x - boxWidth / 2, y - boxHeight, boxWidth, sprites, true);
		int titleY = y - (boxHeight - 6) / 2 - (getFontHeight(style) + getFontHeight(valueStyle) + 2) / 2 + 0;
		int titleX = x - titleWidth / 2;
		drawText(g, labels[titleId], titleX, titleY, style, false);
		int valueY = titleY + (getFontHeight(style) + 2);
		int valueWidth = getStringWidth(labels[valueId], valueStyle, false);
		int valueX = x - valueWidth / 2;
		if (selected) {
			g.setColor(0xFCB604);
		} else {
			g.setColor(0xA8762E);
		}
		drawText(g, labels[valueId], valueX, valueY, valueStyle, false);
		if (selected) {
			int swing = animTick % 10;
			if (swing > 5) {
				swing = 10 - swing;
			}
			int markerY = valueY + getFontHeight(valueStyle) / 2;
			drawSpriteAt(g, 0, valueX - 4 - swing, markerY, 10);
			drawSpriteAt(g, 1, valueX + valueWidth + 4 + swing, markerY, 6);
		}
		return -imageHeight(sprites.charAt(1)) + 6;
	}

	static void loadScreenImages() {
		try {
			eventImage5 = Image.createImage("/l1.png");
			eventImage6 = Image.createImage("/l9.png");
			for (int i = 0; i < arrowImages.length; i++) {
				arrowImages[i] = Image.createImage(cornerPaths[i]);
			}
			for (int i = 0; i < cursorFrames.length; i++) {
				cursorFrames[i] = Image.createImage(cursorFramePaths[i]);
			}
			applyRules(4, 0);
		} catch (Exception ignored) {
		}
	}

	static void releaseLoadingImages() {
		backdrop = null;
		eventImage6 = null;
		eventImage5 = null;
	}

	static boolean drawLoadingScreen(Graphics g) {
		int height, y, barHeight, top, centerX, fill;
		if (!introDone) {
			if (loadPercent >= 99) {
				applyRules(-1, 0);
			} else if (eventL < loadPercent) {
				resetProgress();
			}
			eventL = loadPercent;

			// clear screen and set screenwide clipping
			g.setClip(0, 0, screenWidth, screenHeight2);
			g.setColor(0x000000);
			g.fillRect(0, 0, screenWidth, screenHeight2);

			// calculate total height
			barHeight = arrowImages[2].getHeight() + cursorFrames[0].getHeight();
			int offset = 0;
			if (backdrop != null && eventImage6 != null) {
				height = backdrop.getHeight() + eventImage6.getHeight() * 2 + barHeight;
			} else {
				height = barHeight;
			}

			top = Math.max((screenHeight2 - height) / 2, 0);
			centerX = screenWidth / 2;

			// draw logo
			if (backdrop != null) {
				drawImage(g, backdrop, centerX, top, Graphics.TOP | Graphics.HCENTER);
				y = top + (backdrop.getHeight() + barHeight / 2);
			} else {
				y = top + barHeight / 2;
			}

			// draw loading bar filling and cursor
			fill = eventImage5.getWidth() * loadPercent / 100 - eventImage5.getWidth() / 2;
			g.setClip(centerX + fill, y - eventImage5.getHeight() / 2, eventImage5.getWidth(), eventImage5.getHeight());
			drawImage(g, eventImage5, centerX, y, Graphics.VCENTER | Graphics.HCENTER);
			int cursorX = centerX + (fill - cursorFrames[0].getWidth() / 2);
			int cursorY = y + barHeight / 2;
			drawArrows3(g, cursorX, cursorY);

			if (eventImage6 != null) {
				int xccm = screenWidth / 2;
				int loaderYDrawY = Math.min(cursorY + eventImage6.getHeight(), screenHeight2 - eventImage6.getHeight());
				drawImage(g, eventImage6, xccm, loaderYDrawY, Graphics.TOP | Graphics.HCENTER);
			}
		}
		return true;
	}

	static void drawArrows2(Graphics g, int xPos, int gravity) {
		int dcx, xcyc1, action, x;
		int i;

		if (arrowsVisible) {
			g.setClip(0, 0, screenWidth, screenHeight2);
			xcyc1 = screenHeight2 - 0 - arrowImage.getHeight() / 2;

			for (i = 0; i < 2; ++i) {
				// Do not show unused arrow.
				action = actionMap[i];
				if (action == -1) {
					continue;
				}

				if (i == 1 || selectedIndex != -1 || hasInput()) {
					// The right arrow is hidden in menu 5 unless entry 27 is selected.
					if (i == 1 && activeMenu == 5) {
						if (selectedIndex != 27) {
							continue;
						}
					}
					dcx = arrowImage.getWidth() / 2;
					x = arrowDirections[action] == 0 ? 1 + dcx : screenWidth - 1 - dcx;
					drawSpriteAt(g, arrowIcons[action], x, xcyc1, 3);
				}
			}
		}
	}

	// Animates a figure peeking out of the slot viewer's corner at random times.
	static void drawAnimatedCursor(Graphics g) {
		int x, y, w, h, offset;
		int CORNER_PADDING = 3;

		x = screenWidth - imageWidth(98) - CORNER_PADDING;
		y = screenHeight2 - imageHeight(98) - CORNER_PADDING;
		w = imageWidth(27) / 3;
		h = imageHeight(27);
		x += "".charAt(animPose * 2) - w;
		y += "".charAt(animPose * 2 + 1) - h;

		// clipping updated
		g.setClip(x, y, w, h);

		animTimer++;

		switch (animState) {
			case 1:
				if (animTimer > 50) {
					if (randomInt(50) == 1) {
						animState = 4;
						animPose = randomInt(5);
						animStep = -1;
						animTimer = 0;
					}
				}
			break;
			case 2:
				offset = w * 2;

				if (animPose % 2 == 0) {
					drawSpriteAt(g, 26, x - offset, y, 0x14);
				} else {
					drawSpriteAt(g, 27, x - (w << 1) + offset, y, 0x14);
				}

				cursorCounter = 0;

				if (animTimer > 15) {
					if (randomInt(10) == 1) {
						animState = 3;
						animStep = 3;
						animTimer = 0;
					}
				}
			break;
			case 3:
				animStep--;
				offset = w * animStep;

				if (animPose % 2 == 0) {
					drawSpriteAt(g, 26, x - offset, y, 0x14);
				} else {
					drawSpriteAt(g, 27, x - (w << 1) + offset, y, 0x14);
				}

				cursorCounter = 0;

				if (animStep == 0) {
					animState = 1;
				}
			break;
			case 4:
				animStep++;
				offset = w * animStep;

				if (animPose % 2 == 0) {
					drawSpriteAt(g, 26, x - offset, y, 0x14);
				} else {
					drawSpriteAt(g, 27, x - (w << 1) + offset, y, 0x14);
				}

				cursorCounter = 0;

				if (animStep == 2) {
					animState = 2;
				}
			break;
		}
	}

	static void drawBanner(Graphics g, int menuId) {
		int x, height;

		height = drawCardAndLabel(g, menuId, panelX, panelY, panelWidth3, panelHeight2);
		x = (screenWidth - bannerWidth) / 2;
		g.setColor(0xFCB604);
		g.setClip(x, height, bannerWidth, areaHeight);
		drawBannerEdges(g, x, height, 2, false);
	}

	static boolean isReady() {
		return true;
	}

	// Reads up to len bytes; returns the number of bytes read, or -1 if none.
	public static int readBytes(InputStream inStream, byte[] buf, int offset, int len) {
		int nr = 0;
		int total = 0;
		try {
			if ((inStream != null) && (buf != null) && ((len + offset) <= buf.length)) {
				int chunk;
				for (; total < len; total += chunk) {
					chunk = inStream.read(buf, offset + total, len - total);
					if (chunk <= 0) {
						break;
					}
				}
			}
		} catch (Exception ignored) {
		}
		return (total > 0) ? total : -1;
	}

	static int nextRandom(int maxValue, Random random) {
		return (random.nextInt() & Integer.MAX_VALUE) % maxValue;
	}

	static int randomInt(int maxValue) {
		return nextRandom(maxValue, random);
	}

	public static void showOption(int mySaveId, boolean isFile) {
		loadImages(mySaveId, isFile, true);
	}
}
