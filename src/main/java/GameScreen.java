import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

// Game canvas: text wrapping and drawing, fixed-point math, slot tables
// and decoding of the packed word data.
public class GameScreen extends GameCanvas implements CanvasHandler, GameInputListener {
	static GameScreen instance;
	static boolean busy = false;
	static boolean ready = true;
	static boolean paused = false;
	static String message = "";
	static String[] labels = new String[182];
	static int scrollBarColor = 16777215;
	static StringBuffer mainBuf = new StringBuffer(2800);
	static int[] formatArgs = new int[10];
	static int frameCount2;
	static int scrollOffset;
	static int tick;
	static int bannerWidth;
	static int maxLineWidth;
	static int areaHeight;
	private static int clipX;
	private static int clipY;
	private static int clipW;
	private static int clipH;
	private static int[] charMap = new int[128];
	private static boolean keyLocked;
	private static int keyCode;
	static int cursor;
	static int[] dirX = new int[4];
	static int[] counters2 = new int[4];
	static int[] dirFlags = new int[4];
	static int[] dirCount = new int[4];
	static int[] dirTimer = new int[4];
	static int[] counters = new int[4];
	static int countBits = 4;
	static int codeBits = 6;
	private static String dataPath = "";
	static char[] symbols = new char[9];
	static char[] charBufB = new char[9];
	static char[] charBufC = new char[9];
	static char[] altSymbols = new char[9];
	static byte[] packedData = new byte[152709];
	static int[] codeBuffer = new int[881];
	static int[] glyphData = new int[3540];
	static int[] emptyIndex = new int[0];
	static int[] glyphLengths = new int[glyphData.length];
	static final int[] digitValues = new int["0123456789abcdefghijklmnopqrstuvwxyz".length()];
	static int digitCount;
	static String[] stringTable;
	static int[] valueTable;
	static boolean dataLoaded = false;
	static char[] wordChars = new char[5];
	static int[] bitToIndex = new int[56];
	static boolean pending = false;
	static int counter = 0;
	static int[] groupSizes = new int[9];
	static char[] wordBuffer = new char[9];
	static int selectedIndex = 0;
	static int step = 0;
	static int pendingIndex = -1;

	protected void showNotify() {
		instance.setFullScreenMode(true);
		paused = false;
		resume();
	}

	static void refresh() {
		loadResources();
	}

	static void initStrings() {
		ensureStringsLoaded("");
	}

	static void ensureStringsLoaded(String file) {
		if(labels[0] == null) {
			readStringResource(file, 0, 182);
		}

	}

	static void readStringResource(String file, int offset, int count) {
		try {
			InputStream e = file.getClass().getResourceAsStream(file);
			DataInputStream strm = new DataInputStream(e);

			for(int j = 0; j < count; ++j) {
				labels[offset + j] = strm.readUTF();
			}

			strm.close();
		} catch (Exception ex) {
		}

	}

	static int wrapTextById(int strid, int width, int height, int font, boolean canScroll, int margin, boolean forceFullWidth, int substitute) {
		return wrapText(labels[strid], 0, labels[strid].length(), width, height, font, canScroll, margin, forceFullWidth, substitute);
	}

