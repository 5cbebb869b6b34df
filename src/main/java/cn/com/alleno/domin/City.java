/*
 * Holds one row of the t_a_city table, with show_Order named as the key by @Id and every value
 * kept as a String. It is a plain bean: values go in through setters and come out through getters,
 * with no checks or conversions.
 */
package cn.com.alleno.domin;

import cn.com.torvarel.platform.annotation.Id;
import cn.com.torvarel.platform.annotation.Table;

/**
 * @className:City
 * @description:首页城市表格
 */
@Id(name = "show_Order")
@Table(name = "t_a_city")
public class City {
	
	/**
	 * Prints all eight fields, for logs and debugging.
	 */
	@Override
	public String toString() {
		return "City [show_Order=" + show_Order + ", city_Id=" + city_Id
				+ ", city_Name=" + city_Name + ", color_Url=" + color_Url
				+ ", bw_Url=" + bw_Url + ", city_Sts=" + city_Sts
				+ ", city_Lng=" + city_Lng + ", city_Lat=" + city_Lat + "]";
	}

	/**
	 * Coordinates are stored as text, so parse them before any numeric use, such as comparing with
	 * the Double values in Utils.latitude and Utils.longitude.
	 */
	private String city_Lng;
	private String city_Lat;
	private String show_Order; // 城市展示顺序
	private String city_Id; // 城市唯一标识
	private String city_Name; // 城市名
	private String color_Url; // 城市彩色地图
	private String bw_Url; // 城市黑白地图
	/**
	 * Status code as received; its values are not checked here.
	 */
	private String city_Sts; // 城市状态

	public String getCity_Lng() {
		return city_Lng;
	}

	public void setCity_Lng(String city_Lng) {
		this.city_Lng = city_Lng;
	}

	public String getCity_Lat() {
		return city_Lat;
	}

	public void setCity_Lat(String city_Lat) {
		this.city_Lat = city_Lat;
	}

	public String getShow_Order() {
		return show_Order;
	}

	public void setShow_Order(String show_Order) {
		this.show_Order = show_Order;
	}

	public String getCity_Id() {
		return city_Id;
	}

	public void setCity_Id(String city_Id) {
		this.city_Id = city_Id;
	}

	public String getCity_Name() {
		return city_Name;
	}

	public void setCity_Name(String city_Name) {
		this.city_Name = city_Name;
	}

	public String getColor_Url() {
		return color_Url;
	}

	public void setColor_Url(String color_Url) {
		this.color_Url = color_Url;
	}

	public String getBw_Url() {
		return bw_Url;
	}

	public void setBw_Url(String bw_Url) {
		this.bw_Url = bw_Url;
	}

	public String getCity_Sts() {
		return city_Sts;
	}

	public void setCity_Sts(String city_Sts) {
		this.city_Sts = city_Sts;
	}
	

}
