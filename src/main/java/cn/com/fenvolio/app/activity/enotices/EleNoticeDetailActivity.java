/*
 * Shows one electronic notice and its attachments. onCreate asks for storage write permission,
 * reads the logged-in User and the EleNotice passed under "entity", and requests the notice
 * detail. On success it fills the title and the publisher line, renders the HTML content in the
 * WebView, and adds one button per attachment to fileLayout. Each attachment button uses its own
 * label as state: the downloaded label means a local copy should exist, and a click opens it in an
 * external viewer. Any other label means a click downloads the file into StoragePaths.OA_FILES_DIR
 * through downloadFile. onRequestPermissionsResult explains what is lost when the request with
 * code 1 is denied.
 */
package cn.com.fenvolio.app.activity.enotices;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.StoragePaths;
import cn.com.fenvolio.app.activity.BaseActivity;
import cn.com.fenvolio.app.config.ServerConfig;
import cn.com.fenvolio.app.http.ApiClient;
import cn.com.fenvolio.app.http.ResponseCallback;
import cn.com.fenvolio.app.params.BaseParam;
import cn.com.fenvolio.app.params.ele.EleNoticeDetailParam;
import cn.com.fenvolio.app.results.BaseResponse;
import cn.com.fenvolio.app.results.elenotice.EleNotice;
import cn.com.fenvolio.app.results.elenotice.EleNoticeDetail;
import cn.com.fenvolio.app.results.user.User;
import cn.com.fenvolio.app.util.CommonUtils;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.util.ToastUtil;
import cn.com.fenvolio.app.widget.dialog.TwoButtonDialog;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 电子通知详情页面
 */
@ContentView(R.layout.activity_ele_notice_detail)
public class EleNoticeDetailActivity extends BaseActivity {

    @ViewInject(R.id.title_center_tv)
    private TextView titleText;

    @ViewInject(R.id.detail_ele_title_tv)
    private TextView noticeTitleText;

    @ViewInject(R.id.detail_ele_pub_info)
    private TextView pubInfoText;

    @ViewInject(R.id.detail_ele_web)
    private WebView webView;

    @ViewInject(R.id.detail_ele_file_layout)
    private LinearLayout fileLayout;

    /**
     * Read once in onCreate; a DbException only logs and leaves it null.
     */
    private User user;

