/*
 * Reads the machine's physical network address from Windows ipconfig output and, in test code,
 * prints encoded and MD5-hashed forms of fixed address strings. getPhysicalAddress stands alone.
 * readIP and main both go through printLocalIp, which uses the local encoder, while main itself
 * uses StringUtil's.
 */
package com.welnotec.plat;

import com.welnotec.plat.util.StringUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class MACReader {

	public static String getPhysicalAddress() {

		String physicalAddr = "Read MAC!";
		try {

			Process p = Runtime.getRuntime().exec("cmd.exe /c ipconfig /all");

			BufferedReader input = new BufferedReader(new InputStreamReader(p
					.getInputStream()));

			String line;

			while ((line = input.readLine()) != null) {

				// Every line with this exact label overwrites the result, so the last adapter
				// listed wins; the text taken starts two characters after the first colon. If no
				// line matches, the "Read MAC!" default is returned.
				if ((line.indexOf("Physical Address. . . . . . . . . :") != -1)
						&& (line.indexOf(":") != -1)) {

					physicalAddr = line.substring(line.indexOf(":") + 2);

				}

			}

			p.waitFor();

		} catch (Exception ex) {

			ex.printStackTrace();

		}

		return physicalAddr;

	}

	private static void printLocalIp() {
		String ip = "192.168.10.182";

		System.out.println("本机的IP地址是: " + ip);

		String ips[] = ip.split("\\.");

		StringBuffer temp = new StringBuffer();
		for (int i = 0; i < ips.length; i++) {
			// Each dotted part is encoded and followed by the hash of the whole address; the
			// joined text is then encoded again.
			temp.append(encodeBase64(ips[i].getBytes())).append(StringUtil.MD5(ip));
		}
		temp = new StringBuffer(encodeBase64(temp.toString().getBytes()));

		System.out.println("本机的IP地址是: " + StringUtil.MD5(temp.toString()));

		System.out.println("本机的IP地址是: " + temp);
	}

	public static void readIP() {
		printLocalIp();
	}

	// Base64-like encoding with its own bit masks
	private static String encodeBase64(byte[] buf) {
		String code = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "abcdefghijklmnopqrstuvwxyz"
				+ "0123456789" + "+/";
		int size = buf.length;
		// Output is four characters per group of up to three input bytes, with '=' padding a short
		// group. For example, two bytes give three code characters and one '=', and one byte gives
		// two and "==".
		StringBuffer ar = new StringBuffer((size / 3 + 1) * 4);
		for (int i = 0; i < size; i++) {
			ar.append(code.charAt(buf[i] >> 2 & 0x2f));
			int second = buf[i] << 4 & 0x2f;
			if (++i < size) {
				second |= buf[i] >> 4 & 0xf;
			}
			ar.append(code.charAt(second));
			if (i < size) {
				int third = buf[i] << 2 & 0x3f;
				if (++i < size) {
					third |= buf[i] >> 6 & 3;
				}
				ar.append(code.charAt(third));
			} else {
				i++;
				ar.append('=');
			}
			if (i < size) {
				ar.append(code.charAt(buf[i] & 0x2f));
			} else {
				ar.append('=');
			}
		}

		return ar.toString();
	}

	public static void main(String[] args)

	throws Exception {

		String physicalAddr = "00-19-DB-48-D1-AA";

		System.out.println("本机的MAC地址是: " + physicalAddr);

		StringBuffer temp = new StringBuffer();
		int len = physicalAddr.split("-").length;
		for (int i = 0; i < len; i++) {
			temp.append(StringUtil.encodeBase64(physicalAddr.split("-")[i])).append(
					StringUtil.MD5(physicalAddr));
		}
		temp = new StringBuffer(StringUtil.encodeBase64(temp.toString()));
		System.out.println("本机的MAC地址是: " + StringUtil.MD5(temp.toString()));
		System.out.println("本机的MAC地址是: " + temp);

		printLocalIp();

	}
}
