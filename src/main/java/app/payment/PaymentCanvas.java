package app.payment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class PaymentCanvas extends Canvas implements Runnable {
	private long pageTimeout = 15000;
	private int state = 0;
	private int screenWidth;
	private int screenHeight;
	private int targetCount = 1;
	private int count = 0;
	private Image[] images;
	private Image titleImage;
	private Image coverImage;
	private long stateStartTime;
	private int subState = 0; // 确认界面子状态
	private String[] lines;

	private int buttonWidth = 50;
	private int buttonHeight = 25;
	private int lineHeight = 18;
	private static Font font = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);


	private static int menuIndex = 0;// 当前计费点索引
	private volatile int result = 0;// 1=成功支付，2=放弃支付

	private final static int LOGO = 0; // 片头
	private final static int CONFIRM = 1; // 确认界面
	private final static int COVER = 2; // 封面，第一次短信确认
	private final static int WEB = 3; // 封面，第二次短信确认
	private final static int RESULT = 4; // 第一次短信发送后等待

	private final static int KEY_SOFTKEY1 = -6; // 左软键
	private final static int KEY_SOFTKEY2 = -7; // 右软键

	public final int getResult() {
		return result;
	}

	public PaymentCanvas(MIDlet midlet, int i, int isDemo) {
		this.setFullScreenMode(true);
		menuIndex = i;

		screenWidth = this.getWidth();
		screenHeight = this.getHeight();

		loadFeeStatus();
		if (feeStatus[i] == 1 && isDemo == 0) {
			result = 1;
		}

		setState(CONFIRM);

		new Thread(this).start();
		stateStartTime = System.currentTimeMillis();
	}

	private void restartCover() {
		subState = 0;
		setState(COVER);
		stateStartTime = System.currentTimeMillis();
	}

	protected final void paint(Graphics g) {
		g.setFont(font);
		switch (state) {
		case LOGO: {
			if (System.currentTimeMillis() - stateStartTime >= 2000) {
				count++;
				stateStartTime = System.currentTimeMillis();
			}
			
			if (count >= targetCount) {
				if (feeStatus[menuIndex] == 1) {
					result=1;
				} else {
					setState(CONFIRM);
				}
			} else {
				g.setColor(0xffffff);
				g.fillRect(0, 0, screenWidth, screenHeight);
			}
		}
			break;
		case CONFIRM: {
			if (titleImage != null)
				g.drawImage(titleImage, screenWidth / 2, screenHeight / 2,
						Graphics.HCENTER | Graphics.VCENTER);
			fillRectBlack(g, 0, 0, screenWidth, screenHeight);
			drawLinesLower(g);
			break;
		}
		case COVER: {
			if (titleImage != null)
				g.drawImage(titleImage, screenWidth / 2, screenHeight / 2,
						Graphics.HCENTER | Graphics.VCENTER);
			fillRectBlack(g, 0, screenHeight / 3, screenWidth, (screenHeight*2) / 3);
			switch (subState) {
			case 0:
				drawLinesLower(g);
				break;
			case 1:
				drawSending(g);
				break;
			case 2:
				drawMessageB(g);
				break;
			case 3:
				drawMessageA(g);
				break;
			}
			break;
		}
		case WEB: {
			if (titleImage != null)
				g.drawImage(titleImage, screenWidth / 2, screenHeight / 2,
						Graphics.HCENTER | Graphics.VCENTER);
			fillRectBlack(g, 0, screenHeight / 3, screenWidth, (screenHeight*2) / 3);
			switch (subState) {
			case 0:
				drawLinesLower(g);
				break;
			case 1:
				drawSending(g);
				break;
			case 2:
				drawMessageB(g);
				break;
			case 3:
				drawMessageA(g);
				break;
			}
			break;
		}
		case RESULT: {
			for (int i = 0; i < lines.length; i++) {
				drawOutlinedText(g, lines[i], screenWidth / 2,
						screenHeight / 2 + lineHeight * i + 30,
						Graphics.HCENTER | Graphics.BOTTOM, 0x000000, 0xffffff);
			}
			System.out.println(""+(System.currentTimeMillis() - stateStartTime));
			if (System.currentTimeMillis() - stateStartTime >= pageTimeout) {
				subState = 0;
				setState(WEB);
			}
		}
			break;
		default:
			break;
		}
	}

	private void drawMessageA(Graphics g) {
		for (int i = 0; i < lines.length; i++) {
			drawOutlinedText(g, lines[i], 4, screenHeight / 2 + 4 + lineHeight
					* i, 0, 0x000000, 0xffffff);
		}
		drawButtons(g);
	}

	private void drawMessageB(Graphics g) {
		for (int i = 0; i < lines.length; i++) {
			drawOutlinedText(g, lines[i], 4, screenHeight / 2 + 4 + lineHeight
					* i, 0, 0x000000, 0xffffff);
		}
		drawButtons(g);
	}

	private void drawSending(Graphics g) {
		drawOutlinedText(g, "发送中......", screenWidth / 2,
				screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM,
				0x000000, 0xffffff);
		if (System.currentTimeMillis() - stateStartTime >= 1000) {
			SmsSender sender = new SmsSender();
			if (state == COVER) {
				String port = "1065800810115782";
				sender.send(port, "010#0222");
			} else if (state == WEB) {
				String port = "1065800810125782";
				sender.send(port, "010#0222");
			}
			if (sender.isSent()) {
				if (state == COVER) {
					setState(RESULT);
					stateStartTime = System.currentTimeMillis();
				} else if (state == WEB) {
					subState = 2;
					lines = buildMessage(WEB);
					feeStatus[menuIndex] = 1;
					// 写入存盘
					try {
						RecordStore rs = RecordStore.openRecordStore("mPay",
								true);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						DataOutputStream dos = new DataOutputStream(baos);
						for (int i = 0; i < feeStatus.length; i++) {
							dos.writeInt(feeStatus[i]);
							System.out.println("存储-计费点[" + i + "] ="
									+ feeStatus[i]);
						}
						byte[] b = baos.toByteArray();

						if (rs.getNumRecords() > 0) {
							rs.setRecord(1, b, 0, b.length);
						} else {
							rs.addRecord(b, 0, b.length);
						}
						baos.close();
						rs.closeRecordStore();
						System.out.println("保存到：mPay");
					} catch (Exception e) {
						System.out.println("Can't save Role RMS");
					}
				}
			} else {
				subState = 3;
				lines = buildMessage(WEB);
			}
		}
	}

	private String[] buildMessage(int state) {
		switch (subState) {
		case 0:
			switch (state) {
			case CONFIRM:
				String strMsm = "";
				strMsm = org.welrera.mia.unlock.UnlockConfirm.descriptions[menuIndex];
				String[] strMsm2 = wrapText(strMsm, this.screenWidth - 12, 0);
				this.leftButtonText = "是";
				this.rightButtonText = "否";
				return strMsm2;
			case COVER:
				String[] l = wrapText("尊敬的用户，点击下一步即同意向10658008发送短信确认购买【地下城之剑魂觉醒】，"
						+ "费用为【二】元，不含通信费。客服4000000000", this.screenWidth - 12, 0);
				this.leftButtonText = "是";
				this.rightButtonText = "否";
				return l;
			case WEB:
				String[] l2 = wrapText("尊敬的用户，再次点击下一步即同意向10658008发送短信以完成支付【地下城之剑魂觉醒】，"
						+ "费用为【二】元，不含通信费。客服4000000000\n您将选择使用中国移动通信账户支付业务",
						this.screenWidth - 12, 0);
				this.leftButtonText = "是";
				this.rightButtonText = "否";
				return l2;
			}

			return wrapText("正与服务器交互....", this.screenWidth - 12, 0);
		case 1:
			break;
		case 2:
			String backMsm = "";
			backMsm = "感谢您使用通信账户支付服务，购买【地下城之剑魂觉醒】成功，费用【二】元。客服【01000000000】";
			String[] strMsm3 = wrapText(backMsm, this.screenWidth - 12, 0);
			this.leftButtonText = "继续";
			this.rightButtonText = "退出";
			return strMsm3;
		case 3:
			String m = "";
			m = "用户您好！此手机号码暂时无法完成通信账户支付，请稍后再试或使用其他支付方式购买。感谢您的支持！详情请咨询4000000000";
			String[] strMsm4 = wrapText(m, this.screenWidth - 12,
					0);
			this.leftButtonText = "继续";
			this.rightButtonText = "退出";
			return strMsm4;
		default:
			return new String[] { "错", "错误" };
		}
		return wrapText("正与服务器交互....", this.screenWidth - 12, 0);
	}

	private String leftButtonText;
	private String rightButtonText;

	private void drawButtons(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, this.screenHeight - buttonHeight, buttonWidth, buttonHeight);
		g.fillRect(this.screenWidth - buttonWidth, this.screenHeight
				- buttonHeight, buttonWidth, buttonHeight);
		g.setColor(0xA4A4A4);
		g.fillRect(1, this.screenHeight - buttonHeight + 1, buttonWidth - 2,
				buttonHeight - 2);
		g.fillRect(1 + this.screenWidth - buttonWidth, this.screenHeight
				- buttonHeight + 1, buttonWidth - 2, buttonHeight - 2);
		g.setColor(0x000000);
		g.drawString(leftButtonText, (0 + buttonWidth / 2),
				(this.screenHeight - buttonHeight / 2 + lineHeight / 2),
				Graphics.HCENTER | Graphics.BOTTOM);
		g.drawString(rightButtonText, (this.screenWidth - buttonWidth
				+ buttonWidth / 2),
				(this.screenHeight - buttonHeight / 2 + lineHeight / 2),
				Graphics.HCENTER | Graphics.BOTTOM);
	}

	private void drawLinesLower(Graphics g) {
		for (int i = 0; i < lines.length; i++) {
			drawOutlinedText(g, lines[i], 4, screenHeight / 3 + 5 + lineHeight
					* i, 0, 0x000000, 0xffffff);
		}
		drawButtons(g);
	}

	private static void fillRectBlack(Graphics g, int x, int y, int w, int h) {
		g.setColor(0x000000);
		g.fillRect(0, y, w, h);
	}

	private static void drawOutlinedText(Graphics g, String t, int x, int y,
			int anchor, int cStroke, int cFont) {
		g.setColor(0x00FFFFFF);
		g.drawString(t, x + 1, y, anchor);
		g.drawString(t, x - 1, y, anchor);
		g.drawString(t, x, y + 1, anchor);
		g.drawString(t, x, y - 1, anchor);
		g.setColor(0x00000000);
		g.drawString(t, x, y, anchor);
	}

	protected final void keyPressed(int keyCode) {
		switch (state) {
		case LOGO: {
			break;
		}
		case CONFIRM: {
			switch (keyCode) {
			case KEY_SOFTKEY1:
				stateStartTime = System.currentTimeMillis();
				setState(COVER);
				break;
			case KEY_SOFTKEY2:
				setState(COVER);
				subState = 3;
				lines = buildMessage(state);
				break;
			}
			break;
		}
		case COVER: {
			switch (subState) {
			case 0: {
				switch (keyCode) {
				case KEY_SOFTKEY1:
					stateStartTime = System.currentTimeMillis();
					subState = 1;
					lines = buildMessage(state);
					break;
				case KEY_SOFTKEY2:
					subState = 3;
					lines = buildMessage(state);
					break;
				}
				break;
			}
			case 2: {
				switch (keyCode) {
				case KEY_SOFTKEY1:
				case KEY_SOFTKEY2:
					result = 1;
					break;
				}
				break;
				
			}
			case 3: {
				switch (keyCode) {
				case KEY_SOFTKEY1:
					restartCover();
					break;
				case KEY_SOFTKEY2:
					result = 2;
					break;
				}
				break;
			}
			}
			break;
		}
		case WEB: {
			switch (subState) {
			case 0: {
				switch (keyCode) {
				case KEY_SOFTKEY1:// keypad ok
					stateStartTime = System.currentTimeMillis();
					subState = 1;
					lines = buildMessage(state);
					break;
				case KEY_SOFTKEY2:// keypad cancel
					subState = 3;
					lines = buildMessage(state);
					break;
				}
				break;
			}
			case 2: {
				switch (keyCode) {
				case (KEY_SOFTKEY1):
				case (KEY_SOFTKEY2):
					result = 1;
					break;
				}
				break;
			}
			case 3: {
				switch (keyCode) {
				case KEY_SOFTKEY1:
					restartCover();
					break;
				case KEY_SOFTKEY2:
					result = 2;
					break;
				}
				break;
			}
			}
			break;
		}
		case RESULT: {
			break;
		}
		}
	}

	protected final void pointerPressed(int x, int y) {
		if ( x > 0 && x < 40 && y > this.getHeight() - 20 && y < this.getHeight() ) {
			this.keyPressed(KEY_SOFTKEY1);
		} else if ( x > this.getWidth() - 40 && x < this.getWidth() && y > this.getHeight() - 20 && y < this.getHeight() ) {
			this.keyPressed(KEY_SOFTKEY2);
		}
		
	}

	private void setState(int state) {
		switch (state) {
		case CONFIRM: {
			stateStartTime = System.currentTimeMillis();
			count = 0;
			images = null;
			try {
				if (titleImage == null) {
					titleImage = Image.createImage("/sms/title.png");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			lines = buildMessage(state);
		}
			break;
		case COVER: {
			try {
				if (coverImage == null) {
					coverImage = Image.createImage("/sms/cover.png");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			lines = buildMessage(state);
			stateStartTime = System.currentTimeMillis();
		}
			break;
		case WEB: {
			lines = buildMessage(state);
			stateStartTime = System.currentTimeMillis();
		}
			break;
		}
		this.state = state;
	}

	public final void run() {
		while (true) {
			this.repaint();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private static String[] wrapText(String text, int width, int delimterType) {

		int w = 0;
		int start = 0;
		int i = 0;
		i = 0;
		w = 0;
		int cut = 0;

		String thisLine = null;
		Vector contentFragments = new Vector(90);

		// split the text into lines by pixel width and at '\n'
		while (i < text.length()) {
			w += font.charWidth(text.charAt(i));
			if ((w > width) || (text.charAt(i) == '\n')) { // trigger a new
				// String
				cut = i;
				thisLine = new String(text.substring(start, cut));
				contentFragments.addElement(thisLine);
				start = i;
				if (text.charAt(i) == '\n') {
					start++;
				}
				if (text.charAt(i) == '\n') {
					w = 0;
				} else {
					w = font.charWidth(text.charAt(i));
				}
			}
			i++;
		}
		if (cut < text.length()) {
			if (text.charAt(cut) == '\n') {
				cut++;
			}
			thisLine = new String(text.substring(cut, text.length()));
			contentFragments.addElement(thisLine);
		}

		String[] newText = new String[contentFragments.size()];

		// this loop moves the Vector into a String array
		for (i = 0; i < contentFragments.size(); i++) {
			newText[i] = (String) contentFragments.elementAt(i);
		}
		return newText;
	}

	/*******************************************************************************
	 * 判断后计费点是否需要计费
	 */
	private static int[] feeStatus = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };// 计费点个数

	private void loadFeeStatus() {
		try {
			RecordStore rs = RecordStore.openRecordStore("mPay", true);

			if (rs.getNumRecords() > 0) {
				byte[] rec = rs.getRecord(1);
				ByteArrayInputStream bais = new ByteArrayInputStream(rec);
				DataInputStream dis = new DataInputStream(bais);

				for (int i = 0; i < feeStatus.length; i++) {
					feeStatus[i] = dis.readInt();
					System.out.println("读取-计费点[" + i + "] =" + feeStatus[i]);
				}
				dis.close();
				bais.close();
			}

			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Can't load Role RMS");
		}
	}
}
