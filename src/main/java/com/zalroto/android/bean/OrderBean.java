/*
 * Holds one order as parsed from JSON text with Gson, plus the single goods record nested in it.
 * Static factories turn a JSON string into one order or a list of orders, either from the whole
 * string or from the value stored under a named key of an outer JSON object. Gson fills the
 * private fields directly, matching each field name to the JSON key of the same spelling. The
 * getters and setters serve the app's own code after parsing. OrderGoodsBean repeats the same four
 * factories for the goods entry under order_goods.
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

/**
 * Fields carry no annotations, so renaming one changes the JSON key it reads. Keys missing from
 * the input leave int and double fields at 0 and String and object fields at null; for example, an
 * order without order_state reads as state 0.
 */
public class OrderBean extends BaseBean {

    private String consume_uid;
    private String order_sn;
    /**
     * coupon_amount and total_amount stay as text exactly as received, so any arithmetic on them
     * needs parsing by the caller, while order_amount below arrives as a double.
     */
    private String coupon_amount;
    private String total_amount;
    //提交时间
    private String add_time;
    //预约时间
    private String appoint_start_time;
    private int order_state;
    private int count_down;
    private String cancel_time;
    /**
     * Flags mix types: is_go and is_leave are ints, while is_have_coupon, is_order_grap,
     * is_order_taking, is_identify and is_upper_clock are Strings, so comparisons must match each
     * field's own type.
     */
    private int is_go;
    private String go_time;
    private int is_leave;
    private String leave_time;
    private String finished_time;
    //总价格
    private double order_amount;
    private int id;
    private int technician_uid;
    private String is_have_coupon;
    private String is_order_grap;
    private String payment_time;
    private String is_order_taking;
    private String order_taking_time;
    private int store_id;
    private String store_name;
    private String store_phone;
    private String store_address;
    /**
     * Two coordinate pairs are kept, longitude/latitude here and gaode_longitude/gaode_latitude
     * further down, each filled from its own key and each left at 0.0 when its key is absent.
     */
    private double longitude;
    private double latitude;
    private String is_upper_clock;

    /**
     * order_goods must arrive as a single JSON object; an array under that key makes Gson throw
     * rather than fill this field.
     */
    private OrderGoodsBean order_goods;
    private String appoint_start_time_old;
    private String true_name;
    private String phone;
    private String level_name;
    private String is_identify;
    //等待接单数量
    private int wait_order;
    //允许修改费用
    private int allow_change;
    //预约时间-显示用
    private String appoint_start_time_show;
    //倒计时
    private int reservation_countdown;
    private double gaode_longitude;
    private double gaode_latitude;
    private String order_parent_sn;
    //优惠券类型
    private String coupon_type;

    /**
     * Parses the whole string as one order. Gson returns null for null or empty input and throws
     * its unchecked JsonSyntaxException for malformed text, so callers handle both outcomes.
     */
    public static OrderBean objectFromData(String str) {

        return new Gson().fromJson(str, OrderBean.class);
    }

