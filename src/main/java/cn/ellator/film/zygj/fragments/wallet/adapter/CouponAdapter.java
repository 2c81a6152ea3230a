/*
 * Adapter that shows a list of coupons in a ListView. setData copies the given list into the
 * adapter's own list, and getView fills each row with the coupon number, a status label and a
 * screening-type label. Each row's delete button removes that coupon from the adapter's list and
 * refreshes the view. It then notifies the owning screen through the Handler passed to the
 * constructor, with what = -1 when the list is now empty and the removed index otherwise.
 */
package cn.ellator.film.zygj.fragments.wallet.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.bean.Coupon;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {
    /**
     * The adapter owns this list. setData replaces all of it and the delete buttons shrink it, so
     * getCount reflects both.
     */
    private ArrayList<Coupon> couponNumList = new ArrayList<Coupon>();
    private Context context;
    /**
     * Receives the delete notifications, so it must be non-null before any delete button is
     * clicked.
     */
    private Handler mHandler;

    public CouponAdapter(Context context, Handler mHandler) {
        this.context = context;
        this.mHandler = mHandler;
    }

    @Override
    public int getCount() {
        return couponNumList.size();
    }

    @Override
    public Object getItem(int position) {
        return couponNumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Each row is inflated once and then reused. The ViewHolder stored as the view's tag
        // avoids repeating findViewById on reuse.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ellator_movie_coupon_list_item, null);
            mViewHolder.couponNum = (TextView) convertView.findViewById(R.id.couponNum);
            mViewHolder.deleteCoupon = (Button) convertView.findViewById(R.id.deleteCouponNum);
            mViewHolder.state = (TextView) convertView.findViewById(R.id.couponState);
            mViewHolder.type = (TextView) convertView.findViewById(R.id.couponType);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.couponNum.setText(couponNumList.get(position).getTicketNo());
        String stateStr = null;
        String filmTypeStr = null;
        // The status is parsed to an int. Values 1 and -2 get fixed labels, and any other value
        // shows the coupon's own status remark text.
        switch (Integer.valueOf(couponNumList.get(position).getStatus())) {
            case 1:
                stateStr = "可用";
                break;
            case -2:
                stateStr = "待验证";
                break;
            default:
                stateStr = couponNumList.get(position).getStatusRemark();
                break;
        }
        // Each show type from 0 to 7 maps to a fixed label, and any other value gets the unknown
        // label.
        switch (Integer.valueOf(couponNumList.get(position).getShowType())) {
            case 0:
                filmTypeStr = "2D券";
                break;
            case 1:
                filmTypeStr = "3D券";
                break;
            case 2:
                filmTypeStr = "2D券";
                break;
            case 3:
                filmTypeStr = "IMAX 2D券";
                break;
            case 4:
                filmTypeStr = "4D券";
                break;
            case 5:
                filmTypeStr = "IMAX 3D";
                break;
            case 6:
                filmTypeStr = "DMAX 2D";
                break;
            case 7:
                filmTypeStr = "DMAX 3D";
                break;
            default:
                filmTypeStr = "未知";
                break;
        }

        // This check runs after the status switch, so a status-1 coupon whose map index is 0 shows
        // the not-redeemable label in place of the available one.
        if (Integer.valueOf(couponNumList.get(position).getStatus()) == 1) {
            if (couponNumList.get(position).getMapIndex() == 0) {
                stateStr = "不可兑换";
            }
        }
        mViewHolder.state.setText(stateStr);
        mViewHolder.type.setText(filmTypeStr);
        // The listener is set again on every bind, so a reused row always removes the position it
        // currently shows, not the one it was first created for.
        mViewHolder.deleteCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couponNumList.remove(position);
                notifyDataSetChanged();
                // Example: deleting index 2 from three coupons leaves two, so the Handler gets
                // what = 2. Deleting the only remaining coupon sends -1.
                if (couponNumList.size() == 0) {
                    mHandler.sendEmptyMessage(-1);
                } else {
                    mHandler.sendEmptyMessage(position);
                }
            }
        });
        return convertView;
    }

    public void setData(final List<Coupon> list) {
        couponNumList.clear();
        if (list != null) {
            couponNumList.addAll(list);
        }
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView couponNum;
        Button deleteCoupon;
        TextView state;
        TextView type;
    }
}
