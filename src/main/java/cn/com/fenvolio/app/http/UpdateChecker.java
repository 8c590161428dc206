/*
 * Checks for a new app version in two stages. The UmengUpdateAgent check runs first, and its
 * listener, depending on the status reported, either shows a toast or asks the app's own server
 * for a VersionInfo through ApiClient. When that returns data, a two-button dialog offers the
 * update; accepting it downloads the file at the returned URL to StoragePaths.APK_PATH behind a
 * progress dialog, then installs it. showDialog controls the request progress dialog and most
 * toasts, but the network-unavailable toast always shows.
 */
package cn.com.fenvolio.app.http;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.StoragePaths;
import cn.com.fenvolio.app.config.ServerConfig;
import cn.com.fenvolio.app.util.AppInfo;
import cn.com.fenvolio.app.util.CommonUtils;
import cn.com.fenvolio.app.util.ToastUtil;
import cn.com.fenvolio.app.params.BaseParam;
import cn.com.fenvolio.app.results.BaseResponse;
import cn.com.fenvolio.app.results.VersionInfo;
import cn.com.fenvolio.app.results.user.User;
import cn.com.fenvolio.app.widget.dialog.CustomProgressDialog;
import cn.com.fenvolio.app.widget.dialog.LoadingProgressDialog;
import cn.com.fenvolio.app.widget.dialog.TwoButtonDialog;

import com.google.gson.reflect.TypeToken;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.lang.reflect.Type;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdateChecker {

    public static void checkForUpdate(final Context context, User user, final boolean showDialog) {
        // Both dialogs are created up front so the nested listeners can share them.
        final LoadingProgressDialog downloadDialog = new LoadingProgressDialog(context);
        final CustomProgressDialog progressDialog = new CustomProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.requesting));

        if (CommonUtils.INSTANCE.isNetworkAvailable(context)) {
            if (showDialog) {
                progressDialog.show();
            }
            // The listener is set on the agent statically before update is called, so each check
            // replaces the previous listener.
            UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                @Override
                public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                    // Dismissed as soon as the agent answers, whatever the status.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Any other status only dismisses the dialog.
                    switch (updateStatus) {
                        case 1: // 未发现新版本
                            if (showDialog) {
                                ToastUtil.show(context, "未发现新版本");
                            }
                            break;
                        case 3: // 通过接口检查新版本

                            // A fresh client for each check, with the result parsed into
                            // VersionInfo.
                            ApiClient client = new ApiClient(context);
                            Type responseType = new TypeToken<VersionInfo>() {
                            }.getType();
                            client.setResponseType(responseType);
                            // The stored user's key is used when a user is given, and the current
                            // version code is sent as the request's data.
                            BaseParam param = new BaseParam<>(BaseParam.ResponseCode.CHECK_VERSION.getCode(), user != null ? user.getUserKey() : "");
                            param.setJsonData(AppInfo.getInstance().getVersionCode());
                            // Shown again for the server request; onFinished below dismisses it.
                            if (showDialog) {
                                progressDialog.show();
                            }

                            client.request(ServerConfig.serviceUrl, param, new ResponseCallback<VersionInfo>() {
                                @Override
                                public void onFinished() {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onSuccess(BaseResponse<VersionInfo> r) {
                                    // A null result is ApiClient's no-data case, which by default
                                    // has already shown the no_data toast before load_fail is
                                    // added here.
                                    if (r.getResult() != null) {
                                        final TwoButtonDialog dialog = new TwoButtonDialog(context);
                                        dialog.setTitleText("检测到新版本是否更新");
                                        dialog.setRightButtonText("更新");
                                        dialog.setRightButtonListener(new TwoButtonDialog.OnRightButtonClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Downloads from the URL the server returned and
                                                // saves it to the fixed APK path.
                                                RequestParams params = new RequestParams(r.getResult().getVer_Url());
                                                params.setSaveFilePath(StoragePaths.APK_PATH);
                                                x.http().get(params, new Callback.ProgressCallback<File>() {
                                                    @Override
                                                    public void onCancelled(Callback.CancelledException cex) {
                                                    }

                                                    @Override
                                                    public void onError(Throwable ex, boolean isOnCallback) {
                                                        if (showDialog) {
                                                            ToastUtil.show(context, context.getString(R.string.load_fail));
                                                        }
                                                    }

                                                    @Override
                                                    public void onFinished() {
                                                        if (downloadDialog != null && downloadDialog.isShowing()) {
                                                            downloadDialog.dismiss();
                                                        }
                                                    }

                                                    @Override
                                                    public void onWaiting() {

                                                    }

                                                    @Override
                                                    public void onStarted() {
                                                        // The download dialog appears only once the transfer
                                                        // actually starts, and onFinished dismisses it on
                                                        // success, error or cancel.
                                                        if (downloadDialog != null) {
                                                            downloadDialog.getMessageView().setText("正在下载...");
                                                            downloadDialog.show();
                                                        }
                                                    }

                                                    @Override
                                                    public void onLoading(long total, long current, boolean isDownloading) {
                                                        if (downloadDialog != null && downloadDialog.isShowing()) {
                                                            ProgressBar progress = downloadDialog.getProgressBar();
                                                            // Progress is shown as a percentage. For example,
                                                            // total 2048 and current 512 give 512*100L/2048 =
                                                            // 25, shown as "更新了 25 %". The 100L makes the
                                                            // multiplication run in long so it cannot overflow
                                                            // int.
                                                            progress.setMax((int)total);
                                                            progress.setProgress((int)current);
                                                            // 总长度未知时不计算百分比
                                                            if (progress.getMax() > 0) {
                                                                String text = "更新了 " + progress.getProgress() * 100L / progress.getMax() + " %";
                                                                downloadDialog.getMessageView().setText(text);
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onSuccess(File result) {
                                                        // Installs from the same fixed path the download was
                                                        // saved to, not from the File it is given.
                                                        CommonUtils.INSTANCE.installApk(context, StoragePaths.APK_PATH);
                                                    }
                                                });
                                            }
                                        });
                                        dialog.show();
                                    } else {
                                        if (showDialog) {
                                            ToastUtil.show(context, context.getString(R.string.load_fail));
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(BaseResponse r) {
                                    if (showDialog) {
                                        // The server's or the locally built failure message is
                                        // shown as is.
                                        ToastUtil.show(context, r.getMsg());
                                    }
                                }
                            });
                            break;
                    }
                }
            });
            // Lets the agent check on any network type, not only Wi-Fi.
            UmengUpdateAgent.setUpdateOnlyWifi(false);
            // Starts the check; the outcome arrives through the listener set above.
            UmengUpdateAgent.update(context);
        } else {
            ToastUtil.show(context, context.getString(R.string.internet_fail));
        }
    }
}
