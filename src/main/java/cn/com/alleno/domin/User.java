/*
 * Holds the user record for the t_p_user table, keyed by cust_Id. MyApplication.init loads the
 * first stored row into Utils.user, and getData sends its cust_Id with each list request.
 */
package cn.com.alleno.domin;

import cn.com.torvarel.platform.annotation.Id;
import cn.com.torvarel.platform.annotation.Table;

/**
 * @className:User
 * @description: 用户表
 */
@Id(name = "cust_Id")
@Table(name = "t_p_user")
public class User {
	
	/**
	 * Key column, and the value getData puts in the cust_Id request field.
	 */
	private String cust_Id;//唯一标示
	private String cust_Name;//用户名
	private String cust_Photo;//用户头像
	private String phone;//用户电话
	private String cust_Sts;//用户状态
	/**
	 * Plain text, not checked against any list of types.
	 */
	private String cust_Type;//用户类型
	
	
	public String getCust_Type() {
		return cust_Type;
	}
	public void setCust_Type(String cust_Type) {
		this.cust_Type = cust_Type;
	}
	public String getCust_Id() {
		return cust_Id;
	}
	public void setCust_Id(String cust_Id) {
		this.cust_Id = cust_Id;
	}
	public String getCust_Name() {
		return cust_Name;
	}
	public void setCust_Name(String cust_Name) {
		this.cust_Name = cust_Name;
	}
	public String getCust_Photo() {
		return cust_Photo;
	}
	public void setCust_Photo(String cust_Photo) {
		this.cust_Photo = cust_Photo;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getCust_Sts() {
		return cust_Sts;
	}
	public void setCust_Sts(String cust_Sts) {
		this.cust_Sts = cust_Sts;
	}
	
	
	
}
