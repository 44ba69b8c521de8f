/*
 * Drives a printer over USB by turning each call into an array of command values, one byte value
 * per int element, and handing it to UsbIO's static send call through OutPutSerialPort, whose
 * boolean result most methods return directly. Query methods instead pass a request array to
 * UsbIO.readDataPrn and then read the printer's answer out of that same array. The bitmap methods
 * decode an image, mark only pixels exactly equal to Color.BLACK, and pack them into 24-dot column
 * bands, into row-major raster blocks, or into a column-major image that PRN_PrintNVBitmap can
 * later print. Nothing is kept in this object; settings such as alignment, line spacing and print
 * mode are only sent, so later output depends on which setting calls came before it.
 */
package cn.jaltevex.wtandroidjar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;

/**
 * USB接口打印机 类
 *
 */
public class UsbPrinter
{
	/**
	 * 初始化接口VID与PID
	 *
	 * @param Vid
	 *            应用程序所使用的设备Vid
	 * @param Pid
	 *            应用程序所使用的设备Pid
	 */
	public UsbPrinter(int Vid, int Pid)
	{
		// The ids go to UsbIO through a static call and are not stored here, since the class has
		// no fields; every later send and read reaches the device only through UsbIO's static
		// methods.
		UsbIO.setVidAndPidPrn(Vid, Pid);
	}

	/**
	 * 发送相关打印数据到打印机中
	 *
	 * @param nOutData
	 *            相关数据包
	 * @return 返回数据输出是否正常，true表示正常，false表示失败
	 */

	private boolean OutPutSerialPort(int[] nOutData)
	{
		// A negative count from sendDataPrn means failure; zero or any positive count is treated
		// as success.
		int i = UsbIO.sendDataPrn(nOutData, nOutData.length);
		return !(i < 0);
	}

