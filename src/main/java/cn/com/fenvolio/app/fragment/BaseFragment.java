/*
 * Shared parent of the fragments; it only replaces manual inflation with xUtils injection.
 */
package cn.com.fenvolio.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * Base of the fragments: the view is the @ContentView layout, with its views and events injected.
 */
public class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The returned view is the injected layout, so @ViewInject fields are set by the time
        // onViewCreated runs in a subclass.
        return x.view().inject(this, inflater, container);
    }
}
