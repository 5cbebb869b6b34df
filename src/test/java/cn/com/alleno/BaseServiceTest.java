/*
 * Checks BaseService's storage rules: a table with no rows reads back as null, a missing id reads
 * back as null, and update and deleteOne affect only the row whose id is given.
 */
package cn.com.alleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.com.alleno.domin.Coupons;
import cn.com.alleno.service.BaseService;

import java.util.List;

import org.junit.Test;

/** The storage rules the screens rest on. */
public class BaseServiceTest extends AppTestBase {

	/**
	 * Sets the voucher id to "V" plus the row id and leaves the minimum empty; BookingTest builds
	 * on this and fills in the other fields.
	 */
	static Coupons coupon(String id, String status) {
		Coupons coupon = new Coupons();
		coupon.setId(id);
		coupon.setVoucher_Id("V" + id);
		coupon.setVoucher_Sts(status);
		coupon.setLowest_Consum_Amount("");
		return coupon;
	}

	@Test
	public void emptyTableGivesNullAndAbsentIdGivesNull() {
		// An empty table gives null rather than an empty list, so callers must check for null.
		assertNull(BaseService.findAll(Coupons.class));
		BaseService.insert(coupon("1", "0"));
		BaseService.deleteAll(Coupons.class);
		assertNull(BaseService.findAll(Coupons.class));
		// An id that is not stored also gives null rather than an exception.
		assertNull(BaseService.findOne("9", Coupons.class));
	}

	@Test
	public void findByIdUpdateAndDeleteOne() {
		BaseService.insert(coupon("1", "0"));
		BaseService.insert(coupon("2", "0"));
		Coupons found = BaseService.findOne("2", Coupons.class);
		assertEquals("V2", found.getVoucher_Id());
		found.setVoucher_Sts("1");
		BaseService.update(found);
		// Coupon "2" now reads "1" while coupon "1" still has "0", which shows that update changed
		// only the matching row.
		assertEquals("1", ((Coupons) BaseService.findOne("2", Coupons.class)).getVoucher_Sts());
		assertEquals("0", ((Coupons) BaseService.findOne("1", Coupons.class)).getVoucher_Sts());
		BaseService.deleteOne("1", Coupons.class);
		List<Coupons> left = BaseService.findAll(Coupons.class);
		assertEquals(1, left.size());
		assertEquals("2", left.get(0).getId());
	}
}
