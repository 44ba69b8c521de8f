/*
 * Drives a printer over a serial link by building command byte arrays and handing each one to
 * ComIO.write through OutPutSerialPort, which turns an IOException into a false return. Most
 * public methods build a single command of two to six bytes. The heavier ones turn a Bitmap into
 * column bands, row-major raster pages or column-packed stored images, testing each pixel for
 * exact Color.BLACK. PRN_Print encodes text according to the chosen charset. The one ComIO
 * instance is the shared state: it is configured in the constructors and released by PRN_Close,
 * and only PRN_GetPaperStatus and PRN_GetSN read replies. Bytes go out in call order, and settings
 * that a method sends, such as alignment or line spacing, are not undone afterwards.
 */
package cn.jaltevex.wtandroidjar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class Printer
{
    /**
     * The single serial channel every method writes to; it is created in a constructor and never
     * replaced, so all commands share its port and flow-control settings.
     */
    private ComIO comio;

    /**
     * Sets the rate to 38400 and does not call enableRTS_CTS, unlike the two-argument form, which
     * enables RTS/CTS after setting the caller's rate.
     */
    public Printer(String path){
        comio= new ComIO(path);
        comio.setSerialBaudrate(ComIO.Baudrate.BAUD_38400);
    }

    public Printer(String path, ComIO.Baudrate baudrate){
        comio= new ComIO(path);
        comio.setSerialBaudrate(baudrate);
        comio.enableRTS_CTS();
    }

    /**
     * Single exit point for every command: writes the whole array and maps an IOException to false
     * after printing its stack trace, so callers see only true or false and no exception escapes.
     */
    private boolean OutPutSerialPort(byte[] data) {
        boolean ret = true;

        try {
            comio.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    public void EnableRTSCTS(){
        comio.enableRTS_CTS();
    }

    public void DisableRTSCTS(){
        comio.disableRTS_CTS();
    }


    /**
     * Ends the channel through readFinish; nothing in this class reopens it afterwards.
     */
    public void PRN_Close() {
        comio.readFinish();
    }


    public boolean PRN_Init() {
        byte tmp[] = {0x1B, 0x40};

        return OutPutSerialPort(tmp);
    }


    /**
     * Builds ESC D followed by the caller's tab bytes copied verbatim, with nothing appended, so
     * the array is tab.length + 2 long; tabs {8,16,0} give 1B 44 08 10 00.
     */
    public boolean PRN_SetHT(byte tab[]) {
        byte tmp[] = new byte[tab.length + 2];

        tmp[0] = 0x1b;
        tmp[1] = 0x44;

        for (int i = 0; i < tab.length; i++) {
            tmp[i + 2] = tab[i];
        }

        return OutPutSerialPort(tmp);
    }


    public boolean PRN_HT() {
        byte tmp[] = {0x09};
        return OutPutSerialPort(tmp);
    }


    public boolean PRN_PrintBuffer() {
        byte tmp[] = {0x0A};
        return OutPutSerialPort(tmp);
    }


    /**
     * The hex round trip returns n itself for non-negative n, and the byte cast then keeps only
     * the low eight bits, so 300 (0x12C) is sent as 44 (0x2C). A negative n produces eight hex
     * digits that parseInt rejects with NumberFormatException, which is not caught here.
     */
    public boolean PRN_PrintAndFeedDot(int n) {
        byte m = (byte) (Integer.parseInt(Integer.toHexString(n), 16));
        byte tmp[] = new byte[3];

        tmp[0] = 0x1B;
        tmp[1] = 0x4A;
        tmp[2] = m;

        return OutPutSerialPort(tmp);
    }


    /**
     * ESC d with n, using the same round trip and truncation as PRN_PrintAndFeedDot.
     */
    public boolean PRN_PrintAndFeedLine(int n) {
        byte m = (byte) (Integer.parseInt(Integer.toHexString(n), 16));
        byte tmp[] = new byte[3];

        tmp[0] = 0x1B;
        tmp[1] = 0x64;
        tmp[2] = m;

        return OutPutSerialPort(tmp);
    }


    /**
     * Emits n separate one-byte LF writes rather than one command, stopping at the first failed
     * write; an n of zero or less sends nothing and returns true.
     */
    public boolean PRN_PrintAndFeedLine2(int n) {
        byte tmp[] = new byte[1];

        tmp[0] = 0x0A;

        for (int i = 0; i < n; i++) {
            if (!OutPutSerialPort(tmp)) {
                return false;
            }
        }

        return true;
    }


    public boolean PRN_SetCharRightSpace(int n) {
        byte m = (byte) (Integer.parseInt(Integer.toHexString(n), 16));

        byte tmp[] = new byte[3];

        tmp[0] = 0x1B;
        tmp[1] = 0x20;
        tmp[2] = m;

        return OutPutSerialPort(tmp);
    }


    public boolean PRN_SelectPrintMode(int n) {
        byte m = (byte) (Integer.parseInt(Integer.toHexString(n), 16));

        byte tmp[] = new byte[3];

        tmp[0] = 0x1B;
        tmp[1] = 0x21;
        tmp[2] = m;

        return OutPutSerialPort(tmp);
    }


    /**
     * Prints an image file as 24-dot column bands. It first sends alignment (the ESC a bytes
     * PRN_Alignment uses, here with mode) and line spacing 0 (the ESC 3 bytes PRN_SetLineSpace
     * uses), then one ESC * command per band. The spacing stays at 0 after return until
     * PRN_SetLineSpace sets it again. It returns false on any exception, and by then the two setup
     * commands have already gone out.
     */
    public boolean PRN_PrintDotBitmap(String filename, int mode) {
        byte tmp[] = new byte[3];
        byte tmp2[];

        int i, j, k, len, photow, photoh, pixelColor = 0, offset = 0;

        tmp[0] = 0x1B;
        tmp[1] = 0x61;
        tmp[2] = (byte) mode;

        // The results of these setup writes are ignored, so a failed write does not stop the
        // image.
        OutPutSerialPort(tmp);

        tmp[0] = 0x1B;
        tmp[1] = 0x33;
        tmp[2] = 0;

        OutPutSerialPort(tmp);

        try {
            File photoFile = new File(filename);

            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The bounds-only decode fills outWidth and outHeight without allocating pixels; the
            // full decode below reads the file a second time.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filename, opts);

            photow = opts.outWidth;
            photoh = opts.outHeight;


            // A missing file throws here, and the catch returns false.
            InputStream photois = new FileInputStream(photoFile);
            Bitmap photoBmp = BitmapFactory.decodeStream(photois);

            // One pass per 24-row band, with height/24 + 1 bands sent. A height of 50 gives 3
            // bands (rows 0-23, 24-47, 48-49), and a height of 48 also gives 3, the last carrying
            // only empty columns.
            for (i = 0; i < (photoh / 24) + 1; i++) {

                // Five header bytes, three data bytes per column (24 vertical dots) and three
                // trailing bytes; a width of 384 gives 384*3 + 8 = 1160 bytes.
                len = photow * 3 + 5 + 3;
                tmp2 = new byte[len];

                tmp2[0] = 0x1B;
                tmp2[1] = 0x2A;
                // Mode byte 33 goes with the three-bytes-per-column layout built below. The width
                // follows as low byte then high byte, so 384 becomes 0x80, 0x01.
                tmp2[2] = 33;
                tmp2[3] = (byte) (photow % 256);
                tmp2[4] = (byte) (photow / 256);

                for (j = 0; j < photow; j++) {

                    for (k = 0; k < 24; k++) {
                        // Rows past the bottom of the image stay zero, which leaves the tail of
                        // the last band blank.
                        if (i * 24 + k < photoh) {
                            pixelColor = photoBmp.getPixel(j, i * 24 + k);
                            // Only a pixel exactly equal to opaque black 0xFF000000 sets a dot;
                            // any other colour, including near-black or translucent black, prints
                            // as white. Output of convertToBlackWhite meets this test.
                            if (pixelColor == Color.BLACK) {
                                // Row k of the band lands in byte k/8 of column j, with the top
                                // row in the high bit: for j=2, k=10 the offset is 2*3+5+1 = 12
                                // and the bit added is 128>>2 = 0x20. Each bit is added at most
                                // once, so += acts as a bitwise OR, and the wrap of 0x80 in a
                                // signed byte keeps the same bit pattern.
                                offset = j * 3 + 5 + k / 8;
                                tmp2[offset] += (byte) (128 >> (k % 8));
                            }
                        }
                    }
                }

                // After the loop j equals the width, so these fill the last three slots of the
                // array with LF, CR, LF.
                tmp2[j * 3 + 5] = 0x0A;
                tmp2[j * 3 + 5 + 1] = 0x0D;
                tmp2[j * 3 + 5 + 2] = 0x0A;


                OutPutSerialPort(tmp2);
            }

            photois.close();

            photoBmp.recycle();

        } catch (Exception e) {
            return false;
        } finally {
            // Runs on success and on failure alike, writing a zero-length array; on failure the
            // false from the catch is still what the caller receives.
            tmp2 = new byte[]{};
            OutPutSerialPort(tmp2);
        }

        return true;
    }


    /**
     * Same band layout and setup commands as the file variant, reading from a bitmap the caller
     * owns, which is neither recycled nor modified here. A null bitmap throws inside the try and
     * yields false.
     */
    public boolean PRN_PrintDotBitmap(Bitmap photoBmp, int mode) {
        byte tmp[] = new byte[3];
        byte tmp2[];

        int canvasW;
        int canvasH;
        int i, j, k, len, pixelColor = 0, offset = 0;

        tmp[0] = 0x1B;
        tmp[1] = 0x61;
        tmp[2] = (byte) mode;

        OutPutSerialPort(tmp);

        tmp[0] = 0x1B;
        tmp[1] = 0x33;
        tmp[2] = 0;

        OutPutSerialPort(tmp);

        try {
            canvasW = photoBmp.getWidth();
            canvasH = photoBmp.getHeight();

            for (i = 0; i < canvasH / 24 + 1; i++) {

                // Same size as the file variant's photow * 3 + 5 + 3.
                len = 8 + canvasW * 3;

                tmp2 = new byte[len];

                tmp2[0] = 0x1B;
                tmp2[1] = 0x2A;
                tmp2[2] = 33;
                tmp2[3] = (byte) (canvasW % 256);
                tmp2[4] = (byte) (canvasW / 256);

                for (j = 0; j < canvasW; j++) {

                    for (k = 0; k < 24; k++) {
                        if (i * 24 + k < canvasH) {

                            pixelColor = photoBmp.getPixel(j, i * 24 + k);
                            if (pixelColor == Color.BLACK) {
                                offset = j * 3 + 5 + k / 8;
                                tmp2[offset] += (byte) (128 >> (k % 8));
                            }
                        }
                    }
                }

                tmp2[j * 3 + 5] = 0x0A;
                tmp2[j * 3 + 5 + 1] = 0x0D;
                tmp2[j * 3 + 5 + 2] = 0x0A;

                OutPutSerialPort(tmp2);
            }

        } catch (Exception e) {
            return false;
        } finally {
            tmp2 = new byte[]{};
            OutPutSerialPort(tmp2);
        }

        return true;
    }


    /**
     * Prints an image file as raster pages of up to MAXH rows each, every page carrying the header
     * GS v 0 with r as its fourth byte. The setup commands match the band methods. Full pages are
     * sent first, then one page with the leftover rows. Each row takes photow/8 + 1 bytes, so the
     * row always has a byte beyond photow/8, left blank when the width is a multiple of 8: 384
     * pixels give 49 bytes, the last one empty.
     */
    public boolean PRN_PrintDotBitmap1(String filename, int mode, int r) {
        byte tmp[] = new byte[3];
        byte tmp2[] = null;

        final int MAXH = 2303;
        int i, j, t, k, l, len, photow, photoh, ipages = 0, pixelColor = 0;

        tmp[0] = 0x1B;
        tmp[1] = 0x61;
        tmp[2] = (byte) mode;

        OutPutSerialPort(tmp);

        tmp[0] = 0x1B;
        tmp[1] = 0x33;
        tmp[2] = 0;

        OutPutSerialPort(tmp);

        try {
            File photoFile = new File(filename);

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filename, opts);

            photow = opts.outWidth;
            photoh = opts.outHeight;


            InputStream photois = new FileInputStream(photoFile);
            Bitmap photoBmp = BitmapFactory.decodeStream(photois);

            // Number of full pages. A height of 5000 gives 2 pages of 2303 rows and a final page
            // of 5000 - 4606 = 394 rows; a height under 2303 gives 0 full pages, so only the final
            // page is sent.
            ipages = photoh / MAXH;

            // One buffer, sized for a full page and reused for each one: 8 header bytes plus MAXH
            // rows of photow/8 + 1 bytes.
            len = (photow / 8 + 1) * MAXH + 8;

            tmp2 = new byte[len];

            for (l = 0; l < ipages; l++) {

                tmp2[0] = 0x1D;
                tmp2[1] = 0x76;
                tmp2[2] = 0x30;
                tmp2[3] = (byte) r;
                // Bytes per row and row count, each written as low byte then high byte; MAXH 2303
                // is sent as 0xFF, 0x08.
                tmp2[4] = (byte) ((photow / 8 + 1) % 256);
                tmp2[5] = (byte) ((photow / 8 + 1) / 256);
                tmp2[6] = (byte) (MAXH % 256);
                tmp2[7] = (byte) (MAXH / 256);

                for (i = 0; i < MAXH; i++) {
                    for (j = 0; j < photow / 8 + 1; j++) {
                        for (t = 0; t < 8; t++) {
                            if (j * 8 + t < photow) {

                                pixelColor = photoBmp.getPixel(j * 8 + t,
                                        l * MAXH + i);

                                if (pixelColor == Color.BLACK) {
                                    // Pixel j*8+t of row i goes into byte j of that row, with the
                                    // leftmost pixel in the high bit; for t=0 the bit is 0x80.
                                    tmp2[8 + (photow / 8 + 1) * i + j] += (byte) (128 >> t);
                                }
                            }
                        }

                    }
                }

                OutPutSerialPort(tmp2);

                // Clears the reused buffer before the next page, because pixels are accumulated
                // with += and leftover bits would otherwise carry over.
                for (k = 0; k < len; k++) {
                    tmp2[k] = 0;
                }

                // Pauses 50 ms between full pages; an InterruptedException here reaches the
                // generic catch and makes the method return false.
                Thread.sleep(50);
            }

            // The final page is sized for the remaining rows only; when the height is an exact
            // multiple of MAXH that is 0 rows, and only the 8-byte header goes out.
            len = (photoh - ipages * MAXH) * (photow / 8 + 1) + 8;

            tmp2 = new byte[len];

            tmp2[0] = 0x1D;
            tmp2[1] = 0x76;
            tmp2[2] = 0x30;
            tmp2[3] = (byte) r;
            tmp2[4] = (byte) ((photow / 8 + 1) % 256);
            tmp2[5] = (byte) ((photow / 8 + 1) / 256);
            tmp2[6] = (byte) ((photoh - ipages * MAXH) % 256);
            tmp2[7] = (byte) ((photoh - ipages * MAXH) / 256);

            for (i = 0; i < photoh - ipages * MAXH; i++) {
                for (j = 0; j < photow / 8 + 1; j++) {
                    for (t = 0; t < 8; t++) {
                        if (j * 8 + t < photow) {

                            pixelColor = photoBmp.getPixel(j * 8 + t, ipages
                                    * MAXH + i);

                            if (pixelColor == Color.BLACK) {
                                tmp2[8 + (photow / 8 + 1) * i + j] += (byte)(128 >> t);
                            }
                        }
                    }

                }
            }

            OutPutSerialPort(tmp2);

            photois.close();

            photoBmp.recycle();
        } catch (Exception e) {
            return false;
        } finally {
            // Two zero-length writes run on every exit path, and a third follows below on success
            // only.
            tmp2 = new byte[]{};
            OutPutSerialPort(tmp2);
            tmp2 = new byte[]{};
            OutPutSerialPort(tmp2);
        }

        tmp2 = new byte[]{};
        OutPutSerialPort(tmp2);

        return true;
    }


    /**
     * Same paging, row width and 50 ms pause as the file variant, reading from a caller-owned
     * bitmap that is not recycled here. The finally block sends one zero-length write, and success
     * adds a second.
     */
    public boolean PRN_PrintDotBitmap1(Bitmap photoBmp, int mode, int r) {
        byte tmp[] = new byte[3];
        byte tmp2[] = null;

        int canvasW;
        int canvasH;

        final int MAXH = 2303;
        int i, j, t, k, l, len, pixelColor = 0, ipages = 0;

        tmp[0] = 0x1B;
        tmp[1] = 0x61;
        tmp[2] = (byte) mode;

        OutPutSerialPort(tmp);

        tmp[0] = 0x1B;
        tmp[1] = 0x33;
        tmp[2] = 0;

        OutPutSerialPort(tmp);

        try {
            canvasW = photoBmp.getWidth();
            canvasH = photoBmp.getHeight();

            ipages = canvasH / MAXH;

            len = 8 + (canvasW / 8 + 1) * MAXH;

            tmp2 = new byte[len];

            for (l = 0; l < ipages; l++) {

                tmp2[0] = 0x1D;
                tmp2[1] = 0x76;
                tmp2[2] = 0x30;
                tmp2[3] = (byte) r;
                tmp2[4] = (byte) ((canvasW / 8 + 1) % 256);
                tmp2[5] = (byte) ((canvasW / 8 + 1) / 256);
                tmp2[6] = (byte) (MAXH % 256);
                tmp2[7] = (byte) (MAXH / 256);

                for (i = 0; i < MAXH; i++) {
                    for (j = 0; j < canvasW / 8 + 1; j++) {
                        for (t = 0; t < 8; t++) {
                            if (j * 8 + t < canvasW) {

                                pixelColor = photoBmp.getPixel(j * 8 + t, l
                                        * MAXH + i);

                                if (pixelColor == Color.BLACK) {
                                    tmp2[8 + (canvasW / 8 + 1) * i + j] += (byte)(128 >> t);
                                }
                            }
                        }

                    }
                }

                OutPutSerialPort(tmp2);

                for (k = 0; k < 8 + (canvasW / 8 + 1) * MAXH; k++) {
                    tmp2[k] = 0;
                }

                Thread.sleep(50);
            }

            // Remaining rows after the full pages; when canvasH is a multiple of MAXH this gives
            // the same zero-row header as the file variant.
            tmp2 = new byte[(canvasH - ipages * MAXH) * (canvasW / 8 + 1) + 8];

            tmp2[0] = 0x1D;
            tmp2[1] = 0x76;
            tmp2[2] = 0x30;
            tmp2[3] = (byte) r;
            tmp2[4] = (byte) ((canvasW / 8 + 1) % 256);
            tmp2[5] = (byte) ((canvasW / 8 + 1) / 256);
            tmp2[6] = (byte) ((canvasH - ipages * MAXH) % 256);
            tmp2[7] = (byte) ((canvasH - ipages * MAXH) / 256);

            for (i = 0; i < canvasH - ipages * MAXH; i++) {
                for (j = 0; j < canvasW / 8 + 1; j++) {
                    for (t = 0; t < 8; t++) {
                        if (j * 8 + t < canvasW) {

                            pixelColor = photoBmp.getPixel(j * 8 + t, ipages
                                    * MAXH + i);

                            if (pixelColor == Color.BLACK) {
                                tmp2[8 + (canvasW / 8 + 1) * i + j] += (byte)(128 >> t);
                            }
                        }
                    }

                }
            }

            OutPutSerialPort(tmp2);
        } catch (Exception e) {
            return false;
        } finally {
            tmp2 = new byte[]{};
            OutPutSerialPort(tmp2);
        }

        tmp2 = new byte[]{};
        OutPutSerialPort(tmp2);

        return true;
    }


    /**
     * Defines num stored images from files. It sends FS q with the count once, then one block per
     * file made of a 4-byte size header and column-ordered dot data. It returns false for num <= 0
     * before sending anything. It also returns false on the first failing file, including an index
     * past the end of filename, by which point the header and earlier images have already been
     * written.
     */
    public boolean PRN_DefineNVBmp(String filename[], int num) {
        byte tmp[];

        int i, k, photow, photoh, len, pixelColor = 0;
        int temp, bit, by;

        byte data = 0;

        if (num <= 0) {
            return false;
        }

        tmp = new byte[3];

        tmp[0] = 0x1c;
        tmp[1] = 0x71;
        tmp[2] = (byte) num;

        OutPutSerialPort(tmp);

        for (temp = 0; temp < num; temp++) {

            try {
                File photoFile = new File(filename[temp]);

                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filename[temp], opts);

                photow = opts.outWidth;
                photoh = opts.outHeight;


                InputStream photois = new FileInputStream(photoFile);
                Bitmap photoBmp = BitmapFactory.decodeStream(photois);

                // The header puts the width in 8-column units in tmp[0..1] and the height in 8-row
                // units, rounded up, in tmp[2..3], each low byte first. Widths over 8 that are
                // multiples of 8 keep their own width, other widths over 8 are rounded up to the
                // next multiple of 8, and widths of 8 or less are stored as one 8-column unit.
                if (photow > 8) {
                    if (photow % 8 == 0) {

                        if (photoh % 8 == 0) {
                            len = (photoh / 8) * photow + 4;
                            tmp = new byte[len];

                            for (i = 0; i < (photoh / 8) * photow; i++) {
                                tmp[i + 4] = 0;
                            }

                            tmp[2] = (byte) ((photoh / 8) % 256);
                            tmp[3] = (byte) ((photoh / 8) / 256);
                        } else {
                            len = (photoh / 8 + 1) * photow + 4;
                            tmp = new byte[len];

                            for (i = 0; i < (photoh / 8 + 1) * photow; i++) {
                                tmp[i + 4] = 0;
                            }

                            tmp[2] = (byte) ((photoh / 8 + 1) % 256);
                            tmp[3] = (byte) ((photoh / 8 + 1) / 256);
                        }

                        tmp[0] = (byte) ((photow / 8) % 256);
                        tmp[1] = (byte) ((photow / 8) / 256);

                    } else {
                        if (photoh % 8 == 0) {
                            // The width is padded to the next multiple of 8: 50 becomes 8 - 2 + 50
                            // = 56 columns, so x = 7. With a height of 20, y = 20/8 + 1 = 3, and
                            // the array is 56*3 + 4 = 172 bytes.
                            len = (8 - photow % 8 + photow) * (photoh / 8) + 4;
                            tmp = new byte[len];

                            for (i = 0; i < (8 - photow % 8 + photow)
                                    * (photoh / 8); i++) {
                                tmp[i + 4] = 0;
                            }

                            tmp[2] = (byte) ((photoh / 8) % 256);
                            tmp[3] = (byte) ((photoh / 8) / 256);
                        } else {
                            len = (8 - photow % 8 + photow)
                                    * (photoh / 8 + 1) + 4;
                            tmp = new byte[len];

                            for (i = 0; i < (8 - photow % 8 + photow)
                                    * (photoh / 8 + 1); i++) {
                                tmp[i + 4] = 0;
                            }

                            tmp[2] = (byte) ((photoh / 8 + 1) % 256);
                            tmp[3] = (byte) ((photoh / 8 + 1) / 256);
                        }

                        tmp[0] = (byte) (((8 - photow % 8 + photow) / 8) % 256);
                        tmp[1] = (byte) (((8 - photow % 8 + photow) / 8) / 256);
                    }
                } else {
                    if (photoh % 8 == 0) {
                        len = (photoh / 8) * 8 + 4;
                        tmp = new byte[len];

                        for (i = 0; i < (photoh / 8) * 8; i++) {
                            tmp[i + 4] = 0;
                        }

                        tmp[2] = (byte) ((photoh / 8) % 256);
                        tmp[3] = (byte) ((photoh / 8) / 256);
                    } else {
                        len = (photoh / 8 + 1) * 8 + 4;
                        tmp = new byte[len];

                        for (i = 0; i < (photoh / 8 + 1) * 8; i++) {
                            tmp[i + 4] = 0;
                        }

                        tmp[2] = (byte) ((photoh / 8 + 1) % 256);
                        tmp[3] = (byte) ((photoh / 8 + 1) / 256);
                    }

                    // Images 8 pixels wide or narrower use one unit: 8 columns, each of height/8
                    // bytes rounded up.
                    tmp[0] = 1;
                    tmp[1] = 0;
                }

                // Packs each column top to bottom, eight rows per byte with the top row in the
                // high bit, and starts a new byte at the end of every column. For a height of 20 a
                // column fills bytes at rows 7, 15 and 19, the last holding only 4 rows. Only
                // photow columns are written, so the padding columns after them stay zero.
                bit = 0;
                by = 0;
                data = 0;

                for (i = 0; i < photow; i++) {
                    for (k = 0; k < photoh; k++) {
                        pixelColor = photoBmp.getPixel(i, k);

                        if (pixelColor == Color.BLACK) {
                            data = (byte) (data + (byte) (128 >> bit));
                        }

                        bit++;

                        if (bit == 8 || k == photoh - 1) {
                            tmp[by + 4] = data;
                            by++;
                            bit = 0;
                            data = 0;
                        }
                    }
                }

                // The write result is ignored; only an exception makes this method return false.
                OutPutSerialPort(tmp);

                photois.close();

                photoBmp.recycle();
            } catch (Exception e) {
                return false;
            }

        }

        return true;
    }


    /**
     * Defines one stored image from a bitmap in a single write. The 7-byte header holds FS q, the
     * count 1, the width in 8-column units and the height in 8-row units; column-ordered data
     * follows. For 50 x 20 pixels, tempH = 3 and the width is 7 units, so the array is 3*56 + 7 =
     * 175 bytes, of which the first 7 + 50*3 come from pixels.
     */
    public boolean PRN_DefineNVBmp(Bitmap photoBmp) {
        byte tmp[];

        int i, k, j, canvasW, canvasH, len, pixelColor = 0, tempH;

        try {
            canvasW = photoBmp.getWidth();
            canvasH = photoBmp.getHeight();

            tempH = (canvasH + 7) / 8;

            len = tempH * ((canvasW + 7) / 8 * 8) + 7;

            tmp = new byte[len];

            tmp[0] = 0x1C;
            tmp[1] = 0x71;
            tmp[2] = 0x01;
            tmp[3] = (byte) (((canvasW + 7) / 8) % 256);
            tmp[4] = (byte) (((canvasW + 7) / 8) / 256);

            tmp[5] = (byte) (tempH % 256);
            tmp[6] = (byte) (tempH / 256);

            for (i = 0; i < canvasW; i++) {
                for (j = 0; j < tempH; j++) {
                    for (k = 0; k < 8; k++) {
                        if (j * 8 + k < canvasH) {

                            pixelColor = photoBmp.getPixel(i, j * 8 + k);
                            if (pixelColor == Color.BLACK) {
                                // Byte j of column i sits at 7 + i*tempH + j, and row j*8+k sets
                                // bit 128>>k; columns are filled in order, so the padding columns
                                // past canvasW stay zero.
                                tmp[7 + j + i * tempH] += (byte) (128 >> k);
                            }
                        }
                    }

                }
            }

            OutPutSerialPort(tmp);

        } catch (Exception e) {
            return false;
        }

        return true;
    }


    /**
     * FS p with the stored image number and the mode, each truncated to one byte; the numbers
     * refer to images defined through PRN_DefineNVBmp.
     */
    public boolean PRN_PrintNVBitmap(int num, int mode) {
        byte tmp[];

        tmp = new byte[4];

        tmp[0] = 0x1c;
        tmp[1] = 0x70;
        tmp[2] = (byte) num;
        tmp[3] = (byte) mode;

        return OutPutSerialPort(tmp);
    }


    public boolean PRN_SetDefaultSpace() {
        byte data[] = {0x1B, 0x32};

        return OutPutSerialPort(data);
    }


    /**
     * ESC 3 with n; the bitmap print methods send this same command with 0 and leave it set.
     */
    public boolean PRN_SetLineSpace(int n) {
        byte m = (byte) (Integer.parseInt(Integer.toHexString(n), 16));
        byte tmp[] = new byte[3];

        tmp[0] = 0x1B;
        tmp[1] = 0x33;
        tmp[2] = m;

        return OutPutSerialPort(tmp);
    }


    public boolean PRN_EnableBoldFont(int n) {
        byte m = (byte) (Integer.parseInt(Integer.toHexString(n), 16));
        byte tmp[] = new byte[3];

        tmp[0] = 0x1B;
        tmp[1] = 0x45;
        tmp[2] = m;

        return OutPutSerialPort(tmp);
    }


    public boolean PRN_EnableOverlap(int n) {
        byte m = (byte) (Integer.parseInt(Integer.toHexString(n), 16));
        byte tmp[] = new byte[3];

        tmp[0] = 0x1B;
        tmp[1] = 0x47;
        tmp[2] = m;

        return OutPutSerialPort(tmp);
    }


    public boolean PRN_SelectUnicode(int n) {
        byte m = (byte) (Integer.parseInt(Integer.toHexString(n), 16));
        byte tmp[] = new byte[3];

        tmp[0] = 0x1B;
        tmp[1] = 0x52;
        tmp[2] = m;

        return OutPutSerialPort(tmp);
    }


    /**
     * The fourth byte keeps its array default of 0, the counterpart of the 0x01 that
     * PRN_DisableFeedKey sends in the same position.
     */
    public boolean PRN_EnableFeedKey() {
        byte tmp[] = new byte[4];

        tmp[0] = 0x1B;
        tmp[1] = 0x63;
        tmp[2] = 0x35;

        return OutPutSerialPort(tmp);
    }


    public boolean PRN_DisableFeedKey() {
        byte tmp[] = {0x1B, 0x63, 0x35, 0x01};

        return OutPutSerialPort(tmp);
    }


    /**
     * GS H with the value after the same hex round trip and truncation as PRN_PrintAndFeedDot.
     */
    public boolean PRN_SetBarCodeHRI(int bHRI) {
        byte
                data = (byte) (Integer.parseInt(Integer.toHexString(bHRI), 16));
        byte tmp[] = new byte[3];

        tmp[0] = 0x1D;
        tmp[1] = 0x48;
        tmp[2] = data;

        return OutPutSerialPort(tmp);
    }


    public boolean PRN_SetBarCodeAera(byte nl, byte nH) {
        return false;
    }


    public boolean PRN_SetBarCodeHeight(int n) {
        byte m = (byte) (Integer.parseInt(Integer.toHexString(n), 16));
        byte tmp[] = new byte[3];

        tmp[0] = 0x1D;
        tmp[1] = 0x68;
        tmp[2] = m;

        return OutPutSerialPort(tmp);
    }


    public boolean PRN_SetBarCodeWidth(int n) {
        byte m = (byte) (Integer.parseInt(Integer.toHexString(n), 16));
        byte tmp[] = new byte[3];

        tmp[0] = 0x1D;
        tmp[1] = 0x77;
        tmp[2] = m;

        return OutPutSerialPort(tmp);
    }


    /**
     * Sends a GS k barcode in one of two layouts chosen by m. Values 0-6 put the data after m and
     * close it with a 0 byte; values 65-73 put a length byte before the data. Any other m, or a
     * data length outside the range allowed for that m, returns false without writing. data is
     * encoded with the platform default charset, so lengths are counted in bytes.
     */
    public boolean PRN_PrintBarCode(int m, String data) {

        boolean ret = false;

        byte tmp[];

        byte[] tmp2 = data.getBytes();

        int datalenth = tmp2.length;


        if (m >= 0 && m <= 6) {
            tmp = new byte[4 + tmp2.length];

            tmp[0] = 0x1D;
            tmp[1] = 0x6B;
            tmp[2] = (byte) (Integer.parseInt(Integer.toHexString(m), 16));

            for (int i = 0; i < tmp2.length; i++) {
                tmp[i + 3] = tmp2[i];
            }

            tmp[tmp2.length + 3] = 0x0;

        } else if (m >= 65 && m <= 73) {
            tmp = new byte[4 + tmp2.length];

            tmp[0] = 0x1D;
            tmp[1] = 0x6B;
            tmp[2] = (byte) (Integer.parseInt(Integer.toHexString(m), 16));
            // The length byte is the byte count truncated to eight bits; the switch below keeps
            // every mode in this range at 255 bytes or fewer, so the cast does not wrap.
            tmp[3] = (byte) tmp2.length;

            for (int i = 0; i < tmp2.length; i++) {
                tmp[i + 4] = tmp2[i];
            }
        } else {
            return ret;
        }

        // The length checks run after the array is built but before anything is sent. For example,
        // m = 2 or 67 needs 12 or 13 bytes, m = 5 needs a non-empty even length, and m = 70 needs
        // an even length from 2 to 254.
        switch (m) {
            case 0:
            case 1:
            case 65:
            case 66:
                if (!(datalenth >= 11 && datalenth <= 12)) {
                    return ret;
                }
                break;
            case 2:
            case 67:
            case 7:
            case 74:
                if (!(datalenth >= 12 && datalenth <= 13)) {
                    return ret;
                }
                break;
            case 3:
            case 68:
            case 8:
            case 75:
                if (!(datalenth >= 7 && datalenth <= 8)) {
                    return ret;
                }
                break;
            case 4:
            case 6:
                if (!(datalenth >= 1)) {
                    return ret;
                }
                break;
            case 5:
                if (!(datalenth >= 1) || !((datalenth % 2) == 0)) {
                    return ret;
                }
                break;
            case 69:
            case 71:
            case 72:
            case 73:
                if (!(datalenth >= 1 && datalenth <= 255)) {
                    return ret;
                }
                break;
            case 70:
                if (!(datalenth >= 1 && datalenth <= 255) || !((datalenth % 2) == 0)) {
                    return ret;
                }
                break;
            default:
                break;
        }

        if (OutPutSerialPort(tmp)) {
            ret = true;
        }

        return ret;
    }


    /**
     * Sends two commands in one write, ESC ! with 0x10 and GS ! with 0x01;
     * PRN_DisableFontDoubleHeight writes 0 to both.
     */
    public boolean PRN_EnableFontDoubleHeight() {
        byte tmp[] = {0x1B, 0x21, 0x10, 0x1D, 0x21, 0x01};
        return OutPutSerialPort(tmp);
    }


    public boolean PRN_DisableFontDoubleHeight() {
        byte tmp[] = new byte[6];

        tmp[0] = 0x1B;
        tmp[1] = 0x21;
        tmp[2] = 0x0;
        tmp[3] = 0x1D;
        tmp[4] = 0x21;
        tmp[5] = 0x0;

        return OutPutSerialPort(tmp);
    }


    public boolean PRN_EnableFontDoubleWidth() {

        byte tmp[] = {0x1B, 0x21, 0x20};

        return OutPutSerialPort(tmp);
    }


    /**
     * Writes 0 to the same ESC ! mode byte that the enable methods and PRN_SelectPrintMode set, so
     * it clears every bit set through that command, not only double width.
     */
    public boolean PRN_DisableFontDoubleWidth() {
        byte tmp[] = new byte[3];

        tmp[0] = 0x1B;
        tmp[1] = 0x21;
        tmp[2] = 0x0;

        return OutPutSerialPort(tmp);
    }


    public boolean PRN_EnableDoubleWidthandHeight() {
        byte tmp[] = {0x1D, 0x21, 0x11};

        return OutPutSerialPort(tmp);
    }


    public boolean PRN_DisableDoubleWidthandHeight() {
        byte tmp[] = new byte[3];

        tmp[0] = 0x1D;
        tmp[1] = 0x21;
        tmp[2] = 0x0;

        return OutPutSerialPort(tmp);
    }


    public boolean PRN_EnableFontUnderline() {
        byte tmp[] = {0x1B, 0x21, (byte) 0x80};

        return OutPutSerialPort(tmp);
    }


    /**
     * Same ESC ! 0 write as PRN_DisableFontDoubleWidth, so it also clears double width and any
     * other ESC ! bits.
     */
    public boolean PRN_DisableFontUnderline() {
        byte tmp[] = new byte[3];

        tmp[0] = 0x1B;
        tmp[1] = 0x21;
        tmp[2] = 0x0;

        return OutPutSerialPort(tmp);
    }


    public boolean PRN_EnableChinese() {
        byte tmp[] = {0x1C, 0x26};

        return OutPutSerialPort(tmp);
    }


    public boolean PRN_DisableChinese() {
        byte tmp[] = {0x1C, 0x2E};

        return OutPutSerialPort(tmp);
    }


    public boolean PRN_SetChineseSpace(int n1, int n2) {
        byte m1 = (byte) (Integer.parseInt(Integer.toHexString(n1), 16));
        byte m2 = (byte) (Integer.parseInt(Integer.toHexString(n2), 16));
        byte tmp[] = new byte[4];

        tmp[0] = 0x1C;
        tmp[1] = 0x53;
        tmp[2] = m1;
        tmp[3] = m2;

        return OutPutSerialPort(tmp);
    }


    public boolean PRN_CutPaper() {
        byte tmp[] = {0x1B, 0x69};

        return OutPutSerialPort(tmp);
    }


    public boolean PRN_HalfCutPaper() {
        byte tmp[] = {0x1B, 0x6D};

        return OutPutSerialPort(tmp);
    }


    /**
     * Sends the query 0x10 0x04 0x02, waits 100 ms, then reads one byte and returns true only if
     * that byte is 0x12. If no byte arrives, dataRead[0] stays 0 and the result is false, so false
     * covers both a different status and no reply. The read with a null buffer and zero length
     * runs before the query is written.
     */
    public boolean PRN_GetPaperStatus() {
        byte dataRead[] = new byte[1];
        byte dataSend[] = {0x10, 0x04, 0x02};

        comio.read(null, 0, 0);

        try {
            comio.write(dataSend);

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            comio.read(dataRead, 0, 1, 100);

            if (dataRead[0] == 0x12) {
                return true;
            } else {
                return false;
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * ESC a with n truncated to a byte; the bitmap methods send the same bytes with their mode
     * argument.
     */
    public boolean PRN_Alignment(int n) {
        byte tmp[] = new byte[3];

        tmp[0] = 0x1B;
        tmp[1] = 0x61;
        tmp[2] = (byte) n;

        return OutPutSerialPort(tmp);
    }


    public boolean PRN_Print(String str, String charset) {
        return PRN_Print(str, charset, true);
    }

    /**
     * Encodes str in one of four ways chosen by charset and sends the result in a single write.
     * sendln adds a line end: LF in the three built-in branches, CR LF in the generic branch. A
     * null str or charset throws NullPointerException.
     */
    public boolean PRN_Print(String str, String charset, boolean sendln) {
        byte[] tmp2 = null;
        int page_code = 0x00;

        if (charset.equalsIgnoreCase("vietnam")) {
            int tmp2len = 0;

            // The worst case per character is a 3-byte ESC t page switch plus the character byte,
            // and one more byte holds the trailing LF, so a 10-character string gets 41 bytes.
            final int BUFF_LEN_SIZE = str.length() * 4 + 1;
            byte[] tmp = new byte[BUFF_LEN_SIZE];

            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);

                if (CharsetMap.vietnam_1.containsKey(String.valueOf(c))) {
                    // page_code starts at 0 on each call, so the first mapped character always
                    // emits ESC t, and later ones switch only when the page changes. Two vietnam_1
                    // characters followed by one vietnam_2 character produce 3+1+1+3+1 = 9 bytes.
                    // The page selected last stays in effect after the call, and unmapped
                    // characters are sent under whichever page is current.
                    if (page_code != 93) {
                        page_code = 93;
                        tmp[tmp2len++] = 0x1b;
                        tmp[tmp2len++] = 0x74;
                        tmp[tmp2len++] = (byte) page_code;
                    }


                    tmp[tmp2len++] = CharsetMap.vietnam_1.get(c+"");
                } else if (CharsetMap.vietnam_2.containsKey(String.valueOf(c))) {
                    if (page_code != 94) {
                        page_code = 94;
                        tmp[tmp2len++] = 0x1b;
                        tmp[tmp2len++] = 0x74;
                        tmp[tmp2len++] = (byte) page_code;
                    }

                    tmp[tmp2len++] = CharsetMap.vietnam_2.get(c+"");
                } else {
                    // Unmapped characters keep only the first byte of their default-charset
                    // encoding, so a character that encodes to several bytes is cut to its lead
                    // byte.
                    tmp[tmp2len++] = (c+"").getBytes()[0];
                }
            }

            if (sendln) {
                tmp[tmp2len++] = 0x0a;
            }

            tmp2 = new byte[tmp2len];

            System.arraycopy(tmp, 0, tmp2, 0, tmp2len);

        }else if (charset.equalsIgnoreCase("vietnam-2")) {

            int tmp2len = 0;

            byte[] tmp = new byte[str.length() * 4 + 1];

            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);

                if (CharsetMap.vietnam_1.containsKey(String.valueOf(c))) {
                    if (page_code != 0x1a) {
                        page_code = 0x1a;
                        tmp[tmp2len++] = 0x1b;
                        tmp[tmp2len++] = 0x74;
                        tmp[tmp2len++] = (byte) page_code;
                    }

                    tmp[tmp2len++] = CharsetMap.vietnam_1.get(c+"");
                } else if (CharsetMap.vietnam_2.containsKey(String.valueOf(c))) {
                    if (page_code != 0x1b) {
                        page_code = 0x1b;
                        tmp[tmp2len++] = 0x1b;
                        tmp[tmp2len++] = 0x74;
                        tmp[tmp2len++] = (byte) page_code;
                    }

                    tmp[tmp2len++] = CharsetMap.vietnam_2.get(c+"");
                } else {
                    tmp[tmp2len++] = (c+"").getBytes()[0];
                }
            }

            if (sendln) {
                tmp[tmp2len++] = 0x0a;
            }

            tmp2 = new byte[tmp2len];

            System.arraycopy(tmp, 0, tmp2, 0, tmp2len);


        }else if(charset.equalsIgnoreCase("")){
            if(sendln){
                tmp2 = new byte[str.length()+1];
                tmp2[str.length()] = 0x0a;
            }else{
                tmp2 = new byte[str.length()];
            }
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);

                if (CharsetMap.cp866Map.containsKey(String.valueOf(c))) {
                    tmp2[i]=CharsetMap.cp866Map.get(c+"");
                } else {
                    tmp2[i]=((c+"").getBytes()[0]);
                }
            }
        }
        else {
            // Any other name goes to String.getBytes, which throws UnsupportedEncodingException
            // for an unknown name; that is reported as false, and nothing is written.
            try {
                if (sendln) {
                    tmp2 = (str + "\r\n").getBytes(charset);
                } else {
                    tmp2 = str.getBytes(charset);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }
        }

        return OutPutSerialPort(tmp2);
    }

    /**
     * GS ! with the same multiplier in both nibbles, so n = 3 sends 0x33. Any n outside 1-8 leaves
     * the byte at 0 and sends GS ! 0.
     */
    public boolean PRN_FontMultiple(int n) {
        byte tmp[] = new byte[3];

        tmp[0] = 0x1D;
        tmp[1] = 0x21;

        switch (n) {
            case 1:
                tmp[2] = 0x11;
                break;
            case 2:
                tmp[2] = 0x22;
                break;
            case 3:
                tmp[2] = 0x33;
                break;
            case 4:
                tmp[2] = 0x44;
                break;
            case 5:
                tmp[2] = 0x55;
                break;
            case 6:
                tmp[2] = 0x66;
                break;
            case 7:
                tmp[2] = 0x77;
                break;
            case 8:
                tmp[2] = (byte) 0x88;
                break;
            default:
                break;
        }

        return OutPutSerialPort(tmp);
    }

    /**
     * ESC t with the page truncated to a byte, the same command that PRN_Print's vietnam branches
     * insert inline.
     */
    public boolean PRN_SetCodePage(int page) {
        byte tmp[] = new byte[3];

        tmp[0] = 0x1b;
        tmp[1] = 0x74;
        tmp[2] = (byte) page;
        return OutPutSerialPort(tmp);
    }


    /**
     * ESC N with two raw bytes, followed by CR LF in the same write.
     */
    public boolean PRN_SetPageWidth(int nL, int nH) {
        byte tmp[] = new byte[6];

        tmp[0] = 0x1B;
        tmp[1] = 0x4E;
        tmp[2] = (byte) nL;
        tmp[3] = (byte) nH;
        tmp[4] = 0x0D;
        tmp[5] = 0x0A;

        return OutPutSerialPort(tmp);
    }

    /**
     * Writes six pieces in a fixed order: size, model, error level, the store header, the raw data
     * bytes and then the print command, stopping with false at the first failed write. Each piece
     * except the data is a GS ( k command whose fourth and fifth bytes give the length of what
     * follows them.
     */
    public boolean PRN_PrintQRCode(String data, int moduleSize) {
        boolean ret = true;
        byte[] modelCmd = new byte[9];

        modelCmd[0] = 0x1D;
        modelCmd[1] = 0x28;
        modelCmd[2] = 0x6B;
        modelCmd[3] = 0x04;
        modelCmd[4] = 0x00;
        modelCmd[5] = 0x31;
        modelCmd[6] = 0x41;
        modelCmd[7] = 0x31;
        modelCmd[8] = 0x00;

        byte[] sizeCmd = new byte[8];

        sizeCmd[0] = 0x1D;
        sizeCmd[1] = 0x28;
        sizeCmd[2] = 0x6B;
        sizeCmd[3] = 0x03;
        sizeCmd[4] = 0x00;
        sizeCmd[5] = 0x31;
        sizeCmd[6] = 0x43;
        sizeCmd[7] = 0x03;

        byte[] levelCmd = new byte[8];

        levelCmd[0] = 0x1D;
        levelCmd[1] = 0x28;
        levelCmd[2] = 0x6B;
        levelCmd[3] = 0x03;
        levelCmd[4] = 0x00;
        levelCmd[5] = 0x31;
        levelCmd[6] = 0x45;
        levelCmd[7] = 0x33;

        byte[] printCmd = new byte[8];

        printCmd[0] = 0x1D;
        printCmd[1] = 0x28;
        printCmd[2] = 0x6B;
        printCmd[3] = 0x03;
        printCmd[4] = 0x00;
        printCmd[5] = 0x31;
        printCmd[6] = 0x51;
        printCmd[7] = 0x30;

        byte[] storeCmd = new byte[8];

        storeCmd[0] = 0x1D;
        storeCmd[1] = 0x28;
        storeCmd[2] = 0x6B;
        storeCmd[3] = 0x00;
        storeCmd[4] = 0x00;
        storeCmd[5] = 0x31;
        storeCmd[6] = 0x50;
        storeCmd[7] = 0x30;

        byte[] dataBytes = data.getBytes();

        // The stored length counts the three bytes after pL and pH (0x31, 0x50, 0x30) plus the
        // data: 20 data bytes give pL = 23, pH = 0, and 300 bytes give 303 = 47 + 1*256.
        storeCmd[3] = (byte) ((dataBytes.length + 3) % 256);
        storeCmd[4] = (byte) ((dataBytes.length + 3) / 256);

        // The module size replaces the default 0x03 and is truncated to one byte.
        sizeCmd[7] = (byte) moduleSize;

        ret = OutPutSerialPort(sizeCmd);
        if (ret) {
            ret = OutPutSerialPort(modelCmd);
            if (ret) {
                ret = OutPutSerialPort(levelCmd);
                if (ret) {
                    ret = OutPutSerialPort(storeCmd);
                    if (ret) {
                        ret = OutPutSerialPort(dataBytes);
                        if (ret) {
                            ret = OutPutSerialPort(printCmd);
                            if (ret) {
                                return true;
                            }
                            return false;
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * ESC $ with two raw bytes, low byte first, each cast to its low eight bits.
     */
    public boolean PRN_SetAbsPrnPos(int nl, int nH) {
        byte tmp[] = new byte[4];

        tmp[0] = 0x1B;
        tmp[1] = 0x24;
        tmp[2] = (byte) nl;
        tmp[3] = (byte) nH;

        return OutPutSerialPort(tmp);
    }

    /**
     * Stores a serial string of at most 14 characters as FS r, the string's default-charset bytes,
     * then a two-byte tail whose first byte stays 0 and whose second is CR. Longer strings return
     * false with nothing sent; the limit counts characters, not encoded bytes.
     */
    public boolean PRN_SetSN(String SN) {
        boolean ret = false;

        if (SN.length() <= 14) {
            byte tmp1[] = {0x1C, 0x72};

            byte tmp2[] = new byte[2];

            tmp2[1] = 0x0D;

            ret = false;

            if (OutPutSerialPort(tmp1)) {
                if (OutPutSerialPort(SN.getBytes())) {
                    if (OutPutSerialPort(tmp2)) {
                        ret = true;
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Sends FS s CR and polls for up to 14 reply bytes: up to 31 reads, with a 100 ms sleep after
     * each empty one. The String is built from all 14 buffer bytes with the default charset, so a
     * short or missing reply leaves zero bytes in it. null is returned only when the write, a read
     * or the sleep throws.
     */
    public String PRN_GetSN() {
        String SN = null;
        byte dataSend[] = {0x1C, 0x73, 0x0D};

        try {
            comio.write(dataSend);

            byte dataRead[] = new byte[14];
            int count = 0;
            while (comio.read(dataRead, 0, 14, 100) < 1) {
                if (count >= 30)
                    break;
                count++;
                Thread.sleep(100);
            }

            SN = new String(dataRead);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return SN;
    }

    /**
     * A single form-feed byte, 0x0C.
     */
    public boolean PRN_Feedinit(){
        byte data2[] = new byte[1];

        data2[0] = 0x0C;

        return OutPutSerialPort(data2);
    }

    /**
     * Thresholds a bitmap to pure black and white. Each pixel's grey level is 0.3 R + 0.59 G +
     * 0.11 B, truncated; levels below num become black and the rest white. The input is left
     * unchanged and a new RGB_565 bitmap is returned. Alpha is masked out, so transparent pixels
     * are judged by their colour channels alone.
     */
    public static Bitmap convertToBlackWhite(Bitmap bmp,int num)
    {
        int width = bmp.getWidth(); // 获取位图的宽
        int height = bmp.getHeight(); // 获取位图的高
        int[] pixels = new int[width * height]; // 通过位图的大小创建像素点数组

        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < height; i++)
        {
            for (int j = 0; j < width; j++)
            {
                int grey = pixels[width * i + j];

                int red = ((grey & 0x00FF0000 ) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);

                // Example: (200, 100, 50) gives 60 + 59 + 5.5 = 124.5, truncated to 124, which
                // turns black for num = 128 and white for num = 100. A num of 0 or less makes
                // every pixel white, and a num above 255 makes every pixel black.
                grey = (int)((float) red * 0.3 + (float)green * 0.59 + (float)blue * 0.11);

                if(grey < num){
                    // Writing alpha-free values is enough because RGB_565 stores no alpha; pixels
                    // read back from the result are opaque, so the black ones equal Color.BLACK,
                    // the exact value the bitmap print methods test for.
                    pixels[width * i + j] =  0x000000;
                }else
                {
                    pixels[width * i + j] =  0xffffff;
                }
            }
        }

        Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        newBmp.setPixels(pixels,0,width,0,0,width,height);

        return newBmp;
    }

}
