/*
 * Encodes each UTF-16 character as three characters from a 64-symbol alphabet and decodes that
 * form back; it works per character, not as standard Base64 over bytes.
 */
package com.obmerix.client.common;

public class Base64Util {
	private static final String Base64Code = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";
	
	public static String ToMyBase64String(String com)  {
		if (com == null || com.equals("")) 
			return "" ;
		else {
			StringBuilder buf = new StringBuilder()  ;
			for (int i = 0; i < com.length(); i++)  {
				char ch = com.charAt(i)  ;
				// Six-bit digits go out low bits first: 'A' (65) gives digits 1, 1, 0, written
				// "BBA"; the third digit never exceeds 15 because a char has 16 bits.
				buf.append(Base64Code.charAt(ch&0x3f))  ;
				buf.append(Base64Code.charAt(ch >> 6&0x3f))  ;
				buf.append(Base64Code.charAt(ch >> 12 &0x3f))  ;
			}
			return buf.toString()  ;
		}
	}
	public static String FromMyBase64String(String str) throws Exception  {
		if (str == null || str.equals("")) 
			return "" ;
		// Input must be whole triples of alphabet characters; a length not divisible by three, or
		// any character location rejects, such as '=', raises an exception.
		if (str.length() % 0x3 != 0)   {
			throw new Exception("not obmerix base64 format") 	;
		}
		StringBuilder buf = new StringBuilder() ;
		for (int i =0 ;i < str.length(); i+=0x3 )  {
			int ch1 = location(str.charAt(i))  ;
			int ch2 = location(str.charAt(i+1))  ;
			int ch3 = location(str.charAt(i+2))  ;
			if ( ch1 < 0 || ch2 < 0 ||ch3 < 0 ) 
				throw new Exception("not obmerix base64 format")  ;
			// Reassembles the triple in the encoder's order: "BBA" gives 1 | 1<<6 | 0<<12 = 65,
			// which is 'A'.
			char ch = (char)(ch2 << 6 | ch1 | ch3 << 12)  ;
			buf.append(ch)  ;
		}
		return buf.toString()  ;
	}
	private static int location(char c)  {
		if (c >= 'A' && c <= 'Z') 
			return c - 'A'  ;
		else if ( c >= 'a' && c <= 'z')
			return c-'a' + 0x1a   ;//26
		else if (c >= '0' && c <= '9')
			return c - '0' + 0x34  ; //52
		else if ( c == '+')
			return 0x3e ;     //62
		else if (c == '/')
			return 0x3f ;    //63
		else return -1 ;
	}
}
