import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends GameCanvas implements CanvasHandler, GameInputListener {

	static int screenWidth;
	static int screenHeight2;

	static boolean running = true;
	static boolean paused2 = false;

	static String statusText = "";

	static String[] labels = new String[182];

	static int[] counters2 = new int[4];
	static String[] hints;
	static int mode = 0;
	static int state = -1;
	static int currentColumn;
	static final int[] highScores = new int[6];

	static char[] charBuffer2 = new char[40];
	static StringBuffer inputBuffer = new StringBuffer(16);
	static char[] charBuffer22 = new char[5];

	static final int[] cells = new int[540];
	static StringBuffer messageBuffer = new StringBuffer(60);
	static int[][] candidateCells = new int[60][8];
	static final long[] timers = new long[9];

	static int cellIndex;

	static int cellCount = 0;

	static long pendingMask2 = 0L;

	static final long[] bitmasks = new long[17];

	static int bannerNumber = 0;
	static int dirtyB = 0;
	static int deaths;
	static int bestValue = 0;

	static char[] bestGroupSizes = new char[9];
	static char[] chars = new char[5];
	static int ammo;

	// =========================================================================
	// Grid sizes
	// =========================================================================
	static int cellWidth = 0;
	static int cellHeight = 0;
	static int offsetX = 0;
	static int offsetY = 0;

	// =========================================================================
	// Graphics
	// =========================================================================
	static Image backImage = null;
	static Image bufferImage = null;
	static Image barFill = null;
	static Image columnImage = null;
	static Image iconB = null;
	static Image arrowImage = null;
	static Image footerBar = null;
	static Image coinImage = null;
	static Image backdropImage = null;
	static Image background = null;
	static Image backdrop2 = null;

	static Graphics[] clipStack = new Graphics[7];

	// =========================================================================
	// Layout
	// =========================================================================
	static int panelWidth2 = 0;
	static int panelHeight = 0;
	static int barX = 0;
	static int barY = 0;
	static int layerAlpha = 0;
	static int cursorY2 = 0;
	static int cursorBlink = 0;

	static boolean autoFire2;
	static int missCount2 = 0;
	static int lastHit = -1;
	static int comboCount = 0;
	static int comboMax = 0;

	static int flashPhase = 0;

	static int pendingScore = -1;

	static int cursorX = 0;
	static int txt2 = 0;
	static int ww2 = 0;
	static int ammo2 = 0;
	static int leftSlotX = 0;
	static int fireRate = 0;
	static int itemType = 0;
	static int bitIndex = 0;
	static boolean changed = false;
	static int actionDelay = -1;
	static int busy2 = 0;

	static Image[] arrowImages = new Image[3];
	static Image[] cursorFrames = new Image[4];

	static void drawSelector(final Graphics g) {
		// Grid cell selector

		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();

		int col = Math.abs(bitIndex) % 7;
		int row = Math.abs(bitIndex) / 7;

		int x = 15 + col * cellWidth + offsetX;
		int y = 15 + row * cellHeight + offsetY;

		if (col % 2 == 0) {
			y += offsetY;
		}
		if (changed) {
			y += offsetY;
		}
		int f = itemType;

		if ((bitmasks[8] & (1L << bitIndex)) != 0L) {
			if (f >= 2) {
				f = 4 - f;
			}
			f = Math.min(f, 2);
		} else {
			if (f >= 4) {
				f = 8 - f;
			}
		}
		g.setClip(0, 0, screenWidth, screenHeight2);

		if ((bitmasks[8] & (1L << bitIndex)) != 0L && !changed) {
			drawSpriteAt(g, "".charAt(f), x, y, Graphics.HCENTER | Graphics.VCENTER);
		} else {
			drawSpriteAt(g, "".charAt(f), x, y, Graphics.HCENTER | Graphics.VCENTER);
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}

	static void drawSidePanel(final Graphics g, int x, int y) {
		g.setClip(0, 0, screenWidth, screenHeight2);

		int dx = 0;
		int dy = 0;
		paintSidePanels(g, 15 - backImage.getWidth(), 15 - bufferImage.getHeight());
		drawFrameEdges(g, false, true);

		int py = screenHeight2 - dy;
		drawImage(g, footerBar, 64, py, Graphics.BOTTOM | Graphics.HCENTER);
		py -= footerBar.getHeight() + dy;

		int w = background.getHeight() + dy;
		py -= w - 1;
		drawImage(g, coinImage, screenWidth - 1, py, Graphics.BOTTOM | Graphics.RIGHT);
		py -= coinImage.getHeight();

		py += dy;

		drawSpriteAt(g, 21, 0, py + dy - 2, Graphics.TOP | Graphics.LEFT);

		py -= backdropImage.getHeight();
		py += dy;

		drawSpriteAt(g, 75, 0, py, Graphics.BOTTOM | Graphics.LEFT);

		drawSpriteAt(g, 74, screenWidth + dx, py, Graphics.BOTTOM | Graphics.RIGHT);
		drawTopBar(g, x, y, true, false);

		int ty = y - imageHeight(67);

		drawSpriteAt(g, 72, 0, ty, Graphics.TOP | Graphics.LEFT);
		drawSpriteAt(g, 73, screenWidth + dx, ty, Graphics.TOP | Graphics.RIGHT);

		int w2 = drawBottomBar(g, 0, 0);
		w2 += dy;

		drawImage(g, backdrop2, 0, 0, Graphics.TOP | Graphics.LEFT);

	}

	static void drawFrameEdges(final Graphics g, boolean flag, boolean showArrows) {

		if (showArrows) {
			drawImage(g, arrowImage, 1, screenHeight2 - 0 - arrowImage.getHeight(), Graphics.TOP | Graphics.LEFT);
			drawImage(g, arrowImage, screenWidth - 1 - arrowImage.getWidth(),
					screenHeight2 - 0 - arrowImage.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(0, 0, screenWidth, screenHeight2);
	}

	static int drawBottomBar(final Graphics g, int w2, int dy) {

		// Bottom bar panel
		final int clipX = g.getClipX();
		final int clipY = g.getClipY();
		final int clipW = g.getClipWidth();
		final int clipH = g.getClipHeight();

		int x = screenWidth - panelWidth2;
		x = screenWidth - w2 - x;
		int y = dy;

		int w = panelHeight;

		g.setClip(x, y, screenWidth - panelWidth2, w);

		g.setColor(0x150A00);
		g.fillRect(x, y, screenWidth - panelWidth2, w);
		drawImage(g, background, x, y, Graphics.TOP | Graphics.LEFT);
		y += background.getHeight();
		drawSpriteAt(g, 181, screenWidth, y, Graphics.TOP | Graphics.RIGHT);

		y += imageHeight(181);

		g.setClip(clipX, clipY, clipW, clipH);
		return y;
	}

	static void drawTopBar(final Graphics g, int dx, int dy, boolean canApply, boolean collapsed) {
		g.setClip(0, 0, screenWidth, screenHeight2);

		int x = dx - backImage.getWidth();
		int y = dy - bufferImage.getHeight();

		drawSpriteAt(g, 102, x, y, Graphics.TOP | Graphics.LEFT);
		x += imageWidth(102);
		if (!collapsed) {
			drawImage(g, bufferImage, x, y, Graphics.TOP | Graphics.LEFT);
		}

		drawSpriteAt(g, 103, x + bufferImage.getWidth(), y, Graphics.TOP | Graphics.LEFT);
		if (!collapsed) {

			// Row 2
			x = dx;
			y += imageHeight(102);
			drawImage(g, backImage, x, y, Graphics.TOP | Graphics.RIGHT);
			drawImage(g, barFill, x + 7 * cellWidth, y, Graphics.TOP | Graphics.LEFT);

			// Row 3
			x = dx - backImage.getWidth();
			y = dy + 8 * cellHeight;
			y += bufferImage.getHeight();
			if (canApply) {
				drawImage(g, columnImage, x, y, Graphics.BOTTOM | Graphics.LEFT);
			} else {
				drawSpriteAt(g, 254, x, y, Graphics.BOTTOM | Graphics.LEFT);
				x += imageWidth(254);
				drawImage(g, iconB, x, y, Graphics.BOTTOM | Graphics.LEFT);
				drawSpriteAt(g, 255, x + iconB.getWidth(), y, Graphics.BOTTOM | Graphics.LEFT);
			}
		}
	}

	static void drawArrows3(final Graphics g, int x, int y) {
		g.setClip(0, 0, screenWidth, screenHeight2);

		final int idx = 2 * comboCount;
		final int ang = 3 * idx;
		int f = comboCount;

		short x2 = 0;
		short y2 = 0;
		short x3 = 0;
		short y3 = 0;
		short x4 = 0;
		short y4 = 0;
		char sp1 = 0;

		if (autoFire2 && state != 4 && busy2 == 0 && missCount2 > 0 && lastHit != 0 && lastHit != 4) {
			sp1 = "".charAt(randomInt(3));
		} else {
			switch (lastHit) {
			case 0:
				x2 = (short) "".charAt(ang + 2 * 0 + 0);
				y2 = (short) "".charAt(ang + 2 * 0 + 1);
				x3 = (short) "".charAt(ang + 2 * 1 + 0);
				y3 = (short) "".charAt(ang + 2 * 1 + 1);
				x4 = (short) "".charAt(ang + 2 * 2 + 0);
				y4 = (short) "".charAt(ang + 2 * 2 + 1);

				sp1 = "\uFFFF\uFFFF\uFFFF\uFFFF".charAt(f);
				break;
			case 1:
				f = f < 3 ? f : 6 - f;
				sp1 = "".charAt(f);

				x4 = (short) "".charAt(f);
				break;
			case 2:
				sp1 = (char) 0x00af;
				x4 = 2;
				break;
			case 4:
				x2 = (short) "".charAt(ang + 2 * 0 + 0);
				y2 = (short) "".charAt(ang + 2 * 0 + 1);
				x3 = (short) "".charAt(ang + 2 * 1 + 0);
				y3 = (short) "".charAt(ang + 2 * 1 + 1);
				x4 = (short) "".charAt(ang + 2 * 2 + 0);
				y4 = (short) "".charAt(ang + 2 * 2 + 1);
				break;
			case 5:
				sp1 = 0x0078;
				break;
			case 6:
				sp1 = 0x010c;
				break;
			default:
				sp1 = (char) 0x0078;
				break;
			}
		}

		drawImage(g, arrowImages[1], x + x2, y + y3, Graphics.BOTTOM | Graphics.LEFT);

		drawImage(g, arrowImages[0], x + 2 + x3, y - 5 + y2, Graphics.BOTTOM | Graphics.RIGHT);

		x += arrowImages[1].getWidth();
		drawImage(g, arrowImages[2], x, y, Graphics.BOTTOM | Graphics.LEFT);
		x -= 9;
		y -= arrowImages[2].getHeight();

		x += x4;
		y += y4;
		if (lastHit != 0 && lastHit != 4) {
			drawSpriteAt(g, sp1, x, y, Graphics.BOTTOM | Graphics.LEFT);
			if (lastHit == 2 && comboMax == 0) {
				x += 2;
				y -= 16;
				drawSpriteAt(g, 123, x, y, Graphics.BOTTOM | Graphics.LEFT);
				drawSpriteAt(g, 124, x + 8, y, Graphics.BOTTOM | Graphics.LEFT);
			} else if (lastHit == 5 && comboMax == 0) {
				x += 7;
				y -= 16;
				drawSpriteAt(g, 123, x, y, Graphics.BOTTOM | Graphics.LEFT);
			}
		} else {
			drawImage(g, cursorFrames[f], x, y, Graphics.BOTTOM | Graphics.LEFT);
		}
	}

	static void drawScore2(final Graphics g) {

		int score = cellCount;
		int bonus = bestValue;
		int y = 0;

		if (pendingScore != -1) {
			score = pendingScore;
			bonus = cursorX;
		}

		score = Math.max(0, score);
		y = screenHeight2 - 21;
		g.setClip(0, 0, screenWidth, screenHeight2);

		g.setColor(0x150A00);
		g.fillRect(37, y, 75, getFontHeight(2));

		int w = 0;
		int x = 74;
		char c = 0;

		if (mode != 1 && (int) timers[0] <= 2 && (int) timers[0] > 0 && cellIndex > 1) {
			c = (char) 0x002a;
		}

		boolean hasMessage = false;
		for (int i = 0; i < messageBuffer.length(); i++) {
			hasMessage = true;
		}

		final boolean typing = mode == 1 && (int) timers[0] >= 1;

		final boolean canMove = c != 0 && currentColumn % 6 >= 2;

		if (pendingMask2 != 0L || (pendingMask2 == 0L && cellIndex == 1) || canMove || typing) {

			final int idx = score * 9;
			int np = (int) timers[0];
			int n1 = 0;

			// width stack
			for (int i = 0; i < np; i++) {
				char p = 0x0000;
				if (c != 0) {
					p = 0x002a;
				} else {
					if (!hasMessage) {
						p = symbolAt(cells[idx + 1 + i]);
					} else {

						p = digitChar(candidateCells[score][i]);
					}
				}
				int ww = getCharWidth(p, 2, true);
				n1 += ww;
			}

			if (hasMessage && bonus > 0) {
				w = getCharWidth(' ', 2, false);
				n1 += 2 * w;
				w = getCharWidth('+', 2, false);
				n1 += w;
				n1 += measureNumber(bonus, 2);
			}
			x -= n1 / 2;

			// draw
			if (ammo2 == 0) {
				txt2 = x;
				ww2 = n1;
			} else {
				x = txt2;
				g.setClip(leftSlotX, y, fireRate, getFontHeight(2));
			}

			for (int i = 0; i < np; i++) {
				char p = 0x0000;
				if (c != 0) {
					p = 0x002a;
				} else {
					if (!hasMessage) {
						p = symbolAt(cells[idx + 1 + i]);
					} else {

						p = digitChar(candidateCells[score][i]);
					}
				}
				drawChar(g, p, x, y, 2, true);
				x += getCharWidth(p, 2, true);
			}
		}

		if (mode == 1 && actionDelay > 0 && currentColumn % 6 >= 2) {
			char p1 = inputBuffer.charAt(0);

			drawChar(g, p1, x, y, 2, true);
			x += getCharWidth(p1, 2, true);
		}

		if (bonus > 0) {
			if (mode != 1 || actionDelay <= 0) {

				char p1 = ' ';
				x += 2 * getCharWidth(p1, 2, false);

				drawChar(g, '+', x, y, 2, false);
				w = getCharWidth('+', 2, false);
				x += w;

				drawNumber(g, bonus, x, y, 2);
			}
		}
	}

	static void drawBonusSlots(final Graphics g) {
		if ((messageBuffer.length() >= 2 && (timers[0] >= 3))) {

			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipW = g.getClipWidth();
			int clipH = g.getClipHeight();

			int w = imageWidth(239);
			int ssH = imageHeight(239) / 4;

			int x = 0;

			int y = screenHeight2 - 21 - 2;

			y += ssH / 2;

			x += screenWidth - 1 - layerAlpha;
			int dx = imageWidth(182);
			dx += 6;
			x += dx;
			leftSlotX = x + w;

			int frame = flashPhase;

			frame = frame < 3 ? frame : 6 - frame;

			g.setClip(x, y, w, ssH);
			drawSpriteAt(g, 239, x, y - frame * ssH, Graphics.TOP | Graphics.LEFT);
			x = screenWidth - 1 - dx - w;

			fireRate = x - leftSlotX;

			g.setClip(x, y, w, ssH);
			drawSpriteAt(g, 240, x, y - frame * ssH, Graphics.TOP | Graphics.LEFT);

			g.setClip(clipX, clipY, clipW, clipH);
		}
	}

	static void drawTypedWord(final Graphics g) {
		if (bannerNumber >= 3) {
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipW = g.getClipWidth();
			int clipH = g.getClipHeight();

			int h = getFontHeight(2);

			int textW = getCharsWidth(chars, 0, ammo, 2, true);

			int x = 64 - textW / 2;
			int y = screenHeight2 - 2 - h;

			if (cellIndex > 0 && pendingMask2 != 0L) {
				final int idx = cellCount * 9;

				int ww = 0;
				for (int n1 = 1; n1 <= cells[idx]; n1++) {
					char p = symbolAt(cells[idx + n1]);

					if (p != chars[n1 - 1]) {
						ww = 0;
						break;
					}
					ww += getCharWidth(p, 2, true);
				}

				if (ww > 0) {
					drawBar(g, x, y, ww);
				}
			}

			g.setClip(x, y, textW, h);
			drawChars(g, chars, 0, ammo, x, y, 2, true);

			if (cursorBlink > -1) {
				int f = cursorY2;
				if (f >= 4) {
					f = 8 - f;
				}
				int w = imageWidth(241);
				int sh = imageHeight(241);
				y += 2;
				g.setClip(x - w - f, y, w, sh);
				drawSpriteAt(g, 241, x - f, y, Graphics.TOP | Graphics.RIGHT);
				g.setClip(x + textW + f, y, w, sh);
				drawSpriteAt(g, 242, x + textW + f, y, Graphics.TOP | Graphics.LEFT);
			}

			g.setClip(clipX, clipY, clipW, clipH);
		}
	}

	// Board link animation
	static void drawCellLinks(final Graphics g, int dx, int dy, int f) {
		int ang = 0;
		int p1 = 0, p2 = 0;
		int x = 0, y = 0, x2, y2;
		int cx = 0, cy = 0;

		int sprite = 90;
		int po = 0;

		int ww = imageWidth(sprite) / 6;
		int h1 = imageHeight(sprite) / 4;

		final int idx = cellCount * 9;
		int n = cells[idx];

		if (n > 1) {
			for (int i = 0; i < n - 1; i++) {

				po = -1;
				p1 = cells[idx + i + 1];
				p2 = cells[idx + i + 2];

				x = p1 % 7;
				y = p1 / 7;

				x2 = p2 % 7;
				y2 = p2 / 7;

				if (hasMask(1L << p1, 8)) {
					sprite = 89;
				}

				if (f >= i && f - i < 4) {
					ang = f - i;
				}

				if (x2 == x) {
					if (y == y2 + 1) {
						po = 0; // up
					} else {
						po = 1; // down
					}
				} else if (x2 == x - 1) { // left
					if (x % 2 == 1) {
						if (y == y2 + 1) {
							po = 2; // upper left
						} else {
							po = 4; // lower left
						}
					} else if (x % 2 == 0) {
						if (y == y2) {
							po = 2; // upper left
						} else {
							po = 4; // lower left
						}
					}

				} else if (x2 == x + 1) { // right
					if (x % 2 == 1) {
						if (y == y2 + 1) {
							po = 3; // upper right
						} else {
							po = 5; // lower right
						}
					} else if (x % 2 == 0) {
						if (y == y2) {
							po = 3; // upper right
						} else {
							po = 5; // lower right
						}
					}
				}

				cx = dx + x * cellWidth;
				cy = dy + y * cellHeight;
				if (x % 2 == 0) {
					cy += offsetY;
				}

				switch (po) {

				case 0:// --------------------------------- UP
					cx += offsetX - ww / 2;
					cy -= h1 / 2;

					g.setClip(cx, cy, ww, h1);

					drawSpriteAt(g, sprite, cx - 0 * ww, cy - ang * h1, Graphics.TOP | Graphics.LEFT);
					break;

				case 1:// --------------------------------- DOWN
					cx += offsetX - ww / 2;
					cy += cellHeight - h1 / 2;

					g.setClip(cx, cy, ww, h1);

					drawSpriteAt(g, sprite, cx - 3 * ww, cy - ang * h1, Graphics.TOP | Graphics.LEFT);
					break;

				case 2:// --------------------------------- LEFT top
					cx -= ww / 2;

					g.setClip(cx, cy, ww, h1);
					drawSpriteAt(g, sprite, cx - 5 * ww, cy - ang * h1, Graphics.TOP | Graphics.LEFT);
					break;

				case 3:// --------------------------------- RIGHT top
					cx += cellWidth - ww / 2;

					g.setClip(cx, cy, ww, h1);
					drawSpriteAt(g, sprite, cx - 1 * ww, cy - ang * h1, Graphics.TOP | Graphics.LEFT);
					break;

				case 4:// --------------------------------- LEFT bottom
					cx -= ww / 2;
					cy += offsetY;
					g.setClip(cx, cy, ww, h1);
					drawSpriteAt(g, sprite, cx - 4 * ww, cy - ang * h1, Graphics.TOP | Graphics.LEFT);
					break;

				case 5:// --------------------------------- RIGHT bottom
					cx += cellWidth - ww / 2;
					cy += offsetY;
					g.setClip(cx, cy, ww, h1);
					drawSpriteAt(g, sprite, cx - 2 * ww, cy - ang * h1, Graphics.TOP | Graphics.LEFT);
					break;
				default:
					break;
				}
			}
		}
	}

	static void drawProgressBar(final Graphics g) {
		// Bottom progress bar
		int x = 0;
		int y = 0;
		int w = 0;
		int h = 0;

		int fullW = imageWidth(169);
		h = imageHeight(169);

		if (dirtyB > 0) {
			w = fullW * Math.min(dirtyB * 100 / deaths, 100) / 100;
		}
		x = barX;
		y = barY;

		g.setClip(x, y - h, w, h);
		x -= imageWidth(169);
		x += w;
		drawSpriteAt(g, 169, x, y, Graphics.BOTTOM | Graphics.LEFT);
		g.setClip(0, 0, screenWidth, screenHeight2);
	}
}
