/*
 * Holds one hotel row for the t_a_hotels table, keyed by show_Order as named in @Id;
 * MyApplication.getData pairs the server's hotelList with this table. Every value is a String with
 * a plain getter and setter. The check-in and check-out fields and their accessors come first,
 * then toString, then the hotel accessors. The hotel fields themselves are declared at the end of
 * the class, which Java allows.
 */
package cn.com.alleno.domin;

import cn.com.torvarel.platform.annotation.Id;
import cn.com.torvarel.platform.annotation.Table;

/**
 * @className:Hotels
 * @description:酒店实体
 */
@Id(name = "show_Order")
@Table(name = "t_a_hotels")
public class Hotels {

	private String show_Order;	//酒店显示顺序
	/**
	 * Check-in and check-out day and weekday are stored as separate strings, with no check that a
	 * day matches its weekday.
	 */
	private String checkin_Day;
	private String checkin_Week;
	private String checkout_Day;
	private String checkout_Week;


	public String getShow_Order() {
		return show_Order;
	}

	public void setShow_Order(String show_Order) {
		this.show_Order = show_Order;
	}

	public String getCheckin_Day() {
		return checkin_Day;
	}

	public void setCheckin_Day(String checkin_Day) {
		this.checkin_Day = checkin_Day;
	}

	public String getCheckin_Week() {
		return checkin_Week;
	}

	public void setCheckin_Week(String checkin_Week) {
		this.checkin_Week = checkin_Week;
	}

	public String getCheckout_Day() {
		return checkout_Day;
	}

	public void setCheckout_Day(String checkout_Day) {
		this.checkout_Day = checkout_Day;
	}

	public String getCheckout_Week() {
		return checkout_Week;
	}

	public void setCheckout_Week(String checkout_Week) {
		this.checkout_Week = checkout_Week;
	}

	/**
	 * Prints the seventeen hotel fields from hotel_Id to hotel_Amenity; show_Order and the four
	 * check-in/out fields are not part of the output.
	 */
	@Override
	public String toString() {
		return "Hotels [hotel_Id=" + hotel_Id + ", hotel_Nbr=" + hotel_Nbr
				+ ", hotel_Photo_List_Url=" + hotel_Photo_List_Url
				+ ", hotel_Photo_Map_Url=" + hotel_Photo_Map_Url
				+ ", hotelPhotoDetail=" + hotelPhotoDetail + ", hotel_Name="
				+ hotel_Name + ", hotel_Eng_Name=" + hotel_Eng_Name
				+ ", hotel_Type=" + hotel_Type + ", room_Price=" + room_Price
				+ ", cheap_Price=" + cheap_Price + ", offi_Price=" + offi_Price
				+ ", addr_Lat=" + addr_Lat + ", addr_Lng=" + addr_Lng
				+ ", addr_Title=" + addr_Title + ", dining_Amenity="
				+ dining_Amenity + ", room_Ament=" + room_Ament
				+ ", hotel_Amenity=" + hotel_Amenity + "]";
	}

	public String getHotel_Id() {
		return hotel_Id;
	}

	public void setHotel_Id(String hotel_Id) {
		this.hotel_Id = hotel_Id;
	}

	public String getHotel_Nbr() {
		return hotel_Nbr;
	}

	public void setHotel_Nbr(String hotel_Nbr) {
		this.hotel_Nbr = hotel_Nbr;
	}

	public String getHotel_Photo_List_Url() {
		return hotel_Photo_List_Url;
	}

	public void setHotel_Photo_List_Url(String hotel_Photo_List_Url) {
		this.hotel_Photo_List_Url = hotel_Photo_List_Url;
	}

	public String getHotel_Photo_Map_Url() {
		return hotel_Photo_Map_Url;
	}

	public void setHotel_Photo_Map_Url(String hotel_Photo_Map_Url) {
		this.hotel_Photo_Map_Url = hotel_Photo_Map_Url;
	}

	/**
	 * These accessors keep the field's spelling, hotelPhotoDetail, without the underscores its
	 * neighbours use.
	 */
	public String getHotelPhotoDetail() {
		return hotelPhotoDetail;
	}

	public void setHotelPhotoDetail(String hotelPhotoDetail) {
		this.hotelPhotoDetail = hotelPhotoDetail;
	}

	public String getHotel_Name() {
		return hotel_Name;
	}

	public void setHotel_Name(String hotel_Name) {
		this.hotel_Name = hotel_Name;
	}

	public String getHotel_Eng_Name() {
		return hotel_Eng_Name;
	}

	public void setHotel_Eng_Name(String hotel_Eng_Name) {
		this.hotel_Eng_Name = hotel_Eng_Name;
	}

	public String getHotel_Type() {
		return hotel_Type;
	}

	public void setHotel_Type(String hotel_Type) {
		this.hotel_Type = hotel_Type;
	}

	public String getRoom_Price() {
		return room_Price;
	}

	public void setRoom_Price(String room_Price) {
		this.room_Price = room_Price;
	}

	public String getCheap_Price() {
		return cheap_Price;
	}

	public void setCheap_Price(String cheap_Price) {
		this.cheap_Price = cheap_Price;
	}

	public String getOffi_Price() {
		return offi_Price;
	}

	public void setOffi_Price(String offi_Price) {
		this.offi_Price = offi_Price;
	}

	public String getAddr_Lat() {
		return addr_Lat;
	}

	public void setAddr_Lat(String addr_Lat) {
		this.addr_Lat = addr_Lat;
	}

	public String getAddr_Lng() {
		return addr_Lng;
	}

	public void setAddr_Lng(String addr_Lng) {
		this.addr_Lng = addr_Lng;
	}

	public String getAddr_Title() {
		return addr_Title;
	}

	public void setAddr_Title(String addr_Title) {
		this.addr_Title = addr_Title;
	}

	public String getDining_Amenity() {
		return dining_Amenity;
	}

	public void setDining_Amenity(String dining_Amenity) {
		this.dining_Amenity = dining_Amenity;
	}

	public String getRoom_Ament() {
		return room_Ament;
	}

	public void setRoom_Ament(String room_Ament) {
		this.room_Ament = room_Ament;
	}

	public String getHotel_Amenity() {
		return hotel_Amenity;
	}

	public void setHotel_Amenity(String hotel_Amenity) {
		this.hotel_Amenity = hotel_Amenity;
	}

	private String hotel_Id;	//酒店ID
	private String hotel_Nbr; // 酒店编号
	private String hotel_Photo_List_Url; // 酒店列表图
	private String hotel_Photo_Map_Url; // 酒店列表地图图
	private String hotelPhotoDetail; // 酒店详情图
	private String hotel_Name; // 酒店名
	private String hotel_Eng_Name; // 酒店英文名
	private String hotel_Type; // 酒店类型
	/**
	 * The three prices, room_Price, cheap_Price and offi_Price, stay as text; parse them before
	 * comparing or adding, since string order differs from numeric order.
	 */
	private String room_Price; // 酒店原价
	private String cheap_Price; // 协议价
	private String offi_Price; // 官网价
	/**
	 * Latitude and longitude are text, while Utils holds the device position as Double values, so
	 * convert these before measuring a distance.
	 */
	private String addr_Lat; // 酒店纬度
	private String addr_Lng; // 酒店经度
	private String addr_Title; // 酒店地址
	/**
	 * The amenity descriptions are free text, with no length or format check here.
	 */
	private String dining_Amenity; // 餐饮优惠
	private String room_Ament; // 房间设施服务
	private String hotel_Amenity; // 酒店会议团队详情

}
