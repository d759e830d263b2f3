import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public class GameScreen extends GameCanvas implements CanvasHandler, GameInputListener {

	// Game canvas: text wrapping and drawing, fixed-point math, slot tables
	// and decoding of the packed word data.
	static GameScreen instance;
	static boolean ready = true;
	static boolean paused = false;
	static String message = "";
	static String[] labels = new String[182];
	static int scrollBarColor = 16777215;
	static StringBuffer mainBuf = new StringBuffer(2800);
	static int[] formatArgs = new int[10];
	static int wrapLineCount;
	static int scrollOffset;
	static int visibleLineCount;
	static int bannerWidth;
	static int maxLineWidth;
	static int areaHeight;
	private static int wrapFont;
	private static int wrapStart;
	private static int wrapLength;
	private static int wrapLineHeight;
	private static int[] charMap = new int[128];
	private static boolean wrapScrollable;
	private static int wrapLineWidth;
	static int lineGap;
	static int[] popupX = new int[4];
	static int[] popupY = new int[4];
	static int[] popupAge = new int[4];
	static int[] popupTimeLeft = new int[4];
	static int[] popupPoints = new int[4];
	static int[] counters = new int[4];
	static int countBits = 4;
	static int codeBits = 6;
	private static String dataPath = "/d";
	static char[] symbols = new char[9];
	static char[] entryLetters = new char[9];
	static char[] previousSymbols = new char[9];
	static char[] entryCodes = new char[9];
	static byte[] packedData = new byte[152709];
	static int[] threeLetterWords = new int[881];
	static int[] fourLetterWords = new int[3540];
	static int[] fiveLetterWords = new int[0];
	static int[] fourLetterOffsets = new int[fourLetterWords.length];
	static final int[] digitValues = new int["0123456789abcdefghijklmnopqrstuvwxyz".length()];
	static int fiveLetterCount;
	static String[] stringTable;
	static int[] valueTable;
	static boolean dataLoaded = false;
	static char[] wordChars = new char[5];
	static int[] bitToIndex = new int[56];
	static boolean pending = false;
	static int[] groupSizes = new int[9];
	static char[] wordBuffer = new char[9];
	static int step = 0;
	static int pendingIndex = -1;

	protected void showNotify() {
		instance.setFullScreenMode(true);
		appPaused = false;
		resumePlayer();
	}

	static void refresh() {
		loadFonts();
	}

	static void initStrings() {
		ensureStringsLoaded("/t");
	}

	static void ensureStringsLoaded(String file) {
		if(labels[0] == null) {
			readStringResource(file, 0, 182);
		}

	}

	static void readStringResource(String file, int offset, int count) {
		try {
			InputStream in = file.getClass().getResourceAsStream(file);
			DataInputStream strm = new DataInputStream(in);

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
		textBuffer.setLength(0);
		textBuffer.append(s);
		int l;
		if(substitute > 0) {
			int k = 0;

			// replace each "%d" / "%D" with the next format argument
			for(l = 0; l < textBuffer.length() && k != substitute; ++l) {
				if(textBuffer.charAt(l) == 37 && (textBuffer.charAt(l + 1) == 100 || textBuffer.charAt(l + 1) == 68)) {
					textBuffer.delete(l, l + 2);
					textBuffer.insert(l, formatArgs[k++]);
				}
			}

			len = textBuffer.length();
		}

		int capacity = 2800;
		textBuffer.ensureCapacity(capacity);
		// a leading '@' names an extra line-break character
		char separator = 0;
		if(textBuffer.charAt(0) == 64) {
			separator = textBuffer.charAt(1);
			off += 2;
			len -= 2;
		}

		wrapStart = off;
		wrapLength = len;
		bannerWidth = width;
		areaHeight = height;
		wrapFont = font;
		wrapLineHeight = getFontHeight(font);
		lineGap = margin;
		wrapLineCount = 0;
		scrollOffset = 0;
		visibleLineCount = areaHeight / (wrapLineHeight + lineGap);
		wrapLineWidth = bannerWidth;
		maxLineWidth = 0;
		wrapScrollable = canScroll;
		if(canScroll) {
			wrapLineWidth -= 7;
		}

		l = 0;
		int lineStart = off;
		int wb = off;
		int wordWidth = 0;
		int le = off + len;
		int wsBound = off;
		int ws = off;

		for(int i = off; i < le; ++i) {
			char c = textBuffer.charAt(i);
			if(isNewline(c) || c == separator) {
				lineBreaks[wrapLineCount++] = lineStart << 16 | i - lineStart;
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
				} else if(cwl > wrapLineWidth) {
					if(wb > lineStart) {
						lineBreaks[wrapLineCount++] = lineStart << 16 | wsBound - lineStart;
						lineStart = wb;
						l = wordWidth + cw;
						if(cwl - cw > maxLineWidth) {
							maxLineWidth = cwl - cw;
						}
					} else {
						lineBreaks[wrapLineCount++] = lineStart << 16 | i - lineStart;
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
			lineBreaks[wrapLineCount++] = lineStart << 16 | le - lineStart;
			if(maxLineWidth == 0) {
				maxLineWidth = l;
			}
		}

		if(forceFullWidth) {
			bannerWidth = maxLineWidth;
			wrapLineWidth = bannerWidth;
		}

		if(wrapLineCount < visibleLineCount) {
			visibleLineCount = wrapLineCount;
		}

		return visibleLineCount;
	}

	public static final boolean isSpace(char ch) {
		return ch == 32 || ch == 9;
	}

	private static boolean isNewline(char ch) {
		return ch == 10;
	}

	static void drawWrapped(Graphics g, int x, int y, int hAnchor, boolean drawWithTokens) {
		if(wrapLineCount > 0) {
			int ylocal = y;
			int xlocal = x;
			if(hAnchor == 2) {
				xlocal = x + wrapLineWidth / 2;
			} else if(hAnchor == 3) {
				xlocal = x + wrapLineWidth;
			}

			int i = scrollOffset;

			for(int lastline = scrollOffset + visibleLineCount; i < lastline; ++i) {
				int linestart = lineBreaks[i] >> 16 & 0xffff;
				int linelen = lineBreaks[i] & 0xffff;
				if(linelen > 0) {
					drawBufferAligned(g, textBuffer, linestart, linelen, xlocal, ylocal, wrapFont, hAnchor, drawWithTokens);
				}

				ylocal += wrapLineHeight + lineGap;
			}

			// scroll bar with arrows at both ends
			if(wrapScrollable && wrapLineCount > visibleLineCount) {
				g.setColor(textColor);
				int sb_x = x + wrapLineWidth + 1;

				for(int k = 0; k < 5; ++k) {
					g.drawLine(sb_x + 2 - k / 2, y + 1 + k, sb_x + 2 + k / 2, y + 1 + k);
					g.drawLine(sb_x + 2 - k / 2, y + areaHeight - 1 - k, sb_x + 2 + k / 2, y + areaHeight - 1 - k);
				}

				int trackHeight = areaHeight - 2 * 5 - 4;
				int thumbHeight = Math.min(visibleLineCount * trackHeight / wrapLineCount, areaHeight);
				g.fillRect(sb_x, y + 5 + 2 + scrollOffset * (trackHeight - thumbHeight) / (wrapLineCount - visibleLineCount), 5, thumbHeight);
			}
		}

	}

	static void scrollBy(int d) {
		if(d < 0) {
			scrollOffset = Math.max(0, scrollOffset + d);
		} else {
			scrollOffset = Math.min(wrapLineCount - visibleLineCount, scrollOffset + d);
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
		return (int)((long)a * b >> 10);
	}

	static final int fixedDiv(int a, int b) {
		return (int)(((long)a << 20) / b >> 10);
	}

	// polynomial sine approximation; angles in 10-bit fixed point (1608 ~ pi/2)
	static final int fixedSin(int angle) {
		int ang = angle;
		int inputSign = 1;
		if(angle < 0) {
			ang = -angle;
			inputSign = -1;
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
		calc = sign * inputSign * fixedMul(calc, ang);
		return calc;
	}

	static int fixedCos(int angle) {
		return fixedSin(1608 - angle);
	}

	static void spawnScorePopup(int x, int y, int points, int state) {
		int q;
		for(q = 0; q < popupX.length && popupX[q] != -1; ++q) {
			;
		}

		if(q < popupX.length) {
			popupX[q] = x;
			popupY[q] = y;
			popupAge[q] = 0;
			counters[q] = 0;
			popupPoints[q] = points;
			if(points >= 1000) {
				popupTimeLeft[q] = 45;
			} else if(points >= 500) {
				popupTimeLeft[q] = 40;
			} else {
				popupTimeLeft[q] = 35;
			}
		}

	}

	static void updateScorePopups() {
		for(int i = 0; i < popupX.length; ++i) {
			if(popupX[i] != -1) {
				--popupY[i];
				++popupAge[i];
				--popupTimeLeft[i];
			}
		}

	}

	static void clearScorePopups(boolean all) {
		for(int i = 0; i < popupX.length; ++i) {
			if(all || popupX[i] != -1 && (popupTimeLeft[i] <= 0 || popupY[i] < 15)) {
				popupX[i] = -1;
			}
		}

	}

	static void initDigitTable() {
		for(int i = 0; i < digitValues.length; ++i) {
			digitValues[i] = "\u0000\u0001\u0002\u0003\u0004\u0005\u0006\u0007\u0008\u0009\n\u000b\u000c\r\u000e\u000f\u0010\u0011\u0012\u0013\u0014\u0015\u0016\u0017\u0018\u0019\u001a\u001b\u001c\u001d\u001e\u001f\u0020\u0021\"\u0023"
					.charAt(i);
		}

		loadPackedData();
	}

	static void loadPackedData() {
		try {
			InputStream in = dataPath.getClass().getResourceAsStream(dataPath);
			new DataInputStream(in);
			readBytes(in, packedData, 0, packedData.length);
			in.close();
			setProgress(81);
			decompressStream(packedData, chainLetters, -1, -1, -1);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

	}

	static boolean isDictionaryWord(int[] wordindex, int[] result, int len) {
		int chs = wordindex[0] << codeBits * 2 | wordindex[1] << codeBits | wordindex[2];
		int res = -1;
		if(len == 3) {
			res = searchTable(chs, threeLetterWords, threeLetterWords.length, 3);
			if(res != -1) {
				unpackBits(threeLetterWords[res], result, len);
				return true;
			}
		} else if(len >= 4) {
			chs = chs << codeBits | wordindex[3];
			if(len == 4) {
				res = searchTable(chs, fourLetterWords, fourLetterWords.length, 4);
				if(res != -1) {
					unpackBits(fourLetterWords[res], result, len);
					return true;
				}
			} else if(len == 5 && fiveLetterCount != 0) {
				chs = chs << codeBits | wordindex[4];
				res = searchTable(chs, fiveLetterWords, fiveLetterCount, 5);
				if(res != -1) {
					unpackBits(fiveLetterWords[res], result, len);
					return true;
				}
			} else {
				int len1 = -1;
				res = lowerBoundSearch(chs, fourLetterWords, fourLetterWords.length, 4);
				if(res == 0) {
					res = -1;
				}

				boolean wordFound = decompressStream(packedData, wordindex, len, res != 0?res:-1, len1);
				if(wordFound) {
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
		int prefixKey = wordindex[0] << codeBits * 2 | wordindex[1] << codeBits;
		if(len > 2) {
			prefixKey |= wordindex[2];
		} else {
			prefixKey |= (1 << codeBits) - 1;
		}

		return true;
	}

	static void pickRandomWord(char[] text, int len, boolean rejectQ) {
		int found = 0;
		int packed = 0;
		if(len == 3) {
			packed = threeLetterWords[randomInt(threeLetterWords.length)];
		} else if(len == 4) {
			packed = fourLetterWords[randomInt(fourLetterWords.length)];
		} else if(len > 4) {
			packed = fourLetterWords[randomInt(fourLetterWords.length)];

			try {
				boolean matched = decompressStream(packedData, chainLetters, 4, randomInt(fourLetterWords.length - 1), len);
				if(!matched) {
					decompressStream(packedData, chainLetters, 4, 0, len);
				}
			} catch (Exception ex) {
				pickRandomWord(text, len, rejectQ);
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

		if(rejectQ) {
			for(int i = 0; i < len; ++i) {
				if(text[i] == 113) {
					pickRandomWord(text, len, rejectQ);
				}
			}
		}

	}

	static int searchTable(int chars, int[] tabl, int l, int elementLen) {
		return searchTableMasked(chars, tabl, l, elementLen, 0);
	}

	static int searchTableMasked(int chars, int[] tabl, int l, int elementLen, int mask) {
		int a = 0;
		int b = l - 1;

		while(a <= b) {
			int middle = (a + b) / 2;
			int word = encodeBits(tabl[middle], elementLen);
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
		int bytePos = 0;
		int bitPos = 0;
		int count = 0;
		int readingDigits = 0;
		int savedLen = 0;
		int writePos = 0;
		int wordLen = 0;
		int leftSel = 0;
		int rightSel = 0;
		int threeIndex = 0;
		int fourIndex = 0;
		int fiveIndex = 0;
		int lastBytePos = 0;
		int bytesSinceStep = 0;
		int pct = 0;
		if(startposition != -1) {
			bytePos = fourLetterOffsets[startposition] >> 4;
			bitPos = fourLetterOffsets[startposition] & 15;
			wordLen = 4;
			previousSymbols[0] = (char)(fourLetterWords[startposition] >> 18 & CanvasHandler.charMask);
			previousSymbols[1] = (char)(fourLetterWords[startposition] >> 12 & CanvasHandler.charMask);
			previousSymbols[2] = (char)(fourLetterWords[startposition] >> 6 & CanvasHandler.charMask);
			previousSymbols[3] = (char)(fourLetterWords[startposition] & CanvasHandler.charMask);
		}

		char code = 90;

		while(bytePos < srclength - 1) {
			// symbol count for this entry
			if(bitPos + countBits <= 8) {
				count = source[bytePos] >> bitPos & (1 << countBits) - 1;
				bitPos += countBits;
				if(bitPos == 8) {
					bitPos = 0;
					++bytePos;
				}
			} else if(bitPos + countBits > 8) {
				count = (source[bytePos] & 255) >> bitPos;
				bitPos = bitPos + countBits - 8;
				++bytePos;
				count = count | (source[bytePos] & (1 << bitPos) - 1) << countBits - bitPos;
			}

			int j = 0;

			for(int i = 0; i < count; ++i) {
				if(bitPos + codeBits <= 8) {
					code = (char)(source[bytePos] >> bitPos & (1 << codeBits) - 1);
					bitPos += codeBits;
					if(bitPos == 8) {
						bitPos = 0;
						++bytePos;
					}
				} else if(bitPos + codeBits > 8) {
					code = (char)((source[bytePos] & 255) >> bitPos);
					bitPos = bitPos + codeBits - 8;
					++bytePos;
					code = (char)(code | (source[bytePos] & (1 << bitPos) - 1) << codeBits - bitPos);
				}

				entryCodes[j++] = code;
			}

			writePos = 0;

			// leading digit symbols give how many characters are kept from the previous word
			int k;
			for(k = 0; k < j; ++k) {
				char value = entryCodes[k];
				if(value >= 0 && value <= 9) {
					if(readingDigits == 0) {
						wordLen = 0;
						readingDigits = 1;
					}

					wordLen = wordLen * 10 + value;
				} else {
					if(wordLen > 0 && savedLen == 0) {
						for(int m = 0; m < wordLen; ++m) {
							symbols[m] = previousSymbols[m];
						}

						writePos = wordLen;
						savedLen = writePos;
					}

					++savedLen;
					symbols[writePos++] = value;
				}
			}

			if(savedLen > 0) {
				for(k = 0; k < savedLen; ++k) {
					previousSymbols[k] = symbols[k];
				}

				savedLen = 0;
			}

			readingDigits = 0;
			wordLen = writePos;
			if(len == -1) {
				if(wordLen == 3) {
					threeLetterWords[threeIndex++] = symbols[0] << codeBits * 2 | symbols[1] << codeBits | symbols[2];
				} else if(wordLen == 4) {
					int slot = fourIndex++;
					fourLetterOffsets[slot] = bytePos << 4;
					fourLetterOffsets[slot] |= bitPos & 15;
					fourLetterWords[slot] = symbols[0] << codeBits * 3 | symbols[1] << codeBits * 2 | symbols[2] << codeBits | symbols[3];
				} else if(wordLen == 5 && fiveLetterCount != 0) {
					fiveLetterWords[fiveIndex++] = symbols[0] << codeBits * 4 | symbols[1] << codeBits * 3 | symbols[2] << codeBits * 2 | symbols[3] << codeBits | symbols[4];
				}

				bytesSinceStep += bytePos - lastBytePos;
				lastBytePos = bytePos;
				if(bytesSinceStep > srclength >> 2) {
					bytesSinceStep = 0;
					++pct;
					setProgress(81 + pct);
				}
			} else if(firstWordLen != -1) {
				if(wordLen == firstWordLen) {
					return true;
				}
			} else {
				for(k = 0; k < wordLen; ++k) {
					entryLetters[k] = (char)digitValues[symbols[k]];
				}

				for(k = 0; k < wordLen; ++k) {
					if(entryLetters[k] < word[k]) {
						break;
					}

					if(wordLen > len) {
						break;
					}

					if(entryLetters[k] == word[k] && k == len - 1) {
						return true;
					}

					if(entryLetters[k] > word[k]) {
						return false;
					}
				}
			}
		}

		return false;
	}

	static char symbolAt(int value) {
		return "0123456789abcdefghijklmnopqrstuvwxyz".charAt(tiles[value]);
	}

	static char digitChar(int value) {
		return "0123456789abcdefghijklmnopqrstuvwxyz".charAt(value);
	}

	static void mapDigits(int[] source, char[] result, int len) {
		for(int i = 0; i < len; ++i) {
			result[i] = "0123456789abcdefghijklmnopqrstuvwxyz".charAt(source[i]);
		}

	}

	static Graphics screenGraphics;
	static boolean repaintNeeded = false;
	static boolean running = true;
	static String imagePackPath = "/i";
	static Image[] sprites = new Image[311];
	static String[] strings = new String[182];
	static int[] layoutX = new int[4];
	static int[] layoutY = new int[4];
	static char[] scoreChars = new char[9];
	static final int[] FONT_SIZES = {8, 0, 16};
	static final int[] FONT_STYLES = {0, 1, 2, 4};
	static final int[] FONT_FACES = {0, 32, 64};
	static Font defaultFont = Font.getDefaultFont();
	static Font[] customFonts;
	static String[] fontGlyphData;
	static String[] fontCharRanges;
	static int[] fontImageIds;
	static int[] fontHeights;
	static int[] customFontColors;
	static boolean[] fontUpperCase;
	static int fontCount;
	static int customFontCount;
	static int pageIndex;
	static int keyHoldCount;
	static int heldKey;
	static int keyState;
	static int previousKey;
	static int typedChar;
	static int state = -1;
	static int gameMode = -1;
	static int stateTicks;
	static final int[] hiScores = new int[6];
	static final int[] hiLevels = new int[6];
	static final int[] hiWorlds = new int[6];
	static final int[] hiWeapons = new int[6];
	static char[] altTableNames = new char[40];
	static int[] altTableNameLengths = {};
	static char[] tableNames = new char[40];
	static int[] tableScores = {};
	static int[] tableNameLengths = {};
	static boolean playedModeOne = false;
	static boolean playedModeZero = false;
	static boolean introShown = false;
	static boolean secondIntroShown = false;
	static boolean secondIntroSkipped = false;
	static boolean introSkipped = false;
	static boolean continuingGame = false;
	static int hintDelay = 0;
	static int scaleSmall;
	static int scaleMedium;
	static int scaleLarge;
	static int scaleStep;
	static int resultCount;
	static char[] nameBuffer = new char[9];
	static boolean pendingNotice;
	static boolean pendingBonusNotice;
	static char[] codeChars = new char[5];
	static long availableMask = 0L;
	static final long[] timers = new long[9];
	static long extraMask = 0L;
	static final long[] masks = new long[17];
	static final int[] cellCounts = new int[56];
	static int[] cellData = new int[56];
	static int level = 0;
	static boolean levelComplete = false;
	static int stage = 0;
	static int score = 0;
	static int progressBarScore = 0;
	static int[] slotValues = new int[9];
	static int[] rowValues = new int[""
			.length()];
	static int[] columnValues = new int[""
			.length()];
	static boolean gameOver;
	static long pendingDelay;
	static boolean pendingFinish;
	static char[] inputChars = new char[9];
	static Image backImage = null;
	static Graphics backGraphics;
	static Graphics overlayGraphics;
	static boolean dropSettled = false;
	static long savedMask = 0L;
	static int speed = 2;
	static int savedStage = 0;
	static int dropProgress;
	static int refillProgress;
	static int cursorIndex;
	static int transitionFlag = -1;
	static int flashTimer = 0;
	static int menuIndex;
	static int animationCount = 0;
	private static int[] orderTable = {};
	static int dialogType = -1;
	static long pendingTimer = 0L;
	static int dialogChoice = -1;

	static int validBase36Char(int c) {
		for (int i = 0; i < "0123456789abcdefghijklmnopqrstuvwxyz".length(); ++i) {
			if (c == "0123456789abcdefghijklmnopqrstuvwxyz".charAt(i)) {
				return c;
			}
		}

		return 0;
	}

	static void loadFonts() {
		try {
			Runtime.getRuntime().gc();



			InputStream resourceStream = "".getClass().getResourceAsStream("/f");
			DataInputStream stream = new DataInputStream(resourceStream);



			fontCount = stream.readByte() & 255;
			if (fontCount > 0) {


				fontGlyphData = new String[fontCount];
				fontCharRanges = new String[fontCount];

				fontHeights = new int[fontCount];
				fontUpperCase = new boolean[fontCount];
				fontImageIds = new int[fontCount];

				for (int i = 0; i < fontCount; ++i) {

					fontImageIds[i] = stream.readShort() & 65535;

					fontHeights[i] = stream.readByte() & 255;
					fontUpperCase[i] = (stream.readByte() & 255) != 0;
					fontGlyphData[i] = stream.readUTF();
					fontCharRanges[i] = stream.readUTF();
				}
			}



			customFontCount = stream.readByte() & 255;
			if (customFontCount > 0) {
				customFonts = new Font[customFontCount];
				customFontColors = new int[customFontCount];


				for (int i = 0; i < customFontCount; ++i) {

					int size = 0;
					byte flag = stream.readByte();
					for (int j = 0; j < FONT_SIZES.length; ++j) {
						if ((flag & (1 << j)) != 0) {
							size = FONT_SIZES[j];
							break;
						}
					}

					int style = 0;
					flag = stream.readByte();
					for (int j = 0; j < FONT_STYLES.length; ++j) {
						if ((flag & (1 << j)) != 0) {
							style |= FONT_STYLES[j];
						}
					}

					int face = 0;
					flag = stream.readByte();
					for (int j = 0; j < FONT_FACES.length; ++j) {
						if ((flag & (1 << j)) != 0) {
							face = FONT_FACES[j];
							break;
						}
					}


					customFontColors[i] = stream.readInt();

					customFonts[i] = Font.getFont(face, style, size);
				}
			}

			stream.close();
			resourceStream = null;
			stream = null;

			Runtime.getRuntime().gc();
		} catch (Exception e) {
		}

	}

	// Index of the char's glyph record (x offset, y offset, width) in the font data, or -1.
	private static int findCharRange(char w, int fontNum) {
		if (fontUpperCase[fontNum] && (w != '\u00df')) {
			w = Character.toUpperCase(w);
		}

		String ranges = fontCharRanges[fontNum];
		int len = ranges.length();
		int glyphsBefore = 0;

		for (int i = 0; i < len; i += 2) {
			char rangeStart = ranges.charAt(i);
			char rangeEnd = ranges.charAt(i + 1);
			if ((w >= rangeStart) && (w <= rangeEnd)) {
				return (glyphsBefore + w - rangeStart) * 3;
			}

			glyphsBefore += rangeEnd - rangeStart + 1;
		}
		return -1;
	}

	static int getFontHeight(int fontNum) {
		return (fontNum < fontCount) ? fontHeights[fontNum] : customFonts[fontNum - fontCount].getHeight();
	}

	static int getCharWidth(char w, int fontNum, boolean hasQuCombo) {
		int wx = 0;
		if (fontNum < fontCount) {
			int charNumber = findCharRange(w, fontNum);
			if (charNumber >= 0) {
				wx = fontGlyphData[fontNum].charAt(charNumber + 2);
			} else {
				wx = defaultFont.charWidth(w);
			}
		} else {
			wx = customFonts[fontNum - fontCount].charWidth(w);
		}
		if (hasQuCombo && (Character.toLowerCase(w) == 'q')) {
			wx += getCharWidth('u', fontNum, hasQuCombo);
		}
		return wx;
	}

	static int getCharsWidth(char[] ch, int offset, int len, int fontNum, boolean hasQuCombo) {
		int nw = 0;
		int nlen = offset + len;
		for (int i = offset; i < nlen; ++i) {
			nw += getCharWidth(ch[i], fontNum, hasQuCombo);
		}
		return nw;
	}

	static int getStringWidth(String w, int fontNum, boolean hasQuCombo) {
		int nw = 0;
		int nlen = w.length();
		for (int i = 0; i < nlen; ++i) {
			nw += getCharWidth(w.charAt(i), fontNum, hasQuCombo);
		}
		return nw;
	}

	static int getBufferWidth(StringBuffer w, int fontNum, boolean hasQuCombo) {
		int nw = 0;
		int nlen = w.length();
		for (int i = 0; i < nlen; ++i) {
			nw += getCharWidth(w.charAt(i), fontNum, hasQuCombo);
		}
		return nw;
	}

	static int getSubstringWidth(String w, int offset, int len, int fontNum, boolean hasQuCombo) {
		int nw = 0;
		int nlen = offset + len;
		for (int i = offset; i < nlen; ++i) {
			nw += getCharWidth(w.charAt(i), fontNum, hasQuCombo);
		}
		return nw;
	}

	static int getSubBufferWidth(StringBuffer w, int offset, int len, int fontNum, boolean hasQuCombo) {
		int nw = 0;
		int nlen = offset + len;
		for (int i = offset; i < nlen; ++i) {
			nw += getCharWidth(w.charAt(i), fontNum, hasQuCombo);
		}
		return nw;
	}

	static int drawChar(Graphics g, char ch, int fx, int fy, int fontNum, boolean hasQuCombo) {
		int width = 0;
		if (fontNum < fontCount) {
			int charNumber = findCharRange(ch, fontNum);
			if (charNumber >= 0) {
				width = fontGlyphData[fontNum].charAt(charNumber + 2);

				int cx = g.getClipX();
				int cy = g.getClipY();
				int cw = g.getClipWidth();
				int savedClipH = g.getClipHeight();

				g.clipRect(fx, fy, width, fontHeights[fontNum]);
				drawSpriteAt(g, fontImageIds[fontNum], fx - fontGlyphData[fontNum].charAt(charNumber + 0), fy -
										 fontGlyphData[fontNum].charAt(charNumber + 1), Graphics.TOP | Graphics.LEFT);

				g.setClip(cx, cy, cw, savedClipH);
			} else {
				g.setFont(defaultFont);
				g.drawChar(ch, fx, fy, Graphics.TOP | Graphics.LEFT);
				width = defaultFont.charWidth(ch);
			}
		} else {
			int customFontNum = fontNum - fontCount;
			Font f = customFonts[customFontNum];
			g.setFont(f);
			if (customFontColors[customFontNum] >= 0) {
				g.setColor(customFontColors[customFontNum]);
			}

			g.drawChar(ch, fx, fy, Graphics.TOP | Graphics.LEFT);
			width = f.charWidth(ch);
		}

		if (hasQuCombo && (Character.toLowerCase(ch) == 'q')) {
			width += drawChar(g, 'u', fx + width, fy, fontNum, false);
		}

		return width;
	}

	static int drawChars(Graphics g, char[] ch, int offset, int len, int fx, int fy, int fontNum, boolean hasQuCombo) {
		int width = 0;
		int nlen = offset + len;
		for (int i = offset; i < nlen; ++i) {
			width += drawChar(g, ch[i], fx + width, fy, fontNum, hasQuCombo);
		}

		return width;
	}

	static int drawString(Graphics g, String s, int fx, int fy, int fontNum, boolean hasQuCombo) {
		return drawSubString(g, s, 0, s.length(), fx, fy, fontNum, hasQuCombo);
	}

	static int drawSubString(Graphics g, String s, int offset, int len, int fx, int fy, int fontNum, boolean hasQuCombo) {
		int width = 0;
		int nlen = offset + len;
		for (int i = offset; i < nlen; ++i) {
			width += drawChar(g, s.charAt(i), fx + width, fy, fontNum, hasQuCombo);
		}

		return width;
	}

	static int drawSubBuffer(Graphics g, StringBuffer s, int offset, int len, int fx, int fy, int fontNum, boolean hasQuCombo) {
		int width = 0;
		int nlen = offset + len;
		for (int i = offset; i < nlen; ++i) {
			width += drawChar(g, s.charAt(i), fx + width, fy, fontNum, hasQuCombo);
		}

		return width;
	}

	static long parseBase36Mask(StringBuffer buf, int length) {
		long mask = 0L;
		for (int i = 0; i < length; ++i) {
			int bit = 0;
			boolean found = false;
			for (; bit < "0123456789abcdefghijklmnopqrstuvwxyz".length(); ++bit) {
				if ("0123456789abcdefghijklmnopqrstuvwxyz".charAt(bit) == buf.charAt(i)) {
					found = true;
					break;
				}
			}

			if (found) {
				mask |= 1L << bit;
			}
		}

		return mask;
	}

	static long charBase36Mask(char ch) {
		long mask = 0L;
		boolean found = false;
		int bit = 0;
		for (; bit < "0123456789abcdefghijklmnopqrstuvwxyz".length(); ++bit) {
			if ("0123456789abcdefghijklmnopqrstuvwxyz".charAt(bit) == ch) {
				found = true;
				break;
			}
		}
		if (found) {
			mask |= 1L << bit;
		}

		return mask;
	}

	static void resetProgress() {
		// every cell outside the reserved bits starts out available
		for (int i = 0; i < 56; ++i) {
			if ((1L << i & 0xaa000000000000L) == 0L) {
				fullBoardMask |= 1L << i;
			}
		}
		resetScenes();
		initHighScores();
		initKeyMasks();
	}

	static void initKeyMasks() {
		keyLeftMask = 1024;
		keyRightMask = 2048;
		keyBackMask = 4194304;
		keySubmitMask = 1;
	}

	static void initHighScores() {
		for (int slot = 0; slot < 5; ++slot) {
			int pos = slot * 8;
			if (scoreTableLengths[slot] > 8) {
				scoreTableLengths[slot] = 8;
			}
			pickRandomWord(nameBuffer, scoreTableLengths[slot], true);
			for (int c = 0; c < scoreTableLengths[slot]; ++c) {
				scoreTableWords[pos] = nameBuffer[c];
				pos++;
			}
			if (lengthTableLengths[slot] > 8) {
				lengthTableLengths[slot] = 8;
			}
			pos = slot * 8;
			pickRandomWord(nameBuffer, lengthTableLengths[slot], true);
			for (int c = 0; c < lengthTableLengths[slot]; ++c) {
				lengthTableWords[pos] = nameBuffer[c];
				pos++;
			}
		}
		scoreTableScores[0] = 3000;
		scoreTableScores[1] = 2500;
		scoreTableScores[2] = 2000;
		scoreTableScores[3] = 1500;
		scoreTableScores[4] = 1000;
		mainRecords[0] = 35000;
		mainRecords[1] = 25000;
		mainRecords[2] = 15000;
		mainRecords[3] = 5000;
		altRecords[0] = 20000;
		altRecords[1] = 15000;
		altRecords[2] = 10000;
		altRecords[3] = 5000;
		altRecordLevels[0] = 8;
		mainRecordLevels[0] = 8;
		altRecordLevels[1] = 7;
		mainRecordLevels[1] = 7;
		altRecordLevels[2] = 6;
		mainRecordLevels[2] = 6;
		altRecordLevels[3] = 5;
		mainRecordLevels[3] = 5;
		mainRecords[4] = 3000;
		mainRecords[5] = 2000;
		altRecords[4] = 3000;
		altRecords[5] = 2000;
		altRecordLevels[4] = 4;
		mainRecordLevels[4] = 4;
		altRecordLevels[5] = 4;
		mainRecordLevels[5] = 4;
	}

	static void startGame(int mode, boolean continuing, int introType) {
		continuingGame = continuing;
		gameMode = mode;
		if (!continuing) {
			if (gameMode == 1) {
				playedModeOne = true;
				saveRecords();
			} else {
				playedModeZero = true;
			}
		}
		setState(3);
		startGame(false);
		beginPlay(false, introType);
		nextLevel(false, false, continuing);
	}

	static void continueSavedGame(int mode) {
		gameMode = mode;
		setState(3);
		startGame(true);
		loadState(mode);
		int introType = 0;
		if (level == 2) {
			introType = 1;
		}
		beginPlay(true, introType);
		nextLevel(true, false, false);
		setupSpecialWeights(level - 1);
		dirtyCells = fullBoardMask;
		cellMasks[0] = fullBoardMask;
		cellMasks[1] = 0L;
		progressBarScore = score;
		displayedScore = totalScore;
		clearScorePopups(true);
	}

	static void beginPlay(boolean fromSavedGame, int introType) {
		boolean firstIntro = !introShown && introType == 0 && level <= 1 && !introSkipped;
		boolean secondIntro = fromSavedGame && !secondIntroShown && introType == 1 && level == 2 && !secondIntroSkipped;
		if (!firstIntro && !secondIntro && !continuingGame) {
			returnToPlay();
		} else {
			resetAnimations();
			clearScorePopups(true);
			setPaused(true);
			refillTiles(fullBoardMask, 0, false, introType);
			startTutorial(introType);
		}
	}

	static void update() {
		keyState = takePressedKeys();
		heldKey = getHeldKeys();
		typedChar = validBase36Char(takeLastKey());
		if (heldKey != 0 && heldKey == previousKey) {
			keyHoldCount++;
		} else {
			keyHoldCount = 0;
		}
		previousKey = heldKey;
		if (!updateInput()) {
			keyState = 0;
			heldKey = 0;
			typedChar = 0;
		} else {
			handleInput();
		}
		if (advanceFrame()) {
			if (gameState == 3) {
				if (pendingMask != 0L) {
					showNextTip();
				} else if (levelComplete && largeCount == 0 && mascotAnimation != 0) {
					setState(2);
				} else if (gameOver && largeCount == 0 && mascotAnimation != 0) {
					addRecord(gameMode, totalScore, level);
					setState(6);
				}
			} else if (gameState == 5) {
				countHoles(cellMasks[13]);
				dropTiles();
				replaceUsedCells(true);
				setState(4);
			} else if (gameState == 4) {
				if (dropSettled) {
					for (int cell = 55; cell >= 0; cell--) {
						if ((1L << cell & 0xaa000000000000L) == 0L) {
							cellCounts[cell] = 0;
							cellScores[cell] = 0;
						}
					}
					cellMasks[13] = 0L;
					cellMasks[9] = 0L;
					finishMove(false);
				}
			} else if (gameState == 6) {
				runGameOverPhase();
			} else if (gameState == 2) {
				playIdleStep(++levelScreenTimer, true);
			} else if (gameState == 7 && promptMode == 6) {
				if (confirmChoice == 0) {
					returnToPlay();
				} else if (confirmChoice == 1) {
					returnToPlay();
					endTurn(true, true);
					queueTip(9);
				}
			}
			if (pendingFinish && refillingMask == 0L) {
				finishMove(false);
				pendingFinish = false;
			} else if (gameState == 7) {}
			updatePrompts();
			updateAll();
			updateTimers();
			if (gameMode == 1 && gameState == 3) {
				tickFireClock();
			}
			stateTicks++;
		}
	}

	static void updatePrompts() {
		if (gameState == 3 && hintDelay > 0 && ++hintDelay > 30) {
			hintDelay = 0;
			if (!tryShowPrompt(8)) {
				tryShowPrompt(9);
			}
		}
		if (!tryShowPrompt(8) && (countBitsLong(cellMasks[6]) >= 10 || refillingMask != 0L || pendingFinish || (cellMasks[6] & 0x55540000000000L) != 0L || levelComplete) && gameState == 3
				&& selectionStack[0] <= 0L) {
			tryShowPrompt(9);
		}
	}

	static boolean tryShowPrompt(int prompt) {
		if (prompt == 8) {
			if (!(level <= 1 && !secondIntroShown || hintDelay != 0 || selectionStack[0] > 0L || gameState != 3 || promptMode != -1 || countBitsLong(cellMasks[6]) >= 10
					|| (cellMasks[6] & 0x55540000000000L) != 0L || refillingMask != 0L || pendingFinish || levelComplete)) {
				setAction(prompt);
				return true;
			}
			return false;
		}
		if (prompt == 9) {
			if (!(level <= 1 && !secondIntroShown)) {
				setAction(prompt);
				return true;
			}
			clearAction(0);
			return false;
		}
		return true;
	}

	static void setState(int newState) {
		switch (newState) {
			case 2:
				stopSound();
				setAction(4);
				setAction(7);
				levelScreenPresses = 0;
				resetAnimations();
				saveRecords();
				break;
			case 4:
				dropSettled = false;
				dropProgress = 0;
				refillProgress = 0;
				break;
			case 5:
				resultCount = countBits(cellMasks[13]);
				break;
			case 6:
				stopSound();
				setAction(7);
				resetGameOverAnim();
				clearChains();
				break;
			default:
				break;
		}
		gameState = newState;
		stateTicks = -1;
	}

	static void finishMove(boolean force) {
		if ((gameMode == 1 && force || gameMode == 0 && cellMasks[10] != 0L) && promptMode == -1) {
			removeMarkedTiles();
			if (selectedMask != 0L) {
				dirtyCells |= selectedMask;
			}
			clearChains();
			countHoles(cellMasks[13]);
			dropTiles();
			replaceUsedCells(false);
			setState(4);
		} else if (scoreRecordSet) {
			queueTip(14);
			scoreRecordSet = false;
		} else if (lengthRecordSet) {
			queueTip(15);
			lengthRecordSet = false;
		} else if (promptMode != -1) {
			setState(7);
			if (promptMode != 5 && promptMode != 6) {
				advanceText();
			}
		} else {
			warnSpecialTiles();
			if (cellMasks[11] != 0L) {
				clearFireCells();
			}
			setState(3);
		}
	}


   static int canvasWidth;
   static int canvasHeight;
   static String[] texts = new String[182];
   static int frameCounter;
   static int tickCount;
   static int[] menuItems = new int[4];
   static int[] menuOffsets = new int[4];
   private static String inputText = "";
   static char[] playerName = new char[9];
   static String[] menuTexts;
   static String[] helpTexts;
   static boolean[] optionFlags;
   static int levelScreenTimer;
   static int selectedOption;
   static long lastKeyTime = 0L;
   static int inputMode = 0;
   static int menuScroll = 0;
   static int gameState = -1;
   static int animationFrame;
   static int pauseMenuState;
   static final int[] mainRecords = new int[6];
   static final int[] altRecords = new int[6];
   static final int[] mainRecordLevels = new int[6];
   static final int[] altRecordLevels = new int[6];
   static char[] lengthTableWords = new char[40];
   static int[] lengthTableLengths = {8, 7, 6, 5, 4, 3};
   static int[] lengthTableScores = {200, 200, 200, 200, 200, 200};
   static char[] scoreTableWords = new char[40];
   static int[] scoreTableScores = {3000, 2500, 2000, 1500, 1000, 500};
   static int[] scoreTableLengths = {7, 6, 6, 5, 5, 4};
   static StringBuffer typedLetters = new StringBuffer(16);
   static boolean savedGameAlt = false;
   static boolean savedGameMain = false;
   static boolean resumedGame = false;
   static boolean hintShown = false;
   static boolean tipShown = false;
   static int idleFlag = 0;
   static int keyLeftMask;
   static int keyRightMask;
   static int keyBackMask;
   static int keySubmitMask;
   static int levelScreenPresses;
   static boolean scoreRecordSet;
   static boolean lengthRecordSet;
   static long fullBoardMask = 0L;
   static int[] cellLetters = new int[56];
   static final int[] wordPaths = new int[540];
   static StringBuffer foundWordList = new StringBuffer(60);
   static final long[] selectionStack = new long[9];
   static int foundWordCount;
   static int selectedWord = 0;
   static long selectedCells = 0L;
   static final long[] cellMasks = new long[17];
   static final long[] cellEffectMasks = new long[17];
   static final int[] cellOffsets = new int[56];
   static int[] cellStates = new int[56];
   static int wordsFound = 0;
   static int scoreBonus = 0;
   static int targetScore;
   static int totalTarget;
   static int cursorHold = 0;
   static int letterTotal;
   static int maxLetterWeight;
   static int[] letterValues = new int["\u0009\u0002\u0002\u0004\u000c\u0002\u0003\u0002\u0009\u0001\u0001\u0004\u0002\u0006\u0008\u0002\u0001\u0006\u0004\u0006\u0004\u0002\u0002\u0001\u0002\u0001"
           .length()];
   static int[] letterWeights = new int["\u0009\u0002\u0002\u0004\u000c\u0002\u0003\u0002\u0009\u0001\u0001\u0004\u0002\u0006\u0008\u0002\u0001\u0006\u0004\u0006\u0004\u0002\u0002\u0001\u0002\u0001"
           .length()];
   static int specialCountdown;
   static long pendingWord;
   static long pendingBonus;
   static boolean wordPending;
   static char[] bestWord = new char[9];
   static int statWords = 0;
   static int statLetters = 0;
   static int statBonus = 0;
   static int statSpecial = 0;
   static int levelWords = 0;
   static int levelLetters = 0;
   static int levelBonus = 0;
   static int statLongest = 0;
   static int[] pairFirst = new int["".length() / 2];
   static int[] pairSecond = new int["".length() / 2];
   static Image backgroundImage = null;
   static Image bufferImage = null;
   static Graphics bufferGraphics;
   static Image boardImage = null;
   static long dirtyCells = 0L;
   static int backgroundIndex = 0;
   static int fireTimer = 0;
   static boolean fireActive = false;
   static int idleTimer = 0;
   static int cursorCell = 0;
   static boolean wordListMode = false;
   static boolean cursorHidden = false;
   static int typedMatchIndex = -1;
   static int typedMatchCount = -1;
   private static Object[] players = new Object[3];
   private static VolumeControl volumeControl;
   static StringBuffer numberBuffer = new StringBuffer(5);
   static int bonusType = -1;
   static long levelStartTime = 0L;
   static final int[] soundTypes = new int[28];

   static void handleInput() {
      if (gameState == 3) {
         boolean handled = false;
         if ((keyState & 0x400000) != 0 && selectionStack[0] <= 0L) {
            if (slotEquals(0, 9)) {
            }

            if (!(level <= 1 && !secondIntroShown || refillingMask != 0L || pendingFinish || levelComplete) && hintDelay == 0 && !queueTip(8) && !endTurn(true, true)) {
            }

            handled = true;
         }

         if ((keyState & 0x800000) != 0) {
            if (gameState != 6 && gameOver && gameMode == 0) {
               setState(6);
            }

            setScene(14);
            handled = true;
         }

         if (!levelComplete) {
            if ((keyState & keyLeftMask) != 0) {
               cycleFoundWord(keyLeftMask);
               handled = true;
            }

            if ((keyState & keyRightMask) != 0) {
               cycleFoundWord(keyRightMask);
               handled = true;
            }

            if ((keyState & keyBackMask) != 0) {
               if (inputMode == 1 && letterTimer > 0) {
                  resetMultiTap();
               } else if (chainCount > 0) {
                  if (!pickingCells) {
                     popSelection();
                  } else {
                     int chainLength = chains[9 * selectedChain];
                     removeFromChain(chains[9 * selectedChain + chainLength]);
                  }
               }

               handled = true;
            }

            if (inputMode == 2) {
               if ((keyState & 0x3cf000) != 0) {
                  cursorCell = adjustIndex(cursorCell, keyState);
                  handled = true;
               }

               if ((keyState & 0x10000) != 0 && !cursorHidden) {
                  selectCell(cursorCell);
                  handled = true;
               }
            } else if (typedChar != 0 && typedChar != '1') {
               if (secondIntroShown || level >= 2) {
                  handleKeyChar(typedChar);
               }
            } else if ((keyState & 0xf000) != 0) {
               cursorCell = adjustIndex(cursorCell, keyState);
            } else if ((keyState & 0x10000) != 0 && !cursorHidden) {
               selectCell(cursorCell);
               handled = true;
            }

            if (handled && idleTimer > 0) {
               idleTimer = 0;
            }

            if ((keyState & keySubmitMask) != 0) {
               if (selectionStack[0] <= 2L) {
                  queueTip(18);
               } else if (submitWord()) {
                  setState(5);
               }
            }
         }
      } else if (gameState == 7) {
         if (handleDialogInput(keyState, typedChar) && (keyState & 0x800000) == 0) {
         }
      } else if (gameState == 2) {
         boolean confirm = (keyState & 0x10000) != 0 || (keyState & 0x400000) != 0;
         if ((keyState & 0x800000) != 0) {
            setScene(14);
         } else if (levelScreenTimer > 10 && confirm && ++levelScreenPresses == 3) {
            nextLevel(false, true, false);
            if (level == 2 && !secondIntroShown) {
               refillTiles(fullBoardMask, 0, false, 1);
               startTutorial(1);
            } else {
               setAction(7);
               if (!tryShowPrompt(8)) {
                  tryShowPrompt(9);
               }

               setState(3);
            }
         }
      } else if (gameState == 6) {
         if (gameOverPhase == 3 && ((keyState & 0x10000) != 0 || (keyState & 0x400000) != 0)) {
            closeGameOver(true);
         }

         if ((keyState & 0x800000) != 0) {
            setScene(14);
         }
      }
   }

   static void handleKeyChar(int key) {
      if (inputMode != 0 && gameState != 7) {
         if (key != 48 && hasMatch(key)) {
            cycleKeyLetter(key, typedLetters);
         }
      } else {
         int keyLetterCount = getKeyLetters(key, typedLetters);
         if (keyLetterCount != -1 && pushSelection(parseBase36Mask(typedLetters, keyLetterCount))) {
         }
      }
   }

   static void cycleFoundWord(int key) {
      if ((inputMode != 1 || letterTimer <= 0) && chainCount >= 2 && selectionStack[0] >= 3L) {
         dirtyCells = selectedMask;
         selectedMask = 0L;
         int previousWord = selectedChain;
         int index = 0;
         while (index < foundWordList.length()) {
            if (selectedChain != foundWordList.charAt(index) || foundWordList.length() < 1) {
               index++;
               continue;
            }

            if (key == keyLeftMask) {
               if (--index < 0) {
                  index = foundWordList.length() - 1;
               }
            } else {
               index++;
               if (index >= foundWordList.length()) {
                  index = 0;
               }
            }

            selectedChain = foundWordList.charAt(index);
            break;
         }

         if (foundWordList.length() >= 2) {
            startScroll(key, previousWord);
         }

         // each word path holds its length followed by up to eight cell indices
         int pathLength = chains[selectedChain * 9];
         for (int step = 1; step <= pathLength; step++) {
            selectedMask |= 1L << chains[selectedChain * 9 + step];
            if (step == pathLength) {
               cursorCell = chains[selectedChain * 9 + step];
               cursorHidden = false;
            }
         }

         cursorHold = 0;
         if (!checkChain(selectedChain, true)) {
            cellMasks[8] = 0L;
         }

         dirtyCells |= selectedMask;
      }
   }

   static boolean pushSelection(long keyLettersMask) {
      if (selectionStack[0] == 8L) {
         queueTip(17);
      } else if (keyLettersMask != 0L) {
         dirtyCells = selectedMask;
         if (updateChains(keyLettersMask, false)) {
            if (selectionStack[0] < 8L && keyLettersMask != -1L) {
               int top = (int) (selectionStack[0] += 1L);
               selectionStack[top] = keyLettersMask;
            }

            if (selectionStack[0] > 0L) {
               hintDelay = 0;
               setAction(0);
            }

            evaluateChains(false);
            return true;
         }
      }

      return false;
   }

   static void popSelection() {
      dirtyCells = selectedMask;
      if (selectionStack[0] > 0L) {
         chainCount = 0;
         cellMasks[1] = 0L;
         selectedMask = 0L;
      }

      int top = (int) selectionStack[0];
      selectionStack[top] = -1L;
      selectionStack[0] = Math.max(0, top - 1);
      if (selectionStack[0] > 0L) {
         for (int k = 1; k <= selectionStack[0]; k++) {
            updateChains(selectionStack[k], true);
         }

         evaluateChains(true);
      } else {
         clearChains();
         tryShowPrompt(9);
         hintDelay = 1;
      }
   }

   static boolean pushTypedSelection(StringBuffer buffer) {
      long typedLetterMask = parseBase36Mask(buffer, 1);
      letterTimer = -1;
      letterIndex = -1;
      if (selectionStack[0] == 8L) {
         queueTip(17);
      } else if (typedLetterMask != 0L) {
         dirtyCells = selectedMask;
         if (updateChains(typedLetterMask, false)) {
            if (selectionStack[0] < 8L && typedLetterMask != -1L) {
               int top = (int) (selectionStack[0] += 1L);
               selectionStack[top] = typedLetterMask;
            }

            evaluateChains(false);
            if (selectionStack[0] > 0L) {
               hintDelay = 0;
               setAction(0);
            }

            return true;
         }
      }

      return false;
   }

   static void recordBestWord(char[] wordLetters, int wordLength, int points) {
      scoreRecordSet = false;
      lengthRecordSet = false;
      int scorePos;
      for (scorePos = 0; scorePos < 5; scorePos++) {
         if (points > scoreTableScores[scorePos]) {
            scoreRecordSet = true;
            break;
         }
      }

      if (scoreRecordSet) {
         for (int row = 4; row > scorePos; row--) {
            int offset = row * 8;
            for (int c = 0; c < 8; c++) {
               scoreTableWords[offset + c] = scoreTableWords[offset + c - 8];
            }

            scoreTableScores[row] = scoreTableScores[row - 1];
            scoreTableLengths[row] = scoreTableLengths[row - 1];
         }

         int offset = scorePos * 8;
         for (int c = 0; c < 8; c++) {
            scoreTableWords[offset + c] = wordLetters[c];
         }

         scoreTableScores[scorePos] = points;
         scoreTableLengths[scorePos] = wordLength;
      }

      int lengthPos;
      for (lengthPos = 0; lengthPos < 5; lengthPos++) {
         if (wordLength == lengthTableLengths[lengthPos] && points >= lengthTableScores[lengthPos]) {
            lengthRecordSet = true;
            break;
         }

         if (wordLength > lengthTableLengths[lengthPos]) {
            lengthRecordSet = true;
            break;
         }
      }

      if (lengthRecordSet) {
         for (int row = 4; row > lengthPos; row--) {
            int offset = row * 8;
            for (int c = 0; c < 8; c++) {
               lengthTableWords[offset + c] = lengthTableWords[offset + c - 8];
            }

            lengthTableScores[row] = lengthTableScores[row - 1];
            lengthTableLengths[row] = lengthTableLengths[row - 1];
         }

         int offset = lengthPos * 8;
         for (int c = 0; c < 8; c++) {
            lengthTableWords[offset + c] = wordLetters[c];
         }

         lengthTableScores[lengthPos] = points;
         lengthTableLengths[lengthPos] = wordLength;
      }

      if (lengthRecordSet || scoreRecordSet) {
         saveState(gameMode, true);
      }
   }

   static boolean addRecord(int table, int value, int levelReached) {
      boolean inserted = false;
      int[] values = mainRecords;
      int[] recordLevels = mainRecordLevels;
      if (table == 1) {
         values = altRecords;
         recordLevels = altRecordLevels;
      }

      int pos;
      for (pos = 0; pos < values.length; pos++) {
         if (value >= values[pos]) {
            inserted = true;
            break;
         }
      }

      if (inserted) {
         for (int k = values.length - 1; k > pos; k--) {
            values[k] = values[k - 1];
            recordLevels[k] = recordLevels[k - 1];
         }

         values[pos] = value;
         recordLevels[pos] = levelReached;
      }

      return inserted;
   }

   static void clearSavedGame() {
      if (gameMode == 0) {
         playedModeZero = false;
      } else {
         playedModeOne = false;
      }

      saveState(gameMode, false);
   }

   static void closeGameOver(boolean toMainMenu) {
      if (gameState == 6 || gameOver) {
         if (gameMode == 0) {
            playedModeZero = false;
         } else {
            playedModeOne = false;
         }

         setState(-1);
         gameOver = false;
         gameOverPhase = -1;
         if (toMainMenu) {
            handleCommand(38);
         }
      }
   }

   static void resumeMusic() {
      if (!playPendingSound() && currentMenu != 14 && currentMenu != 15 && (currentMenu == -1 || selectedOptions[currentMenu] != 14)) {
         if (currentMenu != -1 && currentMenu != 15) {
            System.out.println(new StringBuffer().append("").append(currentMenu).toString());
            playSoundLoop(0, 0, 1);
         } else if (isStarting) {
            playSoundLoop(1, 0, 1);
         }
      }
   }

   static void updateLetterTotals() {
      letterTotal = 0;
      maxLetterWeight = letterWeights[0];
      for (int letter = 0; letter < 26; letter++) {
         if (letterWeights[letter] > maxLetterWeight) {
            maxLetterWeight = letterWeights[letter];
         }

         letterTotal += letterWeights[letter];
      }

      loadPairs();
   }

   static void startGame(boolean keepState) {
      level = 0;
      turn = 0;
      bestScore = 0;
      bestLength = 0;
      longestLength = 0;
      longestScore = 0;
      bonusCount = 0;
      totalScore = 0;
      score = 0;
      progressBarScore = 0;
      targetScore = 0;
      totalTarget = 0;
      cursorHold = 0;
      pendingMask = 0L;
      if (!keepState) {
         pendingFinish = false;
         refillingMask = 0L;
         markedMask = 0L;
         cursorCell = 0;
         cursorHidden = false;
         resetAnimations();
         compactParticles(true);
         clearScorePopups(true);
      }

      letterTotal = 0;
      for (int letter = 0; letter < 26; letter++) {
         letterWeights[letter] = "\u0009\u0002\u0002\u0004\u000c\u0002\u0003\u0002\u0009\u0001\u0001\u0004\u0002\u0006\u0008\u0002\u0001\u0006\u0004\u0006\u0004\u0002\u0002\u0001\u0002\u0001"
                 .charAt(letter);
         letterTotal += letterWeights[letter];
      }

      for (int k = 0; k < cellMasks.length; k++) {
         cellMasks[k] = 0L;
         removedLayers[k] = 0L;
      }

      // cells outside the playing area keep their state
      for (int cell = 0; cell < 56; cell++) {
         if ((1L << cell & 0xaa000000000000L) == 0L) {
            cellLevels[cell] = 0;
         }
      }

      dirtyCells = fullBoardMask;
      cellMasks[0] = fullBoardMask;
      clearChains();
      refillTiles(fullBoardMask, 0, false, 3);
      resetAnimations();
      setAction(7);
      if (!tryShowPrompt(8)) {
         tryShowPrompt(9);
      }

      secondIntroSkipped = false;
      introSkipped = false;
   }

   static void loadPairs() {
      for (int k = 0; k < pairFirst.length; k++) {
         pairFirst[k] = "".charAt(k * 2);
         pairSecond[k] = "".charAt(k * 2 + 1);
      }
   }

   static void nextLevel(boolean reload, boolean animate, boolean skipSave) {
      int previousBackground = backgroundIndex;
      int background;
      if (!reload) {
         background = level % "\u0000"
                 .length();
      } else {
         background = (level - 1) % "\u0000"
                 .length();
      }

      backgroundIndex = background;
      if (animate) {
         resetLoadDuration(background, previousBackground);
      }

      if (!reload) {
         level++;
         totalTarget += targetScore;
         resetSpecialCountdown();
         topLength = 0;
         topScore = 0;
         maxLength = 0;
         resetFireClock();
      }

      setupSpecialWeights(level - 1);
      if (levelComplete) {
         if (score > targetScore) {
            score = Math.abs(score - targetScore);
            progressBarScore = 0;
         } else {
            score = 0;
            progressBarScore = 0;
         }
      }

      targetScore = 1000 + level * 1000;
      levelComplete = false;
      clearChains();
      clearScorePopups(true);
      gameOver = false;
      hintDelay = 0;
      if (level == 3 && !reload) {
         nextBonusWord();
         queueTip(12);
      }

      if (level == 4 && !reload) {
         queueTip(7);
      }

      levelScreenTimer = -1;
      dirtyCells = fullBoardMask;
      if (!skipSave) {
         saveState(gameMode, false);
      }
   }

   static void replaceUsedCells(boolean allowSpecial) {
      clearMask(cellMasks[13], cellMasks);
      if (promptMode != -1 && promptMode != 5 && promptMode != 6) {
         refillTiles(cellMasks[13], 0, false, 2);
      } else if (allowSpecial && gameMode == 0) {
         int special = 0;
         if (level > 1 || secondIntroShown) {
            special = checkSpecialTiles();
         }

         refillTiles(cellMasks[13], special, allowSpecial, 3);
      } else if (allowSpecial && gameMode == 1) {
         refillTiles(cellMasks[13], 0, allowSpecial, 3);
      } else {
         refillTiles(cellMasks[13], 0, allowSpecial, 3);
      }

      dirtyCells |= cellMasks[13];
      cellMasks[9] = cellMasks[13];
      cellMasks[13] = 0L;
   }

   static void clearMask(long mask, long[] masks) {
      for (int k = 0; k < 17; k++) {
         if (k != 13) {
            masks[k] &= ~mask;
         }
      }
   }

   static void clearFireCells() {
      for (int cell = findBitLow(cellMasks[11], 0); cell != -1; cell = findBitLow(cellMasks[11], cell + 1)) {
         removedTiles[cell] = 48;
      }

      clearMask(cellMasks[11], removedLayers);
      cellMasks[11] = 0L;
      fireTimer = 0;
      fireActive = false;
   }

   static int checkSpecialTiles() {
      int special = 0;
      if (countBits(cellMasks[6]) < 10 && (gameMode != 0 || level != 1)) {
         if (specialCountdown < 0) {
            special = 2;
            resetSpecialCountdown();
         } else if (specialCountdown == 0) {
            special = 1;
            resetSpecialCountdown();
         }
      }

      return special;
   }

   static void resetSpecialCountdown() {
      specialCountdown = Math.max(10 - level, 1);
   }

   static long neighbourMask(int cell) {
      long neighbours = 0L;
      // the board is 7 columns by 8 rows; odd columns are shifted by half a cell
      if ((0xaa000000000000L & 1L << cell) == 0L) {
         int row = cell / 7;
         int column = cell % 7;
         int minColumn = Math.max(column - 1, 0);
         int maxColumn = Math.min(column + 1, 6);
         int minRow = Math.max(row - 1, 0);
         int maxRow = Math.min(row + 1, 7);
         for (int other = minRow * 7 + minColumn; other <= maxRow * 7 + maxColumn; other++) {
            if (other % 7 <= maxColumn && other % 7 >= minColumn && other != cell && (0xaa000000000000L & 1L << other) == 0L) {
               if (column % 2 == 1 && other != cell + 7 - 1 && other != cell + 7 + 1) {
                  neighbours |= 1L << other;
               } else if (column % 2 == 0 && other != cell - 7 - 1 && other != cell - 7 + 1) {
                  neighbours |= 1L << other;
               }
            }
         }
      }

      return neighbours;
   }

    static boolean active = true;
    static String currentText = "";
    static int[] options = new int[4];
    static Font[] fonts;
    static String[] lines;
    static int selectMode = 0;
    static int gameType = -1;
    static final int[] counts = new int[6];
    static boolean bonusEnabled = false;
    // Board cells are bits of a long: cell = row * 7 + column, 8 rows of 7 columns.
    static long boardMask = 0L;
    static int[] tiles = new int[56];
    static int[] removedTiles = new int[56];
    // Each chain takes 9 ints: its length, then up to 8 cell indices.
    static final int[] chains = new int[540];
    static StringBuffer validChains = new StringBuffer(60);
    static int[][] chainWords = new int[60][8];
    static final long[] selection = new long[9];
    static int chainCount;
    static int selectedChain = 0;
    static long selectedMask = 0L;
    static int specialChain = 0;
    static final long[] layers = new long[17];
    static final long[] removedLayers = new long[17];
    static int[] fallDistance = new int[56];
    static int[] cellLevels = new int[56];
    static long newBonusMask = 0L;
    static int moves = 0;
    // score of the best word among the chains that match the selection
    static int bestChainScore = 0;
    static int[] chainLetters = new int[9];
    static int[] wordResult = new int[9];
    static int letterWeightTotal;
    static int weightBoost;
    static int specialWeightTotal;
    static int[] specialWeights = new int["\u0009\u0002\u0002\u0004\u000c\u0002\u0003\u0002\u0009\u0001\u0001\u0004\u0002\u0006\u0008\u0002\u0001\u0006\u0004\u0006\u0004\u0002\u0002\u0001\u0002\u0001"
            .length()];
    static int lastLetter = 0;
    static char[] spareChars = new char[9];
    static char[] bonusChars = new char[5];
    static int bonusLength;
    static int bonusCount = 0;
    static int[] tempLetters = new int[9];
    static boolean bonusWordMatched = false;
    static Image offscreenImage = null;
    static Graphics offscreenGraphics;
    static long changedMask = 0L;
    static int removeTimer = 0;
    static boolean removing = false;
    static int bonusTimer = 0;
    static int hintState = 0;
    static int lastTile = 0;
    static boolean dragging = false;
    static boolean lastTileShown = false;
    static final int[] effectCells = new int[56];
    private static int[] emptyInts = {};
    static int hintIndex = -1;

    static boolean updateChains(long letterMask, boolean fromSelection) {
        long selected = 0L;
        boolean changed = false;
        int added = 0;
        if (selectionStack[0] == 1L && fromSelection) {
            selected = 0L;
            chainCount = 0;
            cellMasks[1] = 0L;
            selectedMask = 0L;
            letterMask = selectionStack[1];
        }
        for (int cell = 0; cell < 56; cell++) {
            long bit = 1L << cell;
            if ((bit & 0xaa000000000000L) == 0L && (letterMask & 1L << tiles[cell]) != 0L) {
                selected |= bit;
            }
        }
        if (chainCount == 0) {
            // Every matching cell starts a chain of its own.
            for (int cell = findBitLow(selected, 0); cell != -1; cell = findBitLow(selected, cell + 1)) {
                int base = chainCount * 9;
                chains[base] = 1;
                chains[base + 1] = cell;
                chainCount++;
            }
            if (chainCount > 0) {
                if (inputMode == 1) {
                    selectedChain = 0;
                    selectedMask = 1L << chains[selectedChain * 9 + 1];
                }
                changed = true;
            }
            cellMasks[1] |= selected;
        } else {
            int longest = 0;
            for (int chain = 0; chain < chainCount; chain++) {
                long used = 0L;
                int base = chain * 9;
                int length = chains[base];
                long neighbors = neighbourMask(chains[base + length]);
                for (int k = 0; k < length; k++) {
                    used |= 1L << chains[base + k + 1];
                }
                long next = neighbors & selected & ~used;
                if (next != 0L) {
                    int cell = findBitLow(next, 0);
                    int found = 0;
                    // The first neighbour extends the chain, further ones branch into copies.
                    for (; cell != -1 && length <= 8; cell = findBitLow(next, cell + 1)) {
                        if (++found == 1) {
                            length++;
                        } else if (found > 1) {
                            added++;
                            base = (chainCount + added - 1) * 9;
                            if (base + 9 > chains.length) {
                                added--;
                                break;
                            }
                            for (int k = 1; k < length; k++) {
                                chains[base + k] = chains[chain * 9 + k];
                            }
                        }
                        chains[base] = length;
                        chains[base + length] = cell;
                        longest = Math.max(longest, length);
                    }
                }
            }
            if (longest > 0) {
                chainCount += added;
                cellMasks[1] = 0L;
                int shorter = 0;
                // Chains shorter than the longest are dropped, the rest move up.
                for (int chain = 0; chain < chainCount; chain++) {
                    int base = chain * 9;
                    int length = chains[base];
                    if (length >= 2) {
                        int count = copyChainLetters(tempLetters, chain);
                        checkPrefix(tempLetters, count);
                    }
                    if (length < longest) {
                        shorter++;
                    } else if (shorter > 0) {
                        int from = base;
                        int to = base - shorter * 9;
                        for (int k = 0; k <= length; k++) {
                            chains[to + k] = chains[from + k];
                        }
                    }
                }
                chainCount -= shorter;
                selectedMask = 0L;
                for (int chain = 0; chain < chainCount; chain++) {
                    int base = chain * 9;
                    int length = chains[base];
                    for (int k = 0; k < length; k++) {
                        if (chain == 0 && length >= 3) {
                            selectedChain = 0;
                            selectedMask |= 1L << chains[base + k + 1];
                        }
                        cellMasks[1] |= 1L << chains[base + k + 1];
                    }
                }
                changed = true;
            }
        }
        return changed;
    }

    static void clearChains() {
        for (int chain = 0; chain < chainCount; chain++) {
            chains[chain * 9] = 0;
        }
        chains[0] = 0;
        chainCount = 0;
        selectionStack[0] = 0L;
        cellMasks[1] = 0L;
        selectedMask = 0L;
        selectedChain = -1;
        cellMasks[8] = 0L;
        invalidateMenu();
        bestChainScore = 0;
        pickingCells = false;
    }

    static boolean submitWord() {
        if (chainCount > 0 && selectedMask != 0L && largeCount == 0) {
            int count = copyChainLetters(chainLetters, selectedChain);
            int base = selectedChain * 9;
            if (isDictionaryWord(chainLetters, wordResult, count) || gameState == 7) {
                cellMasks[13] = selectedMask;
                if (count >= 3) {
                    awardBonusTiles(count, selectedMask);
                }
                applyCellLevels(cellMasks[13] | newBonusMask);
                advanceSpecialTiles(cellMasks[13]);
                scoreMove(selectedChain, true);
                for (int k = 0; k < chains[base]; k++) {
                    effectCells[k] = chains[base + 1 + k];
                }
                addParticles(chains[base], 0);
                clearChains();
                if (gameMode == 1) {
                    rewindFireClock(count * 15, cellMasks[13]);
                }
                if (gameState != 7 && !tryShowPrompt(8)) {
                    tryShowPrompt(9);
                }
                return true;
            }
        }
        return false;
    }

    static void nextBonusWord() {
        if (level >= 3) {
            bonusCount++;
            targetLength = Math.min(3 + bonusCount / 5, 5);
            pickRandomWord(targetWord, targetLength, true);
            bonusArrowFrame = 0;
        }
    }

    static void awardBonusTiles(int length, long mask) {
        if (level > 1 || secondIntroShown) {
            int layer = -1;
            if (length >= 8) {
                layer = 5;
            } else if (length == 7) {
                layer = 4;
            } else if (length == 6) {
                layer = 3;
            } else if (length == 5) {
                layer = 2;
            }
            if (layer != -1) {
                placeBonusTile(layer);
                if (gameState != 7) {
                    queueTip(layer - 2);
                }
            }
            // Bonus tiles used in the word earn another one.
            int extraTileLayer = -1;
            if (countBits(cellMasks[3] & mask) >= 2 && countBits(cellMasks[4] & mask) >= 1) {
                extraTileLayer = 5;
            } else if (countBits(cellMasks[4] & mask) >= 2) {
                extraTileLayer = 5;
            } else if (countBits(cellMasks[2] & mask) >= 2 && countBits(cellMasks[3] & mask) >= 1) {
                extraTileLayer = 4;
            } else if (countBits(cellMasks[3] & mask) >= 2) {
                extraTileLayer = 4;
            } else if (countBits(cellMasks[2] & mask) >= 1 && countBits(cellMasks[3] & mask) >= 1) {
                extraTileLayer = 3;
            } else if (countBits(cellMasks[2] & mask) >= 2) {
                extraTileLayer = 3;
            } else if (countBits(cellMasks[2] & mask) >= 1 && countBits(cellMasks[4] & mask) >= 1) {
                extraTileLayer = 4;
            } else if (countBits(cellMasks[3] & mask) >= 1 && countBits(cellMasks[4] & mask) >= 1) {
                extraTileLayer = 4;
            } else if (countBits(cellMasks[2] & mask) >= 1 && countBits(cellMasks[5] & mask) >= 1) {
                extraTileLayer = 5;
            } else if (countBits(cellMasks[3] & mask) >= 1 && countBits(cellMasks[5] & mask) >= 1) {
                extraTileLayer = 5;
            } else if (countBits(cellMasks[4] & mask) >= 1 && countBits(cellMasks[5] & mask) >= 1) {
                extraTileLayer = 5;
            } else if (countBits(cellMasks[5] & mask) >= 2) {
                extraTileLayer = 5;
            }
            if (extraTileLayer != -1) {
                placeBonusTile(extraTileLayer);
            }
        }
    }

    static void placeBonusTile(int layer) {
        long belowSpecials = cellMasks[6] << 7;
        long free = fullBoardMask & ~(belowSpecials | cellMasks[6] | cellMasks[7] | cellMasks[13] | cellMasks[5] | cellMasks[3] | cellMasks[4] | cellMasks[2]);
        int cell = findBitLow(free, randomInt(52));
        if (cell == -1) {
            // no free cell from the random start on: take the first one
            cell = findBitLow(free, 0);
        }
        if (cell != -1) {
            newBonusMask |= 1L << cell;
            cellMasks[layer] |= 1L << cell;
            dirtyCells |= 1L << cell;
            setCellState(cell, 16, 0);
            effectCells[0] = cell;
            addParticles(16, 1);
        }
    }

    static void applyCellLevels(long mask) {
        for (int cell = findBitLow(mask, 0); cell != -1; cell = findBitLow(mask, cell + 1)) {
            long bit = 1L << cell;
            if ((cellMasks[13] & bit) != 0L) {
                cellLevels[cell] = 1;
            } else if ((cellMasks[2] & bit) != 0L) {
                cellLevels[cell] = 2;
            } else if ((cellMasks[3] & bit) != 0L) {
                cellLevels[cell] = 3;
            } else if ((cellMasks[4] & bit) != 0L) {
                cellLevels[cell] = 4;
            } else if ((cellMasks[5] & bit) != 0L) {
                cellLevels[cell] = 5;
            }
        }
        newBonusMask = 0L;
    }

    static int copyChainLetters(int[] letters, int chain) {
        int base = chain * 9;
        int length = chains[base];
        for (int k = 0; k < length; k++) {
            letters[k] = tiles[chains[base + k + 1]];
        }
        return length;
    }

    static boolean checkChain(int chain, boolean force) {
        if (selectionStack[0] >= 3L) {
            int count = copyChainLetters(chainLetters, chain);
            int base = chain * 9;
            long mask = 0L;
            for (int k = 1; k <= chains[base]; k++) {
                mask |= 1L << chains[base + k];
            }
            if (isDictionaryWord(chainLetters, wordResult, count)) {
                int score = scoreMove(chain, false);
                int better = score <= bestChainScore && ((cellMasks[6] & mask) == 0L || bonusWordMatched) || specialChain != -1 ? 0 : 1;
                if (force || better != 0) {
                    bestChainScore = score;
                    selectedMask = mask;
                    selectedChain = chain;
                    cellMasks[8] = selectedMask;
                    if ((cellMasks[6] & mask) != 0L) {
                        specialChain = chain;
                    }
                }
                return true;
            }
        } else {
            bestChainScore = 0;
        }
        return false;
    }

    static void evaluateChains(boolean refresh) {
        bestChainScore = 0;
        foundWordList.setLength(0);
        boolean found = false;
        specialChain = -1;
        bonusWordMatched = false;
        for (int chain = 0; chain < chainCount; chain++) {
            if (checkChain(chain, false)) {
                foundWordList.append((char) chain);
                for (int k = 0; k < 8; k++) {
                    chainWords[chain][k] = wordResult[k];
                }
                found = true;
            }
        }
        if (!found) {
            cellMasks[8] = 0L;
            if (selectionStack[0] >= 3L && bonusArrowTimer == 0 && lastErrorType == -1) {
                bonusArrowTimer = 1;
            }
        }
        if (found) {
            if (selectionStack[0] >= 5L) {
                showLongWordMessage((int) selectionStack[0]);
            }
            if (bonusArrowTimer > 0) {
                bonusArrowTimer = 0;
            }
        }
        resetSpeedLevel();
        dirtyCells |= selectedMask;
        if (selectedMask != 0L) {
            int base = selectedChain * 9;
            lastTile = chains[base + chains[base]];
            mascotPaused = false;
        }
    }

    static void addToLayer(long mask, int layer) {
        cellMasks[layer] |= mask;
    }

    static boolean inLayer(long mask, int layer) {
        return (cellMasks[layer] & mask) != 0L;
    }

    static void refillTiles(long cells, int specials, boolean animate, int source) {
        for (int cell = findBitLow(cells, 0); cell != -1; cell++, cell = findBitLow(cells, cell)) {
            tiles[cell] = -1;
        }
        int special = -1;
        // Special tiles are placed in the top row, else in the second one.
        for (; specials > 0 && cells > 0L; specials--) {
            long candidates = cells & (0x7fL & ~cellMasks[6]);
            if (candidates == 0L) {
                candidates = cells & (0x3f80L & ~cellMasks[6]);
            }
            special = findBitLow(candidates, randomInt(findBitHigh(candidates) + 1));
            cells &= ~(1L << special);
            long avoid = pairedLetterMask(tiles, special);
            tiles[special] = randomLetter(true, avoid);
            cellMasks[6] |= 1L << special;
        }
        int next = 0;
        for (int column = 0; column < 7; column++) {
            for (int row = 0; row < 8; row++) {
                int cell = row * 7 + column;
                if ((1L << cell & cells) != 0L) {
                    long avoid = pairedLetterMask(tiles, cell);
                    if (source == 0) {
                        tiles[cell] = 10 + labels[165].toUpperCase().charAt(next++) - 65;
                    } else if (source == 1) {
                        tiles[cell] = 10 + labels[164].toUpperCase().charAt(next++) - 65;
                    } else if (source == 2) {
                        tiles[cell] = 10 + labels[168].toUpperCase().charAt(next++) - 65;
                    } else {
                        tiles[cell] = randomLetter(false, avoid);
                    }
                    cellLevels[cell] = 1;
                }
            }
        }
        if (countBits(cellMasks[2]) + countBits(cellMasks[3]) + countBits(cellMasks[4]) + countBits(cellMasks[5]) >= 2) {
            queueTip(4);
        }
        if (special != -1) {
            queueTip(6);
        }
    }

    static long pairedLetterMask(int[] letters, int cell) {
        long mask = 0L;
        int column = cell % 7;
        int row = cell / 7;
        for (int r = 0; r < 8; r++) {
            if (column != 0) {
                int left = r * 7 + column - 1;
                for (int k = 0; k < pairFirst.length; k++) {
                    if (letters[left] == pairFirst[k]) {
                        mask |= 1L << pairSecond[k];
                    }
                    if (letters[left] == pairSecond[k]) {
                        mask |= 1L << pairFirst[k];
                    }
                }
            }
            if (column != 6) {
                int right = r * 7 + column + 1;
                for (int k = 0; k < pairSecond.length; k++) {
                    if (letters[right] == pairSecond[k]) {
                        mask |= 1L << pairFirst[k];
                    }
                    if (letters[right] == pairFirst[k]) {
                        mask |= 1L << pairSecond[k];
                    }
                }
            }
            if (row != r) {
                int same = r * 7 + column;
                for (int k = 0; k < pairSecond.length; k++) {
                    if (letters[same] == pairFirst[k]) {
                        mask |= 1L << pairSecond[k];
                    }
                    if (letters[same] == pairSecond[k]) {
                        mask |= 1L << pairFirst[k];
                    }
                }
            }
        }
        return mask;
    }

    static void dropTiles() {
        for (int cell = 55; cell >= 0; cell--) {
            int distance = fallDistance[cell];
            if (distance > 0) {
                for (int step = 0; step < distance; step++) {
                    int from = cell + 7 * step;
                    long fromBit = 1L << from;
                    long belowBit = 1L << from + 7;
                    int fromTile = tiles[from];
                    int belowTile = tiles[from + 7];
                    tiles[from] = belowTile;
                    tiles[from + 7] = fromTile;
                    if (from < 49) {
                        cellValues[from + 7] += cellValues[from];
                        cellValues[from] = cellValues[from + 7] - cellValues[from];
                        cellValues[from + 7] -= cellValues[from];
                        fallDistance[from + 7] += fallDistance[from];
                        fallDistance[from] = fallDistance[from + 7] - fallDistance[from];
                        fallDistance[from + 7] -= fallDistance[from];
                        cellLevels[from + 7] += cellLevels[from];
                        cellLevels[from] = cellLevels[from + 7] - cellLevels[from];
                        cellLevels[from + 7] -= cellLevels[from];
                    }
                    for (int layer = 0; layer < 17; layer++) {
                        if (layer != 11) {
                            long swapped = 0L;
                            if ((cellMasks[layer] & fromBit) != 0L) {
                                swapped |= belowBit;
                            }
                            if ((cellMasks[layer] & belowBit) != 0L) {
                                swapped |= fromBit;
                            }
                            cellMasks[layer] &= ~(fromBit | belowBit);
                            cellMasks[layer] |= swapped;
                        }
                    }
                }
            }
        }
    }

    static int randomLetter(boolean forSpecial, long avoid) {
        int[] weights = letterWeights;
        int total = letterTotal;
        if (forSpecial) {
            total = specialWeightTotal;
            weights = specialWeights;
        }
        int roll = randomInt(total);
        int letter;
        for (letter = 0; letter < 26; letter++) {
            roll -= weights[letter];
            if (roll < 0) {
                break;
            }
        }
        letter += 10;
        if (letter == lastLetter) {
            return randomLetter(forSpecial, avoid);
        }
        if ((avoid & 1L << letter) != 0L) {
            letterWeights[letter - 10] += maxLetterWeight;
            letterTotal = 0;
            for (int k = 0; k < 26; k++) {
                letterWeights[k] = "\u0009\u0002\u0002\u0004\u000c\u0002\u0003\u0002\u0009\u0001\u0001\u0004\u0002\u0006\u0008\u0002\u0001\u0006\u0004\u0006\u0004\u0002\u0002\u0001\u0002\u0001"
                        .charAt(k);
                letterTotal += letterWeights[k];
            }
            return randomLetter(forSpecial, avoid);
        }
        letterWeights[letter - 10] = "\u0009\u0002\u0002\u0004\u000c\u0002\u0003\u0002\u0009\u0001\u0001\u0004\u0002\u0006\u0008\u0002\u0001\u0006\u0004\u0006\u0004\u0002\u0002\u0001\u0002\u0001"
                .charAt(letter - 10);
        lastLetter = letter;
        return letter;
    }

    static void setupSpecialWeights(int difficulty) {
        int removals = 16 - difficulty;
        int lowestIndex = 0;
        for (int k = 0; k < specialWeights.length; k++) {
            specialWeights[k] = "\u0009\u0002\u0002\u0004\u000c\u0002\u0003\u0002\u0009\u0001\u0001\u0004\u0002\u0006\u0008\u0002\u0001\u0006\u0004\u0006\u0004\u0002\u0002\u0001\u0002\u0001"
                    .charAt(k);
        }
        int lowest = specialWeights[0];
        // Clear the rarest letters so they never start a refill.
        for (int round = 0; round <= removals; round++) {
            for (int k = 0; k < specialWeights.length; k++) {
                if ((specialWeights[k] < lowest || specialWeights[lowestIndex] == 0) && specialWeights[k] != 0) {
                    lowestIndex = k;
                    lowest = specialWeights[k];
                }
            }
            specialWeights[lowestIndex] = 0;
        }
        specialWeightTotal = 0;
        for (int k = 0; k < letterWeights.length; k++) {
            specialWeightTotal += specialWeights[k];
        }
    }

    static void advanceSpecialTiles(long removed) {
        if (gameMode == 0) {
            long remaining = cellMasks[6] & ~removed;
            for (int cell = findBitLow(remaining, 0); cell != -1; cell = findBitLow(remaining, cell + 1)) {
                long below = 1L << cell + 7;
                if ((1L << cell & 0x55540000000000L) != 0L) {
                    gameOver = true;
                    clearSavedGame();
                    return;
                }
                if ((below & cellMasks[6]) == 0L && (below & removed) == 0L && cellLevels[cell + 7] == 1) {
                    cellMasks[10] |= below;
                    cellLevels[cell + 7] = 0;
                } else if (cellLevels[cell + 7] > 1) {
                    cellLevels[cell + 7]--;
                }
            }
        }
    }

    static void removeMarkedTiles() {
        for (int cell = findBitLow(cellMasks[10], 0); cell != -1; cell = findBitLow(cellMasks[10], cell + 1)) {
            long bit = 1L << cell;
            cellMasks[13] |= 1L << cell;
            cellMasks[11] |= 1L << cell;
            cellMasks[12] |= 1L << cell - 7;
            removedTiles[cell] = tiles[cell];
            for (int layer = 0; layer < 17; layer++) {
                if (inLayer(bit, layer)) {
                    removedLayers[layer] |= bit;
                }
            }
            selectionPulse = 0;
            tilesBurned = true;
        }
        cellMasks[10] = 0L;
    }

    static boolean warnSpecialTiles() {
        boolean awarded = false;
        for (int cell = findBitLow(cellMasks[6], 0); cell != -1; cell = findBitLow(cellMasks[6], cell + 1)) {
            int column = (cell + 7) % 7;
            int row = (cell + 7) / 7;
            if (row == 7 && column % 2 == 0 || row == 8 && column % 2 == 1) {
                if (queueTip(11)) {
                    awarded = true;
                }
            } else if ((row >= 3 && column % 2 == 0 || row >= 4 && column % 2 == 1) && queueTip(10)) {
                awarded = true;
            }
        }
        return awarded;
    }

	static int					   displayWidth;
	static int					   displayHeight;
	static boolean				   enabled			= true;
	private static int			   charTable[]		= new int[128];
	static int					   tableData[]		= new int[881];
	static Font					   font				= Font.getDefaultFont();
	static String				   captions[];
	static int					   status;
	static int					   offset			= 0;
	static int					   mode				= -1;
	static int					   subMode			= -1;
	static int					   boardOffset;
	static int					   menuState;
	static final int			   slots[]			= new int[6];
	static char					   buffer[]			= new char[40];
	static boolean				   locked			= false;
	static char					   code[]			= new char[5];
	static final int			   moveTable[]		= new int[540];
	static int					   moveCount;
	static long					   highlightMask	= 0L;
	static final int			   cellOrder[]		= new int[56];
	static int					   holeCounts[]		= new int[56];
	static boolean				   dirty			= false;
	static int					   totalScore		= 0;
	static int					   selected[]		= new int[9];
	static int					   progress;
	static boolean				   bonusFlag;
	static int					   turn;
	static long					   refillingMask;
	static boolean				   limited;
	static char					   longestWord[]	= new char[9];
	static char					   topWord[]		= new char[9];
	static char					   maxWord[]		= new char[9];
	static char					   lastWord[]		= new char[9];
	static int					   bestScore		= 0;
	static int					   bestLength		= 0;
	static int					   longestLength	= 0;
	static int					   longestScore		= 0;
	static int					   topScore			= 0;
	static int					   topLength		= 0;
	static int					   maxLength		= 0;
	static char					   targetWord[]		= new char[5];
	static int					   targetLength;
	static int					   targetBonus		= 0;
	static boolean				   targetHit		= false;
	static Image				   cellImage		= null;
	static Image				   cellOutline		= null;
	static Image				   cellShade		= null;
	static Image				   cellMark			= null;
	static Image				   greenCell		= null;
	static Image				   redCell			= null;
	static Image				   yellowCell		= null;
	static Image				   cellFrame		= null;
	static Image				   cellEdge			= null;
	static Image				   cellGlow			= null;
	static Image				   brightGreenCell	= null;
	static int					   cellWidth		= 0;
	static int					   cellHeight		= 0;
	static int					   columns			= 0;
	static int					   columnShift		= 0;
	static Image				   leftSideImage	= null;
	static Graphics				   leftSideGraphics;
	static Image				   topBarImage		= null;
	static Graphics				   topBarGraphics;
	static Image				   rightSideImage	= null;
	static Graphics				   rightSideGraphics;
	static Image				   bottomPanelImage	= null;
	static Graphics				   bottomPanelGraphics;
	static Image				   swatchImage		= null;
	static Image				   bottomBarImage	= null;
	static Graphics				   bottomBarGraphics;
	static Image				   smallPanel		= null;
	static Image				   messagePanel		= null;
	static Image				   wordPanel		= null;
	static Image				   upperBackdrop	= null;
	static Image				   lowerBackdrop	= null;
	static Image				   dialogImage		= null;
	static long					   pendingPieces	= 0L;
	static Image				   columnImages[]	= new Image[7];
	static Graphics				   columnGraphics[]	= new Graphics[7];
	static int					   firstLayer		= 1;
	static int					   secondLayer		= 2;
	static int					   dialogWidth		= 0;
	static int					   dialogHeight		= 0;
	static int					   dialogRight		= 0;
	static int					   dialogBottom		= 0;
	static boolean				   imagesReady		= false;
	static int					   wordPanelWidth	= 0;
	static boolean				   boardChanged		= false;
	static boolean				   showScore;
	static int					   scoreTimer		= 0;
	static int					   linkAnimFrame		= 0;
	static int					   popupState		= 0;
	static int					   iconX			= 0;
	static int					   iconY			= 0;
	static long					   startTime		= 0L;
	static int					   sceneIndex		= -1;
	static Image				   icons[]			= new Image[3];
	static Image				   buttons[]		= new Image[4];

	static boolean endTurn(boolean applyLimit, boolean flag)
	{
		int limit = 0;
		long bonusMask = 0L;
		cellMasks[10] = 0L;
		long mask;
		if (applyLimit)
		{
			limit = getRemainingLimit();
			turn++;
			pendingFinish = true;
			advanceSpecialTiles(0L);
			mask = fullBoardMask & ~cellMasks[6];
		}
		else
		{
			markedMask = cellMasks[6];
			cellMasks[6] = 0L;
			pendingFinish = false;
			mask = fullBoardMask;
		}
		refillTiles(mask, limit, false, 3);
		refillingMask = mask;
		bonusMask = cellMasks[2] | cellMasks[3] | cellMasks[4] | cellMasks[5];
		cellMasks[2] = 0L;
		cellMasks[3] = 0L;
		cellMasks[4] = 0L;
		cellMasks[5] = 0L;
		cellMasks[0] = fullBoardMask;
		resetCellBits(16);
		if (gameMode == 1)
			resetFireClock();
		return true;
	}

	static int getRemainingLimit()
	{
		int remaining = 10 - countBits(cellMasks[6]);
		if (remaining > 0 && remaining > turn + 1)
			remaining = turn + 1;
		return remaining;
	}

	static int scoreMove(int moveIndex, boolean apply)
	{
		int letterSum		= 0;
		int length			= copyChainLetters(chainLetters, moveIndex);
		int base			= moveIndex * 9;
		long moveMask		= 0L;
		boolean matchesTarget = true;
		for (int i = 0; i < length; i++)
		{
			int cell = chains[base + i + 1];
			moveMask |= 1L << cell;
			letterSum += "\u0001\u0003\u0003\u0002\u0001\u0004\u0002\u0004\u0001\u0008\u0005\u0001\u0003\u0001\u0001\u0003\n\u0001\u0001\u0001\u0001\u0004\u0004\u0008\u0004\n"
					.charAt(tiles[cell] - 10);
			if (level < 3 || length != targetLength || i >= targetLength || targetWord[i] != symbolAt(cell))
				matchesTarget = false;
		}
		if (matchesTarget)
			bonusWordMatched = true;
		int count2 = countBits(cellMasks[2] & moveMask);
		int count4 = countBits(cellMasks[3] & moveMask);
		int count7 = countBits(cellMasks[4] & moveMask);
		int count10 = countBits(cellMasks[5] & moveMask);
		int points = (letterSum + level) * (length + count2 * 2 + count4 * 4 + count7 * 7 + count10 * 10) * 10;
		if (matchesTarget)
			points += 1000 * bonusCount;
		if (apply)
		{
			if (matchesTarget)
				nextBonusWord();
			if (bestScore <= points)
			{
				bestScore	= points;
				bestLength	= length;
				mapDigits(chainLetters, bestWord, length);
			}
			if (longestLength <= length && points > longestScore)
			{
				longestLength = length;
				mapDigits(chainLetters, longestWord, length);
			}
			if (topScore <= points)
			{
				topScore	= points;
				topLength	= length;
				mapDigits(chainLetters, topWord, length);
			}
			if (maxLength <= length)
			{
				maxLength = length;
				mapDigits(chainLetters, maxWord, length);
			}
			if (gameState != 7)
			{
				score		+= points;
				totalScore	+= points;
				specialCountdown--;
			}
			// place the score popup halfway between the first and the last cell of the move
			int first = findBitLow(moveMask, 0);
			int firstColumn = first % 7;
			int firstRow = first / 7;
			int firstX = 15 + firstColumn * cellWidth;
			int firstY = 15 + firstRow * cellHeight;
			if (firstColumn % 2 == 0)
				firstY += offsetY;
			int last = findBitHigh(moveMask);
			int lastColumn = last % 7;
			int lastRow = last / 7;
			int lastX = 15 + lastColumn * cellWidth;
			int lastY = 15 + lastRow * cellHeight;
			if (lastColumn % 2 == 0)
				lastY += offsetY;
			int middleX;
			if (firstX < lastX)
				middleX = firstX + Math.abs(firstX - lastX) / 2;
			else
				middleX = firstX - Math.abs(firstX - lastX) / 2;
			int middleY;
			if (firstY < lastY)
				middleY = firstY + Math.abs(firstY - lastY) / 2;
			else
				middleY = firstY - Math.abs(firstY - lastY) / 2;
			spawnScorePopup(middleX + cellWidth, middleY, points, 45);
			if ((moveMask & cellMasks[6]) == 0L)
				if (matchesTarget)
					progress += length;
				else
					progress += length - 5;
			mapDigits(chainLetters, lastWord, length);
			recordBestWord(lastWord, length, points);
		}
		return points;
	}

	static void countHoles(long mask)
	{
		for (int i = 0; i < fallDistance.length; i++)
			fallDistance[i] = 0;
		for (int cell = 0; cell < 56; cell++)
		{
			long cellBit = 1L << cell;
			// even columns have no cell in the last row
			if ((cellBit & 0xaa000000000000L) == 0L && (mask & cellBit) != 0L && cell >= 7)
				for (int above = cell - 7; above >= 0; above -= 7)
				{
					long aboveBit = 1L << above;
					if ((mask & aboveBit) == 0L)
						fallDistance[above]++;
				}
		}
	}

	static void showLongWordMessage(int wordLength)
	{
		if (wordLength >= 5)
		{
			wordLength -= 5;
			showMessage("\u00a0\u00a1\u00a2\u00a3".charAt(Math.min(wordLength, "\u00a0\u00a1\u00a2\u00a3".length() - 1)), 1, 15, true, 0);
		}
	}

	static boolean hasMatch(int letterKey)
	{
		int keyLetterCount = getKeyLetters(letterKey, keyLetterBuffer);
		int move;
		int base;
		if (keyLetterCount != -1)
		{
			long letterMask = parseBase36Mask(keyLetterBuffer, keyLetterCount);
			long cells = 0L;
			for (int cell = 0; cell < 56; cell++)
				if ((1L << cell & 0xaa000000000000L) == 0L && (letterMask & 1L << tiles[cell]) != 0L)
					cells |= 1L << cell;
			if (chainCount == 0)
			{
				if (cells != 0L)
					return true;
				return false;
			}
			for (move = 0; move < chainCount; move++)
			{
				base		   = move * 9;
				int length	   = chains[base];
				long used	   = 0L;
				for (int i = 0; i < length; i++)
					used |= 1L << chains[base + i + 1];
				if ((neighbourMask(chains[base + length]) & ~used & cells) != 0L)
					return true;
			}
		}
		return false;
	}

	static void createGameImages()
	{
		offsetX		= 7;
		offsetY	= 5;
		cellWidth	= 14;
		cellHeight	= 11;
		cellImage		= createPanel(bufferGraphics, cellImage, cellWidth, cellHeight, "\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002", 12098659, 0);
		cellOutline		= createPanel(bufferGraphics, cellOutline, cellWidth, cellHeight, "\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0003", -1, 0);
		cellShade		= createPanel(bufferGraphics, cellShade, cellWidth, cellHeight, "\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0004", -1, 0);
		cellMark		= createPanel(bufferGraphics, cellMark, cellWidth, cellHeight, "\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0005", -1, 0);
		greenCell		= createPanel(bufferGraphics, greenCell, cellWidth, cellHeight, "\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002", 771083, 0);
		redCell			= createPanel(bufferGraphics, redCell, cellWidth, cellHeight, "\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002", 15363914, 0);
		buildHud(bufferGraphics, cellWidth, cellHeight);
		yellowCell		= createPanel(bufferGraphics, yellowCell, cellWidth, cellHeight, "\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002", 16439419, 0);
		cellFrame		= createPanel(bufferGraphics, cellFrame, cellWidth, cellHeight, "\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0006", -1, 0);
		cellEdge		= createPanel(bufferGraphics, cellEdge, cellWidth, cellHeight, "\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0007", -1, 0);
		cellGlow		= createPanel(bufferGraphics, cellGlow, cellWidth, cellHeight, "\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0008", -1, 0);
		brightGreenCell	= createPanel(bufferGraphics, brightGreenCell, cellWidth, cellHeight, "\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002", 1371412, 0);
		drawBackdrops(bufferGraphics);
		smallPanel = createPanel(bufferGraphics, smallPanel, 19, 10, "\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002", 7092234, 0);
		int messageWidth = screenWidth - 42;
		messagePanel = createPanel(bufferGraphics, messagePanel, messageWidth, imageHeight(134), "\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002", 7092234, 1);
		wordPanelWidth = imageWidth(208) + 2 * imageWidth(179);
		wordPanel = createBorderedPanel(bufferGraphics, wordPanel, wordPanelWidth, 10, "\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002", 1378816, 0, false);
		dialogWidth = imageWidth(295) * 2 + imageWidth(145);
		dialogHeight = imageHeight(295);
		dialogRight = dialogWidth;
		dialogBottom = dialogHeight + 0;
		dialogImage = createPanel(bufferGraphics, dialogImage, dialogWidth, dialogHeight, "\u0002\u0002\u0002\u0002\n\u0002\u0002\u0002\u0002", -1, 2);
		resetLayout();
		// even columns hold 7 cells, odd columns 8
		for (int column = 0; column < 7; column++)
			if (column % 2 == 0)
			{
				columnImages[column]	= Image.createImage(14, 77);
				columnGraphics[column]	= columnImages[column].getGraphics();
			}
			else
			{
				columnImages[column]	= Image.createImage(14, 88);
				columnGraphics[column]	= columnImages[column].getGraphics();
			}
		targetX = 0 + mascotBodyImages[1].getWidth() + 1;
		targetY = screenHeight - 20 - (mascotBodyImages[2].getHeight() + mascotFaceImages[0].getHeight()) / 2;
		imagesReady = true;
	}

	static void drawBackdrops(Graphics graphics)
	{
		int x = 0;
		int tileWidth = imageWidth(88);
		upperBackdrop = Image.createImage(screenWidth, imageHeight(88));
		Graphics upperGraphics = upperBackdrop.getGraphics();
		for (int tile = 0; tile < screenWidth / tileWidth; tile++)
		{
			drawSpriteAt(upperGraphics, 88, x, 0, 20);
			x += tileWidth;
		}
		x = 0;
		tileWidth = imageWidth(224);
		lowerBackdrop = Image.createImage(screenWidth, imageHeight(224));
		Graphics lowerGraphics = lowerBackdrop.getGraphics();
		for (int tile = 0; tile < screenWidth / tileWidth; tile++)
		{
			drawSpriteAt(lowerGraphics, 224, x, 0, 20);
			x += tileWidth;
		}
	}

	static void resetLayout()
	{
	}

	static void initLayout()
	{
	}

	static Image createPanel(Graphics graphics, Image image, int width, int height, String tileString, int color, int mode)
	{
		return createBorderedPanel(graphics, image, width, height, tileString, color, mode, true);
	}

	static Image createBorderedPanel(Graphics graphics, Image image, int width, int height,
                                     String tileString, int color, int mode, boolean drawTopEdge) {
		Image frameImage = Image.createImage(width, height);
		Graphics g = frameImage.getGraphics();

		if (color != -1) {
			g.setColor(color);
			g.fillRect(0, 0, width, height);
		}

		int tlW = 0, trW = 0, blW = 0, brW = 0;
		int tlH = 0, trH = 0, blH = 0, brH = 0;

		if (mode == 0) {
			tlW = imageWidth(tileString.charAt(6));
			trW = imageWidth(tileString.charAt(7));
			blW = imageWidth(tileString.charAt(4));
			brW = imageWidth(tileString.charAt(5));
			tlH = imageHeight(tileString.charAt(6));
			trH = imageHeight(tileString.charAt(7));
			blH = imageHeight(tileString.charAt(4));
			brH = imageHeight(tileString.charAt(5));
			imageWidth(tileString.charAt(2));
			imageWidth(tileString.charAt(3));
			imageHeight(tileString.charAt(0));
			imageHeight(tileString.charAt(1));
		}

		int middleWidth = width - (tlW + trW);

		int topStride = imageWidth(tileString.charAt(2));
		int bottomStride = imageWidth(tileString.charAt(3));
		int leftStride = imageHeight(tileString.charAt(0));
		int rightStride = imageHeight(tileString.charAt(1));

		int topCount = middleWidth / topStride;
		int bottomCount = (width - (blW + brW)) / bottomStride;
		int leftCount = (height - (tlH + blH)) / leftStride;
		int rightCount = (height - (trH + brH)) / rightStride;

		int ox = 0, oy = 0;

		if (mode == 0) {
			drawSpriteAt(g, tileString.charAt(6), ox, oy, 20);
			drawSpriteAt(g, tileString.charAt(7), ox + width, oy, 24);
			drawSpriteAt(g, tileString.charAt(4), ox, oy + height, 36);
			drawSpriteAt(g, tileString.charAt(5), ox + width, oy + height, 40);
		}

		if (drawTopEdge) {
			int x = tlW;
			for (int i = 0; i < topCount; i++) {
				drawSpriteAt(g, tileString.charAt(2), x, oy, 20);
				x += topStride;
			}
		}

		int x = blW;
		for (int i = 0; i < bottomCount; i++) {
			drawSpriteAt(g, tileString.charAt(3), x, oy + height, 36);
			x += bottomStride;
		}

		ox = 0; oy = tlH;
		for (int i = 0; i < leftCount; i++) {
			drawSpriteAt(g, tileString.charAt(0), ox, oy, 20);
			oy += leftStride;
		}

		ox = 0; oy = trH;
		for (int i = 0; i < rightCount; i++) {
			drawSpriteAt(g, tileString.charAt(1), width, oy, 24);
			oy += rightStride;
		}

		if (mode == 2) {
			ox = imageWidth(tileString.charAt(0));
			oy = imageHeight(tileString.charAt(2));
			int bottomInset = imageHeight(tileString.charAt(3));
			int fillStride = imageHeight(tileString.charAt(4));
			int fillCount = (height - (bottomInset + oy)) / fillStride;
			for (int i = 0; i < fillCount; i++) {
				drawSpriteAt(g, tileString.charAt(4), ox, oy, 20);
				oy += fillStride;
			}
		} else if (color == -1) {
			ox = imageWidth(tileString.charAt(0));
			oy = imageHeight(tileString.charAt(2));
			g.setClip(ox, oy, width - 2 * ox, height - 2 * oy);
			drawSpriteAt(g, tileString.charAt(8), width / 2, height / 2, 3);
		}

		return frameImage;
	}


	static void buildHud(Graphics graphics, int cellW, int cellH)
	{
		int x = 0;
		int topWidth = 7 * cellW + 2 * imageWidth(283) - 2 * imageWidth(102);
		topBarImage	   = Image.createImage(topWidth, imageHeight(67));
		topBarGraphics = topBarImage.getGraphics();
		int tileWidth = imageWidth(67);
		int tileCount = topWidth / tileWidth;
		for (int tile = 0; tile < tileCount; tile++)
		{
			drawSpriteAt(topBarGraphics, 67, x, 0, 20);
			x += tileWidth;
		}
		int panelWidth	= 7 * cellW + 2 * imageWidth(283);
		int panelHeight	= imageHeight(254);
		bottomPanelImage	= Image.createImage(panelWidth, panelHeight);
		bottomPanelGraphics	= bottomPanelImage.getGraphics();
		bottomPanelGraphics.setColor(0);
		bottomPanelGraphics.fillRect(0, 0, panelWidth, panelHeight);
		int edgeX = imageWidth(254);
		int edgeStride = imageWidth(68);
		int edgeCount = (panelWidth - 2 * imageWidth(254)) / edgeStride;
		for (int tile = 0; tile < edgeCount; tile++)
		{
			drawSpriteAt(bottomPanelGraphics, 68, edgeX, panelHeight, 36);
			edgeX += edgeStride;
		}
		int swatchY = panelHeight - imageHeight(68);
		swatchImage = createPanel(graphics, swatchImage, cellW, offsetY + 0, "\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002", 7882525, 0);
		drawImage(bottomPanelGraphics, swatchImage, imageWidth(284), swatchY, 36);
		int swatchX = imageWidth(284) + swatchImage.getWidth() + cellW;
		swatchImage = createPanel(graphics, swatchImage, cellW, offsetY + 0, "\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002", 4472603, 0);
		drawImage(bottomPanelGraphics, swatchImage, swatchX, swatchY, 36);
		swatchX += swatchImage.getWidth() + cellW;
		swatchImage = createPanel(graphics, swatchImage, cellW, offsetY + 0, "\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002", 7356692, 0);
		drawImage(bottomPanelGraphics, swatchImage, swatchX, swatchY, 36);
		swatchX += swatchImage.getWidth() + cellW;
		swatchImage = createPanel(graphics, swatchImage, cellW, offsetY + 0, "\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002", 6506793, 0);
		drawImage(bottomPanelGraphics, swatchImage, swatchX, swatchY, 36);
		int cornerX = imageWidth(254) + edgeCount * edgeStride;
		drawSpriteAt(bottomPanelGraphics, 255, cornerX, 0, 20);
		drawSpriteAt(bottomPanelGraphics, 254, 0, 0, 20);
		int barWidth = 7 * cellW + 2 * imageWidth(283) - 2 * imageWidth(254);
		bottomBarImage	  = Image.createImage(barWidth, imageHeight(68));
		bottomBarGraphics = bottomBarImage.getGraphics();
		int barX = 0;
		int barStride = imageWidth(68);
		int barCount = barWidth / barStride;
		for (int tile = 0; tile < barCount; tile++)
		{
			drawSpriteAt(bottomBarGraphics, 68, barX, 0, 20);
			barX += barStride;
		}
		int sideWidth = imageWidth(284);
		int sideHeight = 8 * cellH - bottomPanelImage.getHeight() - topBarImage.getHeight();
		leftSideImage	  = Image.createImage(sideWidth, sideHeight);
		leftSideGraphics  = leftSideImage.getGraphics();
		rightSideImage	  = Image.createImage(sideWidth, sideHeight);
		rightSideGraphics = rightSideImage.getGraphics();
		int sideStride = imageHeight(284);
		int sideCount = sideHeight / sideStride;
		int sideY = 0;
		for (int tile = 0; tile < sideCount; tile++)
		{
			drawSpriteAt(leftSideGraphics, 283, 0, sideY, 20);
			drawSpriteAt(rightSideGraphics, 284, 0, sideY, 20);
			sideY += sideStride;
		}
	}

	static final void paintFrame(Graphics graphics)
	{
		if (Game.canPaint)
			try
			{
				if (currentMenu == -1)
				{
					if (imagesReady)
						paintGame(graphics);
				}
				else
					drawScene(graphics);
			}
			catch (Exception exception)
			{
			}
	}

	static void paintGame(Graphics graphics)
	{
		graphics.setClip(0, 0, canvasWidth, canvasHeight);
		graphics.setColor(0);
		graphics.fillRect(0, 0, canvasWidth, canvasHeight);
		if (dirtyCells != 0L)
		{
			paintPieces(dirtyCells);
			dirtyCells = 0L;
		}
		if (gameState == 4)
		{
			drawSidePanel(graphics, 15, 15);
			paintBoard(graphics, stateTicks, 15, 15, fallDistance, firstLayer, true);
			paintBoard(graphics, stateTicks, 15, 15, fallDistance, secondLayer, false);
			drawBoardFrame(graphics, 15, 15, true, true);
			if (boardChanged)
				boardChanged = false;
			if (gameState != 6)
				drawSelector(graphics);
		}
		else
		{
			drawSidePanel(graphics, 15, 15);
			paintGrid(graphics, 15, 15);
			if (gameState != 6)
				drawSelector(graphics);
			if (chainCount > 0 && selectedMask != 0L)
				drawCellLinks(graphics, 15, 15, linkAnimFrame);
			drawCurrentWord(graphics);
			drawScrollArrows(graphics);
		}
		drawBonusWord(graphics);
		if (tutorialWaitTicks > 30)
			drawLabel(graphics);
		drawProgressBar(graphics);
		if (gameMode == 1)
			drawFireClock(graphics);
		paintStatusBar(graphics);
		paintScore(graphics);
		drawMascot(graphics, 0, screenHeight - 20);
		paintParticles(graphics);
		drawScorePopups(graphics);
		if (gameState == 2 || gameOverPhase == 3 && levelScreenTimer >= 0)
			drawLevelSummary(graphics, levelScreenPresses);
		if (messageTimeLeft > 0 || (messageShown && gameState != 4 && popupState == 0))
			drawMessagePanel(graphics);
	}

	static int screenWidth;
	static int screenHeight;

	static boolean paused2 = false;



	static String[] hints;
	static int currentColumn;
	static final int[] highScores = new int[6];

	static char[] charBuffer2 = new char[40];
	static StringBuffer inputBuffer = new StringBuffer(16);
	static char[] charBuffer22 = new char[5];

	static final int[] cells = new int[540];
	static StringBuffer messageBuffer = new StringBuffer(60);
	static int[][] candidateCells = new int[60][8];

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
	static int offsetX = 0;
	static int offsetY = 0;

	// =========================================================================
	// Graphics
	// =========================================================================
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
	static int barX = 0;
	static int barY = 0;
	static int layerAlpha = 0;
	static int bonusArrowFrame = 0;
	static int bonusArrowTimer = 0;

	static boolean messageShown;
	static int talkTimer = 0;
	static int mascotAnimation = -1;
	static int mascotFrame = 0;
	static int mascotTicks = 0;

	static int flashPhase = 0;

	static int previousChain = -1;

	static int txt2 = 0;
	static int ww2 = 0;
	static int scrollSpeed = 0;
	static int wordClipX = 0;
	static int wordClipWidth = 0;
	static int selectorFrame = 0;
	static int bitIndex = 0;
	static boolean changed = false;
	static int actionDelay = -1;
	static int busy2 = 0;

	static Image[] mascotBodyImages = new Image[3];
	static Image[] mascotFaceImages = new Image[4];

	static void drawSelector(final Graphics g) {
		// Grid cell selector

		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();

		int col = Math.abs(cursorCell) % 7;
		int row = Math.abs(cursorCell) / 7;

		int x = 15 + col * cellWidth + offsetX;
		int y = 15 + row * cellHeight + offsetY;

		if (col % 2 == 0) {
			y += offsetY;
		}
		if (cursorHidden) {
			y += offsetY;
		}
		int f = selectorFrame;

		if ((cellMasks[8] & (1L << cursorCell)) != 0L) {
			if (f >= 2) {
				f = 4 - f;
			}
			f = Math.min(f, 2);
		} else {
			if (f >= 4) {
				f = 8 - f;
			}
		}
		g.setClip(0, 0, screenWidth, screenHeight);

		if ((cellMasks[8] & (1L << cursorCell)) != 0L && !cursorHidden) {
			drawSpriteAt(g, "\u001c\u001c\u001c".charAt(f), x, y, Graphics.HCENTER | Graphics.VCENTER);
		} else {
			drawSpriteAt(g, "\u0019\u0019\u0019\u0019\u0019".charAt(f), x, y, Graphics.HCENTER | Graphics.VCENTER);
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}

	static void drawSidePanel(final Graphics g, int x, int y) {
		g.setClip(0, 0, screenWidth, screenHeight);

		int dx = 0;
		int dy = 0;
		paintSidePanels(g, 15 - leftSideImage.getWidth(), 15 - topBarImage.getHeight());
		drawFrameEdges(g, false, true);

		int py = screenHeight - dy;
		drawImage(g, messagePanel, 64, py, Graphics.BOTTOM | Graphics.HCENTER);
		py -= messagePanel.getHeight() + dy;

		int backdropHeight = lowerBackdrop.getHeight() + dy;
		py -= backdropHeight - 1;
		drawImage(g, wordPanel, screenWidth - 1, py, Graphics.BOTTOM | Graphics.RIGHT);
		py -= wordPanel.getHeight();

		py += dy;

		drawSpriteAt(g, 21, 0, py + dy - 2, Graphics.TOP | Graphics.LEFT);

		py -= upperBackdrop.getHeight();
		py += dy;

		drawSpriteAt(g, 75, 0, py, Graphics.BOTTOM | Graphics.LEFT);

		drawSpriteAt(g, 74, screenWidth + dx, py, Graphics.BOTTOM | Graphics.RIGHT);
		drawBoardFrame(g, x, y, true, false);

		int ty = y - imageHeight(67);

		drawSpriteAt(g, 72, 0, ty, Graphics.TOP | Graphics.LEFT);
		drawSpriteAt(g, 73, screenWidth + dx, ty, Graphics.TOP | Graphics.RIGHT);

		int w2 = drawBottomBar(g, 0, 0);
		w2 += dy;

		drawImage(g, dialogImage, 0, 0, Graphics.TOP | Graphics.LEFT);

	}

	static void drawFrameEdges(final Graphics g, boolean flag, boolean showArrows) {

		if (showArrows) {
			drawImage(g, smallPanel, 1, screenHeight - 0 - smallPanel.getHeight(), Graphics.TOP | Graphics.LEFT);
			drawImage(g, smallPanel, screenWidth - 1 - smallPanel.getWidth(),
					screenHeight - 0 - smallPanel.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	static int drawBottomBar(final Graphics g, int w2, int dy) {

		// Bottom bar panel
		final int clipX = g.getClipX();
		final int clipY = g.getClipY();
		final int clipW = g.getClipWidth();
		final int clipH = g.getClipHeight();

		int x = screenWidth - backgroundIndex;
		x = screenWidth - w2 - x;
		int y = dy;

		int w = fireTimer;

		g.setClip(x, y, screenWidth - backgroundIndex, w);

		g.setColor(0x150A00);
		g.fillRect(x, y, screenWidth - backgroundIndex, w);
		drawImage(g, lowerBackdrop, x, y, Graphics.TOP | Graphics.LEFT);
		y += lowerBackdrop.getHeight();
		drawSpriteAt(g, 181, screenWidth, y, Graphics.TOP | Graphics.RIGHT);

		y += imageHeight(181);

		g.setClip(clipX, clipY, clipW, clipH);
		return y;
	}

	static void drawBoardFrame(final Graphics g, int dx, int dy, boolean withBottomPanel, boolean collapsed) {
		g.setClip(0, 0, screenWidth, screenHeight);

		int x = dx - leftSideImage.getWidth();
		int y = dy - topBarImage.getHeight();

		drawSpriteAt(g, 102, x, y, Graphics.TOP | Graphics.LEFT);
		x += imageWidth(102);
		if (!collapsed) {
			drawImage(g, topBarImage, x, y, Graphics.TOP | Graphics.LEFT);
		}

		drawSpriteAt(g, 103, x + topBarImage.getWidth(), y, Graphics.TOP | Graphics.LEFT);
		if (!collapsed) {

			// Row 2
			x = dx;
			y += imageHeight(102);
			drawImage(g, leftSideImage, x, y, Graphics.TOP | Graphics.RIGHT);
			drawImage(g, rightSideImage, x + 7 * cellWidth, y, Graphics.TOP | Graphics.LEFT);

			// Row 3
			x = dx - leftSideImage.getWidth();
			y = dy + 8 * cellHeight;
			y += topBarImage.getHeight();
			if (withBottomPanel) {
				drawImage(g, bottomPanelImage, x, y, Graphics.BOTTOM | Graphics.LEFT);
			} else {
				drawSpriteAt(g, 254, x, y, Graphics.BOTTOM | Graphics.LEFT);
				x += imageWidth(254);
				drawImage(g, bottomBarImage, x, y, Graphics.BOTTOM | Graphics.LEFT);
				drawSpriteAt(g, 255, x + bottomBarImage.getWidth(), y, Graphics.BOTTOM | Graphics.LEFT);
			}
		}
	}

	static void drawMascot(final Graphics g, int x, int y) {
		g.setClip(0, 0, screenWidth, screenHeight);

		final int idx = 2 * mascotFrame;
		final int offsetIndex = 3 * idx;
		int f = mascotFrame;

		short x2 = 0;
		short y2 = 0;
		short x3 = 0;
		short y3 = 0;
		short x4 = 0;
		short y4 = 0;
		char faceSprite = 0;

		if (messageShown && gameState != 4 && particleCount == 0 && talkTimer > 0 && mascotAnimation != 0 && mascotAnimation != 4) {
			faceSprite = "\u007b\u007c\u0078".charAt(randomInt(3));
		} else {
			switch (mascotAnimation) {
			case 0:
				x2 = (short) "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000".charAt(offsetIndex + 2 * 0 + 0);
				y2 = (short) "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000".charAt(offsetIndex + 2 * 0 + 1);
				x3 = (short) "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000".charAt(offsetIndex + 2 * 1 + 0);
				y3 = (short) "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000".charAt(offsetIndex + 2 * 1 + 1);
				x4 = (short) "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000".charAt(offsetIndex + 2 * 2 + 0);
				y4 = (short) "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000".charAt(offsetIndex + 2 * 2 + 1);

				faceSprite = "\uFFFF\uFFFF\uFFFF\uFFFF".charAt(f);
				break;
			case 1:
				f = f < 3 ? f : 6 - f;
				faceSprite = "\u00af\u00af\u00af\u00af\u00af\u00af".charAt(f);

				x4 = (short) "\u0000\u0000\u0000\u0000\u0000\u0000".charAt(f);
				break;
			case 2:
				faceSprite = (char) 0x00af;
				x4 = 2;
				break;
			case 4:
				x2 = (short) "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000".charAt(offsetIndex + 2 * 0 + 0);
				y2 = (short) "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000".charAt(offsetIndex + 2 * 0 + 1);
				x3 = (short) "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000".charAt(offsetIndex + 2 * 1 + 0);
				y3 = (short) "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000".charAt(offsetIndex + 2 * 1 + 1);
				x4 = (short) "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000".charAt(offsetIndex + 2 * 2 + 0);
				y4 = (short) "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000".charAt(offsetIndex + 2 * 2 + 1);
				break;
			case 5:
				faceSprite = 0x0078;
				break;
			case 6:
				faceSprite = 0x010c;
				break;
			default:
				faceSprite = (char) 0x0078;
				break;
			}
		}

		drawImage(g, mascotBodyImages[1], x + x2, y + y3, Graphics.BOTTOM | Graphics.LEFT);

		drawImage(g, mascotBodyImages[0], x + 2 + x3, y - 5 + y2, Graphics.BOTTOM | Graphics.RIGHT);

		x += mascotBodyImages[1].getWidth();
		drawImage(g, mascotBodyImages[2], x, y, Graphics.BOTTOM | Graphics.LEFT);
		x -= 9;
		y -= mascotBodyImages[2].getHeight();

		x += x4;
		y += y4;
		if (mascotAnimation != 0 && mascotAnimation != 4) {
			drawSpriteAt(g, faceSprite, x, y, Graphics.BOTTOM | Graphics.LEFT);
			if (mascotAnimation == 2 && mascotTicks == 0) {
				x += 2;
				y -= 16;
				drawSpriteAt(g, 123, x, y, Graphics.BOTTOM | Graphics.LEFT);
				drawSpriteAt(g, 124, x + 8, y, Graphics.BOTTOM | Graphics.LEFT);
			} else if (mascotAnimation == 5 && mascotTicks == 0) {
				x += 7;
				y -= 16;
				drawSpriteAt(g, 123, x, y, Graphics.BOTTOM | Graphics.LEFT);
			}
		} else {
			drawImage(g, mascotFaceImages[f], x, y, Graphics.BOTTOM | Graphics.LEFT);
		}
	}

	static void drawCurrentWord(final Graphics g) {

		int chainIndex = selectedChain;
		int bonus = cursorHold;
		int y = 0;

		if (previousChain != -1) {
			chainIndex = previousChain;
			bonus = previousChainScore;
		}

		chainIndex = Math.max(0, chainIndex);
		y = screenHeight - 21;
		g.setClip(0, 0, screenWidth, screenHeight);

		g.setColor(0x150A00);
		g.fillRect(37, y, 75, getFontHeight(2));

		int w = 0;
		int x = 74;
		char c = 0;

		if (inputMode != 1 && (int) selectionStack[0] <= 2 && (int) selectionStack[0] > 0 && chainCount > 1) {
			c = (char) 0x002a;
		}

		boolean hasFoundWords = false;
		for (int i = 0; i < foundWordList.length(); i++) {
			hasFoundWords = true;
		}

		final boolean typing = inputMode == 1 && (int) selectionStack[0] >= 1;

		final boolean starsVisible = c != 0 && stateTicks % 6 >= 2;

		if (selectedMask != 0L || (selectedMask == 0L && chainCount == 1) || starsVisible || typing) {

			final int idx = chainIndex * 9;
			int shownLetterCount = (int) selectionStack[0];
			int chainWordWidth = 0;

			// width stack
			for (int i = 0; i < shownLetterCount; i++) {
				char p = 0x0000;
				if (c != 0) {
					p = 0x002a;
				} else {
					if (!hasFoundWords) {
						p = symbolAt(chains[idx + 1 + i]);
					} else {

						p = digitChar(chainWords[chainIndex][i]);
					}
				}
				int ww = getCharWidth(p, 2, true);
				chainWordWidth += ww;
			}

			if (hasFoundWords && bonus > 0) {
				w = getCharWidth(' ', 2, false);
				chainWordWidth += 2 * w;
				w = getCharWidth('+', 2, false);
				chainWordWidth += w;
				chainWordWidth += measureNumber(bonus, 2);
			}
			x -= chainWordWidth / 2;

			// draw
			if (scrollSpeed == 0) {
				wordTextX = x;
				textWidth = chainWordWidth;
			} else {
				x = wordTextX;
				g.setClip(wordClipX, y, wordClipWidth, getFontHeight(2));
			}

			for (int i = 0; i < shownLetterCount; i++) {
				char p = 0x0000;
				if (c != 0) {
					p = 0x002a;
				} else {
					if (!hasFoundWords) {
						p = symbolAt(chains[idx + 1 + i]);
					} else {

						p = digitChar(chainWords[chainIndex][i]);
					}
				}
				drawChar(g, p, x, y, 2, true);
				x += getCharWidth(p, 2, true);
			}
		}

		if (inputMode == 1 && letterTimer > 0 && stateTicks % 6 >= 2) {
			char p1 = typedLetters.charAt(0);

			drawChar(g, p1, x, y, 2, true);
			x += getCharWidth(p1, 2, true);
		}

		if (bonus > 0) {
			if (inputMode != 1 || letterTimer <= 0) {

				char p1 = ' ';
				x += 2 * getCharWidth(p1, 2, false);

				drawChar(g, '+', x, y, 2, false);
				w = getCharWidth('+', 2, false);
				x += w;

				drawNumber(g, bonus, x, y, 2);
			}
		}
	}

	static void drawScrollArrows(final Graphics g) {
		if ((foundWordList.length() >= 2 && (selectionStack[0] >= 3))) {

			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipW = g.getClipWidth();
			int clipH = g.getClipHeight();

			int w = imageWidth(239);
			int ssH = imageHeight(239) / 4;

			int x = 0;

			int y = screenHeight - 21 - 2;

			y += ssH / 2;

			x += screenWidth - 1 - layerAlpha;
			int dx = imageWidth(182);
			dx += 6;
			x += dx;
			wordClipX = x + w;

			int frame = flashPhase;

			frame = frame < 3 ? frame : 6 - frame;

			g.setClip(x, y, w, ssH);
			drawSpriteAt(g, 239, x, y - frame * ssH, Graphics.TOP | Graphics.LEFT);
			x = screenWidth - 1 - dx - w;

			wordClipWidth = x - wordClipX;

			g.setClip(x, y, w, ssH);
			drawSpriteAt(g, 240, x, y - frame * ssH, Graphics.TOP | Graphics.LEFT);

			g.setClip(clipX, clipY, clipW, clipH);
		}
	}

	static void drawBonusWord(final Graphics g) {
		if (level >= 3) {
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipW = g.getClipWidth();
			int clipH = g.getClipHeight();

			int h = getFontHeight(2);

			int textW = getCharsWidth(targetWord, 0, targetLength, 2, true);

			int x = 64 - textW / 2;
			int y = screenHeight - 2 - h;

			if (chainCount > 0 && selectedMask != 0L) {
				final int idx = selectedChain * 9;

				int matchedWidth = 0;
				for (int n1 = 1; n1 <= chains[idx]; n1++) {
					char p = symbolAt(chains[idx + n1]);

					if (p != targetWord[n1 - 1]) {
						matchedWidth = 0;
						break;
					}
					matchedWidth += getCharWidth(p, 2, true);
				}

				if (matchedWidth > 0) {
					drawBar(g, x, y, matchedWidth);
				}
			}

			g.setClip(x, y, textW, h);
			drawChars(g, targetWord, 0, targetLength, x, y, 2, true);

			if (bonusArrowTimer > -1) {
				int f = bonusArrowFrame;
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
		int linkFrame = 0;
		int fromCell = 0, toCell = 0;
		int x = 0, y = 0, x2, y2;
		int cx = 0, cy = 0;

		int sprite = 90;
		int linkDirection = 0;

		int linkWidth = imageWidth(sprite) / 6;
		int linkHeight = imageHeight(sprite) / 4;

		final int idx = selectedChain * 9;
		int n = chains[idx];

		if (n > 1) {
			for (int i = 0; i < n - 1; i++) {

				linkDirection = -1;
				fromCell = chains[idx + i + 1];
				toCell = chains[idx + i + 2];

				x = fromCell % 7;
				y = fromCell / 7;

				x2 = toCell % 7;
				y2 = toCell / 7;

				if (inLayer(1L << fromCell, 8)) {
					sprite = 89;
				} else {
					sprite = 90;
				}

				if (f >= i && f - i < 4) {
					linkFrame = f - i;
				}

				if (x2 == x) {
					if (y == y2 + 1) {
						linkDirection = 0; // up
					} else {
						linkDirection = 1; // down
					}
				} else if (x2 == x - 1) { // left
					if (x % 2 == 1) {
						if (y == y2 + 1) {
							linkDirection = 2; // upper left
						} else {
							linkDirection = 4; // lower left
						}
					} else if (x % 2 == 0) {
						if (y == y2) {
							linkDirection = 2; // upper left
						} else {
							linkDirection = 4; // lower left
						}
					}

				} else if (x2 == x + 1) { // right
					if (x % 2 == 1) {
						if (y == y2 + 1) {
							linkDirection = 3; // upper right
						} else {
							linkDirection = 5; // lower right
						}
					} else if (x % 2 == 0) {
						if (y == y2) {
							linkDirection = 3; // upper right
						} else {
							linkDirection = 5; // lower right
						}
					}
				}

				cx = dx + x * cellWidth;
				cy = dy + y * cellHeight;
				if (x % 2 == 0) {
					cy += offsetY;
				}

				switch (linkDirection) {

				case 0:// --------------------------------- UP
					cx += offsetX - linkWidth / 2;
					cy -= linkHeight / 2;

					g.setClip(cx, cy, linkWidth, linkHeight);

					drawSpriteAt(g, sprite, cx - 0 * linkWidth, cy - linkFrame * linkHeight, Graphics.TOP | Graphics.LEFT);
					break;

				case 1:// --------------------------------- DOWN
					cx += offsetX - linkWidth / 2;
					cy += cellHeight - linkHeight / 2;

					g.setClip(cx, cy, linkWidth, linkHeight);

					drawSpriteAt(g, sprite, cx - 3 * linkWidth, cy - linkFrame * linkHeight, Graphics.TOP | Graphics.LEFT);
					break;

				case 2:// --------------------------------- LEFT top
					cx -= linkWidth / 2;

					g.setClip(cx, cy, linkWidth, linkHeight);
					drawSpriteAt(g, sprite, cx - 5 * linkWidth, cy - linkFrame * linkHeight, Graphics.TOP | Graphics.LEFT);
					break;

				case 3:// --------------------------------- RIGHT top
					cx += cellWidth - linkWidth / 2;

					g.setClip(cx, cy, linkWidth, linkHeight);
					drawSpriteAt(g, sprite, cx - 1 * linkWidth, cy - linkFrame * linkHeight, Graphics.TOP | Graphics.LEFT);
					break;

				case 4:// --------------------------------- LEFT bottom
					cx -= linkWidth / 2;
					cy += offsetY;
					g.setClip(cx, cy, linkWidth, linkHeight);
					drawSpriteAt(g, sprite, cx - 4 * linkWidth, cy - linkFrame * linkHeight, Graphics.TOP | Graphics.LEFT);
					break;

				case 5:// --------------------------------- RIGHT bottom
					cx += cellWidth - linkWidth / 2;
					cy += offsetY;
					g.setClip(cx, cy, linkWidth, linkHeight);
					drawSpriteAt(g, sprite, cx - 2 * linkWidth, cy - linkFrame * linkHeight, Graphics.TOP | Graphics.LEFT);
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

		if (progressBarScore > 0) {
			w = fullW * Math.min(progressBarScore * 100 / targetScore, 100) / 100;
		}
		x = barX;
		y = barY;

		g.setClip(x, y - h, w, h);
		x -= imageWidth(169);
		x += w;
		drawSpriteAt(g, 169, x, y, Graphics.BOTTOM | Graphics.LEFT);
		g.setClip(0, 0, screenWidth, screenHeight);
	}

   static String[] labels2;
   static boolean vibrateOn = false;
   static long frameStartTime = 0L;
   static int[] cellIndexes = new int[56];
   static final long[] flagsB = new long[17];
   static boolean dirty2 = false;
   static long markedMask;
   static Image logoImage = null;
   static Image iconImage = null;
   static Image bannerImage = null;
   static Image iconImage2 = null;
   static Image buttonImage = null;
   static Image cursorImage = null;
   static Image frameImage = null;
   static Image panelImage = null;
   static Image tileImage = null;
   static Image bannerImage2 = null;
   static Image image = null;
   static StringBuffer infoBuf = new StringBuffer(32);
   static boolean bestScoreFlag = false;
   static Image[] layerImages = new Image[7];
   static int firstPanelType = 1;
   static final int[] cellValues = new int[56];
   static int selectionPulse = 0;
   static int burningTileFrame = 0;
   static int displayedScore = 0;
   static boolean tilesBurned = false;
   static int colSpan;
   static boolean done = false;
   static final int[] cellColors = new int[8];
   static int cellCount2 = 0;
   static long lastRepaintTime = 0L;

   static void paintStatusBar(Graphics g) {
      if (selectedMask == 0L && chainCount == 0 && letterTimer <= 0) {
         int y = screenHeight - 21;
         g.setClip(0, 0, screenWidth, screenHeight);
         g.setColor(1378816);
         g.fillRect(37, y, 75, getFontHeight(2));
         int x = 74 - (getStringWidth(labels[69], 2, false) + getCharWidth(' ', 2, false) + measureNumber(level, 2)) / 2;
         drawStringById(g, 69, x, y, 2, 1, false);
         x += getStringWidth(labels[69], 2, false) + getCharWidth(' ', 2, false);
         drawNumber(g, level, x, y, 2);
      }

   }

   static void paintSidePanels(Graphics g, int x, int y) {
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      int spareX = 0;
      int spareY = 0;
      int panelWidth;
      if ("\u001e".charAt(backgroundIndex) == "\u001e".charAt(backgroundIndex)) {
         panelWidth = imageWidth("\u001e".charAt(backgroundIndex)) / 2;
      } else {
         panelWidth = imageWidth("\u001e".charAt(backgroundIndex));
      }

      int anchorY = y + 44 + topBarImage.getHeight();
      int panelHeight = 2 * topBarImage.getHeight() + 88;
      g.setClip(0, y, panelWidth, panelHeight);
      drawSpriteAt(g, "\u001e".charAt(backgroundIndex), x, anchorY, 10);
      g.setClip(screenWidth - x + 0, y, panelWidth, panelHeight);
      drawSpriteAt(g, "\u001e".charAt(backgroundIndex), screenWidth - x + 0, anchorY, 6);
      g.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   static void paintScore(Graphics g) {
      int totalWidth = 0;
      int spareDigit = 0;
      int spareWidth = 0;
      int spareOffset = 0;
      int digitHeight = imageHeight(105) / 4;
      infoBuf.setLength(0);
      infoBuf.append(displayedScore);

      for(int pos = infoBuf.length(); pos > 0; --pos) {
         totalWidth += "\u0000\u0004\u0004\u0004\u0008\u0004\u000c\u0004\u0010\u0004\u0014\u0004\u0018\u0004\u001c\u0004\u0020\u0004\u0024\u0004".charAt((infoBuf.charAt(pos - 1) - 48) * 2 + 1);
      }

      int x = 30 + totalWidth / 2;

      // digits are drawn right to left, each clipped out of the digit strip
      for(int pos = infoBuf.length(); pos > 0; --pos) {
         int digit = infoBuf.charAt(pos - 1) - 48;
         int digitWidth = "\u0000\u0004\u0004\u0004\u0008\u0004\u000c\u0004\u0010\u0004\u0014\u0004\u0018\u0004\u001c\u0004\u0020\u0004\u0024\u0004".charAt(digit * 2 + 1);
         int digitOffset = "\u0000\u0004\u0004\u0004\u0008\u0004\u000c\u0004\u0010\u0004\u0014\u0004\u0018\u0004\u001c\u0004\u0020\u0004\u0024\u0004".charAt(digit * 2);
         x -= digitWidth;
         g.setClip(x, 2, digitWidth, digitHeight);
         drawSpriteAt(g, 105, x - digitOffset, 2, 20);
      }

   }

   private static void paintParticles(Graphics g) {
      if (particleCount > 0) {
         int clipX = g.getClipX();
         int clipY = g.getClipY();
         int clipWidth = g.getClipWidth();
         int clipHeight = g.getClipHeight();
         int spareA = 0;
         int spareB = 0;
         int spareC = 0;
         int spareD = 0;
         int spareE = 0;
         int entry = 0;
         int colorIndex = 0;

         // each entry holds six ints; the last one selects the kind of effect
         for(int count = 0; count < particleCount; ++count) {
            int base = entry * 6;
            ++entry;
            if (entry > particleCount) {
               return;
            }

            if (particles[base] != -1) {
               int kind = particles[base + 6 - 1];
               int frame = particles[base + 1 - 1];
               if (kind == 0) {
                  paintCellBox(g, fixedRound(particles[base + 2 - 1]), fixedRound(particles[base + 3 - 1]), Math.min(frame, 6), particleColors[colorIndex++]);
               } else if (kind != 1 && kind != 2) {
                  if (kind == 4) {
                     paintFallingParticle(g, particles[base + 2 - 1], particles[base + 3 - 1], frame / 2);
                  } else if (kind == 5) {
                     paintBurnParticle(g, particles[base + 2 - 1], particles[base + 3 - 1], frame);
                  } else if (kind == 6) {
                     int glyphFrame = particles[base + 4 - 1];
                     paintMascotParticle(g, particles[base + 2 - 1], particles[base + 3 - 1], frame / 2, glyphFrame);
                  }
               } else {
                  paintSparkle(g, particles[base + 2 - 1], particles[base + 3 - 1], frame);
               }
            }
         }

         g.setClip(clipX, clipY, clipWidth, clipHeight);
      }

   }

   static void paintCellBox(Graphics g, int x, int y, int shrink, int color) {
      g.setClip(x, y, cellWidth - shrink, cellHeight - shrink);
      int brighten = shrink * 4;
      int red = Math.min(((color & 0xff0000) >> 16) + brighten, 255);
      int green = Math.min(((color & 0xff00) >> 8) + brighten, 255);
      int blue = Math.min((color & 0xff) + brighten, 255);
      g.setColor(red, green, blue);
      g.fillRect(x, y, cellWidth - shrink, cellHeight - shrink);
      g.setColor(Math.min(255, red * 3 / 4), Math.min(255, green * 3 / 4), Math.min(255, blue * 3 / 4));
      g.drawRect(x, y, cellWidth - shrink - 1, cellHeight - shrink - 1);
      g.setColor(Math.min(255, red), Math.min(255, green + green / 8), Math.min(255, blue));
      g.drawRect(x + 1, y + 1, cellWidth - shrink - 3, cellHeight - shrink - 3);
      g.setColor(Math.min(255, red * 7 / 8), Math.min(255, green * 7 / 8), Math.min(255, blue * 7 / 8));
      g.drawRect(x + 2, y + 2, cellWidth - shrink - 5, cellHeight - shrink - 5);
   }

   static void paintSparkle(Graphics g, int x, int y, int frame) {
      int frameWidth = imageWidth(207) / 7;
      int frameHeight = imageHeight(207);
      int left = x - frameWidth / 2;
      int top = y - frameHeight / 2;
      g.setClip(left, top, frameWidth, frameHeight);
      drawSpriteAt(g, 207, left - frame * frameWidth, top, 20);
   }

   static void paintFallingParticle(Graphics g, int x, int y, int frame) {
      int frameWidth = imageWidth(260) / 10;
      int frameHeight = imageHeight(260);
      int left = x - frameWidth / 2;
      int top = y - frameHeight / 2;
      g.setClip(left, top, frameWidth, frameHeight);
      // the animation plays forward and then backward
      if (frame >= 9) {
         frame = 18 - frame;
      }

      drawSpriteAt(g, 260, left - frame * frameWidth, top, 20);
   }

   static void paintBurnParticle(Graphics g, int x, int y, int frame) {
      int frameWidth = imageWidth(149);
      int frameHeight = imageHeight(149) / 7;
      int left = x - frameWidth / 2;
      int top = y - frameHeight / 2;
      g.setClip(left, top, frameWidth, frameHeight);
      drawSpriteAt(g, 149, left, top - frame * frameHeight, 20);
   }

   static void paintMascotParticle(Graphics g, int x, int y, int spriteStep, int frame) {
      int frameWidth = imageWidth("\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020".charAt(spriteStep)) / 4;
      int frameHeight = imageHeight("\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020".charAt(spriteStep));
      int left = x - frameWidth / 2;
      int top = y - frameHeight / 2;
      g.setClip(left, top, frameWidth, frameHeight);
      drawSpriteAt(g, "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020".charAt(spriteStep), left - frame * frameWidth, top, 20);
   }

   static void paintGrid(Graphics g, int x, int y) {
      g.setClip(0, 0, screenWidth, screenHeight);

      int col;
      for(col = 0; col < 7; ++col) {
         drawRows(g, col, 0, 8, 0, firstLayer, -1);
      }

      for(col = 0; col < 7; ++col) {
         drawRows(g, col, 0, 8, 0, secondLayer, -1);
      }

      g.setClip(0, 0, screenWidth, screenHeight);
   }

   static void paintCell(Graphics g, int index, int x, int y, boolean fullClip, long[] masks) {
      if (fullClip) {
         g.setClip(x, y, cellWidth, cellHeight);
      } else {
         g.setClip(x, Math.max(y, 15), cellWidth, cellHeight);
      }

      long bit = 1L << index;
      int col = index % 7;
      int row = index / 7;
      int transitionFrame = cellValues[index];
      if ((masks[16] & bit) == 0L && (masks[15] & bit) == 0L) {
         if ((masks[1] & bit) != 0L && (selectedMask & bit) != 0L) {
            if ((masks[3] & bit) != 0L) {
               drawImage(g, cellGlow, x, y, 20);
            } else if ((masks[2] & bit) != 0L) {
               drawImage(g, brightGreenCell, x, y, 20);
            } else if ((masks[4] & bit) != 0L) {
               drawImage(g, cellFrame, x, y, 20);
            } else if ((masks[5] & bit) != 0L) {
               drawImage(g, cellEdge, x, y, 20);
            } else if (!inLayer(1L << index, 7) && !inLayer(1L << index, 15) && (row <= 0 || col % 2 == 0 && row == 7 || col % 2 == 1 && row == 8 || !inLayer(1L << index - 7, 6))) {
               if ((masks[6] & bit) == 0L) {
                  drawImage(g, yellowCell, x, y, 20);
                  if (inLayer(bit, 1)) {
                     paintFill(g, x, y, bit);
                  }
               }
            } else {
               drawImage(g, redCell, x, y, 20);
            }
         } else if ((masks[3] & bit) != 0L) {
            drawImage(g, cellMark, x, y, 20);
         } else if ((masks[2] & bit) != 0L) {
            drawImage(g, greenCell, x, y, 20);
         } else if ((masks[4] & bit) != 0L) {
            drawImage(g, cellOutline, x, y, 20);
         } else if ((masks[5] & bit) != 0L) {
            drawImage(g, cellShade, x, y, 20);
         } else if (!inLayer(1L << index, 7) && !inLayer(1L << index, 15) && (row <= 0 || col % 2 == 0 && row == 7 || col % 2 == 1 && row == 8 || !inLayer(1L << index - 7, 6))) {
            if ((masks[6] & bit) == 0L) {
               drawImage(g, cellImage, x, y, 20);
            }
         } else {
            drawImage(g, redCell, x, y, 20);
         }
      } else {
         int spriteWidth = imageWidth(113);
         int frameHeight = imageHeight(113) / 7;
         if (transitionFrame >= 0) {
            int frameOffset = transitionFrame * frameHeight;
            x -= (spriteWidth - cellWidth) / 2;
            y -= (frameHeight - cellHeight) / 2;
            g.setClip(x, y, spriteWidth, frameHeight);
            g.setColor(0);
            g.fillRect(x, y, spriteWidth, frameHeight);
            drawSpriteAt(g, 113, x, y - frameOffset, 20);
         }
      }

      if ((masks[16] & bit) == 0L) {
         char symbol = '0';
         if (masks == cellMasks) {
            symbol = symbolAt(index);
         } else if (masks == removedLayers) {
            symbol = "0123456789abcdefghijklmnopqrstuvwxyz".charAt(removedTiles[index]);
         }

         int textX = x + cellWidth / 2 - getCharWidth(symbol, 5, false) / 2;
         int textY = y + cellHeight / 2 - getFontHeight(5) / 2;
         if (symbol != '0') {
            drawChar(g, symbol, textX, textY, 5, false);
            paintBadge(g, x, y, index);
         }
      }

   }

   static void paintBadge(Graphics g, int x, int y, int index) {
      char letterScore = "\u0001\u0003\u0003\u0002\u0001\u0004\u0002\u0004\u0001\u0008\u0005\u0001\u0003\u0001\u0001\u0003\n\u0001\u0001\u0001\u0001\u0004\u0004\u0008\u0004\n".charAt(tiles[index] - 10);
      int color = -1;
      if (letterScore >= '\b') {
         color = 16766720;
      } else if (letterScore >= '\u0005') {
         color = 12632256;
      } else if (letterScore >= '\u0002') {
         color = 9132587;
      }

      if (color != -1) {
         int badgeX = x + 11;
         int badgeY = y + 8;
         int frameOffset = 0;
         int frameWidth = imageWidth(69) / 3;
         if (color == 16766720) {
            frameOffset = frameWidth * 2;
         } else if (color == 12632256) {
            frameOffset = frameWidth;
         }

         g.setClip(badgeX, badgeY, frameWidth, imageHeight(69));
         drawSpriteAt(g, 69, badgeX - frameOffset, badgeY, 20);
      }

   }

   static void paintBurningCell(Graphics g, int index, int x, int y) {
      g.setClip(x, Math.max(y, 15), cellWidth, cellHeight);
      long bit = 1L << index;
      int col = index % 7;
      int row = index / 7;
      boolean marked = ((markedMask & 1L << index) != 0L && inLayer(bit, 16) && cellValues[index] < 0);
      if (inLayer(bit, 6) || marked) {
         int frame = burningTileFrame;
         if (frame >= 0) {
            frame = 0 - frame;
         }

         if ((0x55540000000000L & 1L << index) != 0L && gameState != 6) {
            g.setColor(0);
            g.setClip(x, Math.max(y, 15), cellWidth, cellHeight);
            g.fillRect(x, Math.max(y, 15), cellWidth, cellHeight);
            // random horizontal jitter
            if (randomInt(2) == 0) {
               x += randomInt(3) - 1;
            }
         }

         int hidden = 15 - y;
         int visibleHeight = cellHeight;
         if (hidden > 0) {
            visibleHeight -= hidden;
         }

         if (visibleHeight > 0) {
            g.setClip(x, Math.max(y, 15), cellWidth, visibleHeight);
            drawSpriteAt(g, 282, x, y - frame * cellHeight, 20);
         }

         char symbol = symbolAt(index);
         drawChar(g, symbol, x + cellWidth / 2 - getCharWidth(symbol, 5, false) / 2, y + cellHeight / 2 - getFontHeight(5) / 2, 5, false);
         paintBadge(g, x, y, index);
         if (cellMasks[11] != 0L && ((cellMasks[12] & 1L << index) != 0L || tilesBurned)) {
            if (col % 2 == 1 && y < row * 14 + 15) {
               drawBurnEffect(g, x, y, index);
            } else if (col % 2 == 0 && y < row * 14 + 15 + offsetY) {
               drawBurnEffect(g, x, y, index);
            }
         }
      }

      if (inLayer(bit, 1)) {
         paintCellOutline(g, x, y, bit);
      }

   }

   static void paintCellOutline(Graphics g, int x, int y, long bit) {
      int red = 0;
      int green = 0;
      int blue = 0;
      int pulse = 0;
      boolean highlighted = false;
      if (chainCount > 0 && (selectedMask & bit) != 0L) {
         highlighted = true;
         pulse = selectionPulse;
         pulse = pulse > 3 ? 6 - pulse : pulse;
      }

      int glow = 3 - pulse;
      int outline = blendColor(16777215, 13484959, 20 + glow * 20);
      blendColor(16777215, 13484959, 30 + glow * 20 * 2);
      if (highlighted) {
         blendColor(16777215, 13484959, 30 + glow * 20 * 3);
      }

      g.setClip(0, 0, screenWidth, screenHeight);
      g.setColor(outline);
      g.drawRect(x, y, cellWidth - 2, cellHeight - 2);
   }

   static void paintFill(Graphics g, int x, int y, long bit) {
      int red = 0;
      int green = 0;
      int blue = 0;
      int pulse = 0;
      int highlighted = 0;
      g.setColor(13484959);
      g.fillRect(x + 2, y + 2, cellWidth - 3, cellHeight - 3);
   }

   static void paintPieces(long changed) {
      for(int col = 0; col < 7; ++col) {
         columnGraphics[col].setColor(255);
         columnGraphics[col].setClip(0, 0, columnImages[col].getWidth(), columnImages[col].getHeight());
         // every 7th bit starting at this column selects the cells of one column
         long columnMask = 567382630219905L << col & fullBoardMask;
         if ((changed & columnMask) != 0L) {
            int index;
            for(index = findBitLow(columnMask, 0); index != -1; index = findBitLow(columnMask, index)) {
               int cellX = 0;
               int cellY = index / 7 * cellHeight;
               paintCell(columnGraphics[col], index, cellX, cellY, true, cellMasks);
               ++index;
            }
         }
      }

   }

   static void paintBoard(Graphics g, int x, int y, int width, int[] values, int layer, boolean advance) {
      dropSettled = true;
      int step = fixedMul(2560, toFixed(stateTicks - 0));
      if (step > 2048) {
         step = 2048;
      }

      if (advance) {
         if (cellMasks[11] == 0L) {
            dropProgress += step;
            refillProgress += step;
         } else {
            refillProgress += step;
            dropProgress += 1024;
         }
      }

      for(int col = 0; col < 7; ++col) {
         int rowEnd = 8;
         if (col % 2 == 0) {
            --rowEnd;
         }

         int row = rowEnd - 1;
         int value = values[row * 7 + col];
         int dropOffset = 0;
         int drawY = 103;
         if (col % 2 == 0) {
            drawY -= offsetY;
         }

         // draw runs of equal values from the bottom up until a blocked cell is reached
         while(row >= 0) {
            int cell = row * 7 + col;
            long bit = 1L << cell;
            int above = cell - 7;
            if ((bit & cellMasks[9]) != 0L) {
               break;
            }

            if (row != 0 && values[above] == value && ((1L << above) & cellMasks[9]) == 0L && !inLayer(bit, 11)) {
               --row;
            } else {
               dropOffset = value * 11 - fixedToInt(dropProgress);
               if (dropOffset <= 0) {
                  dropOffset = 0;
               } else {
                  dropSettled = false;
               }

               if (inLayer(bit, 11) && layer == firstLayer) {
                  paintBurnedCell(g, cell, drawY - 11);
               }

               drawY = drawRows(g, col, row, rowEnd, dropOffset, layer, -1);
               rowEnd = row;
               if (row != 0) {
                  value = values[cell - 7];
               }

               --row;
            }
         }

         int fallOffset = (row + 1) * 11 + 3 - fixedToInt(refillProgress);
         if (col % 2 == 0) {
            fallOffset += 5;
         }

         while(row >= 0) {
            if (fallOffset <= 0) {
               drawY = drawRows(g, col, row, row + 1, 0, layer, drawY);
            } else {
               dropSettled = false;
               drawY = drawRows(g, col, row, row + 1, fallOffset, layer, drawY);
            }

            fallOffset += 3;
            --row;
         }
      }

   }

   static void paintBurnedCell(Graphics g, int index, int y) {
      int spareCol = 0;
      int spareX = 0;
      int spareY = 0;
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      if ((1L << index & cellMasks[11]) != 0L) {
         int col = index % 7;
         int cellY = y;
         int cellX = col * cellWidth + 15;
         g.setClip(cellX, cellY, cellWidth, cellHeight);
         paintCell(g, index, cellX, cellY, false, removedLayers);
      }

      g.setClip(clipX, clipY, clipWidth, clipHeight);
   }

	// -------------------- Layout and canvas geometry --------------------
	static int screenWidth2;

	// -------------------- Flags, buffers and assorted state --------------------
	static StringBuffer textBuffer = new StringBuffer(2800);
	static String popupDigitMetrics = null;
	static final int[] flagOffsets = {0, 32, 64};
	static int[] extraTable;
	static int fireClock;
	static int gameOverPhase;
	static char[] charBuffer = new char[40];
	static boolean flagL = false;
	static int bossPhase;

	// -------------------- Grid / board state --------------------

	static final int[] cellScores = new int[56];
	static int[] cellFlags = new int[56];
	static int[] colIndex = new int[""
			.length()];

	static int[] chTable = new int[9];

	static int burnEffectFrame = 0;
	static int blinkPhase = 0;
	static int panelWidth;
	static int messageFont;
	static int messageLineCount;
	static int messageTextX;
	static int messageTextY;
	static int messageTimeLeft = 0;
	static int cooldown = 0;
	static int speedLevel = 0;
	static int dangerPulse = 0;
	static int blinkTimer = 0;

	static int gameOverTicks;
	static int gameOverStepDelay = 0;
	static int hintTimer;
	static int tutorialWaitTicks;
	static int keyIconFrame = 0;
	static int fadeStep = -1;
	static boolean mascotPaused = false;
	static int fireClockPeriod;
	static int cursor2 = -1;
	static int captionIndex = -1;
	static StringBuffer caption = new StringBuffer(4);
	static int promptMode = -1;

	static void drawBurnEffect(Graphics graphics, int x, int y, int reserved) {
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipW = graphics.getClipWidth();
		int clipH = graphics.getClipHeight();
		int halfW = imageWidth(101);
		int halfH = imageHeight(101) / 6;
		int animX = x + offsetX;
		int animY = y + cellHeight - halfH / 2;
		graphics.setClip(animX - halfW / 2, animY, halfW, halfH);
		drawSpriteAt(graphics, 101, animX, animY - halfH * burnEffectFrame, 17);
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
		if ((layers & firstLayer) != 0 && visibleHeight > 0) {
			graphics.setClip(baseX, startY, 14, visibleHeight);
			graphics.drawImage(columnImages[column], baseX, baseY, 20);
		}

		if ((layers & secondLayer) != 0) {
			int drawY = baseY + firstRow * 11;
			for (int idx = firstRow; idx < lastRow; idx++) {
				paintBurningCell(graphics, idx * 7 + column, baseX, drawY);
				drawY += 11;
			}
		}

		return startY;
	}

	static void drawScorePopups(Graphics graphics) {
		for (int idx = 0; idx < popupX.length; idx++) {
			if (popupX[idx] != -1) {
				drawScorePopup(graphics, popupPoints[idx], popupX[idx], popupY[idx], popupAge[idx]);
			}
		}
	}

	static void drawScorePopup(Graphics graphics, int number, int aX, int aY, int popupTicks) {
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipW = graphics.getClipWidth();
		int clipH = graphics.getClipHeight();
		infoBuf.setLength(0);
		infoBuf.append(number);
		infoBuf.append('+');
		int len = infoBuf.length();
		popupDigitMetrics = "\u0000\u0004\u0004\u0004\u0008\u0004\u000c\u0004\u0010\u0004\u0014\u0004\u0018\u0004\u001c\u0004\u0020\u0004\u0024\u0004\u0028\u0004";
		int digitSprite = 105;
		int spriteH = imageHeight(digitSprite) / 4;
		int threshold = 31;
		if (number >= 1000) {
			if ("".indexOf(popupTicks) != -1) {
				popupDigitMetrics = "\u0000\u0008\u0008\u0008\u0010\u0008\u0018\u0008\u0020\u0008\u0028\u0008\u0030\u0008\u0038\u0008\u0040\u0008\u0048\u0008\u0050\u0008";
				digitSprite = 114;
				spriteH = imageHeight(digitSprite);
			} else if ("".indexOf(popupTicks) != -1) {
				popupDigitMetrics = "\u0000\u0008\u0008\u0008\u0010\u0008\u0018\u0008\u0020\u0008\u0028\u0008\u0030\u0008\u0038\u0008\u0040\u0008\u0048\u0008\u0050\u0008";
				digitSprite = 294;
				spriteH = imageHeight(digitSprite);
			}

			threshold = 41;
		} else if (number >= 500 && "".indexOf(popupTicks) != -1) {
			popupDigitMetrics = "\u0000\u0008\u0008\u0008\u0010\u0008\u0018\u0008\u0020\u0008\u0028\u0008\u0030\u0008\u0038\u0008\u0040\u0008\u0048\u0008\u0050\u0008";
			digitSprite = 294;
			spriteH = imageHeight(digitSprite);
			threshold = 36;
		}

		int extraX = 0;
		int extraY = 0;
		int frameRow = 0;
		if (popupTicks > threshold) {
			frameRow = Math.max(1, Math.min(popupTicks - threshold, 3));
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

			glyphWidth = popupDigitMetrics.charAt(value * 2 + 1);
		}

		int cursor = aX + glyphWidth / 2;

		for (int idx = len - 1; idx >= 0; idx--) {
			int value;
			if (infoBuf.charAt(idx) == '+') {
				value = 10;
			} else {
				value = infoBuf.charAt(idx) - '0';
			}

			glyphWidth = popupDigitMetrics.charAt(value * 2 + 1);
			if (idx != len - 1) {
				cursor -= glyphWidth;
			}

			graphics.setClip(cursor, aY, glyphWidth, spriteH);
			drawSpriteAt(graphics, digitSprite, cursor - popupDigitMetrics.charAt(value * 2), aY - frameRow * spriteH, 20);
		}

		graphics.setClip(clipX, clipY, clipW, clipH);
	}

	static void drawFrame(Graphics graphics, int rows, int contentWidth, int inset) {
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipW = graphics.getClipWidth();
		int clipH = graphics.getClipHeight();
		graphics.setClip(0, 0, screenWidth, screenHeight);
		int baseY = screenHeight - 40;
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
		int horizTotal = contentWidth - (sideW * 2 - (2 * inset));
		int horizSegments = horizTotal / gridW;
		int horizRemain = horizTotal % gridW;
		int vertTotal = rows * (getFontHeight(messageFont) + lineGap) - (topH * 2 - (2 * inset));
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
			graphics.setClip(0, 0, screenWidth, screenHeight);
		}

		int leftX = fillX;
		fillX += fillW;
		graphics.fillRect(fillX, fillY, sideW - fillW, fillH * vertSegments + vertRemain);
		fillX += sideW - fillW;
		fillX += gridW * horizSegments + horizRemain;
		graphics.fillRect(fillX, fillY, sideW - fillW, fillH * vertSegments + vertRemain);
		drawSpriteAt(graphics, 126, leftX, fillY, 36);
		messageTextX = leftX + inset;
		messageTextY = fillY - topH + inset;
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
			graphics.setClip(0, 0, screenWidth, screenHeight);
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
			graphics.setClip(0, 0, screenWidth, screenHeight);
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

	static void drawMessagePanel(Graphics graphics) {
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipW = graphics.getClipWidth();
		int clipH = graphics.getClipHeight();
		int textDy = 0;
		int textDx = 0;
		if (messageLineCount == 1) {
			textDy = getFontHeight(messageFont) / 2;
		}

		if (panelWidth < 10) {
			textDx = (10 - panelWidth) / 2;
		}

		drawFrame(graphics, Math.max(messageLineCount, 2), Math.max(10, maxLineWidth), 4);
		graphics.setColor(0);
		graphics.setClip(messageTextX + textDx, messageTextY + textDy, panelWidth, 80);
		drawWrapped(graphics, messageTextX + textDx, messageTextY + textDy, 2, false);
		graphics.setClip(clipX, clipY, clipW, clipH);
	}

	static void drawLabel(Graphics graphics) {
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipW = graphics.getClipWidth();
		int clipH = graphics.getClipHeight();
		int barH = getFontHeight(2);
		int barY = screenHeight - 2 - barH;
		int barW = getStringWidth(labels[173], 2, false);
		barW += getCharWidth(' ', 2, false);
		char selected = 0;
		int digit = -1;
		if (promptMode == 2) {
			digit = labels[172].charAt(captionIndex) - 48;
		}

		if (promptMode != 4 && digit == -1) {
			if (promptMode == 3) {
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
		if (promptMode != 4 && digit == -1) {
			if (promptMode == 3) {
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
		int animCode = keyIconFrame;
		if (animCode >= 1) {
			animCode = 2 - animCode;
		}

		int leftSprite = 94;
		int rightSprite = 95;
		int gap = 0;
		int animCol = 0;
		if (promptMode == 4 || promptMode == 2) {
			animCol = animCode;
		}

		int x = aX;
		int y = aY;
		graphics.setClip(x, y, animW, animH);
		x -= animCol * animW;
		drawSpriteAt(graphics, 190, x, y, 20);
		graphics.setClip(0, 0, screenWidth, screenHeight);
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

	static void drawFireClock(Graphics graphics) {
		int percent = 0;
		int fillW = 0;
		int barWidth = imageWidth(125);
		int barHeight = imageHeight(125);
		if (fireClock > 0) {
			percent = fireClock * 100 / fireClockPeriod;
			if (percent > 100) {
				percent = 100;
			}

			fillW = barWidth * percent / 100;
		}

		int barY = 1;
		int x = barX;
		graphics.setClip(x, barY, fillW, barHeight);
		drawSpriteAt(graphics, 125, x, barY, 20);
		graphics.setClip(0, 0, screenWidth, screenHeight);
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

	static void resetAnimations() {
		mascotAnimation = -1;
		mascotFrame = 0;
		mascotTicks = 0;
		for (int idx = 0; idx < cellValues.length; idx++) {
			cellValues[idx] = 0;
		}
	}

	static void updateAll() {
		updateDrain();
		clearScorePopups(false);
		updateScorePopups();
		tickCellCounters();
		compactParticles(false);
		rollCellEffects();
		tickDisplayedScore();
		updateParticles();
		if (scrollSpeed != 0) {
			tickScroll();
		}

		updateTutorialWait();
		if (tutorialWaitTicks > 30) {
			tickKeyIconFrame();
		}

		if (fadeStep >= 0) {
			fadeStep++;
			if (fadeStep >= 4) {
				int mode = gameState != 2 && !levelComplete ? 0 : 1;
				fadeStep = -1;
			}
		}

	}

	static void updateTimers() {
		if (chainCount > 0 && stateTicks % 2 == 0) {
			selectionPulse--;
			if (selectionPulse < 0) {
				selectionPulse = 6;
			}
		}

		if (stateTicks % 3 == 0) {
			burningTileFrame++;
			if (burningTileFrame >= 0) {
				burningTileFrame = 0;
			}
		}

		if (!tilesBurned && cellMasks[11] != 0L) {
			burnEffectFrame++;
			if (burnEffectFrame >= 6) {
				burnEffectFrame = 1;
			}
		}

		if (bonusArrowTimer > -1) {
			bonusArrowFrame++;
			if (bonusArrowFrame >= 8) {
				bonusArrowFrame = 0;
			}

			bonusArrowTimer++;
			if (bonusArrowTimer > 40 && lastTipId != 12L) {
				bonusArrowTimer = -1;
				bonusArrowFrame = 0;
			}
		}

		if (letterTimer > 0) {
			letterTimer--;
		}

		if (letterTimer == 0 && !pushTypedSelection(typedLetters)) {
			letterIndex = -1;
		}

		if (messageShown) {
			if (!mascotPaused) {
				talkTimer--;
				if (talkTimer == 0) {
					setAnimation(-1, 0);
				}
			}

			if (messageTimeLeft > 0) {
				messageTimeLeft--;
				if (messageTimeLeft == 0) {
					messageShown = false;
				}
			}
		}

		// the increment in the first condition also happens when it falls through to the second
		if (chainCount > 0 && selectedMask != 0L && level >= 2 && stateTicks % 3 == 0 && ++blinkPhase >= 4) {
			blinkPhase = 0;
		} else if ((promptMode == 3 || promptMode == 1 || promptMode == 2 || promptMode == 4) && stateTicks % 3 == 0 && ++blinkPhase >= 4) {
			blinkPhase = 0;
		}

		if (idleTimer > 0) {
			idleTimer++;
			if (idleTimer > 75 && promptMode == -1) {
				queueTip(5);
				idleTimer = 0;
			}
		}

		if (speedLevel > 0) {
			cooldown++;
			if (cooldown >= speedLevel) {
				cooldown = 0;
			}
		}

		if (foundWordList.length() >= 2 && selectionStack[0] >= 3L) {
			if (stateTicks % 2 == 0) {
				flashPhase++;
				if (flashPhase >= 6) {
					flashPhase = 0;
				}
			}

			if (scrollSpeed != 0) {
				flashPhase = 3;
			}
		}

		long flags = cellMasks[6];
		flags &= 0x55540000000000L;
		if (flags != 0L && dangerPulse == 0) {
			blinkTimer++;
			if (blinkTimer > 25 && gameState != 6) {
				dangerPulse = 1;
				blinkTimer = 0;
			}
		}

		if (dangerPulse > 0) {
			dangerPulse++;
			if (dangerPulse > 5) {
				dangerPulse = 0;
			}
		}

		if ((gameState == 7 || gameState == 2) && slotEquals(0, 4)) {
			hintTimer++;
			if (hintTimer >= 39) {
				hintTimer = 30;
			}
		}

		if (cursorHidden) {
			selectorFrame = 4;
		} else if ((cellMasks[8] & 1L << cursorCell) != 0L) {
			if (stateTicks % 2 == 0) {
				selectorFrame++;
			}

			if (selectorFrame >= 4) {
				selectorFrame = 0;
			}
		} else {
			if (stateTicks % 2 == 0) {
				selectorFrame++;
				if (selectorFrame >= 8) {
					selectorFrame = 0;
				}
			}
		}

		tickAnimation();
	}

	static void resetGameOverAnim() {
		gameOverTicks = 0;
		gameOverStepDelay = 4;
		gameOverPhase = 0;
	}

	static int viewState;
	static int frameTimer;
	static char[] nameChars = new char[9];
	static char[] bufferChars = new char[9];
	static final int[] digitTable = new int["0123456789abcdefghijklmnopqrstuvwxyz".length()];
	static int idleCount;
	static int repeatCount;
	static long lastTime = 0L;
	static int actionId = 0;
	static int phase = -1;
	static char[] lineChars = new char[40];
	static int chainCleared = 0;
	static int cameraX;
	static int selectedRow;
	static int idleTimer2;
	static long checkedMask = 0L;
	static boolean draining = false;
	static int dirtyA = 0;
	static int stageIndex;
	static boolean highlighted = false;
	static Image IMAGE_PANEL = null;
	static int defaultLoadDelay = 5000;
	static int loadDuration = defaultLoadDelay;
	static long infoTime = 0L;
	static int previousChainScore = 0;
	static int wordTextX = 0;
	static int textWidth = 0;
	static boolean scrollingIn = true;
	static boolean bufferLocked = false;
	static int itemSlot = -1;
	static int itemTarget = -1;
	static boolean pickingCells = false;
	static int fireWarnTime;
	static int fireIgniteTime;
	static boolean firstStageDone;
	static boolean secondStageDone;
	static final int[] cellSlots = new int[56];

	static void runGameOverPhase() {
		switch (GameScreen.gameOverPhase) {
		case 0: {
			if (++GameScreen.gameOverTicks % GameScreen.gameOverStepDelay != 0) {
				break;
			}
			long igniteMask = 0L;
			if ((GameScreen.cellMasks[6] & 0x55540000000000L) == 0x55540000000000L) {
				int fireRow = 6;
				while (fireRow >= 0)  {
					igniteMask = 127L << fireRow * 7;
					if ((GameScreen.cellMasks[6] & igniteMask) != igniteMask) {
						break;
					}
					if (fireRow == 0) {
						igniteMask = 0L;
						GameScreen.gameOverPhase = 1;
					}
					--fireRow;
				}
			} else {
				igniteMask = 0x55540000000000L;
			}
			if (igniteMask != 0L) {
				GameScreen.dangerPulse = 1;
				GameScreen.gameOverStepDelay = Math.max(--GameScreen.gameOverStepDelay, 1);
				GameScreen.gameOverTicks = 0;
			}
			GameScreen.cellMasks[2] &= ~igniteMask;
			GameScreen.cellMasks[3] &= ~igniteMask;
			GameScreen.cellMasks[4] &= ~igniteMask;
			GameScreen.cellMasks[5] &= ~igniteMask;
			GameScreen.cellMasks[7] &= ~igniteMask;
			int k = GameScreen.findBitLow(igniteMask, 0);
			while (k != -1) {
				addToLayer(1L << k, 6);
				GameScreen.effectCells[0] = k;
				addParticles(1, 5);
				k = GameScreen.findBitLow(igniteMask, k + 1);
			}
			break;
		}
		case 1: {
			boolean allCleared = clearNextCell();
			if (allCleared) {
				GameScreen.gameOverPhase = 2;
				break;
			}
			break;
		}
		case 2: {
			if (++GameScreen.gameOverTicks % 3 != 0) {
				break;
			}
			long fireMask = GameScreen.cellMasks[6];
			if (fireMask != 0L) {
				int fireCell = GameScreen.findBitLow(fireMask, 0);
				int letterPos = 0;
				int letterCell = GameScreen.findBitLow(8053555200L, letterPos);
				for (int i = 0; i < GameScreen.countBits(8053555200L); ++i) {
					if (fireCell == GameScreen.findBitLow(8053555200L, letterCell)) {
						letterPos = i;
						break;
					}
					letterCell = GameScreen.findBitLow(8053555200L, letterCell + 1);
				}
				GameScreen.setCellState(fireCell, 16, 0);
				GameScreen.cellMasks[6] &= ~(1L << fireCell);
				GameScreen.tiles[fireCell] = 10 + GameScreen.labels[2].toUpperCase().charAt(letterPos) - 65;
				break;
			}
			GameScreen.gameOverPhase = 3;
			GameScreen.gameOverTicks = 1;
			break;
		}
		case 3: {
			if (GameScreen.gameOverTicks > 0 && ++GameScreen.gameOverTicks > 30) {
				resetIdle();
				GameScreen.gameOverTicks = 0;
				setAction(4);
				GameScreen.hintTimer = 0;
			}
			if (GameScreen.levelScreenTimer >= 0) {
				playIdleStep(GameScreen.levelScreenTimer++, false);
				break;
			}
			break;
		}
		default: {
			System.out.println("");
			break;
		}
		}
	}

	static boolean clearNextCell() {
		long m = GameScreen.cellMasks[6] & ~GameScreen.cellMasks[16] & ~0x1e0078000L;
		if (m != 0L) {
			int b = GameScreen.findBitLow(m, GameScreen.randomInt(GameScreen.countBitsLong(m)));
			GameScreen.setCellState(b, 16, 0);
			GameScreen.cellMasks[6] &= ~(1L << b);
			GameScreen.tiles[b] = 0;
			return false;
		}
		return true;
	}

	static void tickDisplayedScore() {
		if (GameScreen.totalScore - GameScreen.displayedScore > 3000) {
			GameScreen.displayedScore += 1500;
		}
		else if (GameScreen.totalScore - GameScreen.displayedScore > 1000) {
			GameScreen.displayedScore += 300;
		}
		else if (GameScreen.totalScore - GameScreen.displayedScore > 500) {
			GameScreen.displayedScore += 100;
		}
		else if (GameScreen.totalScore - GameScreen.displayedScore > 100) {
			GameScreen.displayedScore += 30;
		}
		else {
			GameScreen.displayedScore += 15;
		}
		if (GameScreen.displayedScore >= GameScreen.totalScore) {
			GameScreen.displayedScore = GameScreen.totalScore;
		}
	}

	static void updateDrain() {
		int scorePerPixel = GameScreen.targetScore / imageWidth(169);
		if (GameScreen.levelComplete) {
			GameScreen.progressBarScore = Math.max(GameScreen.progressBarScore - 3 * scorePerPixel, 0);
		}
		else if (GameScreen.targetScore > 0) {
			if (GameScreen.progressBarScore >= GameScreen.targetScore) {
				GameScreen.levelComplete = true;
				GameScreen.progressBarScore = GameScreen.targetScore;
			}
			else if (GameScreen.score > 0 && GameScreen.progressBarScore < GameScreen.score) {
				GameScreen.progressBarScore += 2 * (GameScreen.targetScore / imageWidth(169));
				if (GameScreen.progressBarScore > GameScreen.score) {
					GameScreen.progressBarScore = GameScreen.score;
				}
			}
		}
	}

	static void showMessage(int n, int n2, int hideDelay, boolean b, int argCount) {
		GameScreen.messageFont = 0;
		GameScreen.messageLineCount = wrapTextById(n, 100, 80, GameScreen.messageFont, false, 2, true, argCount);
		GameScreen.panelWidth = GameScreen.maxLineWidth;
		GameScreen.messageShown = true;
		GameScreen.messageTimeLeft = hideDelay;
		GameScreen.talkTimer = GameScreen.labels[n].length() / 2;
		setAnimation(3, GameScreen.talkTimer);
		if (!b) {
			setAction(4);
			GameScreen.hintTimer = 0;
		}
	}

	static void tickCellCounters() {
		if (GameScreen.cellMasks[14] != GameScreen.fullBoardMask) {
			long changedMask = 0L;
			for (int i = 0; i < 56; ++i) {
				long bitValue = 1L << i;
				if ((bitValue & 0xaa000000000000L) != 0x0L) {
					continue;
				}
				if ((GameScreen.cellMasks[16] & bitValue) != 0x0L) {
					GameScreen.cellValues[i] += 1;
					if (GameScreen.cellValues[i] >= 0) {
						GameScreen.dirtyCells |= bitValue;
						GameScreen.markedMask &= ~bitValue;
					}
					if (GameScreen.cellValues[i] == 7) {
						GameScreen.refillingMask &= ~bitValue;
						GameScreen.cellValues[i] = 0;
						setCellState(i, 14, 0);
					}
				}
				else {
					if ((GameScreen.cellMasks[15] & bitValue) == 0x0L) {
						continue;
					}
					GameScreen.cellValues[i] += 1;
					if (GameScreen.cellValues[i] >= 0) {
						GameScreen.dirtyCells |= bitValue;
					}
					if (GameScreen.cellValues[i] == 7) {
						GameScreen.cellValues[i] = 0;
						setCellState(i, 14, 0);
						GameScreen.cellMasks[6] |= 1L << i;
						GameScreen.cellMasks[7] &= ~(1L << i);
					}
				}
			}
		}
	}

	public static void rollCellEffects() {
		int chance = 0;
		long bonusCells = (GameScreen.cellMasks[5] | GameScreen.cellMasks[3] | GameScreen.cellMasks[4] | GameScreen.cellMasks[2]) & ~GameScreen.cellMasks[13];
		int k = GameScreen.findBitLow(bonusCells, 0);
		while (k != -1) {
			if ((GameScreen.cellMasks[5] & 1L << k) != 0x0L) {
				chance = 40;
			}
			else if ((GameScreen.cellMasks[4] & 1L << k) != 0x0L) {
				chance = 50;
			}
			else if ((GameScreen.cellMasks[3] & 1L << k) != 0x0L) {
				chance = 60;
			}
			else if ((GameScreen.cellMasks[2] & 1L << k) != 0x0L) {
				chance = 70;
			}
			if (chance != 0) {
				if (GameScreen.randomInt(chance) == 0 && k != 42) {
					GameScreen.effectCells[0] = k;
					addParticles(1, 2);
				}
			}
			k = GameScreen.findBitLow(bonusCells, k + 1);
		}
	}

	public static void setCellState(final int i, final int stateLayer, final int value) {
		long v1 = 1L << i;
		if ((v1 & 0xaa000000000000L) != 0x0L) {
			return;
		}
		for (int n3 = 14; n3 < 17; ++n3) {
			GameScreen.cellMasks[n3] &= ~v1;
		}
		GameScreen.cellMasks[stateLayer] |= v1;
		GameScreen.cellValues[i] = value;
		GameScreen.dirtyCells |= v1;
	}

	static void resetCellBits(final int n) {
		int n2 = 0;
		for (int i = 0; i < 0x38; ++i) {
			final long n3 = 1L << i;
			if ((n3 & 0xaa000000000000L) != 0x0L) {
				continue;
			}
			setCellState(i, n, -(Math.abs(i / 7) + Math.abs(i % 7) + 1));
		}
	}

	static void setPaused(boolean value) {
		GameScreen.mascotPaused = value;
	}

	static void clearPaused() {
		GameScreen.mascotPaused = false;
	}

	static void setAnimation(final int n, final int startFrame) {
		if (GameScreen.mascotPaused && n == 3 && GameScreen.particleCount > 0) {
			GameScreen.pendingAnimation = n;
			GameScreen.messageShown = !GameScreen.messageShown;
			GameScreen.pendingAnimationArg = startFrame;
			return;
		}
		GameScreen.mascotAnimation = n;
		GameScreen.mascotFrame = 0;
		GameScreen.mascotTicks = 0;
		if (startFrame > 0) {
			GameScreen.mascotFrame = startFrame;
		}
	}

	static void tickAnimation() {
		if (GameScreen.mascotAnimation == 4) {
			if (++GameScreen.mascotTicks == 1) {
				GameScreen.mascotTicks = 0;
				if (++GameScreen.mascotFrame >= 4) {
					GameScreen.mascotFrame = 0;
				}
			}
		}
		if (GameScreen.mascotAnimation == 0) {
			if (GameScreen.mascotFrame == 1 && GameScreen.mascotPaused) {
				return;
			}
			if (++GameScreen.mascotTicks == 1) {
				GameScreen.mascotTicks = 0;
				if (++GameScreen.mascotFrame >= 4) {
					setAnimation(-1, 0);
				}
			}
		}
		else if (GameScreen.mascotAnimation == 3 && GameScreen.messageShown) {
			int n = GameScreen.randomInt(3);
			while (n == GameScreen.mascotFrame) {
				n = GameScreen.randomInt(3);
			}
			GameScreen.mascotFrame = n;
		}
		else if (GameScreen.mascotAnimation == 1) {
			++GameScreen.mascotTicks;
			for (int i = 0; i < "\u0004\u0008\u000c\u0010\u0014\u0018".length(); ++i) {
				if (GameScreen.mascotTicks == "\u0004\u0008\u000c\u0010\u0014\u0018".charAt(i)) {
					if (++GameScreen.mascotFrame >= 6) {
						setAnimation(-1, 0);
						return;
					}
					break;
				}
			}
		}
		else if (GameScreen.mascotAnimation == 2) {
			++GameScreen.mascotTicks;
			if (GameScreen.randomInt(35) < 3) {
				GameScreen.mascotTicks = 0;
			}
			if (++GameScreen.mascotFrame >= 35) {
				setAnimation(-1, 0);
			}
		}
		else if (GameScreen.mascotAnimation == 5) {
			++GameScreen.mascotTicks;
			if (GameScreen.randomInt(15) < 3) {
				GameScreen.mascotTicks = 0;
			}
			if (++GameScreen.mascotFrame >= 15) {
				setAnimation(-1, 0);
			}
		}
		else if (GameScreen.mascotAnimation == 6) {
			if ((GameScreen.cellMasks[6] & 0x55540000000000L) == 0x0L) {
				setAnimation(-1, 0);
			}
			else if (GameScreen.randomInt(5) == 0) {
				addParticles(1, 6);
			}
		}
		else if (GameScreen.mascotAnimation == -1) {
			if ((GameScreen.cellMasks[6] & 0x55540000000000L) != 0x0L) {
				setAnimation(6, 0);
			}
			else {
				++GameScreen.mascotFrame;
				if (GameScreen.mascotFrame == 45 && GameScreen.randomInt(2) == 0) {
					setAnimation(5, 0);
				}
				else if (GameScreen.mascotFrame >= 180) {
					if (GameScreen.randomInt(2) == 0) {
						setAnimation(1, 0);
					}
					else {
						setAnimation(2, 0);
					}
				}
			}
		}
	}

	static void resetSpeedLevel() {
		GameScreen.speedLevel = (GameScreen.countBits(GameScreen.selectedMask) - 1) * 4;
		GameScreen.cooldown = 0;
	}

	static void startScroll(final int n, final int outgoingChain) {
		GameScreen.previousChain = outgoingChain;
		GameScreen.previousChainScore = scoreMove(outgoingChain, false);
		GameScreen.scrollingIn = false;
		if (GameScreen.scrollSpeed == 0) {
			GameScreen.scrollSpeed = fixedDiv(1024, 1024);
			if (n == GameScreen.keyLeftMask) {
				GameScreen.scrollSpeed = -GameScreen.scrollSpeed;
			}
		}
	}

	static void tickScroll() {
		final int accel = Math.min(3072, 15360);
		if (!GameScreen.scrollingIn) {
			if (GameScreen.scrollSpeed > 0) {
				GameScreen.scrollSpeed += accel;
			}
			else {
				GameScreen.scrollSpeed -= accel;
			}
		}
		else if (GameScreen.scrollSpeed > 0) {
			GameScreen.scrollSpeed = Math.max(GameScreen.scrollSpeed - accel, 3072);
		}
		else {
			GameScreen.scrollSpeed = Math.min(GameScreen.scrollSpeed + accel, -3072);
		}
		final int pixelStep = fixedRound(GameScreen.scrollSpeed);
		if (!GameScreen.scrollingIn) {
			GameScreen.wordTextX += fixedRound(GameScreen.scrollSpeed);
			if (pixelStep < 0 && GameScreen.wordTextX + GameScreen.textWidth < GameScreen.wordClipX) {
				GameScreen.scrollingIn = true;
				GameScreen.previousChain = -1;
				GameScreen.wordTextX = GameScreen.wordClipX + GameScreen.wordClipWidth;
			}
			else if (pixelStep > 0 && GameScreen.wordTextX > GameScreen.wordClipX + GameScreen.wordClipWidth) {
				GameScreen.scrollingIn = true;
				GameScreen.previousChain = -1;
				GameScreen.wordTextX = GameScreen.wordClipX - GameScreen.textWidth;
			}
		}
		if (GameScreen.scrollingIn) {
			GameScreen.wordTextX += fixedRound(GameScreen.scrollSpeed);
			if ((pixelStep < 0 && GameScreen.wordTextX + GameScreen.textWidth / 2 <= 74) || (pixelStep > 0 && GameScreen.wordTextX + GameScreen.textWidth / 2 >= 74)) {
				GameScreen.scrollSpeed = 0;
			}
		}
	}

	static void resetIdle() {
		GameScreen.levelScreenTimer = 0;
		hintDelay = 1;
	}

	static void playIdleStep(int n, final boolean withEffects) {
		if (withEffects && randomInt(2) == 0) {
			addParticles(1, 4);
		}
	}

	static boolean isHintVisible() {
		return !slotEquals(0, 4) || GameScreen.hintTimer < 30 || (GameScreen.hintTimer - 30) % 9 >= 3;
	}

	static void tickKeyIconFrame() {
		if ((GameScreen.promptMode == 3 || GameScreen.promptMode == 4 || GameScreen.promptMode == 2) && GameScreen.stateTicks % 3 == 0 && ++GameScreen.keyIconFrame >= 2) {
			GameScreen.keyIconFrame = 0;
		}
	}

	static void updateTutorialWait() {
		int n = -1;
		if (GameScreen.promptMode == 2) {
			n = GameScreen.labels[172].charAt(GameScreen.captionIndex) - '0';
		}
		if (GameScreen.gameState == 7 && (GameScreen.promptMode == 1 || GameScreen.promptMode == 3 || GameScreen.promptMode == 4 || (GameScreen.promptMode == 2 && GameScreen.cursorCell == n))) {
			++GameScreen.tutorialWaitTicks;
		}
		else {
			GameScreen.tutorialWaitTicks = 0;
		}
	}

	static void resetLoadDuration(int newBackground, int oldBackground) {
		GameScreen.hitTriggered = true;
		GameScreen.loadDuration = 0;
		GameScreen.loadDuration = GameScreen.defaultLoadDelay;
		GameScreen.hitTriggered = false;
	}

	static void selectCell(final int n) {
		final long pickedBit = 1L << n;
		long reachableCells = 0L;
		int n2 = 0;
		int n3 = 0;
		int n4 = 0;
		if (GameScreen.selectedMask != 0L && GameScreen.chainCount > 0) {
			final int chainBase = GameScreen.selectedChain * 9;
			reachableCells = (neighbourMask(GameScreen.chains[chainBase + GameScreen.chains[chainBase]]) & ~GameScreen.selectedMask);
		}
		if ((GameScreen.selectedMask & pickedBit) != 0x0L && (GameScreen.cellMasks[8] & pickedBit) != 0x0L) {
			if (submitWord()) {
				setState(5);
			}
		}
		else if ((GameScreen.selectedMask & pickedBit) != 0x0L && GameScreen.selectionStack[0] <= 2L) {
			queueTip(18);
		}
		else if (GameScreen.selectedMask == 0x0L && GameScreen.chainCount >= 0 && GameScreen.selectionStack[0] <= 2L && GameScreen.selectionStack[0] > 0L) {
			for (int i = 0; i < GameScreen.chainCount; ++i) {
				final int pathBase = i * 9;
				final int chainLength = GameScreen.chains[pathBase];
				long pathMask = 0L;
				for (int j = 0; j < chainLength; ++j) {
					pathMask |= 1L << GameScreen.chains[pathBase + j + 1];
				}
				if ((neighbourMask(GameScreen.chains[pathBase + chainLength]) & ~pathMask & pickedBit) != 0x0L) {
					GameScreen.selectedMask = pathMask;
					GameScreen.selectedChain = i;
					appendCell(n);
					return;
				}
			}
			startChain(n);
		}
		else if ((reachableCells & pickedBit) == 0x0L && GameScreen.chainCount > 0 && (GameScreen.selectedMask & pickedBit) == 0x0L) {
			startChain(n);
		}
		else if ((reachableCells & pickedBit) != 0x0L || GameScreen.chainCount == 0) {
			if (GameScreen.selectionStack[0] < 8L) {
				appendCell(n);
			}
			else if (GameScreen.selectionStack[0] == 8L) {
				queueTip(17);
			}
		}
	}

	static void appendCell(final int pickedCell) {
		final long pickedBit = 1L << pickedCell;
		int n2 = 0;
		int n3 = 0;
		final long letterBits = charBase36Mask(symbolAt(pickedCell));
		GameScreen.selectionStack[0] = ++GameScreen.selectionStack[0];
		GameScreen.selectionStack[(int)GameScreen.selectionStack[0]] = letterBits;
		GameScreen.dirtyCells = (GameScreen.cellMasks[1] & ~GameScreen.selectedMask | pickedBit);
		GameScreen.selectedMask |= pickedBit;
		GameScreen.cellMasks[1] = GameScreen.selectedMask;
		if (GameScreen.selectedChain != 0 && GameScreen.chainCount > 0) {
			final int chainBase = GameScreen.selectedChain * 9;
			for (int i = 0; i <= GameScreen.chains[chainBase]; ++i) {
				GameScreen.chains[i] = GameScreen.chains[chainBase + i];
			}
		}
		GameScreen.selectedChain = 0;
		GameScreen.chainCount = 1;
		GameScreen.pickingCells = true;
		++GameScreen.chains[0];
		GameScreen.chains[GameScreen.chains[0]] = pickedCell;
		GameScreen.hintDelay = 0;
		setAction(0);
		evaluateChains(false);
	}

	static void startChain(final int pickedCell) {
		final long pickedBit = 1L << pickedCell;
		int n2 = 0;
		GameScreen.dirtyCells = (GameScreen.cellMasks[1] | pickedBit);
		clearChains();
		GameScreen.pickingCells = true;
		final long letterBits = charBase36Mask(symbolAt(pickedCell));
		int n3 = 1;
		GameScreen.selectionStack[0] = n3;
		GameScreen.selectionStack[n3] = letterBits;
		GameScreen.selectedMask = pickedBit;
		GameScreen.cellMasks[1] = GameScreen.selectedMask;
		GameScreen.cellMasks[8] = 0L;
		GameScreen.selectedChain = 0;
		GameScreen.chainCount = 1;
		GameScreen.chains[0] = 1;
		GameScreen.chains[1] = pickedCell;
		GameScreen.foundWordList.setLength(0);
		GameScreen.hintDelay = 0;
		setAction(0);
	}

	static void removeFromChain(final int n) {
		int n2 = 0;
		GameScreen.dirtyCells = GameScreen.selectedMask;
		final int chainBase = GameScreen.selectedChain * 9;
		final int chainLength = GameScreen.chains[chainBase];
		int i = chainBase + chainLength;
		int removeCount = 0;
		for (int j = 0; j < chainLength; ++j) {
			++removeCount;
			if (n == GameScreen.chains[i - j]) {
				break;
			}
		}
		final int stackDepth = (int)GameScreen.selectionStack[0];
		for (int k = 0; k < removeCount; ++k) {
			GameScreen.selectionStack[stackDepth - k] = -1L;
		}
		GameScreen.selectionStack[0] = Math.max(0L, GameScreen.selectionStack[0] - removeCount);
		GameScreen.selectedMask = 0L;
		for (i = 0; i <= stackDepth - removeCount; ++i) {
			if (i != 0) {
				GameScreen.chains[i] = GameScreen.chains[chainBase + i];
				GameScreen.selectedMask |= 1L << GameScreen.chains[i];
			}
			else {
				GameScreen.chains[0] = stackDepth - removeCount;
			}
		}
		GameScreen.cellMasks[1] = GameScreen.selectedMask;
		GameScreen.selectedChain = 0;
		if (GameScreen.selectionStack[0] == 0L) {
			GameScreen.chainCount = 0;
			GameScreen.pickingCells = false;
			tryShowPrompt(9);
			GameScreen.hintDelay = 1;
		}
		else {
			GameScreen.pickingCells = true;
			GameScreen.chainCount = 1;
			setAction(0);
		}
		evaluateChains(true);
	}

	static int adjustIndex(int n, final int mask) {
		final int startCell = n;
		if ((mask & 0x2000) != 0x0) {
			n = shiftCell(n, 8192);
		}
		else if ((mask & 0x1000) != 0x0) {
			n = shiftCell(n, 4096);
		}
		else if ((mask & 0x4000) != 0x0) {
			n = shiftCell(n, 16384);
		}
		else if ((mask & 0x8000) != 0x0) {
			n = shiftCell(n, 32768);
		}
		else if ((mask & 0x40000) != 0x0) {
			n = shiftCell(n, 4096);
			if (startCell != 50 && startCell != 52 && startCell != 54) {
				n = shiftCell(n, 16384);
			}
		}
		else if ((mask & 0x80000) != 0x0) {
			n = shiftCell(n, 8192);
			if (startCell != 50 && startCell != 52 && startCell != 54) {
				n = shiftCell(n, 16384);
			}
		}
		else if ((mask & 0x200000) != 0x0) {
			n = shiftCell(n, 8192);
			if (startCell != 1 && startCell != 3 && startCell != 5) {
				n = shiftCell(n, 32768);
			}
		}
		else if ((mask & 0x100000) != 0x0) {
			n = shiftCell(n, 4096);
			if (startCell != 1 && startCell != 3 && startCell != 5) {
				n = shiftCell(n, 32768);
			}
		}
		return n;
	}

	static int shiftCell(final int index, final int n) {
		int cursorCol = Math.abs(index % 7);
		int cursorRow = Math.abs(index / 7);
		boolean value = cursorHidden;
		if (n == 8192) {
			boolean value2 = false;
			if (cursorCol % 2 == 1 && !value) {
				if (cursorRow == 0 || cursorRow == 7) {
					if (cursorRow == 7) {
						--cursorRow;
					}
					value2 = true;
				}
				else {
					--cursorRow;
				}
			}
			else if (cursorCol % 2 == 0 && value && cursorCol < 6 && cursorRow != 7) {
				++cursorRow;
			}
			++cursorCol;
			if (cursorCol > 6) {
				cursorCol = 0;
			}
			else if (!value2) {
				value = !value;
			}
		}
		else if (n == 4096) {
			boolean value2 = false;
			if (cursorCol % 2 == 1 && !value) {
				if (cursorRow == 0 || cursorRow == 7) {
					if (cursorRow == 7) {
						--cursorRow;
					}
					value2 = true;
				}
				else {
					--cursorRow;
				}
			}
			else if (cursorCol % 2 == 0 && value && cursorCol > 0 && cursorRow != 7) {
				++cursorRow;
			}
			--cursorCol;
			if (cursorCol < 0) {
				cursorCol = 6;
			}
			else if (!value2) {
				value = !value;
			}
		}
		else if (n == 32768) {
			if (value) {
				value = false;
			}
			++cursorRow;
			if (cursorRow > 7) {
				cursorRow = 0;
			}
		}
		else if (n == 16384) {
			if (value) {
				value = false;
			}
			else {
				--cursorRow;
				if (cursorRow < 0) {
					cursorRow = 7;
				}
			}
		}
		int nextCell = cursorRow * 7 + cursorCol;
		// skip cells that are masked out of the board
		if (cursorCol % 2 == 0 && (0xaa000000000000L & 1L << nextCell) != 0x0L) {
			nextCell = shiftCell(nextCell, n);
		}
		GameScreen.cursorHidden = value;
		return nextCell;
	}

	static void resetFireClock() {
		if (gameMode == 1) {
			fireClock = -1;
			fireClockPeriod = (Math.max(21 - level, 5) + countBits(cellMasks[6])) * 15;
			fireWarnTime = fireClockPeriod / 3;
			fireIgniteTime = fireWarnTime * 2;
			firstStageDone = false;
			secondStageDone = false;
			cellMasks[7] = 0L;
		}
	}

	static void tickFireClock() {
		if (fireClock == fireWarnTime && !firstStageDone) {
			selectRandomBit();
			firstStageDone = true;
		}
		else if (fireClock == fireIgniteTime && !secondStageDone) {
			int n = findBitLow(cellMasks[7], 0);
			if (n != -1) {
				setCellState(n, 15, 0);
				queueTip(6);
				secondStageDone = true;
			}
		}
		else if (fireClock >= fireClockPeriod) {
			tickCountdowns();
			resetFireClock();
		}
		++fireClock;
	}


	// Tick logic, saving and loading of game state, mapping of key input to actions, and drawing of the
	// loading bar and backdrop.
    static boolean modeFlag = false;
    static int modeExtra = 0;












    static int difficulty2 = 2;





    static final int[] altLabelIds = new int[6];

    static final int[] itemTimes = new int[6];

    static final int[] altLabelValues = new int[6];


    static int[] nameIndex = {};

    static int[] heights = {200, 200, 200, 200, 200, 200};


    static int[] altRowIds = {};

    static int[] bonusTimes = {};


    static boolean hasSaveData = false;

    static boolean musicOn = false;


    static boolean canContinue = false;


    static boolean flagT = false;









    static int stepCount = 0;


    static int combo;

    static int actionsHeld;


    static boolean clearFlag;

    static int depthCount;

    static char[] bestScoreGroupSizes = new char[9];

    static char[] bestLengthGroupSizes = new char[9];


    static char[] fallbackLevelLetters = new char[9];

    static int bestScore2 = 0;

    static int bestScoreLength = 0;


    static int opMode = 0;


    static int bestScoreLength2 = 0;

    static int bestLevel = 0;



    static int chIndex = 0;

    static boolean flagC = false;


    static Graphics graphics;





    static boolean flagH;

    static boolean flagA;

    static Image loadingLogo = null;

    static String recordStoreName = "wordgame";

    static byte[] bufferBytes = new byte[GameScreen.bufferSize];

    static int chunkSize = 2048;

    private static int heldKeys = 0;

    private static int pressedKeys = 0;

    private static boolean digitsOnly = false;

    private static int lastKey = 0;

    static String[] actionNames;

    static int[] actionCodes;

    static int[] actionMap = new int[2];

    static int baseY;

    static int dropSpeed = 0,

    loadPercent = -1;

    static Hashtable cache = new Hashtable(5);


    static final Random random = new Random();

    static byte[] paletteTables;

    static void tickCountdowns() {
        GameScreen.cellMasks[10] = 0L;
        for (int bit = findBitLow(GameScreen.cellMasks[6], 0); bit != -1; bit = findBitLow(GameScreen.cellMasks[6], bit + 1)) {
            final int cell = bit + 7;
            if ((0x55540000000000L & 1L << bit) != 0x0L) {
                gameOver = true;
                clearSavedGame();
            } else if (!inLayer(1L << cell, 6) && GameScreen.cellLevels[cell] == 1) {
                GameScreen.cellMasks[10] |= (1L << cell);
                GameScreen.cellLevels[cell] = 0;
            } else if (GameScreen.cellLevels[cell] > 1) {
                GameScreen.cellLevels[cell]--;
            }
        }
        if (GameScreen.cellMasks[10] > 0L) {
            finishMove(true);
        }
    }

    static void rewindFireClock(final int amount, final long wordCells) {
        if (GameScreen.gameState == 3) {
            final int burningCount = countBits(GameScreen.cellMasks[6] & wordCells);
            final int warnedCount = countBits(GameScreen.cellMasks[7] & wordCells);
            final boolean allBurningUsed = (GameScreen.cellMasks[6] & wordCells) != 0x0L && countBits(GameScreen.cellMasks[6]) == burningCount;
            if (!((GameScreen.cellMasks[7] & wordCells) != 0x0L && countBits(GameScreen.cellMasks[7]) == warnedCount) && (!allBurningUsed || countBits(GameScreen.cellMasks[7]) != 0)) {
                GameScreen.fireClock = Math.max(0, GameScreen.fireClock - amount);
            } else {
                resetFireClock();
            }
        }
    }

    static void selectRandomBit() {
        // bits 0..6 that are not taken by any of the listed masks
        final long freeBits = 0x7FL & ~(GameScreen.cellMasks[6] | GameScreen.cellMasks[13] | GameScreen.cellMasks[7] | GameScreen.cellMasks[2] | GameScreen.cellMasks[3] | GameScreen.cellMasks[4] | GameScreen.cellMasks[5]);
        if (freeBits > 0L) {
            final long chosen = 1L << findBitLow(freeBits, randomInt(countBitsLong(freeBits)));
            GameScreen.cellMasks[7] |= chosen;
            GameScreen.dirtyCells |= chosen;
        }
    }

    static int blendColor(final int from, final int to, int percent) {
        if (percent > 100) {
            percent = 100;
        }
        final int blue = (from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * percent / 100;
        final int green = ((from & 0xFF00) >> 8) + (((to & 0xFF00) >> 8) - ((from & 0xFF00) >> 8)) * percent / 100;
        return ((from & 0xFF0000) >> 16) + (((to & 0xFF0000) >> 16) - ((from & 0xFF0000) >> 16)) * percent / 100 << 16 | green << 8
                | blue;
    }

    static void drawGradient(final Graphics graphics, final int x, final int y, final int width, final int height, final int fromRed, final int fromGreen, final int fromBlue, final int toRed, final int toGreen, final int toBlue, final boolean vertical) {
        final int steps = vertical ? height : width;
        // colour components are stepped in fixed point, scaled by 10000
        final int stepRed = 10000 * (toRed - fromRed) / steps;
        final int stepGreen = 10000 * (toGreen - fromGreen) / steps;
        final int stepBlue = 10000 * (toBlue - fromBlue) / steps;
        int red = 10000 * fromRed;
        int green = 10000 * fromGreen;
        for (int blue = 10000 * fromBlue, step = 0; step < steps; ++step) {
            graphics.setColor(red / 10000, green / 10000, blue / 10000);
            if (vertical) {
                graphics.drawLine(x, y + step, x + width, y + step);
            } else {
                graphics.drawLine(x + step, y, x + step, y + height);
            }
            red += stepRed;
            green += stepGreen;
            blue += stepBlue;
        }
    }

    static void setActionBar(final boolean barVisible, final int barMode, final int barSelection) {
        GameScreen.actionBarVisible = barVisible;
        GameScreen.actionBarMode = barMode;
        GameScreen.actionBarSelection = barSelection;
        layoutScreen();
    }

    static void paintLoadingScreen(final Graphics graphics) {
        if (!drawLoadingScreen(graphics)) {
            graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            final int barWidth = GameScreen.screenWidth * 80 / 100;
            int barY;
            if (GameScreen.loadingLogo != null) {
                final int blockHeight = GameScreen.loadingLogo.getHeight() + 10 + 10;
                final int top = (GameScreen.screenHeight - blockHeight) / 2;
                drawImage(graphics, GameScreen.loadingLogo, GameScreen.screenWidth / 2, top, 17);
                barY = top + (blockHeight - 10);
            } else {
                barY = (GameScreen.screenHeight - 10) / 2;
            }
            graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            graphics.setColor(8947848);
            graphics.fillRect((GameScreen.screenWidth - barWidth) / 2, barY, barWidth, 10);
            graphics.drawLine((GameScreen.screenWidth - barWidth) / 2 - 1, barY + 1, (GameScreen.screenWidth - barWidth) / 2 - 1, barY + 10 - 2);
            graphics.drawLine((GameScreen.screenWidth - barWidth) / 2 + barWidth, barY + 1, (GameScreen.screenWidth - barWidth) / 2 + barWidth, barY + 10 - 2);
            drawGradient(graphics, (GameScreen.screenWidth - barWidth) / 2, barY + 1, barWidth / 2, 7, 136, 136, 136, 238, 238, 238, false);
            drawGradient(graphics, (GameScreen.screenWidth - barWidth) / 2 + barWidth / 2, barY + 1, barWidth / 2, 7, 238, 238, 238, 136, 136, 136, false);
            final int fillWidth = Math.min(GameScreen.loadPercent * (barWidth - 2) / 100, barWidth - 2);
            graphics.setColor(13369344);
            graphics.fillRect((GameScreen.screenWidth - barWidth) / 2 + 1, barY + 1, fillWidth, 8);
            graphics.drawLine((GameScreen.screenWidth - barWidth) / 2 + 1 - 1, barY + 1 + 1, (GameScreen.screenWidth - barWidth) / 2 + 1 - 1, barY + 1 + 8 - 2);
            graphics.drawLine((GameScreen.screenWidth - barWidth) / 2 + fillWidth + 1, barY + 1 + 1, (GameScreen.screenWidth - barWidth) / 2 + fillWidth + 1, barY + 1 + 8 - 2);
        }
    }

    static void loadLoadingScreen() {
        loadScreenImages();
        try {
            GameScreen.loadingLogo = Image.createImage("/l0.png");
        } catch (Exception ex) {
        }
    }

    static void unloadLoadingScreen() {
        releaseLoadingImages();
        GameScreen.loadingLogo = null;
    }

    static void saveRecords() {
        saveState(GameScreen.gameMode, true);
    }

    static void saveState(final int slot, final boolean settingsOnly) {
        final byte[] savedBytes;
        if ((savedBytes = loadRecord(GameScreen.recordStoreName)) != null) {
            for (int i = 0; i < savedBytes.length; ++i) {
                GameScreen.bufferBytes[i] = savedBytes[i];
            }
        }
        int offset = 0;
        writeUnsigned(GameScreen.bufferBytes, GameScreen.inputMode, offset, 4);
        offset += 4;
        writeUnsigned(GameScreen.bufferBytes, GameScreen.savedVolume, offset, 4);
        offset += 4;
        writeUnsigned(GameScreen.bufferBytes, GameScreen.shownTipMask, offset, 8);
        offset += 8;
        writeUnsigned(GameScreen.bufferBytes, GameScreen.playedModeZero ? 1 : 0, offset, 1);
        ++offset;
        writeUnsigned(GameScreen.bufferBytes, GameScreen.playedModeOne ? 1 : 0, offset, 1);
        ++offset;
        writeUnsigned(GameScreen.bufferBytes, GameScreen.introShown ? 1 : 0, offset, 1);
        ++offset;
        writeUnsigned(GameScreen.bufferBytes, GameScreen.secondIntroShown ? 1 : 0, offset, 1);
        ++offset;
        for (int i = 0; i < GameScreen.altRecords.length; ++i) {
            writeUnsigned(GameScreen.bufferBytes, GameScreen.altRecords[i], offset, 4);
            offset += 4;
        }
        for (int i = 0; i < GameScreen.mainRecords.length; ++i) {
            writeUnsigned(GameScreen.bufferBytes, GameScreen.mainRecords[i], offset, 4);
            offset += 4;
        }
        for (int i = 0; i < GameScreen.altRecordLevels.length; ++i) {
            writeUnsigned(GameScreen.bufferBytes, GameScreen.altRecordLevels[i], offset, 2);
            offset += 2;
        }
        for (int i = 0; i < GameScreen.mainRecordLevels.length; ++i) {
            writeUnsigned(GameScreen.bufferBytes, GameScreen.mainRecordLevels[i], offset, 2);
            offset += 2;
        }
        for (int i = 0; i < GameScreen.scoreTableWords.length; ++i) {
            writeChar(GameScreen.bufferBytes, GameScreen.scoreTableWords[i], offset);
            offset += 2;
        }
        for (int i = 0; i < GameScreen.scoreTableLengths.length; ++i) {
            writeUnsigned(GameScreen.bufferBytes, GameScreen.scoreTableLengths[i], offset, 4);
            offset += 4;
        }
        for (int i = 0; i < GameScreen.scoreTableScores.length; ++i) {
            writeUnsigned(GameScreen.bufferBytes, GameScreen.scoreTableScores[i], offset, 4);
            offset += 4;
        }
        for (int i = 0; i < GameScreen.lengthTableWords.length; ++i) {
            writeChar(GameScreen.bufferBytes, GameScreen.lengthTableWords[i], offset);
            offset += 2;
        }
        for (int i = 0; i < GameScreen.lengthTableLengths.length; ++i) {
            writeUnsigned(GameScreen.bufferBytes, GameScreen.lengthTableLengths[i], offset, 4);
            offset += 4;
        }
        for (int i = 0; i < GameScreen.lengthTableScores.length; ++i) {
            writeUnsigned(GameScreen.bufferBytes, GameScreen.lengthTableScores[i], offset, 4);
            offset += 4;
        }
        if (!settingsOnly) {
            // the game state of slot 1 is stored from chunkSize on
            if (slot == 1) {
                offset = GameScreen.chunkSize;
            }
            for (int i = 0; i < GameScreen.tiles.length; ++i) {
                writeUnsigned(GameScreen.bufferBytes, GameScreen.tiles[i], offset, 4);
                offset += 4;
            }
            for (int i = 0; i < GameScreen.cellMasks.length; ++i) {
                writeUnsigned(GameScreen.bufferBytes, GameScreen.cellMasks[i], offset, 8);
                offset += 8;
            }
            writeUnsigned(GameScreen.bufferBytes, GameScreen.level, offset, 4);
            offset += 4;
            writeUnsigned(GameScreen.bufferBytes, GameScreen.totalScore, offset, 4);
            offset += 4;
            writeUnsigned(GameScreen.bufferBytes, GameScreen.score, offset, 4);
            offset += 4;
            writeUnsigned(GameScreen.bufferBytes, GameScreen.targetScore, offset, 4);
            offset += 4;
            writeUnsigned(GameScreen.bufferBytes, GameScreen.totalTarget, offset, 4);
            offset += 4;
            writeUnsigned(GameScreen.bufferBytes, GameScreen.maxLetterWeight, offset, 4);
            offset += 4;
            writeUnsigned(GameScreen.bufferBytes, GameScreen.turn, offset, 4);
            offset += 4;
            for (int i = 0; i < GameScreen.topWord.length; ++i) {
                writeChar(GameScreen.bufferBytes, GameScreen.topWord[i], offset);
                offset += 2;
            }
            for (int i = 0; i < GameScreen.maxWord.length; ++i) {
                writeChar(GameScreen.bufferBytes, GameScreen.maxWord[i], offset);
                offset += 2;
            }
            for (int i = 0; i < GameScreen.bestWord.length; ++i) {
                writeChar(GameScreen.bufferBytes, GameScreen.bestWord[i], offset);
                offset += 2;
            }
            for (int i = 0; i < GameScreen.longestWord.length; ++i) {
                writeChar(GameScreen.bufferBytes, GameScreen.longestWord[i], offset);
                offset += 2;
            }
            for (int i = 0; i < GameScreen.targetWord.length; ++i) {
                writeChar(GameScreen.bufferBytes, GameScreen.targetWord[i], offset);
                offset += 2;
            }
            writeUnsigned(GameScreen.bufferBytes, GameScreen.bonusCount, offset, 4);
            offset += 4;
            writeUnsigned(GameScreen.bufferBytes, GameScreen.targetLength, offset, 4);
            offset += 4;
            writeUnsigned(GameScreen.bufferBytes, GameScreen.topLength, offset, 4);
            offset += 4;
            writeUnsigned(GameScreen.bufferBytes, GameScreen.topScore, offset, 4);
            offset += 4;
            writeUnsigned(GameScreen.bufferBytes, GameScreen.maxLength, offset, 4);
            offset += 4;
            writeUnsigned(GameScreen.bufferBytes, GameScreen.bestLength, offset, 4);
            offset += 4;
            writeUnsigned(GameScreen.bufferBytes, GameScreen.bestScore, offset, 4);
            offset += 4;
            writeUnsigned(GameScreen.bufferBytes, GameScreen.longestLength, offset, 4);
            offset += 4;
            writeUnsigned(GameScreen.bufferBytes, GameScreen.longestScore, offset, 4);
            offset += 4;
            for (int i = 0; i < GameScreen.cellLevels.length; ++i) {
                writeUnsigned(GameScreen.bufferBytes, GameScreen.cellLevels[i], offset, 4);
                offset += 4;
            }
            writeUnsigned(GameScreen.bufferBytes, GameScreen.fireClock, offset, 4);
            offset += 4;
            writeUnsigned(GameScreen.bufferBytes, GameScreen.fireWarnTime, offset, 4);
            offset += 4;
            writeUnsigned(GameScreen.bufferBytes, GameScreen.fireIgniteTime, offset, 4);
            offset += 4;
            writeUnsigned(GameScreen.bufferBytes, GameScreen.fireClockPeriod, offset, 4);
            offset += 4;
            writeUnsigned(GameScreen.bufferBytes, GameScreen.firstStageDone ? 1 : 0, offset, 1);
            ++offset;
            writeUnsigned(GameScreen.bufferBytes, GameScreen.secondStageDone ? 1 : 0, offset, 1);
            writeUnsigned(GameScreen.bufferBytes, GameScreen.introSkipped ? 1 : 0, offset, 1);
            ++offset;
            writeUnsigned(GameScreen.bufferBytes, GameScreen.secondIntroSkipped ? 1 : 0, offset, 1);
            ++offset;
        }
        saveRecord(GameScreen.recordStoreName, GameScreen.bufferBytes, 0, GameScreen.bufferBytes.length);
    }

    static void loadState(final int slot) {
        final byte[] savedBytes;
        if ((savedBytes = loadRecord(GameScreen.recordStoreName)) != null) {
            int offset = 0;
            GameScreen.inputMode = readUnsignedInt(savedBytes, offset, 4);
            offset += 4;
            GameScreen.savedVolume = readUnsignedInt(savedBytes, offset, 4);
            offset += 4;
            GameScreen.shownTipMask = readUnsigned(savedBytes, offset, 8);
            offset += 8;
            GameScreen.playedModeZero = (readUnsignedInt(savedBytes, offset, 1) != 0);
            GameScreen.playedModeOne = (readUnsignedInt(savedBytes, ++offset, 1) != 0);
            GameScreen.introShown = (readUnsignedInt(savedBytes, ++offset, 1) != 0);
            GameScreen.secondIntroShown = (readUnsignedInt(savedBytes, ++offset, 1) != 0);
            ++offset;
            if (GameScreen.inputMode == 2) {
                setDigitsOnly(false);
            } else {
                setDigitsOnly(true);
            }
            for (int i = 0; i < GameScreen.altRecords.length; ++i) {
                GameScreen.altRecords[i] = readUnsignedInt(savedBytes, offset, 4);
                offset += 4;
            }
            for (int i = 0; i < GameScreen.mainRecords.length; ++i) {
                GameScreen.mainRecords[i] = readUnsignedInt(savedBytes, offset, 4);
                offset += 4;
            }
            for (int i = 0; i < GameScreen.altRecordLevels.length; ++i) {
                GameScreen.altRecordLevels[i] = readUnsignedInt(savedBytes, offset, 2);
                offset += 2;
            }
            for (int i = 0; i < GameScreen.mainRecordLevels.length; ++i) {
                GameScreen.mainRecordLevels[i] = readUnsignedInt(savedBytes, offset, 2);
                offset += 2;
            }
            for (int i = 0; i < GameScreen.scoreTableWords.length; ++i) {
                GameScreen.scoreTableWords[i] = readChar(savedBytes, offset);
                offset += 2;
            }
            for (int i = 0; i < GameScreen.scoreTableLengths.length; ++i) {
                GameScreen.scoreTableLengths[i] = readUnsignedInt(savedBytes, offset, 4);
                offset += 4;
            }
            for (int i = 0; i < GameScreen.scoreTableScores.length; ++i) {
                GameScreen.scoreTableScores[i] = readUnsignedInt(savedBytes, offset, 4);
                offset += 4;
            }
            for (int i = 0; i < GameScreen.lengthTableWords.length; ++i) {
                GameScreen.lengthTableWords[i] = readChar(savedBytes, offset);
                offset += 2;
            }
            for (int i = 0; i < GameScreen.lengthTableLengths.length; ++i) {
                GameScreen.lengthTableLengths[i] = readUnsignedInt(savedBytes, offset, 4);
                offset += 4;
            }
            for (int i = 0; i < GameScreen.lengthTableScores.length; ++i) {
                GameScreen.lengthTableScores[i] = readUnsignedInt(savedBytes, offset, 4);
                offset += 4;
            }
            // the game state of slot 1 is stored from chunkSize on
            if (slot == 1) {
                offset = GameScreen.chunkSize;
            }
            for (int i = 0; i < GameScreen.tiles.length; ++i) {
                GameScreen.tiles[i] = readUnsignedInt(savedBytes, offset, 4);
                offset += 4;
            }
            for (int i = 0; i < GameScreen.cellMasks.length; ++i) {
                GameScreen.cellMasks[i] = readUnsigned(savedBytes, offset, 8);
                offset += 8;
            }
            GameScreen.level = readUnsignedInt(savedBytes, offset, 4);
            offset += 4;
            GameScreen.totalScore = readUnsignedInt(savedBytes, offset, 4);
            offset += 4;
            GameScreen.score = readUnsignedInt(savedBytes, offset, 4);
            offset += 4;
            GameScreen.targetScore = readUnsignedInt(savedBytes, offset, 4);
            offset += 4;
            GameScreen.totalTarget = readUnsignedInt(savedBytes, offset, 4);
            offset += 4;
            GameScreen.maxLetterWeight = readUnsignedInt(savedBytes, offset, 4);
            offset += 4;
            GameScreen.turn = readUnsignedInt(savedBytes, offset, 4);
            offset += 4;
            for (int i = 0; i < GameScreen.topWord.length; ++i) {
                GameScreen.topWord[i] = readChar(savedBytes, offset);
                offset += 2;
            }
            for (int i = 0; i < GameScreen.maxWord.length; ++i) {
                GameScreen.maxWord[i] = readChar(savedBytes, offset);
                offset += 2;
            }
            for (int i = 0; i < GameScreen.bestWord.length; ++i) {
                GameScreen.bestWord[i] = readChar(savedBytes, offset);
                offset += 2;
            }
            for (int i = 0; i < GameScreen.longestWord.length; ++i) {
                GameScreen.longestWord[i] = readChar(savedBytes, offset);
                offset += 2;
            }
            for (int i = 0; i < GameScreen.targetWord.length; ++i) {
                GameScreen.targetWord[i] = readChar(savedBytes, offset);
                offset += 2;
            }
            GameScreen.bonusCount = readUnsignedInt(savedBytes, offset, 4);
            offset += 4;
            GameScreen.targetLength = readUnsignedInt(savedBytes, offset, 4);
            offset += 4;
            GameScreen.topLength = readUnsignedInt(savedBytes, offset, 4);
            offset += 4;
            GameScreen.topScore = readUnsignedInt(savedBytes, offset, 4);
            offset += 4;
            GameScreen.maxLength = readUnsignedInt(savedBytes, offset, 4);
            offset += 4;
            GameScreen.bestLength = readUnsignedInt(savedBytes, offset, 4);
            offset += 4;
            GameScreen.bestScore = readUnsignedInt(savedBytes, offset, 4);
            offset += 4;
            GameScreen.longestLength = readUnsignedInt(savedBytes, offset, 4);
            offset += 4;
            GameScreen.longestScore = readUnsignedInt(savedBytes, offset, 4);
            offset += 4;
            for (int i = 0; i < GameScreen.cellLevels.length; ++i) {
                GameScreen.cellLevels[i] = readUnsignedInt(savedBytes, offset, 4);
                offset += 4;
            }
            GameScreen.fireClock = readUnsignedInt(savedBytes, offset, 4);
            offset += 4;
            GameScreen.fireWarnTime = readUnsignedInt(savedBytes, offset, 4);
            offset += 4;
            GameScreen.fireIgniteTime = readUnsignedInt(savedBytes, offset, 4);
            offset += 4;
            GameScreen.fireClockPeriod = readUnsignedInt(savedBytes, offset, 4);
            offset += 4;
            GameScreen.firstStageDone = (readUnsignedInt(savedBytes, offset, 1) != 0);
            GameScreen.secondStageDone = (readUnsignedInt(savedBytes, ++offset, 1) != 0);
            GameScreen.introSkipped = (readUnsignedInt(savedBytes, offset, 1) != 0);
            GameScreen.secondIntroSkipped = (readUnsignedInt(savedBytes, ++offset, 1) != 0);
            ++offset;
        }
    }

    static void initPanelHeight() {
        GameScreen.panelHeight = getFontHeight(1);
    }

    static void setDigitsOnly(final boolean digitsOnly) {
        GameScreen.digitsOnly = digitsOnly;
    }

    // Maps a key code to a bit mask of pressed keys and game actions.
    private static int keyToMask(final int keyCode) {
        int mask = 0;
        switch (keyCode) {
            case 42: {
                mask |= 0x400;
                break;
            }
            case 35: {
                mask |= 0x800;
                break;
            }
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57: {
                mask |= 1 << keyCode - 48;
                break;
            }
        }
        if (!GameScreen.digitsOnly || keyCode < 48 || keyCode > 57) {
            boolean matched = false;
            for (int i = 0; i < "\ufffa\ufff9\uffeb\uffea\u0031\u0033\u0037\u0039".length(); ++i) {
                if (keyCode == (short) "\ufffa\ufff9\uffeb\uffea\u0031\u0033\u0037\u0039".charAt(i)) {
                    mask |= 1 << "\u0016\u0017\u0016\u0017\u0012\u0013\u0014\u0015".charAt(i);
                    matched = true;
                }
            }
            boolean reserved = false;
            for (int j = 0; j < "".length(); ++j) {
                if (keyCode == "".charAt(j)) {
                    reserved = true;
                    break;
                }
            }
            int gameAction = 0;
            if (GameScreen.instance != null) {
                try {
                    gameAction = ((Canvas) GameScreen.instance).getGameAction(keyCode);
                } catch (IllegalArgumentException ex) {
                }
            }
            if (!matched && !reserved) {
                switch (gameAction) {
                    case 1: {
                        mask |= 0x4000;
                        break;
                    }
                    case 2: {
                        mask |= 0x1000;
                        break;
                    }
                    case 5: {
                        mask |= 0x2000;
                        break;
                    }
                    case 6: {
                        mask |= 0x8000;
                        break;
                    }
                    case 8: {
                        mask |= 0x10000;
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        if ((mask & 0x400000) != 0x0 && GameScreen.actionMap[0] < 0) {
            mask &= 0xFFBFFFFF;
        }
        if ((mask & 0x800000) != 0x0 && GameScreen.actionMap[1] < 0) {
            mask &= 0xFF7FFFFF;
        }
        return mask;
    }

    static void pressKey(final int keyCode) {
        final int keyBits = keyToMask(keyCode);
        GameScreen.pressedKeys |= keyBits;
        GameScreen.heldKeys |= keyBits;
        GameScreen.lastKey = keyCode;
    }

    static int takePressedKeys() {
        final int pressedBits = GameScreen.pressedKeys;
        GameScreen.pressedKeys = 0;
        return pressedBits;
    }

    static int takeLastKey() {
        final int lastKey = GameScreen.lastKey;
        GameScreen.lastKey = 0;
        return lastKey;
    }

    static int getHeldKeys() {
        return GameScreen.heldKeys;
    }

    static void releaseKey(final int keyCode) {
        GameScreen.heldKeys &= ~keyToMask(keyCode);
    }

    static void bindActionNames(final int[] labelIds, final int[] codes) {
        if (GameScreen.actionNames == null || GameScreen.actionNames.length != labelIds.length) {
            GameScreen.actionNames = new String[labelIds.length];
        }
        GameScreen.actionCodes = codes;
        for (int i = 0; i < labelIds.length; ++i) {
            GameScreen.actionNames[i] = GameScreen.labels[labelIds[i]];
        }
        System.arraycopy(codes, 0, GameScreen.actionCodes, 0, GameScreen.actionCodes.length);
    }

    static void clearAllActions() {
        for (int i = 0; i < 2; ++i) {
            GameScreen.actionMap[i] = -1;
        }
    }

    static void clearAction(final int index) {
        GameScreen.actionMap[index] = -1;
    }

    static void setAction(final int index) {
        if (GameScreen.actionCodes != null) {
            GameScreen.actionMap[GameScreen.actionCodes[index]] = index;
        }
    }

    static void drawActions(final Graphics graphics, final int barColor, final int barMode, final int barSelection) {
        if (isReady()) {
            drawActionArrows(graphics, GameScreen.actionMap[0], GameScreen.actionMap[1]);
        }
    }

    static boolean panelVisible = false;
    static String text = "";
    static int[] values = new int[4];
    static int[] previousValues = new int[4];
    static char[] editChars = new char[9];
    static boolean editing = false;
    static boolean inputActive;
    static long timestamp = 0L;
    static int[][] table = new int[60][8];
    static boolean initialized = false;
    static boolean gameEnding;
    static char[] savedChars = new char[9];
    static boolean turnToggle;
    static int waveState = -1;
    static boolean hitTriggered = false;
    static int pendingAnimationArg = -1;
    static int pendingAnimation = -1;
    private static int panelScrollX = 0;
    private static int panelScrollY = 0;
    private static int panelCursor = 0;
    private static int panelPaddingX = 0;
    private static int panelPaddingY = 0;
    static int panelHeight;
    static int letterIndex = -1;
    static int lastKeyCode = 0;
    static int letterTimer = -1;
    // Each particle takes six ints: age (-1 once finished), x, y, two motion values and its type.
    static final int[] particles = new int[301];
    static final int[] particleColors = new int[8];
    static int particleCount = 0;
    static int largeCount = 0;
    static int decorationCount = 0;
    static boolean targetReached = false;
    static int lastX = 0;
    static int lastY = 0;
    static int targetX = 0;
    static int targetY = 0;
    // Pairs of cosine and sine values for 16 directions.
    static final int[] directions = new int[32];
    static int groundY = 0;
    static int speedStep = 0;
    static final int[] offsets = {};
    static int sourceWidth;
    static int sourceX;
    static int sourceY;

    static void setPanelPadding(int paddingX, int paddingY) {
        panelPaddingX = paddingX;
        panelPaddingY = paddingY;
    }

    static int getPanelHeight() {
        if (actionBarVisible) {
            return panelHeight + panelPaddingY * 2;
        }
        return 0;
    }

    static void clearKeyState() {
        lastKey = 0;
        heldKeys = 0;
        pressedKeys = 0;
    }

    static boolean slotEquals(int slot, int value) {
        return actionMap[slot] == value;
    }

    // Key codes 50 to 57 ('2' to '9') map to the letter sets texts[174] to texts[181].
    static int getKeyLetters(int keyCode, StringBuffer buffer) {
        buffer.setLength(0);
        int length;
        switch (keyCode) {
            case 50:
                {
                    length = labels[174].length();
                    buffer.append(labels[174]);
                    break;
                }
            case 51:
                {
                    length = labels[175].length();
                    buffer.append(labels[175]);
                    break;
                }
            case 52:
                {
                    length = labels[176].length();
                    buffer.append(labels[176]);
                    break;
                }
            case 53:
                {
                    length = labels[177].length();
                    buffer.append(labels[177]);
                    break;
                }
            case 54:
                {
                    length = labels[178].length();
                    buffer.append(labels[178]);
                    break;
                }
            case 55:
                {
                    length = labels[179].length();
                    buffer.append(labels[179]);
                    break;
                }
            case 56:
                {
                    length = labels[180].length();
                    buffer.append(labels[180]);
                    break;
                }
            case 57:
                {
                    length = labels[181].length();
                    buffer.append(labels[181]);
                    break;
                }
            default:
                return -1;
        }
        return length;
    }

    // Multi-tap input: repeated presses of one key step through its letters.
    static int cycleKeyLetter(int keyCode, StringBuffer buffer) {
        if (lastKeyCode != keyCode) {
            if (letterTimer > 0) {
                pushTypedSelection(buffer);
            }
            lastKeyCode = keyCode;
            letterIndex = -1;
        }
        letterTimer = 15;
        letterIndex++;
        buffer.setLength(0);
        switch (lastKeyCode) {
            case 50:
                {
                    if (letterIndex >= labels[174].length()) {
                        letterIndex = 0;
                    }
                    buffer.append(labels[174].charAt(letterIndex));
                    break;
                }
            case 51:
                {
                    if (letterIndex >= labels[175].length()) {
                        letterIndex = 0;
                    }
                    buffer.append(labels[175].charAt(letterIndex));
                    break;
                }
            case 52:
                {
                    if (letterIndex >= labels[176].length()) {
                        letterIndex = 0;
                    }
                    buffer.append(labels[176].charAt(letterIndex));
                    break;
                }
            case 53:
                {
                    if (letterIndex >= labels[177].length()) {
                        letterIndex = 0;
                    }
                    buffer.append(labels[177].charAt(letterIndex));
                    break;
                }
            case 54:
                {
                    if (letterIndex >= labels[178].length()) {
                        letterIndex = 0;
                    }
                    buffer.append(labels[178].charAt(letterIndex));
                    break;
                }
            case 55:
                {
                    if (letterIndex >= labels[179].length()) {
                        letterIndex = 0;
                    }
                    buffer.append(labels[179].charAt(letterIndex));
                    break;
                }
            case 56:
                {
                    if (letterIndex >= labels[180].length()) {
                        letterIndex = 0;
                    }
                    buffer.append(labels[180].charAt(letterIndex));
                    break;
                }
            case 57:
                {
                    if (letterIndex >= labels[181].length()) {
                        letterIndex = 0;
                    }
                    buffer.append(labels[181].charAt(letterIndex));
                    break;
                }
            default:
                letterIndex = -1;
                letterTimer = -1;
                return -1;
        }
        return 1;
    }

    static void resetMultiTap() {
        lastKeyCode = 0;
        lastKeyCode = -1;
        letterIndex = -1;
        letterTimer = -1;
    }

    static void initDirections() {
        int step = fixedDiv(6432, 16384);
        int angle = 0;
        for (int idx = 0; idx < directions.length; idx += 2) {
            directions[idx] = fixedCos(angle);
            directions[idx + 1] = fixedSin(angle);
            angle += step;
        }
        speedStep = fixedDiv(1024, 102400);
        groundY = screenHeight - 21;
    }

    public static void addParticles(int count, int type) {
        int start = particleCount * 6;
        int free = (particles.length - start) / 6;
        if (free >= 1) {
            int added = Math.min(count, free);
            particleCount += added;
            if (type == 0) {
                largeCount += added;
            } else if (type == 2) {
                decorationCount += added;
            }
            spawnParticles(start, added, type);
            return;
        }
    }

    public static void spawnParticles(int start, int count, int type) {
        int spareA = 0;
        int spareB = 0;
        int spareC = 0;
        int x = 0;
        int y = 0;
        int size = 0;
        int colorIndex = 0;
        if (type == 0) {
            targetReached = false;
        }
        boolean first = true;
        int offset = start;
        for (int n = 0; n < count; n++) {
            if (type != 0 && type != 2 && (type != 1 || n != 0) && (type != 5 || n != 0)) {
                if (type == 3) {
                    x = panelX + menuPanelWidth / 4 + randomInt(menuPanelWidth / 2);
                    y = panelY - imageHeight(251) - 15;
                } else if (type == 4) {
                    x = randomInt(screenWidth - imageWidth(260) / 10);
                    y = 0;
                } else if (type == 6) {
                    x = 14;
                    y = screenHeight - 50;
                }
            } else {
                int row = effectCells[n] / 7;
                int column = effectCells[n] % 7;
                x = 15 + column * cellWidth;
                y = 15 + row * cellHeight;
                if (column % 2 == 0) {
                    y += offsetY;
                }
                if (type == 1) {
                    if ((cellMasks[2] & 1L << effectCells[n]) != 0L) {
                        size = 2;
                    } else if ((cellMasks[3] & 1L << effectCells[n]) != 0L) {
                        size = 3;
                    } else if ((cellMasks[4] & 1L << effectCells[n]) != 0L) {
                        size = 4;
                    } else {
                        size = 5;
                    }
                }
            }
            if (type == 0) {
                initLargeParticle(offset, x, y, first, effectCells[n], colorIndex++);
            } else if (type == 1) {
                initSmallParticle(offset, x + offsetX, y + offsetY, size, type);
            } else if (type == 2) {
                int dx = 0;
                int dy = 0;
                int quarter = cellWidth / 4;
                switch (randomInt(4)) {
                    case 0:
                        dx = randomInt(cellWidth);
                        dy = quarter;
                        break;
                    case 1:
                        dx = randomInt(cellWidth);
                        dy = quarter * 3 + randomInt(quarter);
                        break;
                    case 2:
                        dx = randomInt(quarter);
                        dy = randomInt(cellWidth);
                        break;
                    case 3:
                        dx = quarter * 3 + randomInt(quarter);
                        dy = randomInt(cellWidth);
                        break;
                    default:
                        break;
                }
                initDecorationParticle(offset, x + dx, y + dy, type);
            } else if (type == 3) {
                initGoldParticle(offset, x, y);
            } else if (type == 4) {
                initTextParticle(offset, x, y);
            } else if (type == 5) {
                initBigParticle(offset, x + randomInt(cellWidth), y + cellHeight);
            } else if (type == 6) {
                initShineParticle(offset, x, y);
            }
            offset += 6;
            first = false;
        }
    }

    private static void initLargeParticle(int offset, int x, int y, boolean first, int cell, int colorIndex) {
        for (int idx = offset; idx < offset + 6; idx++) {
            int field = idx - offset;
            if (field == 0) {
                particles[idx] = 0;
            } else if (field == 1) {
                particles[idx] = toFixed(x);
            } else if (field == 2) {
                particles[idx] = toFixed(y);
            } else if (field == 3) {
                if (first) {
                    particles[idx] = -fixedDiv(toFixed(Math.abs(targetX - x)), toFixed(15));
                } else {
                    particles[idx] = speedStep;
                }
            } else if (field == 4) {
                if (first) {
                    particles[idx] = fixedDiv(toFixed(Math.abs(targetY - y)), toFixed(15));
                } else {
                    particles[idx] = speedStep;
                }
            } else if (field == 5) {
                particles[idx] = 0;
            }
        }
        long mask = 1L << cell;
        if ((cellMasks[2] & mask) != 0L) {
            particleColors[colorIndex] = 771083;
        } else if ((cellMasks[3] & mask) != 0L) {
            particleColors[colorIndex] = 16309786;
        } else if ((cellMasks[4] & mask) != 0L) {
            particleColors[colorIndex] = 2614783;
        } else if ((cellMasks[5] & mask) != 0L) {
            particleColors[colorIndex] = 14672357;
        } else if ((cellMasks[6] & mask) != 0L) {
            particleColors[colorIndex] = 15357500;
        } else {
            particleColors[colorIndex] = 12098659;
        }
    }

    private static void initSmallParticle(int offset, int x, int y, int size, int type) {
        for (int idx = offset; idx < offset + 6; idx++) {
            int field = idx - offset;
            if (field == 0) {
                particles[idx] = 0;
            } else if (field == 1) {
                particles[idx] = x;
            } else if (field == 2) {
                particles[idx] = y;
            } else if (field == 3) {
                particles[idx] = size;
            } else if (field == 5) {
                particles[idx] = type;
            }
        }
    }

    private static void initDecorationParticle(int offset, int x, int y, int type) {
        for (int idx = offset; idx < offset + 6; idx++) {
            int field = idx - offset;
            if (field == 0) {
                particles[idx] = 0;
            } else if (field == 1) {
                particles[idx] = x;
            } else if (field == 2) {
                particles[idx] = y;
            } else if (field == 5) {
                particles[idx] = type;
            }
        }
    }

    private static void initBigParticle(int offset, int x, int y) {
        for (int idx = offset; idx < offset + 6; idx++) {
            int field = idx - offset;
            if (field == 0) {
                particles[idx] = 0;
            } else if (field == 1) {
                particles[idx] = x;
            } else if (field == 2) {
                particles[idx] = y;
            } else if (field == 4) {
                particles[idx] = -5;
            } else if (field == 5) {
                particles[idx] = 5;
            }
        }
    }

    private static void initGoldParticle(int offset, int x, int y) {
        for (int idx = offset; idx < offset + 6; idx++) {
            int field = idx - offset;
            if (field == 0) {
                particles[idx] = 0;
            } else if (field == 1) {
                particles[idx] = toFixed(x);
            } else if (field == 2) {
                particles[idx] = toFixed(y);
            } else if (field == 3) {
                int velX = randomInt(12);
                if (randomInt(2) == 0) {
                    velX = -velX;
                }
                particles[idx] = -toFixed(velX);
            } else if (field == 4) {
                int velY = 4 + randomInt(4);
                particles[idx] = -toFixed(velY);
            } else if (field == 5) {
                particles[idx] = 3;
            }
        }
    }

    private static void initTextParticle(int offset, int x, int y) {
        for (int idx = offset; idx < offset + 6; idx++) {
            int field = idx - offset;
            if (field == 0) {
                particles[idx] = 0;
            } else if (field == 1) {
                particles[idx] = x;
            } else if (field == 2) {
                particles[idx] = y;
            } else if (field == 4) {
                particles[idx] = 4 + randomInt(4);
            } else if (field == 5) {
                particles[idx] = 4;
            }
        }
    }

    private static void initShineParticle(int offset, int x, int y) {
        int variant = randomInt(4);
        for (int idx = offset; idx < offset + 6; idx++) {
            int field = idx - offset;
            if (field == 0) {
                particles[idx] = 0;
            } else if (field == 1) {
                particles[idx] = x + (short) "\u0000\u0000\u0002\ufffe\ufffe\u0002\u0002\u0002".charAt(variant * 2);
            } else if (field == 2) {
                particles[idx] = y + (short) "\u0000\u0000\u0002\ufffe\ufffe\u0002\u0002\u0002".charAt(variant * 2 + 1);
            } else if (field == 3) {
                particles[idx] = variant;
            } else if (field == 5) {
                particles[idx] = 6;
            }
        }
    }

    public static void updateParticles() {
        if (particleCount > 0) {
            int spare = 0;
            int index = 0;
            int largeIndex = 0;
            int smallIndex = 0;
            lastX = -1;
            lastY = -1;
            for (int n = 0; n < particleCount; n++) {
                int offset = index * 6;
                if (index >= particleCount) {
                    return;
                }
                if (particles[offset] != -1) {
                    int x = particles[offset + 2 - 1];
                    int y = particles[offset + 3 - 1];
                    int velX = particles[offset + 4 - 1];
                    int velY = particles[offset + 5 - 1];
                    int type = particles[offset + 6 - 1];
                    if (type == 0) {
                        largeIndex++;
                        updateLargeParticle(offset, largeIndex, lastX, lastY, x, y, velY, velX);
                    } else if (type == 1) {
                        updateSmallParticle(offset, smallIndex++, x, y);
                    } else if (type == 2) {
                        updateDecorationParticle(offset);
                    } else if (type == 3) {
                        updateGoldParticle(offset);
                    } else if (type == 4) {
                        updateTextParticle(offset);
                    } else if (type == 5) {
                        updateBigParticle(offset);
                    } else if (type == 6) {
                        updateShineParticle(offset);
                    }
                }
                index++;
            }
            return;
        }
    }

    // Large particles fly to the target; each one after the first follows the one before it.
    private static void updateLargeParticle(int offset, int order, int prevX, int prevY, int x, int y, int velY, int velX) {
        int spareX = 0;
        int spareY = 0;
        int upward = 0;
        int newX;
        int newY;
        if (prevX == -1 && !targetReached) {
            int dx = Math.abs(toFixed(targetX) - x);
            int dy = y - toFixed(targetY);
            if (dy > 0) {
                upward = 1;
                dy = fixedMul(dy, -1024);
            }
            int slope;
            if (velY > 0) {
                slope = fixedDiv(dy, velY);
            } else {
                slope = 0;
            }
            int stepX;
            if (fixedToInt(slope) != 0) {
                stepX = fixedDiv(dx, slope);
            } else {
                stepX = fixedMul(dx, -1024);
            }
            particles[offset + 5 - 1] = velY;
            particles[offset + 4 - 1] = velX;
            newX = particles[offset + 2 - 1] += stepX;
            if (upward == 0) {
                newY = particles[offset + 3 - 1] += velY;
            } else {
                newY = particles[offset + 3 - 1] -= velY;
            }
            velY += 1024;
        } else {
            if (targetReached && order == 1) {
                prevX = toFixed(targetX);
                prevY = toFixed(targetY);
            }
            int stepX = Math.abs(fixedMul(prevX - x, velX));
            int stepY = Math.abs(fixedMul(prevY - y, velY));
            if (targetReached && order == 1) {
                if (fixedToInt(x) <= targetX) {
                    stepX = 0;
                    stepY = Math.max(5120, stepY);
                } else if (Math.abs(fixedToInt(prevY - y)) <= 22) {
                    stepX = Math.max(5120, stepX);
                }
            }
            if (x < prevX) {
                newX = x + stepX;
            } else {
                newX = x - stepX;
            }
            if (y < prevY) {
                newY = y + stepY;
            } else {
                newY = y - stepY;
            }
            int nextVelX = velX + speedStep;
            int nextVelY = velY + speedStep;
            particles[offset + 5 - 1] = nextVelY;
            particles[offset + 4 - 1] = nextVelX;
            particles[offset + 3 - 1] = newY;
            particles[offset + 2 - 1] = newX;
        }
        int finalX = newX;
        int finalY = newY;
        if (fixedToInt(newX) <= targetX && fixedToInt(newY) >= targetY || fixedToInt(newX) < 0 || fixedToInt(newX) > screenWidth || fixedToInt(newY) < 0 || fixedToInt(newY) > screenHeight) {
            for (int idx = 0; idx < Math.min(largeCount, 7); idx++) {
                particleColors[idx] = particleColors[idx + 1];
            }
            if (--largeCount == 0 && gameState != 6 && !gameOver && gameState != 2) {
                mascotAnimation = 0;
            }
            if (order == 1) {
                targetReached = true;
                if (!hitTriggered) {
                    setAnimation(0, 0);
                    hitTriggered = true;
                }
            }
            particles[offset + 1 - 1] = -1;
        } else {
            particles[offset + 1 - 1]++;
        }
        if (largeCount == 0) {
            hitTriggered = false;
            if (pendingAnimation == 3) {
                messageShown = !messageShown;
                setAnimation(pendingAnimation, pendingAnimationArg);
                pendingAnimation = -1;
                pendingAnimationArg = -1;
            }
        }
        lastX = finalX;
        lastY = finalY;
    }

    private static void updateGoldParticle(int offset) {
        int age = ++particles[offset + 1 - 1];
        int gravity = fixedDiv(age * 1024, 6144);
        int velY = particles[offset + 5 - 1] += gravity;
        int velX = particles[offset + 4 - 1];
        particles[offset + 2 - 1] += velX;
        particles[offset + 3 - 1] += velY;
        int px = fixedToInt(particles[offset + 2 - 1]);
        int py = fixedToInt(particles[offset + 3 - 1]);
        if (age >= 18 || px < 0 || px > screenWidth || py > screenHeight) {
            particles[offset + 1 - 1] = -1;
        }
    }

    private static void updateTextParticle(int offset) {
        int age = ++particles[offset + 1 - 1];
        int y = particles[offset + 3 - 1] += particles[offset + 5 - 1];
        if (age / 2 >= 18 || y > screenHeight) {
            particles[offset + 1 - 1] = -1;
        }
    }

    private static void updateBigParticle(int offset) {
        int age = ++particles[offset + 1 - 1];
        particles[offset + 3 - 1] += particles[offset + 5 - 1];
        if (age >= 7) {
            particles[offset + 1 - 1] = -1;
        }
    }

    private static void updateSmallParticle(int offset, int index, int originX, int originY) {
        int age = ++particles[offset + 1 - 1];
        int direction = index % 16;
        int size = particles[offset + 4 - 1];
        int speed = 0;
        if (size != -1) {
            if (size == 2) {
                speed = 4;
            } else if (size == 3) {
                speed = 3;
            }
            if (size == 4) {
                speed = 2;
            }
            if (size == 5) {
                speed = 1;
            }
        }
        int distance = fixedDiv(1024 * (2 * age), 1024 * speed);
        int x = originX + fixedRound(fixedMul(directions[direction * 2], distance));
        int y = originY + fixedRound(fixedMul(directions[direction * 2 + 1], distance));
        particles[offset + 2 - 1] = x;
        particles[offset + 3 - 1] = y;
        if (age >= 7 || x < 0 || x > screenWidth || y < 0 || y > screenHeight) {
            particles[offset + 1 - 1] = -1;
        }
    }

    private static void updateDecorationParticle(int offset) {
        if (++particles[offset + 1 - 1] >= 7) {
            decorationCount--;
            particles[offset + 1 - 1] = -1;
        }
    }

    private static void updateShineParticle(int offset) {
        int age = ++particles[offset + 1 - 1];
        int dy = 0;
        int dx = 0;
        int variant = particles[offset + 4 - 1];
        if (variant == 0) {
            dx = 2;
            dy = -1;
        } else if (variant == 1) {
            dx = 2;
            dy = 1;
        } else if (variant == 2) {
            dx = 2;
            dy = 2;
        } else if (variant == 3) {
            dx = 1;
            dy = 3;
        }
        particles[offset + 2 - 1] += dx * age;
        particles[offset + 3 - 1] += dy * age;
        int x = particles[offset + 2 - 1];
        int y = particles[offset + 3 - 1];
        if (age >= 3 || x < 0 || x > screenWidth || y > screenHeight) {
            particles[offset + 1 - 1] = -1;
        }
    }

    public static void compactParticles(boolean clearAll) {
        int index = 0;
        int spare = 0;
        if (particleCount > 0) {
            for (int n = 0; n < particleCount; n++) {
                int offset = index * 6;
                index++;
                if (index > particleCount) {
                    return;
                }
                if ((clearAll || particles[offset + 1 - 1] == -1) && (clearAll || particles[offset] == -1)) {
                    if (particleCount == 1 || clearAll) {
                        particles[0] = -1;
                        particleCount = 0;
                        largeCount = 0;
                        decorationCount = 0;
                        return;
                    }
                    for (int src = offset + 6; src < particles.length && src < particleCount * 6; src++) {
                        particles[src - 6] = particles[src];
                        particles[src] = -1;
                    }
                    particleCount--;
                    // the particle moved into this slot is looked at next
                    index--;
                    n--;
                }
            }
        }
    }

	// 游戏的核心画布，直接操作图形。
	static String titleText = "";
	static int screenWidth3;
	static int screenHeight3;
	static byte[] resourceData = new byte[152709];
	static int[] resourceIndex = new int[881];
	static int[] baseValueCopy = new int[fourLetterWords.length];
	static final int[] LEVEL_STEPS = {0, 1, 2, 4};
	static String[] textLines;
	static int[] textParams;
	static int layoutMode = 2;
	static int delayCounter;
	static int highlightIndex;
	static final int[] slotLimits = new int[6];
	static int[] slotDelays = {200, 200, 200, 200, 200, 200};
	static boolean basicTutorialDone = false;
	static boolean loaded = false;
	static int cameraY;
	static int slotCursor;
	static int hintsUsed;
	static int rowIndex = 0;
	static Image overlayImage = null;
	static Image titleImage = null;
	/** 加载进度的最短显示时间(毫秒) **/
	static long sceneStartTime = 0L;
	static int refreshCount = 0;
	static long progressStartTime;

	/** 已打开的记录存储 **/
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
	private static String musicPath = "/a";
	/** 类型 **/
	private static final String[] mimeTypes = {"audio/midi", "audio/x-wav", "audio/x-tone-seq", "audio/amr", "audio/wav", "audio/mpeg", "audio/mp3"};
	/** 是否循环播放 **/
	private static boolean soundFlag;
	/** 播放的声音编号 **/
	private static int currentSound = -1;
	/** 待恢复的声音 **/
	private static int resumeSound = -1;
	/** 音量控制器 **/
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
	static int activeTutorial = -1;
	/** 要输入的正确答案 **/
	static StringBuffer answerBuffer = new StringBuffer(5);
	/** 输入提示文本 **/
	static int cyclePressCount = 0;
	static long pendingMask = 0L;
	static long shownTipMask = 0L;
	static int confirmChoice = -1;
	static int missCount;
	static boolean needsRedraw;
	static int animFrame;
	static int currentScene = -1;
	static final int[] sceneSteps = new int[28];
	static final int[] parentMenus = new int[28];
	public static final boolean[] sceneFlags = new boolean[28];

	public static void init() {
		loadLoadingScreen();
		refresh();
		resetState2();
		loadSoundTable(1, true);
		loadPaletteTables();
		loadImagesWithProgress(0, true);
		initPanelHeight();
		clearKeyState();
		resetLayout();
	}

	public static void setOption(int index, boolean value) {
	}

	public static void setProgress(int percent) {
		// 显示进度跳过第一次处理
		if (loadDuration > 0 && loadPercent < 0 && percent >= 0) {
			progressStartTime = System.currentTimeMillis();
		}
		if (percent >= 0) {
			if (!appPaused) {
				loadPercent = percent;
				long now = System.currentTimeMillis();
				if (loadDuration > 0) {
					long delay = loadDuration * percent / 100 - (now - progressStartTime);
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
			unloadLoadingScreen();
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
	public static void loadSoundTable(int preloadGroup, boolean forceLoad) {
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
						if (!forceLoad && (flags & (1 << preloadGroup)) == 0) {
							in.skip(size);
						} else {
							buffer = new byte[size];
							readBytes(in, buffer, 0, size);
						}
					}
				}
				for (int j = 0; j < indexes.length; j++) {
					soundData[indexes[j]] = buffer;
				}
			}
			in.close();
		} catch (Exception e) {
		}
	}

	public static void flushSound() {
	}

	// replays the sound whose last attempt failed (kept in lastError*)
	static void retryFailedSound() {
		if (lastErrorType != -1) {
			playSoundEx(lastErrorSound, lastErrorType, lastErrorFlags, lastErrorLoop);
		}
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
				if (soundEnabled && soundId >= 0 && soundId < soundData.length) {
					try {
						char c = "\u0001\u0001\u0001".charAt(soundId);
						if (c != -1) {
							playSound(-1, 1);
							soundLooping = (flags & 1) != 0;
							if (soundLooping) {
								// 连续播放
								if (loopsArg == -1) {
									pendingSound = soundId;
								} else {
									pendingSound = -1;
								}
							}
							if (!soundPending) {
								ByteArrayInputStream bais = null;
								if (soundData[soundId] == null) {
									currentPlayer = Manager.createPlayer(soundNames[soundId]);
								} else {
									bais = new ByteArrayInputStream((byte[]) soundData[soundId]);
									currentPlayer = Manager.createPlayer(bais, mimeTypes[c]);
								}
								if (currentPlayer != null) {
									currentPlayer.realize();
									// 读取需要用到的数据，并获得对系统资源的独占式占用
									currentPlayer.prefetch();
									if (volumeLevel != -1) {
										volumeControl = (VolumeControl) currentPlayer.getControl("VolumeControl");
										if (volumeControl != null) {
											volumeControl.setLevel(soundTable[volumeLevel]);
										}
									}
									if (soundLooping) {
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
					if (soundLooping) {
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
				if (soundEnabled) {
					if (resumeSound != -1) {
						if (soundLooping) {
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
		volumeLevel = index;
		if (index == 0) {
			soundEnabled = false;
		} else if (index >= 1) {
			soundEnabled = true;
			// 调整音量
			if (currentPlayer != null) {
				volumeControl = (VolumeControl) currentPlayer.getControl("VolumeControl");
				if (volumeControl != null) {
					volumeControl.setLevel(soundTable[volumeLevel]);
				}
			}
		}
	}

	public static int getVolume() {
		return volumeLevel;
	}

	static boolean handleDialogInput(int keyStates, int keyCode) {
		int inputReady = 0;
		if (messageShown && gameState != 4 && particleCount == 0) {
			inputReady = 1;
		}
		if (promptMode != 5 && promptMode != 6) {
			if ((keyStates & 0x800000) != 0) {
				setScene(14);
			}
		}

		boolean error = false;
		if (promptMode == 1) {
			// 是否按了需要获取的键的编号
			boolean success = false;
			if (inputReady != 0) {
				if (keyCode != 0 && captionIndex != -1) {
					int size = getKeyLetters(keyCode, typedLetters);
					for (int k = 0; k < size; k++) {
						if (answerBuffer.charAt(captionIndex) == typedLetters.charAt(k)) {
							// 按对了
							captionIndex = Math.min(captionIndex + 1, answerBuffer.length());
							handleKeyChar(keyCode);
							advanceText();
							success = true;

							// 全对了
							if (captionIndex == answerBuffer.length()) {
								if (answerBuffer.toString().equals(labels[168].toLowerCase())) {
									promptMode = 3;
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

		if (promptMode == 2) {
			if (inputReady != 0 && (keyStates & 0x10000) == 0 && (keyStates & 0xf000) != 0) {
				cursorCell = adjustIndex(cursorCell, keyStates);
			} else if (inputReady != 0 && (keyStates & 0x10000) != 0 && !cursorHidden && captionIndex != -1) {
				int expectedCell = labels[172].charAt(captionIndex) - '0';
				if ((answerBuffer.charAt(captionIndex) == symbolAt(cursorCell) && cursorCell == expectedCell)) {
					selectCell(cursorCell);
					captionIndex = Math.min(captionIndex + 1, answerBuffer.length());
					advanceText();
				} else {
					error = true;
				}
			} else if (inputReady != 0 && (keyStates & 0x10000) != 0) {
				error = true;
			}
		} else if (promptMode == 3) {
			if (inputReady != 0) {
				if ((keyStates & keyLeftMask) != 0) {
					cyclePressCount++;
					cycleFoundWord(keyLeftMask);
				} else if ((keyStates & keyRightMask) != 0) {
					cyclePressCount++;
					cycleFoundWord(keyRightMask);
				} else if (keyStates != 0) {
					missCount++;
					error = true;
				}
				// 两个都按了才结束
				if (cyclePressCount == 2) {
					cyclePressCount++;
					advanceText();
				}
				if (cyclePressCount >= 2 && (keyStates & 0x10000) != 0) {
					if (submitWord()) {
						setState(5);
						promptMode = 0;
					}
				}
			}
		} else if (promptMode == 4) {
			if (inputReady != 0) {
				if ((keyStates & 0x10000) != 0) {
					if (textIndex == "\u007b\u007c\u007d\u007e\u007f\u0080\u0081\u0082\u0083\u0084\u0085\u0086\u0087\u0088\u0089\u008a\u008b".length() - 1) {
						// 最后时需特殊处理
						advanceText();
					} else {
						if (submitWord()) {
							setState(5);
						}
					}
				} else if (keyStates != 0 && (keyStates & 0x10000) == 0) {
					missCount++;
					error = true;
				}
			}
		} else if (promptMode == 0) {
			if (inputReady != 0 && (keyStates & 0x400000) != 0) {
				if (slotEquals(0, 4)) {
					advanceText();
				}
			}
		} else if (promptMode == 5) {
			if (inputReady != 0 && (keyStates & 0x400000) != 0) {
				if (!showNextTip()) {
					returnToPlay();
				}
			}
		} else if (promptMode == 6) {
			if (inputReady != 0 && (keyStates & 0x400000) != 0) {
				confirmChoice = 1;
			} else if (inputReady != 0 && (keyStates & 0x800000) != 0) {
				confirmChoice = 0;
			}
		}
		return error;
	}

	static void advanceText() {
		if (activeTutorial == 1) {
			textIndex++;
			if (textIndex >= "\u007b\u007c\u007d\u007e\u007f\u0080\u0081\u0082\u0083\u0084\u0085\u0086\u0087\u0088\u0089\u008a\u008b".length()) {
				endTutorial();
			} else {

				showMessage("\u007b\u007c\u007d\u007e\u007f\u0080\u0081\u0082\u0083\u0084\u0085\u0086\u0087\u0088\u0089\u008a\u008b".charAt(textIndex), 1, 0, false, 0);
				missCount = 0;
				if (textIndex == 3) {
					answerBuffer.setLength(0);
					answerBuffer.append(labels[166]);
					caption.setLength(0);
					caption.append(labels[169]);
					captionIndex = 0;
					promptMode = 1;
					clearAction(0);
				} else if (textIndex == 7 || textIndex == 9 || textIndex == 16) {
					promptMode = 0;
				} else if (textIndex == 8 || textIndex == 15) {
					promptMode = 4;
					clearAction(0);
				} else if (textIndex == 10) {
					answerBuffer.setLength(0);
					answerBuffer.append(labels[168]);
					caption.setLength(0);
					caption.append(labels[170]);
					captionIndex = 0;
					promptMode = 1;
					clearAction(0);
				} else if (textIndex == 14) {
					caption.setLength(0);
					caption.append(labels[171]);
					clearAction(0);
				} else if (textIndex == 4 || textIndex == 5 || textIndex == 6 || textIndex == 11 || textIndex == 12
						|| textIndex == 13) {
					clearAction(0);
				}
			}
		} else {
			textIndex++;
			if (textIndex >= "\u0071\u0072\u0073\u0074\u0075\u0076\u0077\u0078\u0079\u007a".length()) {
				endTutorial();
			} else {
				showMessage("\u0071\u0072\u0073\u0074\u0075\u0076\u0077\u0078\u0079\u007a".charAt(textIndex), 1, 0, false, 0);
				missCount = 0;
				if (textIndex == 3) {
					answerBuffer.setLength(0);
					answerBuffer.append(labels[167]);
					caption.setLength(0);
					caption.append(labels[172]);
					captionIndex = 0;
					promptMode = 2;
					clearAction(0);
				} else if (textIndex == 4 || textIndex == 5 || textIndex == 6) {
					clearAction(0);
				} else if (textIndex == 8) {
					// 选择
					promptMode = 4;
					clearAction(0);
				} else {
					promptMode = 0;
				}
			}
		}
	}

	static boolean queueTip(int tipId) {
		if (tipId == 8) {
			if (getRemainingLimit() <= 0) {
				tipId = 13;
			} else if ((cellMasks[6] & 0x55540000000000L) != 0) {
				tipId = 16;
			}
		}
		// 只记录尚未排队且尚未完成的提示
		if ((((pendingMask & (1L << tipId)) == 0 && (shownTipMask & (1L << tipId)) == 0))) {
			pendingMask |= 1L << tipId;
			return true;
		}
		return false;
	}

	static boolean showNextTip() {
		// 取编号最小的待处理提示
		int tipId = findBitLow(pendingMask, 0);
		if (tipId != -1) {
			if (tipId == 8) {
				promptMode = 6;
				setAction(6);
				formatArgs[0] = getRemainingLimit();
				if (formatArgs[0] == 1 && totalTarget == 0) {
					showMessage(144, 1, 0, false, 1);
				} else {
					showMessage("\u0091\u0092\u0093\u0094\u0095\u0096\u0097\u0098\u0099\u009a\u009b\u009c\u009d\u009e\u009f\u008c\u008d\u008e\u008f".charAt(tipId), 1, 0, false, 1);
				}
			} else {
				if (tipId == 17) {
					formatArgs[0] = 8;
					showMessage("\u0091\u0092\u0093\u0094\u0095\u0096\u0097\u0098\u0099\u009a\u009b\u009c\u009d\u009e\u009f\u008c\u008d\u008e\u008f".charAt(tipId), 1, 0, false, 1);
					promptMode = 5;
				} else {
					showMessage("\u0091\u0092\u0093\u0094\u0095\u0096\u0097\u0098\u0099\u009a\u009b\u009c\u009d\u009e\u009f\u008c\u008d\u008e\u008f".charAt(tipId), 1, 0, false, 0);
					promptMode = 5;
				}
			}
			pendingMask &= ~(1L << tipId);

			if (tipId != 13 && tipId != 8 && tipId != 16 && tipId != 17 && tipId != 14 && tipId != 15) {
				shownTipMask |= 1L << tipId;
			}
			lastTipId = tipId;
			setState(7);
			setAction(4);
			return true;
		}
		return false;
	}

	static void startTutorial(int id) {
		clearAllActions();
		setAction(7);
		setAction(4);
		setDigitsOnly(true);
		setState(7);
		activeTutorial = id;
		promptMode = 0;
		textIndex = 0;
		captionIndex = 0;
		cyclePressCount = 0;
		missCount = 0;
		answerBuffer.setLength(0);
		pendingMask = 0L;
		if (activeTutorial == 1) {
			showMessage("\u007b\u007c\u007d\u007e\u007f\u0080\u0081\u0082\u0083\u0084\u0085\u0086\u0087\u0088\u0089\u008a\u008b".charAt(textIndex), 1, 0, false, 0);
		} else {
			showMessage("\u0071\u0072\u0073\u0074\u0075\u0076\u0077\u0078\u0079\u007a".charAt(textIndex), 1, 0, false, 0);
		}
		dirtyCells = fullBoardMask;
		clearChains();
		cursorCell = 0;
		cursorHidden = false;
	}

	static void returnToPlay() {
		promptMode = -1;
		messageShown = false;
		confirmChoice = -1;

		setAnimation(-1, 0);
		setState(3);
		clearAllActions();
		setAction(7);
		if (selectionStack[0] > 0) {
			setAction(0);
		} else {
			tryShowPrompt(9);
			hintDelay = 1;
		}
		lastTipId = -1;
	}

	/**
	 * 结束当前教学场景
	 */
	static void endTutorial() {
		if (activeTutorial == 0) {
			introShown = true;
			introSkipped = true;
		} else if (activeTutorial == 1) {
			secondIntroShown = true;
			secondIntroSkipped = true;
		}
		if (inputMode == 2) {
			setDigitsOnly(false);
		} else {
			setDigitsOnly(true);
		}

		if (continuingGame) {
			textIndex = captionIndex = cyclePressCount = missCount = 0;

			returnToPlay();
			handleCommand(38);
			saveRecords();

			setScene(4);
			parentMenus[4] = 0;
			continuingGame = false;
		} else {
			if (gameMode == 1) {
				playedModeOne = true;
			} else {
				playedModeZero = true;
			}
			endTurn(false, false);
			nextLevel(true, false, false);
			if (activeTutorial == 0) {
				totalScore = 0;
				displayedScore = 0;
			}

			textIndex = captionIndex = cyclePressCount = missCount = 0;

			returnToPlay();
			clearPaused();
		}

		activeTutorial = -1;
	}

	static void replayCurrentText() {
		if (promptMode != -1 && promptMode != 5) {
			if (activeTutorial == 1) {
				showMessage("\u007b\u007c\u007d\u007e\u007f\u0080\u0081\u0082\u0083\u0084\u0085\u0086\u0087\u0088\u0089\u008a\u008b".charAt(textIndex), 1, 0, false, 0);
			} else {
				showMessage("\u0071\u0072\u0073\u0074\u0075\u0076\u0077\u0078\u0079\u007a".charAt(textIndex), 1, 0, false, 0);
			}
		}
	}

	static void resetScenes() {
		for (int i = 0; i < 28; i++) {
			selectedOptions[i] = 0;
			syncMenuState(i, true);
		}
		setScene(15);
		GameInputListener.menuTexts[12] = GameInputListener.soundOptionTexts;
		GameInputListener.menuCommands[12] = GameInputListener.soundOptionCommands;
		savedVolume = 1;
	}

	static void setScene(int id) {
		if (id != currentMenu) {
			enterScene(id, false);
		}
	}

	static void enterScene(int id, boolean resume) {
		if (resume && id != -1) {
			showMenu(id, selectedOptions[id], resume);
		} else {
			showMenu(id, 0, resume);
		}
		if (id != -1 && (GameInputListener.menuTypes[id] == 2 || GameInputListener.menuTypes[id] == 8)) {
			needsRedraw = true;
		}
		if (id == 14 || id == 27) {
			playSound(-1, 1);
		}
	}

	static boolean advanceFrame() {
		boolean idle = true;
		animFrame++;
		if (currentMenu != -1) {
			idle = false;
		}
		return idle;
	}

	// for game canvas.
    // one flag char per image: 0 starts a group; bit 0/1/3 flip, bit 2 palette swap
    static final String imageFlags = "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000";
    static Image[] images=new Image[311];                                   //图片库
	                                    //文本库(按文本编号索引)
    static int textColor = 16777215;
     
     
     
     
     
     
	static int depth;


    static int layerW = 0;
	/**
	 * Consecutive powers of two from 2^11 to 2^26, so each entry is a single bit.
	 */
	static final int[] imageGroupBits= {
			2048, 4096, 8192, 16384,
			32768, 65536, 131072, 262144,
			524288, 1048576, 2097152, 4194304,
			8388608, 16777216, 33554432, 67108864
	};

	static boolean isStarting = false;
	static boolean isStarted = false;
	 static int scrollStep;
	static int optionCount;
	static int activeFlags;
	static int drawnFlags;
    static int currentMenu = -1;

	/**
	 * Current option index for each of the 28 menus.
	 */
	static final int[] selectedOptions =new int[28];
	/**
	 * Index of the menu each menu was opened from, or -1 for none.
	 */
	static final int[] arrowIcons = {
			34, 227, 96, 111,
			104, 106, 286, 259,
			60, 116
	};
	static int savedLeftAction;
	static int savedRightAction;
	/**
	 * Per-menu request to redraw, set on key press or on invalidation.
	 */
	public static final boolean[] menuDirty = new boolean[28];

	static int slotHighlightStyle = 3;
	static int altHighlightStyle = 3;
	static Image frameLeftImage;
	static Image frameRightImage;
	static Image frameTopImage;
	static Image frameBottomImage;
	static int titleInset;
	static int menuPanelWidth;
	static int menuPanelHeight;
    static int panelX;
    static int panelY;
	static int buttonTextWidth;
	static int eventG;
	static int animTick = 0;
	static int animPeriod = 8;
    static int screenMargin = 5;

	// loads the images of the groups in imageMask that are not loaded yet
	static void loadImageGroups(int imageMask, boolean flag) {
		loadImages(imageMask, false, false);
	}

	static void launchGame(int newMode, boolean isContinuing, int introKind) {
		// The low bits match those drawScene tests (0x20 clear, 0x40 game, 1 backdrop, 4 menu
		// items). 0x10 matches the inherit bit in showMenu. imageGroupBits[0] adds 2048.
		loadImageGroups(imageGroupBits[0] | 0x20 | 0x40
				| 1 | 4 | 0x10, true);
		switchMenu(-1, false);
		playSound(-1, 1);
		startGame(newMode, isContinuing, introKind);
		playSoundLoop(1, 0, 1);
	}

	static void launchSavedGame(int savedMode) {
		// cellWidth must stay within 0–15 to index imageGroupBits.
		loadImageGroups(imageGroupBits[cellWidth] | 0x20 | 0x40
				| 1 | 4 | 0x10, true);
		switchMenu(-1, false);
		playSound(-1, 1);
		playSoundLoop(1, 0, 1);
		continueSavedGame(savedMode);
	}

	/** 按钮状态更新 */
	static void syncMenuState(int targetMenu, boolean skipLayout) {
		// Slot 13 mirrors mode 0–2 as its option index. Any other mode leaves it unchanged.
		if (targetMenu == 13) {
			if (inputMode == 0) {
				selectedOptions[targetMenu] = 0;
			} else if (inputMode == 1) {
				selectedOptions[targetMenu] = 1;
			} else if (inputMode == 2) {
				selectedOptions[targetMenu] = 2;
			}
		}

		if (targetMenu == 12) {
			// Slot 12 shows sound on as 1 and off as 0.
			if (getVolume() > 0) {
				selectedOptions[targetMenu] = 1;
			} else {
				selectedOptions[targetMenu] = 0;
			}
		}

		if (targetMenu == 15) {
			clearKeyState();
		}

		if (!skipLayout && (GameInputListener.menuTypes[targetMenu] == 10 || GameInputListener.menuTypes[targetMenu] == 11)) {
			layoutMenuText(targetMenu, false);
		}

		if (!skipLayout && (GameInputListener.menuTypes[targetMenu] == 6 || GameInputListener.menuTypes[targetMenu] == 5)) {
			layoutMenuText(targetMenu, true);
		}
	}

	/** 菜单动作分发 */
	static void handleCommand(int cmd) {
		int playFlag = 0;
		int soundFlag = 0;

		// Commands below 28 are menu indices. 28 and up are actions.
		if (cmd < 28) {
			setScene(cmd);
		} else if (cmd == 28) {
			if (!playedModeZero) {
				launchGame(0, false, 0);
			} else {
				setScene(18);
			}
		} else if (cmd == 29) {
			if (!playedModeOne) {
				launchGame(1, false, 0);
			} else {
				setScene(19);
			}
		}

		else if (cmd == 45) {
			launchSavedGame(0);
		} else if (cmd == 46) {
			launchSavedGame(1);
		} else if (cmd == 47) {
			launchGame(0, false, 0);
		} else if (cmd == 48) {
			launchGame(1, false, 0);
		}

		else if (cmd == 30) {
			// 退出
			Game.instance.destroyApp(true);
		} else if (cmd == 38) {
			closeMenu();
		} else if (cmd == 40) {
			saveState(gameMode, true);
			resumeMusic();
			drawnFlags = 0;
			returnToParent();
			restoreSavedActions();
			retryFailedSound();
		} else if (cmd == 39) {
			returnToParent();
		} else if (cmd == 54) {
			saveState(gameMode, true);
			returnToParent();
		} else if (cmd == 41) {
			startTime = System.currentTimeMillis();
			isStarting = true;
			setScene(0);
			syncMenuState(12, false);
			isStarted = true;
		} else if (cmd == 42) {
			savedVolume = 1;
			saveState(gameMode, true);
			setVolume(0);
			setScene(0);
			syncMenuState(12, false);
			isStarted = true;
		} else if (cmd == 43) {
			initHighScores();
			saveState(gameMode, true);
			returnToParent();
		} else if (cmd == 44) {
			introShown = false;
			secondIntroShown = false;
			shownTipMask = 0;
			saveState(gameMode, true);
			returnToParent();
		}

		// 难度
		else if (cmd == 35) {
			inputMode = 0;
			setDigitsOnly(true);
		} else if (cmd == 36) {
			inputMode = 1;
			setDigitsOnly(true);
		} else if (cmd == 53) {
			inputMode = 2;
			// Mode 2 leaves setDigitsOnly alone while state is 7.
			if (gameState != 7) {
				setDigitsOnly(false);
			}
		}

		// 音量
		else if (cmd == 31) {
			setVolume(0);
			playSound(-1, 1);
		} else if (cmd == 32) {
			// soundFlag is set only when leaving silence, so the loop starts just on the step from
			// volume 0.
			if (getVolume() == 0)
				soundFlag = 1;
			playFlag = 1;
			setVolume(1);
			// The volume levels 1–3 also set difficulty2 to the same value. Level 0 (cmd 31)
			// leaves it unchanged.
			savedVolume = 1;
		} else if (cmd == 33) {
			if (getVolume() == 0)
				soundFlag = 1;
			setVolume(2);
			savedVolume = 2;
			playFlag = 1;
		} else if (cmd == 34) {
			if (getVolume() == 0)
				soundFlag = 1;
			playFlag = 1;
			setVolume(3);
			savedVolume = 3;
		}

		else if (cmd == 50) {
			returnToParent();
			restoreSavedActions();
			finishMove(false);
		} else if (cmd == 51) {
			launchGame(0, true, 0);
		} else if (cmd == 52) {
			launchGame(0, true, 1);
		} else if (cmd == 37) {
			Game.runExtraCommand();
		} else if (cmd == 55) {
			returnToParent();
			if (currentMenu == -1)
				restoreSavedActions();
			Game.instance.exitMenu();
		}

		// 播放声音
		if (playFlag != 0 && GameInputListener.menuTypes[parentMenus[currentMenu]] == 8) {
			playSound(2, 0);
		} else if (soundFlag != 0) {
			playSoundLoop(0, 0, 1);
		}
	}

	static void layoutMenuText(int targetMenu, boolean wide) {
        int itemX = menuPanelWidth - (screenMargin + frameLeftImage.getWidth()) * 2;
		if (wide) {
            itemX = screenWidth - screenMargin - 10;
        }

        int itemY = screenHeight - screenMargin * 2
                - getFontHeight(3) - 2
				- 8 - 10;
        // If the title is wider than the screen less its margins, room for a second title line is
        // reserved.
        if (getStringWidth(labels[GameInputListener.menuTitles[targetMenu]],
				3, false) > screenWidth - screenMargin * 2) {
            itemY -= getFontHeight(3) + 2;
        }
		int gap = 4;
		// scrollStep is the number of font-1 lines with a 4 px gap that fit in itemY. For
		// example, itemY 100 with font height 12 gives 100/16 = 6. updateInput uses it as the
		// scroll step.
		scrollStep = itemY / (getFontHeight(1) + gap);

		if (GameInputListener.menuTypes[targetMenu] != 10 && GameInputListener.menuTypes[targetMenu] != 11) {
			wrapTextById(GameInputListener.menuTexts[targetMenu][0], itemX, itemY + 0,
					1, true, gap, false, 0);
		} else {
			wrapTextById(GameInputListener.menuTexts[targetMenu][0], itemX, itemY,
					1, true, gap, false, 0);
		}
	}

	static void resetMenuData() {
		GameInputListener.menuTexts[0] = GameInputListener.defaultMainTexts;
		GameInputListener.menuCommands[0] = GameInputListener.defaultMainCommands;
	}

	static void closeMenu() {
		setAnimation(4, 0);
		playSound(-1, 1);
		loadImageGroups(29, true);

		if (mascotPaused) {
			mascotPaused = false;
		}

		if (continuingGame) {
			setScene(0);
			continuingGame = false;
		} else {
			closeGameOver(false);
			// Pending work is cancelled first. The turn is then either advanced or saved, never
			// both.
			if (levelComplete) {
				nextLevel(false, false, false);
			} else {
				saveState(gameMode, false);
			}
            setScene(0);
			// The root menu is marked as having no parent, which afterSelect tests with
			// parentMenus[item] == -1.
			parentMenus[0] = -1;
		}
		playSoundLoop(0, 0, 1);
	}

	static void switchMenu(int index, boolean flag) {
		showMenu(index, 0, flag);
	}

	static void showMenu(int targetMenu, int startOption, boolean keepParent) {
		// 选中新项
		if (targetMenu != -1 && !keepParent) {
			parentMenus[targetMenu] = currentMenu;
		}
		currentMenu = targetMenu;

		if (currentMenu == -1)
			return;

		selectedOptions[currentMenu] = startOption;
		menuDirty[currentMenu] = true;

		if (GameInputListener.menuTexts[targetMenu] != null)
			optionCount = GameInputListener.menuTexts[targetMenu].length;

		activeFlags = GameInputListener.menuFlags[targetMenu];
		// Zeroing drawnFlags makes drawScene see a change and repaint the background layers on the
		// next frame, unless activeFlags is 0.
		drawnFlags = 0;

		// 标志 0x10:沿用上级菜单的标志
		if ((activeFlags & 0x10) != 0) {
			activeFlags = GameInputListener.menuFlags[parentMenus[targetMenu]];
		}

		// Types 8 and 2 step with dir 0 so a type 7 option under the current choice opens at once.
		if (GameInputListener.menuTypes[targetMenu] == 8
				|| GameInputListener.menuTypes[targetMenu] == 2) {
			stepSelection(targetMenu, startOption, 0);
		}

		afterSelect(targetMenu, keepParent);
		syncMenuState(targetMenu, false);
	}

	static void afterSelect(int item, boolean flag) {
		// Only a fresh open (no parent), a type 11 menu, or item 27 as a root copies actionMap
		// into savedLeftAction and savedRightAction. restoreSavedActions restores those later.
		if (!flag && (GameInputListener.menuTypes[item] == 8
				&& parentMenus[item] == -1
				|| GameInputListener.menuTypes[item] == 11
				|| (item == 27
						&& parentMenus[item] == -1))) {
			savedLeftAction = actionMap[0];
			savedRightAction = actionMap[1];
		}
		// Type 7 menus keep the actions of the menu beneath them.
		if (GameInputListener.menuTypes[item] != 7)
			clearAllActions();
		if (item == 0) {
			setAction(2);
		} else if ((GameInputListener.menuTypes[item] == 9
				&& item != 27)
				|| (GameInputListener.menuTypes[item] == 10
						&& item != 26)) {
			setAction(6);
			setAction(4);
		} else if (GameInputListener.menuTypes[item] != 7) {
			setAction(1);
		}
	}

	/** 处理菜单按键;无选中菜单时返回 true */
	static boolean updateInput() {
		// 无选中项，直接返回
		if (currentMenu == -1)
			return true;

		int keys = keyState;

		if (keys != 0) {
			menuDirty[currentMenu] = true;
		}

		// The soft-key bits are checked before any menu key. A type 7 menu uses its parent's
		// soft-key commands.
		if ((keys & 0x800000) != 0) {
			if (GameInputListener.menuTypes[currentMenu] == 7) {
				handleCommand(GameInputListener.rightSoftKeyCommands[parentMenus[currentMenu]]);
			} else {
				handleCommand(GameInputListener.rightSoftKeyCommands[currentMenu]);
			}
		}
		else if ((keys & 0x400000) != 0) {
			if (GameInputListener.menuTypes[currentMenu] == 7) {
				handleCommand(GameInputListener.leftSoftKeyCommands[parentMenus[currentMenu]]);
			} else {
				handleCommand(GameInputListener.leftSoftKeyCommands[currentMenu]);
			}
		}
		// 菜单项处理
		else {
			if (GameInputListener.menuTypes[currentMenu] == 1
					|| GameInputListener.menuTypes[currentMenu] == 2
					|| GameInputListener.menuTypes[currentMenu] == 8) {
				if ((keys & 0x10000) != 0) {
					handleCommand(GameInputListener.menuCommands[currentMenu][selectedOptions[currentMenu]]);
				} else if ((keys & 0x8000) != 0) {
					stepSelection(currentMenu, selectedOptions[currentMenu], 1);
				} else if ((keys & 0x4000) != 0) {
					stepSelection(currentMenu, selectedOptions[currentMenu], -1);
				}
			}
			else if (GameInputListener.menuTypes[currentMenu] == 7) {
				if ((keys & 0x1000) != 0) {
					selectedOptions[currentMenu] = (selectedOptions[currentMenu]
							+ optionCount - 1) % optionCount;
					handleCommand(GameInputListener.menuCommands[currentMenu][selectedOptions[currentMenu]]);
				} else if ((keys & (0x2000
						| 0x10000)) != 0) {
					selectedOptions[currentMenu] = (selectedOptions[currentMenu] + 1) % optionCount;
					// Type 7 options wrap forward. Activate (0x10000) also advances here, so it
					// cycles the value rather than opening anything.
					handleCommand(GameInputListener.menuCommands[currentMenu][selectedOptions[currentMenu]]);
				} else if ((keys & 0x4000) != 0) {
					stepSelection(currentMenu, selectedOptions[currentMenu], -1);
				} else if ((keys & 0x8000) != 0) {
					stepSelection(currentMenu, selectedOptions[currentMenu], 1);
				}
			}
			// 其他类型（滚动）
			else {
				// 0xa000 is 0x8000|0x2000 and scrolls down by one line step. 0x5000 is
				// 0x4000|0x1000 and scrolls up.
				if ((keys & 0xa000) != 0) {
					scrollBy(scrollStep);
				}
				else if ((keys & 0x5000) != 0) {
					scrollBy(-scrollStep);
				}
			}
		}
		return false;
	}

	/** 在 item 的选项间从 index 移动 dir 步;dir 非 0 且 item 为类型 7 时改在其上级菜单中移动 */
	static void stepSelection(int item, int index, int dir) {
		int moved = 0;

		// A type 7 menu has no list of its own, so a real move steps through its parent. moved
		// marks that the parent must be reselected afterwards.
		if (dir != 0 && GameInputListener.menuTypes[item] == 7) {
			item = parentMenus[item];
			index = selectedOptions[item];
			moved = -1;
		}

		int length = GameInputListener.menuCommands[item].length;
		// Adding length keeps a step of -1 from going negative: length 4, index 0, dir -1 gives 3.
		// Dir must stay at -length or above.
		int next = (index + length + dir) % length;
		selectedOptions[item] = next;

		int target = GameInputListener.menuCommands[item][next];

		// Commands below 28 are menu indices. Making the parent current first means showMenu
		// records it as the type 7 menu's parent in parentMenus.
		if (target < 28 && GameInputListener.menuTypes[target] == 7) {
			currentMenu = item;
			showMenu(target, 0, false);
		} else if (moved != 0) {
			// keepParent true reselects the parent without overwriting its own recorded parent.
			showMenu(item, next, true);
		} else {
			selectedOptions[item] = next;
		}
	}

	static void returnToParent() {
		if (GameInputListener.menuTypes[currentMenu] == 7) {
			// A type 7 menu returns two levels, to its parent's parent. Any other menu returns one
			// level.
			int parent = parentMenus[currentMenu];
			enterScene(parentMenus[parent], true);
		} else {
			enterScene(parentMenus[currentMenu], true);
		}
	}

	static void restoreSavedActions() {
		clearAllActions();
		if (savedLeftAction != -1)
			setAction(savedLeftAction);
		if (savedRightAction != -1)
			setAction(savedRightAction);
	}

	/** 失效重绘 */
	static void invalidateMenu() {

		if (currentMenu != -1) {
			drawnFlags = 0;
			menuDirty[currentMenu] = true;
		}
	}

	//#region 图片处理
	/** 计算卡片布局并预绘卡片边框用图 */
	static void initImages() {
		menuPanelWidth = 116;
		menuPanelHeight = 116;
        // Integer math: 116*90/100 gives 104, and 116*80/100 gives 92 after truncation.
        buttonTextWidth = menuPanelWidth * 100 * 90 / 10000;
        minButtonWidth = menuPanelWidth * 100 * 80 / 10000;
		panelX = (screenWidth - menuPanelWidth) / 2;
		// The panel is centred, then raised 4 px.
		panelY = (screenHeight - menuPanelHeight) / 2 - 4;
		// The strips span the panel less twice the size of image 53 on each axis. Each is filled
		// by drawing the sprite once per pixel row or column.
		int height = menuPanelHeight - imageHeight(53) * 2;
		int width = menuPanelWidth - imageWidth(53) * 2;
		frameLeftImage = Image.createImage(imageWidth(110), height);
		frameRightImage = Image.createImage(imageWidth(245), height);
		frameTopImage = Image.createImage(width, imageHeight(143));
		frameBottomImage = Image.createImage(width, imageHeight(144));
		titleInset = imageWidth(245) * 2;
		for (int row = 0; row < height; row++) {
			drawSpriteAt(frameLeftImage.getGraphics(), 110, 0, row, 0x14);
			drawSpriteAt(frameRightImage.getGraphics(), 245, 0, row, 0x14);
		}
		for (int col = 0; col < width; col++) {
			drawSpriteAt(frameTopImage.getGraphics(), 143, col, 0, 0x14);
			drawSpriteAt(frameBottomImage.getGraphics(), 144, col, 0, 0x14);
		}
		textColor = 16566811;
	}
	
	static void drawScene(Graphics graphics) {
		int flags = 0;

		// 更新动画
		advanceAnimation();

		// 标志变化时才重绘底层
		if (activeFlags != drawnFlags) {
			flags = activeFlags;
			drawnFlags = activeFlags;
		}

		// 清屏
		if ((flags & 0x20) != 0) {
			graphics.setClip(0, 0, screenWidth, screenHeight);
			graphics.setColor(0);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
		}

		if ((flags & 0x40) != 0) {
			paintGame(graphics);
		}

		if ((flags & 1) != 0) {
			drawBackdrop(graphics);
		}

		if ((flags & 4) != 0) {
			drawSlotGrid(graphics, 1);
		}

		// 按菜单类型绘制当前菜单
		if (GameInputListener.menuTypes[currentMenu] == 1) {
			drawSlotGrid(graphics, currentMenu);
			drawPeekingFigure(graphics);
		} else if (GameInputListener.menuTypes[currentMenu] == 7) {
			drawSelector(graphics, parentMenus[currentMenu], currentMenu);
		} else if (GameInputListener.menuTypes[currentMenu] == 2
				|| GameInputListener.menuTypes[currentMenu] == 8) {
			drawSelector(graphics, currentMenu, -1);
		} else if (GameInputListener.menuTypes[currentMenu] == 3) {
			drawStatRows(graphics, currentMenu);
		} else if (GameInputListener.menuTypes[currentMenu] == 4) {
			drawRowList(graphics, currentMenu);
		} else if ((GameInputListener.menuTypes[currentMenu] == 6
				|| GameInputListener.menuTypes[currentMenu] == 5)
				&& menuDirty[currentMenu]) {
			drawDialog(graphics, currentMenu);
		} else if (GameInputListener.menuTypes[currentMenu] == 9) {
			if (menuDirty[currentMenu]) {
				drawTitleScreen(graphics, currentMenu);
			}
		} else if (GameInputListener.menuTypes[currentMenu] == 10) {
			drawTextCard(graphics, currentMenu);
		} else if (GameInputListener.menuTypes[currentMenu] == 11) {
			drawBanner(graphics, currentMenu);
		}
	}

	static void advanceAnimation() {
		animTick++;
		// With animPeriod 8, ticks 1–3 use style 4 and ticks 4–8 use style 3. The count restarts
		// at 8, giving a cycle of 3 frames on and 5 off.
		if (animTick < animPeriod / 2) {
			slotHighlightStyle = 4;
			altHighlightStyle = 4;
		} else if (animTick <= animPeriod) {
			slotHighlightStyle = 3;
			altHighlightStyle = 3;
			if (animTick == animPeriod) {
				animTick = 0;
			}
		}
	}
	
	static void drawTextCard(Graphics graphics, int index) {
		int x = (screenWidth - bannerWidth) / 2;
		if (wrapLineCount == visibleLineCount) {
			x += 5;
        }
        int y = drawCardAndLabel(graphics, index, panelX, panelY, menuPanelWidth,
				menuPanelHeight) + getFontHeight(3);
		graphics.setColor(16561668);
		graphics.setClip(x, y, bannerWidth, areaHeight);
		drawWrapped(graphics, x, y, 2, false);
	}
	
	static void drawTitleScreen(Graphics graphics, int index) {
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setColor(11040302);
		String text = labels[GameInputListener.menuTexts[index][0]];
		int textWidth = getStringWidth(text, 3, false);
		drawString(graphics, text, (screenWidth - textWidth) / 2,
				(screenHeight - getFontHeight(3)) / 2,
				3, false);
	}
	
	static void drawDialog(Graphics graphics, int index) {
		drawGradient(graphics, 0, 0, screenWidth, screenHeight,
				0, 0, 0, 0,
				64, 128,
				true);
		graphics.setColor(16566811);
		int topY = screenMargin;
		int textY = screenMargin;
		int y = drawWrappedText(graphics, labels[GameInputListener.menuTitles[index]],
				screenWidth / 2, textY, screenWidth - screenMargin * 2,
				2, 3)
				+ getFontHeight(3);
		int x = (screenWidth - bannerWidth) / 2 + 5;
		graphics.setClip(x, y, bannerWidth, areaHeight);
		if (index == 9) {
			drawWrapped(graphics, x, y, 1, false);
		} else {
			drawWrapped(graphics, x, y, 2, false);
		}
	}
	
	static void drawLevelSummary(Graphics graphics, int summaryPage) {
		// The clip is saved here and restored at the end, so this restore must remain the last
		// step.
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth();
		int clipHeight = graphics.getClipHeight();
        int centerX = panelX + menuPanelWidth / 2;
		int spaceWidth = getCharWidth(' ', 1, false);
		int lineH = getFontHeight(1) + 0;

		// 绘制边框
		graphics.setClip(0, 0, screenWidth, screenHeight);
        drawFramePanel(graphics, panelX, panelY, menuPanelWidth, menuPanelHeight, true);
        int innerX = panelX + 30;
        int innerY = panelY + 15;
		graphics.setColor(12632256);
		
		// 标题行
		if (gameState == 6) {
			innerY -= 5;
			int lx = centerX
					- (getStringWidth(labels[3], 3, false)
							+ spaceWidth + getStringWidth(labels[4],
							3, false)) / 2;
			drawStringById(graphics, 3, lx, innerY, 3,
					1, false);
			drawStringById(graphics, 4, lx
					+ (getStringWidth(labels[3], 3, false) + spaceWidth),
					innerY, 3, 1, false);
		} else {
			int bw = measureNumber(level,
					3);
			int lx = centerX
                    - (getStringWidth(labels[69],
							3, false)
							+ getStringWidth(labels[70],
									3, false) + bw + spaceWidth * 2) / 2;
            drawStringById(graphics, 69, lx, innerY,
					3, 1, false);
			int nx = lx
                    + (getStringWidth(labels[69],
							3, false) + spaceWidth);
			drawNumber(graphics, level, nx, innerY,
					3);
            drawStringById(graphics, 70,
					nx + (measureNumber(level,
							3) + spaceWidth), innerY,
					3, 1, false);
		}

		if (summaryPage == 1) {
			int rowY;
			if (gameState != 6) {
				// This is lineH+17 normally and lineH+7 in state 6.
				rowY = innerY
						+ (lineH + 4 + 25
								- 12);
			} else {
				rowY = innerY
						+ (lineH + 4 + 15
								- 12);
			}
			graphics.setColor(12632256);
            drawStringById(graphics, 111,
                    centerX
							- getStringWidth(
									labels[111],
									1, false) / 2,
					rowY, 1, 1, false);
			graphics.setColor(16711680);
			innerY = rowY + lineH;
			// Clamping means a bannerNumber of 0 or less uses the first character, and one beyond
			// the table uses the last. The character is used as a label index.
			int idx = Math.min(Math.max(level - 1, 0), "GHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghij".length() - 1);
			int letterX = centerX
					- getStringWidth(
							labels["GHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghij".charAt(idx)],
							1, false) / 2;
            drawStringById(graphics, "GHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghij".charAt(idx),
					letterX, innerY, 1, 1, false);

			if (gameState != 6) {
				innerY += 29;
				graphics.setColor(12632256);
				int rowY2 = innerY
						+ (lineH + 4 - 12);
				drawStringById(graphics, 112,
						centerX, rowY2, 1, 2, false);
				graphics.setColor(16711680);
				innerY = rowY2 + lineH;
                // For example, bannerNumber 2, combo 5 and deaths 3 give 5+3+1000+3000 = 4008.
                int score = totalTarget + targetScore + 1000
						+ (level + 1) * 1000;
				int scoreX = centerX
						- (measureNumber(score, 1)
								+ spaceWidth + getStringWidth(
								labels[108],
								1, false)) / 2;
				drawNumber(graphics, score, scoreX, innerY,
						1);
                drawStringById(graphics, 108,
						scoreX + (measureNumber(score,
								1) + spaceWidth), innerY,
						1, 1, false);
			}
		}

		if (summaryPage == 2 || gameState == 6) {
			int parenW = getCharWidth('(',
					1, false);
			char[] bestWordChars;
			int bestWordLength;
			int bestWordScore;
			char[] longWordChars;
			int longWordLength;

			if (gameState == 6) {
                bestWordChars = bestWord;
                bestWordLength = bestLength;
                bestWordScore = bestScore;
                longWordChars = longestWord;
				longWordLength = longestLength;
			} else {
                bestWordChars = topWord;
                bestWordLength = topLength;
                bestWordScore = topScore;
                longWordChars = maxWord;
                longWordLength = maxLength;
			}

			// 第一行:首字母大写的名字与括号中的数字
			graphics.setColor(12632256);
			int rowA;
			if (gameState != 6) {
				rowA = innerY
						+ (lineH + 4 + 25
								- 12);
			} else {
				rowA = innerY
						+ (lineH + 4 + 15
								- 12);
			}
            drawStringById(graphics, 107, centerX,
					rowA, 1, 2, false);
			// Upper-casing happens in place, so the stored name array keeps the capital.
			bestWordChars[0] = Character.toUpperCase(bestWordChars[0]);
			graphics.setColor(16711680);
			int rowB = rowA + lineH;
			// This centres the space, both parentheses, the name and the number as one line.
			int lx = centerX
					- (spaceWidth
                            + parenW * 2
							+ getCharsWidth(bestWordChars, 0, bestWordLength,
									1, true)
							+ measureNumber(bestWordScore,
									1)) / 2;
			drawChars(graphics, bestWordChars, 0, bestWordLength, lx, rowB,
					1, true);
			int px = lx
					+ (spaceWidth
							+ getCharsWidth(bestWordChars, 0, bestWordLength,
									1, true));
			drawChar(graphics, '(', px, rowB,
					1, false);
			int nx = px + parenW;
			drawNumber(graphics, bestWordScore, nx, rowB,
					1);
			int rx = nx
					+ measureNumber(bestWordScore, 1);
			drawChar(graphics, ')', rx, rowB,
					1, false);
			int afterX = rx + (parenW + spaceWidth);

			// 第二行
			graphics.setColor(12632256);
			int rowC;
			if (gameState != 6) {
				rowC = rowB
						+ (lineH + 4 + 29
								- 12);
			} else {
				rowC = rowB
						+ (lineH + 4 + 15
								- 12);
			}
            drawStringById(graphics, 109, centerX,
					rowC, 1, 2, false);
			longWordChars[0] = Character.toUpperCase(longWordChars[0]);
			graphics.setColor(16711680);
			int rowD = rowC + lineH;
			int lx2 = centerX
					- (parenW
							* 2
							+ getCharsWidth(longWordChars, 0, longWordLength,
									1, true)
							+ getStringWidth(
									labels[110],
									1, false)
							+ measureNumber(longWordLength,
									1) + spaceWidth * 2) / 2;
			drawChars(graphics, longWordChars, 0, longWordLength, lx2, rowD,
					1, true);
			int px2 = lx2
					+ (spaceWidth
							+ getCharsWidth(longWordChars, 0, longWordLength,
									1, true));
			drawChar(graphics, '(', px2, rowD,
					1, false);
			int nx2 = px2 + parenW;
			drawNumber(graphics, longWordLength, nx2, rowD,
					1);
			int sx = nx2
					+ (measureNumber(longWordLength,
							1) + spaceWidth);
			drawStringById(graphics, 110, sx, rowD,
					1, 1, false);
			int rx2 = sx
					+ getStringWidth(
							labels[110],
							1, false);
			drawChar(graphics, ')', rx2, rowD,
					1, false);
			int endX = rx2 + (parenW + spaceWidth);
		}

		// 恢复剪辑区域
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}


	// Main game canvas.
	static int[] scratchValues = new int[10];



	static int[] auxValues = new int[4];






	static int pendingValue;



	// Arrow image shown in the lower screen corners; only its size is used here.

	// Should arrows be shown (true) or not (false).
	static boolean arrowsVisible = false;

	static boolean introDone = false;


	// Codes of the commands bound to the left and right arrows (-1 means no arrow).

	// Shows loading progress.


	// Ticks used to make the selection markers swing.

	static int cursorCounter;


	// Index of the selected entry for each menu.

	static final int[] arrowDirections = {0, 1, 1, 0, 0, 0, 1, 1, 0, 0};



	static int minButtonWidth;

	// Width of the first line measured by the last call to drawWrappedText.
	static int lastTextWidth = 0;

	static Image loadingBarImage = null;
	static Image loadingFooterImage = null;

	static final String[] cornerPaths = {"/l2.png", "/l3.png", "/l4.png"};
	static final String[] cursorFramePaths = {"/l5.png", "/l6.png", "/l7.png", "/l8.png"};

	static int lastLoadPercent = 0;

	static int animState = 1;
	static int animStep = 0;
	static int animPose = 0;
	static int animTimer = 0;


	static void drawStatRows(Graphics g, int menuId) {
		int midX, entryY, listHeight, lineHeight;
		int[] recordInfo, recordValues;
		int i;

		midX = panelX + menuPanelWidth / 2;

		entryY = drawCardAndLabel(g, menuId, panelX, panelY, menuPanelWidth, menuPanelHeight);
		listHeight = menuPanelHeight - (entryY - panelY) - 4;
		lineHeight = getFontHeight(1);
		entryY += 0;
		listHeight -= 4;
		entryY += 4;
		g.setColor(0xFCB604);
		if (menuId == 5) {
			recordValues = mainRecords;
			recordInfo = mainRecordLevels;
			int gap = (listHeight - lineHeight * recordValues.length) / recordValues.length;
			for (i = 0; i < recordValues.length; i++) {
				drawStatRow(g, recordValues[i], recordInfo[i], midX, entryY);
				entryY += lineHeight + gap;
			}
		}
		if (menuId == 6) {
			recordValues = altRecords;
			recordInfo = altRecordLevels;
			int gap = (listHeight - lineHeight * recordValues.length) / recordValues.length;
			for (i = 0; i < recordValues.length; i++) {
				drawStatRow(g, recordValues[i], recordInfo[i], midX, entryY);
				entryY += lineHeight + gap;
			}
		}
	}

	// Draws two numbers centered around `center', separated by the text of label 47.
	static void drawStatRow(Graphics g, int value, int recordDetail, int center, int y) {
		int spaceWidth = getStringWidth(labels[47], 1, false) + getCharWidth(' ', 1, false);
		int valueWidth = measureNumber(value, 1);
		int labelWidth = measureNumber(recordDetail, 1);
		int x = center - (valueWidth + labelWidth + spaceWidth) / 2;
		drawNumber(g, value, x, y, 1);
		x += valueWidth + getCharWidth(' ', 1, false);
		drawSubString(g, labels[47], 0, labels[47].length() - 1, x, y, 1, false);
		x += spaceWidth - getCharWidth(' ', 1, false);
		drawNumber(g, recordDetail, x, y, 1);
		x += labelWidth;
		drawSubString(g, labels[47], labels[47].length() - 1, 1, x, y, 1, false);
	}

	static void drawRowList(Graphics g, int id) {
		char[] rowNames;
		int[] rowNumbers;
		int width, nameOffset, textWidth;
		int x, y, entryY, listHeight, gap, rowGap;
		int i;

		rowNames = lengthTableWords;
		rowNumbers = lengthTableLengths;
		if (id == 7) {
			rowNames = scoreTableWords;
			rowNumbers = scoreTableScores;
		}
		x = panelX;
		y = panelY;
		width = x + menuPanelWidth / 2;
		entryY = drawCardAndLabel(g, id, x, y, menuPanelWidth, menuPanelHeight);
		listHeight = menuPanelHeight - (entryY - y) - 8;
		int lineHeight = getFontHeight(1);
		rowGap = (listHeight - lineHeight * 5) / 5;
		entryY += rowGap;
		i = 0;
		g.setColor(0xFCB604);
		for (; i < 5; i++) {
			if (currentMenu == 7) {
				int center = x + menuPanelWidth / 2;
				gap = 8;
				nameOffset = i * 8;
				textWidth = getCharsWidth(rowNames, nameOffset, scoreTableLengths[i], 1, true);
				width = center - (textWidth + measureNumber(rowNumbers[i], 1) + gap) / 2;
				drawChars(g, rowNames, nameOffset, scoreTableLengths[i], width, entryY, 1, true);
				drawNumber(g, rowNumbers[i], width + textWidth + gap, entryY, 1);
				entryY += lineHeight + rowGap;
			} else {
				nameOffset = i * 8;
				textWidth = getCharsWidth(rowNames, nameOffset, lengthTableLengths[i], 1, true);
				drawChars(g, rowNames, nameOffset, lengthTableLengths[i], width - textWidth / 2, entryY, 1, true);
				entryY += lineHeight + rowGap;
			}
		}
	}

	// Draws the slot viewer in the lower right corner.
	static void drawSlotGrid(Graphics g, int gridMenu) {
		int i;
		int x, y, labelX, labelY, textHeight;

		x = screenWidth - imageWidth(98) - 3;
		y = screenHeight - imageHeight(98) - 3;
		drawSpriteAt(g, 98, x, y, 20);
		// for each cell
		for (i = 0; i < GameInputListener.menuTexts[gridMenu].length; i++) {
			int v = GameInputListener.menuTexts[gridMenu][i];
			labelX = x + "\u002a\u000c\u002a\u001b\u002a\u002a\u002a\u0039\u002a\u0048\u002a\u0057".charAt(i * 2);
			labelY = y + "\u002a\u000c\u002a\u001b\u002a\u002a\u002a\u0039\u002a\u0048\u002a\u0057".charAt(i * 2 + 1);
			textHeight = drawWrappedText(null, labels[v], labelX, labelY, "\u0050\u0050\u0050\u0050\u0050\u0050".charAt(i), 0, 4);
			if (i == selectedOptions[currentMenu]) {
				drawWrappedText(g, labels[v], labelX, labelY - textHeight / 2, "\u0050\u0050\u0050\u0050\u0050\u0050".charAt(i), 0, slotHighlightStyle);
			} else {
				drawWrappedText(g, labels[v], labelX, labelY - textHeight / 2, "\u0050\u0050\u0050\u0050\u0050\u0050".charAt(i), 0, 4);
			}
		}
		// draw current selection
		drawSpriteAt(g, "\u0002\u0002\u0002\u0002\u0002\u0002".charAt(selectedOptions[currentMenu]),
				x + "\u002a\u000c\u002a\u001b\u002a\u002a\u002a\u0039\u002a\u0048\u002a\u0057".charAt(selectedOptions[currentMenu] * 2),
				y + "\u002a\u000c\u002a\u001b\u002a\u002a\u002a\u0039\u002a\u0048\u002a\u0057".charAt(selectedOptions[currentMenu] * 2 + 1), 20);
	}

	static void drawBackdrop(Graphics g) {
		int xpos, ypos;
		drawGradient(g, 0, 0, screenWidth, screenHeight - imageHeight(97), 0, 0, 0, 256, 256, 0, true);
		drawSpriteAt(g, 97, 0, screenHeight, 36);
		drawSpriteAt(g, 220, 0, 0, 0x14);
		ypos = (screenHeight - imageWidth(98)) / 2 + 8;
		xpos = screenWidth / 2;
		drawSpriteAt(g, 9, xpos, ypos, 3);
	}

	static void drawSelector(Graphics g, int menuId, int childMenu) {
		int stackHeight;
		int shortStep;
		int optionIdx;
		int tallStep;
		int yPos, xPos;
		int rowStep;
		int linkedMenu;
		boolean bSel;
		boolean isLinked;

		int step = 1;
		if (childMenu == -1) {
			int first = 0;
		}
		drawFramePanel(g, panelX, panelY, menuPanelWidth, menuPanelHeight, true);
		linkedMenu = 0;
		int spare = 0;
		stackHeight = 6;
		tallStep = imageHeight("\u0011\u0012\u0013".charAt(1)) - 6;
		shortStep = imageHeight("\u000b\u000c\r".charAt(1)) - 5;

		for (optionIdx = GameInputListener.menuTexts[menuId].length - 1; optionIdx >= 0; optionIdx--) {
			if (GameInputListener.menuCommands[menuId][optionIdx] < 28 && GameInputListener.menuTypes[GameInputListener.menuCommands[menuId][optionIdx]] == 7) {
				stackHeight += tallStep;
			} else if (getStringWidth(labels[GameInputListener.menuTexts[menuId][optionIdx]], 4, false) > buttonTextWidth) {
				stackHeight += tallStep;
			} else {
				stackHeight += shortStep;
			}
		}

		int center = panelX + menuPanelWidth / 2;
		yPos = panelY + (menuPanelHeight + stackHeight) / 2;
		xPos = panelX + menuPanelWidth / 2;
		for (optionIdx = GameInputListener.menuTexts[menuId].length - 1; optionIdx >= 0; optionIdx--) {
			// an entry linked to another menu shows that menu's title and its selected value
			isLinked = false;
			if (GameInputListener.menuCommands[menuId][optionIdx] < 28 && GameInputListener.menuTypes[GameInputListener.menuCommands[menuId][optionIdx]] == 7) {
				isLinked = true;
				linkedMenu = GameInputListener.menuCommands[menuId][optionIdx];
			}

			bSel = false;
			if (selectedOptions[menuId] == optionIdx) {
				bSel = true;
			}
			if (isLinked) {
				rowStep = drawLabeledOption(g, GameInputListener.menuTitles[linkedMenu], GameInputListener.menuTexts[linkedMenu][selectedOptions[linkedMenu]], 1, xPos, yPos, bSel, optionIdx);
			} else {
				rowStep = drawOptionButton(g, GameInputListener.menuTexts[menuId][optionIdx], xPos, yPos, bSel, optionIdx);
			}
			yPos += rowStep;
			xPos = panelX + menuPanelWidth / 2 + (short) "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000".charAt(optionIdx);
		}
	}

	// Draws a horizontal box from three sprites: left end, repeated middle and right end.
	static void drawTextBox(Graphics g, int x, int y, int fillW, String imgSet, boolean border) {
		int fxPos, yPos;
		int leftWidth, midWidth;
		x += 0;
		yPos = y + 0;

		leftWidth = imageWidth(imgSet.charAt(0));
		drawSpriteAt(g, imgSet.charAt(0), x, yPos, 20);
		midWidth = imageWidth(imgSet.charAt(1));
		for (fxPos = x + leftWidth; fxPos - x < fillW - leftWidth; fxPos += midWidth) {
			drawSpriteAt(g, imgSet.charAt(1), fxPos, yPos, 0x14);
		}
		drawSpriteAt(g, imgSet.charAt(2), x + fillW, yPos, 0x18);
	}

	static void drawFramePanel(Graphics g, int x, int y, int width, int height, boolean fillBackground) {
		int midy;
		if (fillBackground) {
			g.setColor(0x2A160C);
			midy = y + imageHeight(53) / 2;
			g.fillRect(x + frameLeftImage.getWidth(), midy, width - frameLeftImage.getWidth() * 2, (y + height) - midy);
		}

		drawSpriteAt(g, 53, x, y, 20);

		drawImage(g, frameTopImage, x + imageWidth(53), y, 20);
		drawSpriteAt(g, 54, x + imageWidth(53) + frameTopImage.getWidth(), y, 20);
		midy = y + imageHeight(53);
		drawImage(g, frameLeftImage, x, midy, 20);
		drawImage(g, frameRightImage, x + width, midy, 24);
		midy += height - imageHeight(53);
		drawSpriteAt(g, 56, x, midy, 36);

		drawImage(g, frameBottomImage, x + imageWidth(53), midy, 36);

		drawSpriteAt(g, 55, x + width, midy, 40);
	}

	// Draws the panel frame with the menu title; returns the y below the title.
	static int drawCardAndLabel(Graphics g, int menuId, int x, int y, int width, int height) {
		drawFramePanel(g, x, y, width, height, true);
		int textY = y + 4 + 5;
		int center = x + width / 2;
		int wrap = width - titleInset * 2;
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
				if (isSpace(text.charAt(i))) {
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
		int textHeight = drawWrappedText(null, labels[labelId], x, y, buttonTextWidth, 2, style);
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
			int padded = textWidth + (minButtonWidth - boxWidth + "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000".charAt(index));
			boxWidth = minButtonWidth + "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000".charAt(index);
		}
		drawTextBox(g, x - boxWidth / 2, y - boxHeight, boxWidth, sprites, tall);
		int textY;
		if (tall) {
			textY = y - (boxHeight - 6) / 2 - textHeight / 2 + 0;
		} else {
			textY = y - (boxHeight - 5) / 2 - textHeight / 2 + 0;
		}
		drawWrappedText(g, labels[labelId], x, textY, buttonTextWidth, 2, style);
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
					sprites = "\u0016\u0017\u0018";
				} else {
					sprites = "\u0016\u0017\u0018";
				}
			} else if (even) {
				sprites = "\u0011\u0012\u0013";
			} else {
				sprites = "\u0011\u0012\u0013";
			}
		} else if (selected) {
			if (even) {
				sprites = "\u000e\u000f\u0010";
			} else {
				sprites = "\u000e\u000f\u0010";
			}
		} else if (even) {
			sprites = "\u000b\u000c\r";
		} else {
			sprites = "\u000b\u000c\r";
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
			boxWidth = minButtonWidth + "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000".charAt(index);
		}
		drawTextBox(g, x - boxWidth / 2, y - boxHeight, boxWidth, sprites, true);
		int titleY = y - (boxHeight - 6) / 2 - (getFontHeight(style) + getFontHeight(valueStyle) + 2) / 2 + 0;
		int titleX = x - titleWidth / 2;
		drawString(g, labels[titleId], titleX, titleY, style, false);
		int valueY = titleY + (getFontHeight(style) + 2);
		int valueWidth = getStringWidth(labels[valueId], valueStyle, false);
		int valueX = x - valueWidth / 2;
		if (selected) {
			g.setColor(0xFCB604);
		} else {
			g.setColor(0xA8762E);
		}
		drawString(g, labels[valueId], valueX, valueY, valueStyle, false);
		if (selected) {
			int swing = animFrame % 10;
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
			loadingBarImage = Image.createImage("/l1.png");
			loadingFooterImage = Image.createImage("/l9.png");
			for (int i = 0; i < mascotBodyImages.length; i++) {
				mascotBodyImages[i] = Image.createImage(cornerPaths[i]);
			}
			for (int i = 0; i < mascotFaceImages.length; i++) {
				mascotFaceImages[i] = Image.createImage(cursorFramePaths[i]);
			}
			setAnimation(4, 0);
		} catch (Exception ignored) {
		}
	}

	static void releaseLoadingImages() {
		loadingLogo = null;
		loadingFooterImage = null;
		loadingBarImage = null;
	}

	static boolean drawLoadingScreen(Graphics g) {
		int height, y, barHeight, top, centerX, fill;
		if (!fireActive) {
			if (loadPercent >= 99) {
				setAnimation(-1, 0);
			} else if (lastLoadPercent < loadPercent) {
				tickAnimation();
			}
			lastLoadPercent = loadPercent;

			// clear screen and set screenwide clipping
			g.setClip(0, 0, screenWidth, screenHeight);
			g.setColor(0x000000);
			g.fillRect(0, 0, screenWidth, screenHeight);

			// calculate total height
			barHeight = mascotBodyImages[2].getHeight() + mascotFaceImages[0].getHeight();
			int offset = 0;
			if (loadingLogo != null && loadingFooterImage != null) {
				height = loadingLogo.getHeight() + loadingFooterImage.getHeight() * 2 + barHeight;
			} else {
				height = barHeight;
			}

			top = Math.max((screenHeight - height) / 2, 0);
			centerX = screenWidth / 2;

			// draw logo
			if (loadingLogo != null) {
				drawImage(g, loadingLogo, centerX, top, Graphics.TOP | Graphics.HCENTER);
				y = top + (loadingLogo.getHeight() + barHeight / 2);
			} else {
				y = top + barHeight / 2;
			}

			// draw loading bar filling and cursor
			fill = loadingBarImage.getWidth() * loadPercent / 100 - loadingBarImage.getWidth() / 2;
			g.setClip(centerX + fill, y - loadingBarImage.getHeight() / 2, loadingBarImage.getWidth(), loadingBarImage.getHeight());
			drawImage(g, loadingBarImage, centerX, y, Graphics.VCENTER | Graphics.HCENTER);
			int cursorX = centerX + (fill - mascotFaceImages[0].getWidth() / 2);
			int cursorY = y + barHeight / 2;
			drawMascot(g, cursorX, cursorY);

			if (loadingFooterImage != null) {
				int footerX = screenWidth / 2;
				int footerY = Math.min(cursorY + loadingFooterImage.getHeight(), screenHeight - loadingFooterImage.getHeight());
				drawImage(g, loadingFooterImage, footerX, footerY, Graphics.TOP | Graphics.HCENTER);
			}
		}
		return true;
	}

	static void drawActionArrows(Graphics g, int leftAction, int rightAction) {
		int halfWidth, arrowRowY, action, x;
		int i;

		if (dropSettled) {
			g.setClip(0, 0, screenWidth, screenHeight);
			arrowRowY = screenHeight - 0 - smallPanel.getHeight() / 2;

			for (i = 0; i < 2; ++i) {
				// Do not show unused arrow.
				action = actionMap[i];
				if (action == -1) {
					continue;
				}

				if (i == 1 || currentMenu != -1 || isHintVisible()) {
					// The right arrow is hidden in menu 5 unless entry 27 is selected.
					if (i == 1 && promptMode == 5) {
						if (currentMenu != 27) {
							continue;
						}
					}
					halfWidth = smallPanel.getWidth() / 2;
					x = arrowDirections[action] == 0 ? 1 + halfWidth : screenWidth - 1 - halfWidth;
					drawSpriteAt(g, arrowIcons[action], x, arrowRowY, 3);
				}
			}
		}
	}

	// Animates a figure peeking out of the slot viewer's corner at random times.
	static void drawPeekingFigure(Graphics g) {
		int x, y, w, h, offset;
		int CORNER_PADDING = 3;

		x = screenWidth - imageWidth(98) - CORNER_PADDING;
		y = screenHeight - imageHeight(98) - CORNER_PADDING;
		w = imageWidth(27) / 3;
		h = imageHeight(27);
		x += "\u0000\u0014\u0054\u0014\u0000\u0050\u0054\u0050\u002a\u0000".charAt(animPose * 2) - w;
		y += "\u0000\u0014\u0054\u0014\u0000\u0050\u0054\u0050\u002a\u0000".charAt(animPose * 2 + 1) - h;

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

				scrollStep = 0;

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

				scrollStep = 0;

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

				scrollStep = 0;

				if (animStep == 2) {
					animState = 2;
				}
			break;
		}
	}

	static void drawBanner(Graphics g, int menuId) {
		int x, bodyY;

		bodyY = drawCardAndLabel(g, menuId, panelX, panelY, menuPanelWidth, menuPanelHeight);
		x = (screenWidth - bannerWidth) / 2;
		g.setColor(0xFCB604);
		g.setClip(x, bodyY, bannerWidth, areaHeight);
		drawWrapped(g, x, bodyY, 2, false);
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

	public static void loadImagesWithProgress(int groupMask, boolean forceAll) {
		loadImages(groupMask, forceAll, true);
	}

	static boolean appPaused = false;
	static String menuBuff="";
	static Image[] imgs=new Image[311];
	static int[] skipImg;
	static boolean called=false;
	static Graphics gr;
	static Image bit=null;
	static final int[] def={};
	static byte[] ch;
	static short[] paletteOffsets;
	static int resumeCount=0;
	public static void loadImages(int imgMask, boolean force, boolean showProgress) {
		InputStream in=imagePackPath.getClass().getResourceAsStream(imagePackPath);
		DataInputStream ds=new DataInputStream(in);
		int sum=0;
		try {
			byte[] tempBuffer=new byte[0x112A];
			int imgDataSize=0;
			for(int imgId=0; imgId<311; imgId++) {
				int imgIdMaskIn=ds.readInt();
				boolean need=force?true:((imgIdMaskIn&imgMask)!=0);
				int imgSize=ds.readUnsignedShort();
				if(imgSize!=0) {
					int imgIdMaskOut=ds.readInt();
					if(!need&&(imgIdMaskOut&imgMask)==0) {
						ds.skipBytes(imgSize);
					} else {
						imgDataSize=imgSize;
						readBytes(ds, tempBuffer, 0, imgSize);
					}
				}
				if(need&&images[imgId]==null) {
					loadImage(imgId, tempBuffer, 0, imgDataSize);
					if(showProgress)
						setProgress(80*imgId/311);
				}
			}
			ds.close();
			tempBuffer=null;
			ds=null;
		} catch(Exception ex) {
		}
	}
	public static int findImage(int imgId, int wantedFlags, int ignoredFlags) {
		int res=-1;
		int candidate=imgId;
		// step back to the zero marker that starts this group
		for(; imageFlags.charAt(candidate)!=0; candidate--);
		do {
			if(images[candidate]!=null) {
				if(((wantedFlags^imageFlags.charAt(candidate))&~ignoredFlags)==0) {
					res=candidate;
					break;
				}
			}
			candidate++;
		} while(candidate<imageFlags.length()&&imageFlags.charAt(candidate)!=0);
		return res;
	}
	public static void loadPaletteTables() {
		InputStream in=imagePackPath.getClass().getResourceAsStream("/p");
		paletteTables=new byte[297];
		readBytes(in, paletteTables, 0, 297);
		try { in.close(); } catch (Exception ex) { }
		int count=paletteTables[0];
		paletteOffsets=new short[count];
		short index=1;
		for(int i=0; i<count; i++) {
			int len=paletteTables[index];
			paletteOffsets[i]=index;
			index+=1+len*3*2;
		}
	}
	static byte[] val;
	// Rewrites PNG data: swaps palette colours through a lookup table and flips the pixel rows/columns.
	public static final byte[] transformPng(byte[] buf, int off, int len, int flags) {
		if(flags==0) {
			return buf;
		}
		int i=off;
		int outPos=0;
		if(pngBuffer==null) {
			pngBuffer=new byte[0x112A];
			System.arraycopy(buf, i, pngBuffer, outPos, 8);
		}
		boolean flip=(flags&1)!=0;
		boolean mirror=(flags&2)!=0;
		boolean paletted=(flags&4)!=0;
		int lutId=flags>>8;
		i+=8;
		outPos+=8;
		int lutCount=0;
		int lutSize=0;
		int width=0;
		int height=0;
		byte bitDepth=0;
		int mask=0;
		int lineSize=0;
		int pixelsPerByte=0;
		while(i<off+len-8) {
			if(!paletted&&!mirror&&!flip) {
				System.arraycopy(buf, i, pngBuffer, outPos, len-i);
				break;
			}
			int chunkSize=readUnsignedInt(buf, i, 4);
			int chunkType=readUnsignedInt(buf, i+4, 4);
			// copy current chunk into new buffer
			System.arraycopy(buf, i, pngBuffer, outPos, chunkSize+12);
			// "PLTE" chunk
			if(paletted&&chunkType==0x504C5445) {
				int byLutIndex=paletteOffsets[lutId];
				int lutLength=paletteTables[byLutIndex++]&0xFF;
				for(int pi=0; pi<chunkSize/3; pi++) {
					// current RGB values
					byte r=pngBuffer[outPos+8+pi*3];
					byte g=pngBuffer[outPos+8+pi*3+1];
					byte b=pngBuffer[outPos+8+pi*3+2];
					int eqLut=-1;
					for(int li=0; li<lutLength; li++) {
						if(r==paletteTables[byLutIndex+li*3*2]&&g==paletteTables[byLutIndex+li*3*2+1]&&b==paletteTables[byLutIndex+li*3*2+2]) {
							eqLut=li;
							break;
						}
					}
					int lutInd=byLutIndex+6*eqLut;
					if(eqLut!=-1) {
						System.arraycopy(paletteTables, lutInd+3, pngBuffer, outPos+8+pi*3, 3);
					}
				}
				int crc32=crc32(pngBuffer, outPos+4, chunkSize+4);
				writeUnsigned(pngBuffer, crc32, outPos+chunkSize+8, 4);
				paletted=false;
			} else if(flip||mirror) {
				// "IHDR" chunk
				if(chunkType==0x49484452) {
					width=readUnsignedInt(buf, i+8, 4);
					height=readUnsignedInt(buf, i+12, 4);
					bitDepth=buf[i+16];
					pixelsPerByte=8/bitDepth;
					mask=(1<<bitDepth)-1;
					lineSize=width*bitDepth/8+1;
					if(width*bitDepth%8!=0) lineSize++;
				// "IDAT" chunk
				} else if(chunkType==0x49444154) {
					int w=0;
					int h=0;
					if(flip) {
						w=width/2+width%2;
						h=height;
					} else {
						w=width;
						h=height/2+height%2;
					}
					boolean horVerFlip=flip&&mirror&&(width%2!=0);
					for(int x=0; x<w; x++) {
						int y;
						if(horVerFlip&&x==w-1) {
							y=h/2;
						} else {
							y=h;
						}
						for(int y1=0; y1<y; y1++) {
							if(horVerFlip&&x==w-1&&y1>height/2) break;
							int imgIndex1=y1*lineSize+1+x/pixelsPerByte;
							int offset1=x%pixelsPerByte;
							int imgIndex2;
							int offset2;
							if(flip&mirror) {
								imgIndex2=(height-y1-1)*lineSize+1+(width-x-1)/pixelsPerByte;
								offset2=(width-x-1)%pixelsPerByte;
							} else if(flip) {
								imgIndex2=y1*lineSize+1+(width-x-1)/pixelsPerByte;
								offset2=(width-x-1)%pixelsPerByte;
							} else {
								imgIndex2=(height-y1-1)*lineSize+1+x/pixelsPerByte;
								offset2=x%pixelsPerByte;
							}
							int shift1=(pixelsPerByte-offset1-1)*bitDepth;
							int shift2=(pixelsPerByte-offset2-1)*bitDepth;
							// skip chunk header, zlib header and stored block header
							imgIndex1+=outPos+15;
							imgIndex2+=outPos+15;
							int firstValue=(pngBuffer[imgIndex1]>>shift1)&mask;
							int secondValue=(pngBuffer[imgIndex2]>>shift2)&mask;
							pngBuffer[imgIndex1]=(byte)(pngBuffer[imgIndex1]&~(mask<<shift1));
							pngBuffer[imgIndex2]=(byte)(pngBuffer[imgIndex2]&~(mask<<shift2));
							pngBuffer[imgIndex1]=(byte)(pngBuffer[imgIndex1]|secondValue<<shift1);
							pngBuffer[imgIndex2]=(byte)(pngBuffer[imgIndex2]|firstValue<<shift2);
						}
					}
					int adler32=adler32(pngBuffer, outPos+15, chunkSize-11);
					writeUnsigned(pngBuffer, adler32, outPos+chunkSize+4, 4);
					int crc32=crc32(pngBuffer, outPos+4, chunkSize+4);
					writeUnsigned(pngBuffer, crc32, outPos+chunkSize+8, 4);
					flip=false;
					mirror=false;
				}
			}
			i+=chunkSize+12;
			outPos+=chunkSize+12;
		}
		return pngBuffer;
	}
	public static final int readUnsignedInt(byte[] data, int off, int dataLen) {
		int res=0;
		int shift=(dataLen-1)*8;
		for(int i=0; i<dataLen; i++) {
			res|=(data[off+i]&0xFF)<<(shift-i*8);
		}
		return res;
	}
	public static void writeUnsigned(byte[] dest, int srcValue, int off, int len) {
		int shift=(len-1)*8;
		for(int i=0; i<len; i++) {
			dest[off+i]=(byte)((srcValue>>(shift-i*8))&0xFF);
		}
	}
	public static final long readUnsigned(byte[] data, int off, int len) {
		long res=0;
		int shift=(len-1)*8;
		for(int i=0; i<len; i++) {
			res|=(((long)data[off+i])&0xFF)<<(shift-i*8);
		}
		return res;
	}
	public static void writeUnsigned(byte[] dest, long srcValue, int off, int len) {
		int shift=(len-1)*8;
		for(int i=0; i<len; i++) {
			dest[off+i]=(byte)((srcValue>>(shift-i*8))&0xFF);
		}
	}
	public static char readChar(byte[] buffer, int offset) {
		char char1 = (char) (buffer[offset] & 0xFF);
		char char2 = (char) buffer[offset+1];
		return (char) (char1 + (char2 << 8));
	}
	public static void writeChar(byte[] buffer, char ch, int offset) {
		buffer[offset] = (byte) (ch & 0xFF);
		buffer[offset+1] = (byte) ((ch >> 8) & 0xFF);
	}
	private static int[] crcTable;
	public final static int crc32(byte[] buf, int offset, int len) {
		if(crcTable==null) {
			crcTable=new int[256];
			int crc, xorVal;
			for(int i=0; i<=255; i++) {
				crc=i;
				for(int j=8; j>0; j--) {
					xorVal=crc&1;
					if(xorVal==1) {
						crc=(crc>>>1)^0xEDB88320;
					} else {
						crc=crc>>>1;
					}
				}
				crcTable[i]=crc;
			}
		}
		int crc=0xFFFFFFFF;
		int hashIndex;
		while(len--!=0) {
			hashIndex=(crc^buf[offset++])&0xFF;
			crc=(crc>>>8)^crcTable[hashIndex];
		}
		return crc^0xFFFFFFFF;
	}
	static int adler32(byte[] buf, int offset, int len) {
		int a=1;
		int b=0;
		int end=offset+len;
		while(offset<end) {
			a=(a+(0xFF&buf[offset++]))%65521;
			b=(a+b)%65521;
		}
		return (b<<16)+a;
	}
	static int countBits(long a) {
		int s=0;
		if(a<0) {
			s++;
			a&=0x7FFFFFFFFFFFFFFFL;
		}
		while(a!=0) {
			a=a&(a-1);
			s++;
		}
		return s;
	}
	static int countBitsLong(long a) {
		long i = (a - ((a >>> 1) & 0x5555555555555555L));
		long j = (i & 0x3333333333333333L) + ((i >>> 2) & 0x3333333333333333L);
		long k = (j + (j >>> 4)) & 0x0F0F0F0F0F0F0F0FL;
		return (int) (k * 0x0101010101010101L >>> 56);
	}
	static int findBitLow(long a, int start) {
		//find the set bit
		a=a>>start;
		for(int i=0; a!=0; i++) {
			if((a&1)==1) return i+start;
			a>>=1;
		}
		return -1;
	}
	static int findBitHigh(long a) {
		if(a==0) return -1;
		a|=(a>>1);
		a|=(a>>2);
		a|=(a>>4);
		a|=(a>>8);
		a|=(a>>16);
		a|=(a>>32);
		return countBitsLong(a>>1);
	}
	static void resumePlayer() {
		boolean notifyResume=true;
		if(resumeCount>=2) {
			Game.onLateResume();
			notifyResume=false;
		}
		resumeCount++;
		if(!appPaused) {
			if(notifyResume) {
				Game.instance.onResume();
			}
			clearKeyState();
			resumePending=false;
			clearPending=true;
		}
	}
	static void pausePlayer() {
		appPaused=true;
		resumePending=true;
		Game.instance.pauseApp();
	}

	// Main game canvas: screen layout, the image table, drawing helpers and key forwarding.
    static int centerX;
    static int centerY;
    static boolean actionBarVisible = false;
    static int actionBarMode = 1;
    static int actionBarSelection = 0;
    static boolean resumePending = false;
    static boolean clearPending = false;
    static boolean painted = true;
    static int timer;
    static int textBoxHeight;
    static int lineCount;
    private static int textBoxWidth;
    private static int textBoxX;
    private static int textBoxY;
    private static int textScroll;
    private static int[] lineBreaks = new int[128];
    private static boolean textWrapped;
    private static int textLineCount;
    static int selectedItem;
    static int[] rectX = new int[4];
    static int[] rectY = new int[4];
    static int[] rectWidth = new int[4];
    static int[] rectHeight = new int[4];
    static int[] rectColor = new int[4];
    static int[] rectStyle = new int[4];
    static String pendingMessage = null;
    static int lineSpacing = 4;
    static char[] scoreDigits = new char[9];
    static char[] bestDigits = new char[9];
    static char[] levelDigits = new char[9];
    static char[] timeDigits = new char[9];
    static int[] resourceOffsets = new int[881];
    static int[] tileMap = new int[3540];
    static int[] spawnTable = new int[0];
    static int[] tileFlags = new int[fourLetterWords.length];
    static int charIndex;
    static final int[] alignOffsets = {8, 0, 16};
    static final int[] transformBits = {0, 1, 2, 4};
    static final int[] rowOffsets = {0, 32, 64};
    static String[] menuLabels;
    static String[] menuHints;
    static int[] menuValues;
    static int[] menuIds;
    static int[] menuTargets;
    static boolean[] menuEnabled;
    static int menuCount;
    static int menuTop;
    static int menuSelection;
    static long lastFrameTime = 0L;
    static int frameDelay;
    static int savedVolume = 2;
    static int previousState = 0;
    static int stateTimer = 0;
    static boolean stateChanged = false;
    static int playerX;
    static int playerY;
    static int playerDirection;
    static int cameraSpeed;
    static final int[] slotX = new int[6];
    static final int[] slotY = new int[6];
    static final int[] slotType = new int[6];
    static final int[] slotTimer = new int[6];
    static int[] bonusTable = {};
    static char[] messageChars = new char[40];
    static int[] pathTable = {};
    static int[] levelTable = {};
    static StringBuffer scoreText = new StringBuffer(16);
    static StringBuffer keyLetterBuffer = new StringBuffer(16);
    static boolean keyLeft = false;
    static boolean keyRight = false;
    static boolean keyUp = false;
    static boolean keyDown = false;
    static boolean keyFire = false;
    static boolean keySoftLeft = false;
    static boolean keySoftRight = false;
    static int hudX;
    static int hudY;
    static int hudWidth;
    static int hudHeight;
    static int hudColor;
    static int hudTimer;
    static char[] livesDigits = new char[9];
    static boolean hudDirty;
    static boolean hudVisible;
    static char[] levelChars = new char[5];
    static int[] objectX = new int[56];
    static int[] objectY = new int[56];
    static final int[] objectData = new int[540];
    static StringBuffer lineBuffer = new StringBuffer(60);
    static int highScoreIndex;
    static long bonusTime = 0L;
    static final long[] levelTimes = new long[17];
    static final long[] levelScores = new long[17];
    static final int[] objectType = new int[56];
    static final int[] objectState = new int[56];
    static int[] objectSpeedX = new int[56];
    static int[] objectSpeedY = new int[56];
    static long pauseTime = 0L;
    static int pauseCounter = 0;
    static int lives = 0;
    static int stageWidth;
    static int stageHeight;
    static int lastStage = -1;
    static long stageStartTime = 0L;
    static int[] itemX = new int[9];
    static int[] itemY = new int[9];
    static int[] itemTypes = new int[9];
    static int itemCount;
    static int itemTimer;
    static int[] tableKeys = new int[""
            .length()];
    static int[] tableValues = new int[""
            .length()];
    static int tableIndex = 0;
    static int randomSeed;
    static int loadProgress;
    static long loadStartTime;
    static long loadEndTime;
    static boolean loadFailed;
    static char[] totalChars = new char[9];
    static char[] recordChars = new char[9];
    static char[] timerChars = new char[9];
    static int resultScore = 0;
    static int resultBonus = 0;
    static int resultTotal = 0;
    static int resultRecord = 0;
    static int resultTime = 0;
    static int resultStep = 0;
    static int resultTimer = 0;
    static char[] stageChars = new char[5];
    static int resultDelay;
    static int blinkCounter = 0;
    static int[] digitWidths = new int[9];
    static boolean scrolling = false;
    static int scrollX = 0;
    static int scrollY = 0;
    static int scrollTargetX = 0;
    static int scrollTargetY = 0;
    static Image barImage = null;
    static Image markerImage = null;
    static int bufferX = 0;
    static int bufferY = 0;
    static int bufferOffsetX = 0;
    static int bufferOffsetY = 0;
    static Image backBuffer = null;
    static Graphics backBufferGraphics;
    static Image mapBuffer = null;
    static Graphics mapBufferGraphics;
    static Image hudBuffer = null;
    static Graphics hudBufferGraphics;
    static Image menuBuffer = null;
    static Graphics menuBufferGraphics;
    static Image popupImage = null;
    static Image popupBuffer = null;
    static Graphics popupBufferGraphics;
    static Image splashImage = null;
    static Image fontImage = null;
    static Image digitImage = null;
    static Image effectImage = null;
    static Image shadowImage = null;
    static StringBuffer formatBuffer = new StringBuffer(32);
    static int bonusLimit = 5000;
    static int bonusValue = defaultLoadDelay;
    static boolean bonusActive = false;
    static long bonusStartTime = 0L;
    static Graphics[] layerGraphics = new Graphics[7];
    static int[] layerData = new int[154];
    static int speedFactor = 1;
    static int scaleFactor = 2;
    static int shakeX = 0;
    static int shakeY = 0;
    static int shakeTimer = 0;
    static int shakePower = 0;
    static int shakeMode = 0;
    static boolean shaking = false;
    static int effectTimer = 0;
    static final int[] objectTimer = new int[56];
    static int animDelay = 0;
    static int animStart = 0;
    static int animEnd = 0;
    static boolean animLoop = false;
    static int animX = 0;
    static int animY = 0;
    static int dragStartX;
    static int dragStartY;
    static int dragX;
    static int dragY;
    static int dragDistance;
    static int pointerX;
    static int pointerY;
    static boolean pointerDown;
    static int pointerTimer = 0;
    static int pointerCount = 0;
    static int pointerTarget = -1;
    static int tutorialStep = 0;
    static int tutorialTimer = 0;
    static int tutorialX = 0;
    static int tutorialY = 0;
    static int tutorialWidth = 0;
    static int tutorialHeight = 0;
    static int tutorialId = -1;
    static int messageX = 0;
    static int messageY = 0;
    static int messageWidth = 0;
    static int messageHeight = 0;
    static int messageTimer = 0;
    static int messageStyle = 0;
    static boolean messageVisible = true;
    static int dialogStep = 0;
    static int dialogTimer = 0;
    static int dialogId;
    static int dialogLine = 0;
    static long dialogStartTime = 0L;
    static int dialogScroll = 0;
    static int dialogMax = 0;
    static final int[] dialogTable = {};
    static boolean dialogOpen = false;
    static int dialogResult = -1;
    static long dialogCloseTime = 0L;
    static boolean confirmOpen = false;
    static int confirmDefault = -1;
    static int confirmTimer = 0;
    static boolean savePending = false;
    static boolean loadPending = false;
    static int saveSlot;
    static int saveVersion;
    static int saveSize;
    static boolean saveValid;
    static boolean saveDirty;
    static Image saveIcon = null;
    static String saveName = "";
    static final int bufferSize = 4096;
    static byte[] streamBuffer = new byte[bufferSize];
    private static int streamPosition = 0;
    private static int streamLength = 0;
    private static int streamRead = 0;
    private static boolean streamOpen = false;
    private static int keyRepeatCount = 0;
    private static int keyRepeatTimer = 0;
    static String[] optionNames;
    static int[] optionValues;
    static int[] optionRange = new int[2];
    static final int[] optionSteps = {2, 4};
    static int optionIndex;
    static int optionSelected = -1;
    static int optionTimer = 0;
    static long optionTime = 0L;
    static int optionPrevious = -1;
    static final int[] waveData = new int[301];
    static final int[] objectFlags = new int[56];
    static final int[] waveCounts = new int[8];
    static int waveIndex = 0;
    static int waveTimer = 0;
    static int waveDelay = 0;
    static boolean waveActive = false;
    static int spawnX = 0;
    static int spawnY = 0;
    static int spawnCount = 0;
    static int spawnTimer = 0;
    static final int[] spawnQueue = new int[32];
    static int queueHead = 0;
    static int queueTail = 0;
    static int queueSize = 0;
    static int queueTimer = 0;
    static int loadingStep = -1;
    static long loadingTime = 0L;
    static long loadingStart;
    private static boolean soundEnabled = true;
    public static boolean musicEnabled = true;
    private static Player player = null;
    private static Object[] soundData = new Object[3];
    private static boolean soundLooping;
    private static int currentSoundIndex = -1;
    private static int pendingSoundIndex = -1;
    private static int volumeLevel = 1;
    private static int[] soundTable = {0, 40, 70, 100};
    static int touchX = -1;
    static int touchY = -1;
    static int touchStartX = -1;
    static int touchStartY = -1;
    static int touchButton = -1;
    static int touchArea = -1;
    static boolean touchActive = false;
    static int touchTimer;
    static int editCursor = -1;
    static int editLength = -1;
    static StringBuffer editBuffer = new StringBuffer(5);
    static StringBuffer editCode = new StringBuffer(4);
    static int editKey = -1;
    static int editCount = 0;
    static long editTime = 0L;
    static long cursorBlinkTime = 0L;
    static long lastTipId = 0L;
    static int lastInputKey = -1;
    static long vibrateTime = 0L;
    static boolean vibrating = false;
    static long lightTime = 0L;
    static boolean lightOn = false;
    static boolean lightPending = false;
    static int bossX;
    static int bossY;
    static int bossHealth;
    static int bossState;
    static int bossTimer;
    static int bossTarget = -1;
    static final int[] achievementValues = new int[28];
    static final int[] achievementTargets = new int[28];
    static final int[] achievementIcons = {};
    static final int[] achievementTexts = {};
    static final int[] actionLabelIds = {46, 1, 49, 0, 42, 0, 43, 44, 45, 45};
    static int achievementIndex;
    static int achievementTimer;
    public static final boolean[] achievementUnlocked = new boolean[28];
    static int maxLives = 3;
    static int startLives = 3;
    static Image leftArrowImage;
    static Image rightArrowImage;
    static Image upArrowImage;
    static Image downArrowImage;
    static int arrowX;
    static int arrowY;
    static int arrowSpacing;
    static int arrowFrame;
    static int arrowTimer;
    static int arrowOffset;
    static int arrowState;
    static int introStep = 0;
    static int introSpeed = 8;
    static int introDelay = 5;
    static int introTimer = 0;
    static Image[] introImages = new Image[3];
    static Image[] outroImages = new Image[4];
    static Image introBackground = null;
    static Image outroBackground = null;
    static final String[] introImagePaths = {"/l2.png", "/l3.png", "/l4.png"};
    static final String[] outroImagePaths = {"/l5.png", "/l6.png", "/l7.png", "/l8.png"};
    static int introX = 0;
    static int introY = 0;
    static int introDirection = 1;
    static int introFrame = 0;
    static int introAlpha = 0;
    static int introCounter = 0;
    static byte[] levelBytes;
    static int levelPosition = 0;
    private static int[] rgbBuffer;
    static byte[] pngBuffer;

    public GameScreen ()
    {
        super(false);
        instance = this;
        ((Canvas) this).setFullScreenMode(true);
        screenWidth = 130;
        screenHeight = 130;
        layoutScreen();
    }
    static void layoutScreen() {
        canvasWidth = screenWidth;
        canvasHeight = screenHeight;
        if ((actionBarVisible && actionBarMode == 1)) {
            canvasHeight -= getPanelHeight();
        }
        centerX = (canvasWidth >> 1) + (canvasWidth & 1);
        centerY = (canvasHeight >> 1) + (canvasHeight & 1);
    }
    static void drawSprite(Graphics graphics, int imageId, int x, int y, int anchor, int flipFlags)
    {
        // Map the sprite's flip flags to a drawRegion transform
        int flipBits = flipFlags ^ imageFlags
                .charAt(imageId);
        int transform = 0;
        if ((flipBits & 0x1) != 0) {
            transform ^= 0x2;
        }
        if ((flipBits & 0x2) != 0) {
            transform ^= 0x1;
        }
        if ((flipBits & 0x8) != 0) {
            transform ^= 0x5;
        }
        int xx = x;
        int yy = y;
        if (images[imageId] != null) {
            int width = images[imageId].getWidth();
            int height = images[imageId].getHeight();
            graphics.drawRegion(images[imageId], 0, 0, width, height, transform, x, y, anchor);
        }
    }
    static void drawSpriteAt(Graphics graphics, int imageId, int x, int y, int anchor)
    {
        drawSprite(graphics, imageId, x, y, anchor, 0);
    }
    static void drawImage(Graphics graphics, Image image, int x, int y, int anchor)
    {
        if (image != null) graphics.drawImage(image, x, y, anchor);
    }
    static void loadImage(int imageId, byte[] bytes, int offset, int length)
    {
        char flagChar = imageFlags
                .charAt(imageId);
        int flipMask = (flagChar & 0x0b);
        int baseFlags = (flagChar & 0xffff) ^ flipMask;
        int existingId = findImage(imageId, baseFlags, 11);
        if (existingId == -1) {
            byte[] decoded = transformPng(bytes, offset, length, baseFlags);
            images[imageId] = Image.createImage(decoded, 0, length);
            // Preceding empty slots flagged as shared reuse the image just loaded
            for (; flipMask != 0; ) {
                if (images[--imageId] == null) {
                    images[imageId] = images[(imageId + 1)];
                    flipMask = (imageFlags
                            .charAt(imageId) & 0x0b);
                    continue;
                }
                break;
            }
        } else {
            images[imageId] = images[existingId];
        }
    }
    static int imageWidth(int imageId)
    {
        if (images[imageId] != null) return images[imageId].getWidth();
        return 0;
    }
    static int imageHeight(int imageId)
    {
        if (images[imageId] != null) return images[imageId].getHeight();
        return 0;
    }
    public void paint(Graphics g)
    {
        screenGraphics = g;
        painted = true;
        if (resumePending) showNotify();
        if ((clearPending && !resumePending)) {
            g.setColor(0);
            g.setClip(0, 0, canvasWidth, canvasHeight);
            g.fillRect(0, 0, canvasWidth, canvasHeight);
            clearPending = false;
        }
        if (loadPercent < 0) {
            if (Game.started) {
                paintFrame(g);
                if (actionBarVisible) {
                    drawActions(g, 16777215, actionBarMode, actionBarSelection);
                }
            }
        } else {
            paintLoadingScreen(g);
        }

        screenGraphics = null;
    }
    protected void keyPressed(int code)
    {
        pressKey(code);
    }
    protected void keyReleased(int code)
    {
        releaseKey(code);
    }
    protected void hideNotify()
    {
        pausePlayer();
    }
}