	/**
	 * 初始化打印机,(如果改变风格后要调用的) return 打印机设置状态，true表示正常，false表示 失败
	 */
	public boolean PRN_Init()
	{
		int chCmd[] =
		{ 27, 64 };
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 设置RS232横向跳格位置 param 输入表示位置的字符串,如input[2] = {'1','J']
	 * chInput = {{27}, {'D'}， 输入的表示位置的字符串}; return 设置横向跳格位置是否成功
	 * 
	 */
	public boolean PRN_SetHT(int input[])
	{
		// Two prefix values come first and the input is copied after them unchanged; nothing is
		// appended, so any value that ends the tab list must already be the last element of input.
		// An empty input sends just 27, 68.
		int chCmd[] = new int[input.length + 2];
		chCmd[0] = 27;
		chCmd[1] = 68;
		for (int i = 0; i < input.length; i++)
			chCmd[i + 2] = input[i];
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 横向跳格(HT) 说明：将打印位置设置在下一个水平跳格位置 注意：默认的跳格位置为 8个Byte bit
	 * 字符长度
	 * 
	 */
	public boolean PRN_HT()
	{
		int chCmd[] =
		{ 9 };
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 打印缓冲区内容,并执行进纸(FF) 说明：清除缓冲区中所有数据，并按照当前设定的行距前进一行 注意：标准模式下有效
	 * 
	 */
	public boolean PRN_PrintBuffer()
	{
		int chCmd[] =
		{ 10 };
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 获取打印机状态 param wType，表示需要获取打印机哪种类型的状态，具体请参考API文档说明, return 返回打印机状态
	 */
	public int PRN_GetStatus(int wType)
	{
		// Formatting the value as hex and parsing it back in base 16 returns a non-negative value
		// unchanged, and the byte cast then keeps only the low 8 bits, so 300 (0x12C) becomes 44
		// and 200 becomes -56. A negative value gives eight hex digits that overflow parseInt,
		// which throws NumberFormatException; neither this method nor the others using the same
		// pattern catch it.
		byte chRet = (byte) Integer.parseInt(Integer.toHexString(wType), 16);
		int chCmd[] =
		{ 16, 4, chRet};
		// The request array doubles as the reply buffer: after the call the status is taken from
		// chCmd[0], and a returned count below 1 yields -1 instead.
		int i = UsbIO.readDataPrn(chCmd, chCmd.length);
		if (i < 1)
			return -1;
		else
			return chCmd[0];
	}

	/**
	 * 打印缓冲区内容，并按照规定的行距前进相应的距离
	 * 
	 *            n相对纸面的达到从距离，当n = 0时，则表示清除打印机缓冲区内的数据并按照当前规定的行间距前进一行
	 *            return 打印机设置状态，true表示正常，false表示 失败
	 */
	public boolean PRN_PrintAndFeedDot(int n)
	{
		// Same hex round-trip and byte cast as PRN_GetStatus, so values 0 to 255 pass through as
		// given.
		byte m = (byte) Integer.parseInt(Integer.toHexString(n), 16);
		int chCmd[] =
		{27, 74, m};
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 打印缓冲区内容，并按照规定的行距前进相应的距离
	 * 
	 *            前进的行数，当n = 0 时，则表示清除打印缓冲区内的数据并按照当前规定的行间距前进一行
	 * @param n
	 *            前进的行数，当n = 0 时，则表示清除打印缓冲区内的数据并按照当前规定的行间距前进一行
	 */
	public boolean PRN_PrintAndFeedLine(int n)
	{
		byte m = (byte) Integer.parseInt(Integer.toHexString(n), 16);
		int chCmd[] =
		{ 27, 100, m };
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 打印缓冲区内容，并按照当前设定的行距前进n行
	 * 
	 *            前进的行数
	 * @return 打印机设置状态，true表示正常，false表示 失败
	 */
	public boolean PRN_PrintAndFeedLine2(int n)
	{
		int[] chCmd =
		{ 0x0A };
		// One LF is sent per line, and the first failed write returns false. An n of 0 or less
		// sends nothing.
		for (int i = 0; i < n; i++)
		{
			if (!OutPutSerialPort(chCmd))
				return false;
		}
		return true;
	}

	/**
	 * 设置行刚间距，这个指令设置字符右侧的空间，在设置纸向进纸的时候，这个设置会同样应用在中文打印的时候，这个命令只会用在标准模式下
	 * 
	 *            下， 设置当前的点距离 return 打印机设置状态，true表示正常，false表示 失败
	 */
	public boolean PRN_SetCharRightSpace(int n)
	{
		byte m = (byte) Integer.parseInt(Integer.toHexString(n), 16);
		int chCmd[] =
		{ 0x1B,0x20, m };
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 打印缓冲模式选择，包括配置英文的字形和字体及空格的大小，这个命令在打印中文的模式下无效
	 * 
	 *            n 打印设置标志具体 bit0 预留 bit2 1加粗、 0取消 bit4 1执行反白显示、0取消 bit5 1字符下划线、0取消 bit6 1双倍宽字符、0取消 bit7 1双倍高字符、0取消 return
	 *            打印机设置状态，true表示正常，false表示 失败
	 */
	public boolean PRN_SelectPrintMode(int n)
	{
		byte m = (byte) Integer.parseInt(Integer.toHexString(n), 16);
		// The mode value is sent whole in one command; PRN_EnableFontDoubleWidth,
		// PRN_EnableFontUnderline and their Disable counterparts send this same 0x1B 0x21 command
		// with a fixed value, so PRN_EnableFontUnderline sends 0x80 alone even after 0x08 was sent
		// here.
		int chCmd[] =
		{ 0x1B, 0x21, m };
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 打印任意高的位图 param strFileName，表示图片路径，也可以是完整路径
	 * 
	 *            M 对齐方式，同PRN_Alignment
	 *            return 打印机设置状态，true表示正常，false表示 失败
	 */
	public boolean PRN_PrintDotBitmap(String strFileName, int M)
	{
		// Alignment goes out with the same bytes as PRN_Alignment, then line spacing is set to 0
		// with the bytes PRN_SetLineSpace sends; the finally block sends the PRN_SetDefaultSpace
		// bytes, but alignment stays as set. Results of these set-up writes are ignored.
		OutPutSerialPort(new int[]{27, 97, (byte) M});
		int chCmd_Init[] =
		{ 27, 0x33, 0 };
		OutPutSerialPort(chCmd_Init);
		int nRet = 1;
		Bitmap bitmap;

		try
		{
			File f = new File(strFileName);
			BitmapFactory.Options bmpFac = new BitmapFactory.Options();
			bmpFac.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight; the
			// pixels are decoded separately from the stream below. If that decoding fails, bitmap
			// is null and the first getPixel throws, which the catch turns into false.
			BitmapFactory.decodeFile(strFileName, bmpFac);
			int nWidth = bmpFac.outWidth;
			int nHeight = bmpFac.outHeight;
			FileInputStream fs = new FileInputStream(f);
			bitmap = BitmapFactory.decodeStream(fs);
			// Rows are covered 24 at a time and the loop always runs one band more than nHeight /
			// 24: a 50-row image gives 3 bands over rows 0 to 71, rows past 49 being skipped by
			// the check below, and a 48-row image ends with a band that has no dots set.
			for (int I = 0; I < (nHeight / 24) + 1; I++)
			{
				// Each band holds 5 header values, 3 bytes per column and 3 trailing values. Width
				// goes in low/high order, so 600 columns give 88 and 2.
				int band[] = new int[3 + 5 + nWidth * 3];
				band[0] = 27;
				band[1] = 42;
				band[2] = 33;
				band[3] = (byte) (nWidth % 256);
				band[4] = (byte) (nWidth / 256);
				for (int j = 0; j < nWidth; j++)
				{
					for (int K = 0; K < 24; K++)
					{
						if (I * 24 + K < nHeight)
						{
							// Only a pixel exactly equal to Color.BLACK, opaque with all channels
							// zero, sets a dot; dark grey or semi-transparent pixels print blank.
							int nColor = bitmap.getPixel(j, I * 24 + K);
							if (nColor == Color.BLACK)
							{
								// Dot K of column j lands in value 3j+5+K/8 at bit 0x80 >> (K %
								// 8), so K = 10 sets 0x20 in the column's second byte. Each bit is
								// added at most once, so += acts as a bitwise OR; bit 0x80 casts
								// to -128, which is why an element may hold a negative number
								// whose low 8 bits are still the intended ones.
								band[(3 * j) + 5 + (K / 8)] += (byte) (0x80 >> (K % 8));
							}
						}
					}
				}
				band[3 * nWidth + 5] = 10;
				band[3 * nWidth + 5 + 1] = 13;
				band[3 * nWidth + 5 + 2] = 10;
				// The send result is not checked, so a band that fails to go out still leaves nRet
				// at 1; only an exception gives false.
				OutPutSerialPort(band);
			}
			fs.close();
			bitmap.recycle();
		} catch (Exception e)
		{
			nRet = 0;
		} finally
		{
			// Sends the PRN_SetDefaultSpace bytes whether or not an exception occurred, so the
			// spacing of 0 set at the start is always followed by this command.
			OutPutSerialPort(new int[]{27, 50});
		}

		return nRet != 0;
	}

	/**
	 * Same band encoding as the file-based overload, with width and height taken straight from the
	 * bitmap; bp is only read here and is not recycled.
	 */
	public boolean PRN_PrintDotBitmap(Bitmap bp, int M)
	{
		OutPutSerialPort(new int[]{27, 97, (byte) M});
		int chCmd_Init[] =
		{ 27, 0x33, 0 };
		OutPutSerialPort(chCmd_Init);
		int nRet = 1;

		try
		{
			int nWidth = bp.getWidth();
			int nHeight = bp.getHeight();
			for (int I = 0; I < (nHeight / 24) + 1; I++)
			{
				int band[] = new int[3 + 5 + nWidth * 3];
				band[0] = 27;
				band[1] = 42;
				band[2] = 33;
				band[3] = (byte) (nWidth % 256);
				band[4] = (byte) (nWidth / 256);
				for (int j = 0; j < nWidth; j++)
				{
					for (int K = 0; K < 24; K++)
					{
						if (I * 24 + K < nHeight)
						{
							int nColor = bp.getPixel(j, I * 24 + K);
							if (nColor == Color.BLACK)
							{
								band[(3 * j) + 5 + (K / 8)] += (byte) (0x80 >> (K % 8));
							}
						}
					}
				}
				band[3 * nWidth + 5] = 10;
				band[3 * nWidth + 5 + 1] = 13;
				band[3 * nWidth + 5 + 2] = 10;
				OutPutSerialPort(band);
			}
		} catch (Exception e)
		{
			nRet = 0;
		} finally
		{
			OutPutSerialPort(new int[]{27, 50});
		}

		return nRet != 0;
	}

	/**
	 * Sends the image as raster blocks of up to 1024 rows, each row padded to nWidth / 8 + 1
	 * bytes; that is one byte more than needed when the width is a multiple of 8, so 384 columns
	 * use 49 bytes per row and 100 columns use 13. M and mode are sent without a byte cast, and
	 * the finally block sends 10 and 13 instead of the default spacing bytes.
	 */
	public boolean PRN_PrintDotBitmap1(String strFileName, int M, int mode)
	{
		OutPutSerialPort(new int[]{27, 97, M});
		int chCmd_Init[] =
		{ 27, 0x33, 0 };
		OutPutSerialPort(chCmd_Init);
		int nRet = 1;
		Bitmap bitmap;

		try
		{
			File f = new File(strFileName);
			BitmapFactory.Options bmpFac = new BitmapFactory.Options();
			bmpFac.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(strFileName, bmpFac);
			int nWidth = bmpFac.outWidth;
			int nHeight = bmpFac.outHeight;
			FileInputStream fs = new FileInputStream(f);
			bitmap = BitmapFactory.decodeStream(fs);
			// 按每块1024行发送光栅位图，余下的行最后单独发送
			for (int j = 0; j < nHeight / 1024; j++)
			{
				// The header holds the row byte count in low/high order, then the row count; 0 and
				// 4 encode 4 × 256 = 1024 rows.
				int block[] = new int[8 + (nWidth / 8 + 1) * 1024];
				block[0] = 29;
				block[1] = 118;
				block[2] = 48;
				block[3] = mode;
				block[4] = (nWidth / 8 + 1) % 256;
				block[5] = (nWidth / 8 + 1) / 256;
				block[6] = 0;
				block[7] = 4;
				for (int I = 0; I < 1024; I++)
				{
					for (int K = 0; K < nWidth / 8 + 1; K++)
					{
						for (int z = 0; z < 8; z++)
						{
							if (K * 8 + z < nWidth)
							{
								int nColor = bitmap.getPixel(K * 8 + z, j * 1024 + I);
								if (nColor == Color.BLACK)
								{
									block[(nWidth / 8 + 1) * I + 8 + K] += 0x80 >> z;
								}
							}
						}
					}
				}

				OutPutSerialPort(block);
				for (int a = 0; a < block.length; a++)
				{
					block[a] = 0;
				}
				// A 50 ms pause follows each full block; an interrupt here ends the method through
				// the catch with false.
				Thread.sleep(50);
			}

			// The remainder rows are nHeight mod 1024: a 2500-row image sends 2 full blocks and
			// then 452 rows, encoded as 196 and 1. When nHeight is an exact multiple of 1024, this
			// block still goes out as a header with a row count of 0.
			int lastBlock[] = new int[8 + (nWidth / 8 + 1) * (nHeight - nHeight / 1024 * 1024)];
			lastBlock[0] = 29;
			lastBlock[1] = 118;
			lastBlock[2] = 48;
			lastBlock[3] = mode;
			lastBlock[4] = (nWidth / 8 + 1) % 256;
			lastBlock[5] = (nWidth / 8 + 1) / 256;
			lastBlock[6] = (nHeight - nHeight / 1024 * 1024) % 256;
			lastBlock[7] = ((nHeight - nHeight / 1024 * 1024)) / 256;
			for (int I = 0; I < (nHeight - nHeight / 1024 * 1024); I++)
			{
				for (int K = 0; K < nWidth / 8 + 1; K++)
				{
					for (int z = 0; z < 8; z++)
					{
						if (K * 8 + z < nWidth)
						{
							int nColor = bitmap.getPixel(K * 8 + z, nHeight / 1024 * 1024 + I);
							if (nColor == Color.BLACK)
							{
								lastBlock[(nWidth / 8 + 1) * I + 8 + K] += 0x80 >> z;
							}
						}
					}
				}
			}
			OutPutSerialPort(lastBlock);

			fs.close();
			bitmap.recycle();
		} catch (Exception e)
		{
			nRet = 0;
		} finally
		{
			OutPutSerialPort(new int[]{10, 13});
		}

		return nRet != 0;
	}

	/**
	 * Same raster layout as the file-based version, but in blocks of 2303 rows and with the mode,
	 * alignment and header values cast to byte.
	 */
	public boolean PRN_PrintDotBitmap1(Bitmap bp, int M, int mode)
	{
		OutPutSerialPort(new int[]{27, 97, (byte) M});
		int chCmd_Init[] =
		{ 27, 0x33, 0 };
		OutPutSerialPort(chCmd_Init);
		int nRet = 1;

		try
		{
			int nWidth = bp.getWidth();
			int nHeight = bp.getHeight();
			// 按每块2303行发送光栅位图，余下的行最后单独发送
			for (int j = 0; j < nHeight / 2303; j++)
			{
				int block[] = new int[8 + (nWidth / 8 + 1) * 2303];
				block[0] = 29;
				block[1] = 118;
				block[2] = 48;
				block[3] = (byte) mode;
				block[4] = (byte) ((nWidth / 8 + 1) % 256);
				block[5] = (byte) ((nWidth / 8 + 1) / 256);
				// (byte) 255 is stored as -1, so the row count reads 8 × 256 + 255 = 2303.
				block[6] = -1;
				block[7] = 8;
				for (int I = 0; I < 2303; I++)
				{
					for (int K = 0; K < nWidth / 8 + 1; K++)
					{
						for (int z = 0; z < 8; z++)
						{
							if (K * 8 + z < nWidth)
							{
								int nColor = bp.getPixel(K * 8 + z, j * 2303 + I);
								if (nColor == Color.BLACK)
								{
									block[(nWidth / 8 + 1) * I + 8 + K] += (byte) (0x80 >> z);
								}
							}
						}
					}
				}

				OutPutSerialPort(block);
				for (int a = 0; a < block.length; a++)
				{
					block[a] = 0;
				}
				Thread.sleep(50);
			}

			// The remainder is nHeight mod 2303; for example 5000 rows give 2 full blocks and then
			// 394 rows, encoded as 138 and 1.
			int lastBlock[] = new int[8 + (nWidth / 8 + 1) * (nHeight - nHeight / 2303 * 2303)];
			lastBlock[0] = 29;
			lastBlock[1] = 118;
			lastBlock[2] = 48;
			lastBlock[3] = (byte) mode;
			lastBlock[4] = (byte) ((nWidth / 8 + 1) % 256);
			lastBlock[5] = (byte) ((nWidth / 8 + 1) / 256);
			lastBlock[6] = (byte) ((nHeight - nHeight / 2303 * 2303) % 256);
			lastBlock[7] = (byte) (((nHeight - nHeight / 2303 * 2303)) / 256);
			for (int I = 0; I < (nHeight - nHeight / 2303 * 2303); I++)
			{
				for (int K = 0; K < nWidth / 8 + 1; K++)
				{
					for (int z = 0; z < 8; z++)
					{
						if (K * 8 + z < nWidth)
						{
							int nColor = bp.getPixel(K * 8 + z, nHeight / 2303 * 2303 + I);
							if (nColor == Color.BLACK)
							{
								lastBlock[(nWidth / 8 + 1) * I + 8 + K] += (byte) (0x80 >> z);
							}
						}
					}
				}
			}
			OutPutSerialPort(lastBlock);
		} catch (Exception e)
		{
			nRet = 0;
		} finally
		{
			OutPutSerialPort(new int[]{10, 13});
		}

		return nRet != 0;
	}

	/**定义NV位图,即下载图片到打印机
	 * @param strFileName 图片的绝对路径
	 * @param len 图片张数
	 */
	public boolean PRN_DefineNVBmp(String strFileName[], int len)
	{
		boolean nRet = true;
		int chCmd_Init[] = new int[3];
		chCmd_Init[0] = 28;
		chCmd_Init[1] = 113;
		// The first three values carry the image count len and go out once before any image. A len
		// of 0 or less sends nothing and returns false; a len beyond the array's length throws
		// inside the loop and returns false after the earlier images were already sent.
		if (len > 0)
		{
			chCmd_Init[2] = len;
			OutPutSerialPort(chCmd_Init);
			Bitmap bitmap;
			for (int j = 0; j < len; j++)
			{
				try
				{
					File f = new File(strFileName[j]);
					BitmapFactory.Options bmpFac = new BitmapFactory.Options();
					bmpFac.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(strFileName[j], bmpFac);
					int nWidth = bmpFac.outWidth;
					int nHeight = bmpFac.outHeight;
					FileInputStream fs = new FileInputStream(f);
					bitmap = BitmapFactory.decodeStream(fs);
					int image[];
					// Width is padded up to a multiple of 8 columns, widths of 8 or less becoming
					// exactly 8, and height is stored in units of 8 dots rounded up. A 100 × 20
					// image gives 104 columns, header width 13 and height 3, and 4 + 104 × 3 = 316
					// values; padding columns stay 0.
					if (nWidth > 8)
					{
						if (nWidth % 8 == 0)
						{
							if (nHeight % 8 == 0)
								image = new int[4 + nWidth * (nHeight / 8)];
							else
								image = new int[4 + nWidth * (nHeight / 8 + 1)];
							if (nHeight % 8 == 0)
							{
								for (int a = 0; a < nWidth * (nHeight / 8); a++)
								{
									image[4 + a] = 0;
								}
							} else
							{
								for (int a = 0; a < nWidth * (nHeight / 8 + 1); a++)
								{
									image[4 + a] = 0;
								}
							}

							if (nHeight % 8 == 0)
							{
								image[2] = (nHeight / 8) % 256;
								image[3] = (nHeight / 8) / 256;

							} else
							{
								image[2] = (nHeight / 8 + 1) % 256;
								image[3] = (nHeight / 8 + 1) / 256;
							}
							image[0] = (nWidth / 8) % 256;
							image[1] = (nWidth / 8) / 256;
						} else
						{
							if (nHeight % 8 == 0)
								image = new int[4 + ((8 - nWidth % 8 + nWidth)) * (nHeight / 8)];
							else
								image = new int[4 + ((8 - nWidth % 8 + nWidth)) * (nHeight / 8 + 1)];
							if (nHeight % 8 == 0)
							{
								for (int a = 0; a < ((8 - nWidth % 8 + nWidth)) * (nHeight / 8); a++)
								{
									image[4 + a] = 0;
								}
							} else
							{
								for (int a = 0; a < ((8 - nWidth % 8 + nWidth)) * (nHeight / 8 + 1); a++)
								{
									image[4 + a] = 0;
								}
							}

							if (nHeight % 8 == 0)
							{
								image[2] = (nHeight / 8) % 256;
								image[3] = (nHeight / 8) / 256;

							} else
							{
								image[2] = (nHeight / 8 + 1) % 256;
								image[3] = (nHeight / 8 + 1) / 256;
							}
							image[0] = ((8 - nWidth % 8 + nWidth) / 8) % 256;
							image[1] = ((8 - nWidth % 8 + nWidth) / 8) / 256;
						}
					} else
					{
						if (nHeight % 8 == 0)
							image = new int[4 + 8 * (nHeight / 8)];
						else
							image = new int[4 + 8 * (nHeight / 8 + 1)];
						if (nHeight % 8 == 0)
						{
							for (int a = 0; a < 8 * (nHeight / 8); a++)
							{
								image[4 + a] = 0;
							}
						} else
						{
							for (int a = 0; a < 8 * (nHeight / 8 + 1); a++)
							{
								image[4 + a] = 0;
							}
						}
						if (nHeight % 8 == 0)
						{
							image[2] = (nHeight / 8) % 256;
							image[3] = (nHeight / 8) / 256;

						} else
						{
							image[2] = (nHeight / 8 + 1) % 256;
							image[3] = (nHeight / 8 + 1) / 256;
						}
						// Widths of 1 to 8 are sent as one unit, the 8 columns sized above.
						image[0] = 1;
						image[1] = 0;
					}
					// k counts bits within the current byte and index counts bytes stored after
					// the 4-value header. Each column is scanned top to bottom and a byte is
					// stored when 8 bits are filled or the column ends, so every column yields
					// ceil(nHeight / 8) bytes; in a 20-row column, rows 16 to 19 fill bits 0x80 to
					// 0x10 of the third byte, which is flushed at y = 19.
					int k = 0;
					int index = 0;
					byte data = 0;
					for (int x = 0; x < nWidth; x++)
					{
						for (int y = 0; y < nHeight; y++)
						{
							int nColor = bitmap.getPixel(x, y);
							if (nColor == Color.BLACK)
							{
								// Adding distinct bits acts as OR; bit 0x80 adds -128, and the
								// byte cast keeps the sum within a byte.
								data = (byte) (data + (byte) (0x80 >> k));
							}
							k++;
							if (k == 8 || y == nHeight - 1)
							{
								image[index + 4] = data;
								index++;
								k = 0;
								data = 0;
							}
						}
					}
					// Each image buffer starts with its width and height values only; the command
					// and count were written once before the loop.
					OutPutSerialPort(image);
					fs.close();
					bitmap.recycle();
				} catch (Exception e)
				{
					// An exception on any image returns false at once and skips the remaining
					// images.
					return false;
				}
			}
		} else
			return false;
		return nRet;
	}

	public boolean PRN_DefineNVBmp(Bitmap bp)
	{
		boolean nRet = true;
		try
		{
			int nWidth = bp.getWidth();
			int nHeight = bp.getHeight();
			// tempH is the column height in bytes, rounded up: 20 rows give 3.
			int tempH = (nHeight + 7) / 8;

			// The buffer holds seven header bytes (command, count 1, width and height in units of 8
			// dots, rounded up), then tempH bytes for each column, the columns padded to a multiple
			// of 8.
			int image[] = new int[7 + (nWidth + 7) / 8 * 8 * tempH];
			image[0] = 28;
			image[1] = 113;
			image[2] = 1;
			image[3] = (byte) (((nWidth + 7) / 8) % 256);
			image[4] = (byte) (((nWidth + 7) / 8) / 256);
			image[5] = (byte) (tempH % 256);
			image[6] = (byte) (tempH / 256);

			// Column x occupies values 7 + x*tempH through 7 + x*tempH + tempH - 1, and dot k of
			// byte y is bit 0x80 >> k, so row 10 sets bit 0x20 in the column's second byte. For
			// 100 × 20 the buffer is 7 + 13 × 8 × 3 = 319 values, and columns 100 to 103 stay
			// zero.
			for (int x = 0; x < nWidth; x++)
			{
				for (int y = 0; y < tempH; y++)
				{
					for (int k = 0; k < 8; k++)
					{
						if (y * 8 + k < nHeight)
						{
							int nColor = bp.getPixel(x, y * 8 + k);
							if (nColor == Color.BLACK)
							{
								image[x * tempH + 7 + y] = (byte) (image[x * tempH + 7 + y] + (byte) (0x80 >> k));
							}
						}
					}
				}
			}
			// Only an exception gives false; the result of this send is not checked.
			OutPutSerialPort(image);
		} catch (Exception e)
		{
			nRet = false;
		}
		return nRet;
	}

	/**
	 * 打印定义的位图
	 */
	public boolean PRN_PrintNVBitmap(int n1, int n2)
	{
		// n1 and n2 are cast to byte, keeping their low 8 bits, and are sent without being checked
		// against the images defined with PRN_DefineNVBmp.
		int chCmd[] =
		{ 0x1C, 0x70, (byte) n1, (byte) n2 };
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 恢复默认行间距
	 * 
	 */
	public boolean PRN_SetDefaultSpace()
	{
		int chCmd[] =
		{ 27, 50 };
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 设置行间距
	 * 
	 * @param n
	 *            表示以 0.125mm(1/8 英寸)为一行需要设置的字符。
	 */
	public boolean PRN_SetLineSpace(int n)
	{
		byte m = (byte) Integer.parseInt(Integer.toHexString(n), 16);
		int chCmd[] =
		{ 27, 0x33, m };
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 选择或者取消粗体模式 注意：在标准模式下有效
	 * 
	 * @param n
	 *            0x00，取消加粗，其他值加粗
	 */
	public boolean PRN_EnableBoldFont(int n)
	{
		byte m = (byte) Integer.parseInt(Integer.toHexString(n), 16);
		int chCmd[] =
		{27, 69, m};
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 选择或者取消重叠模式 注意：在标准模式下有效
	 * 
	 * @param n
	 *            0x00，取消重叠;非0x00，重叠
	 */
	public boolean PRN_EnableOverlap(int n)
	{
		byte m = (byte) Integer.parseInt(Integer.toHexString(n), 16);
		int chCmd[] =
		{27, 71, m};
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 选择字符编码集
	 * 
	 * @param n
	 *            选择字符集编码，具体参考字符集编码表
	 */
	public boolean PRN_SelectUnicode(int n)
	{
		byte m = (byte) Integer.parseInt(Integer.toHexString(n), 16);
		int chCmd[] =
		{ 0x1B, 0x52, m };
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 启用步进电机按钮
	 */
	public boolean PRN_EnableFeedKey()
	{
		int chCmd[] =
		{ 0x1B, 0x63, 0x35, 0x00 };
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 禁止步进电机按钮
	 */
	public boolean PRN_DisableFeedKey()
	{
		int chCmd[] =
		{ 0x1B, 0x63, 0x35, 0x01 };
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 设置条码打印位置
	 * 
	 * @param bHRI
	 *            表示打印位置，00聚不打印 01聚条码上方打印，02聚条码下方打印，03聚条码上方和下方都打印
	 */
	public boolean PRN_SetBarCodeHRI(int bHRI)
	{
		byte m = (byte) Integer.parseInt(Integer.toHexString(bHRI), 16);
		int chCmd[] =
		{ 29, 72, m };
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 设置打印条码区域
	 * 
	 * @param nl
	 *            表示获取打印区域的低字节
	 * @param nH
	 *            表示获取打印区域的高字节
	 */
	public boolean PRN_SetBarCodeAera(byte nl, byte nH)
	{
		return false;
	}

	/**
	 * 设置条码高度
	 * 
	 * @param bHeight
	 *            表示条码的高度 ，0064 <= BarCodeHeight <= 00FF
	 */
	public boolean PRN_SetBarCodeHeight(int bHeight)
	{
		byte m = (byte) Integer.parseInt(Integer.toHexString(bHeight), 16);
		int chCmd[] =
		{ 29, 104, m };
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 设置条码宽度
	 * 
	 * @param m
	 *            表示条码的宽度,可选以下情况 2 <= m <= 7 2:设置1D码窗口为0.180mm(7.1mil),二维码窗口0.141mm(5.6mil) 3:设置1D码窗口为0.270mm(10.6mil),二维码窗口0.212mm(8.3mil)
	 *            4:设置1D码窗口为0.360mm(14.2mil),二维码窗口0.282mm(11.1mil) 5:设置1D码窗口为0.450mm(17.7mil),二维码窗口0.353mm(13.9mil)
	 *            6:设置1D码窗口为0.540mm(21.3mil),二维码窗口0.423mm(16.7mil) 7:设置1D码窗口为0.630mm(24.8mil),二维码窗口0.494mm(19.4mil)
	 */
	public boolean PRN_SetBarCodeWidth(int m)
	{
		byte k = (byte) Integer.parseInt(Integer.toHexString(m), 16);
		int chCmd[] =
		{ 29, 119, k };
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 打印条码
	 * 
	 * @param n
	 *            ,条码类型 1D码，n值如下 0，True declaration is UPC_A 1，True declaration is UPC_E 65，UPC_A 66，UPC_E 2,T rue declaration is EAN_13 3，True declaration is EAN_8 67，
	 *            EAN_13 68，EAN_8 4，True declaration is CODE 39 5，True declaration is ITL 69，ITL （CODE39） 6，CODABAR 70，CODABAR 71，CODE39 72，CODE 93 73，CODE 128
	 *            74，EAN_13_2_Digit\CODE39 75，EAN_8_2_Digit\CODE39 二维码不用设置n值 data1，条码数据 与条码类型有关，具体条码编码格式 1D 0 0x0B-0x0C UPC_A 1 11-12 d UPC_E 2 0x0C-0x0D EAN_13
	 *            3 0x07-0x08 EAN_8 4 0D ITL 5 0d CODE 39 6 0D CODABAR 65 0x0B-0x0C UPC_A 66 0x0B-0x0C UPC_E 67 0x0C-0x0D EAN_13 68 0x07-0x08 EAN_8 69 0x01-0xFF ITL 70
	 *            偶数 0x01-0xFF ITL 71 0x01-0xFF CODE 39 72 0x01-0xFF CODABAR 73 0x01-0xFF CODE 93 74 0x01-0xFF CODE 128 75 >=2 EAN_13+2 Digit\CODE39 76 >=5 EAN_13+5 Digit\CODE39 2D
	 *
	 * @param barcode
	 *            PDF417 0x01-0xFF QRCODE 0x01-0xFF MAXICODE 0x01-0xFF
	 */

	public boolean PRN_PrintBarCode(int n, String barcode)
	{
		// getBytes uses the platform default charset, and each byte is widened with its sign, so a
		// byte above 0x7F becomes a negative int.
		byte[] dataTmp = barcode.getBytes();
		int[] data = new int[dataTmp.length];
		for (int i = 0; i < dataTmp.length; i++)
		{
			data[i] = dataTmp[i];
		}
		int chCmd[];
		int datalenth = data.length;
		// Types 0 to 6 use the terminated form, the data followed by a 0 value. Types 65 to 73 put
		// a length value after the type instead; its byte cast keeps the low 8 bits, so a 200-byte
		// string is sent with -56. Any other n returns false without sending.
		if (n >= 0 && n <= 6)
		{
			chCmd = new int[data.length + 4];
			chCmd[0] = 29;
			chCmd[1] = 107;
			chCmd[2] = (byte) Integer.parseInt(Integer.toHexString(n), 16);
			for (int i = 0; i < data.length; i++)
			{
				chCmd[i + 3] = data[i];
			}
			chCmd[data.length + 3] = 0;
		}
		// 带长度字节的条码格式
		else if (n >= 65 && n <= 73)
		{
			chCmd = new int[data.length + 4];
			chCmd[0] = 29;
			chCmd[1] = 107;
			chCmd[2] = (byte) Integer.parseInt(Integer.toHexString(n), 16);
			chCmd[3] = (byte) data.length;
			for (int i = 0; i < data.length; i++)
			{
				chCmd[i + 4] = data[i];
			}
		} else
			return false;
		// Length rules are checked after the buffer is built, and a failing check returns false
		// without sending. Type 67 with the 12-byte "123456789012" passes the 12 to 13 check and
		// sends 29, 107, 67, 12, then the 12 digit bytes; types 5 and 70 also need an even length.
		switch (n)
		{
			case 0:
			case 1:
			case 65:
			case 66:
				if (datalenth < 11 || datalenth > 12)
					return false;
				break;

			case 2:
			case 7:
			case 67:
			case 74:
				if (datalenth < 12 || datalenth > 13)
					return false;
				break;

			case 3:
			case 8:
			case 68:
			case 75:
				if (datalenth < 7 || datalenth > 8)
					return false;
				break;

			case 4:
			case 6:
				if (datalenth < 1)
					return false;
				break;

			case 5:
				if (datalenth < 1 || (datalenth & 0x01) != 0)
					return false;
				break;
			case 69:
			case 71:
			case 72:
			case 73:
				if (datalenth < 1 || datalenth > 255)
					return false;
				break;
			case 70:
				if (datalenth < 1 || datalenth > 255 || (datalenth & 0x01) != 0)
					return false;
				break;
		}
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 设置字体高度加倍 注意：在标准模式下有效
	 */
	public boolean PRN_EnableFontDoubleHeight()
	{
		// Sends two commands in one write, 27, 33 with 16 and 29, 33 with 1, so it replaces the
		// value last sent through the 27, 33 command, such as underline.
		int chCmd[] =
		{ 27, 33, 16, 29, 33, 1 };
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 取消字体高度加倍 注意：在标准模式下有效
	 */
	public boolean PRN_DisableFontDoubleHeight()
	{
		// Elements 2 and 5 are left at 0, giving 27, 33, 0, 29, 33, 0.
		int chCmd[] = new int[6];
		chCmd[0] = 27;
		chCmd[1] = 33;
		chCmd[3] = 29;
		chCmd[4] = 33;
		return OutPutSerialPort(chCmd);

	}

	/**
	 * 设置字体宽度加倍 注意：在标准模式下有效
	 * 
	 */
	public boolean PRN_EnableFontDoubleWidth()
	{
		int chCmd[] =
		{ 27, 33, 32 };
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 取消字体宽度加倍 注意：在标准模式下有效
	 * 
	 */
	public boolean PRN_DisableFontDoubleWidth()
	{
		// Element 2 stays 0, so this sends 27, 33, 0, the same bytes as PRN_DisableFontUnderline
		// and PRN_SelectPrintMode(0).
		int chCmd[] = new int[3];
		chCmd[0] = 27;
		chCmd[1] = 33;
		return OutPutSerialPort(chCmd);

	}

	/**
	 * 设置字体加倍 注意：在标准模式下有效
	 * 
	 */
	public boolean PRN_EnableDoubleWidthandHeight()
	{
		// 17 is 0x11, the same value PRN_FontMultiple(11) sends.
		int chCmd[] =
		{ 29, 33, 17 };
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 取消字体加倍 注意：在标准模式下有效
	 * 
	 */
	public boolean PRN_DisableDoubleWidthandHeight()
	{
		int chCmd[] = new int[3];
		chCmd[0] = 29;
		chCmd[1] = 33;
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 设置字下划线 注意：在标准模式下有效
	 * 
	 */
	public boolean PRN_EnableFontUnderline()
	{
		// -128 is 0x80 as a signed byte.
		int chCmd[] =
		{ 27, 33, -128 };
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 取消字下划线 注意：在标准模式下有效
	 * 
	 */
	public boolean PRN_DisableFontUnderline()
	{
		int chCmd[] = new int[3];
		chCmd[0] = 27;
		chCmd[1] = 33;
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 指定汉字打印模式 说明：打印任意大小的汉字 注意：在标准模式下有效
	 * 
	 */
	public boolean PRN_EnableChinese()
	{
		int chCmd[] =
		{ 28, 38 };
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 取消汉字打印模式 注意：在汉字打印模式下有效
	 * 
	 */
	public boolean PRN_DisableChinese()
	{
		int chCmd[] =
		{ 28, 46 };
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 如果ASCII和国标内码汉字或者GB18030汉字一起打印的话，需要设置字符间距
	 * 
	 * @param n
	 *            一个字符内码占用的bit数
	 * @param grade
	 *            等级
	 */
	public boolean PRN_SetChineseSpace(int n, int grade)
	{
		byte m1 = (byte) Integer.parseInt(Integer.toHexString(n), 16);
		byte m2 = (byte) Integer.parseInt(Integer.toHexString(grade), 16);
		int chCmd[] =
		{ 28, 83, m1, m2 };
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 切纸
	 * 
	 */
	public boolean PRN_CutPaper()
	{
		int chCmd[] =
		{ 27, 105 };
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 半切纸
	 * 
	 */
	public boolean PRN_HalfCutPaper()
	{
		int chCmd[] =
		{ 27, 109 };
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 获取纸张状态
	 * 
	 * @return 读取成功且返回状态为0x12时为true，否则为false
	 * 
	 */
	public boolean PRN_GetPaperStatus()
	{
		int chCmd[] =
		{ 16, 4, 2 };
		boolean nRet = false;
		int len = UsbIO.readDataPrn(chCmd, chCmd.length);
		// The first element is logged whether or not the read succeeded.
		Log.e("13", chCmd[0] + "");
		if ((len >= 1))
		{
			// Only a first reply value of 18 (0x12) gives true; any other value or a failed read
			// gives false.
			if (chCmd[0] == 18)
				nRet = true;
		} else
			nRet = false;
		return nRet;
	}

	/**
	 * 设置对齐方式
	 * 
	 * @param n
	 *            0：略对齐（默认）
	 * @param n
	 *            1：中心对齐
	 * @param n
	 *            2：居右对齐
	 */
	public boolean PRN_Alignment(int n)
	{
		// n is cast to byte, keeping its low 8 bits; each bitmap method sends these same bytes at
		// its start.
		int chCmd[] =
		{ 27, 97, (byte) n };
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 根据不同的字符集打印
	 * 
	 * @param charset
	 *            "gb2312" "gbk" "big5" "utf-16" "utf-8"... "vietnam",暂时只有越南语的vnscii码需使用此名称
	 */
	public boolean PRN_Print(String data, String charset)
	{
		return PRN_Print(data, charset, true);
	}

	/**
	 * 根据不同的字符集打印
	 * 
	 * @param charset
	 *            "gb2312" "gbk" "big5" "utf-16" "utf-8"... "vietnam",暂时只有越南语的vnscii码需使用此名称
	 */
	public boolean PRN_Print(String data, String charset, boolean isEnd)
	{

		byte[] hexPrintTmp = null;
		// Both Vietnamese modes map characters through CharsetMap and insert a code page switch,
		// the 0x1B 0x74 bytes PRN_SetCodePage sends, only when the page changes. The buffer allows
		// 4 values per character plus 1: the worst case is a 3-value switch and one character
		// byte, plus the line end.
		if (charset.equalsIgnoreCase("vietnam"))// 越南语的vnscii码需越南语字符集打印
		{
			int pagecode = 0, k = 0;
			byte[] buffer = new byte[data.length() * 4 + 1];
			for (int i = 0; i < data.length(); i++)
			{
				char ch = data.charAt(i);
				// pagecode starts at 0, so the first mapped character always emits a switch. For
				// "aXb" with X in vietnam_1, 'a' takes 1 value, X takes 3 + 1 and 'b' 1, so k is 6
				// before the line end.
				if (CharsetMap.vietnam_1.containsKey(ch + ""))
				{
					if (pagecode != 93)
					{
						pagecode = 93;
						buffer[k++] = 0x1B;
						buffer[k++] = 0x74;
						buffer[k++] = 93;
					}
					buffer[k++] = CharsetMap.vietnam_1.get(ch +"");
				} else if (CharsetMap.vietnam_2.containsKey(ch + ""))
				{
					if (pagecode != 94)
					{
						pagecode = 94;
						buffer[k++] = 0x1B;
						buffer[k++] = 0x74;
						buffer[k++] = 94;
					}
					buffer[k++] = CharsetMap.vietnam_2.get(ch+"");
				} else
				{
					// Unmapped characters keep only the first byte of their platform-default
					// encoding and leave pagecode unchanged.
					buffer[k++] = (ch + "").getBytes()[0];
				}
			}
			// The Vietnamese paths end with 10 alone, while the charset path below appends "\r\n".
			if (isEnd)
				buffer[k++] = 10;
			hexPrintTmp = new byte[k];
			System.arraycopy(buffer, 0, hexPrintTmp, 0, k);
		} else if (charset.equalsIgnoreCase("vietnam-2"))// 越南语的vnscii码需越南语字符集打印
		{
			// Same as the vietnam branch, with pages 26 and 27 in place of 93 and 94.
			int pagecode = 0, k = 0;
			byte[] buffer = new byte[data.length() * 4 + 1];
			for (int i = 0; i < data.length(); i++)
			{
				char ch = data.charAt(i);
				if (CharsetMap.vietnam_1.containsKey(ch + ""))
				{
					if (pagecode != 26)
					{
						pagecode = 26;
						buffer[k++] = 0x1B;
						buffer[k++] = 0x74;
						buffer[k++] = 26;
					}
					buffer[k++] = CharsetMap.vietnam_1.get(ch+"");
				} else if (CharsetMap.vietnam_2.containsKey(ch + ""))
				{
					if (pagecode != 27)
					{
						pagecode = 27;
						buffer[k++] = 0x1B;
						buffer[k++] = 0x74;
						buffer[k++] = 27;
					}
					buffer[k++] = CharsetMap.vietnam_2.get(ch+"");
				} else
				{
					buffer[k++] = (ch+"").getBytes()[0];
				}
			}
			if (isEnd)
				buffer[k++] = 10;
			hexPrintTmp = new byte[k];
			System.arraycopy(buffer, 0, hexPrintTmp, 0, k);
		} else
		{
			try
			{
				// An unsupported charset name is caught and returns false without sending.
				if (isEnd)
					hexPrintTmp = (data + "\r\n").getBytes(charset);
				else
					hexPrintTmp = data.getBytes(charset);
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				return false;
			}
		}
		// Bytes are widened with their sign into the int array that OutPutSerialPort takes.
		int[] hexPrint = new int[hexPrintTmp.length];
		for (int i = 0; i < hexPrintTmp.length; i++)
		{
			hexPrint[i] = hexPrintTmp[i];
		}
		return OutPutSerialPort(hexPrint);
	}

	/**
	 * 设置放大倍数(1~6倍相同)
	 */
	public boolean PRN_FontMultiple(int n)
	{
		// n is written as decimal digits and parsed as hex, so the tens digit becomes the high
		// nibble and the units digit the low one: 11 sends 0x11 = 17, 23 sends 0x23 = 35.
		int chCmd[] =
		{ 29, 33, (byte) Integer.parseInt(n + "", 16) };
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 设置代码页
	 */
	public boolean PRN_SetCodePage(int n)
	{
		// PRN_Print's Vietnamese paths send this same command themselves whenever their page
		// changes.
		int chCmd[] =
		{ 27, 116, (byte) n };
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 设置页宽
	 */
	public boolean PRN_SetPageWidth(int m, int n)
	{
		// Carriage return and line feed values go out in the same write after m and n.
		int chCmd[] =
		{ 27, 78, (byte) m, (byte) n, 13, 10 };
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 打印二维码
	 * 
	 * @param QRcode
	 *            二维码的字符形式
	 * @param Module_Size
	 *            模块大小（二维码中每个小方块的单位大小，一个像素为一个模块大小）取值范围(1 dot to dot 8 dot)
	 */
	public boolean PRN_PrintQRCode(String QRcode, int Module_Size)
	{
		int chCmd1[] =
		{ 0x1d, 0x28, 0x6b, 4, 0, 49, 65, 49, 0 };// 0x31 model 1
		int chCmd2[] =
		{ 0x1d, 0x28, 0x6b, 0x03, 0, 49, 67, 3 };// 打印块大小，3 dot(d)
		// QRCode设置扫描的错误纠正级别
		int chCmd3[] =
		{ 0x1d, 0x28, 0x6b, 0x03, 0, 49, 69, 0x33 };// 0x32-M(15%)
		// ;0x33-Q(25%);0x30-0(7%)
		int chCmd4[] =
		{ 0x1d, 0x28, 0x6b, 0x03, 0, 49, 81, 0x30 };

		// The text is encoded with the platform default charset, and Module_Size replaces the last
		// value of chCmd2 after a byte cast.
		byte data[] = QRcode.getBytes();
		chCmd2[7] = (byte) Module_Size;
		int storeCmd[] = new int[8 + data.length];
		storeCmd[0] = 0x1d;
		storeCmd[1] = 0x28;
		storeCmd[2] = 0x6b;
		// pL and pH hold 3 plus the data's byte count: "ABC" gives 6 and 0.
		storeCmd[3] = (byte) ((3 + data.length) % 256);
		storeCmd[4] = (3 + data.length) / 256;
		storeCmd[5] = 49;
		storeCmd[6] = 80;
		storeCmd[7] = 0x30;
		for (int i = 0; i < data.length; i++)
			storeCmd[i + 8] = data[i];
		// 发送打印块的数据
		boolean bRet = false;
		// Each command is sent only after the previous one succeeded; the first failure ends the
		// chain and returns false, so the store command goes out before chCmd4 or not at all.
		bRet = OutPutSerialPort(chCmd1);
		if (bRet)
			bRet = OutPutSerialPort(chCmd2);
		if (bRet)
			bRet = OutPutSerialPort(chCmd3);
		if (bRet)
			bRet = OutPutSerialPort(storeCmd);
		if (bRet)
			bRet = OutPutSerialPort(chCmd4);
		return bRet;
	}

	/**
	 * 设置SN号，最大14位
	 * 
	 * @param sn
	 *            SN号最大14位
	 */
	public boolean PRN_SetSN(String sn)
	{
		boolean bRet = false;

		// The limit counts chars, not bytes, so a 14-char string may still encode to more than 14
		// bytes under the default charset.
		if (sn.length() > 14)
			return bRet;
		int Command[] =
		{ 28, 114 };
		int Close[] =
		{ 0, 10 };
		byte BSN[] = sn.getBytes();
		int ISN[] = new int[BSN.length];
		for (int i = 0; i < BSN.length; i++)
		{
			ISN[i] = BSN[i];
		}

		// Prefix, serial bytes and closing values are three separate writes, and a failed write
		// stops the sequence.
		bRet = OutPutSerialPort(Command);
		if (bRet)
			bRet = OutPutSerialPort(ISN);
		else
			return bRet;
		if (bRet)
			bRet = OutPutSerialPort(Close);
		return bRet;
	}

	/**
	 * 读取打印机SN号
	 */
	public String PRN_GetSN()
	{
		// The 14-element array carries the 3-value request and is then read as the reply, though
		// readDataPrn is called with a length of 3.
		int Command[] = new int[14];
		Command[0] = 28;
		Command[1] = 115;
		Command[2] = 13;
		int timeout = 0;
		// Retries up to 30 times with a 100 ms pause, about 3 seconds in all; after the last try
		// the array is used as it stands. An interrupt is printed and the loop goes on.
		while (UsbIO.readDataPrn(Command, 3) < 1 && timeout < 30)
		{
			timeout++;
			try
			{
				Thread.sleep(100);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		// All 14 elements are converted, trailing zeros included, and decoded with the platform
		// default charset; zero values become NUL characters and nothing is trimmed.
		byte BSN[] = new byte[14];// read至多14位
		for (int i = 0; i < 14; i++)
		{
			BSN[i] = (byte) Command[i];
			Log.e("13", Command[i] + "  test1");
		}
		String SN = new String(BSN);// 转为String返回
		return SN;
	}

	/**
	 * 打印自检页(测试打印)
	 */
	public boolean PRN_Selftest()
	{
		int chCmd[] =
		{ 18, 84 };
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 用于打开钱箱
	 */
	public boolean PRN_OpenDrw()
	{
		// Elements 2 and 4 stay 0, so the write is 27, 112, 0, 32, 0.
		int chCmd[] = new int[5];
		chCmd[0] = 27;
		chCmd[1] = 112;
		chCmd[3] = 32;
		return OutPutSerialPort(chCmd);
	}

	/**
	 * 发送打开钱箱命令后，钱箱状态寄存器的钱箱状态pinmode pin holder*
	 * 
	 * @return <br />
	 * 0x00     开<br />
	 * 0x01     关
	 */
	public boolean PRN_GetStatusDrw(byte[] pinmode)
	{
		boolean nRet = false;
		int chCmd[] =
		{ 16, 4, 0x01 };
		nRet = true;
		// A count of 0 or less returns false. Otherwise 0x12 stores 1 and 0x16 stores 0 in
		// pinmode[0], and any other reply leaves pinmode unchanged while still returning true.
		if (UsbIO.readDataPrn(chCmd, chCmd.length) <= 0)
			nRet = false;
		else
		{
			if (chCmd[0] == 0x12)
				pinmode[0] = 1;
			else if (chCmd[0] == 0x16)
				pinmode[0] = 0;
		}
		return nRet;
	}
	
	public boolean PRN_PrintYuan(){
		// 以ESC *方式发送固定的点阵图形数据
		int chCmd[] = new int[53];
		chCmd[0] = 27;//ESC
		chCmd[1] = 42;//*
		chCmd[2] = 33;//模式选择
		// n1 is 16 with element 4 left 0, so 16 columns of 3 bytes follow the 5 header values, 5 +
		// 48 = 53. Column c uses elements 5 + 3c to 7 + 3c; unassigned elements stay 0, and no
		// line feed follows the image.
		chCmd[3] = 16;//n1
		chCmd[11] = 0x18;
		chCmd[12] = 0x66;
		
		chCmd[14] = 0x0C;
		chCmd[15] = 0x66;
		chCmd[17] = 0x06;
		chCmd[18] = 0x66;
		chCmd[20] = 0x03;
		chCmd[21] = 0x66;
		chCmd[23] = 0x01;
		chCmd[24] = 0xFF;
		chCmd[25] = 0xF8;
		
		chCmd[26] = 0x01;
		chCmd[27] = 0xFF;
		chCmd[28] = 0xF8;
		
		chCmd[29] = 0x03;
		chCmd[30] = 0x66;
		
		chCmd[32] = 0x06;
		chCmd[33] = 0x66;
		
		chCmd[35] = 0x0C;
		chCmd[36] = 0x66;
		
		chCmd[38] = 0x18;
		chCmd[39] = 0x66;
		
		return OutPutSerialPort(chCmd);
	}
}
