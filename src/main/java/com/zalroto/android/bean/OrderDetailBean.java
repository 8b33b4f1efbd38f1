/*
 * Turns JSON text into an order detail object through Gson and keeps the result as a mutable bean
 * with one plain getter and setter per field. Each parse helper builds a fresh Gson that fills
 * fields by reflection. Gson matches JSON keys to field names exactly, and this includes the
 * fields of the three nested classes reached through order_goods, relate_orders and store_service.
 * The keyed helpers first open the outer text with org.json, take the value under the given key
 * and hand that text to Gson, so a response wrapped in an envelope can be unpacked in one call.
 * When that org.json step fails, the keyed single-object helpers return null and the keyed list
 * helpers return an empty list.
 */
package com.zalroto.android.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalroto.android.base.BaseBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailBean extends BaseBean {

	/**
	 * Field names keep the snake_case of the JSON keys because default Gson matches keys to field
	 * names literally. Renaming a field means its key is no longer read, and the field stays at
	 * its default.
	 */
	private int id;
	private String order_sn;
	private String order_parent_sn;
	private String technician_uid;
	private String total_amount;
	private String coupon_amount;
	/**
	 * order_amount is the only amount parsed as a double. total_amount and coupon_amount stay as
	 * raw text, so any arithmetic across them needs that text parsed first.
	 */
	private double order_amount;
	private int is_have_coupon;
	private String is_order_grap;
	private String add_time;
	private String appoint_start_time;
	private String appoint_end_time;
	private String payment_time;
	private String finished_time;
	private int order_state;
	private String remark;
	private int is_go;
	private String go_time;
	private String is_leave;
	private String leave_time;
	private String cancel_time;
	private String is_order_taking;
	private String is_upper_clock;
	private String order_taking_time;
	private String true_name;
	private String level_id;
	private String level_name;
	private String store_id;
	private String store_name;
	private String store_uid;
	private String store_phone;
	private String store_address;
	private String longitude;
	private String latitude;
	private String technician_phone;
	private int wait_order;

	/**
	 * This coordinate pair is parsed as doubles, while longitude and latitude above stay strings.
	 * A missing key leaves 0.0, which reads the same as a real zero.
	 */
	private double gaode_longitude;
	private double gaode_latitude;
	/**
	 * 默认value为0
	 * 预约时间状态值：
	 * 1、预约时间中途修改
	 * 2、预约时间上门后修改 
	 */
	private int allow_change; 

	private String status_remark;

	private String service_phone;

	/**
	 * Gson leaves this list null, not empty, when the key is absent, so callers must null-check it
	 * before iterating.
	 */
	private List<RelateOrdersBean> relate_orders;

	/**
	 * With a wildcard element type, Gson builds each element from its JSON shape alone, giving
	 * strings, Double numbers, lists or maps. Callers must check an element's type before casting
	 * it.
	 */
	private List<?> leave_thumb;

	private String appoint_start_time_old;

	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
	 * bean. It is null when the JSON lacked the key.
	 */
	public List<StoreServiceBean> getStore_service() {
		return store_service;
	}

	public void setStore_service(List<StoreServiceBean> store_service) {
		this.store_service = store_service;
	}

	/**
	 * Declared after its accessors. Gson reads fields by reflection, so where a field sits in the
	 * class has no effect on parsing.
	 */
	private List<StoreServiceBean> store_service;

	/**
	 * Parses the whole string as one order object. A null or empty string gives null, and
	 * malformed JSON raises Gson's unchecked JsonSyntaxException, which this method does not
	 * catch.
	 */
	public static OrderDetailBean objectFromData(String str) {

		return new Gson().fromJson(str, OrderDetailBean.class);
	}

	/**
	 * Opens the outer JSON with org.json, takes the value under key and parses that with Gson.
	 * Android's org.json getString turns a nested object into its JSON text, so for
	 * {"data":{"id":7}} and key "data" the result has id 7 and every other field at its default.
	 */
	public static OrderDetailBean objectFromData(String str, String key) {

		try {
			JSONObject jsonObject = new JSONObject(str);

			return new Gson().fromJson(jsonObject.getString(key),
					OrderDetailBean.class);
		} catch (JSONException e) {
			// A missing key, or outer text that is not a JSON object, lands here. The trace is
			// printed and the method falls through to null, so callers must null-check the result.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The anonymous TypeToken subclass keeps the element type ArrayList<OrderDetailBean> at run
	 * time, which a plain class literal would lose to erasure. Without it, Gson would fill the
	 * list with generic maps instead of order beans.
	 */
	public static List<OrderDetailBean> arrayOrderDetailBeanFromData(String str) {

		Type listType = new TypeToken<ArrayList<OrderDetailBean>>() {
		}.getType();

		return new Gson().fromJson(str, listType);
	}

	/**
	 * Uses the same two-stage parse as the keyed single-object helper, but for an array. For
	 * example, {"list":[{"id":1},{"id":2}]} with key "list" gives two beans with ids 1 and 2.
	 */
	public static List<OrderDetailBean> arrayOrderDetailBeanFromData(String str,
			String key) {

		try {
			JSONObject jsonObject = new JSONObject(str);
			Type listType = new TypeToken<ArrayList<OrderDetailBean>>() {
			}.getType();
			return new Gson().fromJson(jsonObject.getString(key), listType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Unlike the keyed single-object helper, a failed org.json step yields a new empty list
		// rather than null, so callers can iterate without a null check on this path.
		return new ArrayList();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getOrder_parent_sn() {
		return order_parent_sn;
	}

	public void setOrder_parent_sn(String order_parent_sn) {
		this.order_parent_sn = order_parent_sn;
	}

	public String getTechnician_uid() {
		return technician_uid;
	}

	public void setTechnician_uid(String technician_uid) {
		this.technician_uid = technician_uid;
	}

	public String getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}

	public String getCoupon_amount() {
		return coupon_amount;
	}

	public void setCoupon_amount(String coupon_amount) {
		this.coupon_amount = coupon_amount;
	}

	public double getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(double order_amount) {
		this.order_amount = order_amount;
	}

	public int getIs_have_coupon() {
		return is_have_coupon;
	}

	public void setIs_have_coupon(int is_have_coupon) {
		this.is_have_coupon = is_have_coupon;
	}

	public String getIs_order_grap() {
		return is_order_grap;
	}

	public void setIs_order_grap(String is_order_grap) {
		this.is_order_grap = is_order_grap;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getAppoint_start_time() {
		return appoint_start_time;
	}

	public void setAppoint_start_time(String appoint_start_time) {
		this.appoint_start_time = appoint_start_time;
	}

	public String getAppoint_end_time() {
		return appoint_end_time;
	}

	public void setAppoint_end_time(String appoint_end_time) {
		this.appoint_end_time = appoint_end_time;
	}

	public String getPayment_time() {
		return payment_time;
	}

	public void setPayment_time(String payment_time) {
		this.payment_time = payment_time;
	}

	public String getFinished_time() {
		return finished_time;
	}

	public void setFinished_time(String finished_time) {
		this.finished_time = finished_time;
	}

	/**
	 * Returns 0 when the JSON has no order_state key, since Gson leaves an absent int field at its
	 * default.
	 */
	public int getOrder_state() {
		return order_state;
	}

	public void setOrder_state(int order_state) {
		this.order_state = order_state;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getIs_go() {
		return is_go;
	}

	public void setIs_go(int is_go) {
		this.is_go = is_go;
	}

	public String getGo_time() {
		return go_time;
	}

	public void setGo_time(String go_time) {
		this.go_time = go_time;
	}

	public String getIs_leave() {
		return is_leave;
	}

	public void setIs_leave(String is_leave) {
		this.is_leave = is_leave;
	}

	public String getLeave_time() {
		return leave_time;
	}

	public void setLeave_time(String leave_time) {
		this.leave_time = leave_time;
	}

	public String getCancel_time() {
		return cancel_time;
	}

	public void setCancel_time(String cancel_time) {
		this.cancel_time = cancel_time;
	}

	public String getIs_order_taking() {
		return is_order_taking;
	}

	public void setIs_order_taking(String is_order_taking) {
		this.is_order_taking = is_order_taking;
	}

	public String getIs_upper_clock() {
		return is_upper_clock;
	}

	public void setIs_upper_clock(String is_upper_clock) {
		this.is_upper_clock = is_upper_clock;
	}

	public String getOrder_taking_time() {
		return order_taking_time;
	}

	public void setOrder_taking_time(String order_taking_time) {
		this.order_taking_time = order_taking_time;
	}

	public String getTrue_name() {
		return true_name;
	}

	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}

	public String getLevel_id() {
		return level_id;
	}

	public void setLevel_id(String level_id) {
		this.level_id = level_id;
	}

	public String getLevel_name() {
		return level_name;
	}

	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getStore_uid() {
		return store_uid;
	}

	public void setStore_uid(String store_uid) {
		this.store_uid = store_uid;
	}

	public String getStore_phone() {
		return store_phone;
	}

	public void setStore_phone(String store_phone) {
		this.store_phone = store_phone;
	}

	public String getStore_address() {
		return store_address;
	}

	public void setStore_address(String store_address) {
		this.store_address = store_address;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getTechnician_phone() {
		return technician_phone;
	}

	public void setTechnician_phone(String technician_phone) {
		this.technician_phone = technician_phone;
	}

	public int getWait_order() {
		return wait_order;
	}

	public void setWait_order(int wait_order) {
		this.wait_order = wait_order;
	}

	public String getStatus_remark() {
		return status_remark;
	}

	public void setStatus_remark(String status_remark) {
		this.status_remark = status_remark;
	}

	public double getGaode_longitude() {
		return gaode_longitude;
	}

	public void setGaode_longitude(double gaode_longitude) {
		this.gaode_longitude = gaode_longitude;
	}

	public double getGaode_latitude() {
		return gaode_latitude;
	}

	public void setGaode_latitude(double gaode_latitude) {
		this.gaode_latitude = gaode_latitude;
	}

	/**
	 * A single nested object rather than a list. Gson builds it from OrderGoodsBean's fields, and
	 * it stays null when the key is absent.
	 */
	private OrderGoodsBean order_goods;

	public OrderGoodsBean getOrder_goods() {
		return order_goods;
	}

	public void setOrder_goods(OrderGoodsBean order_goods) {
		this.order_goods = order_goods;
	}

	public String getAppoint_start_time_old() {
		return appoint_start_time_old;
	}

	public void setAppoint_start_time_old(String appoint_start_time_old) {
		this.appoint_start_time_old = appoint_start_time_old;
	}

	public int getAllow_change() {
		return allow_change;
	}

	public void setAllow_change(int allow_change) {
		this.allow_change = allow_change;
	}

	public String getService_phone() {
		return service_phone;
	}

	public void setService_phone(String service_phone) {
		this.service_phone = service_phone;
	}

	public List<RelateOrdersBean> getRelate_orders() {
		return relate_orders;
	}

	public void setRelate_orders(List<RelateOrdersBean> relate_orders) {
		this.relate_orders = relate_orders;
	}

	public List<?> getLeave_thumb() {
		return leave_thumb;
	}

	public void setLeave_thumb(List<?> leave_thumb) {
		this.leave_thumb = leave_thumb;
	}

	/**
	 * Every field here is a String, price and service_num included, so callers must parse them
	 * before any arithmetic. Its four helpers follow the same null-versus-empty-list rules as the
	 * outer class's helpers.
	 */
	public static class OrderGoodsBean {
		private String goods_id;
		private String goods_name;
		private String service_time;
		private String price;
		private String service_num;

		public static OrderGoodsBean objectFromData(String str) {

			return new Gson().fromJson(str, OrderGoodsBean.class);
		}

		public static OrderGoodsBean objectFromData(String str, String key) {

			try {
				JSONObject jsonObject = new JSONObject(str);

				return new Gson().fromJson(jsonObject.getString(key),
						OrderGoodsBean.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached after a JSONException from unparsable outer text or a missing key.
			return null;
		}

		public static List<OrderGoodsBean> arrayOrderGoodsBeanFromData(String str) {

			Type listType = new TypeToken<ArrayList<OrderGoodsBean>>() {
			}.getType();

			return new Gson().fromJson(str, listType);
		}

		public static List<OrderGoodsBean> arrayOrderGoodsBeanFromData(
				String str, String key) {

			try {
				JSONObject jsonObject = new JSONObject(str);
				Type listType = new TypeToken<ArrayList<OrderGoodsBean>>() {
				}.getType();
				return new Gson().fromJson(jsonObject.getString(key), listType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return new ArrayList();
		}

		public String getGoods_id() {
			return goods_id;
		}

		public void setGoods_id(String goods_id) {
			this.goods_id = goods_id;
		}

		public String getGoods_name() {
			return goods_name;
		}

		public void setGoods_name(String goods_name) {
			this.goods_name = goods_name;
		}

		public String getService_time() {
			return service_time;
		}

		public void setService_time(String service_time) {
			this.service_time = service_time;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getService_num() {
			return service_num;
		}

		public void setService_num(String service_num) {
			this.service_num = service_num;
		}
	}

	/**
	 * Its id is a String even though the outer bean's id is an int. Gson's string adapter also
	 * accepts a bare JSON number here and keeps its text.
	 */
	public static class RelateOrdersBean {
		private String id;
		private String order_sn;

		public static RelateOrdersBean objectFromData(String str) {

			return new Gson().fromJson(str, RelateOrdersBean.class);
		}

		public static RelateOrdersBean objectFromData(String str, String key) {

			try {
				JSONObject jsonObject = new JSONObject(str);

				return new Gson().fromJson(jsonObject.getString(key),
						RelateOrdersBean.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		public static List<RelateOrdersBean> arrayRelateOrdersBeanFromData(
				String str) {

			Type listType = new TypeToken<ArrayList<RelateOrdersBean>>() {
			}.getType();

			return new Gson().fromJson(str, listType);
		}

		public static List<RelateOrdersBean> arrayRelateOrdersBeanFromData(
				String str, String key) {

			try {
				JSONObject jsonObject = new JSONObject(str);
				Type listType = new TypeToken<ArrayList<RelateOrdersBean>>() {
				}.getType();
				return new Gson().fromJson(jsonObject.getString(key), listType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// On a JSONException the caller gets an empty list, never null.
			return new ArrayList();
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getOrder_sn() {
			return order_sn;
		}

		public void setOrder_sn(String order_sn) {
			this.order_sn = order_sn;
		}
	}

	/**
	 * Has no parse helpers of its own and is filled only when Gson builds the outer bean's
	 * store_service list. Unlike OrderGoodsBean, service_time and price are numbers here, so a
	 * missing price reads as 0.0.
	 */
	public static class StoreServiceBean {
		private int id;
		private String goods_name;
		private int service_time;
		private double price;
		private int is_have_coupon; // 0-不可用 1-可用

		public int getIs_have_coupon() {
			return is_have_coupon;
		}

		public void setIs_have_coupon(int is_have_coupon) {
			this.is_have_coupon = is_have_coupon;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getGoods_name() {
			return goods_name;
		}

		public void setGoods_name(String goods_name) {
			this.goods_name = goods_name;
		}

		public int getService_time() {
			return service_time;
		}

		public void setService_time(int service_time) {
			this.service_time = service_time;
		}

		public double getPrice() {
			return price;
		}

		public void setPrice(double price) {
			this.price = price;
		}
	}
}
