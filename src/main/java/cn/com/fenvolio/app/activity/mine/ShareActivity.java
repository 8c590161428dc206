/*
 * Loads the image at ServerConfig.qrCodeUrl through the xUtils image loader with default options
 * and shows it in the image view. A load error shows a long toast with the exception message.
 */
package cn.com.fenvolio.app.activity.mine;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.config.ServerConfig;
import cn.com.fenvolio.app.activity.BaseActivity;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_share)
public class ShareActivity extends BaseActivity {

    @ViewInject(R.id.download_image_view)
    private ImageView qrImageView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        x.image().loadDrawable(ServerConfig.qrCodeUrl, ImageOptions.DEFAULT, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                qrImageView.setImageDrawable(drawable);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(ShareActivity.this, "获取二维码出错！" + throwable.getMessage(), Toast.LENGTH_LONG).show();
            }

            // Cancellation and completion do nothing, so after a cancel the image view stays as
            // the layout left it.
            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
