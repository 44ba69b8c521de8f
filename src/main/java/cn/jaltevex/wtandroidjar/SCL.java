/*
 * Talks to a weighing scale over a serial port through ComIO. Each command method builds an ASCII
 * text line ending in CR LF and sends it with OutPutSerialPort, and read_standard decodes one
 * reply line that ReadData collects byte by byte. Sending a command does not wait for its reply;
 * replies are fetched separately by calling read_standard. SCL_close ends reading on the ComIO
 * that all methods share.
 */
package cn.jaltevex.wtandroidjar;

import android.util.Log;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SCL {
	private ComIO comio;

	/**
	 * Without an explicit baud rate, this constructor uses 9600.
	 */
	public SCL(String dev) {
		comio = new ComIO(dev);
		comio.setSerialBaudrate(9600);
		comio.read(null, 0, 0);

	}

	public SCL(String dev, ComIO.Baudrate baudrate) {
		comio = new ComIO(dev);
		comio.setSerialBaudrate(baudrate);

	}
	//发送通用命令
	private boolean OutPutSerialPort(String SendString) {
		// Returns true only when the write did not throw; no public caller looks at the result.
		boolean Bresult = false;
		byte[] patternData;
		try {
			// Unmappable characters become '?' under String.getBytes. An unsupported charset name
			// would raise UnsupportedEncodingException, which is an IOException and so lands in
			// the same catch.
			patternData = SendString.getBytes("ASCII");
			comio.write(patternData);
			Bresult = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Bresult;
	}
	//暂停
	public void PAUSE(){
		String pattern="PAUSE\r\n";
		OutPutSerialPort(pattern);	
	}
	//恢复
	public void RESUME(){
		String pattern="RESUME\r\n";
		OutPutSerialPort(pattern);	
	}
	public String ASCII2HexString(byte[] src, int nlength) {
		// Copies each byte as a char rather than formatting it as hex. nlength must be at least
		// src.length, or the loop indexes past order.
		char[] order = new char[nlength];
		for (int i = 0; i < src.length; i++) {
			order[i] = (char) src[i];
		}
		return new String(order);
	}
	//数据接收，超时未收到完整一行时返回以'E'开头的错误数据
	public byte[] ReadData() {
		byte[] in_buffer = new byte[22];
		byte[] in_bufferByte = new byte[2];
		int inread = 0;
		// Reads one byte per call, passing 100 as the fourth argument. The loop ends as soon as
		// read returns 0.
		while (comio.read(in_bufferByte, 0, 1, 100) != 0) {
			in_buffer[inread] = in_bufferByte[0];
			inread++;
			// A line ends at LF, which is kept in the buffer, or after 22 bytes. Unfilled
			// positions stay 0.
			if (inread >= 22 || in_bufferByte[0] == 0x0a)
				return in_buffer;
		}
		// On timeout the caller gets 'E' followed by 21 zero bytes, which read_standard reports as
		// flag 2.
		in_buffer[0] = 0x45;
		for (int i = 1; i < 22; i++) {
			in_buffer[i] = 0;
		}
		return in_buffer;
	}
	//读取重量
	/**
	 * @param result
	 *            :接收到的反馈值 返回值: 0:重量数据 1:以'R'开头的应答 2:错误或其他数据
	 */
	public int read_standard(byte[] result) {

		int read_flag = 0; //返回给反馈值
		byte[] whrsdata=this.ReadData();//接收到的返回值
		Log.i("13",this.ASCII2HexString(whrsdata, 22));
       // A 'W' line fills result as: [0] state from byte 4, [1..6] net weight from bytes 5..10,
       // [7] the fixed byte 0x50, [8..13] tare from bytes 12..17. result therefore needs at least
       // 14 bytes.
       if(whrsdata[0]=='W'){
    	   byte State;//状态
    	   byte[] Net_WEIGHT=new byte[7];//净重
    	   byte dice=0x50;//指点
    	   byte[] TARE_WEIGHT=new byte[7];//皮重
    	   
    	   System.arraycopy(whrsdata, 5, Net_WEIGHT, 0, 6);
    	   System.arraycopy(whrsdata, 12, TARE_WEIGHT, 0, 6);
    	   read_flag=0;
    	   
    		   State=whrsdata[4];
    		   result[0]=State;
    		   for(int i=0;i<6;i++)
    			   result[i+1]=Net_WEIGHT[i];
    		   result[7]=dice;
    		   for(int i=0;i<6;i++)
    			   result[i+8]=TARE_WEIGHT[i];
       }
		else if (whrsdata[0] == 'R') {
			// 'R' and 'E' lines are passed on raw as their first 12 bytes. Any other first byte
			// leaves result untouched.
			System.arraycopy(whrsdata, 0, result, 0, 12);
			read_flag = 1;
		} else if (whrsdata[0] == 'E') {			
			System.arraycopy(whrsdata, 0, result, 0, 12);
			read_flag = 2;
		} else {
			read_flag = 2;
		}
		return read_flag;
	}
	/*
	 * 清零
	 */
	public void send_zero() {
		String pattern = "ZERO\r\n";
		OutPutSerialPort(pattern);
	}

	/*
	 * 零点标定
	 */
	public void calibration_zero() {
		String pattern = "CALZ\r\n";
		OutPutSerialPort(pattern);
	}

	/*
	 * 量程标定
	 */
	public void calibration_range(double benchmark) {
		// Always three decimals and a dot, whatever the default locale, e.g. 2.5 → "2.500".
		DecimalFormat df = new DecimalFormat("######0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
		// For example, benchmark 12.5 gives "CALL 12.500\r\n".
		String ben = df.format(benchmark);
		String pattern = "CALL " + ben + "\r\n";
		OutPutSerialPort(pattern);
	}
	/*
	 * 设置重力加速度
	 */
	public void calibration_gravity(double gravity){
		// Uses Double.toString, so 9.8 is sent as "GSET 9.8" with no fixed decimal count.
		String grav=gravity+"";
		String grav_pattern="GSET "+grav+"\r\n";
		 OutPutSerialPort(grav_pattern);
	}

	/*
	 * 去皮
	 */
	public void send_tare() {
		String pattern = "TARE\r\n";
		OutPutSerialPort(pattern);
	}

	/*
	 * 预置去皮量
	 */
	public void send_ytare(double ytare) {
		DecimalFormat df = new DecimalFormat("######0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
		String b = df.format(ytare);
		String yt = "YTARE " + b + "\r\n";
		OutPutSerialPort(yt);
	}
	
	/*
	 * 修改附加参数
	 */
	public void send_other(int stable,int motion,int stdelay,int dac_selct){
		// Values are joined with no separators: 1, 2, 3, 4 gives "PSET1234\r\n".
		String pattern="PSET"+stable+""+motion+""+stdelay+""+dac_selct+"\r\n";
		OutPutSerialPort(pattern);
	}
	/*
	 * 设置所有需要的参数
	 * 1.拨码开关状态 2.衰减率档次 3.秤最大称量 4.最小读数位置 5.实测实际分度值 6.分度线选择
	 */
	public void send_parameter(int sw_state,int perc_decay,int max_scl_quan,int min_read_loc,int grad_val,int line_select){
		// Fields are separated by single spaces, with one more space before CR LF.
		String pattern="SETALL "+sw_state+" "+
		perc_decay+" "+max_scl_quan+" "+min_read_loc+" "+grad_val+" "+line_select+" \r\n";
		OutPutSerialPort(pattern);
	}

	/*
	 * 校准值
	 */
	public void calibration() {
		String pattern = "KSGET\r\n";
		OutPutSerialPort(pattern);
	}
	
	/*
	 * 版本号
	 */
	public void get_version(){
		String pattern="version\r\n";
		OutPutSerialPort(pattern);
	}
	public void SCL_close() {
		comio.readFinish();
	}
}
