import java.io.DataInputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends GameCanvas implements CanvasHandler, GameInputListener
{
	static boolean paused=false, active=false, appPaused=false;
	static String menuBuff="";
	static Image[] imgs=new Image[311];
	static int[] skipImg;
	static boolean called=false;
	static Graphics gr;
	static boolean clearFlag;
	static Image bit=null;
	static final int[] def={};
	static byte[] ch;
	static short[] tran;
	static int resumeCount=0;
	public static void loadImages(int imgMask, boolean force, boolean check) {
		InputStream in=menuBuff.getClass().getResourceAsStream(menuBuff);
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
				if(need&&imgs[imgId]==null) {
					loadImage(imgId, tempBuffer, 0, imgDataSize);
					if(check)
						setProgress(80*imgId/311);
				}
			}
			ds.close();
			tempBuffer=null;
			ds=null;
		} catch(Exception ex) {
		}
	}
	public static int findImage(int imgId, int keyUp, int keyDown) {
		int res=-1;
		int key=imgId;
		// step back to the zero marker that starts this group
		for(; "".charAt(key)!=0; key--);
		do {
			if(imgs[key]!=null) {
				if(((keyUp^"".charAt(key))&~keyDown)==0) {
					res=key;
					break;
				}
			}
			key++;
		} while(key<"".length()&&"".charAt(key)!=0);
		return res;
	}
	public static void loadDictionary() {
		InputStream in=menuBuff.getClass().getResourceAsStream("");
		ch=new byte[297];
		readBytes(in, ch, 0, 297);
		int count=ch[0];
		tran=new short[count];
		short index=1;
		for(int i=0; i<count; i++) {
			int len=ch[index];
			tran[i]=index;
			index+=1+len*3*2;
		}
	}
	static byte[] val;
	// Rewrites PNG data: swaps palette colours through a lookup table and flips the pixel rows/columns.
	public static final byte[] img1(byte[] buf, int off, int len, int flags) {
		if(flags==0) {
			return buf;
		}
		int i=off;
		int uncompLen=0;
		if(val==null) {
			val=new byte[0x112A];
			System.arraycopy(buf, i, val, uncompLen, 8);
		}
		boolean flip=(flags&1)!=0;
		boolean mirror=(flags&2)!=0;
		boolean paletted=(flags&4)!=0;
		int byLut=flags>>8;
		i+=8;
		uncompLen+=8;
		int lutCount=0;
		int lutSize=0;
		int width=0;
		int height=0;
		byte value=0;
		int mask=0;
		int lineSize=0;
		int pixPerValue=0;
		while(i<off+len-8) {
			if(!paletted&&!mirror&&!flip) {
				System.arraycopy(buf, i, val, uncompLen, len-i);
				break;
			}
			int chunkSize=readUnsignedInt(buf, i, 4);
			int chunkType=readUnsignedInt(buf, i+4, 4);
			// copy current chunk into new buffer
			System.arraycopy(buf, i, val, uncompLen, chunkSize+12);
			// "PLTE" chunk
			if(paletted&&chunkType==0x504C5445) {
				int byLutIndex=tran[byLut];
				int lutLength=ch[byLutIndex++]&0xFF;
				for(int pi=0; pi<chunkSize/3; pi++) {
					// current RGB values
					byte r=val[uncompLen+8+pi*3];
					byte g=val[uncompLen+8+pi*3+1];
					byte b=val[uncompLen+8+pi*3+2];
					int eqLut=-1;
					for(int li=0; li<lutLength; li++) {
						if(r==ch[byLutIndex+li*3*2]&&g==ch[byLutIndex+li*3*2+1]&&b==ch[byLutIndex+li*3*2+2]) {
							eqLut=li;
							break;
						}
					}
					int lutInd=byLutIndex+6*eqLut;
					if(eqLut!=-1) {
						System.arraycopy(ch, lutInd+3, val, uncompLen+8+pi*3, 3);
					}
				}
				int crc32=crc32(val, uncompLen+4, chunkSize+4);
				writeUnsigned(val, crc32, uncompLen+chunkSize+8, 4);
				paletted=false;
			} else if(flip||mirror) {
				// "IHDR" chunk
				if(chunkType==0x49484452) {
					width=readUnsignedInt(buf, i+8, 4);
					height=readUnsignedInt(buf, i+12, 4);
					value=(byte)buf[i+16];
					pixPerValue=8/value;
					mask=(1<<value)-1;
					lineSize=width*value/8+1;
					if(width*value%8!=0) lineSize++;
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
							int imgIndex1=y1*lineSize+1+x/pixPerValue;
							int offset1=x%pixPerValue;
							int imgIndex2;
							int offset2;
							if(flip&mirror) {
								imgIndex2=(height-y1-1)*lineSize+1+(width-x-1)/pixPerValue;
								offset2=(width-x-1)%pixPerValue;
							} else if(flip) {
								imgIndex2=y1*lineSize+1+(width-x-1)/pixPerValue;
								offset2=(width-x-1)%pixPerValue;
							} else {
								imgIndex2=(height-y1-1)*lineSize+1+x/pixPerValue;
								offset2=x%pixPerValue;
							}
							int shift1=(pixPerValue-offset1-1)*value;
							int shift2=(pixPerValue-offset2-1)*value;
							// skip chunk header, zlib header and stored block header
							imgIndex1+=uncompLen+15;
							imgIndex2+=uncompLen+15;
							int firstValue=(val[imgIndex1]>>shift1)&mask;
							int secondValue=(val[imgIndex2]>>shift2)&mask;
							val[imgIndex1]=(byte)(val[imgIndex1]&~(mask<<shift1));
							val[imgIndex2]=(byte)(val[imgIndex2]&~(mask<<shift2));
							val[imgIndex1]=(byte)(val[imgIndex1]|secondValue<<shift1);
							val[imgIndex2]=(byte)(val[imgIndex2]|firstValue<<shift2);
						}
					}
					int adler32=adler32(val, uncompLen+15, chunkSize-11);
					writeUnsigned(val, adler32, uncompLen+chunkSize+4, 4);
					int crc32=crc32(val, uncompLen+4, chunkSize+4);
					writeUnsigned(val, crc32, uncompLen+chunkSize+8, 4);
					flip=false;
					mirror=false;
				}
			}
			i+=chunkSize+12;
			uncompLen+=chunkSize+12;
		}
		return val;
	}
	public static final int readUnsignedInt(byte[] data, int off, int dataLen) {
		int res=0;
		int shift=(dataLen-0x1)*8;
		for(int i=0; i<dataLen; i++) {
			res|=(((int)data[off+i])&0xFF)<<(shift-(i+0x0)*8);
		}
		return res;
	}
	public static void writeUnsigned(byte[] val, int in, int off, int len) {
		int shift=(len-0x1)*8;
		for(int i=0; i<len; i++) {
			val[off+i]=(byte)((in>>(shift-(i+0x0)*8))&0xFF);
		}
	}
	public static final long readUnsigned(byte[] data, int off, int len) {
		long res=0;
		int shift=(len-0x1)*8;
		for(int i=0; i<len; i++) {
			res|=(((long)data[off+i])&0xFF)<<(shift-(i+0x0)*8);
		}
		return res;
	}
	public static void writeUnsigned(byte[] val, long in, int off, int len) {
		int shift=(len-0x1)*8;
		for(int i=0; i<len; i++) {
			val[off+i]=(byte)((in>>(shift-(i+0x0)*8))&0xFF);
		}
	}
	public static char readChar(byte[] buffer, int offset) {
		char char1 = (char) buffer[offset];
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
		boolean log=true;
		if(resumeCount>=2) {
			Game.onLateResume();
			log=false;
		}
		resumeCount++;
		if(!appPaused) {
			if(log) {
				Game.instance.onResume();
			}
			resetCounters();
			paused=false;
			active=true;
		}
	}
	static void pausePlayer() {
		appPaused=true;
		paused=true;
		Game.instance.pauseApp();
	}
}
