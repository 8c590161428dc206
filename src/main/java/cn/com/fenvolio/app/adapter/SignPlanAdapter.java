/*
 * Binds a RecyclerView of attendance plan entries, one for each scheduled sign-in or sign-out, and
 * lets the user submit a sign from a row. Each bind works out an icon, a day prefix, a label and a
 * status view from the plan's string codes, after resetting the recycled status view. Rows whose
 * state allows signing get a clickable button that calls signWithNote, either directly or after
 * asking for a reason. The plan's isIP value chooses between two service URLs, and a late or
 * early-leave failure from the server asks for a reason and sends again. A successful request is
 * reported to the SignChangeListener.
 */
package cn.com.fenvolio.app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.config.ServerConfig;
import cn.com.fenvolio.app.util.AppSettings;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.util.StringUtils;
import cn.com.fenvolio.app.util.ToastUtil;
import cn.com.fenvolio.app.http.ApiClient;
import cn.com.fenvolio.app.http.ResponseCallback;
import cn.com.fenvolio.app.params.BaseParam;
import cn.com.fenvolio.app.params.SignParam;
import cn.com.fenvolio.app.results.BaseResponse;
import cn.com.fenvolio.app.results.SignPlan;
import cn.com.fenvolio.app.results.SignResult;
import cn.com.fenvolio.app.results.user.User;
import cn.com.fenvolio.app.widget.dialog.CustomProgressDialog;
import cn.com.fenvolio.app.widget.dialog.TwoButtonEditDialog;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * 考勤適配器
 */
public class SignPlanAdapter extends RecyclerView.Adapter<SignPlanAdapter.SignViewHolder> {
    /**
     * Only read by index here; the adapter never changes this list.
     */
    private List<SignPlan> plans;
    private Context context;
    /**
     * May be null, in which case a successful sign is not reported.
     */
    private SignChangeListener listener;

