/*
 * Test screen for a device's peripherals: each button click lands in btnClick, which drives a
 * serial receipt printer on /dev/ttySAC1 at 38400 baud, a USB printer, or an RF card reader. Card
 * reading is a Runnable posted to the UI Handler that reposts itself every second. button3 starts
 * and stops it through the reading flag, and onDestroy cancels it. The long sample receipt is
 * printed by InternalPrinterTask on a background thread. Its right-aligned columns come from
 * calculateSpace padding each line to 48 characters.
 */
package cn.jaltevex.wtandroidjar;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends Activity {
	/**
	 * A single UsbPrinter instance is shared by every USB button case, so its state, such as
	 * Chinese mode enabled by button4, carries over to later clicks.
	 */
	UsbPrinter usbPrinter = new UsbPrinter(0x10fc, 0x15d0);
	RFReader rfReader = new RFReader();
	private Handler handler = new Handler();
	/**
	 * Runs on the UI thread, so it may touch views directly. It polls the reader once and then
	 * reschedules itself, which keeps polling until removeCallbacks is called.
	 */
	private Runnable runnable = new Runnable() {

		public void run() {
			EditText edt1 = (EditText) findViewById(R.id.editText1);
			
			// The code treats -1 as "no card found"; any other value is shown or logged as the
			// card number.
			long cardnumber = rfReader.AntiCollision();
			if (cardnumber == -1) {
				// times is incremented in every branch, so the prefix counts polls rather than
				// successful reads.
				edt1.setText("" + times++ + "寻卡失败");
			} else {
				// User info is read only after a card was found; a null result falls back to
				// showing the raw card number.
				RFReader.CardUserInfo cardinfo = rfReader.readCardUserInfo();
				if (cardinfo != null) {
					edt1.setText(""+times++ + cardinfo.userName);
				} else {
					edt1.setText(""+times++ + cardnumber);
				}
				Log.i("cardnumber", "" + cardnumber);
			}
			// Repeat every second
			handler.postDelayed(this, 1000);
		}
	};
	/**
	 * Tracks whether the runnable is currently scheduled; it is flipped after every button3 click.
	 */
	boolean reading = false;

	int times = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

	}

	@Override
	protected void onDestroy() {
		// Cancelling pending posts keeps the runnable from firing after the activity is gone and
		// reaching for its views.
		handler.removeCallbacks(runnable); // stop timer
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added, so the menu has no entries.
		return true;
	}

	public void btnClick(View v) {
		boolean status;

		// Each case is selected by the clicked view's id; ids without a case fall to default and
		// do nothing.
		switch (v.getId()) {
		case R.id.button1:
			// Serial printing runs off the UI thread here, while the other printer cases below run
			// on it.
			new InternalPrinterTask().execute();
			break;
		case R.id.button2:

			Printer printer = new Printer("/dev/ttySAC1",
					ComIO.Baudrate.BAUD_38400);
			status = printer.PRN_GetPaperStatus();
			Log.i("printerstatue", "" + status);
			break;

		case R.id.button3:
			Button button3 = (Button) findViewById(R.id.button3);

			// The first poll happens one second after starting, not immediately.
			if (!reading) {
				handler.postDelayed(runnable, 1000); // start timer
				button3.setText("停止读卡");
			} else {
				handler.removeCallbacks(runnable); // stop timer
				button3.setText("开始读卡");
			}

			reading = !reading;
			break;
		case R.id.button4:
			usbPrinter.PRN_EnableChinese();
			usbPrinter.PRN_Print("test1234", "gb2312");
			boolean status4 = usbPrinter.PRN_GetPaperStatus();
			Log.i("status", "" + status4);
			break;
		case R.id.button5:
			usbPrinter.PRN_Print("测试test1234", "gb2312");
			break;
		case R.id.Button03:
			usbPrinter.PRN_Print("123abc测试", "gb2312");

			break;
		case R.id.Button01:
			Printer printer2 = new Printer("/dev/ttySAC1",
					ComIO.Baudrate.BAUD_38400);
			printer2.PRN_PrintDotBitmap1("/sdcard/lion.bmp", 0, 0);

			break;
		case R.id.Button02:
			TextView edt1 = (TextView) findViewById(R.id.editText1);
			String tprinttext;
			tprinttext = edt1.getText().toString();
			Printer printer1 = new Printer("/dev/ttySAC1",
					ComIO.Baudrate.BAUD_38400);
			// Chinese mode is switched off before the lines printed with the "vietnam" encoding.
			printer1.PRN_DisableChinese();
			printer1.PRN_Print("Chào các bạn Jaltevex !", "vietnam");
			printer1.PRN_Print("điều đó có nghĩa rằng tất cả tiếng việt không thể được", "vietnam");
			printer1.PRN_Print("a ă â d e ê i o ô ó u ư y h p w", "vietnam");
			printer1.PRN_Print("á ắ ấ đ é ế í ó ố ớ ú ứ ý j q x", "vietnam");
			printer1.PRN_Print("à ằ ầ b è ề ì ò ồ ờ ù ừ ỳ k r z", "vietnam");
			printer1.PRN_Print("ả ẳ ẩ c ẻ ể ỉ ỏ ổ ở ủ ử ỷ l s  ", "vietnam");
			printer1.PRN_Print("ấ ẵ ẫ f ẽ ễ ĩ õ ỗ ỡ ũ ữ ỹ m t _", "vietnam");
			printer1.PRN_Print("ạ ặ ậ g ẹ ệ ị ọ ộ ợ ụ ự ỵ n v \\", "vietnam");
			printer1.PRN_Print("A Ă Â D E Ê I O Ô Ơ U  Ư Y H P W", "vietnam");
			printer1.PRN_Print("Á Ắ Ấ Đ É Ế Í Ó Ố Ớ Ú Ứ Ý J Q X", "vietnam");
			printer1.PRN_Print("À Ằ Ẩ B È Ề Ì Ò Ồ Ờ Ù Ừ Ỳ K R Z", "vietnam");
			printer1.PRN_Print("Ả Ẳ Ẩ C Ẻ Ể Ỉ Ỏ Ổ Ở Ủ Ử Ỷ L S ", "vietnam");
			printer1.PRN_Print("Ã Ẵ Ẫ F Ẽ Ễ Ĩ Õ Ỗ Ỡ Ũ Ữ Ỹ M T ^", "vietnam");
			printer1.PRN_Print("Ạ Ặ Ậ G Ẹ Ệ Ị Ọ Ộ Ợ Ụ Ự Ỵ N V ~", "vietnam");
			printer1.PRN_Print("! \" # $ % & \' ( ) * + , - . / @", "vietnam");
			printer1.PRN_Print("0 1 2 3 4 5 6 7 8 9 : ; < = > ?", "vietnam");
			printer1.PRN_Print("│┤ ┐ └ ┴ ┬ ├ ─ ┼ ┘┌⌐ ¬ { | }", "vietnam");
			printer1.PRN_Print("[ ± ≥ ≤ ] ∙ ° ≈ ÷ Φ Σ ½ ¾ ₫ © ® ", "vietnam");
			printer1.PRN_PrintAndFeedLine(3);
			break;
		default:
			break;
		}

	}

	/**
	 * Print Receipt
	 *
	 */
	private class InternalPrinterTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Every printer call sits inside one try, so the first exception stops the receipt
		 * wherever it has reached and is only logged; the task always returns null.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			String filePath;
			String fileName;

			ComIO.Baudrate mPrinterBaudrate;
			Printer mPrinter;

			try {

				filePath = Environment.getExternalStorageDirectory()
						.toString() + "/";
				fileName = "facebook.bmp";

				mPrinterBaudrate = ComIO.Baudrate.valueOf("BAUD_38400");

				mPrinter = new Printer("/dev/ttySAC1",
						mPrinterBaudrate);

				// Init Printer
				mPrinter.PRN_Init();

				// Nothing beyond initialisation is printed unless PRN_GetPaperStatus returns true.
				if (mPrinter.PRN_GetPaperStatus()) {

					mPrinter.PRN_DisableChinese();
					// Line width in characters that calculateSpace pads every two-column line up
					// to.
					int totalLength = 48;

					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy",
							Locale.getDefault());
					String date = sdf.format(new Date());
				

					// Uses a 12-hour clock with an AM/PM marker from the default locale, so the
					// length of time can vary and the padding for it follows.
					SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a",
							Locale.getDefault());
					String time = sdf1.format(new Date());

					mPrinter.PRN_Alignment(0);
					mPrinter.PRN_EnableBoldFont(0);

					mPrinter.PRN_PrintAndFeedLine(0);
					mPrinter.PRN_PrintDotBitmap1(filePath + fileName, 1, 0);
					mPrinter.PRN_Alignment(1);
					mPrinter.PRN_PrintAndFeedLine(2);
					mPrinter.PRN_Alignment(1);
					String printText;
					// Receipt Header
					String receiptHeader = "Sample Store Ltd";
					String receiptHeader1 = "DemoTill";

					printText = receiptHeader;
					mPrinter.PRN_Print(printText, "UTF-8", false);
					mPrinter.PRN_PrintAndFeedLine(1);

					printText = receiptHeader1;
					mPrinter.PRN_Print(printText, "UTF-8", false);
					mPrinter.PRN_PrintAndFeedLine(1);

					printText = "CA";
					mPrinter.PRN_Print(printText, "UTF-8", false);
					mPrinter.PRN_PrintAndFeedLine(1);

					printText = "Street No #13";
					mPrinter.PRN_Print(printText, "UTF-8", false);
					mPrinter.PRN_PrintAndFeedLine(1);

					printText = "1(234)786-567";
					printText = printText.toUpperCase(Locale.getDefault());
					mPrinter.PRN_Print(printText, "UTF-8", false);
					mPrinter.PRN_PrintAndFeedLine(2);

					// Print Duplicate receipt

					printText = "*** DUPLICATE RECEIPT ***";
					mPrinter.PRN_Print(printText, "UTF-8", false);
					mPrinter.PRN_PrintAndFeedLine(1);

					mPrinter.PRN_Alignment(0);

					// Host Details
					mPrinter.PRN_PrintAndFeedLine(1);
					printText = "Host: ";

					// Padding takes the lengths of label, name and date together; the date is
					// always 10 characters ("MM/dd/yyyy"). For example, 6 + 12 + 10 = 28 gives 20
					// spaces, so the date ends at column 48.
					String space = calculateSpace(printText + "Dana K Smith"
							+ date, totalLength);
					printText += "Dana K Smith" + space
							+ date;
					mPrinter.PRN_Print(printText, "UTF-8", false);
					mPrinter.PRN_PrintAndFeedLine(0);
					// Receipt details

					printText = "Receipt#0001";

					mPrinter.PRN_EnableBoldFont(3);
					mPrinter.PRN_Print(printText, "UTF-8", false);
					mPrinter.PRN_EnableBoldFont(0);
					// The bold label is counted in the padding even though it was already sent.
					// For example, "Receipt#0001" (12) plus "09:05 PM" (8) leaves 28 spaces before
					// the time.
					space = calculateSpace(printText + time, totalLength);
					printText = space + time;
					mPrinter.PRN_Print(printText, "UTF-8", false);

					mPrinter.PRN_PrintAndFeedLine(2);

					// Get product details
					for (int i = 0; i < 20; i++) {
						String qty = "1";
						String itemPrice = "$10.00";
						String totalPrice = "$50.00";
						String productName = "Product " + i;
						String itemName = qty + " " + productName;
						// The padding goes between the unit price and the total. For i = 0, "1
						// Product 0" (11) + 6 + 6 = 23 gives 25 spaces; from i = 10 the name is
						// one character longer, so the padding is one space shorter.
						String space1 = calculateSpace(itemName
								+ itemPrice + totalPrice, totalLength);
						itemName = itemName + itemPrice
								+ space1 + totalPrice;
						mPrinter.PRN_Print(itemName, "UTF-8", false);
						mPrinter.PRN_PrintAndFeedLine(0);
						String space2 = "   ";
						itemName = space2 + "Modifier 1";
						mPrinter.PRN_Print(itemName, "UTF-8", false);
						mPrinter.PRN_PrintAndFeedLine(0);
					}
					String space2 = "   ";
					printText = space2 + "Ticket sample notes";
					mPrinter.PRN_Print(printText, "UTF-8", false);
					mPrinter.PRN_PrintAndFeedLine(0);
					mPrinter.PRN_PrintAndFeedLine(1);

					// Sub Total

					printText = "Subtotal";
					String subTotal = "$50.00";
					// "Subtotal" (8) plus "$50.00" (6) is 14, so 34 spaces push the amount to
					// column 48.
					space = calculateSpace(printText + subTotal, totalLength);
					printText = printText + space + subTotal;

					mPrinter.PRN_Print(printText, "UTF-8", false);
					mPrinter.PRN_PrintAndFeedLine(0);

					mPrinter.PRN_Alignment(1);

					printText = "Follow us on twitter";
					mPrinter.PRN_Print(printText, "UTF-8", false);
					mPrinter.PRN_PrintAndFeedLine(1);
					printText = "Call us at 555010100";
					mPrinter.PRN_Print(printText, "UTF-8", false);
					mPrinter.PRN_PrintAndFeedLine(1);

					mPrinter.PRN_PrintDotBitmap1(
							"/mnt/sdcard/facebook.bmp", 1, 0);
					mPrinter.PRN_Alignment(1);
					mPrinter.PRN_PrintAndFeedLine(1);
					mPrinter.PRN_PrintDotBitmap1(
							"/mnt/sdcard/facebook.bmp", 1, 0);
					mPrinter.PRN_Alignment(1);
					mPrinter.PRN_PrintAndFeedLine(1);
					mPrinter.PRN_PrintDotBitmap1(
							"/mnt/sdcard/facebook.bmp", 1, 0);
					mPrinter.PRN_Alignment(1);
					mPrinter.PRN_PrintAndFeedLine(1);
					mPrinter.PRN_PrintDotBitmap1(
							"/mnt/sdcard/facebook.bmp", 1, 0);
					mPrinter.PRN_Alignment(1);

					mPrinter.PRN_PrintAndFeedLine(1);
					printText = "Thank You";
					mPrinter.PRN_Print(printText, "UTF-8", false);
					mPrinter.PRN_PrintAndFeedLine(1);
					printText = "12345678";
					mPrinter.PRN_Print(printText, "UTF-8", false);
					mPrinter.PRN_PrintAndFeedLine(1);

					mPrinter.PRN_Alignment(0);
					// Feeds five lines, then half-cuts the paper.
					mPrinter.PRN_PrintAndFeedLine(5);
					mPrinter.PRN_HalfCutPaper();

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		
			return null;
		}
	}

	/**
	 * Builds totalLength minus ticketItem.length() spaces, one per loop pass. When the text is
	 * already 48 characters or longer, the loop never runs and the result is empty, so overlong
	 * lines are not trimmed.
	 */
	private String calculateSpace(String ticketItem, int totalLength) {
		int charLength = ticketItem.length();
		String space = "";
		for (int iLen = 0; iLen < (totalLength - charLength); iLen++) {
			space = space + " ";
		}
		return space;
	}
}
