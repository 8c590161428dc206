/*
 * Same submit flow as the date variant, but each condition becomes a caption plus a free-text
 * EditText prefilled with the condition's default value. onCreate reads the conditions from the
 * "entity" argument, onViewCreated builds the rows and fills editTexts and captionViews in step,
 * and submit pairs them by index and passes them to the SubmitListener.
 */
package cn.com.fenvolio.app.fragment.analysisofdata;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.fragment.BaseFragment;
import cn.com.fenvolio.app.model.KeyValuePair;
import cn.com.fenvolio.app.results.analysisdata.AnalysisDataCondition;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_edit_text)
public class EditTextFragment extends BaseFragment {
    private SubmitListener listener;
    @ViewInject(R.id.date_content_layout)
    private LinearLayout contentLayout;

    /**
     * Parallel to captionViews; the text at index i is the value for conditions.get(i).
     */
    private List<EditText> editTexts = new ArrayList<>();

    private List<TextView> captionViews = new ArrayList<>();
    private List<AnalysisDataCondition> conditions;

    public static EditTextFragment newInstance(Bundle arguments) {
        EditTextFragment fragment = new EditTextFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
    @Event(R.id.fragment_date_submit)
    private void submit(View view) {
        List<KeyValuePair> objects = new ArrayList<>();
        // Loops over editTexts but reads captionViews at the same index, so both lists must stay
        // the same length; what is sent is the text typed now, not the default.
        for (int i = 0; i < editTexts.size(); i++) {
            KeyValuePair keyValuePair = new KeyValuePair(
                    captionViews.get(i).getText().toString(),
                    editTexts.get(i).getText().toString());
            objects.add(keyValuePair);
        }
        // The listener must be set beforehand; the class name identifies the sender.
        listener.onSubmit(EditTextFragment.class.getSimpleName(),objects, conditions);
    }

    public void setListener(SubmitListener listener) {
        this.listener = listener;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        conditions = (List<AnalysisDataCondition>) getArguments().getSerializable("entity");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(conditions != null && conditions.size() > 0){
            // Cleared so a recreated view does not leave old rows in the lists ahead of the new
            // ones.
            editTexts.clear();
            captionViews.clear();
            for (int i = 0; i < conditions.size(); i++) {
                AnalysisDataCondition temp = conditions.get(i);
                View child = LayoutInflater.from(getContext()).inflate(R.layout.layout_edit_text_fragment_layout, null);
                TextView captionTv = (TextView) child.findViewById(R.id.date_tv);
                EditText valueEt = (EditText) child.findViewById(R.id.date_et);
                captionTv.setText(temp.getControlCaption());
                valueEt.setText(temp.getDefaultValue());
                contentLayout.addView(child);
                editTexts.add(valueEt);
                captionViews.add(captionTv);
            }
        }
    }
}
