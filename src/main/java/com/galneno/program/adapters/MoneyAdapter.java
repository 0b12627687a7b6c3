/*
 * Binds income or withdrawal records to a pull-to-refresh list, giving each row an action button.
 * setMoneyList supplies the records together with the mode, MONEY_INCOME or MONEY_OUT. getView
 * uses that mode to choose the button's text and colours and whether it can be pressed. Pressing
 * an enabled button checks for a second password and a bound bank card. If one is missing, a
 * ConfirmHintPopup asks the user to set it up; otherwise YjinActivity opens with the record's
 * amount and id. In withdrawal mode, tapping a row opens the withdrawal details.
 */
package com.galneno.program.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.activitys.BindingBankActivity;
import com.galneno.program.activitys.GetMoneyDetailActivity;
import com.galneno.program.activitys.TxShRzActivity;
import com.galneno.program.activitys.YjinActivity;
import com.galneno.program.bean.MoneyListBean;
import com.galneno.program.common.Action;
import com.galneno.program.share.ConfirmHintPopup;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.DateFormatUtil;
import com.galneno.program.utils.SpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.List;

public class MoneyAdapter extends BaseAdapter {
	public static final String TIME_TYPE = "yyyy.MM.dd  HH:mm";// 时间的类型
	/**
	 * Values of MoneyListBean.getTakeStatus used in income mode; only TAKE_STATUS_NO leaves the
	 * button enabled.
	 */
	public static final int TAKE_STATUS_NO = 0;// 是否提现 0-否 1-申请中 2-成功
	public static final int TAKE_STATUS_ED = 2;// 是否提现 0-否 1-申请中 2-成功
	public static final int TAKE_STATUS_ING = 1;// 是否提现 0-否 1-申请中 2-成功
	/**
	 * Passed to setMoneyList as moneyStatus to choose how rows are drawn and what a row tap does.
	 */
	public static final int MONEY_INCOME = 1;// 是收益
	public static final int MONEY_OUT = 2;// 是提现

	private PullToRefreshListView listView;
	private Context context;
	/**
	 * Read once from the SpUtils key type_which when the adapter is built. A value of 1 hides each
	 * row's button and 2 shows it; any other value leaves the visibility as the inflated or
	 * recycled view had it.
	 */
	private int whichType;
	private List<MoneyListBean> moneyList;

	private int moneyStatus;

	public MoneyAdapter(Context context, PullToRefreshListView listView) {
		this.listView = listView;
		this.context = context;
		this.whichType = SpUtils.getKeepInt(context, "type_which", 0);

	}

	@Override
	public int getCount() {
		return moneyList != null ? moneyList.size() : 0;
	}

