/*
 * Holds one coupon row for the t_a_coupons table, keyed by the Id field named in @Id.
 * MyApplication.getData pairs the server's voucherList with this table. All values are Strings,
 * with plain getters and setters and a toString that prints every field.
 */
package cn.com.alleno.domin;

import cn.com.torvarel.platform.annotation.Id;
import cn.com.torvarel.platform.annotation.Table;

/**
 * @className:Coupons
 * @description:优惠券
 */
@Id(name = "Id")
@Table(name = "t_a_coupons")
public class Coupons {
	/**
	 * Key column; setId assigns it without this because the parameter is the lowercase id and does
	 * not shadow the field.
	 */
	private String Id;//优惠券对应表的主键
	private String voucher_Id;//优惠券对应实例

	private String cust_Id;//所属用户

	/**
	 * Face value and lowest_Consum_Amount are both text, so parse them before comparing: as
	 * strings "100" sorts before "20".
	 */
	private String voucher_Face_Value;//面值


	/**
	 * Status code as received; no set of allowed values is enforced here.
	 */
	private String voucher_Sts;//优惠券状态

	
	 private String voucher_Name;//名称

	 /**
	  * Validity dates are kept as the text received, and no format is enforced.
	  */
	 private String  valid_Start_Date;//有效开始时间
	 
	 private String  valid_End_Date;//有效结束时间

	 private String lowest_Consum_Amount;//最低消费金额
	

	@Override
	public String toString() {
		return "Coupons [Id=" + Id + ", voucher_Id=" + voucher_Id
				+ ", cust_Id=" + cust_Id + ", voucher_Face_Value="
				+ voucher_Face_Value + ", voucher_Sts=" + voucher_Sts
				+ ", voucher_Name=" + voucher_Name + ", valid_Start_Date="
				+ valid_Start_Date + ", valid_End_Date=" + valid_End_Date
				+ ", lowest_Consum_Amount=" + lowest_Consum_Amount + "]";
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getVoucher_Id() {
		return voucher_Id;
	}

	public void setVoucher_Id(String voucher_Id) {
		this.voucher_Id = voucher_Id;
	}

	public String getCust_Id() {
		return cust_Id;
	}

	public void setCust_Id(String cust_Id) {
		this.cust_Id = cust_Id;
	}

	public String getVoucher_Face_Value() {
		return voucher_Face_Value;
	}

	public void setVoucher_Face_Value(String voucher_Face_Value) {
		this.voucher_Face_Value = voucher_Face_Value;
	}

	public String getVoucher_Sts() {
		return voucher_Sts;
	}

	public void setVoucher_Sts(String voucher_Sts) {
		this.voucher_Sts = voucher_Sts;
	}

	public String getVoucher_Name() {
		return voucher_Name;
	}

	public void setVoucher_Name(String voucher_Name) {
		this.voucher_Name = voucher_Name;
	}

	public String getValid_Start_Date() {
		return valid_Start_Date;
	}

	public void setValid_Start_Date(String valid_Start_Date) {
		this.valid_Start_Date = valid_Start_Date;
	}

	public String getValid_End_Date() {
		return valid_End_Date;
	}

	public void setValid_End_Date(String valid_End_Date) {
		this.valid_End_Date = valid_End_Date;
	}

	public String getLowest_Consum_Amount() {
		return lowest_Consum_Amount;
	}

	public void setLowest_Consum_Amount(String lowest_Consum_Amount) {
		this.lowest_Consum_Amount = lowest_Consum_Amount;
	}
}