	static int wrapText(String s, int off, int len, int width, int height, int font, boolean canScroll, int margin, boolean forceFullWidth, int substitute) {
		mainBuf.setLength(0);
		mainBuf.append(s);
		int l;
		if(substitute > 0) {
			int k = 0;

			// replace each "%d" / "%D" with the next format argument
			for(l = 0; l < mainBuf.length() && k != substitute; ++l) {
				if(mainBuf.charAt(l) == 37 && (mainBuf.charAt(l + 1) == 100 || mainBuf.charAt(l + 1) == 68)) {
					mainBuf.delete(l, l + 2);
					mainBuf.insert(l, formatArgs[k++]);
				}
			}

			len = mainBuf.length();
		}

		int capacity = 2800;
		mainBuf.ensureCapacity(capacity);
		// a leading '@' names an extra line-break character
		char separator = 0;
		if(mainBuf.charAt(0) == 64) {
			separator = mainBuf.charAt(1);
			off += 2;
			len -= 2;
		}

		clipY = off;
		clipW = len;
		bannerWidth = width;
		areaHeight = height;
		clipX = font;
		clipH = getFontHeight(font);
		cursor = margin;
		frameCount2 = 0;
		scrollOffset = 0;
		tick = areaHeight / (clipH + cursor);
		keyCode = bannerWidth;
		maxLineWidth = 0;
		keyLocked = canScroll;
		if(canScroll) {
			keyCode -= 7;
		}

		l = 0;
		int lineStart = off;
		int wb = off;
		int wordWidth = 0;
		int le = off + len;
		int wsBound = off;
		int ws = off;

		for(int i = off; i < le; ++i) {
			char c = mainBuf.charAt(i);
			if(isNewline(c) || c == separator) {
				charMap[frameCount2++] = lineStart << 16 | i - lineStart;
				lineStart = i + 1;
				if(l > maxLineWidth) {
					maxLineWidth = l;
				}

				l = 0;
				wb = i + 1;
				wordWidth = 0;
			} else {
				int cw = getCharWidth(c, font, false);
				int cwl = l + cw;
				if(isSpace(c)) {
					if(ws < i - 1) {
						wsBound = i;
					}

					wb = i + 1;
					wordWidth = 0;
					ws = i;
					l = cwl;
				} else if(cwl > keyCode) {
					if(wb > lineStart) {
						charMap[frameCount2++] = lineStart << 16 | wsBound - lineStart;
						lineStart = wb;
						l = wordWidth + cw;
						if(cwl - cw > maxLineWidth) {
							maxLineWidth = cwl - cw;
						}
					} else {
						charMap[frameCount2++] = lineStart << 16 | i - lineStart;
						lineStart = i;
						l = cw;
						wb = i;
						wordWidth = cw;
						if(cwl - cw > maxLineWidth) {
							maxLineWidth = cwl - cw;
						}
					}
				} else {
					l = cwl;
					wordWidth += cw;
				}
			}
		}

		if(l > 0) {
			charMap[frameCount2++] = lineStart << 16 | le - lineStart;
			if(maxLineWidth == 0) {
				maxLineWidth = l;
			}
		}

		if(forceFullWidth) {
			bannerWidth = maxLineWidth;
			keyCode = bannerWidth;
		}

		if(frameCount2 < tick) {
			tick = frameCount2;
		}

		return tick;
	}

	public static final boolean isSpace(char ch) {
		return ch == 32 || ch == 9;
	}

	private static boolean isNewline(char ch) {
		return ch == 10;
	}

	static void drawWrapped(Graphics g, int x, int y, int hAnchor, boolean drawWithTokens) {
		if(frameCount2 > 0) {
			int ylocal = y;
			int xlocal = x;
			if(hAnchor == 2) {
				xlocal = x + keyCode / 2;
			} else if(hAnchor == 3) {
				xlocal = x + keyCode;
			}

			int i = scrollOffset;

			for(int lastline = scrollOffset + tick; i < lastline; ++i) {
				int linestart = charMap[i] >> 16 & 0xffff;
				int linelen = charMap[i] & 0xffff;
				if(linelen > 0) {
					drawBufferAligned(g, mainBuf, linestart, linelen, xlocal, ylocal, clipX, hAnchor, drawWithTokens);
				}

				ylocal += clipH + cursor;
			}

			// scroll bar with arrows at both ends
			if(keyLocked && frameCount2 > tick) {
				g.setColor(scrollBarColor);
				int sb_x = x + keyCode + 1;

				for(int k = 0; k < 5; ++k) {
					g.drawLine(sb_x + 2 - k / 2, y + 1 + k, sb_x + 2 + k / 2, y + 1 + k);
					g.drawLine(sb_x + 2 - k / 2, y + areaHeight - 1 - k, sb_x + 2 + k / 2, y + areaHeight - 1 - k);
				}

				int trackHeight = areaHeight - 2 * 5 - 4;
				int thumbHeight = Math.min(tick * trackHeight / frameCount2, areaHeight);
				g.fillRect(sb_x, y + 5 + 2 + scrollOffset * (trackHeight - thumbHeight) / (frameCount2 - tick), 5, thumbHeight);
			}
		}

	}

	static void scrollBy(int d) {
		if(d < 0) {
			scrollOffset = Math.max(0, scrollOffset + d);
		} else {
			scrollOffset = Math.min(frameCount2 - tick, scrollOffset + d);
		}

	}

	static int drawNumber(Graphics g, int number, int x, int y, int fontid) {
		int w = 0;
		if(number < 0) {
			drawChar(g, '-', x, y, fontid, false);
			w += getCharWidth('-', fontid, false);
			number = -number;
		}

		if(number > 9) {
			w += drawNumber(g, number / 10, x + w, y, fontid);
		}

		char digit = (char)('0' + number % 10);
		drawChar(g, digit, x + w, y, fontid, false);
		return w + getCharWidth(digit, fontid, false);
	}