	public int getMoneyStatus() {
		return moneyStatus;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MoneyItemHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new MoneyItemHolder();
			convertView = inflater.inflate(R.layout.item_money, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.id_tv_name);
			holder.money = (TextView) convertView.findViewById(R.id.id_tv_money);
			holder.getMoneyButton = (TextView) convertView
					.findViewById(R.id.id_text_getMoney);
			holder.time = (TextView) convertView
					.findViewById(R.id.id_tv_uptime);
			convertView.setTag(holder);
		} else {
			holder = (MoneyItemHolder) convertView.getTag();
		}
		if (whichType == 1)
			holder.getMoneyButton.setVisibility(View.GONE);
		else if (whichType == 2)
			holder.getMoneyButton.setVisibility(View.VISIBLE);
		final MoneyListBean bean = moneyList.get(position);
		// Two fixed decimals, so an amount of 5 is shown as 5.00.
		DecimalFormat df = new DecimalFormat("0.00");
		final int amount = bean.getTakeAmount();
		String money = df.format(bean.getTakeAmount());
		if (bean != null) {
			String name = bean.getName();
			if (!TextUtils.isEmpty(name))
				holder.name.setText(name);
			holder.money.setText(money + "");
			String timeStamp = bean.getTime();
			holder.time.setText(DateFormatUtil.formatTimestamp(TIME_TYPE,
					timeStamp));
			// A take status outside 0 to 2 matches no case and leaves the button as the recycled
			// view drew it.
			if (moneyStatus == MONEY_INCOME) {
				switch (bean.getTakeStatus()) {
				case TAKE_STATUS_NO: {
					setButtonState(holder.getMoneyButton, true,
							R.drawable.getmonkey_view_selector, R.color.white,
							"立即提现");
					break;
				}
				case TAKE_STATUS_ING: {
					setButtonState(holder.getMoneyButton, false,
							R.drawable.bt_getmoney_notclick, R.color.color666,
							"正在审核");
					break;
				}
				case TAKE_STATUS_ED: {
					setButtonState(holder.getMoneyButton, false,
							R.drawable.bt_getmoney_notclick, R.color.color666,
							"提现成功");
					break;
				}
				}

			} else if (moneyStatus == MONEY_OUT) {
				// isArrival and auditStatus are strings that must hold integers. A blank isArrival
				// leaves the button untouched, and isArrival 1 means success whatever the audit
				// status. With isArrival 0, an audit status of -1, 0 or 1 selects failed, in
				// review or passed. Every outcome in this branch disables the button.
				if (!TextUtils.isEmpty(bean.getIsArrival())) {
					int isArrival = Integer.valueOf(bean.getIsArrival());
					if (isArrival == 1) {// 提现成功
						setButtonState(holder.getMoneyButton, false,
								R.drawable.bt_getmoney_success,
								R.color.colorf05b29, "提现成功");
					} else if (isArrival == 0
							&& !TextUtils.isEmpty(bean.getAuditStatus())) {
						int audiStatus = Integer.valueOf(bean.getAuditStatus());
						if (audiStatus == -1) {// 审核失败
							setButtonState(holder.getMoneyButton, false,
									R.drawable.bt_getmoney_auditing,
									R.color.color999, "审核失败");
						} else if (audiStatus == 0) {// 正在审核
							setButtonState(holder.getMoneyButton, false,
									R.drawable.bt_getmoney_auditing,
									R.color.color999, "正在审核");
						} else if (audiStatus == 1) {// 审核通过
							setButtonState(holder.getMoneyButton, false,
									R.drawable.bt_getmoney_auditing,
									R.color.color999, "审核通过");
						}
					}
				}
			}
			// Checks run in order: the second password first, then the bank card number. Only when
			// both are present does the withdrawal screen open, with the amount as an Integer
			// extra and the id as a string.
			holder.getMoneyButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					if (!CommonUtils.isHaveSecondPwd) {// 没有二级密码，请先进行认证
						showSharePopup(v, context.getResources().getString(R.string.pay_pwd_not_set),
								new Action() {
									@Override
									public void perform() {
										Intent intent = new Intent(
												context,
												TxShRzActivity.class);
										context.startActivity(intent);
									}
								});
					} else if (TextUtils.isEmpty(CommonUtils.mUserInfoBean.getBankNum())) {
						showSharePopup(v, "你还没有绑定银行卡,请前往绑定",
								new Action() {
									@Override
									public void perform() {
										context.startActivity(new Intent(context,BindingBankActivity.class));
									}
								});
					} else {
						Intent intent = new Intent(context,
								YjinActivity.class);
						intent.putExtra("money_all", Integer.valueOf(amount));
						intent.putExtra("incomeIds",
								String.valueOf(bean.getId()));
						context.startActivity(intent);
					}
				}
			});
			// Reinstalled on every bind; the listener reads moneyStatus and moneyList when tapped,
			// so it follows the latest setMoneyList.
			bindItemClick();
		}
		return convertView;
	}

	private void bindItemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list position is one ahead of moneyList, so tapped position 1 reads index 0.
				int realPos = position-1;
				// 提现状态
				if (moneyStatus == MONEY_OUT) {
					Intent intent = new Intent(context,
							GetMoneyDetailActivity.class);
					intent.putExtra("take_id",
							String.valueOf(moneyList.get(realPos).getRelatedId()));
					context.startActivity(intent);

				} else if (moneyStatus == MONEY_INCOME) {

				}
			}
		});
	}

	/**
	 * 显示popup
	 * 
	 * @param v
	 * @param message
	 * @param yesListener
	 */
	private void showSharePopup(View v, String message,
			Action yesListener) {
		// A new popup is created on each call; the message is shown anchored at v, and yesListener
		// becomes its callback.
		ConfirmHintPopup hintPopup = new ConfirmHintPopup(context);
		hintPopup.show(message,v);
		hintPopup.setCallback(yesListener);
	}

	/**
	 * 设置btn的状态
	 * 
	 * @param button
	 * @param enable
	 * @param btnBgRes
	 * @param textcolorRes
	 * @param textString
	 */
	private void setButtonState(TextView button, boolean enable, int btnBgRes,
			int textcolorRes, String textString) {
		// Enabled and clickable change together, so a disabled state also keeps the click listener
		// from firing.
		button.setEnabled(enable);
		button.setClickable(enable);
		button.setBackgroundDrawable(context.getResources().getDrawable(btnBgRes));
		button.setTextColor(context.getResources().getColor(textcolorRes));
		button.setText(textString);
	}

	/**
	 * Must be called before rows are drawn, since getView indexes moneyList directly; moneyStatus
	 * picks the drawing mode for every row.
	 */
	public void setMoneyList(List<MoneyListBean> moneyList, int moneyStatus) {
		this.moneyList = moneyList;
		this.moneyStatus = moneyStatus;
	}

	/**
	 * 收益和提取的item的holder
	 */
	private class MoneyItemHolder {
		TextView name, money;
		TextView getMoneyButton;
		TextView time;// 下单的时间
	}
}
