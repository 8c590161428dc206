/*
 * Builds one row per AnalysisDataCondition passed under the "entity" argument, each a caption and
 * a tappable date text, and hands the captions and chosen dates back through a SubmitListener.
 * onCreate reads the conditions, onViewCreated inflates the rows and fills two parallel lists of
 * caption and value views, and submit pairs those lists by index into KeyValuePair objects.
 * Tapping a date text opens a DatePickerDialog seeded from that text and writes the picked date
 * back into it, so the text view is the only place a chosen date is kept.
 */
package cn.com.fenvolio.app.fragment.analysisofdata;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.util.CommonUtils;
import cn.com.fenvolio.app.fragment.BaseFragment;
import cn.com.fenvolio.app.model.KeyValuePair;
import cn.com.fenvolio.app.results.analysisdata.AnalysisDataCondition;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_date)
public class DateFragment extends BaseFragment {
    /**
     * Kept in step with valueViews: index i of both lists belongs to the row built from
     * conditions.get(i).
     */
    private List<TextView> captionViews = new ArrayList<>();
    private List<TextView> valueViews = new ArrayList<>();

    private SubmitListener listener;

   @ViewInject(R.id.date_content_layout)
   private LinearLayout contentLayout;

    private List<AnalysisDataCondition> conditions;
    public static DateFragment newInstance(Bundle arguments){
        DateFragment fragment = new DateFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * 查询按钮绑定
     */
    @Event(R.id.fragment_date_submit)
    private void submit(View v){
        // Reads the value view at the same index as each caption, so each pair is the caption and
        // the date text as currently shown; with no conditions an empty list is sent.
        List<KeyValuePair> objects = new ArrayList<>();
        for (int i = 0; i < captionViews.size(); i++) {
            KeyValuePair keyValuePair = new KeyValuePair(
                    captionViews.get(i).getText().toString(),
                    valueViews.get(i).getText().toString());
            objects.add(keyValuePair);
        }
        // The simple class name tells the listener which kind of fragment sent the pairs;
        // setListener must have been called first.
        listener.onSubmit(DateFragment.class.getSimpleName(),objects,conditions);
    }

    public void setListener(SubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        conditions = (List<AnalysisDataCondition>) arguments.getSerializable("entity");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(conditions != null && conditions.size() > 0){
            // Cleared first so a recreated view does not append new rows after views from the old
            // one, which would misalign the indices submit uses.
            captionViews.clear();
            valueViews.clear();
            for (int i = 0; i < conditions.size(); i++) {
                AnalysisDataCondition temp = conditions.get(i);
                View child = LayoutInflater.from(getContext()).inflate(R.layout.layout_date_fragment_layout, null);
                TextView captionTv = (TextView) child.findViewById(R.id.date_tv);
                final TextView valueTv = (TextView) child.findViewById(R.id.date_dialog_tv);
                captionTv.setText(temp.getControlCaption());
                valueTv.setText(temp.getDefaultValue());
                valueTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                        try {
                            // If the text does not parse as yyyy/MM/dd, the exception is only
                            // logged and the picker opens on the current date from
                            // Calendar.getInstance().
                            calendar.setTime(sdf.parse(valueTv.getText().toString()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                    // DatePicker months count from zero, so one is added: month 0
                                    // is written as 1, keeping the text in the year/month/day
                                    // order the next tap parses.
                                    valueTv.setText(year+"/"+ CommonUtils.INSTANCE.padZero(month + 1)+"/"+CommonUtils.INSTANCE.padZero(dayOfMonth));

                                }
                        },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));

                        datePickerDialog.show();
                    }
                });
                contentLayout.addView(child);
                captionViews.add(captionTv);
                valueViews.add(valueTv);
            }
        }
    }
}