	static int measureNumber(int number, int fontid) {
		int w = 0;
		if(number < 0) {
			w += getCharWidth('-', fontid, false);
			number = -number;
		}

		if(number > 9) {
			w += measureNumber(number / 10, fontid);
		}

		char digit = (char)('0' + number % 10);
		return w + getCharWidth(digit, fontid, false);
	}

	static void drawStringById(Graphics g, int strIndex, int x, int y, int font, int alignment, boolean drawWithTokens) {
		String str = labels[strIndex];
		drawStringAligned(g, str, 0, str.length(), x, y, font, alignment, drawWithTokens);
	}

	static void drawBufferAligned(Graphics g, StringBuffer str, int linestart, int linelen, int x, int y, int fontid, int alignment, boolean drawWithTokens) {
		if(alignment == 2) {
			x -= getSubBufferWidth(str, linestart, linelen, fontid, drawWithTokens) / 2;
		} else if(alignment == 3) {
			x -= getSubBufferWidth(str, linestart, linelen, fontid, drawWithTokens);
		}

		drawSubBuffer(g, str, linestart, linelen, x, y, fontid, drawWithTokens);
	}

	static void drawStringAligned(Graphics g, String str, int linestart, int linelen, int x, int y, int fontid, int alignment, boolean drawWithTokens) {
		if(alignment == 2) {
			x -= getSubstringWidth(str, linestart, linelen, fontid, drawWithTokens) / 2;
		} else if(alignment == 3) {
			x -= getSubstringWidth(str, linestart, linelen, fontid, drawWithTokens);
		}

		drawSubString(g, str, linestart, linelen, x, y, fontid, drawWithTokens);
	}

	static final int toFixed(int i) {
		return i << 10;
	}

	static final int fixedRound(int i) {
		int r = i & 1023;
		if(i > 0) {
			if(r >= 512) {
				r = (i >> 10) + 1;
			} else {
				r = i >> 10;
			}
		} else {
			if(r > 0) {
				r = 1024 - r;
			}

			if(r >= 512) {
				r = -(-i >> 10) - 1;
			} else {
				r = -(-i >> 10);
			}
		}

		return r;
	}

	static final int fixedToInt(int i) {
		return i >= 0?i >> 10:-(-i >> 10);
	}

	static final int fixedMul(int a, int b) {
		return (int)((long)a * (long)b >> 10);
	}

	static final int fixedDiv(int a, int b) {
		return (int)(((long)a << 20) / (long)b >> 10);
	}

	// polynomial sine approximation; angles in 10-bit fixed point (1608 ~ pi/2)
	static final int fixedSin(int angle) {
		int ang = angle;
		int ret = 1;
		if(angle < 0) {
			ang = -angle;
			ret = -1;
		}

		int sign = 1;
		if(ang > 1608 && ang <= 3216) {
			ang = 3216 - ang;
		} else if(ang > 3216 && ang <= 4824) {
			ang -= 3216;
			sign = -1;
		} else if(ang > 4824) {
			ang = 6432 - ang;
			sign = -1;
		}

		int sqr = fixedMul(ang, ang);
		int calc = fixedMul(7, sqr);
		calc -= 170;
		calc = fixedMul(calc, sqr);
		calc += 1024;
		calc = sign * ret * fixedMul(calc, ang);
		return calc;
	}

	static int fixedCos(int angle) {
		return fixedSin(1608 - angle);
	}

	static void spawnSlot(int x, int speed, int query, int state) {
		int q;
		for(q = 0; q < dirX.length && dirX[q] != -1; ++q) {
			;
		}

		if(q < dirX.length) {
			dirX[q] = x;
			counters2[q] = speed;
			dirFlags[q] = 0;
			counters[q] = 0;
			dirTimer[q] = query;
			if(query >= 1000) {
				dirCount[q] = 45;
			} else if(query >= 500) {
				dirCount[q] = 40;
			} else {
				dirCount[q] = 35;
			}
		}

	}

	static void updateSlots() {
		for(int i = 0; i < dirX.length; ++i) {
			if(dirX[i] != -1) {
				--counters2[i];
				++dirFlags[i];
				--dirCount[i];
			}
		}

	}

	static void clearSlots(boolean all) {
		for(int i = 0; i < dirX.length; ++i) {
			if(all || dirX[i] != -1 && (dirCount[i] <= 0 || counters2[i] < 15)) {
				dirX[i] = -1;
			}
		}

	}

	static void initDigitTable() {
		for(int i = 0; i < digitValues.length; ++i) {
			digitValues[i] = ""
					.charAt(i);
		}

		loadPackedData();
	}