    @Event(value = {R.id.back_fl})
    private void back(View v) {
        finish();
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments and symbolic links, so a file
     * name that resolves outside the directory fails the check.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            // The trailing separator stops a sibling directory with a longer name from matching;
            // for a dir of /data/files, /data/files2/a.pdf does not start with "/data/files/" and
            // is rejected.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // If a canonical path cannot be computed, the file counts as outside, so its
            // attachment gets no button.
            return false;
        }
    }

    /**
     * 下载附件
     */
    private void downloadFile(EleNoticeDetail.EleNoticeFile file, String path, final TextView fileBtn, final String fileName) {

        // Downloads with an xUtils GET straight to the given path. The button is disabled while
        // the download runs and re-enabled in onFinished whatever the outcome. On success its
        // label becomes exactly the downloaded label that the click handler compares against, so
        // the next click opens the file. Error and cancel set other labels, so a later click
        // downloads again.
        RequestParams params = new RequestParams(file.getFileURL());
        params.setSaveFilePath(path);
        fileBtn.setText("正在下载 : " + fileName);
        fileBtn.setEnabled(false);
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                fileBtn.setText("已下载 : " + fileName);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                fileBtn.setText("下载失败 : " + fileName);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                fileBtn.setText("下载取消 : " + fileName);
            }

            @Override
            public void onFinished() {
                fileBtn.setEnabled(true);
            }
        });
    }

    /**
     * 弹出框
     *
     * @param msg      信息文案
     */
    private void showAlert(String msg, DialogInterface.OnClickListener listener) {
        // A dialog with a single OK button; the listener runs when OK is pressed.
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("OK", listener)
                .create().show();
    }

    /**
     * Does nothing below API 23, where storage permission is granted at install, or when the
     * permission is already held. If the system says a rationale should be shown, the explanation
     * comes first and the request is made only after OK, always with code 1. Otherwise the request
     * uses the given requestCode.
     */
    public void requestStoragePermission(int requestCode, final String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断有没有程序所要申请的权限
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(permission)) {
                    showAlert(getString(R.string.sys_prompt_title)
                            + "\n\n查看附件需要您同意授权存储！", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // requestPermissions exists only from API 23, so the version check is
                            // repeated inside the listener.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{permission}, 1);
                            }
                        }
                    });
                } else {
                    requestPermissions(new String[]{permission}, requestCode);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The permission request only starts here; loading the notice does not wait for its
        // result, which arrives later in onRequestPermissionsResult.
        requestStoragePermission(1, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The caller must put an EleNotice under the "entity" key; only its ID is used, to request
        // the detail.
        EleNotice entity = (EleNotice) getIntent().getSerializableExtra("entity");
        try {
            user = DbHelper.getDb().findFirst(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }


        titleText.setText(R.string.ele_notices);

        ApiClient client = new ApiClient(this);
        // The TypeToken subclass captures EleNoticeDetail as a runtime Type, which the client uses
        // to parse the response.
        Type t = new TypeToken<EleNoticeDetail>() {
        }.getType();
        client.setResponseType(t);
        BaseParam param = new BaseParam<>(BaseParam.ResponseCode.ELE_NOTICE_DETAIL.getCode(),
                user.getUserKey());
        EleNoticeDetailParam jsonData = new EleNoticeDetailParam();
        jsonData.setID(entity.getID());
        param.setJsonData(jsonData);

        client.request(ServerConfig.serviceUrl, param, new ResponseCallback<EleNoticeDetail>() {

            // This screen shows no loading dialog, so there is nothing to dismiss here.
            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(BaseResponse<EleNoticeDetail> response) {
                EleNoticeDetail result = response.getResult();
                if (result != null) {
                    noticeTitleText.setText(result.getTitle());
                    // The publisher line is department and user joined by a colon, then two tabs,
                    // then the publish time.
                    pubInfoText.setText(result.getPubDeptName() + ":" + result.getPubUserName() + "\t\t" + result.getPubTime());

                    // 网页内容
                    CommonUtils.INSTANCE.initWebView(webView, EleNoticeDetailActivity.this);
                    // A null base URL loads the content as an HTML document in UTF-8.
                    webView.loadDataWithBaseURL(null, result.getContent(), "text/html", "utf-8", null);
                    // 文件
                    if (result.getFiles() != null && result.getFiles().size() != 0) {
                        for (final EleNoticeDetail.EleNoticeFile fileItem : result.getFiles()) {
                            // With a null parent the layout_* attributes of the item's root
                            // element are not applied; addView below then gives the item default
                            // layout parameters.
                            View item = LayoutInflater.from(EleNoticeDetailActivity.this)
                                    .inflate(R.layout.layout_ele_notice_detail_file, null);

                            final Button button = (Button) item.findViewById(R.id.ele_notice_file_btn);
                            final String fileName = fileItem.getFileName();
                            // The server-supplied file name is appended directly to the directory
                            // path, so the containment check below decides whether the path is
                            // used at all.
                            final String savePath = StoragePaths.OA_FILES_DIR + fileName;
                            final File downloadFile = new File(savePath);
                            // An attachment whose path resolves outside the download directory is
                            // skipped entirely and gets no button.
                            if (!isInsideDir(new File(StoragePaths.OA_FILES_DIR), downloadFile)) {
                                continue;
                            }
                            // A missing or zero-length file starts with the plain name as its
                            // label; an existing non-empty file starts with the downloaded label.
                            if (!downloadFile.exists() || downloadFile.length() <= 0) {
                                button.setText(fileName);
                            } else {
                                button.setText("已下载 : " + fileName);
                            }

                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The label is the state, so text from the initial check or
                                    // from a successful download both lead into the open branch.
                                    if (button.getText().equals("已下载 : " + fileName)) {
                                        // The file may have been deleted since the label was set;
                                        // the dialog explains this, and resetting the label makes
                                        // the next click download again.
                                        if (!downloadFile.exists() || downloadFile.length() == 0) {
                                            TwoButtonDialog alert = new TwoButtonDialog(EleNoticeDetailActivity.this);
                                            alert.setTitleText("很遗憾，文件走丢了，请重新下载！");
                                            alert.show();
                                            button.setText(fileName);
                                            return;
                                        }
                                        // JPG and PNG files open without checking for an office
                                        // app; any other type opens only when hasOfficeApp reports
                                        // one is installed.
                                        if(fileName.toUpperCase().endsWith(".JPG") || fileName.toUpperCase().endsWith(".PNG") || CommonUtils.INSTANCE.hasOfficeApp(EleNoticeDetailActivity.this)) {
                                            Intent intent = new Intent();
                                            Uri uri;
                                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                uri = FileProvider.getUriForFile(EleNoticeDetailActivity.this, "cn.com.fenvolio.app.fileprovider", new File(savePath));
                                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            } else {
                                                uri = Uri.fromFile(downloadFile);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            }
                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.setDataAndType(uri, CommonUtils.INSTANCE.getMimeType(downloadFile));
                                            // When no app can handle the type, startActivity
                                            // throws ActivityNotFoundException, which is only
                                            // logged here.
                                            try {
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            TwoButtonDialog alert = new TwoButtonDialog(EleNoticeDetailActivity.this);
                                            alert.setTitleText("对不起，您手机上没安装Office办公软件，请先安装！推荐安装WPS！");
                                            alert.show();
                                        }
                                        return;
                                    }

                                    // Images download straight away without a confirmation dialog.
                                    if(fileName.toUpperCase().endsWith(".JPG") || fileName.toUpperCase().endsWith(".PNG")) {
                                        downloadFile(fileItem, savePath, button, fileName);
                                        return;
                                    }

                                    // Without an office app the user is asked whether to download
                                    // anyway; the download starts only from the right button.
                                    if(!CommonUtils.INSTANCE.hasOfficeApp(EleNoticeDetailActivity.this)) {
                                        TwoButtonDialog alert = new TwoButtonDialog(EleNoticeDetailActivity.this);
                                        alert.setTitleText("您手机上似乎没安装Office办公软件，是否继续下载？");
                                        alert.setRightButtonListener(new TwoButtonDialog.OnRightButtonClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                downloadFile(fileItem, savePath, button, fileName);
                                            }
                                        });
                                        alert.show();
                                        return;
                                    }

                                    // All other cases ask for confirmation before downloading.
                                    TwoButtonDialog alert = new TwoButtonDialog(EleNoticeDetailActivity.this);
                                    alert.setTitleText("确定要下载该文件吗？");
                                    alert.setRightButtonListener(new TwoButtonDialog.OnRightButtonClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            downloadFile(fileItem, savePath, button, fileName);
                                        }
                                    });
                                    alert.show();
                                }
                            });

                            fileLayout.addView(item);
                        }
                    }
                }
            }

            @Override
            public void onFailure(BaseResponse response) {
                ToastUtil.show(EleNoticeDetailActivity.this, response.getMsg());
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // 请求被中断时结果数组可能为空
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // Only a denial shows this explanation with the path to the system settings; a
                    // grant shows nothing.
                    showAlert(getString(R.string.sys_prompt_title)
                            + "\n\n您拒绝了本应用的存储权限，附件将无法查看！"
                            + "\n\n如果您要查看附件，请到手机系统设备-应用-星河科技-权限，"
                            + "将存储权限设置为“允许”。", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                }
                break;
            default:
                // Request codes other than 1 are passed to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
