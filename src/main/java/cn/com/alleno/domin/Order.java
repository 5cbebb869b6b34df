/*
 * Holds one booking row for the t_a_order table, keyed by booking_Id as named in @Id;
 * MyApplication.getData pairs the server's bookingsList with this table. It implements
 * Serializable, and since every field is a String, the whole object can be written by Java
 * serialization. The accessors are plain getters and setters with no checks; the week fields and
 * voucher_Id come first, then toString, then the rest.
 */
package cn.com.alleno.domin;

import cn.com.torvarel.platform.annotation.Id;
import cn.com.torvarel.platform.annotation.Table;

import java.io.Serializable;

/**
 * @className:Order
 * @description:订单实体
 */
@Id(name = "booking_Id")
@Table(name = "t_a_order")
public class Order implements Serializable{

	/**
	 * Key column; booking_Nbr beside it is a separate field and is not the key.
	 */
	private String booking_Id;
	private String booking_Nbr;
	private String booking_Sts;//预约状态
	private String hotel_Name;
	private String addr_Title;//酒店的地址
	/**
	 * Price kept as text; parse it before any arithmetic.
	 */
	private String booking_Price;//预约价格
	private String guest_Name;//入住人
	/**
	 * Spelled customer_Id here, unlike cust_Id in User and Coupons; use this exact name when
	 * setting or reading it.
	 */
	private String customer_Id;
	private String mobile_Nbr;//入住手机号
	private String memo;
	/**
	 * Dates are text as received; the matching weekdays are kept in checkin_Week and checkout_Week
	 * and are not derived from these dates here.
	 */
	private String checkin_Date;
	private String checkout_Date;
	private String voucher_Id;
	private String hotel_Type;//房间类型
	/**
	 * Check-in time span kept as text; its format is not checked.
	 */
	private String ruzhu_Time;//入住时间段
	private String checkin_Week;
	private String checkout_Week;


	public String getCheckin_Week() {
		return checkin_Week;
	}

	public void setCheckin_Week(String checkin_Week) {
		this.checkin_Week = checkin_Week;
	}

	public String getCheckout_Week() {
		return checkout_Week;
	}

	public void setCheckout_Week(String checkout_Week) {
		this.checkout_Week = checkout_Week;
	}


	public String getVoucher_Id() {
		return voucher_Id;
	}

	public void setVoucher_Id(String voucher_Id) {
		this.voucher_Id = voucher_Id;
	}

	/**
	 * Prints voucher_Id under the label voucher and leaves out checkin_Week and checkout_Week.
	 */
	@Override
	public String toString() {
		return "Order [booking_Id=" + booking_Id + ", booking_Nbr="
				+ booking_Nbr + ", booking_Sts=" + booking_Sts + ", hotel_Name="
				+ hotel_Name + ", addr_Title=" + addr_Title + ", booking_Price="
				+ booking_Price + ", guest_Name=" + guest_Name
				+ ", customer_Id=" + customer_Id + ", mobile_Nbr=" + mobile_Nbr
				+ ", memo=" + memo + ", checkin_Date=" + checkin_Date
				+ ", checkout_Date=" + checkout_Date + ", voucher="
				+ voucher_Id + ", hotel_Type=" + hotel_Type + ", ruzhu_Time="
				+ ruzhu_Time + "]";
	}

	public String getBooking_Id() {
		return booking_Id;
	}

	public void setBooking_Id(String booking_Id) {
		this.booking_Id = booking_Id;
	}

	public String getBooking_Nbr() {
		return booking_Nbr;
	}

	public void setBooking_Nbr(String booking_Nbr) {
		this.booking_Nbr = booking_Nbr;
	}

	public String getBooking_Sts() {
		return booking_Sts;
	}

	public void setBooking_Sts(String booking_Sts) {
		this.booking_Sts = booking_Sts;
	}

	public String getHotel_Name() {
		return hotel_Name;
	}

	public void setHotel_Name(String hotel_Name) {
		this.hotel_Name = hotel_Name;
	}

	public String getAddr_Title() {
		return addr_Title;
	}

	public void setAddr_Title(String addr_Title) {
		this.addr_Title = addr_Title;
	}

	public String getBooking_Price() {
		return booking_Price;
	}

	public void setBooking_Price(String booking_Price) {
		this.booking_Price = booking_Price;
	}

	public String getGuest_Name() {
		return guest_Name;
	}

	public void setGuest_Name(String guest_Name) {
		this.guest_Name = guest_Name;
	}

	public String getCustomer_Id() {
		return customer_Id;
	}

	public void setCustomer_Id(String customer_Id) {
		this.customer_Id = customer_Id;
	}

	public String getMobile_Nbr() {
		return mobile_Nbr;
	}

	public void setMobile_Nbr(String mobile_Nbr) {
		this.mobile_Nbr = mobile_Nbr;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getCheckin_Date() {
		return checkin_Date;
	}

	public void setCheckin_Date(String checkin_Date) {
		this.checkin_Date = checkin_Date;
	}

	public String getCheckout_Date() {
		return checkout_Date;
	}

	public void setCheckout_Date(String checkout_Date) {
		this.checkout_Date = checkout_Date;
	}

	public String getHotel_Type() {
		return hotel_Type;
	}

	public void setHotel_Type(String hotel_Type) {
		this.hotel_Type = hotel_Type;
	}

	public String getRuzhu_Time() {
		return ruzhu_Time;
	}

	public void setRuzhu_Time(String ruzhu_Time) {
		this.ruzhu_Time = ruzhu_Time;
	}

	
}