    /**
     * Reads the value under key from an outer JSON object and parses that text as an order; on
     * Android a nested object comes back from getString as its JSON text. Example: for
     * {"data":{"id":5,"order_state":2}} with key "data", the result has id 5, order_state 2 and
     * order_sn null. A non-object string or a missing key raises JSONException, which is printed
     * and leaves null; Gson errors inside the nested text are not caught here.
     */
    public static OrderBean objectFromData(String str, String key) {

        OrderBean bean = null;

        try {
            JSONObject jsonObject = new JSONObject(str);

            bean = new Gson().fromJson(jsonObject.getString(key), OrderBean.class);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bean;
    }

    /**
     * The anonymous TypeToken subclass keeps the element type ArrayList<OrderBean> past erasure,
     * so Gson builds OrderBean elements rather than generic maps. Null or empty input yields null,
     * not an empty list.
     */
    public static List<OrderBean> arrayOrderBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<OrderBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * The list starts empty so that a JSONException, from a non-object string or a missing key,
     * returns an empty list instead of null. Once getString succeeds, Gson's result replaces it; a
     * JSON null under key reaches Gson as the text null and makes the result null.
     */
    public static List<OrderBean> arrayOrderBeanFromData(String str, String key) {

        List<OrderBean> list = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<OrderBean>>() {
            }.getType();

            list = new Gson().fromJson(jsonObject.getString(key), listType);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Gson assigns fields by reflection without calling these setters, so logic added to a setter
     * does not run during parsing; the accessors only serve code that reads or edits an order
     * afterwards.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getConsume_uid() {
        return consume_uid;
    }

    public void setConsume_uid(String consume_uid) {
        this.consume_uid = consume_uid;
    }

    public int getTechnician_uid() {
        return technician_uid;
    }

    public void setTechnician_uid(int technician_uid) {
        this.technician_uid = technician_uid;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(String coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public double getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(double order_amount) {
        this.order_amount = order_amount;
    }

    public String getIs_have_coupon() {
        return is_have_coupon;
    }

    public void setIs_have_coupon(String is_have_coupon) {
        this.is_have_coupon = is_have_coupon;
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

    public int getOrder_state() {
        return order_state;
    }

    public void setOrder_state(int order_state) {
        this.order_state = order_state;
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

    public int getIs_leave() {
        return is_leave;
    }

    public void setIs_leave(int is_leave) {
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

    public String getFinished_time() {
        return finished_time;
    }

    public void setFinished_time(String finished_time) {
        this.finished_time = finished_time;
    }

    public String getIs_order_grap() {
        return is_order_grap;
    }

    public void setIs_order_grap(String is_order_grap) {
        this.is_order_grap = is_order_grap;
    }

    public String getPayment_time() {
        return payment_time;
    }

    public void setPayment_time(String payment_time) {
        this.payment_time = payment_time;
    }

    public String getIs_order_taking() {
        return is_order_taking;
    }

    public void setIs_order_taking(String is_order_taking) {
        this.is_order_taking = is_order_taking;
    }

    public String getOrder_taking_time() {
        return order_taking_time;
    }

    public void setOrder_taking_time(String order_taking_time) {
        this.order_taking_time = order_taking_time;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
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

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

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

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public String getIs_identify() {
        return is_identify;
    }

    public void setIs_identify(String is_identify) {
        this.is_identify = is_identify;
    }

    public int getWait_order() {
        return wait_order;
    }

    public void setWait_order(int wait_order) {
        this.wait_order = wait_order;
    }

    public int getAllow_change() {
        return allow_change;
    }

    public void setAllow_change(int allow_change) {
        this.allow_change = allow_change;
    }

    public String getAppoint_start_time_show() {
        return appoint_start_time_show;
    }

    public void setAppoint_start_time_show(String appoint_start_time_show) {
        this.appoint_start_time_show = appoint_start_time_show;
    }

    public int getReservation_countdown() {
        return reservation_countdown;
    }

    public void setReservation_countdown(int reservation_countdown) {
        this.reservation_countdown = reservation_countdown;
    }

    public int getCount_down() {
        return count_down;
    }

    public void setCount_down(int count_down) {
        this.count_down = count_down;
    }

    public String getCoupon_type() {
        return coupon_type;
    }

    public void setCoupon_type(String coupon_type) {
        this.coupon_type = coupon_type;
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

    public String getOrder_parent_sn() {
        return order_parent_sn;
    }

    public void setOrder_parent_sn(String order_parent_sn) {
        this.order_parent_sn = order_parent_sn;
    }

    public String getIs_upper_clock() {
        return is_upper_clock;
    }

    public void setIs_upper_clock(String is_upper_clock) {
        this.is_upper_clock = is_upper_clock;
    }

    /**
     * Declared static so Gson can create it without an enclosing OrderBean; it maps the object
     * under order_goods, and its fields follow the same rule that each name is its JSON key.
     */
    public static class OrderGoodsBean {
        private int goods_id;
        private String goods_name;
        private String service_time;
        /**
         * price and service_num stay as text as received; callers parse them when they need
         * numbers.
         */
        private String price;
        private String service_num;

        /**
         * Same contract as the outer single-object parser: null for null or empty input, and an
         * unchecked Gson exception for malformed text.
         */
        public static OrderGoodsBean objectFromData(String str) {

            return new Gson().fromJson(str, OrderGoodsBean.class);
        }

        /**
         * Same key lookup as the outer version: a non-object string or a missing key raises
         * JSONException, which is printed and yields null.
         */
        public static OrderGoodsBean objectFromData(String str, String key) {

            OrderGoodsBean bean = null;

            try {
                JSONObject jsonObject = new JSONObject(str);

                bean = new Gson().fromJson(jsonObject.getString(key), OrderGoodsBean.class);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return bean;
        }

        /**
         * The TypeToken keeps ArrayList<OrderGoodsBean> past erasure so the elements come out
         * typed; null or empty input yields null.
         */
        public static List<OrderGoodsBean> arrayOrderGoodsBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<OrderGoodsBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * Returns the preset empty list only when JSONException is caught; otherwise Gson's
         * result, which may be null, replaces it.
         */
        public static List<OrderGoodsBean> arrayOrderGoodsBeanFromData(String str, String key) {

            List<OrderGoodsBean> list = new ArrayList<>();

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<OrderGoodsBean>>() {
                }.getType();

                list = new Gson().fromJson(jsonObject.getString(key), listType);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return list;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(int goods_id) {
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
}