    public SignPlanAdapter(Context context, List<SignPlan> plans, SignChangeListener listener) {
        this.context = context;
        this.plans = plans;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    @Override
    public SignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sign_layout, parent, false);
        return new SignViewHolder(itemView);
    }

    /**
     * Cuts a timestamp down to hour and minute: for a value shaped like YYYY-MM-DD HH:MM:SS,
     * characters 11 to 15 give HH:MM. Empty values and strings shorter than 16 characters are
     * returned as given.
     */
    private String formatTime(String time) {
        return StringUtils.isNotEmpty(time) && time.length() >= 16 ? time.substring(11, 16) : time;
    }

    @Override
    public void onBindViewHolder(SignViewHolder holder, int position) {
        final SignPlan plan = plans.get(position);
        // The hour before the first colon decides the icon: 12 or less counts as morning. Hours of
        // 24 or more are wrapped after that check, so "25:30" is not morning, gets the riluo icon,
        // and is shown as "1:30".
        boolean isMorning = false;
        String attendanceTime = plan.getAttendance_Time();
        // A time with no colon, or with nothing after it, keeps isMorning false and is shown
        // unchanged.
        if (attendanceTime.contains(":")) {
            String[] times = attendanceTime.split(":");
            if (times.length > 1) {
                int hours = Integer.valueOf(times[0]); //小时
                if (hours <= 12)
                    isMorning = true;
                if (hours >= 24)
                    attendanceTime = hours % 24 + ":" + times[1];
            }
        }

        if (isMorning) {
            holder.icon.setImageResource(R.mipmap.richu);
        } else {
            holder.icon.setImageResource(R.mipmap.riluo);
        }

        String dayType = plan.getDayType();

        // DayType is mapped to an index first, then the index to a prefix. "-1" adds 昨天
        // (yesterday), "1" adds 明天 (tomorrow), and "0" or any other value adds nothing.
        int i = -1;
        switch (dayType) {
            case "-1":
                i = 0;
                break;
            case "0":
                i = 1;
                break;
            case "1":
                i = 2;
                break;
            default:
                break;
        }

        String dayTip = "";
        switch (i) {
            case 0:
                dayTip = "昨天 ";
                break;
            case 1:
                break;
            case 2:
                dayTip = "明天 ";
                break;
            default:
                break;
        }
        // A today plan shows the time alone, such as "08:30". A yesterday plan shows "昨天 08:30",
        // because the prefix carries its own trailing space.
        holder.timeView.setText(dayTip + attendanceTime);

        // Class_Times "12" or "13" picks morning or afternoon labels from the hour worked out
        // above, split by Attendance_Type "0" for sign-in and anything else for sign-out. Other
        // Class_Times values use the plain go-to-work or off-duty labels.
        if (plan.getClass_Times().equals("12") || plan.getClass_Times().equals("13")) {
            if ("0".equals(plan.getAttendance_Type())) {
                if (isMorning)
                    holder.tipView.setText(R.string.sign_morning);
                else
                    holder.tipView.setText(R.string.sign_afternoon);
            } else {
                if (isMorning)
                    holder.tipView.setText(R.string.sign_out_morning);
                else
                    holder.tipView.setText(R.string.sign_out_afternoon);
            }
        } else {
            if ("0".equals(plan.getAttendance_Type())) {
                holder.tipView.setText(R.string.sign_4_go_2_word);
            } else {
                holder.tipView.setText(R.string.sign_4_off_duty);
            }
        }

        String state = plan.getState();
        String recordState = plan.getRecordState();

        // Recycled holders can carry a button look and click listener from another row. The status
        // view is therefore reset to plain grey text with no padding or listener before the
        // branches below set it again.
        holder.statusView.setBackgroundResource(android.R.color.white);
        holder.statusView.setTextColor(Color.GRAY);
        holder.statusView.setPadding(0, 0, 0, 0);
        holder.statusView.setOnClickListener(null);

        // A non-empty recordState means a sign is already recorded, so the recorded time is shown
        // and no button is offered, whatever state holds.
        if (StringUtils.isNotEmpty(recordState)) {
            recordState = recordState.trim();
            String attendanceType = plan.getAttendance_Type();

            // For a sign-out record, recordState "2" shows 早退 (left early). For a sign-in record,
            // recordState "1" shows 迟到 (late). Any other record state shows the plain signed text.
            if ("1".equals(attendanceType)) {
                //签退
                holder.statusView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.form_gray, 0, 0, 0);
                holder.statusView.setCompoundDrawablePadding(10);
                String recordTime = plan.getRecordTime();
                if ("2".equals(recordState)) {
                    holder.statusView.setText("早退:" + formatTime(recordTime));
                } else
                    holder.statusView.setText("已签退:" + formatTime(recordTime));
            } else {
                //签到
                holder.statusView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.form_gray, 0, 0, 0);
                holder.statusView.setCompoundDrawablePadding(10);
                String recordTime = plan.getRecordTime();
                if ("1".equals(recordState))
                    holder.statusView.setText("迟到:" + formatTime(recordTime));
                else
                    holder.statusView.setText("已签到:" + formatTime(recordTime));
            }
        } else {
            // With no record, state decides the view. "1" is expired, "2" is not yet open, "3" and
            // "4" show a sign-in or sign-out record built from recordTime, and "5" to "8" show an
            // action button. Other values leave the status text as it was last bound.
            if ("1".equals(state)) {
                // States 1 and 2 keep the reset grey look and change only the text.
                holder.statusView.setText("已过期");
            } else if ("2".equals(state)) {
                holder.statusView.setText("未到时间");
            } else if ("3".equals(state)) {
                // State 3 shows a sign-in record and state 4 a sign-out record. Here state decides
                // the record type, not Attendance_Type as in the branch above.
                holder.statusView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.form_gray, 0, 0, 0);
                holder.statusView.setCompoundDrawablePadding(10);
                String recordTime = plan.getRecordTime();
                if ("1".equals(plan.getRecordState())) {
                    holder.statusView.setText("迟到:" + formatTime(recordTime));
                } else {
                    holder.statusView.setText("已签到:" + formatTime(recordTime));
                }
                holder.statusView.setTextColor(Color.GRAY);
            } else if ("4".equals(state)) {
                String recordTime = plan.getRecordTime();
                holder.statusView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.form_gray, 0, 0, 0);
                holder.statusView.setCompoundDrawablePadding(10);
                if ("2".equals(plan.getRecordState())) {
                    holder.statusView.setText("早退:" + formatTime(recordTime));
                } else {
                    holder.statusView.setText("已签退:" + formatTime(recordTime));
                }
                holder.statusView.setTextColor(Color.GRAY);
            } else if ("5".equals(state)) {
                //正常可签到
                holder.statusView.setBackgroundResource(R.drawable.shape_orange_o);
                // States 5 and 6 submit at once with no note. The listener is set again on each
                // bind so it captures this row's plan.
                holder.statusView.setPadding(30, 10, 30, 10);
                holder.statusView.setTextColor(Color.WHITE);
                holder.statusView.setText("签到");
                holder.statusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sign(plan);
                    }
                });
            } else if ("6".equals(state)) {
                //正常可签退
                holder.statusView.setBackgroundResource(R.drawable.shape_orange_o);
                holder.statusView.setPadding(30, 10, 30, 10);
                holder.statusView.setTextColor(Color.WHITE);
                holder.statusView.setText("签退");
                holder.statusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sign(plan);
                    }
                });
            } else if ("7".equals(state)) {
                //签到属于迟到，需填写原因
                holder.statusView.setBackgroundResource(R.drawable.shape_orange_o);
                // States 7 and 8 ask for a reason first. An empty reason keeps the dialog open and
                // shows an input hint; only a non-empty reason closes it and submits.
                holder.statusView.setPadding(30, 10, 30, 10);
                holder.statusView.setTextColor(Color.WHITE);
                holder.statusView.setText("签到");
                holder.statusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new TwoButtonEditDialog(context).setTitleText("对不起,您如果签到,属于迟到,请填写原因!").setRightButtonListener(new TwoButtonEditDialog.OnRightButtonClickListener() {
                            @Override
                            public void onClick(View convertView, Dialog dialog, EditText editText) {
                                String memo = editText.getText().toString();
                                if (StringUtils.isEmpty(memo)) {
                                    ToastUtil.showInputHint(context, editText, R.string.sign_please_input_sign_note);
                                } else {
                                    dialog.dismiss();
                                    signWithNote(plan, memo);
                                }
                            }
                        }).setLeftButtonListener(new TwoButtonEditDialog.OnLeftButtonClickListener() {
                            @Override
                            public void onClick(View convertView, Dialog dialog, EditText editText) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                });
            } else if ("8".equals(state)) {
                //签退属于早退，需填写原因
                holder.statusView.setBackgroundResource(R.drawable.shape_orange_o);
                holder.statusView.setPadding(30, 10, 30, 10);
                holder.statusView.setTextColor(Color.WHITE);
                holder.statusView.setText("签退");
                holder.statusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new TwoButtonEditDialog(context).setTitleText("对不起,您如果签退,属于早退,请填写原因!").setRightButtonListener(new TwoButtonEditDialog.OnRightButtonClickListener() {
                            @Override
                            public void onClick(View convertView, Dialog dialog, EditText editText) {
                                String memo = editText.getText().toString();
                                if (StringUtils.isEmpty(memo)) {
                                    ToastUtil.showInputHint(context, editText, R.string.sign_please_input_sign_note);
                                } else {
                                    dialog.dismiss();
                                    signWithNote(plan, memo);
                                }
                            }
                        }).setLeftButtonListener(new TwoButtonEditDialog.OnLeftButtonClickListener() {
                            @Override
                            public void onClick(View convertView, Dialog dialog, EditText editText) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                });
            }
        }
    }

    /**
     * 考勤接口
     */
    private void sign(SignPlan plan) {
        // A sign with no note, which signWithNote sends as an empty memo.
        signWithNote(plan, null);
    }

    /**
     * 考勤接口
     *
     * @param plan 考勤
     * @param note 备注
     */
    private void signWithNote(final SignPlan plan, String note) {
        // Sends one sign request for the plan, with the current location from AppSettings and the
        // stored user's key and GUID.
        try {
            // isIP "2" stops with an alert before any request. "1" sends to serviceUrlAlt, and any
            // other value sends to serviceUrl.
            if (plan.getIsIP().equals("2")) {
                new AlertDialog.Builder(context).setTitle(context.getString(R.string.sys_prompt_title)).setMessage(context.getString(R.string.sign_error_not_lan)).show();
            } else {
                final String requestUrl = "1".equals(plan.getIsIP()) ? ServerConfig.serviceUrlAlt : ServerConfig.serviceUrl;
                final CustomProgressDialog progressDialog = new CustomProgressDialog(context);
                progressDialog.setMessage(context.getString(R.string.requesting));
                progressDialog.show();

                // With no stored user, empty strings are sent for the user key and GUID instead of
                // stopping.
                User user = DbHelper.getDb().findFirst(User.class);

                ApiClient client = new ApiClient(context);
                Type type = new TypeToken<SignResult>() {}.getType();
                client.setResponseType(type);

                BaseParam param = new BaseParam(BaseParam.ResponseCode.SIGN.getCode(), user != null ? user.getUserKey() : "");
                SignParam signParam = new SignParam(
                        user != null ? user.getUserGuid() : "",
                        AppSettings.getInstance().getLatitude(),
                        AppSettings.getInstance().getLongitude(),
                        AppSettings.getInstance().getAddress(),
                        plan.getAttendance_ID(),
                        plan.getAttendance_Date(),
                        plan.getClass_Times(),
                        plan.getAttendance_Type()
                );
                signParam.setAttendance_Time(plan.getAttendance_Time());
                // A null or empty note becomes an empty memo, so the memo is never left null.
                if (StringUtils.isNotEmpty(note)) {
                    signParam.setAttendance_Memo(note);
                } else {
                    signParam.setAttendance_Memo("");
                }
                param.setJsonData(signParam);

                // The progress dialog shown above is dismissed in onFinished.
                client.request(requestUrl, param, new ResponseCallback<SignResult>() {
                    @Override
                    public void onFinished() {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(BaseResponse<SignResult> response) {
                        // The result data is not used here. Success only notifies the listener,
                        // and no row is rebound by the adapter.
                        if (listener != null) {
                            listener.onSignChanged();
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        // A LEAVE_EARLY or BE_LATE code shows the server message as the title of a
                        // reason dialog. A non-empty reason sends the same plan again through
                        // signWithNote, so each such refusal can open another dialog. Any other
                        // failure shows the message as a toast.
                        if (response.getCode().equals(ApiClient.ResultCode.LEAVE_EARLY.getCode()) || response.getCode().equals(ApiClient.ResultCode.BE_LATE.getCode())) {
                            new TwoButtonEditDialog(context).setTitleText(response.getMsg()).setRightButtonListener(new TwoButtonEditDialog.OnRightButtonClickListener() {
                                @Override
                                public void onClick(View convertView, Dialog dialog, EditText editText) {
                                    String memo = editText.getText().toString();
                                    if (StringUtils.isEmpty(memo)) {
                                        ToastUtil.showInputHint(context, editText, R.string.sign_please_input_sign_note);
                                    } else {
                                        dialog.dismiss();
                                        signWithNote(plan, memo);
                                    }
                                }
                            }).setLeftButtonListener(new TwoButtonEditDialog.OnLeftButtonClickListener() {
                                @Override
                                public void onClick(View convertView, Dialog dialog, EditText editText) {
                                    dialog.dismiss();
                                }
                            }).show();
                        } else {
                            ToastUtil.show(context, response.getMsg());
                        }
                    }
                });
            }
        } catch (DbException e) {
            // A database error while reading the user is only logged, and no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * Keeps the four row views found once when the holder is created, so binds do no lookups.
     */
    public class SignViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView tipView;
        TextView timeView;
        TextView statusView;

        public SignViewHolder(View convertView) {
            super(convertView);
            icon = (ImageView) convertView.findViewById(R.id.sign_iv);
            tipView = (TextView) convertView.findViewById(R.id.sign_tip_tv);
            timeView = (TextView) convertView.findViewById(R.id.sign_time_tv);
            statusView = (TextView) convertView.findViewById(R.id.sign_status_tv);
        }
    }

    /**
     * Called once for each sign request that succeeds.
     */
    public interface SignChangeListener {
        /**
         * 当改变考勤时回调
         */
        void onSignChanged();
    }
}
