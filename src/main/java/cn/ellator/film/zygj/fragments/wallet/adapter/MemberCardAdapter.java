/*
 * Adapter that shows the user's bound membership cards in a ListView, one styled row per card.
 * setData replaces the adapter's own copy of the list and refreshes it. getView reuses rows
 * through a ViewHolder kept in the view tag, and fills in name, icon, background, number, balance,
 * expiry and a fixed bound label for each card. Cards whose show type is 1 also get a visible
 * recharge button, which opens ZyOpenCardActivity for that card.
 */
package cn.ellator.film.zygj.fragments.wallet.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.activitys.wallet.ZyOpenCardActivity;
import cn.ellator.film.zygj.bean.UserBindCars;
import cn.ellator.film.zygj.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberCardAdapter extends BaseAdapter {

    /**
     * The adapter's own copy of the cards. getCount, getItem and getView all read from it.
     */
    private ArrayList<UserBindCars> cars = new ArrayList<UserBindCars>();
    private Context mContext;
    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater layoutInflater;

    public MemberCardAdapter(Context context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return cars.size();
    }

    @Override
    public Object getItem(int position) {
        return cars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.ellator_movie_zygj_wallet_list_item, null);
            mHolder = new ViewHolder();
            mHolder.wallet_film_name = (TextView) convertView.findViewById(R.id.wallet_card_text);
            mHolder.recharge_btn = (TextView) convertView.findViewById(R.id.recharge_btn);
            mHolder.wallet_film_numberCard = (TextView) convertView.findViewById(R.id.wallet_cardnumber_text);
            mHolder.wallet_film_date = (TextView) convertView.findViewById(R.id.valid_time);
            mHolder.wallet_film_sate = (TextView) convertView.findViewById(R.id.state_bingding);
            mHolder.wallet_film_balance = (TextView) convertView.findViewById(R.id.balance);
            mHolder.imgicl = (ImageView) convertView.findViewById(R.id.wallet_card_ic);
            mHolder.linNimber = (LinearLayout) convertView.findViewById(R.id.wallet_number_layout);
            mHolder.linItemBg = (LinearLayout) convertView.findViewById(R.id.wallet_list_item_bg);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listener below can capture the card for this bind.
        final UserBindCars u = cars.get(position);

        // 中影通卡可以充值
        mHolder.recharge_btn.setVisibility(u.getShowtype() == 1 ? View.VISIBLE : View.GONE);
        // The listener is reassigned on every bind, so a reused row opens the card it currently
        // shows. When the button is GONE, the listener is still set but cannot be clicked.
        mHolder.recharge_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ZyOpenCardActivity.class);
                // The activity receives type 2 and the card number under the TCardNo extra, and it
                // is started from mContext.
                intent.putExtra("type", 2);
                intent.putExtra("TCardNo", u.getCardNo());
                mContext.startActivity(intent);
            }
        });
        // Both branches set text, icon and background, so a reused row never keeps the styling of
        // the card type it showed before.
        if (u.getShowtype() == 1) {
            mHolder.wallet_film_name.setText("中影通会员卡");
            mHolder.imgicl.setImageResource(R.drawable.ellator_wallet_zypass_item);
            mHolder.linItemBg.setBackgroundResource(R.drawable.wallet_list_item_zytk_bg);
        } else {
            mHolder.wallet_film_name.setText("中影国际影城会员卡");
            mHolder.imgicl.setImageResource(R.drawable.ellator_wallet_membership_item);
            mHolder.linItemBg.setBackgroundResource(R.drawable.wallet_list_item_mem_bg);
        }
        mHolder.wallet_film_numberCard.setText(u.getCardNo());
        // The balance text is formatted by FormatUtil.formatFloat. The expiry is reformatted from
        // a yyyyMMddHHmmss timestamp to yyyy-MM-dd.
        mHolder.wallet_film_balance.setText("余额:" + FormatUtil.formatFloat(u.getBalance()));
        mHolder.wallet_film_date.setText("有效期至: " + FormatUtil.formatTime(u.getDatetime(), "yyyyMMddHHmmss", "yyyy-MM-dd"));
        mHolder.wallet_film_sate.setText("已绑定");

        return convertView;
    }

    public void setData(final List<UserBindCars> list) {
        cars.clear();
        if (list != null) {
            cars.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Holds one row's child views, looked up once at inflation, so rebinding a reused row skips
     * findViewById.
     */
    private static class ViewHolder {
        TextView wallet_film_name;
        TextView wallet_film_date;
        TextView wallet_film_sate;
        TextView wallet_film_balance;
        TextView wallet_film_numberCard;
        ImageView imgicl;
        LinearLayout linNimber;
        LinearLayout linItemBg;
        TextView recharge_btn;
    }
}
