/*
 * Screen that edits the server-environment settings held by the shared AppSettings singleton.
 * onCreate first copies the stored test-server flag and URL into the radio buttons and the text
 * field. It then attaches three listeners that write each change straight back to AppSettings, so
 * the screen has no separate save step. Turning the developer switch off stores developer mode as
 * false and closes the screen.
 */
package cn.com.fenvolio.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.util.AppSettings;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 开发者模式界面
 *
 */
@ContentView(R.layout.activity_developer_mode)
public class DeveloperModeActivity extends BaseActivity {
    @ViewInject(R.id.developer_mode_switch)
    private Switch developerModeSwitch;

    @ViewInject(R.id.service_radio_group)
    private RadioGroup serviceRadioGroup;

    @ViewInject(R.id.formal_radio_button)
    private RadioButton formalRadioButton;

    @ViewInject(R.id.test_radio_button)
    private RadioButton testRadioButton;

    @ViewInject(R.id.test_server_url_edit_text)
    private EditText testServerUrlEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化显示
        boolean testServer = AppSettings.getInstance().isTestServer();
        // Exactly one button is checked, mirroring the stored flag; this happens before the group
        // listener is attached, so the initial state is not written back.
        formalRadioButton.setChecked(!testServer);
        testRadioButton.setChecked(testServer);
        // The URL field is editable only while the test server is selected; the radio and switch
        // listeners keep the same rule afterwards.
        testServerUrlEditText.setEnabled(AppSettings.getInstance().isTestServer());
        // The stored URL is loaded before the TextWatcher is added, so filling the field does not
        // trigger a save.
        testServerUrlEditText.setText(AppSettings.getInstance().getTestServerUrl());
        testServerUrlEditText.requestFocus();

        // 开发者模式开关按钮
        developerModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                formalRadioButton.setEnabled(isChecked);
                testRadioButton.setEnabled(isChecked);
                // Turning the switch on re-enables the URL field only when the test button is
                // currently checked.
                testServerUrlEditText.setEnabled(isChecked && testRadioButton.isChecked());
                if (!isChecked) {
                    AppSettings.getInstance().setDeveloperMode(false);
                    finish();
                }
            }
        });

        // 正式、测试环境选择
        serviceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids other than the two buttons, such as the value reported when the group is
                // cleared, fall through and change nothing.
                if (checkedId == R.id.formal_radio_button) {
                    testServerUrlEditText.setEnabled(false);
                    AppSettings.getInstance().setTestServer(false);
                } else if (checkedId == R.id.test_radio_button) {
                    testServerUrlEditText.setEnabled(true);
                    AppSettings.getInstance().setTestServer(true);
                }
            }
        });

        // 测试地址输入框
        testServerUrlEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                String url = testServerUrlEditText.getText().toString();
                // A cleared field is stored as null rather than as an empty string.
                if ("".equals(url)) {
                    url = null;
                }
                // Runs after every edit, so each partial URL is saved as it is typed.
                AppSettings.getInstance().setTestServerUrl(url);
            }
        });
    }
}
