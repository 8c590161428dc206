/*
 * Shared parent of the screens; the only work it adds is xUtils injection once the activity
 * exists.
 */
package cn.com.fenvolio.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.xutils.x;

/**
 * Base of every screen: binds the @ContentView layout, @ViewInject fields and @Event methods
 * right after super.onCreate, so subclasses can use their views at once.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the layout and views are bound before any subclass code
        // that follows its own super call.
        x.view().inject(this);
    }
}
