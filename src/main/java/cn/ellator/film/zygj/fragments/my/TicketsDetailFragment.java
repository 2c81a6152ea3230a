package cn.ellator.film.zygj.fragments.my;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.bean.Voucher;
import cn.ellator.film.zygj.fragments.MFBaseFragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

/**
 * 放映详情
 */
public class TicketsDetailFragment extends MFBaseFragment implements View.OnClickListener
{
	private Voucher voucher;
	DisplayImageOptions options;
	private ImageView mQRCodeImg;

	public static TicketsDetailFragment newInstance(Bundle args)
	{
		TicketsDetailFragment f = new TicketsDetailFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Arguments must carry a Serializable Voucher under "voucher". The view setup and the QR
		// load both dereference it without a null check.
		voucher = (Voucher) getArguments().getSerializable("voucher");

		// The default QR background appears when the barcode URL is empty or the load fails.
		// RGB_565 drops alpha and uses half the memory of ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ellator_movie_default_qr_code_bg)
				.showImageOnFail(R.drawable.ellator_movie_default_qr_code_bg).cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The text rows are filled during inflation. The QR image is only looked up here and
		// loaded later in onActivityCreated.
		View root = initSeatVoucher(inflater, container);
		mQRCodeImg = (ImageView) root.findViewById(R.id.qr_code);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// This runs after onCreateView, so mQRCodeImg is already bound.
		imageLoader.displayImage(voucher.getBarcodeUrl(), mQRCodeImg, options);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

	}

	private View initSeatVoucher(LayoutInflater inflater, ViewGroup container)
	{
		View root = inflater.inflate(R.layout.ellator_movie_zygj_my_seat_tickets_detail, container, false);
		TextView first_line_1 = (TextView) root.findViewById(R.id.first_line_1);
		TextView first_line_2 = (TextView) root.findViewById(R.id.first_line_2);
		TextView second_line = (TextView) root.findViewById(R.id.second_line);
		TextView third_line = (TextView) root.findViewById(R.id.third_line);
		TextView forth_line = (TextView) root.findViewById(R.id.forth_line);
		TextView get_voucher_number = (TextView) root.findViewById(R.id.get_voucher_number);
		TextView get_tickets_number = (TextView) root.findViewById(R.id.get_tickets_number);
		TextView server_phone = (TextView) root.findViewById(R.id.server_phone);
		first_line_1.setText(voucher.getFilmName());
		first_line_2.setText(voucher.getShowType());
		second_line.setText(getString(R.string.seat_tikcet_cinema_and_hall_info, voucher.getCinemaName(),
				voucher.getHallName()));
		// Show time must hold a date and a time separated by a space, e.g. "2014-05-01 19:30"
		// gives "2014-05-01" and "19:30".
		String[] showTime = voucher.getShowTime().split(" ");
		third_line.setText(getString(R.string.seat_ticket_showtime_info, showTime[0], showTime[1]));
		forth_line.setText(getString(R.string.seat_ticket_seat_info, voucher.getSeatNo()));

		// Voucher number formats: "A" shows A and hides the ticket row. "A|B,C" shows voucher A,
		// ticket B and password C. "A|B" shows voucher A and ticket B. "B,C" hides the voucher row
		// and shows ticket B with password C.
		String voucherNoStr = voucher.getVoucherNo();
		if (voucherNoStr != null)
		{
			if (!voucherNoStr.contains("|") && !voucherNoStr.contains(","))
			{
				get_voucher_number.setText(getString(R.string.seat_voucher_ticket_number, voucher.getVoucherNo()));
				get_tickets_number.setVisibility(View.GONE);
			}
			else if (voucherNoStr.contains("|") && voucherNoStr.contains(","))
			{
				int index = voucherNoStr.indexOf("|");
				String voucherNo = voucherNoStr.substring(0, index);
				get_voucher_number.setText(getString(R.string.seat_voucher_ticket_number, voucherNo));
				// Only the part after the first "|" is split, e.g. "V1|T2,P3" gives "V1", then
				// ["T2", "P3"]. A comma must follow the "|".
				String[] quPiaoHaoAndPass = voucherNoStr.substring(index + 1).split(",");
				get_tickets_number.setText(getString(R.string.seat_ticket_ticket_number, quPiaoHaoAndPass[0]) + "  密  "
						+ "码：" + quPiaoHaoAndPass[1]);
			}
			else if (voucherNoStr.contains("|"))
			{
				int index = voucherNoStr.indexOf("|");
				// A leading "|" (empty voucher number) fills neither row, so both keep their
				// layout text.
				if (index > 0)
				{
					String voucherNo = voucherNoStr.substring(0, index);
					String quPiaoHao = voucherNoStr.substring(index + 1);
					get_voucher_number.setText(getString(R.string.seat_voucher_ticket_number, voucherNo));
					get_tickets_number.setText(getString(R.string.seat_ticket_ticket_number, quPiaoHao));
				}
			}
			else
			{
				int index = voucherNoStr.indexOf(",");
				if (index > 0)
				{
					String quPiaoHao = voucherNoStr.substring(0, index);
					String password = voucherNoStr.substring(index + 1);
					get_voucher_number.setVisibility(View.GONE);
					get_tickets_number.setText(getString(R.string.seat_ticket_ticket_number, quPiaoHao) + "  密  码："
							+ password);
				}
			}
		}
		else
		{
			// A missing voucher number hides both rows.
			get_voucher_number.setVisibility(View.GONE);
			get_tickets_number.setVisibility(View.GONE);
		}

		server_phone.setText(getString(R.string.service_tel, getString(R.string.tel)));
		return root;
	}

	@Override
	public void onClick(View v)
	{

	}

	@Override
	public void onResume()
	{
		super.onResume();
		// 友盟页面统计
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// 友盟页面统计
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

}
