/*
 * Lets a condition fragment return its name, caption/value pairs and conditions to the host.
 */
package cn.com.fenvolio.app.fragment.analysisofdata;

import cn.com.fenvolio.app.model.KeyValuePair;
import cn.com.fenvolio.app.results.analysisdata.AnalysisDataCondition;

import java.util.List;

public interface SubmitListener {
    void onSubmit(String invoker, List<KeyValuePair> pairs, List<AnalysisDataCondition> conditions);
}