	static void loadPackedData() {
		try {
			InputStream e = dataPath.getClass().getResourceAsStream(dataPath);
			new DataInputStream(e);
			readBytes(e, packedData, 0, packedData.length);
			e.close();
			setProgress(81);
			decompressStream(packedData, groupSizes, -1, -1, -1);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

	}

	static boolean decodeWords(int[] wordindex, int[] result, int len) {
		int chs = wordindex[0] << codeBits * 2 | wordindex[1] << codeBits | wordindex[2];
		int res = -1;
		if(len == 3) {
			res = searchTable(chs, codeBuffer, codeBuffer.length, 3);
			if(res != -1) {
				unpackBits(codeBuffer[res], result, len);
				return true;
			}
		} else if(len >= 4) {
			chs = chs << codeBits | wordindex[3];
			if(len == 4) {
				res = searchTable(chs, glyphData, glyphData.length, 4);
				if(res != -1) {
					unpackBits(glyphData[res], result, len);
					return true;
				}
			} else if(len == 5 && digitCount != 0) {
				chs = chs << codeBits | wordindex[4];
				res = searchTable(chs, emptyIndex, digitCount, 5);
				if(res != -1) {
					unpackBits(emptyIndex[res], result, len);
					return true;
				}
			} else {
				int len1 = -1;
				res = lowerBoundSearch(chs, glyphData, glyphData.length, 4);
				if(res == 0) {
					res = -1;
				}

				boolean chs2 = decompressStream(packedData, wordindex, len, res != 0?res:-1, len1);
				if(chs2) {
					for(int n = 0; n < len; ++n) {
						result[n] = symbols[n];
					}

					return true;
				}
			}
		}

		return false;
	}

	static boolean checkPrefix(int[] wordindex, int len) {
		int found = 0;
		int chs2 = wordindex[0] << codeBits * 2 | wordindex[1] << codeBits;
		if(len > 2) {
			chs2 |= wordindex[2];
		} else {
			chs2 |= (1 << codeBits) - 1;
		}

		return true;
	}

	static void decodeChars(char[] text, int len, boolean check) {
		int found = 0;
		int packed = 0;
		if(len == 3) {
			packed = codeBuffer[randomInt(codeBuffer.length)];
		} else if(len == 4) {
			packed = glyphData[randomInt(glyphData.length)];
		} else if(len > 4) {
			packed = glyphData[randomInt(glyphData.length)];

			try {
				boolean matched = decompressStream(packedData, groupSizes, 4, randomInt(glyphData.length - 1), len);
				if(!matched) {
					decompressStream(packedData, groupSizes, 4, 0, len);
				}
			} catch (Exception ex) {
				decodeChars(text, len, check);
			}
		}

		if(len <= 4) {
			for(int i = 0; i < len; ++i) {
				text[i] = digitChar(packed >> codeBits * (len - 1 - i) & CanvasHandler.charMask);
			}
		} else {
			for(int i = 0; i < len; ++i) {
				text[i] = digitChar(symbols[i]);
			}
		}

		if(check) {
			for(int i = 0; i < len; ++i) {
				if(text[i] == 113) {
					decodeChars(text, len, check);
				}
			}
		}

	}

	static int searchTable(int chars, int[] tabl, int l, int max) {
		return searchTableMasked(chars, tabl, l, max, 0);
	}

	static int searchTableMasked(int chars, int[] tabl, int l, int max, int mask) {
		int a = 0;
		int b = l - 1;

		while(a <= b) {
			int middle = (a + b) / 2;
			int word = encodeBits(tabl[middle], max);
			if(chars < (word | mask)) {
				b = middle - 1;
			} else {
				if(chars <= (word | mask)) {
					return middle;
				}

				a = middle + 1;
			}
		}

		return -1;
	}

	static int encodeBits(int chars, int num) {
		int res = 0;

		for(int k = 0; k < num; ++k) {
			int cs = chars >> k * codeBits & (1 << codeBits) - 1;
			res |= digitValues[cs] << k * codeBits;
		}

		return res;
	}

	static void unpackBits(int chars, int[] result, int len) {
		for(int i = 0; i < len; ++i) {
			result[len - 1 - i] = chars >> i * codeBits & (1 << codeBits) - 1;
		}

	}

	static int lowerBoundSearch(int search, int[] tabl, int l, int elementLen) {
		int a = 0;
		int b = l - 1;

		while(a <= b) {
			int mid = (a + b) / 2;
			int word = encodeBits(tabl[mid], elementLen);
			if(search < word) {
				b = mid - 1;
			} else {
				if(search <= word) {
					return mid;
				}

				a = mid + 1;
			}
		}

		return a - 1;
	}

	static boolean decompressStream(byte[] source, int[] word, int len, int startposition, int firstWordLen) {
		int srclength = source.length;
		int A = 0;
		int B = 0;
		int count = 0;
		int E = 0;
		int F = 0;
		int G = 0;
		int H = 0;
		int leftSel = 0;
		int rightSel = 0;
		int codeIndex = 0;
		int glyphIndex = 0;
		int fiveIndex = 0;
		int acc = 0;
		int jmp = 0;
		int pct = 0;
		if(startposition != -1) {
			A = glyphLengths[startposition] >> 4;
			B = glyphLengths[startposition] & 15;
			H = 4;
			charBufC[0] = (char)(glyphData[startposition] >> 18 & 0x3f);
			charBufC[1] = (char)(glyphData[startposition] >> 12 & 0x3f);
			charBufC[2] = (char)(glyphData[startposition] >> 6 & 0x3f);
			charBufC[3] = (char)(glyphData[startposition] & 0x3f);
		}

		char code = 90;

		while(A < srclength - 1) {
			// symbol count for this entry
			if(B + countBits <= 8) {
				count = source[A] >> B & (1 << countBits) - 1;
				B += countBits;
				if(B == 8) {
					B = 0;
					++A;
				}
			} else if(B + countBits > 8) {
				count = (source[A] & 255) >> B;
				B = B + countBits - 8;
				++A;
				count = count | (source[A] & (1 << B) - 1) << countBits - B;
			}

			int j = 0;

			for(int i = 0; i < count; ++i) {
				if(B + codeBits <= 8) {
					code = (char)(source[A] >> B & (1 << codeBits) - 1);
					B += codeBits;
					if(B == 8) {
						B = 0;
						++A;
					}
				} else if(B + codeBits > 8) {
					code = (char)((char)(source[A] & 255) >> B);
					B = B + codeBits - 8;
					++A;
					code = (char)(code | (source[A] & (1 << B) - 1) << codeBits - B);
				}

				altSymbols[j++] = code;
			}

			G = 0;

			// leading digit symbols give how many characters are kept from the previous word
			int k;
			for(k = 0; k < j; ++k) {
				char value = altSymbols[k];
				if(value >= 0 && value <= 9) {
					if(E == 0) {
						H = 0;
						E = 1;
					}

					H = H * 10 + value;
				} else {
					if(H > 0 && F == 0) {
						for(int m = 0; m < H; ++m) {
							symbols[m] = charBufC[m];
						}

						G = H;
						F = G;
					}

					++F;
					symbols[G++] = value;
				}
			}

			if(F > 0) {
				for(k = 0; k < F; ++k) {
					charBufC[k] = symbols[k];
				}

				F = 0;
			}

			E = 0;
			H = G;
			if(len == -1) {
				if(H == 3) {
					codeBuffer[codeIndex++] = symbols[0] << codeBits * 2 | symbols[1] << codeBits | symbols[2];
				} else if(H == 4) {
					int slot = glyphIndex++;
					glyphLengths[slot] = A << 4;
					glyphLengths[slot] |= B & 15;
					glyphData[slot] = symbols[0] << codeBits * 3 | symbols[1] << codeBits * 2 | symbols[2] << codeBits | symbols[3];
				} else if(H == 5 && digitCount != 0) {
					emptyIndex[fiveIndex++] = symbols[0] << codeBits * 4 | symbols[1] << codeBits * 3 | symbols[2] << codeBits * 2 | symbols[3] << codeBits | symbols[4];
				}

				jmp += A - acc;
				acc = A;
				if(jmp > srclength >> 2) {
					jmp = 0;
					++pct;
					setProgress(81 + pct);
				}
			} else if(firstWordLen != -1) {
				if(H == firstWordLen) {
					return true;
				}
			} else {
				for(k = 0; k < H; ++k) {
					charBufB[k] = (char)digitValues[symbols[k]];
				}

				for(k = 0; k < H; ++k) {
					if(charBufB[k] < word[k]) {
						break;
					}

					if(H > len) {
						break;
					}

					if(charBufB[k] == word[k] && k == len - 1) {
						return true;
					}

					if(charBufB[k] > word[k]) {
						return false;
					}
				}
			}
		}

		return false;
	}

	static char symbolAt(int value) {
		return "0123456789abcdefghijklmnopqrstuvwxyz".charAt(bitToIndex[value]);
	}

	static char digitChar(int value) {
		return "0123456789abcdefghijklmnopqrstuvwxyz".charAt(value);
	}

	static void mapDigits(int[] source, char[] result, int len) {
		for(int i = 0; i < len; ++i) {
			result[i] = "0123456789abcdefghijklmnopqrstuvwxyz".charAt(source[i]);
		}

	}
}
