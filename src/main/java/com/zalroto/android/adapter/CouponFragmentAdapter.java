/*
 * Supplies coupon pages to a view pager. Positions 0, 1 and 2 each map to a CouponFragment that is
 * created lazily and cached in an array. Each fragment is given the shop id and a state value of
 * 1, 2 or 3. The page count follows the title array length, and getSelectId reads the selected id
 * from the first page only.
 */
package com.zalroto.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalroto.android.base.BaseFragmentPagerAdapter;
import com.zalroto.android.fragment.CouponFragment;

/**
 * 优惠券
 */
public class CouponFragmentAdapter extends BaseFragmentPagerAdapter {
    /**
     * Cache indexed by page position, so repeated getItem calls for the same page return the same
     * fragment instead of building a new one.
     */
    private CouponFragment fragment[] = new CouponFragment[3];
    /**
     * type[position] is passed as the fragment's URL state: page 0 gets 1, page 1 gets 2 and page
     * 2 gets 3.
     */
    private int type[] = {1, 2, 3};
    private String[] title;
    private final int shopId;
    private boolean selectType;

    public CouponFragmentAdapter(FragmentManager fm, String[] title, int shopId, boolean selectType) {
        super(fm, title);
        this.title = title;
        this.shopId = shopId;
        this.selectType = selectType;
    }


    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                if (fragment[0] == null) {
                    CouponFragment couponFragment = new CouponFragment();
                    couponFragment.setShopId(shopId);
                    couponFragment.setURL_STATE(type[position]);
                    // Only the first page receives the selectType flag; pages 1 and 2 keep
                    // whatever default CouponFragment has.
                    couponFragment.setSelectType(selectType);
                    fragment[0] = couponFragment;
                }
                return fragment[0];
            case 1:
                if (fragment[1] == null) {
                    CouponFragment couponFragment = new CouponFragment();
                    couponFragment.setShopId(shopId);
                    couponFragment.setURL_STATE(type[position]);
                    fragment[1] = couponFragment;
                }
                return fragment[1];
            case 2:
                if (fragment[2] == null) {
                    CouponFragment couponFragment = new CouponFragment();
                    couponFragment.setShopId(shopId);
                    couponFragment.setURL_STATE(type[position]);
                    fragment[2] = couponFragment;
                }
                return fragment[2];
        }
        // Reached for any position outside 0 to 2, such as a fourth title making getCount return
        // 4.
        return null;
    }

    @Override
    public int getCount() {
        return title.length;
    }

    public int getSelectId() {
        // Returns 0 while the first page has not been created, for example before the pager has
        // asked for position 0.
        return fragment[0] != null ? fragment[0].getSelectId() : 0;
    }
}
