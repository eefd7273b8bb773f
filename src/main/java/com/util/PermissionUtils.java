/*
 * Runtime permission flow for one Activity. Each requestPerssion* method checks what it needs and
 * calls HavePermission.havePermission with the caller's code straight away when everything is held
 * or the device predates Android M (O for installs). Otherwise it either calls
 * ActivityCompat.requestPermissions with that code or first shows an explanatory dialog whose
 * positive button requests with the fixed code 321. The host must forward
 * onRequestPermissionsResult and onActivityResult here. Codes 1 (storage), 2 (install) and 100
 * (screen record) get follow-up prompts, settings redirects and a re-check on return, while 321
 * and any other code fall through the switch with no callback.
 */
package com.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixrevo.main.other.DialogUtils;
import com.ixrevo.main.other.RunnableArgClass;
import com.global.sdk.GMSDK;

/**
 * 权限操作
 */

public class PermissionUtils {

    private static final String[] permissionsRecord = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Used only by the camera dialog's request, which is sent with code 321.
     */
    private static final String[] permissionsCamera = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE };
    /**
     * Results arrive in this order, so in case 1 of onRequestPermissionsResult only
     * WRITE_EXTERNAL_STORAGE, at index 0, decides the outcome.
     */
    private static final String[] permissionsStorage = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE };
    private static final String[] permissionsCallPhone = {
            Manifest.permission.CALL_PHONE};

    /**
     * Invoked with the request code only once the needed permissions are held; a denial never
     * calls it.
     */
    public interface HavePermission{
        void havePermission(int requestCode);
    }

    private HavePermission listener;
    private Context context;
    /**
     * context is cast to Activity for every permission request, so it must be an Activity or those
     * paths throw ClassCastException.
     */
    public PermissionUtils(Context context, HavePermission listener) {
        this.context = context;
        this.listener = listener;
    }

    public void requestPerssionScreenRecord(int code){
        //检查当前app是否已经拥有了录音和存储权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int recordState = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
            int writeState = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readState = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            // Q mode applies only on Android Q or later with DataMode.isOverVersionQ set, and in
            // that mode only RECORD_AUDIO is requested below.
            boolean isQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && DataMode.isOverVersionQ;
            if(isQ){
                writeState = 1;
                readState = 1;
            }
            if (recordState == PackageManager.PERMISSION_GRANTED && writeState == PackageManager.PERMISSION_GRANTED && readState == PackageManager.PERMISSION_GRANTED) {
                listener.havePermission(code);
            } else {
                //弹窗向用户请求权限，当前正在使用的就是当前app的activity对象
                if(isQ){
                    String[] perms = {Manifest.permission.RECORD_AUDIO};
                    ActivityCompat.requestPermissions((Activity) context, perms, code);
                }else {
                    // Requested with the caller's code. With code 100, the result is handled in
                    // onRequestPermissionsResult, which needs every entry granted.
                    ActivityCompat.requestPermissions((Activity) context, permissionsRecord,  code);
                }
            }
        } else {
            //6.0以下的手机无需动态申请权限
            listener.havePermission(code);
        }
    }

    /**
     * When anything is missing, the caller's code is not passed on. The dialog's request uses 321,
     * so havePermission is not called for this code after the user grants.
     */
    public void requestPerssionCamera(int code){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraState = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
            int writeState = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readState = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (cameraState == PackageManager.PERMISSION_GRANTED && writeState == PackageManager.PERMISSION_GRANTED && readState == PackageManager.PERMISSION_GRANTED) {
                //拥有相机权限
                listener.havePermission(code);
            } else {
                //没有相机权限
                //提示用户开启相机权限和SD存储读写权限
                showDialogTipUserRequestPermissionCamera();
            }
        } else {
            listener.havePermission(code);
        }
    }

    public void requestPerssionStorage(int code){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writeState = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readState = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (writeState == PackageManager.PERMISSION_GRANTED && readState == PackageManager.PERMISSION_GRANTED) {
                listener.havePermission(code);
            } else {
                //没有存储权限
                //提示用户开启SD存储读写权限
                if(code ==1){
                    // Code 1 skips the dialog and requests directly, so the result reaches case 1
                    // of onRequestPermissionsResult. Other codes go through the dialog and its
                    // fixed 321.
                    ActivityCompat.requestPermissions((Activity) context, permissionsStorage, code);
                }else {
                    showDialogTipUserRequestPermissionStorage();
                }
            }
        } else {
            listener.havePermission(code);
        }
    }

    public void requestPerssionRead(int code){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readState = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (readState == PackageManager.PERMISSION_GRANTED ) {
                listener.havePermission(code);
            } else {
                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
                // The result comes back with the caller's code, and only codes 1, 2 and 100 have
                // handling there.
                ActivityCompat.requestPermissions((Activity) context, perms, code);
            }
        } else {
            listener.havePermission(code);
        }
    }

    public void requestPerssionCallPhone(int code){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int callState = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
            if (callState == PackageManager.PERMISSION_GRANTED ) {
                listener.havePermission(code);
            } else {
                // Same pattern as camera: a missing permission shows the dialog, whose request
                // uses 321.
                showDialogTipUserRequestPermissionCallPhone();
            }
        } else {
            listener.havePermission(code);
        }
    }



    public void requestPerssionInstallAPK(int code){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later, either the unknown-sources allowance or a granted
            // REQUEST_INSTALL_PACKAGES check is enough to proceed. Otherwise the request goes out
            // with the caller's code, which case 2 handles.
            boolean canInstall= context.getPackageManager().canRequestPackageInstalls();
            if(canInstall){
                listener.havePermission(code);
            }else {
                int installState = ContextCompat.checkSelfPermission(context, Manifest.permission.REQUEST_INSTALL_PACKAGES);
                if (installState == PackageManager.PERMISSION_GRANTED ) {
                    listener.havePermission(code);
                } else {
                    String[] perms = {Manifest.permission.REQUEST_INSTALL_PACKAGES};
                    ActivityCompat.requestPermissions((Activity) context, perms, code);
                }
            }
        } else {
            listener.havePermission(code);
        }
    }

    //提示用户开启
    private void showDialogTipUserRequestPermissionCamera() {
        // Not cancelable, so the user must pick a button. Cancel only shows a toast and leaves the
        // caller without a callback.
        new AlertDialog.Builder(context)
                .setTitle("相机权限、读写权限")
                .setMessage("由于需要摄像，需要开启相机权限\n存储文件，需要开启读写权限\n否则无法正常使用")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRequestPermissionCamera();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(context, "请允许权限开启", Toast.LENGTH_SHORT).show();
                    }
                }).setCancelable(false).show();
    }


    //提示用户开启
    private void showDialogTipUserRequestPermissionStorage() {
        // Shown for storage codes other than 1, and its positive button requests with 321.
        new AlertDialog.Builder(context)
                .setTitle("读写权限")
                .setMessage("由于需要保存到相册，存储文件，需要开启读写权限\n否则无法正常使用")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRequestPermissionStorage();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(context, "请允许权限开启", Toast.LENGTH_SHORT).show();
                    }
                }).setCancelable(false).show();
    }

    private void showDialogTipUserRequestPermissionCallPhone() {
        // Same shape as the other tip dialogs: the positive button requests CALL_PHONE with 321,
        // and Cancel only toasts.
        new AlertDialog.Builder(context)
                .setTitle("拨打电话权限")
                .setMessage("由于需要拨打电话，需要开启拨打电话权限\n否则无法正常使用")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRequestPermissionCallPhone();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(context, "请允许权限开启", Toast.LENGTH_SHORT).show();
                    }
                }).setCancelable(false).show();
    }


    //开始提交请求权限
    private void startRequestPermissionCamera() {
        // The three dialog requests share 321, so their results cannot be told apart by code.
        ActivityCompat.requestPermissions((Activity) context, permissionsCamera, 321);
    }

    private void startRequestPermissionStorage() {
        ActivityCompat.requestPermissions((Activity) context, permissionsStorage, 321);
    }

    private void startRequestPermissionCallPhone() {
        ActivityCompat.requestPermissions((Activity) context, permissionsCallPhone, 321);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Cases 1 and 2 judge only the first result. For example, a storage request answered
        // [GRANTED, DENIED] counts as granted, while an empty array, as when the request is
        // interrupted, counts as denied.
        boolean firstGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode){
            //存储
            case 1:
                if(firstGranted){
                    listener.havePermission(requestCode);
                    // Closes the warning dialog that showWaringDialog leaves open while the user
                    // is in settings.
                    if(dialog!=null){
                        dialog.dismiss();
                    }
                }else {
                    //下载存储权限
                    showWaringDialog(requestCode);
                }
                break;
            case 2:
                //安装权限
                if(firstGranted){
                    listener.havePermission(requestCode);
                    if(dialog!=null){
                        dialog.dismiss();
                    }
                }else {
                    // The message wording depends on UpdateManager's mastUpdate flag. When it is
                    // set, the text says cancelling means the game cannot continue; otherwise it
                    // says installation fails.
                    String msg = UpdateManager.getInstance().mastUpdate ?
                            ("安装应用需要打开【允许此来源应用】权限，请去设置中开启权限"+"\n如果您点击取消，将无法继续游戏")
                            :("安装应用需要打开【允许此来源应用】权限，请去设置中开启权限"+"\n如果您点击取消，将安装失败");

                    String buttonString = null;
                    // A third button appears only when DataMode.update_kefu is non-null.
                    if(DataMode.update_kefu!=null){
                        buttonString = "联系客服";
                    }
                    DialogUtils.showConfirm(context, "系统提示", msg, new RunnableArgClass() {
                        @Override
                        public void run() {
                            // state 1 opens this app's unknown-sources settings and arms the
                            // onActivityResult re-check. State 3 passes update_kefu to
                            // GMSDK.doOpenURLbyWeb. Any other state exits the game only when
                            // mastUpdate is set.
                            if(state==1){
                                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
                                    Uri packageURI = Uri.parse("package:" + context.getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                    context.startActivity(intent);
                                    // Without these two assignments, onActivityResult would ignore
                                    // the return from settings and the install check would not run
                                    // again.
                                    openSetBoolean = true;
                                    openSetCode = requestCode;
                                }
                            }else if(state==3){
                                GMSDK.doOpenURLbyWeb(DataMode.update_kefu);
                            }else {
                                if(UpdateManager.getInstance().mastUpdate) {
                                    ObjectUtil.exitGame();
                                }
                            }
                        }
                    }, true,buttonString);
                }
                break;
            case 100:
                //录屏
                boolean all = true;
                // Stops at the first entry that is not granted; for example, [GRANTED, DENIED]
                // sets all to false. An empty array leaves all true, which is why the length check
                // below is still needed.
                for (int i = 0; i < grantResults.length; i++) {
                    if(grantResults[i]!=PackageManager.PERMISSION_GRANTED){
                        all =false;
                        break;
                    }
                }
                if(grantResults.length > 0 && all){
                    listener.havePermission(requestCode);
                }else {
                    DialogUtils.showConfirm(context, "系统提示", "录屏需要打开声音和存储权限，请去设置中开启权限\n如果您点击取消，将无法使用该功能", new RunnableArgClass() {
                        @Override
                        public void run() {
                            // state 1 opens app settings and arms the re-check for code 100.
                            if(state ==1){
                                openAppSettings(requestCode);
                            }
                            // Runs for every button, including after settings were opened.
                            ObjectUtil.sendToJS("stopScreenRecord", "5");
                        }
                    }, true);
                }
                break;
        }
    }

    /**
     * Set whenever this class launches a settings screen, together with the code to re-check;
     * onActivityResult consumes both.
     */
    private boolean openSetBoolean;
    private int openSetCode;
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are ignored unless this class opened settings; the flag is cleared after one
        // use. The host calls this on resume with its own code, so the check that runs again is
        // the one for the code whose settings page was opened.
        if(!openSetBoolean){
            return;
        }
        requestCode = openSetCode;
        if(requestCode ==1){
            // The old warning must go before the re-check, which may show a new one via case 1.
            if(dialog!=null){
                dialog.dismiss();
                dialog = null;
            }
            // Uses code 1 so a still-missing permission is requested directly rather than through
            // the 321 dialog.
            requestPerssionStorage(1);
        }else if(requestCode ==2){
            requestPerssionInstallAPK(requestCode);
        }else if(requestCode == 100){
            //录屏
            requestPerssionScreenRecord(requestCode);
        }
        // Cleared only after the re-check, which itself never sets the flag, so one settings visit
        // yields one re-check.
        openSetBoolean = false;
    }

    /**
     * Holds only the warning from showWaringDialog. Case 1, case 2, the dialog's own button and
     * onActivityResult all dismiss it.
     */
    private AlertDialog dialog;
    private void showWaringDialog(final int requestCode) {
        // The rationale flag is read from ObjectUtil.mainActivity, not from context. It is false
        // when the system will no longer show the prompt, so the settings variant is offered
        // instead.
        boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(ObjectUtil.mainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String message = "更新版本需要打开【读取存储文件】权限，请点击允许。\n如果您不同意，将无法更新文件、无法继续游戏";
        final boolean showRationale;
        String positiveText;
        if(shouldShowRationale){
            showRationale = true;
            positiveText = "确定";

        }else {
            message += "\n请前往设置->应用->权限中打开存储权限";
            positiveText = "打开设置";
            showRationale = false;
        }
        // The positive listener is null here and is attached to the button after show(), which
        // keeps the dialog from closing on click, so it stays up while the user is in settings.
        dialog = new AlertDialog.Builder(context).setTitle("系统提示")
                .setMessage(message)
                .setPositiveButton(positiveText,null)
                .setCancelable(false).show();
        // getButton returns the button only after show() has created the dialog views.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(showRationale){
                    // Re-requests with the same code, so a second denial comes back to this dialog
                    // via case 1.
                    ActivityCompat.requestPermissions((Activity) context,permissionsStorage,requestCode);
                    dialog.dismiss();
                    dialog = null;
                }else {
                    openAppSettings(requestCode);
                }
            }
        });
    }

    private void openAppSettings(int requestCode){
        //启动到app详情界面
        Intent intent = new Intent();
        // NEW_TASK lets the settings screen start even if context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // Opens this app's details page, identified by a package: URI.
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
        // Arms onActivityResult so returning from settings re-runs the check for requestCode.
        openSetBoolean = true;
        openSetCode = requestCode;
    }
}
