/*
 * Shared keys: a preferences file name and a message code for welcome content.
 */
package cn.com.alleno.general;

public class Constant {
	public static final String SP_SYSTEM = "system_ini";
	
	public static final int GET_WELCOME_CONTENT = 0x22;//获得欢迎内容
}
