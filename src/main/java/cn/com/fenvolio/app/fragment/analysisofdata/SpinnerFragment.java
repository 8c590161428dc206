/*
 * Turns each AnalysisDataCondition from the "entity" argument into a caption and a Spinner whose
 * choices come from the condition's comma-separated combo string, then on submit sends each
 * caption with the spinner's current choice to a SubmitListener. onCreate reads the conditions,
 * onViewCreated builds the rows and keeps the caption and spinner lists in step, and submit pairs
 * them by index.
 */
package cn.com.fenvolio.app.fragment.analysisofdata;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.util.StringUtils;
import cn.com.fenvolio.app.fragment.BaseFragment;
import cn.com.fenvolio.app.model.KeyValuePair;
import cn.com.fenvolio.app.results.analysisdata.AnalysisDataCondition;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_spinner)
public class SpinnerFragment extends BaseFragment {
    /**
     * Index i here and in spinners belongs to the row built for conditions.get(i).
     */
    private List<TextView> captionViews = new ArrayList<>();
    private List<Spinner> spinners = new ArrayList<>();

    private SubmitListener listener;

   @ViewInject(R.id.date_content_layout)
   private LinearLayout contentLayout;

    private List<AnalysisDataCondition> conditions;
    public static SpinnerFragment newInstance(Bundle arguments){
        SpinnerFragment fragment = new SpinnerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * 查询按钮绑定
     */
    @Event(R.id.fragment_date_submit)
    private void submit(View v){
        List<KeyValuePair> objects = new ArrayList<>();
        for (int i = 0; i < captionViews.size(); i++) {
            // A spinner whose combo string was empty has no adapter and so no selected item; an
            // empty string is sent for it instead of calling toString() on null.
            Object selectedItem = spinners.get(i).getSelectedItem();
            KeyValuePair keyValuePair = new KeyValuePair(
                    captionViews.get(i).getText().toString(),
                    selectedItem!=null?selectedItem.toString():"");
            objects.add(keyValuePair);
        }
        // The class name lets the listener tell this sender from the other condition fragments;
        // setListener must have run first.
        listener.onSubmit(SpinnerFragment.class.getSimpleName(),objects,conditions);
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
            // Cleared before rebuilding so a recreated view does not keep stale spinners ahead of
            // the new ones.
            captionViews.clear();
            spinners.clear();
            for (int i = 0; i < conditions.size(); i++) {
                AnalysisDataCondition temp = conditions.get(i);
                View child = LayoutInflater.from(getContext()).inflate(R.layout.layout_spinner_fragment_layout, null);
                TextView captionTv = (TextView) child.findViewById(R.id.date_tv);
                Spinner spinner = (Spinner) child.findViewById(R.id.date_spinner);
                captionTv.setText(temp.getControlCaption());
                String comboString = temp.getComboString();
                // Without a combo string the spinner is still added to the row and to both lists,
                // just with no choices.
                if(StringUtils.isNotEmpty(comboString)){
                    // For "A,B,C" the spinner gets three choices A, B and C and, by the selection
                    // below, starts on B; String.split drops trailing empty parts, so "A,B," gives
                    // just A and B.
                    String[] split = comboString.split(",");
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),android.R.layout.simple_spinner_item,split);
                    spinner.setAdapter(adapter);
                    // Preselects the second choice (index 1), or the only one, without animation,
                    // instead of the adapter's default first entry.
                    spinner.setSelection(Math.min(1, split.length - 1),false);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Each selection makes the spinner visible again.
                            parent.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
                contentLayout.addView(child);
                captionViews.add(captionTv);
                spinners.add(spinner);
            }
        }
    }
}
